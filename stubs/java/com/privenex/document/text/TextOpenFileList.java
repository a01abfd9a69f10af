// Stand-in for the office framework type com.privenex.document.text.TextOpenFileList: only the members this project's code uses.
package com.privenex.document.text;

import java.util.HashSet;

/** Paths of the text documents open in the text editor. */
public class TextOpenFileList {
    private static final HashSet<String> sPaths = new HashSet<String>();

    public static synchronized boolean addTextOpenPath(String path) { return sPaths.add(path); }
    public static synchronized void removeTextOpenPath(String path) { sPaths.remove(path); }
}
