// Stands in for the office framework type com.privenex.office.docview.input.EvInputConnection: the IME connection of the document view.
package com.privenex.office.docview.input;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class EvInputConnection extends BaseInputConnection {
    private final InputIMEProc mProc;
    private boolean mDisableTextInput;

    public EvInputConnection(View view, InputIMEProc proc) {
        super(view, true);
        mProc = proc;
    }

    @Override
    public Editable getEditable() { return mProc.getEditableText(); }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (mDisableTextInput) return false;
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        if (mDisableTextInput) return false;
        return super.setComposingText(text, newCursorPosition);
    }

    @Override
    public boolean finishComposingText() {
        boolean r = super.finishComposingText();
        mProc.finishComposingText();
        return r;
    }

    public void setDisableTextInput(boolean disable) { mDisableTextInput = disable; }
    public boolean getDisableTextInput() { return mDisableTextInput; }
}
