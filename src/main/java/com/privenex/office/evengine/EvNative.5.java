package com.privenex.office.evengine;
import android.graphics.Rect;

public class EvNative implements E.EV_GUI_EVENT {
	
	/**
	 * These handlers are private and their bodies are empty. A subclass cannot override private
	 * methods, so this empty body is the only behaviour any caller gets.
	 */
	@Deprecated
    private void OnWordMultiSelectCellMode() {}
	@Deprecated
    private void OnWordCellDeleteMode() {}
	@Deprecated
    private void OnWordCellInsertMode() {}
    private void OnTableCellEqual(boolean bOneRow) {}
	
	@Deprecated
	private void OnWordOneSelectCellMode(){}
	
	@Deprecated
    private void OnWordMemoViewMode(String bstrMemo, int nMsgCategory) {}
	
    private void OnTableTTSInfo(int nTableRows, int nTableCols, int[] objLocus) {}
    
    private void OnThemeLoadStart() {};
    private void OnThemeLoadComplete() {};
    
    //Url image download
    private void OnUrlImageRequest(EV.URL_IMAGE urlImage) {}

    // Collaboration
    private void OnSyncCollaborationCmdListComplete(int nPageType, int nIndex) {}
    
    // widget event
    private void OnWidgetTextAnnotationClicked(String value, long widgetCookie) {}
    private void OnWidgetChoiseAnnotationClicked(int selected, long widgetCookie, int completeCount, boolean complete) {}
    
    private void OnSlidePageUpdate(EV.PPTSLIDE_PAGE_LIST pageList) {}

	// font
	int	GetDefaultFontSize() { return 11; };
	
	// native Func
	native int IAddGuideLineHorizontal();
	/**
	 * Each native method binds by name to a native library function called
	 * Java_com_privenex_office_evengine_EvNative_ followed by the method name. Renaming one, or
	 * changing its parameter or return types, breaks that match, and the first call then throws
	 * UnsatisfiedLinkError at run time rather than failing at compile time. Every native here is
	 * package-private, so it is callable only from com.privenex.office.evengine.
	 */
	native int IAddGuideLineVertical();
	native int IAddPDFFileMerge(String firstPath, String secondPath, boolean bOption);
	@Deprecated
	native void IAddThemeColorSet(EV.THEMECOLOR_SCHEME colorScheme);
	native void IAllocMemoryFile(String filePath);
	native void IAnnotationShow(boolean bShow);
	native void IApplyBookClip(EV.BOOK_CLIP bookClip);
	@Deprecated
	native void IApplyBookMark();
	@Deprecated
	native void IApplySpuitColor(int nType, long nColor, boolean bFirstOption, boolean bSecondOption);
	native boolean IAutoCorrectionOptionSetting(EV.AUTO_CORRECTION_OPTION option, boolean bEnable);
	@Deprecated
	native void IBookMarkOnOff(int nOnOff);
	native void IBookmarkEditor(int nCommand, String bookmarkName);
	native void IBookmarkInfo(EV.BOOKMARK_INFO info);
	native int IBrGetFlag(int nFlag);
	@Deprecated
	native void IBreakTextboxLink();
	/**
	 * Here the colour is a long, but ICreatePDFAnnotation and IDefineSheetColorSet take it as int.
	 * Each native signature fixes its own width, so the two cannot be swapped.
	 */
	native void IBulletNumbering(int nType, int nValue, boolean bApply, int nLevel, int nStart, long nColor, int nSize);
	native void ICLBCheckDummyContent();
	native void ICLBInsertHorizontalLine();
	native boolean ICanCellDelete();
	native int ICanExtendSortRange();
	/**
	 * The return type is a boxed Integer, unlike the int returned by the neighbouring ICan
	 * methods, so the result may be null. Assigning it straight to an int unboxes it and throws
	 * NullPointerException when it is null.
	 */
	native Integer ICanMergeTable_Editor();
	native int ICanSeparateTable_Editor();
	native void ICancel();
	native void ICancelDrawObjectMode();
	native void ICaretMark(int nX, int nY);
	native void ICaretMove(int nType, int nX, int nY);
	@Deprecated
	native void ICaretShow(int nShow);
	native void ICellEdit(int nType, int nRow, int nCol);
	native void ICellEqualWidthHeight(int nType);
	native void ICellInsertDelete(int nType, int nCount);
	native void ICellMergeSeparate(int nType, int nRow, int nCol);
	native void ICellStyle(int nStyle);
	native void IChangeCase(int nCaseType);
	@Deprecated
	native void IChangeDisplay(int nDisplay);
	@Deprecated
	native void IChangeListLevel(int nLevel);
	/**
	 * The last parameter keeps its name nRighPadding. The native side matches parameters by
	 * position and type, not by name, so renaming a parameter does not affect binding.
	 */
	native void IChangeScreen(int nLeft, int nTop, int nWidth, int nHeight, int nPageWidth, int nPageHeight, int nBottomPadding, int nRighPadding);
	@Deprecated
	native void IChangeSelectionRangeById(int nStartId, int nEndId);
	native void IChangeViewMode(int nMode, int nWidth, int nHeight, int nOption1, int nOption2, int nOption3);
	native void ICharInput();
	native int ICharInsert(int nType, int nChar, int nStart, int nLength, String text, boolean bComposing);
	native void IChartAxesModify(EV.CHART_AXES axes);
	native void IChartAxisLayoutModify(boolean bXAxis, EV.CHART_AXISLAYOUT axisLayout);
	native void IChartBWPSetValue(int nRow, int nCol, String value);
	native void IChartBWPSetValueEx(EV.CHART_BWP_SET_VALUE value);
	native void IChartCategoryFilterModify(int nCount, int[] filter);
	native void IChartCreateModify(EV.CHART_CREATE_MODIFY info, boolean bCreate, boolean bOption);
	native void IChartDataBorderModify();
	native void IChartDataLabelModify(EV.CHART_DATALABEL dataLabel);
	native void IChartDataRangeEnd();
	native void IChartDataRangeModify(boolean bModify);
	/**
	 * The data is passed as char[], so each element is one UTF-16 code unit. A character outside
	 * the Basic Multilingual Plane occupies two elements.
	 */
	native void IChartDataTableModify(char[] data);
	@Deprecated
	native void IChartDatatableInfo(char[] data);
	native void IChartDropLineModify(int nType);
	native void IChartElementSelection(EV.CHART_ELEMENT_SELECTION selection);
	native void IChartErrorBarInfoModify(EV.CHART_ERRORBAR_DETAIL_INFO info, boolean bApply);
	native void IChartErrorBarModify(int nType, int nValue);
	native void IChartFontModify(EV.CHART_FONT font);
	@Deprecated
	native void IChartGetAxesLayoutInfo(boolean bXAxis, EV.CHART_AXES_LAYOUT_INFO info);
	native String IChartGetDataRegion();
	native boolean IChartHasDataRange_Sheet();
	native void IChartLayoutTypeModify(int nLayoutType);
	native void IChartLegendModify(int nLegend);
	native void IChartModifyDataRange(String range);
	native void IChartPlotVisModify(boolean bVisible);
	native boolean IChartReadEmbededSheet();
	native void IChartResetStyle();
	native void IChartRowColChange();
	native void IChartSeriesFilterModify(int nIndex, boolean bChecked, int nCount);
	@Deprecated
	native void IChartSetAxesLayoutInfo(boolean bXAxis, EV.CHART_AXES_LAYOUT_INFO info);
	native void IChartSetDataRange(boolean bSet, boolean bOption);
	@Deprecated
	native void IChartStyleInfo(int nStyle, int nIndex);
	native void IChartStyleModify(boolean bApply, EV.CHART_STYLE style);
	native void IChartThemeColorModify(int nThemeColor);
	native void IChartThumbnail(int nWidth, int nHeight);
	native void IChartTitleModify(EV.CHART_TITLE title);
	native int ICheckLicense(String license);
	native boolean ICheckNativeApi(String bstrNativeApi, boolean bAsync);
	native int ICheckNewPivotTableRange(String sourceRange, String destRange, boolean bNewSheet);
	native int ICheckPaperLayoutPreset(EV.PAPER_LAYOUT_PRESET preset);
	native int ICheckSelectionBeforeDataValidation();
	native void IClearAllFormat(int nType, boolean bOption1, boolean bOption2, boolean bOption3, boolean bOption4);
	native void IClearFrameSet();
	native void IClose();
	/**
	 * The handle is passed as a long so that a 64-bit native value fits. Narrowing it to int
	 * anywhere on the Java side would drop the upper 32 bits and hand the native side a different
	 * handle.
	 */
	native void ICloseMFile(long handle);
	native void ICombinationKey(int nKey, boolean bShift, boolean bCtrl, boolean bAlt, int nOption);
	native boolean IConvertMemoryToFile(String filePath);
	@Deprecated
	native void IConvertToRangeFromTable(int nIndex);
	native void ICreatePDFAnnotation(int nType, int nColor);
	native void ICreatePDFPendraw();
	native void ICreatePDFStickyNote(int nX, int nY);
	@Deprecated
	native void ICreateStyle(String styleName, String nextStyleName, int nType, int nValue1, int nValue2, int nValue3, int nValue4, int nValue5,
			double dValue, int nValue6, int nValue7);
	native void ICreateTable(int nRows, int nCols, int nWidth, int nHeight, boolean bOption1, boolean bOption2);
	native int ICryptoSaveAs(String srcPath, String destPath, String password, String option);
	native void IDefineSheetColorSet(int nIndex, int nColor1, int nColor2, int nColor3, int nColor4);
	native void IDeleteBookClip(EV.BOOK_CLIP bookClip);
	@Deprecated
	native int IDeleteCustomizeColorSet(int nIndex);
	@Deprecated
	native void IDeleteDuplicatedTableRow(int nTableIndex, int nCount, int[] columns);
	native void IDeleteInterfaceHandle(long handle);
	native void IDeletePenDataForFreeDraw();
	native void IDeletePenDataForSlideShow();
	@Deprecated
	native boolean IDeleteStyleItem(int nIndex);
	native void IDeleteTableRowCol(int nType, int nCount);
	native int IDeleteTableStyle(int nIndex);
	native boolean IDocumentModified();
	/**
	 * nValue1 and nValue2 are signed 16-bit shorts with a range of -32768 to 32767. Values outside
	 * that range wrap when cast, so callers must range-check before narrowing.
	 */
	native void IEditDocument(int nType, int nOption, String filePath, short nValue1, boolean bOption1, boolean bOption2, short nValue2, int nValue3);
	native void IEditPageRedrawBitmap();
	native int IExistPenData(int nPage, boolean isFreePen);
	native int IExistPenDataForSlideShow(int nPage);
	native int IExistPenDataForViewTogether();
	native void IExitPreview();
	native void IExportPDF(EV.SAVE_EVENT saveEvent, int nOption);
	@Deprecated
	native void IFieldFormulaCmdData(EV.FIELD_FORMULA_CMD cmd);
	native void IFinalize();
	@Deprecated
	native void IFindWordNext(int nDirection);
	@Deprecated
	native void IFindWordNextByPos(int nX, int nY);
	@Deprecated
	native void IFindWordStart(int nX, int nY);
	@Deprecated
	native void IFindWordStop();
	native void IFlick(int nVelocityX, int nVelocityY);
	native void IFlushCollaborationTextBuffer();
	native int IFormatPaste(boolean bPaste);
	native String IFrameToImageFile(String filePath, String extension);
	native void IFreeMemoryFile();
	@Deprecated
	native void IGet3DRotationValueInfo(boolean bGet, int nType, EV.ROTATION3D_VALUE_INFO info);
	native String IGetActiveCellText();
	native int IGetAllCommentCount();
	@Deprecated
	native boolean IGetAllfindListValue(EV.SHEET_ALLFINDLIST_VALUE value, int nIndex);
	native int IGetAllocatedMemorySize();
	@Deprecated
	native String IGetAltTextDescr();
	@Deprecated
	native String IGetAltTextTitle();
	native EV.ANIMATION_INFO[] IGetAnimationList(int pageIndex);
	native int IGetAnimationSeqCount();
	native int IGetAnimationTotalCount(int pageIndex);
	native int IGetApplyCellCount();
	@Deprecated
	native String IGetAudioPath(boolean bVideo);
	@Deprecated
	native String[] IGetAutoText();
	@Deprecated
	native int[] IGetAvailableTextBorderLineWidth(int nType);
	native int IGetBWPCellStatusInfo();
	@Deprecated
	native int IGetBWPChartStyle();
	native void IGetBWPGrapAttrInfo(EV.BWP_GRAP_ATTR_INFO info);
	native void IGetBWPOpInfo(EV.BWP_OP_INFO info);
	native int IGetBWPProtectStatusInfo();
	native void IGetBWPSplitCellMaxNum(EV.BWP_SPLITCELL_MAXNUM maxNum);
	native int IGetBookClipCount(EV.BOOK_CLIP bookClip);
	native void IGetBookClipName(int pos, EV.BOOK_CLIP info);
	native int IGetBookmarkCntWithHidden(boolean bWithHidden);
	native int IGetBookmarkCount_Editor();
	@Deprecated
	native String[] IGetBookmarkInfo();
	native String IGetBookmarkInfo_Editor(int nIndex);
	@Deprecated
	native void IGetBookmarkLabel(int nIndex, EV.BOOKMARK_LABEL label);
	native String IGetBookmarkString_Editor(int nIndex);
	native void IGetBorderProperty(EV.GUI_BORDER_EVENT info, boolean isOk);
	native void IGetBulletType(EV.BULLET_TYPE nBulletType);
	@Deprecated
	native boolean IGetBwpChart(EV.BWP_CHART bwpChart);
	native int IGetCanSetRowHeading();
	native String IGetCaretAfterString(int nLength);
	native String IGetCaretBeforeString(int nLength);
	/**
	 * This returns a new android.graphics.Rect, whereas IGetDataValidationListButtonRange fills a
	 * Rect passed in. Keep the two conventions apart when wrapping them.
	 */
	native Rect IGetCaretFrameObjPoint();
	/**
	 * This returns void, so the caret data can only come back through fields of the passed object.
	 * The caller must pass an allocated instance and read it after the call; the same applies to
	 * the other IGet methods that take an EV object and return void.
	 */
	native void IGetCaretInfo(EV.CARET_INFO info);
	native void IGetCaretMarkingInfo(EV.CARET_MARKING_INFO info);
	native void IGetCaretPos(EV.CARET_POS pos);
	native int IGetCellAlign();
	native void IGetCellInfo(EV.SHEET_CELL_INFO info);
	/**
	 * rectInfo is a caller-owned short[] that the call can only fill, never resize. nCount travels
	 * alongside it, so the array must already be long enough for the count passed.
	 */
	native int IGetCellMarkRectInfo(short[] rectInfo, int nCount);
	native int IGetCellMarkingCount();
	native void IGetCellProperty(EV.CELL_PROPERTY property);
	@Deprecated
	native int[] IGetCellSizeRibbon();
	native int IGetCellStyleAtIndex(EV.SHEET_CELL_STYLE data);
	native int IGetCellStyleCountByCategory(int nCategory);
	native int IGetCellStyleInfo(EV.SHEET_CELL_STYLE data);
	native int IGetCellType();
	native boolean IGetChangesContentInfo(EV.WORD_CHANGES_DATA data, int index);
	native boolean IGetChartAxesInfo(EV.CHART_AXES axes);
	native boolean IGetChartAxisLayoutInfo(boolean bXAxis, EV.CHART_AXISLAYOUT axisLayout);
	@Deprecated
	native int IGetChartCategoryCount();
	@Deprecated
	native boolean IGetChartCategoryFilter(int nCount, EV.CHART_CATEGORY_FILTER_INFO[] filterInfo);
	/**
	 * A Java array has a fixed length. The callee can write into its elements but cannot grow or
	 * replace it, so the caller must allocate at least nCount entries before the call.
	 */
	native boolean IGetChartCategoryFilterInfo(int nCount, EV.CHART_CATEGORY_FILTER_INFO[] filterInfo);
	native int IGetChartColorThemeID();
	native boolean IGetChartDataInfo(EV.CHART_DATA data, boolean bOption);
	native boolean IGetChartDataLabelnfo(EV.CHART_DATALABEL dataLabel);
	native boolean IGetChartDataTableInfo(EV.CHART_TABLE table);
	@Deprecated
	native void IGetChartDatatableInfo(EV.GUI_SHEET_CHART_DATATABLEINFO_EVENT info);
	native int IGetChartEffectInfo();
	@Deprecated
	native int IGetChartErrorBar();
	@Deprecated
	native boolean IGetChartErrorBarInfo(int nType, int nIndex, EV.CHART_ERRORBAR_DETAIL_INFO info);
	native int IGetChartErrorBarTypeInfo();
	native void IGetChartFontInfo(EV.CHART_FONT font);
	@Deprecated
	native void IGetChartInfo(EV.GUI_SHEET_CHART_EVENT info);
	native boolean IGetChartRawData(int nRow, int nCol, EV.CHART_RAW_DATA rawData);
	native boolean IGetChartRawDataSize(EV.CHART_RAW_DATA_SIZE size);
	native EV.CHART_SELECT[] IGetChartSelectionElementListInfo();
	@Deprecated
	native int IGetChartSeriesCount();
	native boolean IGetChartSeriesCountInfo(EV.CHART_SERIES_COUNT seriesCount);
	@Deprecated
	native boolean IGetChartSeriesFilter(int nCount, EV.CHART_SERIES_FILTER_INFO[] filterInfo);
	native boolean IGetChartSeriesFilterInfo(int nCount, EV.CHART_SERIES_FILTER_INFO[] filterInfo);
	native int IGetChartStyleInfo();
	native int IGetChartStyleListCount();
	native boolean IGetChartStyleListInfo(EV.CHART_STYLE_LIST_INFO info);
	native boolean IGetChartTitleInfo(EV.CHART_TITLE title);
	@Deprecated
	native int IGetClipBoardDataType();
	native EV.COLLABORATION_AUTHORITYINFO[] IGetCollaborationAuthorityInfo();
	native EV.COLLABORATION_CARETINFO[] IGetCollaborationCaretInfo();
	/**
	 * The selections array is caller-allocated and cannot be resized by the callee. Any result
	 * beyond its length can only be reported through the int return.
	 */
	native int IGetCollaborationCoworkersSelectionInfo(EV.CLBSHEET_SELECTION[] selections);
	native int IGetCollaborationMode();
	native int IGetColumn();
	@Deprecated
	native void IGetColumnInfo(EV.PAPER_INFO info);
	native int IGetCommentCount();
	native EV.OBJECT_LISTS[] IGetCommentList(int nType);
	native String IGetCommentText();
	native String IGetCommentTextAtPos(int nX, int nY);
	native int IGetCompatibilityModeVersion();
	native void IGetConfig(EV.CONFIG_INFO config);
	native boolean IGetCroppingMode();
	native int IGetCurFrameCaptionFormatType(String captionName);
	@Deprecated
	native String IGetCurFrameCaptionNumber(String captionName, int nFormatType);
	native boolean IGetCurrentPosInfo(EV.CURRENT_CHAR_POS_INFO info);
	native int IGetCurrentSelectedCommentCount();
	native int[] IGetCurrentSelectedCommentIndex(int nCount);
	@Deprecated
	native int IGetCurrentSelectedObjectCount();
	@Deprecated
	native void IGetCurrentSelectedObjectIndex(int[] indexes);
	native int IGetCurrentSheetIndex();
	/**
	 * The void-free boolean result and the array are the only outputs. rowColInfo must be
	 * allocated by the caller at the needed length before the call.
	 */
	native boolean IGetCurrentTableMaxRowColInfo_Editor(int[] rowColInfo);
	@Deprecated
	native int IGetCustomizeColorCount();
	/**
	 * nType and nOperator are shorts, while the formulas are Strings. The native side reads
	 * exactly the declared widths, so do not widen these to int without changing the native
	 * signature too.
	 */
	native int IGetDataValidationFormulaCheck(String formula1, String formula2, short nType, short nOperator);
	native void IGetDataValidationInfo(EV.SHEET_DATAVALIDATION_INFO info, boolean bOption);
	/**
	 * buttonRect is an out parameter filled in place. The boolean return tells whether it holds a
	 * meaningful range, so do not read the Rect when it is false.
	 */
	native boolean IGetDataValidationListButtonRange(Rect buttonRect);
	@Deprecated
	native String IGetDateTimeString(int nType, int nFormat);
	/**
	 * Java short is signed 16-bit, so sheet indexes above 32767 cannot be passed. A cast such as
	 * (short) 40000 arrives as -25536.
	 */
	@Deprecated
	native int IGetDefinedNameCount(short nSheetIndex);
	@Deprecated
	native EV.SHEET_DEFINED_NAMES[] IGetDefinedNameInfo(short nSheetIndex);
	native double IGetDistanceFromRelative_Editor(int nValue, boolean bHorizontal);
	@Deprecated
	native int IGetDocFontNameCount();
	@Deprecated
	native String[] IGetDocFontNameList();
	native int IGetDocType();
	native int IGetDocumentOpenMode();
	native byte[] IGetDocumentPassword(boolean bIncludeDRM);
	native void IGetDrawCellLineProperty(EV.DRAW_CELLLINE drawCellLineInfo);
	native void IGetDualViewPosForSlideShow(int nX, int nY, EV.DUALVIEW_POS dualViewPos);
	@Deprecated
	native boolean IGetEditProhibit();
	native long IGetEditStauts();
	@Deprecated
	native boolean IGetEditSymbolShowStateInfo(EV.SHOW_EDIT_SYMBOL_INFO info);
	native int IGetEditorMode();
	@Deprecated
	native int IGetEnabledDefinedNameFunc();
	@Deprecated
	native void IGetEncloseCharInfo(EV.ENCLOSE_CHAR_INFO info);
	native String IGetEncryptedData();
	native int IGetFilterByColorTypeInfo(int nCol, int nIndex, EV.SHEET_FILTER_TYPE_COLOR info);
	native int IGetFilterByColorTypeItemCount(int nCol, int nType);
	native void IGetFilterCancelInfo(EV.SHEET_FILTER_CANCEL info);
	native int IGetFilterMainColorInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_COLOR info);
	native int IGetFilterMainCustomInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_CUSTOM info);
	native int IGetFilterMainDynamicInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_DYNAMIC info);
	native int IGetFilterMainIconInfo(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_ICON info);
	native int IGetFilterMainTop10Info(int nCol, int nIndex, EV.SHEET_MAIN_FILTER_TOP10 info);
	native void IGetFirstCommentText();
	@Deprecated
	native boolean IGetFitText(EV.FIT_TEXT_DATA data);
	native void IGetFontAttInfo(EV.FONT_INFO fontAttInfo, boolean selectedOnly);
	native int IGetFontStyle();
	native void IGetFormatInfo(EV.SHEET_FORMAT_INFO info, boolean isOk);
	native int IGetFormulaArgumentType(String formula);
	native int IGetFormulaParameterResult(String formula, int nIndex, EV.SHEET_GETFORMULARESULT result);
	native int IGetFormulaResult(String formula, EV.SHEET_GETFORMULARESULT result);
	native void IGetFrameAnimationInfo(int nIndex, EV.ANIMATION_OBJECT animationObject);
	native int IGetFrameAnimation_Count();
	native int IGetFrameAnimation_Index(int nType, int nX, int nY);
	@Deprecated
	native int IGetFrameBwMode();
	native void IGetFrameDetectionArea(EV.FRAME_DETECTION_AREA frameDetectionArea);
	native Rect[] IGetFramePosition(int nIndex);
	@Deprecated
	native String[] IGetGotocellList();
	native void IGetGradientDrawColorInfo(EV.DRAW_GRADIENTCOLOR_INFO nGradientColorColorInfo);
	@Deprecated
	native int IGetGrayMode();
	native int IGetGridGuides(EV.BWPGRID grid);
	native int IGetGuideLineColor();
	native void IGetGuides(EV.GUIDES_INFO guidesInfo);
	native int IGetHWPHeaderFooterTypeMask();
	native EV.LOCALE_FONTMAP_LIST[] IGetHangulFontMappingTable();
	@Deprecated
	native void IGetHeaderFooter(EV.HEADER_FOOTER headerFooter);
	@Deprecated
	native void IGetHeaderFooterEdit(EV.HEADER_FOOTER_EDIT headerFooterEdit);
	@Deprecated
	native void IGetHeaderFooterNavigation(EV.HEADER_FOOTER_NAVIGATION headerFooterNavigation);
	native void IGetHeaderFooterOption(EV.HEADER_FOOTER_OPTION option);
	@Deprecated
	native void IGetHeaderFooterPosition(EV.HEADER_FOOTER_POSITION position);
	native void IGetHeaderFooterTemplate(EV.HEADER_FOOTER_TEMPLATE template);
	@Deprecated
	native int IGetHeadingCount();
	@Deprecated
	native String IGetHeadingList(int nIndex);
	@Deprecated
	native int IGetHiddenSheetCount();
	native boolean IGetHyperLinkInfo(EV.HYPER_LINK_EDITOR info, int nX, int nY, boolean bOption);
	@Deprecated
	native void IGetImgToPDF(String[] imagePaths, String pdfPath);
	native int IGetIndentAvailable();
	native int IGetInfraPenDrawMode();
	/**
	 * The returned handle is a 64-bit long. Keep it as a long until it is passed back, for example
	 * to IDeleteInterfaceHandle.
	 */
	native long IGetInterfaceHandleValue();
	native void IGetInvalidRect(EV.INVALID_DRAW_INFO drawInfo);
	native boolean IGetIsSlideHide(int nPage);
	native boolean IGetIsValidateScreenSlides();
	native void IGetLastCommentText();
	@Deprecated
	native int IGetLastOpenPageNumInfo();
	/**
	 * The length comes back as int, so it cannot describe more than 2,147,483,647 bytes (just
	 * under 2 GiB). A larger value cannot be represented in this return type.
	 */
	native int IGetLengthMFile(long handle);
	@Deprecated
	native void IGetLineNumber(EV.PAPER_INFO info);
	@Deprecated
	native int IGetLineSpaceUnitChange(int type);
	/**
	 * widgetCookie is a long, matching the long cookie delivered to OnWidgetTextAnnotationClicked
	 * and OnWidgetChoiseAnnotationClicked. Keep the full 64-bit value when passing it back.
	 */
	native String IGetListWidgetString(long widgetCookie, int nIndex);
	native void IGetLowVisionBookMark(EV.LOWVISIONBOOKMARK_INFO info);
	native int IGetLowVisionPageFrameIndex();
	native int IGetLowVisionPageFrameTotalCount();

}
