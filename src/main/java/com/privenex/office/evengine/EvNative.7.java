package com.privenex.office.evengine;

import android.content.Context;
import android.graphics.Bitmap;
import java.nio.ByteBuffer;

/**
 * Native bridge methods for the I-prefixed engine calls, covering sheet, slide,
 * PDF, low-vision and preview operations.
 */
public class EvNative implements E.EV_GUI_EVENT
{
	// ----------------------------------------------------------------------------------------------
	// Native engine calls
	// ----------------------------------------------------------------------------------------------								
	
	native void ISetSheetFunctionManagerEnabled(boolean bEnabled);	
	//sheet header resize select range
	native void ISetSheetHeaderResizeSelectRange(int nStartRow, int nStartCol, int nEndRow, int nEndCol);
	/**
	 * Every method in this class is native and package-private, so only code in
	 * com.privenex.office.evengine can call it. JNI binds each one by its method name and
	 * parameter types. Renaming a method or changing a parameter type makes the call fail with
	 * UnsatisfiedLinkError until the native side matches. A call made before the native library is
	 * loaded fails the same way.
	 */
	native boolean IIsSheetBackgroundImage();
	 
	native void ISetSheetCommentDisplay();
	
	native void ISetSheetAllCommentDisplay();
	
	native void ISetSheetIndicatorDraw(boolean bDrawIndicator);
	
	native void ISetSheetAutoFilterButtonRelease();
	
	native void ISetSheetPivotTableFilterDataList(long lObjectHandle, int nFieldindex, int nStartIndex, EV.PIVOT_TABLE_FILTER_DATA_LIST_INFO sPivotTableFilterDataListInfo);
	
	/** Auto filter button configuration.*/
	native void ISetAutofilterButtonConfiguration(String sAutoFilterSheetName, String sAutoFilterButtonRange);
	native void ISetAutofilterButtonConfigurationEx(String[] nArrayConfiguration);
	
	native void ISetHyperLinkInfo(EV.HYPER_LINK_EDITOR sHyperLinkInfo);		
	
	native void ISetSheetHyperLinkInfo(EV.HYPER_LINK_EDITOR sHyperLinkInfo);	
	 	
	native void ISetSheetEditCF(EV.SHEET_EDIT_CFS_INFO sSheetCFSInfo);
	
	/** Multi select shapes. */
	native void ISetMultiSelect(int nMode);
	
	/** Multi shapes align. */
	native void ISetMultiObjectAlign(int nAlign, int nIsDistribute);
	
	native int ISetSheetOutlineGroup(int x, int y);
	
	native void ISetSheetPrintGridLine(boolean bShowPrintGridLine);
	
	native void ISetSheetPrintHeadings(boolean bShowPrintHeading);
	
	native void ISetSheetPrintAlignment(boolean bNumber, boolean bHeaderFooter);
	
	/**
	 * nCount is passed apart from nAuthorId, and nothing on the Java side checks it against
	 * nAuthorId.length.
	 */
	native boolean ISetReviewerShowState(int[] nAuthorId, int nCount);
	
	native void ISetRevisionState(int nState, int nMode);

	native void ISetGestureEvent(EV.GESTURE_EVENT sGestureEvent);
	
	native boolean ISetSelectedIndexAnimation(EV.PPTSELECTED_INDEX pptSelectedIdx);
	
	native void ISetSheetWorkbookProtection(EV.WORK_BOOK_PROTECTION sWorkbookProtection);
	
	native void ISetSheetScreenFirstSelection();
	
	native void ISetMemoView(int nMemoIndex, int nCurrentTab, int nScrollYPos);
	
	native void ISetMemoIconSize(int eMemoSizeType);
	
	native void ISetPPTSlideGLSync(boolean bSlideGLSync);
	
	@Deprecated native void ISetPPTChartShowHideData(boolean bShowHiddenData);
	
	native void ISetInsertPlaceHolderType(int nId, int nLeft, int nTop, int nRight, int nBottom); 
		
	@Deprecated native int ISetRulerFlag(boolean bRuler); 
	native int ISetGuideLineColor(int nLineIndex);
	native int ISetMasterPaperLayout(int nLayoutType);
	
	native void ISetDrawCellLineProperty(int sr, int sc, int er, int ec, boolean bBold);
	native void ISetGridGuides(boolean bShowGrids, boolean bShowGuides, int nGuideNum);
	native int IRemoveGuideLine();

	/**
	 *  Modify PDF Annotation API
	 */
	native void IModifyPDFAnnotation(EV.PDF_ANNOT_ITEM sAnnot);	
	
	/**
	 *  Remove Annotation API
	 */
	native void IRemoveAllAnnotation();
	/**
	 * Annotation handles are Java longs, so a 64-bit value passes whole. Narrowing one to int
	 * would drop the upper 32 bits.
	 */
	native void IRemovePDFAnnotation(long hAnnot);	
	native void IRemoveAllPDFAnnotationForSlide(int nSlideIndex);
	native void IPDFApplySlideAnnot();
	
	/**
	 *  Mark, Bookmark API
	 */	
	@Deprecated native void ISetBookmarkLabel(EV.BOOKMARK_LABEL sLabel, int nLabel);	
	native void ISetPDFSelectionRange(int nPageNum, int nFPos, int nLPos);
	@Deprecated native void IRemoveBookMark(String sName);
	@Deprecated native void IRemoveAllBookMark();
	
	/** PDF Color Setting */
	native boolean ISetPDFBgColor(int nColor);
	native long IPDFBmkCmd(int nCmd, long hParent, EV.PDF_BOOKMARK_LIST_ITEM pdfItem, long hBefore);
	native void IRemovePDFA();
	@Deprecated native void ISetPDFOnlyViewMode(int bView);
	native int ISetListWidgetIdx(long hWidget, int nidx, int nFormType);
	/** LowVision */
	native void ISetLowVisionColorMode(int nFgColor, int nBgColor);
	native void IReleaseLowVisionColorMode();
	native int ISetLowVisionBookMark(EV.LOWVISIONBOOKMARK_INFO sLVBookMark);
	native void ILowVisionMoveFrameToIndex(int nBkamrkIndex);
	native int ILowVisionMoveFrame(int nBkamrkIndex);
	native int ILowVisionMoveCaretToIndex(int x, int y, int dWordSelect);
	native boolean ILowVisionLastPositionOperate(int nDirection);
	native void ILowVisionDeleteEmptyLine(boolean bConfirm);
	/**
	 * A native method returning String may return null, so callers cannot assume a string comes
	 * back. The same applies to ILowVisionGetMarkString.
	 */
	native String ILowVisionGetCaretString(int nType);
	native String ILowVisionGetMarkString(int nType);
	native int ILowVisionMoveCaret(int nType, boolean bByWord, int nExecuteCount);
	native boolean ILineFeedForLowVision(int nType);
	
	@Deprecated native void ISetEncloseCharInfo(EV.ENCLOSE_CHAR_INFO sEncloseCharInfo);
	
	/**
	 * Master layout editing and slide notes.
	 */	
	native int IMasterLayoutBGHide(boolean bHide);
	native void ISetMasterLayoutMode();
	native void ISetMasterLayoutFunc(int nFuncType, int nFuncArg, String sInputText, boolean bInput, boolean bTitle);
	native int ISetPPTNoteEvent(int nIndex, boolean bNote, String sNoteText);

	/*------------------------------------------------------------------------------*/
	
	/** Encryption */
	native void ISetDocumentPassword(byte[] szPass, byte[] szModifyPass, boolean need_check);
	
	/** TextToSpeach Locale Setting */
	@Deprecated native boolean IIsSupportTextToSpeach(int nLocale);
	
	native void ISetPDFWidgetOnOff(boolean bWidget);
	native int ISetFontPreview(EV.FONT_INFO fontinfo);
	native int ILoadThumbnailPreview(EV.THUMBNAIL_DATA thumbinfo);
	
	@Deprecated native boolean IResetPageBg();
	@Deprecated native void IResetThemeBgStyle();
	
	@Deprecated native void ISetModeStatus(int nType);
	
	/** FitText */
	@Deprecated native void ISetFitText(EV.FIT_TEXT_DATA fittextdata);
	
	@Deprecated native void ISetFrameBwMode(int nBWMode);
	
	/** Page Color Setting */	
	native void ISetPageColor(EV.SHAPE_FILL sFill, EV.SHAPE_PICTURE_CORRECTION sCorrect, boolean bDrawLine);
	
	/**
	 * sampleNum is passed apart from the four coordinate arrays, and nothing on the Java side
	 * checks it against their lengths or checks that the arrays match each other.
	 */
	native void ISetPenPosition(int[] px, int[] py, int[] prevx, int[] prevy, int sampleNum);
	
	/** Field */
	@Deprecated native void ISetFieldTime(int nLangType, boolean bDate, int nInputType);
	@Deprecated native void ISetFieldNumpage(int nLangType, int nInputType);
	
	/** PowerPoint */
	@Deprecated native void ISetPPTPaperInfo(int nWidth, int nHeight, int nZoomX, int nZoomY, int bApplyText);
	@Deprecated native void ISetPPTChartEffect(int nType);
	@Deprecated native void ISetParaTab(EV.PARATAB_INFO paraTab);
	
	native void ISetPrintWaterMarkForView(boolean bShowWaterMark, String sMessage);
	
	/** Set the selected paragraph's asian typography information. */	
	@Deprecated native void ISetParaAsianInfo(EV.PARAASIAN_INFO paraAsian);
	
	/**
	 * nPageNo is a short, so page numbers above 32767 cannot be passed as they are. Casting 40000
	 * to short gives -25536.
	 */
	native void ISetRefNote(int nH, int nV, int nWidth, int nHeight, short nPageNo);
	
	native void ISetSheetRowColInterAction(boolean bshowrowcol);
	
	native void ISetCommentDrawing(boolean draw);
	native void ISetCommentBoxDrawing(boolean bDrawCommentBox);

	native void ISetPenTransparency(int nTrans);	
		
	@Deprecated native void ISetEditProhibit(boolean bflag);
	
	native void ISetClearAllPen();		

	/**
	 * The handles go in as a long[] array. bMakeList is an int rather than a boolean, unlike most
	 * flags in this class.
	 */
	native void IRemovePDFAnnotations(long[] hAnnot, int bMakeList);
	/**
	 * The value returned here is a long, and IReadMFile and ISeekMFile take their hMFile as a
	 * long. Storing it in an int would lose the upper 32 bits.
	 */
	native long IOpenMFile(String szOpenFilePath, String szPassWord);
	native int IReadMFile(long hMFile, byte[] pBuffer);
	native int ISeekMFile(long hMFile, int nOffset, int nFrom);
	native void IRemoveMFile(String sFileName);
	native void ISaveMFile(String sFileName, boolean bForce);
	native void IReleaseMFileManager();
	@Deprecated native void ILoadCustomizeColorThumbnailPreview(EV.CUSTOM_THEME_COLOR_THUMBNAIL ExportThumbnailData);

	native void ISetPrintEx(EV.PRINT_INFO sPrintInfo);
	
	native int ISetShowSlideGuide(boolean bGuideLine, boolean bInDrawShape);
	
	native int ISetExportPdfResolution(int nResolution);
	
	/** for reading highlight */
	native void ISetReadingHighlight(EV.SEEK_LIST seekList);
	
	native void ISetLineSpace(int dSpace);
	
	native int ISetSheetClipBoardClear();

	// search feature
	native void ISearchStart(String pszSrcText, boolean bMachCase, boolean bWholeWord, boolean bRegular, boolean bForward, boolean bUpperLower, int iStartCol, int iStartRow, int iRestartCol);
	native void ISearchStop();
	/**
	 * The match and direction flags here are ints, whereas ISearchStart takes them as booleans, so
	 * callers must convert their flags before this call.
	 */
	native void ISetReplace(String pszReplace, int nDspStartRow, int nDspStatCol, int nDspEndRow, String pszDspText, int bMachCase, int bWholeWord, int bRegular, int bForward);
	native void IReplaceWrongSpell(String pWrongText, String newText);
	
	/* Cell selection properties */
	native void ISetCellProperty(EV.CELL_PROPERTY_EX cell_property);
	
	native void ISetCollaborationMode(int nCollaborationEnable, String sUserId, String sUserName, String sAvatarURL, int nPort, int nTimeOut);
	
	native void ISendCollaborationCmd(String pOut);
	
	native void IRequestRecievedCollaborationCallback(int nPort);
	
	native void ISetCollaborationCoworkersInfoList(EV.COLLABORATION_COWORKER[] pCoworkerInfo);
	
	native void IMoveToClientLocation(String id);
	
	native void ISelectAnimationMode(boolean bSelectMode);
	
	native void ISetForceDocumentModified(boolean bModified);
	
	/**
	 * Unlike the Encryption setter above it, which takes byte arrays, these passwords are Strings.
	 * A String cannot be overwritten by the caller after the call.
	 */
	native int ISetPDFPassWord(String szPwd, String szOwnerPwd, int nKeyLen, int nCipherType, int nPermision);
	
	native int ISetPDFRotate(int nRotate);	
	
	native void ISetPenSize(int nSize);
	
	@Deprecated native int ISetBlockByParaIndex(int nStartPara, int nStartPos, int nEndPara, int nEndPos);
	
	native boolean IIsWaitingStatus();
	
	native boolean IIsWaiting();
	
	native boolean IIsSheetShowFormula();
	
	native boolean IIsSheetRTLDirection();
	
	@Deprecated native int ISetMouseHoveringPosition(int nParagraph, int nViewX, int nViewY, boolean bMouseHover);
	
	native boolean IReplaceDRMfile(String sSrcPath, String sDownPath, String sUri, String sDocId);
	
	native void ISetLocale(int cachLocale);
	
	native boolean IIsSheetEditingChartElement();
	
	native int ISetResetUndoData();
	native void ISetDocumentOpenMode(int nPenMode);
	native void ISetPageMode(int nSlideNumber);

	native void ISetPathAnimationHide(boolean bHide, int nSlideIdx);
	/**
	 * The two gradient colors are longs while nBackColor is an int. An ARGB value such as
	 * 0xFF000000 is 4278190080 as a long but -16777216 as an int. Widening a negative int color by
	 * plain assignment keeps the sign, giving 0xFFFFFFFFFF000000; masking with 0xFFFFFFFFL gives
	 * 4278190080.
	 */
	native void ISetCompBackColor(int nLeft, int nTop, int nBottom, int nRight, long nStartColor, long nEndColor, int nShadingDirection, int nColorLinearPathAngle, int nBackColor);
	native int ISetDataValidation(EV.SHEET_DATAVALIDATION_INFO sDataValueInfo);
	native void ISetColumn(int nSheetNum, int sIndex, boolean bSelect, boolean bAutoFit, int[] nSize, int[] nFlag);
	native void ISetColors(int Red, int Green, int Blue);

	/**
	 * SetMobile View Mode 
	 */
	native void ISetMobileViewMode();

	/**
	 * SetMobile Print Mode 
	 */
	native void ISetPrintMode();

	native boolean ISetInterfaceHandle(long nInterfaceHandle);
	/**
	 * bitmap, like the Context in ISetAppInfo, is a local reference that stays valid only until
	 * this call returns.
	 */
	native void IMediaInsert(String path, Bitmap bitmap, int nPositionX, int nPositionY, boolean bLoop, String mimeType, boolean bNoAudio, boolean bAutoStart);

	/**
	 * Sets the heap size of this program.
	 */
	native void ISetHeapSize(int nHeapSize);

	/**
	 * Return external bitamp.
	 */
	native boolean IPDFGetExtBitmap(EV.TOUCH_INFO sTouchInfo);

	native void ISetPreviewTimerCB();

	/**
	 *  Pen API
	 */
	native void ISetInfraPenShow(int nPenMode, int bCrurrent);
	native void ISetInfraPenDrawMode(int nPenShow);
	native void ISetPenColor(int nRed, int nGreen, int nBlue);
	native void ISetPenMode(int nPenMode, boolean bSavePenMode);

	// ----------------------------------------------------------------------------------------------
	// Document state queries
	// ----------------------------------------------------------------------------------------------

	native boolean IIsPossibleSheetDeleteDuplicatedTableRow(int nRow);
	native boolean IIsPossibleToDeleteRow();
	native boolean IIsReadOnlyRecommendedDoc();
	native boolean IIsSheetEditingCell();
	native boolean IIsSheetEditingObject();
	native boolean IIsSheetHiddenCell(String sCellName);
	native boolean IIsSheetHidePivotFieldList();
	native boolean IIsSheetPivotDeferFieldEdit();
	native boolean IIsSheetPivotHasIntersectionWithSelection();
	@Deprecated native boolean IIsSheetShowGrid();
	@Deprecated native boolean IIsSheetShowHeader();
	@Deprecated native boolean IIsShowEditSymbolState();
	native boolean IIsShowSlideGuide();
	native int IIsSlideAnimation(int nSlideIndex);
	native boolean IIsSlideShow();
	native boolean IIsSlideShowing();
	native int IIsSlideVideo(int x, int y);
	native int IIsStartOfSentence_Editor();
	native boolean IIsTextEditableSmartArt();
	@Deprecated native boolean IIsUsedLayoutPage(int nMasterIndex, int nLayoutIndex);
	native boolean IIsWholeSheetSelected();
	native boolean IIsWordHeaderFooterEditable();

	// ----------------------------------------------------------------------------------------------
	// Document, file and view control
	// ----------------------------------------------------------------------------------------------

	native void ILoadDicEngine(String sDicPath, String sDicName, int nLocale);
	native void ILoadMFileData(String sFileName);
	native void IMakeDisplayInfoCommand();
	native boolean IMemoCommand(int nCmd, EV.MEMO_CMD_DATA sMemoData);
	native int IMergeTable();
	native void IModifyPDFTextWidgetAnnotation(String sText, int nIndex);
	native void IMovePage(int nFromPage, int nToPage);
	@Deprecated native void INewBullet(int nType, int nIndex, EV.FONT_ATT sFontAtt);
	native void INewDocument(EV.NEW_DOC sNewDoc);
	@Deprecated native void INewImageBullet(String sImagePath, Bitmap bitmap, int nIndex);
	@Deprecated native void INewMultiNumbering(EV.MULTILEVEL_INFO sMultiLevelInfo);
	@Deprecated native void INewNumbering(int nType, int nIndex, EV.FONT_ATT sFontAtt);
	@Deprecated native void INewPhotoAlbum(String sTitle, String sSubTitle, EV.PHOTO_ALBUM_PICTURE[] arrPictures, int nPictureCount, int nLayout);
	native void INoMarginView();
	native void INumberingSetValue(boolean bContinue, boolean bRestart, boolean bSetValue, int nValue);
	native void IOpen(EV.OPEN sOpen);
	native void IOpenEx(EV.OPEN_EX sOpenEx);
	native void IPDFMapRectToView(int nPage, int nLeft, int nTop, int nRight, int nBottom, int nRotate, int[] arrRect);
	native void IPDFMapRectToViewEX(long hAnnot, int[] arrRect);
	native void IPDFSaveAnnot();
	native void IPDFUpdateScreen();
	native boolean IPDFUpdated();
	native boolean IPageModified(int nPage);
	native void IParagraphAlign(int nAlign);
	native void IPivotScreen(int nMode, int nWidth, int nHeight);
	native void IPopupOffset(int nType, int x, int y, int nWidth, int nHeight);
	/**
	 * nType is a short, so an int argument needs an explicit (short) cast, which keeps only the
	 * low 16 bits without any warning. IRangeInputStartSetRange takes its nType the same way.
	 */
	native void IRangeInputStart(short nType);
	native void IRangeInputStartSetRange(short nType, String sRange);
	native void IRangeInputStop();
	native void IReDraw();
	native void IRedoUndo(int nType);
	native void IRemoveAllPDFAnnotation();
	@Deprecated native void IRemovePgnumField();
	native void IRepeatEvent();
	native void IReplaceString(String sText);
	native void IResizeTable(int nType, String sValue);
	native void IRotateFrame(int nAngle);
	@Deprecated native void IRotatePage(int nPage, int nAngle);
	@Deprecated native void ISPLRelForceLock();
	native void ISPLSetForceLock();
	@Deprecated native void ISaveAsImageFile(int nPage, int nWidth, int nHeight, String sFilePath, String sFileName);
	native void ISaveBookMark();
	native void ISaveDocument(EV.SAVE_EVENT sSaveEvent);
	@Deprecated native void ISaveThumbnailAt(int nPage, int nLeft, int nTop, int nWidth, int nHeight, String sFilePath, int nFormat);
	native void IScroll(int nType, int nOffset, int x, int y, int nParam);
	native void IScrollAndFitToWidth(int nType, int x, int y);
	@Deprecated native int ISeeetSetFitPageScale(int nWidthPages, int nHeightPages);
	native void ISeeetSetFitUserScale(int nScale);
	native void ISeekStart(int nSeekType, int nDirection, int nUnit, String sText, int nStartPage, int nStartPos, int nEndPage, int nEndPos, int nCount, int nOption);
	native void ISelectAll();
	native int ISeparateTable();

	// ----------------------------------------------------------------------------------------------
	// Property setters
	// ----------------------------------------------------------------------------------------------

	@Deprecated native void ISetAltText(String sTitle, String sDescription);
	native int ISetAnimationDelete(int nIndex);
	native int ISetAnimationMode(boolean bAnimationMode);
	native int ISetAnimationMove(int nFromIndex, int nToIndex);
	/**
	 * context arrives in native code as a JNI local reference that is valid only for the duration
	 * of this call. Keeping it after the call returns requires the native side to create a global
	 * reference.
	 */
	native void ISetAppInfo(Context context, boolean bTablet, int nDpi, int nOption);
	@Deprecated native boolean ISetAutoCorrection(EV.AUTO_CORRECTION_OPTION sAutoCorrection);
	@Deprecated native void ISetAutoText(EV.AUTO_TEXT_INFO[] arrAutoText);
	@Deprecated native int ISetBookClip(EV.BOOK_CLIP sBookClip);
	native void ISetBorder(EV.GUI_BORDER_EVENT sBorderEvent);
	@Deprecated native void ISetBwpDefaultFont(String sFontName);
	@Deprecated native void ISetCellFormatProtect(boolean bLocked, boolean bHidden);
	/**
	 * As with ISetReviewerShowState, nCount and arrFilter.length are passed separately and are not
	 * checked against each other here.
	 */
	@Deprecated native void ISetChartCategoryFilter(int nCount, int[] arrFilter);
	@Deprecated native int ISetChartColorChange(int nType, int nColor);
	@Deprecated native void ISetChartElementSelection(short nElement, int nSeries, int nPoint);
	@Deprecated native void ISetChartErrorBar(int nType, int nValue);
	@Deprecated native void ISetChartErrorBarInfo(EV.CHART_ERRORBAR_DETAIL_INFO sErrorBarInfo, boolean bApply);
	@Deprecated native void ISetChartLayout(int nLayout);
	@Deprecated native void ISetChartLineType(int nLineType);
	@Deprecated native void ISetChartResetStyle();
	@Deprecated native void ISetChartSeriesFilter(int nSeries, boolean bShow, int nCount);
	native void ISetCommentPos(int nPos);
	@Deprecated native void ISetCreateLinkMode();
	native int ISetCroppingByShape(int nShapeType, boolean bApply);
	native void ISetCroppingMode(int nMode, int nType, boolean bApply);
	native boolean ISetDocAuthor(String sAuthor);
	native void ISetFillColor(int nColor);
	native void ISetFindModeChange(int nMode);
	native void ISetFontAttribute(EV.FONT_INFO sFontInfo, boolean bApply);
	native void ISetFontStyle(int nStyle, boolean bSet, boolean bApply);
	native void ISetFormCopyPaste(int nType, int nMode);
	native void ISetFrameDetectionArea(EV.FRAME_DETECTION_AREA sDetectionArea);
	native void ISetFrameGroup(int nGroupType);
	@Deprecated native void ISetGrayMode(int nGrayMode);
	native void ISetGuides(EV.GUIDES_INFO sGuidesInfo);
	@Deprecated native void ISetHanEngConv();
	@Deprecated native void ISetHeaderFooter(EV.HEADER_FOOTER sHeaderFooter);
	native void ISetHeaderFooterEdit(EV.HEADER_FOOTER_EDIT sHeaderFooterEdit);
	native void ISetHeaderFooterNavigation(EV.HEADER_FOOTER_NAVIGATION sHeaderFooterNavigation);
	native void ISetHeaderFooterOption(EV.HEADER_FOOTER_OPTION sHeaderFooterOption);
	native void ISetHeaderFooterPosition(EV.HEADER_FOOTER_POSITION sHeaderFooterPosition);
	native void ISetHeaderFooterTemplate(EV.HEADER_FOOTER_TEMPLATE sHeaderFooterTemplate, EV.HEADER_FOOTER_EDIT sHeaderFooterEdit);
	native void ISetImageEffect(int nEffect, int nBrightness, int nContrast, int nSaturation, int nTemperature, int nValue, boolean bApply);
	@Deprecated native void ISetLineNumber(int nApply, int nStart, int nCount, int nDistance, int nRestart);
	native void ISetLineShape(int nType, int nWidth, int nColor, int nStyle);
	native void ISetMarginForMarkingIndicator(int nLeft, int nRight);
	native void ISetMarkingByPen(int nStartX, int nStartY, int nEndX, int nEndY, boolean bEnd);
	@Deprecated native int ISetMasterPreserve(int nMasterIndex, boolean bPreserve);
	native void ISetMediaInfo(EV.MEDIA_INFO sMediaInfo);
	@Deprecated native void ISetMouseInfo(int x, int y);
	native void ISetObjDelete();
	native void ISetObjPos(int nPos);
	native void ISetObjResize(int nWidth, int nHeight, boolean bRatio);
	native void ISetObjTextEdit();
	native void ISetObjectAttribute(int nType, int nLineColor, int nLineWidth, int nLineStyle, int nFillColor, int nTransparency, int nLeft, int nTop, int nWidth, int nHeight, boolean bApply);
	@Deprecated native void ISetObjectSelectionMode();
	@Deprecated native void ISetObjectShowHide(EV.OBJECT_SHOWHIDE sObjectShowHide);
	@Deprecated native void ISetOultineLayoutInfo(int nLevel, int nIndent, int nSpace, int nWidth, int nHeight);
	native void ISetPDFAnnotationMoveable(boolean bMoveable);
	native void ISetPDFAnnotationPenMode(int nPenMode);
	native boolean ISetPDFAuthor(String sAuthor);
	native int ISetPDFListWidgetAnnotation(long hWidget, int nIndex);
	native boolean ISetPDFTitle(String sTitle);
	@Deprecated native void ISetPPTFooter(EV.SLIDE_FOOTER sSlideFooter);
	@Deprecated native void ISetPPTHandout(int nType, int nCount);
	native void ISetPageBreakEvent(int nEvent);
	@Deprecated native void ISetPageMap(int nMode, int nLeft, int nTop, int nWidth, int nHeight, int nScale);
	native void ISetPaperInfo(int nType, EV.PAPER_INFO sPaperInfo);
	native void ISetParaAttribute(EV.PARAATT_INFO sParaAttInfo);
	@Deprecated native int ISetPgnumFormat(EV.PGNUM_FORMAT_INFO sPgnumFormat);
	native void ISetPictureRestore(short nType, boolean bApply);
	@Deprecated native int ISetPptTextBoxColumn(EV.PPTTEXT_BOX_COLUMN sTextBoxColumn);
	/**
	 * From JNI, GetDirectBufferAddress yields an address only for a direct buffer, such as one
	 * from ByteBuffer.allocateDirect. For a heap-backed buffer it returns null.
	 */
	native void ISetPreview(int nPage, int nWidth, int nHeight, String sFilePath, int nFormat, boolean bBuffer, ByteBuffer buffer, boolean bNoTimer, String sOption);
	@Deprecated native void ISetPrint(int nStartPage, int nEndPage, int nCopies, String sFilePath, int nOption);
	native void ISetPrintCellComments(int nType, int nValue);
	native void ISetProperties(EV.PROPERTIES sProperties);
	native void ISetScreenMode(int nMode);
	native void ISetShadowStyle(int nStyle, boolean bApply);
	@Deprecated native void ISetShapeEffect(int nEffectType, int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, boolean bApply);
	native void ISetShapeProperty(int nMask, boolean bApply, EV.SHAPE_PROPERTY sShapeProperty);
	native void ISetShapeStyle(int nStyle, boolean bApply);
	native void ISetShapeStyleNum(int nStyleNum, boolean bApply);
	native void ISetSheetHidePivotFieldList(boolean bHide);
	native void ISetSheetProtection(EV.SHEET_PROTECT_OPTION sProtectOption);
	native void ISetShowEditSymbolState(boolean bShow, EV.SHOW_EDIT_SYMBOL_INFO sEditSymbolInfo);
	native void ISetSlideAnimation(EV.ANIMATION_INFO sAnimationInfo);
	native void ISetSlideAnimationAdd(EV.ANIMATION_INFO sAnimationInfo);
	native void ISetSlideAnimationFrameSelect(int nIndex, boolean bSelect, boolean bMulti);
	native int ISetSlideAnimationPreview(EV.ANIMATION_INFO sAnimationInfo);
	@Deprecated native int ISetSlideCustomShow(EV.SLIDE_CUSTOM_SHOW_INFO sCustomShowInfo);
	@Deprecated native void ISetSlideFirstPageNum(int nFirstPageNum);
	native void ISetSlideHide(int nSlideIndex, boolean bHide);
	@Deprecated native void ISetSlideLayoutReset(int nSlideIndex);
	@Deprecated native void ISetSlideOutlineMode(boolean bOutlineMode);

}
