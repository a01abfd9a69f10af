// Stand-in for the office framework type com.privenex.document.baseframe.gesture.PhGestureEditCtrl: only the members this project's code uses.
package com.privenex.document.baseframe.gesture;

import com.privenex.document.baseframe.DocumentFragment;

public class PhGestureEditCtrl extends PhGestureViewCtrl {
    public PhGestureEditCtrl(DocumentFragment fragment) { super(fragment); }
}
