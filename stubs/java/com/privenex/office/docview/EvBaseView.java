// Stand-in for the office framework type com.privenex.office.docview.EvBaseView: only the members this project's code uses.
package com.privenex.office.docview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.gesture.IGestureProc;
import com.privenex.office.docview.input.IInputProc;
import com.privenex.office.docview.input.InputIMEProc;
import com.privenex.office.docview.input.InputOnKeyProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class EvBaseView extends PhSurfaceView implements IGestureProc, IInputProc {
    private final CommonGesture mGestureProc = new CommonGesture();
    private final InputOnKeyProc mInputOnKeyProc = new InputOnKeyProc();
    private InputIMEProc mInputIMEProc;

    public EvBaseView(Context context) { super(context); }
    public EvBaseView(Context context, AttributeSet attrs) { super(context, attrs); }

    private int mTableGuides;

    public CommonGesture getGestureProc() { return mGestureProc; }
    public InputOnKeyProc getInputOnKeyProc() { return mInputOnKeyProc; }
    public void setTableGuides(int guides) { mTableGuides = guides; }

    /** The IME's connection is the app's: typed text goes through its InputIMEProc to the gesture proc and the engine. */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return getInputIMEProc().onCreateInputConnection(outAttrs);
    }

    /** Keys go to the app's input listener as well; the back key stays the activity's. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK ? getInputIMEProc().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK ? getInputIMEProc().onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }

    private InputIMEProc getInputIMEProc() {
        if (mInputIMEProc == null) {
            mInputIMEProc = new InputIMEProc(this);
            mInputIMEProc.setGestureProc(mGestureProc);
        }
        return mInputIMEProc;
    }
}
