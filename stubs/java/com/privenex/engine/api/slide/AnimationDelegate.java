// Stands in for the office framework type com.privenex.engine.api.slide.AnimationDelegate: slide animation and slide show commands.
package com.privenex.engine.api.slide;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

class AnimationDelegate extends BaseEngineAPI {
    void addAnimationInfo(SlideAPI.AnimationInfo animInfo, boolean isNew) {
        if (isNew) mEvInterface.ISetSlideAnimationAdd(animInfo.info);
        else mEvInterface.ISetSlideAnimation(animInfo.info);
    }
    void previewAnimationInfo(SlideAPI.AnimationInfo animInfo) { mEvInterface.ISetSlideAnimationPreview(animInfo.info); }
    SlideAPI.AnimationInfo getAnimationInfo(int slidePageNum, SlideAPI.AnimationInfo out) {
        out.nCount = mEvInterface.IGetAnimationTotalCount(slidePageNum);
        return out;
    }
    SlideAPI.AnimationInfo setAnimationListInfo(EV.ANIMATION_INFO aniListInfo, SlideAPI.AnimationInfo out) {
        out.info = aniListInfo;
        return out;
    }
    void slideShowStart(SlideAPI.SlideShowData data) { mEvInterface.ISlideShowPlay(data.nSlideIndex, data.nWidth, data.nHeight, false); }
    void slideShowEnd(SlideAPI.SlideShowData data) { mEvInterface.ISlideShowEnd(new EV.PPTSLIDE_PAGE_IMAGE()); }
    void playSlideShow(int nPage, int nSubPage, int playType, boolean isCurrentAni) { mEvInterface.IGetSlideShowPlay(nPage, playType); }
    void playSlideShowAsync(int nPage, int nSubPage, int nPlayType, boolean isCurrentAni) { mEvInterface.IGetSlideShowPlay(nPage, nPlayType); }
    void stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE type) { mEvInterface.IStopSlideEffect(type.ordinal()); }
    boolean isSlideShow(boolean isNoParam) { return mEvInterface.IIsSlideShow(); }
    void continueSlideShow() { mEvInterface.ISlideShowContinue(); }
    int getSlideAnimationCount(SlideAPI.ANIMATION_COUNT_TYPE countType, int noParam) {
        switch (countType) {
            case SEQUENCE: return mEvInterface.IGetAnimationSeqCount();
            case FRAME: return mEvInterface.IGetSlideFrameAnimation_Count();
            default: return mEvInterface.IGetSlideAnimationList_Count();
        }
    }
    void setSlideAnimationFrameSelect(int nIndex) { mEvInterface.ISetSlideAnimationFrameSelect(nIndex, true, false); }
}
