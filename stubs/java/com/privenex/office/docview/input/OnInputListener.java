// Stands in for the office framework type com.privenex.office.docview.input.OnInputListener: the document view's keyboard and IME entry points.
package com.privenex.office.docview.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public interface OnInputListener {
    boolean onCheckIsTextEditor();
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    InputConnection onCreateInputConnection(EditorInfo outAttrs);
}
