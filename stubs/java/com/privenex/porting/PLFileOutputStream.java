// Stands in for the office framework type com.privenex.porting.PLFileOutputStream.
package com.privenex.porting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PLFileOutputStream extends FileOutputStream {
    public PLFileOutputStream(File file) throws FileNotFoundException { super(file); }
    public PLFileOutputStream(String path) throws FileNotFoundException { super(path); }
    public PLFileOutputStream(File file, boolean append) throws FileNotFoundException { super(file, append); }
}
