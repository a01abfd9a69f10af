/*
 * Turns slide-sorter and master-slide commands into engine calls on the inherited mEvInterface.
 * Cut, copy, delete, duplicate and the master cut, copy and paste variants fetch the current page
 * list from EV() and pass it to ISlideManage with enum ordinals for action and template. Master
 * and layout insert and delete go through ISetMasterLayoutFunc instead. Delete and duplicate
 * follow the edit with IMovePage so the view lands on a chosen page, and the can* queries let
 * callers check state before acting.
 */
package com.privenex.engine.api.slide;

import com.privenex.office.evengine.EV;

/*****************************************************************************************************
 * @brief     Slide의 정보를 관리하는 Manager
 *****************************************************************************************************/
public class SlideManagerImpl extends SlideManagerAPI
{
	@Override
	public void slideCut(int currentPageIndex) {
		EV.PPTSLIDE_PAGE_LIST aPageList = mEvInterface.EV().getPptslidePageList();
		// Action and template are sent as ordinal() values, so the order of constants in
		// MANAGER_TYPE and TEMPLATE_TYPE is part of the engine contract; reordering them changes
		// which operation runs.
		mEvInterface.ISlideManage(MANAGER_TYPE.CUT.ordinal(), currentPageIndex, TEMPLATE_TYPE.NONE.ordinal(), 0, 0, aPageList);
	}

	@Override
	public void slideCopy(int currentPageIndex)
	{
		EV.PPTSLIDE_PAGE_LIST aPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.COPY.ordinal(), currentPageIndex, TEMPLATE_TYPE.NONE.ordinal(), 0, 0, aPageList);
	}

	@Override
	public void slidePaste(int currentPageIndex)
	{	// PPTSLIDE_PAGE_LIST 인자를 사용하지 않음
		mEvInterface.IEditDocument(8, 3, null, 0);
	}

	@Override
	public void slideDelete(int slidePageNum, int curPageIndex)
	{
		EV.PPTSLIDE_PAGE_LIST aPageList = mEvInterface.EV().getPptslidePageList();
		// Unlike cut and copy, delete and duplicate pass TEMPLATE_TYPE.BLANK. The page move is
		// issued only after ISlideManage returns.
		mEvInterface.ISlideManage(MANAGER_TYPE.DELETE.ordinal(), slidePageNum, TEMPLATE_TYPE.BLANK.ordinal(), 0, 0, aPageList);
		mEvInterface.IMovePage(6, curPageIndex);
	}

	@Override
	public void slideDuplication(int slidePageNum, int curPageIndex)
	{
		EV.PPTSLIDE_PAGE_LIST aPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.DUPLICATE.ordinal(), slidePageNum, TEMPLATE_TYPE.BLANK.ordinal(), 0, 0, aPageList);
		// Moves to curPageIndex + 1, e.g. from 3 to 4, whereas slideDelete moves to curPageIndex
		// unchanged.
		mEvInterface.IMovePage(6, curPageIndex + 1);
	}

	@Override
	public void slideHide(int slidePageNum, boolean isHide) {
		mEvInterface.ISetSlideHide(slidePageNum, isHide);
	}

	@Override
	public void slideMove(int slidePageNum)
	{
		// When the requested page is already current, no engine call is made.
		if (mEvInterface.IGetConfig().nCurPage != slidePageNum)
			mEvInterface.IMovePage(6, slidePageNum);
	}

	@Override
	public void slideLastPageMove() {
		// Passes the total page count as the page number, e.g. 12 for a 12-page document.
		mEvInterface.IMovePage(6, mEvInterface.IGetConfig().nTotalPages);
	}

	@Override
	public void masterSlideCut(int masterIndex, int layoutIndex, int curPageIndex)
	{
		EV.PPTSLIDE_PAGE_LIST aPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.CUT.ordinal(), masterIndex, TEMPLATE_TYPE.NONE.ordinal(), layoutIndex, curPageIndex, aPageList);
	}

	@Override
	public void masterSlideCopy(int masterIndex, int layoutIndex, int curPageIndex)
	{
		EV.PPTSLIDE_PAGE_LIST aPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.COPY.ordinal(), masterIndex, TEMPLATE_TYPE.NONE.ordinal(), layoutIndex, curPageIndex, aPageList);
	}

	@Override
	public void masterSlidePaste(int masterIndex, int layoutIndex, int curPageIndex)
	{
		EV.PPTSLIDE_PAGE_LIST aPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.PASTE.ordinal(), masterIndex, TEMPLATE_TYPE.NONE.ordinal(), layoutIndex, curPageIndex, aPageList);
	}

	@Override
	public void masterSlideDelete()
	{
		// The MASTER_FUNC_TYPE ordinal selects the engine operation, so that enum's constant order
		// matters too. The second argument is 0 in every master call except
		// masterSlideElementInsert, which passes the element index.
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.MASTER_DELETE.ordinal(), 0);
	}

	@Override
	public void masterSlideLayoutDelete()
	{
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.LAYOUT_DELETE.ordinal(), 0);
	}

	@Override
	public void masterSlideInsert()
	{
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.MASTER_INSERT.ordinal(), 0);
	}

	@Override
	public void masterSlideLayoutInsert()
	{
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.LAYOUT_INSERT.ordinal(), 0);
	}

	@Override
	public void masterSlideElementInsert(int ElementIndex)
	{
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.MASTER_ELEMENT.ordinal(), ElementIndex);
	}

	@Override
	public boolean canDuplicate() {
		// Only a flag value of exactly 1 gives true; 0 or any other value gives false.
		return mEvInterface.IBrGetFlag(0) == 1 ? true : false;
	}

	@Override
	public void doDuplicate() {
		mEvInterface.IEditDocument(5, 0, null, 0);
	}

	@Override
	public boolean canMasterSlideDelete(int masterIndex, int layoutIndex)
	{
		// Returns false when the engine reports the master and layout pair as used by a page, and
		// true otherwise.
		if (mEvInterface.IIsUsedLayoutPage(masterIndex, layoutIndex)) // style index, layout index
			return false;

		return true;
	}


}
