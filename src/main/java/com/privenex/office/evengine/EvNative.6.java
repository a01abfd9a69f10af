package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Java side of the engine's native interface. None of these methods has a Java body, so each call
 * runs code from a native library that must be loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError. Under default JNI linking the native symbol is built from the package,
 * class and method name. Renaming a method or this class, moving the package, or changing a
 * parameter or return type therefore breaks the link, so every name here stays spelled exactly as
 * written. The methods carry no access modifier, so only classes in this package can call them.
 */
public class EvNative implements E.EV_GUI_EVENT  {

	@Deprecated
	native boolean IGetOultineLayoutInfo(EV.OUTLINEMODE_LAYOUT_INFO outlineinfo);
	/**
	 * Returns the item for a numeric ID as an object, while IGetPDFAnnotationListItem takes a
	 * page-layer index and an object the caller created. The two take different kinds of key, so a
	 * value meant for one cannot be passed to the other.
	 */
	native EV.PDF_ANNOT_ITEM IGetPDFAnnotListItemWithNumID (int itemID);
	native void IGetPDFAnnotationListItem (int indexInPageLayer, EV.PDF_ANNOT_ITEM listItem);
	native boolean IGetPDFAnnotationShow ();
	native String IGetPDFAuthor ();
	/**
	 * The handle stays a long end to end, for the same reason as the value returned by
	 * IInitInterfaceHandle; narrowing it anywhere on the way changes the value native code
	 * receives.
	 */
	native int IGetPDFBookmarkCount (long handle);
	/**
	 * The caller creates the array, and native code cannot resize a Java array, so results can
	 * only land in slots the caller already allocated. Size it before the call.
	 */
	native void IGetPDFBookmarkList (long handle, int index, EV.PDF_BOOKMARK_LIST_ITEM[] bmk);
	native String IGetPDFListWidgetString (long handle, int index);
	native int IGetPDFPenMode ();
	native int IGetPDFTOCCount (long handle);
	/**
	 * Unlike IGetPDFBookmarkList, this returns one item per call for the given index instead of
	 * writing into a caller-supplied array. Each index needs its own native call.
	 */
	native EV.PDF_BOOKMARK_LIST_ITEM IGetPDFTOCList (long handle, int index);
	native String IGetPDFText (int maxTextSize);
	native String IGetPDFTitle ();
	native void IGetPPTPaperInfo(EV.PAPER_INFO papInfo);
	native int IGetNumberOfVideosInCurrentPage();								//	PPT Media Control
	native void IGetVideoThumbnailInCurrentPage(int iVideoIndex, int width, int height);
	native void IGetMediaInfo(EV.MEDIA_INFO mediaInfo);
	/**
	 * The returned Bitmap may be null, as any object returned through JNI can be. Its pixel memory
	 * stays held until it is recycled or collected.
	 */
	native Bitmap IGetNextBitmapForReflow(int iMode);
	/**
	 * Returns nothing to Java, unlike IGetNextBitmapForReflow, so any result has to reach the
	 * caller through some path other than this return value.
	 */
	native void IGetNextBitmapForMobileView(int iMode);
	native void IGetRulerbarPgInfo (EV.RULERBAR_PAGE_INFO RulerbarInfo);
	native boolean IGetRulerbarPageVertical (EV.RULERBAR_VERTICAL info);
	native void IGetRulerbarImage(int width, int height);

	native void IGetScrollInfo_Editor(EV.SCROLLINFO_EDITOR EditorInfo);
    native boolean IIsDrawingObjectMode();

	@Deprecated
	native int IGetPPTLayoutPageElement();
	 
	native boolean IGetSlideTitle(int slideIndex, EV.SLIDE_CUSTOM_SHOW_INFO info); 
	native void IGetTextToSpeachString(int iIndex);
	native void IGetNextCommentText();
	native void IGetPrevCommentText();
	native boolean IGetTableInfo(EV.TABLE_INFO info);
	 
	native boolean IGetReviewerInfo(int reviewer_id, EV.WORD_REVIEWER_INFO info);
	 
	@Deprecated
	native boolean IGetPPTManagerScreenSize(int nNoteOptionZoom, int nThumbZoom, EV.MANAGER_PPT_SIZE size);
	@Deprecated
    native void IGetPageToBitmap(int page, int width, int height);
	 
	native void IGetWordCellLinePreview(EV.WORD_CELL_LINE_PREVIEW info);

	native int IGetTotalReviewerNameCount();
	 
	@Deprecated
	native boolean IGetTextboxLinkState();
	 
	@Deprecated
	native int IGetThemeCount();
	 
	native String IGetReadingString(); 
	 
	native String IGetSeparateMarkString_Editor();
	 
	@Deprecated
	native void IGetSpuitColor(int pt_x, int pt_y, int boxSize);
	 
	native boolean IIsNeedToEndEditAtChangeSheet();
	 
	/**
	 * The point count travels separately from the array's length. Each short slot holds only
	 * -32768 to 32767, so coordinates outside that range cannot be stored in it. The same limit
	 * applies to the short arrays passed to IGetObjectMarkRectInfo and IGetTextMarkRectInfo.
	 */
	native int IGetPolygonAnnotInfo(short[] polygonpoint, int pointCount);
	 
	native int IGetPrintCellComments(int mode);
	 
	native boolean IHasDocComments();
	 
	native boolean IHasCurSheetComments();
	 
	@Deprecated
	native void IGetTouchInfo(EV.TOUCH_INFO info);
	 
	@Deprecated
	native int IGetSlideFirstPageNum();
	 
	@Deprecated
	native void IGetPictureCompressionInfo(EV.SHAPE_PICTURE_COMPRESSION info);
	 
	native byte[] IGetSecretKey(int length);
	 
	native int IGetTrackChangeInfoFromDoc();
	 
	@Deprecated
	native String[] IGetSheetHeaderCellText(int row, boolean bHeader, boolean bRight);
	@Deprecated
	native int IGetSheetFormatCodeCount(); 
	@Deprecated
	native String[] IGetSheetFormatCodeList();
	 
	native void IGetParaString(int paraID);
	native boolean IGetParaAttInfo(EV.PARAATT_INFO info);
	@Deprecated
	native boolean IGetParaTabInfo(EV.PARATAB_INFO info);
	@Deprecated
	native boolean IGetParaAsianInfo(EV.PARAASIAN_INFO info);
	/**
	write protection Infomation
	*/
	native void IGetSheetProtection(EV.SHEET_PROTECT_OPTION option);
	native boolean IGetSheetPivotFieldListInfo();

	native void IGetSheetHyperLinkInfo(EV.HYPER_LINK_EDITOR linkinfo);	
	
	/******************************************/
	/* Conditional Format manager             */
	/******************************************/
	native void IGetSheetEditCF(EV.SHEET_EDIT_CFS_INFO sEditCF );	
	  

	native int IGetSheetModification(int changecount); //Modifying Rows and Columns (Insert / Delete)

	native int IGetSheetMultiSelectionCount();
	/**
	 * This list and the count from IGetSheetMultiSelectionCount come from two separate native
	 * calls. Index with the returned array's own length rather than the count. Be ready for null,
	 * since any object returned through JNI can be null.
	 */
	native Rect[] IGetSheetMultiSelectionList();

	native int IGetSheetCount();
	native void IGetSheetScrollInfo_Editor(EV.SHEET_SCROLLINFO_EDITOR EditorInfo);	//get new status of sheet by scrolling
    native void IGetSheetInfo(EV.SHEET_INFO sheetInfo, int dwSheetOut);
	native int IGetSheetDefaultCustomFormatCodeCount();	//custom cell format
    native String[] IGetSheetCustomFormatCodeList();
	native int IGetSheetCustomFormatCodeCount();
    native String[] IGetSheetNameList(boolean bNeedCellProtectionInfo, boolean bSetEditCellList);
	
	native String IGetVideoPath(boolean isRelativePath);
	/**
	 * The same applies here: the Rect argument is a reference the native side can write to.
	 */
	native void IGetVideoRect(Rect rect);
	
	native void IGuiPPTSlideShowPracticeModeType(EV.PPTSLIDE_SHOW_PRACTICE_MODE_TYPE animateinfo); 
	native void IGetPageColor(EV.SHAPE_FILL shapefill,EV.SHAPE_PICTURE_CORRECTION picture_correction);
	
	native String IGetSheetNextCellReadingString(boolean isFirst);
	
	
	native String IGetSheetCellReadingString(String cell);
	native int IGetRefNoteStatus();
	native void IGetScreenPos(EV.SCREEN_INFO ss);	
	
	native void IGetSectionInfo(EV.SECTION_INFO info); 
	native void IGetPaperColumnWidth(EV.COLUMN_WIDTH info);   
	
	native String IGetSuggestedChartsheetName();
	
	   native void IInfraPenAllErase(int type, boolean viewerMode);
	
	   native String IGetTouchString(int lParam, int wParam);
	   
	   native int IIsLastSlideShow(boolean bShowAfter);
	
		native String[] IGetPreviewTextWizard(String text);
		native int IGetPreviewTextWizardCodePage(String text);
		
		native int IGetTopUndoDataInfo();
	    native int IGetTopRedoDataInfo();
	    
	    native byte[] IGetMFileData(String mUrlPara);
	    
	    /*******************************************
		 *  TrackChanges
		 *********************************************/
		native boolean IIsLockTrackChanges();
		native void IGetTrackChangesModeInfo(EV.WORD_CHANGES_TRACK_MODE tcMODEinfo);
		native int IGetTrackMarkupShowState(int tool_id);

		native int IGetTextWrapType();
	    @Deprecated
	    native boolean IGetTextWrapTypeWithDistanceFromText(EV.TEXT_WRAP textWrap);
	    
	    native int IIsPenDataForSlideShow(int optionType);
	    native int IIsPenDataForFreeDraw();

	@Deprecated
	native boolean[] IGetMakeSelectionDefinedNameCheck();
	native String IGetMarkString();
	native int IGetMarkStringLength();
	native void IGetMasterSlideImage(int masterIndex, int layoutIndex);
	@Deprecated
	native int IGetMemoAuthorCount();
	@Deprecated
	native String IGetMemoAuthorList(int index);
	native Rect IGetMemoFrameRect(boolean bScreen);
	native int[] IGetMemoIDArray();
	native Rect[] IGetMemoTextRectInfo(boolean bScreen);
	/**
	 * count is passed next to the array rather than taken from points.length, so the caller keeps
	 * the two consistent. points has to be allocated large enough before the call.
	 */
	native void IGetMultiSelectPointInfo(int count, int[] points);
	/**
	 * Unlike IGetMultiSelectPointInfo, this form returns the array instead of filling one the
	 * caller allocated, so its length is decided by the native side and may be zero or null.
	 */
	native EV.POINT_INFO[] IGetMultiSelectPointInfoEx();
	@Deprecated
	native String IGetOLEFramePath(int x, int y);
	@Deprecated
	native int IGetObjectCount();
	@Deprecated
	native void IGetObjectList(EV.OBJECT_LISTS[] objectLists);
	native void IGetObjectMarkRectInfo(short[] rectInfo, int count);
	@Deprecated
	native boolean IGetObjectPointInfo(int x, int y, int[] pointInfo);
	native boolean IGetObjectSelectionMode();
	native int IGetObjectType(int x, int y);
	native void IGetOutlineGroupInfo(EV.SHEET_OUTLINE_GRP_RENDERING_FULL_LINE rowFullLine,
			EV.SHEET_OUTLINE_GRP_RENDERING_FULL_LINE colFullLine, EV.SHEET_OUTLINE_GRP_RENDERING_DOT rowDot,
			EV.SHEET_OUTLINE_GRP_RENDERING_DOT colDot);
	native int IGetPDFAnnotCountForSlide(int slideIndex);
	native void IGetPDFAnnotationCount();
	@Deprecated
	native boolean IGetPPTChartBorder(int chartIndex);
	@Deprecated
	native boolean IGetPPTCurrentLayoutPageBGHide();
	@Deprecated
	native int IGetPPTFooter(boolean bNote, boolean bApplyAll, EV.SLIDE_FOOTER footer);
	@Deprecated
	native int IGetPPTHandoutInfo(int handoutType);
	native int[] IGetPPTInfoCurrentPageOfMasterPage(int pageIndex);
	native int IGetPPTLayoutCount(int masterIndex);
	native int IGetPPTLayoutPageInfo(int masterIndex, int layoutIndex, int width, int height);
	native int IGetPPTMasterCount();
	native String IGetPPTMasterLayoutName(int masterIndex, int layoutIndex);
	native int IGetPPTMasterPageElement();
	native int IGetPPTMasterPageInfo(int masterIndex, int width, int height);
	native boolean IGetPPTNoteEvent(int pageIndex);
	native boolean IGetPPTScrollInfo_Editor(EV.PPT_SCROLLINFO_EDITOR EditorInfo);
	@Deprecated
	native int IGetPageDisplayCount();
	native void IGetPageDisplayInfo(EV.PAGE_DISPLAY_INFO[] displayInfo);
	native void IGetPageThumbnail(int startPage, int endPage, int width, int height, String strPath, boolean bRefresh);
	native void IGetPagelayoutThumbnail(EV.PAPER_LAYOUT_THUMBNAIL thumbnail);
	native void IGetPaperInfo(EV.PAPER_INFO papInfo);
	native int[] IGetPaperLayoutApplyTo(int layoutType, int applyTo);
	native void IGetPaperSize(int presetIndex, EV.PAPER_LAYOUT_PRESET preset);
	native int IGetPathAnimationTargetFrameID(int animationIndex);
	native int IGetPenType();
	@Deprecated
	native void IGetPgnumFormat(EV.PGNUM_FORMAT_INFO info);
	@Deprecated
	native boolean IGetPossibleAddToPrintArea();
	@Deprecated
	native int IGetPptTextBoxColumn(EV.PPTTEXT_BOX_COLUMN column);
	@Deprecated
	native int IGetPreviewStyle(int styleIndex, int width, int height, boolean bSelected);
	native void IGetProperties(EV.PROPERTIES properties);
	@Deprecated
	native void IGetRefNote(int noteType, EV.REF_NOTE refNote);
	native String IGetRefNoteNum(int noteType, int numberFormat);
	native boolean IGetRelativeEnable();
	@Deprecated
	native int IGetRulerFlag();
	native int IGetSectionDocumentInfo();
	/**
	 * Same as IGetNextBitmapForReflow: the Bitmap may be null, and it keeps its pixel memory until
	 * it is recycled or collected.
	 */
	native Bitmap IGetSelectedFrameBitmap();
	@Deprecated
	native String IGetSelectionAbsoluteRange(boolean bAbsolute);
	@Deprecated
	native String IGetSelectionRange();
	native void IGetShape3DFormatInfo(EV.SHAPE_3D_FORMAT info);
	native void IGetShape3DRotationInfo(EV.SHAPE_3D_ROTATION info);
	native void IGetShapeArtisticEffectInfo(EV.SHAPE_ARTISTIC_EFFECT info);
	@Deprecated
	native void IGetShapeCroppingInfo(EV.SHAPE_CROPPING info);
	@Deprecated
	native void IGetShapeEditInfo(EV.SHAPE_EDIT info);
	@Deprecated
	native void IGetShapeEffect(EV.SHAPE_EFFECT info);
	native void IGetShapeFillInfo(EV.SHAPE_FILL info);
	native void IGetShapeGlowInfo(EV.SHAPE_GLOW info);
	native void IGetShapeLineColorInfo(EV.SHAPE_LINE_COLOR info);
	native void IGetShapeLineStyleInfo(EV.SHAPE_LINE_STYLE info);
	native void IGetShapeLocationInfo(int x, int y, EV.SHAPE_LOCATION info);
	native void IGetShapePictureColorInfo(EV.SHAPE_PICTURE_COLOR info);
	native void IGetShapePictureCorrectionInfo(EV.SHAPE_PICTURE_CORRECTION info);
	native void IGetShapeQuickStyleInfo(int styleIndex, EV.SHAPE_QUICK_STYLE info);
	native void IGetShapeReflectionInfo(EV.SHAPE_REFLECTION info);
	native void IGetShapeShadowInfo(EV.SHAPE_SHADOW info);
	native void IGetShapeSizeInfo(EV.SHAPE_SIZE info);
	native void IGetShapeSoftEdgeInfo(EV.SHAPE_SOFTEDGE info);
	native int IGetShapeStyleNum();
	native void IGetShapeTextBoxInfo(EV.SHAPE_TEXTBOX info);
	native int IGetSheetClipboardInfo(EV.SHEET_CLIPBOARD_INFO info);
	native int IGetSheetDateFormatCodeCount(int category, int locale);
	native String[] IGetSheetDateFormatCodeList(int category, int locale);
	native EV.SHEET_TEXT_DELIMITER_STATE_LOCATION[] IGetSheetDelimiterLocation(EV.SHEET_TEXT_DELIMITER_STATE state);
	native Rect IGetSheetEditingCellRect();
	native Rect IGetSheetEditingChartElementRect();
	@Deprecated
	native int IGetSheetEditorMode();
	native boolean IGetSheetHyperLinkInfoAtPos(int x, int y, EV.HYPER_LINK_EDITOR linkinfo);
	native int IGetSheetPivotDataFieldFunc(int fieldIndex);
	native boolean IGetSheetPivotRCFilterInfo(boolean bRow, int fieldIndex);
	native String IGetSheetSheetRangeInputInitialValue(int inputType);
	native int IGetSheetTextboxRectInfo(int[] rectInfo);
	native int IGetSheetTimeFormatCodeCount(int locale);
	native String[] IGetSheetTimeFormatCodeList(int locale);
	native void IGetSheetWorkbookProtection(EV.WORK_BOOK_PROTECTION protection);
	native int IGetSlideAnimation(int slideIndex, int animationIndex, EV.ANIMATION_INFO info);
	native int IGetSlideAnimationList_Count();
	/**
	 * android.graphics.Rect is mutable and is passed by reference, so native code can write to
	 * this instance. Pass a fresh Rect if the caller's own rectangle must stay unchanged.
	 */
	native void IGetSlideAreaForSlideShow(Rect rect);
	@Deprecated
	native int IGetSlideCustomShow(int showIndex, EV.SLIDE_CUSTOM_SHOW_INFO info);
	@Deprecated
	native int IGetSlideCustomShowCount();
	@Deprecated
	native int IGetSlideDistinctFontCount();
	@Deprecated
	native String[] IGetSlideDistinctFontNames();
	native int IGetSlideFrameAnimation_Count();
	native int IGetSlideFrmaeAnimation_Index(int animationIndex);
	@Deprecated
	native int IGetSlideLastViewMode();
	native int IGetSlideLayout(int slideIndex);
	native String IGetSlideNoteString(int slideIndex);
	@Deprecated
	native String IGetSlideOutlineString(int slideIndex);
	@Deprecated
	native int IGetSlideSection(int sectionIndex, EV.SLIDE_SECTION section);
	native int IGetSlideSectionInfo(int sectionIndex, EV.SLIDE_SECTION section);
	native int IGetSlideSectionSize();
	native void IGetSlideShowEffect(int slideIndex, EV.SLIDE_TRANSITION_INFO info);
	native int IGetSlideShowPlay(int slideIndex, int mode);
	native void IGetSlideShowSetting(EV.SLIDE_SHOW_SETTING setting);
	native String IGetSlideShowVideoInfo(int x, int y, Rect rect, EV.MEDIA_INFO mediaInfo, boolean isRelativePath);
	native int IGetSlideVideoInfo(int x, int y, boolean bScreen);
	native int IGetSortKeyInfoCount();
	native int IGetSortRange(EV.RANGE range, int sortOption);
	native int IGetSpellPos(int startX, int startY, int endX, int endY, int width, int height);
	native int[] IGetStartPosOnScreenForReflow();
	@Deprecated
	native String IGetStrPrintAreaSelection();
	native int IGetStyleTypeIndex();
	native void IGetSummaryData(EV.SUMMARY_DATA summary);
	native int IGetSystemFontCount();
	native EV.FONT_LIST[] IGetSystemFontNames();
	native boolean IGetTableAtt(EV.TABLE_ATT info);
	native int IGetTableCntInSelection();
	native void IGetTableGuides(EV.TABLE_GUIDES guides);
	native void IGetTablePos(EV.WORD_TABLE_POS pos);
	native void IGetTableStyleInfo(EV.TABLE_STYLE_INFO info);
	native boolean IGetTempDocModified_Editor();
	native int IGetTempDocModified_PDF();
	@Deprecated
	native void IGetTextBorderLine(EV.TEXT_BORDER_LINE_INFO info);
	native void IGetTextEffectInfo(int effectType, EV.TEXT_EFFECT_DATA data);
	native boolean IGetTextFlowInfo(EV.TEXT_FLOW textFlow);
	native String IGetTextForSlideTTS(int slideIndex);
	native int IGetTextMarkRectInfo(short[] rectInfo, int count);
	native boolean IGetTextWrapEvent(EV.TEXT_WRAP textWrap);
	@Deprecated
	native int IGetThemeBgStyleId();
	@Deprecated
	native boolean IGetThemeColorScheme(EV.THEMECOLOR_SCHEME scheme);
	@Deprecated
	native void IGetThemeColorSet(EV.THEMECOLOR_SCHEME scheme, int schemeIndex);
	native int[] IGetThemeColors();
	@Deprecated
	native void IGetThemeData(EV.THEME_DATA data);
	native int IGetThemeFormat();
	native int IGetThemePaletteIndexColor(int paletteIndex);
	@Deprecated
	native void IGetTouchInfoEX(EV.TOUCH_INFO info);
	native int IGetUseFontCount();
	native String[] IGetUseFontNames();
	native void IGetVideoFilePathAndFrame(int videoIndex);
	native int IGetViewOption();
	native int IGetViewTogetherMode();
	native boolean IGetWatermark(EV.WATERMARK watermark);
	native boolean IGetWordBorder(int borderType, EV.WORDBORDER border);
	native boolean IGetWordCountStatistics(boolean bSelection, EV.WORD_COUNT_STATISTICS statistics);
	native boolean IGetWordDropCap(EV.DROPCAPINFO info);
	native void IGetWordShadingInfo(int shadingType, EV.WORD_SHADING_INFO info);
	native String IGetWrongSpell(int x, int y);
	native void IGotoAnnotation(int pageNum, int annotType, int annotIndex, int layer, float left, float top, float right, float bottom, boolean bSelect);
	native void IGotoPDFBookmark(long handle);
	native void IHIDAction(int action, int keyCode, int x, int y, int modifier, int repeatCount, boolean bShift);
	native int IHWPTablePasteOption(int pasteOption, int tableOption, String strPath);
	native boolean IHasCopiedFormData();
	native boolean IHasPDFAnnots();
	@Deprecated
	native boolean IHasPDFAnnotsForPage(int pageNum);
	native boolean IHasPDFText();
	native boolean IHasWordFooterLabel();
	native boolean IHasWordHeaderLabel();
	@Deprecated
	native void IHyperLink(int type, int x, int y);
	@Deprecated
	native void IHyperLinkEnd();
	native void IImageInsert(String strImagePath, Bitmap bitmap, int width, int height, boolean bReplace, boolean bKeepRatio, int x, int y, boolean bPaste,
			String strName);
	@Deprecated
	native void IIncDecFontSize(int step);
	native void IIndentation(int indentType);
	/**
	 * The value comes back as a 64-bit long. Keep it in a long field: passing it through an int
	 * drops the upper 32 bits and hands a different value back to native code later.
	 */
	native long IInitInterfaceHandle();
	native boolean IInitLineFeedForLowVision();
	native void IInitialize(int width, int height, int screenWidth, int screenHeight, int dpi, int mode, int option, int locale);
	native void IInputChar(int charCode);
	@Deprecated
	native void IInsertCaption(String strLabel, String strCaption, boolean bAbove, boolean bExcludeLabel, int numberFormat);
	native int IInsertChartSheet(EV.SHEET_CHARTSHEET chartSheet);
	native int IInsertMasterPlaceholder(int placeholderType);
	native void IInsertShape(int shapeType, int shapeSubType);
	native void IInsertShapeStyle(int shapeType, int styleIndex, String strText, int option);
	@Deprecated
	native void IInsertSmartArt(EV.SMARTART_INFO info);
	@Deprecated
	native void IInsertSmartArtChild();
	native void IInsertString(String text, int insertType, int option);
	native void IInsertTable(String strStyle, boolean bAutoFit, int tableType);
	native void IInsertTableRowCol(int insertType, int count);
	native void IInsertTemplateMath(int category, int templateIndex);
	native void IInsertTextBox(boolean bVertical, boolean bCenter);
	@Deprecated
	native void IInsertWordArt(int styleIndex, String text);
	native boolean IIsActionButton();
	native boolean IIsAllCommentsDisplayed();
	native boolean IIsCanInsertDropCapAtCaretPos();
	native boolean IIsChartsheet();
	native boolean IIsCommentBoxDrawing();
	native boolean IIsComplexColumn();
	@Deprecated
	native boolean IIsContainSmartArt();
	native int IIsContinuePageView_Editor();
	@Deprecated
	native boolean IIsEnableReGroup();
	@Deprecated
	native boolean IIsEnableResetPageBG();
	@Deprecated
	native boolean IIsEnableResetThemeBgStyle();
	native int IIsEnableScreenCapture();
	@Deprecated
	native boolean IIsExistAutoTOC();
	@Deprecated
	native boolean IIsExistComment();
	native boolean IIsExtractPDFEmbeddedFiles(String strPath);
	@Deprecated
	native boolean IIsHanEngConv();
	native int IIsInsertBookmark_Editor();
	native int IIsItalicAttr();
	native boolean IIsMasterLayoutPageModified(int masterIndex, int layoutIndex);
	native boolean IIsNextEffect();
	native boolean IIsNoMarginView();
	native boolean IIsNoneEffect(int slideIndex, int effectType);
	native boolean IIsOutlineMode();
	native boolean IIsPDFAddnoteAble();
	@Deprecated
	native boolean IIsPDFCopyAble();
	native boolean IIsPDFPrintAble();
	native boolean IIsPDFSaveAble();
	native boolean IIsPPTMasterMode();
	    
}
