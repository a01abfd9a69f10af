// Stand-in for the office framework type com.privenex.common.EditInputByteFilter: only the members this project's code uses.
package com.privenex.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/** Limits the text to a number of bytes (UTF-8). */
public class EditInputByteFilter implements InputFilter {
    private int mMaxBytes = Integer.MAX_VALUE;

    public EditInputByteFilter(Context context) {}

    public void setMaxLength(int maxBytes) { mMaxBytes = maxBytes; }
    public InputFilter[] getFilters() { return new InputFilter[] { this }; }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        int room = mMaxBytes - kept.getBytes(StandardCharsets.UTF_8).length;
        CharSequence in = source.subSequence(start, end);
        if (in.toString().getBytes(StandardCharsets.UTF_8).length <= room) return null;
        int i = 0;
        while (i < in.length() && String.valueOf(in.subSequence(0, i + 1)).getBytes(StandardCharsets.UTF_8).length <= room) i++;
        return in.subSequence(0, i);
    }
}
