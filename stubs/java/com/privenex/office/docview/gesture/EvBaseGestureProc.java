// Stands in for the office framework type com.privenex.office.docview.gesture.EvBaseGestureProc: the base of the document view's gesture handlers (text input side).
package com.privenex.office.docview.gesture;

import android.view.KeyEvent;

import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;
import com.privenex.office.evengine.EvInterface;

public class EvBaseGestureProc {
    private CharSequence mPrevText;

    /** The inline popup menu shown over the document, or null when there is none. */
    public MainInlineMenuInterface getPopupMenuWindow() { return null; }

    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

    /** A change of the IME's buffer, at the engine's caret, composing or not: the characters removed go (a backspace each), then the ones added come. */
    public void onTextChanged(boolean isComposing, CharSequence text, int start, int before, int count) {
        if (text == null) return;
        for (int i = 0; i < before; i++) EvInterface.getInterface().IInputChar('\b');
        int end = Math.min(text.length(), start + count);
        for (int i = Math.max(0, start); i < end; i++) EvInterface.getInterface().IInputChar(text.charAt(i));
    }

    public boolean finishComposingText() { return true; }

    public void setPrevText(CharSequence text) { mPrevText = text; }

    public void onUpdateSelection(int selectionEnd) { }
}
