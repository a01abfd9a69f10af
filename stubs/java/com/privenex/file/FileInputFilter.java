// Stand-in for the office framework type com.privenex.file.FileInputFilter: only the members this project's code uses.
package com.privenex.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/** Keeps characters that a file or folder name cannot hold out of the text. */
public class FileInputFilter implements InputFilter {
    private static final String INVALID = "\\/:*?\"<>|";
    private boolean mEditFolder;

    public FileInputFilter(Context context) {}

    public void setEditFolder(boolean editFolder) { mEditFolder = editFolder; }
    public InputFilter[] getFilters() { return new InputFilter[] { this }; }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder out = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (INVALID.indexOf(c) >= 0) {
                if (out == null) out = new StringBuilder(source.subSequence(start, i));
            } else if (out != null) {
                out.append(c);
            }
        }
        return out == null ? null : out.toString();
    }
}
