// Stands in for the office framework type com.privenex.engine.api.slide.SlideAPI: the slide animation, show and note API (implemented by SlideImpl).
package com.privenex.engine.api.slide;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

public abstract class SlideAPI extends BaseEngineAPI {
    private static SlideAPI sInstance;

    public static synchronized SlideAPI getInstance() {
        if (sInstance == null) sInstance = new SlideImpl();
        return sInstance;
    }

    public enum SLIDE_SHOW_PLAY_TYPE { NONE, PREV, NEXT, FIRST, LAST, PAGE }
    public enum SLIDE_EFFECT_STOP_TYPE { CURRENT, ALL }
    public enum ANIMATION_COUNT_TYPE { TOTAL, SEQUENCE, FRAME }

    /** One slide's animation settings. */
    public static class AnimationInfo {
        public EV.ANIMATION_INFO info = new EV.ANIMATION_INFO();
        public int nCount;
    }

    /** A slide show run: the page and the size of the show's surface. */
    public static class SlideShowData {
        public int nSlideIndex;
        public int nWidth;
        public int nHeight;
    }

    /** A slide's transition. */
    public static class TransitionInfo {
        public EV.SLIDE_TRANSITION_INFO info = new EV.SLIDE_TRANSITION_INFO();
    }

    public abstract void addAnimationInfo(AnimationInfo animInfo, boolean isNew);
    public abstract void previewAnimationInfo(AnimationInfo animInfo);
    public abstract AnimationInfo getAnimationInfo(int slidePageNum);
    public abstract AnimationInfo setAnimationListInfo(EV.ANIMATION_INFO aniListInfo);
    public abstract void slideShowStart(SlideShowData slideShowData);
    public abstract void slideShowEnd(SlideShowData slideData);
    public abstract SlideShowData getEmptySlideShowData();
    public abstract void playSlideShow(int nPage, int nSubPage, int playType, boolean isCurrentAni);
    public abstract void playSlideShowAsync(int nPage, int nSubPage, int nPlayType, boolean isCurrentAni);
    public abstract void stopSlideEffect(SLIDE_EFFECT_STOP_TYPE type);
    public abstract boolean isSlideShow(boolean isNoParam);
    public abstract void continueSlideShow();
    public abstract int getSlideAnimationCount(ANIMATION_COUNT_TYPE countType, int NoParam);
    public abstract void setSlideAnimationFrameSelect(int nIndex);
    public abstract TransitionInfo getTransitionInfo(int isApplayAll);
    public abstract void setTransitionInfo(int isApplayAll, TransitionInfo transinfo);
    public abstract void setSlideNoteString(String strNote);
    public abstract String getSlideNoteString(int slidePageNum);
    public abstract boolean isNoneEffect(SLIDE_SHOW_PLAY_TYPE playType, int nSlideId);
    public abstract boolean isNextEffect();
}
