package com.privenex.document.baseframe.gesture;

import com.privenex.document.baseframe.DocumentFragment;

/**
 * Gesture control used by the Sec fragments in both view and edit mode.
 */
public class SecGestureEditCtrl extends PhGestureEditCtrl {

    public SecGestureEditCtrl(DocumentFragment fragment) {
        super(fragment);
    }
}
