// Stands in for the office framework type com.privenex.engine.api.slide.TransitionDelegate: slide transition commands.
package com.privenex.engine.api.slide;

import com.privenex.engine.api.BaseEngineAPI;

class TransitionDelegate extends BaseEngineAPI {
    SlideAPI.TransitionInfo getTransitionInfo(int isApplyAll, SlideAPI.TransitionInfo out) {
        mEvInterface.IGetSlideShowEffect(mEvInterface.IGetConfig().nCurPage, out.info);
        return out;
    }
    void setTransitionInfo(int isApplyAll, SlideAPI.TransitionInfo info) {
        mEvInterface.ISetSlideShowEffect(isApplyAll != 0 ? -1 : mEvInterface.IGetConfig().nCurPage, info.info);
    }
}
