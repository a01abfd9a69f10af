// Stands in for the office framework type com.privenex.engine.api.slide.SlideManagerAPI: the slide management API (implemented by SlideManagerImpl).
package com.privenex.engine.api.slide;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class SlideManagerAPI extends BaseEngineAPI {
    private static SlideManagerAPI sInstance;

    public static synchronized SlideManagerAPI getInstance() {
        if (sInstance == null) sInstance = new SlideManagerImpl();
        return sInstance;
    }

    /** Slide management commands; the engine takes their ordinals. */
    public enum MANAGER_TYPE { NONE, INSERT, DELETE, CUT, COPY, PASTE, DUPLICATE, MOVE, HIDE }
    /** Slide templates for inserts; the engine takes their ordinals. */
    public enum TEMPLATE_TYPE { NONE, BLANK }
    /** Master slide functions; the engine takes their ordinals. */
    public enum MASTER_FUNC_TYPE { NONE, MASTER_INSERT, MASTER_DELETE, LAYOUT_INSERT, LAYOUT_DELETE, MASTER_ELEMENT }

    public abstract void slideCut(int currentPageIndex);
    public abstract void slideCopy(int currentPageIndex);
    public abstract void slidePaste(int currentPageIndex);
    public abstract void slideDelete(int slidePageNum, int curPageIndex);
    public abstract void slideDuplication(int slidePageNum, int curPageIndex);
    public abstract void slideHide(int slidePageNum, boolean isHide);
    public abstract void slideMove(int slidePageNum);
    public abstract void slideLastPageMove();
    public abstract void masterSlideCut(int masterIndex, int layoutIndex, int curPageIndex);
    public abstract void masterSlideCopy(int masterIndex, int layoutIndex, int curPageIndex);
    public abstract void masterSlidePaste(int masterIndex, int layoutIndex, int curPageIndex);
    public abstract void masterSlideDelete();
    public abstract void masterSlideLayoutDelete();
    public abstract void masterSlideInsert();
    public abstract void masterSlideLayoutInsert();
    public abstract void masterSlideElementInsert(int ElementIndex);
    public abstract boolean canDuplicate();
    public abstract void doDuplicate();
    public abstract boolean canMasterSlideDelete(int masterIndex, int layoutIndex);
}
