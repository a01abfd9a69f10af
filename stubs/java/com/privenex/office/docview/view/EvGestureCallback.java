// Stand-in for the office framework type com.privenex.office.docview.view.EvGestureCallback: only the members this project's code uses.
package com.privenex.office.docview.view;

public interface EvGestureCallback {
}
