// Stands in for the office framework type com.privenex.porting.PLFile: a java.io.File whose listings are PLFiles.
package com.privenex.porting;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class PLFile extends File {
    public PLFile(String path) { super(path); }
    public PLFile(String parent, String child) { super(parent, child); }
    public PLFile(File parent, String child) { super(parent, child); }

    private static PLFile[] wrap(File[] files) {
        if (files == null) return null;
        PLFile[] out = new PLFile[files.length];
        for (int i = 0; i < files.length; i++) out[i] = new PLFile(files[i].getPath());
        return out;
    }

    @Override public PLFile[] listFiles() { return wrap(super.listFiles()); }
    @Override public PLFile[] listFiles(FileFilter filter) { return wrap(super.listFiles(filter)); }
    @Override public PLFile[] listFiles(FilenameFilter filter) { return wrap(super.listFiles(filter)); }
    @Override public PLFile getParentFile() { String p = getParent(); return p == null ? null : new PLFile(p); }
}
