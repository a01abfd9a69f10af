// Stand-in for the office framework type com.privenex.office.viewer.DocumentFunction: only the members this project's code uses.
package com.privenex.office.viewer;

import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;

/** What the document's functions and views ask of the document fragment. */
public interface DocumentFunction {
    int onActivityMsgProc(int msgId, int param1, int param2, int param3, int param4, Object obj);
    void onActivityEvent(PhBaseDefine.ActivityMsg subMsg, int param1, int param2, int param3, int param4, Object... result);
    PhBaseDefine.PhActionMode getActionMode();
    PhDocViewInfo getDocInfo();
    boolean isViewMode();
    boolean isReflowText();
}
