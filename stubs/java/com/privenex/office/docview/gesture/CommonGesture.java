// Stand-in for the office framework type com.privenex.office.docview.gesture.CommonGesture: only the members this project's code uses.
package com.privenex.office.docview.gesture;

import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;

/** The document view's gesture state and its popup menu. */
public class CommonGesture extends EvBaseGestureProc {
    public enum GestureEvent { NONE, SCROLL, FLING, ZOOM }

    public static class AdvanceGestureDetector {
        private boolean mAlwaysInMoveRegion;
        public void SetAlwaysInMoveRegion(boolean always) { mAlwaysInMoveRegion = always; }
    }

    private final AdvanceGestureDetector mDetector = new AdvanceGestureDetector();
    private MainInlineMenuInterface mPopupMenu = new MainInlineMenuInterface() {
        @Override public boolean isShowing() { return false; }
        @Override public void dismissAll() {}
    };
    private GestureEvent mEvent = GestureEvent.NONE;

    public MainInlineMenuInterface getPopupMenuWindow() { return mPopupMenu; }
    public void setPopupMenuWindow(MainInlineMenuInterface menu) { mPopupMenu = menu; }
    public AdvanceGestureDetector getAdvanceGestureDetector() { return mDetector; }
    public GestureEvent getGestureEvent() { return mEvent; }
}
