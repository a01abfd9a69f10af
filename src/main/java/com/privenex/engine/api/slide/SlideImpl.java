/*
 * Implements the slide API by forwarding animation and slide-show calls to an AnimationDelegate
 * and transition calls to a TransitionDelegate, both owned by this instance. Note and effect
 * queries go straight to the inherited mEvInterface. Getters that return an info object create a
 * fresh AnimationInfo or TransitionInfo on each call and hand it to the delegate to fill, so no
 * result object is shared between calls. Slide-show start, playback, stop and end all reach the
 * same animation delegate, which holds the show between those calls.
 */
package com.privenex.engine.api.slide;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;

/***********************************************************
 * @brief     Slide 정보를 관리하는 클래스
 ***********************************************************/
class SlideImpl extends SlideAPI implements E
{
	/**
	 * Created once per SlideImpl and used by every animation and slide-show method, so state the
	 * delegate keeps carries over from one call to the next on this instance.
	 */
	private AnimationDelegate mAniDelegate = new AnimationDelegate();
	private TransitionDelegate mTransDelegate = new TransitionDelegate();

	@Override
	public void addAnimationInfo(AnimationInfo animInfo, boolean isNew)
	{
		mAniDelegate.addAnimationInfo(animInfo, isNew);
	}

	@Override
	public void previewAnimationInfo(AnimationInfo animInfo)
	{
		mAniDelegate.previewAnimationInfo(animInfo);
	}

	@Override
	public AnimationInfo getAnimationInfo(int slidePageNum)
	{
		// Page 0 returns an empty AnimationInfo without asking the delegate; any other number,
		// including a negative one, is passed through unchanged.
		if (slidePageNum == 0)
			return new AnimationInfo();
		return mAniDelegate.getAnimationInfo(slidePageNum, new AnimationInfo());
	}

	@Override
	public AnimationInfo setAnimationListInfo(EV.ANIMATION_INFO aniListInfo)
	{
		return mAniDelegate.setAnimationListInfo(aniListInfo, new AnimationInfo());
	}

	@Override
	public void slideShowStart(SlideShowData slideShowData)
	{
		mAniDelegate.slideShowStart(slideShowData);
	}

	@Override
	public void slideShowEnd(SlideShowData slideData)
	{
		mAniDelegate.slideShowEnd(slideData);
	}

	@Override
	public SlideShowData getEmptySlideShowData()
	{
		return new SlideShowData();
	}

	@Override
	public void playSlideShow(int nPage, int nSubPage, int playType, boolean isCurrentAni)
	{
		mAniDelegate.playSlideShow(nPage, nSubPage, playType, isCurrentAni);
	}

	@Override
	public void playSlideShowAsync(int nPage, int nSubPage, int nPlayType, boolean isCurrentAni)
	{
		mAniDelegate.playSlideShowAsync(nPage, nSubPage, nPlayType, isCurrentAni);
	}

	@Override
	public void stopSlideEffect(SLIDE_EFFECT_STOP_TYPE type)
	{
		mAniDelegate.stopSlideEffect(type);
	}

	@Override
	public boolean isSlideShow(boolean isNoParam)
	{
		return mAniDelegate.isSlideShow(isNoParam);
	}

	@Override
	public void continueSlideShow()
	{
		mAniDelegate.continueSlideShow();
	}

	@Override
	public int getSlideAnimationCount(ANIMATION_COUNT_TYPE countType, int NoParam)
	{
		return mAniDelegate.getSlideAnimationCount(countType, NoParam);
	}

	@Override
	public void setSlideAnimationFrameSelect(int nIndex)
	{
		mAniDelegate.setSlideAnimationFrameSelect(nIndex);
	}

	@Override
	public TransitionInfo getTransitionInfo(int isApplayAll)
	{
		return mTransDelegate.getTransitionInfo(isApplayAll, new TransitionInfo());
	}

	@Override
	public void setTransitionInfo(int isApplayAll, TransitionInfo transinfo)
	{
		mTransDelegate.setTransitionInfo(isApplayAll, transinfo);
	}

	@Override
	public void setSlideNoteString(String strNote)
	{
		// Null and empty notes both reach the engine as an empty string with 1 as the length
		// argument; any other note passes its character count, e.g. "Intro" gives 5.
		if (strNote == null || strNote.equals("")) {
			mEvInterface.ISlideNoteInput(mEvInterface.IGetConfig().nCurPage, "", 1);
			return;
		}
		mEvInterface.ISlideNoteInput(mEvInterface.IGetConfig().nCurPage, strNote, strNote.length());
	}

	@Override
	public String getSlideNoteString(int slidePageNum)
	{
		// 0이면 현재 페이지의 노트를 가져온다.
		int nIndex = (slidePageNum == 0) ? mEvInterface.IGetConfig().nCurPage : slidePageNum;
		return mEvInterface.IGetSlideNoteString_Editor(nIndex);
	}

	@Override
	public boolean isNoneEffect(SLIDE_SHOW_PLAY_TYPE playType, int nSlideId)
	{
		// Maps the play type to the direction code sent to the engine: PREV 1, NEXT 2, FIRST 3,
		// LAST 4, PAGE 5. Any other constant leaves 0.
		int direction = 0;
		switch (playType) {
		case PREV:
			direction = 1;
			break;
		case NEXT:
			direction = 2;
			break;
		case FIRST:
			direction = 3;
			break;
		case LAST:
			direction = 4;
			break;
		case PAGE:
			direction = 5;
			break;
		default:
			break;
		}

		return mEvInterface.IIsNoneEffect(direction, nSlideId);
	}

	@Override
	public boolean isNextEffect()
	{
		return mEvInterface.IIsNextEffect();
	}

}
