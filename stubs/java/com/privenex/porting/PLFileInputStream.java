// Stands in for the office framework type com.privenex.porting.PLFileInputStream.
package com.privenex.porting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PLFileInputStream extends FileInputStream {
    public PLFileInputStream(File file) throws FileNotFoundException { super(file); }
    public PLFileInputStream(String path) throws FileNotFoundException { super(path); }
}
