package com.privenex.office.evengine;
import android.os.Handler;
import android.os.Message;
import java.lang.ref.WeakReference;

public class EvNative implements E.EV_GUI_EVENT{


	/***********************************************************************************************************
	 ***********************************************************************************************************
	 ********************  Declare Native Instances of EV_GUI_Event_Instance in jni level  *********************
	 ***********************************************************************************************************
	 ***********************************************************************************************************/
	
	@Deprecated native void ISetThemeFormat(int nFormat);
	@Deprecated native void ISetThemeBgStyle(int nStyle);
	@Deprecated native void ISetThemeData(EV.THEME_DATA ThemeInfo);	
	@Deprecated native boolean ISetThemeColorScheme(EV.THEMECOLOR_SCHEME ColorSchemeInfo);

	@Deprecated native void ISetTextEffectInfo(int nLayoutID, EV.TEXT_EFFECT_DATA TextEffectInfo, boolean bApplyToAll);
	@Deprecated native void ISetTableOfContents(int nLeadChar, int nAlignPos, boolean bIsExist);	
	
	native void ISetWordHeaderFooterLabel(EV.WORD_HDR_FTR_LABEL headerData, EV.WORD_HDR_FTR_LABEL footerData);
	native void ISetWordShadingInfo(EV.WORD_SHADING_INFO word_shadinginfo);
	/**
	 * Returns a boolean result, where the neighbouring shading and header/footer setters return
	 * nothing.
	 */
	native boolean ISetWordBorder(EV.WORDBORDER wordborder);
	@Deprecated native void ISetTextWrapTypeWithDistanceFromText(EV.TEXT_WRAP textWrap);
	
	@Deprecated native void ISetTextBorderLine(int nEvent, int nStyle, int nWidth, long nColor);
	native boolean ISetTrackChangesLockPassword(String szPassword);
	native void ISetTrackMarkupShowState(boolean bShowState, int aShowType);
	native void ISetTrackChangesMode(boolean bEnable, int eviewType);
	native void ISetTransitionSettingMode(boolean aTurn);
	native void ISetUriPath(String szUri, String szPath);
	
	/**
	 * Returns boolean, unlike the void view and mode setters that follow.
	 */
	native boolean ISetWatermark(EV.WATERMARK pWaterMark);				// Watermark property of word document.
	
	native void ISetViewMode(int viewMode);
	native void ISetWebMode();	
	/**
	 * Returns int rather than boolean, unlike the other Is... queries here. Callers compare the
	 * value instead of testing it as a flag.
	 */
	native int IsWebMode();
	/**
	 * The name is bound to the native symbol exactly as spelled here. Renaming it on the Java side
	 * alone breaks the call.
	 */
	@Deprecated native void ISetTrasparentColorMode(boolean bTrasparent);
	native int ISetUndoContinue(boolean bEnable);
	native void ISetSummaryData(int nDocType, String szTitle, String szAuthor, String szCopyright, boolean bPdfReader);
	native void ISetTdeskFlag(boolean bWebPlayerMode, boolean bHanwhaPlayerMode, boolean bZone7Mode, 
						boolean bGSPlayerMode, boolean bImediatePrint);

	// Template
	native void ISetTemplateShape(int nTagetIndex, int Index);

	// Sharing
	native int IVerifyTableRange(String szRange);

	native void ISetZoom(int scale, EV.SET_ZOOM setZoom);
	
	//Mode Setting
	native int ISetTextEditMode();

	// Table Routine	
	native void ISetTableInfo(int hbyType, String szTableName, int lNumRow, int lNumCol);
	/**
	 * Returns boolean, while ISetTableInfo and ISetTablePos on the surrounding lines are void.
	 */
	native boolean ISetTableAtt(EV.TABLE_ATT tableAtt);
	native void ISetTablePos(EV.WORD_TABLE_POS word_table_pos);
	native void ISetTableProperty(EV.CELL_PROPERTY_EX cellProperty);
	native void ISetTableSelection(int nStart, int nEnd);
	native void ISetTableStyleInfo(int nTableStyleIndex, int nBodyCellStyleIndex, int nHeaderCellStyleIndex);
	/**
	 * The table-draw calls from here through ISetTableCellWidth all return int, unlike the void
	 * table setters above them.
	 */
	native int ISetTableDrawStart();
	native int ISetTableDrawCopy();
	native int ISetTableDrawErase();
	native int ISetTableDrawOff();
	native int ISetTablePenColor(int nPenColor);
	native int ISetTablePenWidth(int nPenWidth);
	native int ISetTablePenType(int nPenWidth);
	native int ISetTableGrid(int nGridType);
	native int ISetTableHeader();
	native int ISetTableCellHeight(int nRatioHeight);
	native int ISetTableCellWidth(int nRatioWidth);
	
	/**
	 * Takes the whole batch as one array, so every content entry crosses into native code in a
	 * single call.
	 */
	native void IUpdateCollaborationContent(EV.COLLABORATION_CONTENT[] pSync_Collaboration_content);
	/**
	 * The command list also crosses in one call, as a String array.
	 */
	native void ISyncCollaborationCmdList(String[] cmdList);
	native void IStopFlicking();
	native void ISetWordHeaderFooterEditable(boolean bEditable);	
	native boolean ISetStartPosOnScreenForReflow(int nLeftPos, int nTopPos);
	native void ISetZipPassword(String encode, String decode);
	/**
	 * The only lowercase name in this block. The exact spelling is part of the native symbol, so
	 * it must stay as it is.
	 */
	native void setTempFolder(String szPath, long lContainerID);
	@Deprecated native void ISetTextboxLayoutProperties(EV.SET_TEXTBOX_LAYOUT set_textbox_layout);
	
	/**
	 * Returns boolean directly, unlike IsWebMode and IsPenDrawFrameShow, which return int.
	 */
	native boolean IsLassoViewMode_Editor();
	
	//=================================================================================================
	// PDF 
	//=================================================================================================
	@Deprecated native boolean IsFragmentMemoyPageFlag();
	
		
	//=================================================================================================
	// Memory File
	//=================================================================================================
	native int ITellMFile(long lHandle);
	/**
	 * MFile handles and offsets are 64-bit longs, while sizes and cut lengths are ints. A single
	 * call can therefore move at most Integer.MAX_VALUE bytes even where the offset is larger.
	 */
	native void ITruncateMFile(long lHandle, int nCutSize);
	native void ITransferToMFile(long lSrcHandle, int nMode, int nSize, long lOffset);
	native void ITransferFromMFile(long lHandle, long lOffset, int nMode, int nSize);
	/**
	 * The write size travels separately from the array. Nothing on the Java side ties nWriteSize
	 * to pSrcData.length.
	 */
	native int IWriteMFile(long lDstHandle, byte[] pSrcData, int nWriteSize);
	
	/**
	 * Returns int rather than boolean, so callers compare the value instead of testing it as a
	 * flag.
	 */
	native int IsPenDrawFrameShow();

	native void ISetTextWrapEvent(EV.TEXT_WRAP stTextWrap);						//	Pos setting in Object For WrapPicture
	native void ISetViewTogether(int nType, int nDrag);

	// Slide Section
	@Deprecated native void ISetSlideSectionAdd(int nIndex, int nSlideIndex);
	/**
	 * The only non-deprecated slide-section call in this group, and the only one that returns a
	 * value.
	 */
	native int ISetSlideSectionChange(int nType, int nSectionIndex, int nSlideIndex);
	@Deprecated native void ISetSlideSectionDelete(int nIndex);
	@Deprecated native void ISetSlideSectionDeleteAll();
	@Deprecated native void ISetSlideSectionDeleteAllSlide(int nIndex);
	@Deprecated native void ISetSlideSectionMove(int nDirection);
	@Deprecated native void ISetSlideSectionName(int nIndex, String szName);
	@Deprecated native void ISetSlideSectionNext();
	@Deprecated native void ISetSlideSectionPrev();

	native void ISetSlideShowEffect(int nSlideIndex, EV.SLIDE_TRANSITION_INFO transitionInfo);
	native void ISetSlideShowSetting(EV.SLIDE_SHOW_SETTING slideShowSetting);
	native void ISetSortRange(EV.RANGE range);
	@Deprecated native void ISetSpuitMode(boolean bSpuitMode, int nType);
	native void ISetTextFlow(int nType, int nFlow, int nOption);
	native void ISetTextWrapType(int nWrapType);
	native int ISetURLDownloadUpdate(EV.URL_IMAGE urlImage);
	native void IShapeInsertEx(int nType, int nX1, int nY1, int nX2, int nY2, int nParam1, int nParam2);

	// Sheet
	native boolean ISheetAppendUpperCellText();
	@Deprecated native void ISheetApplyDefinedName(EV.SHEET_APPLY_DEFINED_NAME applyDefinedName);
	@Deprecated native void ISheetAutoFilterEnable(int nEnable);
	native int ISheetBackground(String szImagePath, boolean bRemove);
	native void ISheetBorder(EV.SHEET_FORMAT_INFO formatInfo, boolean bApply);
	/**
	 * The short parameter type is part of the JNI signature. Widening it to int changes the symbol
	 * that gets looked up.
	 */
	@Deprecated native void ISheetBorderDirectDraw(short nMode);
	@Deprecated native void ISheetBorderPreset(short nPreset, int nStyle, int nColor, int nWidth, boolean bApply);
	native void ISheetCalculateNow(boolean bSheet);
	native void ISheetCaretMove(int nDirection, int nCount, boolean bSelect);
	native int ISheetCellFocus(boolean bFocus);
	native void ISheetChangeSelectionRangeById(int nId, int nRangeIndex);
	native int ISheetCheckSheetDeleteDuplicatedRowRange();
	native void ISheetClear(int nClearType);
	@Deprecated native void ISheetConfirmToApplyMoveCell(boolean bConfirm);
	native void ISheetConnectionRemoveConnectionInfo(String szConnection, boolean bRemoveAll);
	native void ISheetConvertStringToNumber();
	native int ISheetCreatePivotTable(EV.PIVOT_TABLE_CREATE pivotTableCreate);
	@Deprecated native void ISheetCreatePivotTableDatas(EV.SHEET_PIVOTTABLE_INFO pivotTableInfo);
	native void ISheetDataValidationAnswerError(short nAnswer);
	native void ISheetDataValidationDropDownInput(String szInput);
	native void ISheetDataValidationSetPaint(boolean bPaint);
	native void ISheetDecimalPlace(boolean bIncrease);
	native void ISheetDeleteCommentText();
	@Deprecated native void ISheetDeleteDefinedName(EV.SHEET_DELETE_DEFINED_NAME deleteDefinedName);
	/**
	 * Unlike the filter and spell-check calls, no count is passed with this array. Its length is
	 * the only size the native side receives.
	 */
	native int ISheetDeleteDuplicatedRow(int[] columns);
	@Deprecated native int ISheetDeleteFormatCode(int nIndex);
	@Deprecated native void ISheetDeletePivotTableInterfaceHandle(int nHandle);
	native void ISheetDrawFormulaRange(boolean bDraw, boolean bRefresh);
	native void ISheetEdit(EV.SHEET_EDIT sheetEdit);
	@Deprecated native void ISheetEditDefinedName(String szOldName, String szName, String szRange, String szScope, String szComment);
	@Deprecated native void ISheetEditSparkLine(EV.SHEET_SPARKLINE_INFO sparkLineInfo);
	native void ISheetEditSparkLineColor(EV.SHEET_SPARKLINE_COLOR_INFO sparkLineColorInfo);
	native void ISheetErrorCheck(boolean bCheck, boolean bShow);
	@Deprecated native void ISheetErrorCheckIgnoreError();
	@Deprecated native void ISheetErrorCheckResume(int nRow, int nCol);
	@Deprecated native void ISheetFillCell(EV.SHEET_FILLCELL_INFO fillCellInfo);
	native void ISheetFilter();
	/**
	 * items and nItemCount are independent arguments. The Java side does not check that the count
	 * matches the array length, so callers must keep them consistent.
	 */
	native void ISheetFilterCommand(int nCommand, int nColumn, boolean bOption, String[] items, int nItemCount);
	native void ISheetFilterCommandStruct(EV.SHEET_FILTER sheetFilter);
	native boolean ISheetFilterIsRunning();
	native boolean ISheetFilterStateIsChangedByCommand();
	/**
	 * findFormat and replaceFormat are objects passed by reference. The native side reads them
	 * during the call.
	 */
	native void ISheetFindReplace(String szFind, String szReplace, EV.SHEET_FORMAT_INFO findFormat, EV.SHEET_REPLACE_FORMAT_INFO replaceFormat,
						int nOption);
	native void ISheetFixFrame(int nType);
	native void ISheetFocus();
	native void ISheetFormat(EV.SHEET_FORMAT sheetFormat);
	native int ISheetFormatPaste(boolean bPaste, int nType, String szFormat);
	native void ISheetFunction(int nFunction);
	native int ISheetGetAdvancedFilterContextRange(int nType, EV.SHEET_ADVACNED_FILTER_CONTEXT filterContext);
	/**
	 * Takes a struct argument in the same way the setter on the line for ISheetSetBorder does.
	 * Getter and setter share the EV.SHEET_BORDER_INFO_EVENT type.
	 */
	native void ISheetGetBorder(EV.SHEET_BORDER_INFO_EVENT borderInfo);
	@Deprecated native void ISheetGetBorderDirectDrawColor(EV.COLOR_INFO colorInfo);
	@Deprecated native long ISheetGetBorderDirectDrawStyle();
	@Deprecated native int ISheetGetBorderDirectDrawType();
	@Deprecated native void ISheetGetCalculationMode(EV.SHEET_CALCULATION_MODE calculationMode);
	@Deprecated native int ISheetGetCellMultiFormatCount();
	@Deprecated native void ISheetGetCellMultiFormatList(EV.SHEET_CELL_MULTIFORMAT[] multiFormats);
	native int ISheetGetColumnDefaultWidth();
	@Deprecated native String ISheetGetDefaultFont();
	native String ISheetGetFileNameBySelection(boolean bSelection);
	@Deprecated native void ISheetGetFillCellInfo(EV.SHEET_FILLCELL_INFO fillCellInfo);
	native String ISheetGetFormulaPreview(EV.SHEET_FORMAT sheetFormat);
	native void ISheetGetHiddenRowColList(boolean bRow);
	native int ISheetGetPivotDataFieldFunc(int nIndex);
	@Deprecated native int ISheetGetPivotFieldCount(int nHandle, int nType);
	@Deprecated native String[] ISheetGetPivotFieldNames(int nHandle);
	@Deprecated native String[] ISheetGetPivotFields(int nHandle, int nType);
	@Deprecated native String ISheetGetPivotTableAtts(int nHandle, String szName, int nType, String szValue);
	@Deprecated native int ISheetGetPosition(String szRange);
	@Deprecated native int ISheetGetPrintOption();
	native String ISheetGetPrintTitlesRange(boolean bRow, int nSheetIndex);
	native int ISheetGetPrintTotalPage(int nType);
	@Deprecated native int ISheetGetProtectedRangeCount();
	@Deprecated native void ISheetGetProtectedRangeInfo(EV.PROTECTED_RANGES[] protectedRanges);
	@Deprecated native void ISheetGetRangeCopyState(EV.RANGE_COPY_STATE rangeCopyState);
	@Deprecated native boolean ISheetGetSortKeyInfo(short[] sortKeys);
	/**
	 * The Extend variant takes an EV.SORTING_INFO struct, where the deprecated
	 * ISheetGetSortKeyInfo fills a short array.
	 */
	native boolean ISheetGetSortKeyInfoExtend(EV.SORTING_INFO sortingInfo);
	native boolean ISheetGetSparkLineColorInfo(EV.SHEET_SPARKLINE_COLOR_INFO sparkLineColorInfo);
	@Deprecated native boolean ISheetGetSparkLineInfo(EV.SHEET_SPARKLINE_INFO sparkLineInfo);
	native int ISheetGetStatusForDivideText();
	@Deprecated native void ISheetGetTabColor(EV.COLOR_INFO colorInfo);
	@Deprecated native int[] ISheetGetTabColorList();
	native String ISheetGetTextBoxText();
	native int ISheetGetViewMode();
	@Deprecated native void ISheetGoToCell(String szCell, boolean bSelect);
	@Deprecated native void ISheetGoToCellOption(int nOption, boolean bOption1, boolean bOption2, boolean bOption3, boolean bOption4, boolean bOption5, boolean bOption6);
	@Deprecated native void ISheetHideShow(int nType, int nCommand);
	native void ISheetHideShowOutlineGroup(int nType, int nIndex, int nLevel, boolean bShow, boolean bRow);
	native void ISheetHideShowRowColList(boolean bRow, EV.SHEET_ROW_COL_HIDDEN_STATE hiddenState);
	native void ISheetHyperLinkRun();
	native void ISheetInputField(int nField, int nOption);
	native void ISheetInputFuncStr(String szFunction);
	/**
	 * Returns int, while most sheet editing calls in this block are void.
	 */
	native int ISheetInsertAllChart2(EV.CHART_CREATE_MODIFY chartInfo);
	native void ISheetInsertCell(int nType, int nCount);
	native void ISheetInsertColumns(int nColumn, int nCount, int nOption);
	native void ISheetInsertCommentText(String szComment);
	@Deprecated native void ISheetInsertProtectedRange(EV.PROTECTED_RANGES[] protectedRanges);
	native void ISheetInsertRows(int nRow, int nCount, int nOption);
	native boolean ISheetIsClipboardData();
	native int ISheetIsEnableClearAdvancedFilter(int nType);
	native boolean ISheetIsExistFilterState();
	native boolean ISheetIsObjClicked();
	native boolean ISheetIsPossiblePageBreakEditing();
	native boolean ISheetIsPossiblePageBreak_A();
	native boolean ISheetIsPossiblePageBreak_IR();
	native boolean ISheetIsSameObjSelected();
	native boolean ISheetIsTextBox();
	native boolean ISheetIsValidRangeInput(String szRange);
	native boolean ISheetIsWholeCols();
	native boolean ISheetIsWholeRows();
	@Deprecated native void ISheetMakePivotFieldItems(int nHandle);
	@Deprecated native void ISheetMakePivotTable(int nHandle);
	@Deprecated native void ISheetMakeSelectionDefinedName(boolean bTopRow, boolean bLeftColumn, boolean bBottomRow, boolean bRightColumn);
	native void ISheetMerge(int nMergeType);
	@Deprecated native void ISheetNewDefinedName(String szName, String szRange, String szScope, String szComment, boolean bSelection);
	native void ISheetOpenViewModeChange(int nViewMode, int nX, int nY, int nWidth, int nHeight, int nOption);
	@Deprecated native void ISheetPageBreak();
	@Deprecated native void ISheetPasteDefinedName(String szName, boolean bPaste);
	native int ISheetPivotDataFuncEditEvent(int nIndex, int nFunction);
	native int ISheetPivotDeferFieldEditEvent(int nIndex);
	/**
	 * nItemCount and checkedItems.length are passed separately. Nothing here ties one to the
	 * other.
	 */
	native int ISheetPivotEditPageFilterEvent(int nIndex, boolean bMultiSelect, int nItemCount, boolean[] checkedItems);
	native int ISheetPivotEditRCFilterEvent(boolean bRow, int nIndex, boolean[] checkedItems);
	@Deprecated native void ISheetPivotFilterFixedItemCommand(int nIndex, String szItem);
	native void ISheetPivotItemFilterCommand(int nIndex, boolean[] checkedItems);
	native int ISheetPivotTableCheckFieldEvent(int nIndex, boolean bCheck);
	native int ISheetPivotTableMoveFieldEvent(boolean bSameArea, int nSrcArea, int nSrcIndex, int nDstArea, int nDstIndex);
	native int ISheetPivotTableRemoveFieldEvent(int nArea, int nIndex);
	@Deprecated native void ISheetPressAutoFilterButton(int nRow, int nCol);
	@Deprecated native void ISheetPrintArea(boolean bSet, boolean bClear, boolean bAdd, String szRange, boolean bSelection);
	/**
	 * A short parameter, like the other short-typed calls. Keep the type exactly as declared to
	 * preserve the binding.
	 */
	native void ISheetRemoveHyperlink(short nType);
	native void ISheetRowColumnSelect(boolean bRow);
	native int ISheetSelectAllComment();
	native void ISheetSelectedRowColHighlight(boolean bHighlight);
	native int ISheetSetAdvancedFilterEvent(EV.SHEET_ADVANCED_FILTER advancedFilter);
	native void ISheetSetAlignment(int nHorizontal, int nVertical, int nIndent, int nOption);
	native void ISheetSetAlignmentEx(EV.SHEET_ALIGNMENT alignment, boolean bApply);
	native void ISheetSetAutoFormula(int nFormula);
	native int ISheetSetBorder(EV.SHEET_BORDER_INFO_EVENT borderInfo);
	@Deprecated native void ISheetSetBorderDirectDrawColor(EV.COLOR_INFO colorInfo);
	@Deprecated native void ISheetSetBorderDirectDrawStyle(long nStyle);
	@Deprecated native void ISheetSetCalculationMode(EV.SHEET_CALCULATION_MODE calculationMode);
	native void ISheetSetCellFormat(EV.SHEET_CELL_FORMAT cellFormat);
	@Deprecated native int[] ISheetSetCellSize(int nRow, int nCol, int nWidth, int nHeight, boolean bApply);
	native int ISheetSetClearAdvancedFilter(int nType);
	native void ISheetSetColor(EV.SHEET_COLOR sheetColor);
	native void ISheetSetColumnDefaultWidth(int nWidth);
	@Deprecated native void ISheetSetDefaultFont(String szFontName, int nSize, boolean bApply);
	native boolean ISheetSetEditorFocus(boolean bFocus);
	@Deprecated native void ISheetSetFitAuto(boolean bAuto);
	native int ISheetSetFitPageScale(int nWidthPages, int nHeightPages);
	native void ISheetSetFitUserScale(int nScale);
	native void ISheetSetFormulaRangeColor(int[] colors);
	native void ISheetSetMoveActiveCell(int nDirection);
	native int ISheetSetPageBreakEvent(int nType);
	@Deprecated native void ISheetSetPageOrder(short nOrder);
	@Deprecated native void ISheetSetPivotFieldCount(int nHandle, int nType, int nCount);
	@Deprecated native void ISheetSetPivotFields(int nHandle, int nType, int nIndex, int nValue);
	@Deprecated native void ISheetSetPivotTableAtts(int nHandle, String szName, int nType, String szValue, String szOption);
	@Deprecated native void ISheetSetPrintOption(int nOption);
	native void ISheetSetPrintTitles(boolean bRow, String szRange);
	native void ISheetSetRowColSize(int nType, int nIndex, int nSize);
	native void ISheetSetSelectionRange(String szRange);
	@Deprecated native boolean ISheetSetSortFindList(int nIndex);
	@Deprecated native void ISheetSetTabColor(EV.SHEET_COLOR sheetColor);
	native void ISheetSetTextboxEditMode(int nMode);
	native void ISheetSetTextboxText(String szText, int nOption);
	native void ISheetSetViewMode(int nViewMode);
	native int ISheetShowFormula(boolean bShow);
	@Deprecated native void ISheetShowGrid(boolean bShow);
	@Deprecated native void ISheetShowHeader(boolean bShow);
	native void ISheetShowHideRowCol(int nType, int nIndex, int nCommand);
	@Deprecated native void ISheetShrinkFit(int nShrink);
	@Deprecated native void ISheetSort(int nColumn, int nOrder, int nOption1, int nOption2);
	@Deprecated native void ISheetSortExtend(EV.SORTING_INFO sortingInfo);
	native void ISheetTableTotalsRow(int nOption);
	@Deprecated native void ISheetTextDirection(int nDirection, int nOption);
	native int ISheetTextImportWizardEvent(EV.TEXT_IMPORT_WIZARD importWizard);
	native int ISheetUpdatePrintGuideLine();
	native void ISheetWrap(int nWrap);

	@Deprecated native void IShowDocContent(boolean bShow, boolean bRefresh);

	// Slide
	@Deprecated native void ISlideDeleteAllObject();
	@Deprecated native void ISlideFromOutline(String szOutline);
	native void ISlideManage(int nCommand, EV.PPTSLIDE_INSDEL slideInsDel);
	native void ISlideNote(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	/**
	 * The note length is passed separately from szNote. The Java side does not derive one from the
	 * other.
	 */
	native void ISlideNoteInput(int nSlideIndex, String szNote, int nLength);
	native void ISlideObjInsert(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	native void ISlideObjStart(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	/**
	 * The Ex variant returns int, while ISlideObjStart on the line above is void. Both take the
	 * same page-image struct.
	 */
	native int ISlideObjStartEx(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	@Deprecated native void ISlideReplaceFont(String szFind, String szReplace);
	native void ISlideShowContinue();
	native void ISlideShowEnd(EV.PPTSLIDE_PAGE_IMAGE pageImage);
	native void ISlideShowHideCheck();
	native void ISlideShowNoneGL(boolean bStart, int nWidth, int nHeight, boolean bOption);
	native void ISlideShowPlay(int nSlideIndex, int nWidth, int nHeight, boolean bOption);
	native void ISlideShowStart(EV.PPTSLIDE_PAGE_IMAGE pageImage);

	native void ISpecialKey(int nKey, int nModifier, int nOption);

	// Spell Check
	native void ISpellCheckReset();
	native void ISpellCheckScreen(boolean bCheck);
	native int ISpellCheckWrong(String szWord, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6, int nParam7, int nParam8);
	/**
	 * Eight parallel arrays plus a separate nCount. Every array has to cover at least nCount
	 * entries, because the Java side does not check their lengths against each other.
	 */
	native int ISpellCheckWrongList(String[] words, int[] params1, int[] params2, int[] params3, int[] params4, int[] params5, int[] params6, int[] params7,
						int nCount, int nOption);

	native void IStopSlideEffect(int nSlideIndex);

	@Deprecated native void ITableAlign(int nAlign);
	native void ITablePenCmd(int nCommand, boolean bApply, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6);
	@Deprecated native void ITablePenCmdGet(int nCommand, EV.TABLE_PEN_CMD tablePenCmd);
	@Deprecated native void ITablePenCmdSet(EV.TABLE_PEN_CMD tablePenCmd);

	@Deprecated native void IThreadSuspend(int nSuspend);
	@Deprecated native void IThumbnail(int nPage, int nWidth, int nHeight, int nOption1, int nOption2);
	native void ITimer();

	@Deprecated native boolean IWordConCurrent(EV.ConCurInfo conCurInfo, int nCommand);
	@Deprecated native boolean IWordDropCap(EV.DROPCAPINFO dropCapInfo, int nCommand);
	@Deprecated native void IWordGoTo(int nType, int nIndex, String szTarget);

	@Deprecated native void IZoomInOut(int nZoomIn, int nStep);
	
	/**
	 * Static, so queued messages hold no implicit reference to an EvNative. The engine object can
	 * then be collected while messages are still waiting in the Looper's queue.
	 */
	protected static class WeakRefSecureOpenHandler extends Handler {

		/**
		 * The only route back to the engine. It is final, so a handler never switches to another
		 * EvNative after it is built.
		 */
		private final WeakReference<EvNative> ref;
		
		/**
		 * Private, so only EvNative code can create one. The implicit no-argument Handler
		 * constructor binds to the Looper of the thread that runs it. That thread must already
		 * have a Looper, or construction throws a RuntimeException.
		 */
		private WeakRefSecureOpenHandler(EvNative evNative) {
			ref = new WeakReference<EvNative>(evNative);
		}
		@Override
		public void handleMessage(Message msg) {
			// Read the referent once into a local. The collector can clear a weak reference at any
			// moment, so a second ref.get() could return null after the check had passed.
			EvNative evNative = ref.get();
			// Once the EvNative has been collected, the message is dropped without any reply or
			// error.
			if( evNative != null) {
				// All message handling is delegated to the engine instance. This handler adds no
				// behaviour of its own.
				evNative.evNativeHandleMessage(msg);
			}
		}
	}
}
