// Stands in for the office framework type com.privenex.office.evengine.EvListener: the engine's callback interfaces, called from EvNative.
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.nio.ByteBuffer;

public interface EvListener {
    interface CellStyleThumbnailListener {
        void OnDrawPreviewThumbnail(int nEventType, int nThumbnailIdx, int nWidth, int nHeight, Bitmap.Config config, int nDataByte, byte[] pBitmap);
        String OnGetCellStyleText(int styleID);
        Bitmap OnGetThumbnailPreviewBitmap(int nEventType, int nThumbnailIdx, int nWidth, int nHeight);
    }

    interface EngineBaseListener {
        void OnDrawChartThumbnail(int nThumbnailIdx, int nWidth, int nHeight, Bitmap.Config config, byte[] pBitmap);
        void OnReadEmbedChart(int docPageNo, int nObjIndex, int nSaveType, boolean useFile);
        Bitmap getChartThumbnailBitmap(int nSheetIdx, int nChartType, int nIndex);
        String onGetResId(int stringId);
        void onPrintMode(String pQueuePath);
        void onPrintedCount(int nPrintedCount);
    }

    interface EngineDrawListener {
        Bitmap getBitmap(int nWidth, int nHeight, Bitmap.Config config, boolean isForcing);
        void onDrawBitmap(int nIndex, int nWidth, int nDraw, int nCaret, int[] pIntBuff);
    }

    interface EngineEditListener {
        void OnOLEFormatInfo(int n, String str);
        void onInsertFreeformShapes();
        void onNewDoc(int nDocType);
        void onPptInsertChart(int nChartType);
        void onUndoOrRedo(boolean bUndo, int nType, int start, int end);
    }

    interface EngineMobileViewListener {
        void OnDrawBitmapForMobileViewMode();
        Bitmap getBitmapForMobileViewMode(int nX0, int nY0);
    }

    interface EngineSPLDrawListener extends EngineDrawListener {
        Bitmap getBlockBitmap(int nBlockType, int nScreenPara, int nScreenVisibleLineHeight);
        Bitmap getExtBitmap(int nWidth, int nHeight, int nType);
        void onDrawBlockBitmap(int nIndex);
        void onDrawExtBitmap(int nIndex, boolean bDraw, Rect tMy, Rect tScr, int nType);
        void onDrawRectBitmap(int nIndex, boolean bDraw, Rect tMy, Rect tScr);
        void releaseExtBitmap();
        void releaseScreenBitBlock();
        boolean updateBlockBitmap(int nIndex, Point nParaoffset, Point nBlockOffset, Rect nLeftBlock, Rect nRightBlock);
    }

    interface EngineSheetListener extends EngineBaseListener {
        String OnGetLongDateFormatString();
        String OnGetShortDateFormatString();
        String OnGetTimeFormatString();
        void OnSheetDataValidationAnswerError(int nParam);
        void OnSheetDataValidationDropDownInput(int nIndex);
        void OnSheetDataValidationError(short nValue, String aTitle, String aMessage);
        void OnSheetDataValidationMenu(String[] sArray, int[] nArrayId, int nBufferSize);
        void OnSheetDeleteTableRowCol(int nDeleteTableRowCol);
        void OnSheetInitComplete(int nTagType);
        void OnSheetInsertDeleteCellResult(int result);
        void OnSheetInsertTableRowCol(int nInsertTableRowCol);
        void OnSheetPivotFilterMenu(int nMode, String strCaption, int nContentCount, String[] strList, boolean[] bCheckArray, boolean[] bExpandArray, int nCtrlIndex, int[] arrContextParam);
        void OnSheetTableTotalsRow(int nTableTotalsRow);
        void OnSheetTableTotalsRowMenu(Rect rcDataValidationMenu, int nDropDownVisible);
        void onFlick(int nFlickState);
        int[] onGetFormulaFieldSelection();
        String onGetFormulaFieldText();
        int[] onGetSheetScrollIInfo();
        String onGetSystemDate(int y, int m, int d);
        String onGetSystemTime(int h, int m, double s);
        EV.SHEET_CELL_MULTIFORMAT[] onGetTextFontList();
        void onSetDataRange(String range);
        void onSetFormulaFieldSelection(int s, int e);
        void onSetFormulaFieldText(String strText);
        void onSetFormulaSelectionEnabled(int nEnable);
        void onSetNameBoxText(String strCell);
        void onSetRangeInputFieldText(String strText);
        void onSetSheetScrollIInfo(int nBar, int nMin, int nMax, int nPos, int bShow);
        void onSheetAutoFilterContext(int[] arrParam1, int[] arrParam2, int[] arrParam3, int[] arrParam4);
        void onSheetAutoFilterMenu(int nMode, int nColIdx, String[] strList, boolean[] bExpand, boolean[] arrExpandEnable, int nCtrlExpandIdx, int[] arrExpandIndex);
        void onSheetAutoFilterStartStateCallBack(int nColCount);
        void onSheetAutoFilterStatusChanged(int status);
        void onSheetChart(int nChartID, int nSubType);
        void onSheetCircularReferenceWarning();
        void onSheetDateRangeInputRect(int nValidCellNum, int[] aValidCellRect, int[] aError);
        void onSheetDynamicLoading(int nAreaType);
        void onSheetEdit(int nCellOrSelectionModeHelpId, int sheetEditFunction);
        void onSheetEditBlock();
        void onSheetFilterCommandResult(int filterCommandResult);
        void onSheetFocus();
        void onSheetFormulaRangeRect(int nMode, int[] formulaRectArray, int[] focusRectArray);
        void onSheetFunction(int nTabHelpId, int nCellOrSelectionModeHelpId, int sheetCompositeFunction);
        void onSheetGoToCell(int functionEnable);
        void onSheetIncludeCustomXml();
        void onSheetInputField(int nSelectedMode, int nActiveType);
        void onSheetInsertTable(int nCellID);
        void onSheetMemoNavigate(int nSubType);
        void onSheetNextCommentSearchFinish();
        void onSheetPartialLoad(int nMaxLoadRow);
        void onSheetPivotTableInDocument(boolean bPivot, boolean bPivotPosibble);
        void onSheetPivotTableInDocumentPossible();
        void onSheetPrevCommentSearchFinish();
        void onSheetProtection(int nExecutionResult);
        void onSheetResizeTable(int nCellID);
        void onSheetSetHyperLinkResult(int nResult);
        void onSheetSort(int nExecutionResult);
    }

    interface EngineViewExtListener extends EngineViewListener {
        void onDrawGetPageThumbnail(int pageNo);
    }

    interface EngineViewListener {
        void GiveWarning(int errorCode);
        void onCloseDoc();
        void onCoreNotify(int nCoreEvent);
        void onEditCopyCut(int nPrimaryKey, int dataType, int nResultType, String pText, String context, int nRetMode);
        void onLoadComplete(int nPageCount);
        void onLoadFail(int nTagType);
        void onObjectPoints(int[] points);
        void onOpenComplete();
        void onPageMove(int nPageNo, int nDocPartInPage, int cx);
        void onSaveDoc(int nSaveResult);
        void onSearchMode(int nTagType, int nMinPrg, int nCurPrg, int nMaxPrg);
        void onTerminate();
        void onTotalLoadComplete();
    }

    interface EngineWordListener extends EngineBaseListener {
        void onCoreNotify2(int nNotifyCode2, int nData);
        Bitmap onGetRulerBarBitmap(int nMaxWidth, int nMaxHeight);
        void onPaperLayoutMode();
        void onRefNote(int data1);
        void onSpellCheck(String sWord, int type, int sec, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6);
        void onTextToSpeechString(String sstring);
        void onTrackReviewModeInfo(int data1);
    }

    interface PdfAnnotListener {
        int OnPDFAnnotationCount(int nPageIndex);
    }

    interface PdfViewerListener {
        Bitmap GetThumbnailBitmap(int dummy, int point_size_x, int point_size_y);
        void OnChangeScreenEnd();
        void OnDrawThumbnailBitmap(int idx);
        void OnPDFCantThumbnail();
        void OnPDFCreateAnnotation(long pAnnot, int nIndex, int nType, int nSubType, int nPageNum, int time, String pText, String szContents, String szAuthor, String szSubject, int style, int color, int fillColor, int nThickness, float opacity, int nPosX, int nPosY, float left, float top, float right, float bottom);
        void OnPDFHyperLink(String szURILink, int nPageNo, int nLeft, int nTop, int nRight);
        void OnPDFIdleStatus();
        void OnPDFMoveAnnotation(long pAnnot, float left, float top, float right, float bottom);
        void OnPDFRemoveAnnotation(boolean bAnnAllDel);
        void OnPDFRemoveAnnotations(boolean bRemoveAll, int[] pObjId);
        void OnPDFUndoRedoResult(int nError, int[] item);
        void OnReceiveAnnot();
        void OnReceiveNextAnnot(int nPageNum, int nIndex, int nType, int style, String pText, float left, float top, float right, float bottom, long pAnnot, int color, int nThickness);
        void OnReceivePrevAnnot(int nPageNum, int nIndex, int nType, int style, String pText, float left, float top, float right, float bottom, long pAnnot, int color, int nThickness);
        void OnSelectAnnots(int nType, int nParam, int nParam2, int nParam3, boolean p4, float points, boolean p6, int bData2, boolean p8, int clrData, boolean p10, float nData5);
        void OnSetCurrAnnot(int nPageNum, int nIndex, int nType, int style, int nSubType, float left, float top, float right, float bottom, String pText, long pAnnot, int color, float nThickness, int fillColor);
        void OnSingleTap(int nParam, int nParam2);
        void onEditCopyCut(int nPrimaryKey, int dataType, int nResultType, String pText, String context, int nRetMode);
        void OnSetPrevAnnot(int nPageId, int nId, int nReserved, int nRevived, float left, float top, float right, float bottom, String text, long hAnnot, int nAnnotStyleflag, float fRotation, int nColor);
        void OnSetNextAnnot(int nPageId, int nId, int nReserved, int nRevived, float left, float top, float right, float bottom, String text, long hAnnot, int nAnnotStyleflag, float fRotation, int nColor);
    }

    interface PdfWidgetListener {
        void OnPDFWidgetChoiceAnnotation(int bAddAnnot, EV.PDF_ANNOT_ITEM sAnnot, int nCount, boolean bDropDown);
        void OnPDFWidgetTxtAnnotation(EV.PDF_ANNOT_ITEM sAnnot);
    }

    interface PptEditorListener {
        int[] GetPageList();
        int GetPageListCount();
        void OnPPTMasterFuncEvent(int notify, boolean selected);
        void OnPPTPreviewTimerStop();
        void OnPPTSlideHideCheck(boolean hidden);
        void OnPptDrawMasterLayoutBitmap(int type, int data1);
        void OnPptDrawSlidesBitmap(int type, int data1);
        Bitmap OnPptGetMasterLayoutBitmap(boolean nColorMode, int type, int current, int curpos, int nWidth, int nHeight, boolean selected, String user_note);
        Bitmap OnPptGetSlidenoteBitmap(int type, int nWidth);
        Bitmap OnPptGetSlidesBitmap(int type, int current, int notsel, int curpos, boolean selected, String user_note);
        void OnPptOnDrawSlidenote(int type);
        void OnPptSlideAnimationPreview();
        void OnPptSlideDelete();
        void OnPptSlideMoveNext();
        void OnPptSlideMovePrev();
        void OnPptSlideShowDrawBitmap();
        void OnPptSlideShowEffectEnd(int nNextIdx);
        Bitmap OnPptSlideShowGetBitmap(int type, int nNextIdx);
        void OnPptSlideexInsert();
        void OnPptSlidenoteStart();
        void OnSpellCheck(String sWord, int type, int sec, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6);
        void OnSpuitColor(int type, long color);
    }

    interface PreviewListener {
        void OnDrawPreviewBitmap();
        void OnExitPreviewMode(int mode);
        Bitmap OnGetPreviewBitmap(int nWidth, int nHeight);
    }

    interface PrintListener {
        void OnSaveDoc(int nSaveResult, ByteBuffer buffer, String sFilePath);
    }

    interface ShapeStyleThumbnailListener {
        void OnDrawPreviewThumbnail(int nEventType, int nThumbnailIdx, int nWidth, int nHeight, Bitmap.Config config, int nDataByte, byte[] pBitmap);
        Bitmap OnGetThumbnailPreviewBitmap(int nEventType, int nThumbnailIdx, int nWidth, int nHeight);
    }

    interface ThumbnailListener {
        Bitmap GetThumbnailBitmap(int dummy, int point_size_x, int point_size_y);
        void OnDrawGetPageThumbnail(int pageNo);
        void OnDrawThumbnailBitmap(int idx);
    }

    interface WordEditorListener {
    }

}
