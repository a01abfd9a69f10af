// Stands in for the office framework type com.privenex.office.docview.gesture.IGestureProc: a view that owns a gesture handler.
package com.privenex.office.docview.gesture;

public interface IGestureProc {
    EvBaseGestureProc getGestureProc();
}
