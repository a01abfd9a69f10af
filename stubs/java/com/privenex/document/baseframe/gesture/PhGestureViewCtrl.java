// Stand-in for the office framework type com.privenex.document.baseframe.gesture.PhGestureViewCtrl: only the members this project's code uses.
package com.privenex.document.baseframe.gesture;

import com.privenex.document.baseframe.DocumentFragment;

public class PhGestureViewCtrl {
    protected DocumentFragment mFragment;
    public PhGestureViewCtrl(DocumentFragment fragment) { mFragment = fragment; }
    public void onFinalize() { mFragment = null; }
}
