// Stands in for the office framework type com.privenex.engine.api.edit.EditAPI: editing commands and state.
package com.privenex.engine.api.edit;

import com.privenex.engine.api.BaseEngineAPI;

public class EditAPI extends BaseEngineAPI {
    private static EditAPI sInstance;

    public static synchronized EditAPI getInstance() {
        if (sInstance == null) sInstance = new EditAPI();
        return sInstance;
    }

    public enum PAGE_MOVE_TYPE { FIRST, PREV, NEXT, LAST, SETPAGE }

    public boolean isModifiedDocument() { return mEvInterface.IDocumentModified_Editor(); }
    public long getEditStauts() { return mEvInterface.IGetEditStauts(); }
    public String getMarkingText() { return mEvInterface.IGetMarkString(); }

    /** Moves the view; SETPAGE goes to page (1-based). */
    public void setMovePage(PAGE_MOVE_TYPE type, int page) {
        int cur = mEvInterface.IGetConfig().nCurPage;
        int total = mEvInterface.IGetConfig().nTotalPages;
        int to;
        switch (type) {
            case FIRST: to = 1; break;
            case PREV: to = Math.max(1, cur - 1); break;
            case NEXT: to = Math.min(total, cur + 1); break;
            case LAST: to = total; break;
            default: to = page; break;
        }
        mEvInterface.IMovePage(6, to);
    }

    /** Paste special (sheet): values only, formats only, formulas only. */
    public void pasteValue(String text, int option) { mEvInterface.ISetFormCopyPaste(1, option); }
    public void pasteFormat(String text, int option) { mEvInterface.ISetFormCopyPaste(2, option); }
    public void pasteFormula(String text, int option) { mEvInterface.ISetFormCopyPaste(3, option); }
}
