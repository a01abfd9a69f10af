// Stands in for the office framework type com.privenex.office.docview.input.InputOnKeyProc: the document view's key handler.
package com.privenex.office.docview.input;

import android.view.KeyEvent;

import com.privenex.office.evengine.EvInterface;

public class InputOnKeyProc {
    /** Moves the engine's caret with the arrow keys (1 left, 2 right, 3 up, 4 down); other keys are not handled here. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int type;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: type = 1; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: type = 2; break;
            case KeyEvent.KEYCODE_DPAD_UP: type = 3; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: type = 4; break;
            default: return false;
        }
        EvInterface.getInterface().ICaretMove(type, 0, 0);
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }

    /** Asks the engine to redraw so the caret shows where the text now ends. */
    public void updateCaretPos(boolean redraw, boolean scroll) {
        if (redraw) EvInterface.getInterface().IReDraw();
    }
}
