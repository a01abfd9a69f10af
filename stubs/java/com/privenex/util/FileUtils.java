// Stands in for the office framework type com.privenex.util.FileUtils: file name and folder helpers.
package com.privenex.util;

import android.os.StatFs;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {
    /** Name after the last '/'. */
    public static String getFileName(String path) {
        if (path == null) return null;
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /** Lower-case extension without the dot, or null when the name has none. */
    public static String getFileExt(String path) {
        String name = getFileName(path);
        if (name == null) return null;
        int i = name.lastIndexOf('.');
        return i >= 0 ? name.substring(i + 1).toLowerCase() : null;
    }

    public static String getFileNameWithoutExt(String path) {
        String name = getFileName(path);
        if (name == null) return null;
        int i = name.lastIndexOf('.');
        return i > 0 ? name.substring(0, i) : name;
    }

    public static String getMimeTypeFromExtension(String ext) {
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Document type by extension in the save convention: 1 doc, 2 ppt, 3 xls, 4 docx, 5 pptx,
     * 6 xlsx, 7 hwp, 9 txt, 14 rtf, 15 csv, 0 for anything else.
     */
    public static int getTypeByFileName(String path) {
        String ext = getFileExt(path);
        if (ext == null) return 0;
        switch (ext) {
            case "doc": return 1;
            case "ppt": case "pps": return 2;
            case "xls": return 3;
            case "docx": return 4;
            case "pptx": case "ppsx": return 5;
            case "xlsx": return 6;
            case "hwp": return 7;
            case "txt": return 9;
            case "rtf": return 14;
            case "csv": return 15;
            default: return 0;
        }
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** Creates the folder (and its parents) if needed and returns its path. */
    public static String makeDirectory(String path) {
        if (path == null) return null;
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        return path;
    }

    public static long getFreeSize(String path) {
        try {
            StatFs fs = new StatFs(path);
            return fs.getAvailableBytes();
        } catch (RuntimeException e) {
            return new File(path).getUsableSpace();
        }
    }

    public static void changePermissions(File file, boolean read, boolean write, boolean exec, boolean recursive) {
        if (file == null || !file.exists()) return;
        file.setReadable(read, false);
        file.setWritable(write, true);
        if (file.isDirectory()) file.setExecutable(exec, false);
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) for (File c : children) changePermissions(c, read, write, exec, true);
        }
    }
}
