// Stands in for the office framework type com.privenex.office.evengine.EvInterface: the gateway from the office code to the engine's natives in EvNative.
package com.privenex.office.evengine;

import android.content.Context;
import android.graphics.Bitmap;

import com.privenex.sdk.InterfaceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One per process. Each I* member goes to the native of the same name in EvNative, packing the
 * arguments into the EV structure that the native takes where the two differ. The engine is
 * started (EvNative's constructor runs IBeginNative) on the first call that needs it.
 */
public class EvInterface {
    private static EvInterface sInterface;

    /** The engine's data structures, shared with EvNative. */
    public EV Ev = new EV();
    private Context mContext;
    private EvNative mNative;
    private boolean mUseExtBitmap = false;
    private int mEditorMode = 0;
    /** Documents open in this process: opened path to the engine's temp folder. */
    private final Map<String, String> mOpenedFiles = new HashMap<>();

    public static synchronized EvInterface getInterface(Context context) {
        if (sInterface == null) sInterface = new EvInterface();
        if (context != null && sInterface.mContext == null) sInterface.mContext = context.getApplicationContext();
        return sInterface;
    }

    public static synchronized EvInterface getInterface() { return getInterface(null); }

    /** The engine, started on first use. */
    synchronized EvNative n() {
        if (mNative == null) mNative = EvNative.getInstance(this, mContext, Ev);
        return mNative;
    }

    public EV EV() { return Ev; }

    // ---------------------------------------------------------------- engine -> interface
    void OnInitComplete(int tagType) { }
    void OnFinalizeComplete() { }
    private android.os.Handler mTimerHandler;
    private final Runnable mTimerTick = new Runnable() {
        @Override public void run() {
            n().ITimer();
            if (mTimerHandler != null) mTimerHandler.postDelayed(this, 10);
        }
    };
    /** The engine asks for its timer: ITimer runs on the main looper until OnTimerStop. */
    void OnTimerStart() {
        if (mTimerHandler == null) mTimerHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        mTimerHandler.removeCallbacks(mTimerTick);
        mTimerHandler.post(mTimerTick);
    }
    void OnTimerStop() {
        if (mTimerHandler != null) mTimerHandler.removeCallbacks(mTimerTick);
    }

    // ---------------------------------------------------------------- listeners
    public void ISetEngineListener(EvListener.EngineBaseListener base, EvListener.EngineDrawListener draw, EvListener.EngineViewListener view) {
        n().setViewListener(base, draw, view);
    }
    public void ISetListener(EvListener.WordEditorListener word, EvListener.PptEditorListener ppt, EvListener.PdfViewerListener pdf) {
        n().SetListener(word, ppt, pdf);
    }
    public void ISetPdfWidgetListener(EvListener.PdfWidgetListener listener) { n().SetPdfWidgetListener(listener); }

    public boolean getUseExtBitmap() { return mUseExtBitmap; }
    public void setUseExtBitmap(boolean use) { mUseExtBitmap = use; }
    public void ISetEditorMode_Editor(int mode) { mEditorMode = mode; }

    public long getNativeInterfaceHandle() { return n().IGetInterfaceHandleValue(); }
    public long getJNIInterfaceHandleValue() { return n().IGetInterfaceHandleValue(); }

    // ---------------------------------------------------------------- opened documents
    public synchronized boolean CheckOpenedFileList(String path) { return !mOpenedFiles.containsKey(path); }
    public synchronized void AddOpendFileList(String path, String tempPath) { mOpenedFiles.put(path, tempPath); }
    public synchronized void DeleteOpenedFileList(String path) { mOpenedFiles.remove(path); }

    // ---------------------------------------------------------------- open, save, export
    /**
     * Opens a document. With a memory-open ISecureFile the engine first pulls the document's
     * bytes through EvNative's buffer-file callbacks (ILoadMFileData); when that read ends,
     * EvNative posts the open stored in Ev.open. Otherwise the engine opens the path itself.
     */
    public void IOpen(String filePath, String password, int width, int height, int docExtType) {
        EV.OPEN open = Ev.getOpen();
        open.szFilePath = filePath;
        open.szPassword = password;
        open.nWidth = width;
        open.nHeight = height;
        open.nDocExtType = docExtType;
        Ev.open = open;
        if (InterfaceManager.getInstance().isMemoryOpen()) {
            n().ILoadMFileData(filePath);
        } else {
            n().IOpen(open);
        }
    }

    public void ISaveDocument(String path, int option) {
        EV.SAVE_EVENT ev = new EV.SAVE_EVENT();
        ev.szFilePath = path;
        ev.nOption = option;
        n().ISaveDocument(ev);
    }

    public void IExportPDF(String path, int option, int[] pages, int pageType, int paperSize) {
        EV.SAVE_EVENT ev = new EV.SAVE_EVENT();
        ev.szFilePath = path;
        ev.nOption = option;
        ev.pPageArray = pages;
        ev.nPageType = pageType;
        ev.nPaperSize = paperSize;
        n().IExportPDF(ev, option);
    }

    public boolean IDocumentModified_Editor() { return n().IDocumentModified(); }

    public void ISetDocumentPassword(String password, String modifyPassword) {
        n().ISetDocumentPassword(password != null ? password.getBytes() : null,
                modifyPassword != null ? modifyPassword.getBytes() : null, false);
    }

    // ---------------------------------------------------------------- engine state
    /** The table at the caret (rows and columns), or null when there is none. */
    public EV.TABLE_INFO IGetTableInfo() {
        EV.TABLE_INFO info = new EV.TABLE_INFO();
        return n().IGetTableInfo(info) ? info : null;
    }

    public EV.CONFIG_INFO IGetConfig() {
        EV.CONFIG_INFO info = Ev.getConfigInfo();
        n().IGetConfig(info);
        return info;
    }

    public EV.BOOKMARK_INFO IBookmarkInfo() {
        EV.BOOKMARK_INFO info = new EV.BOOKMARK_INFO();
        n().IBookmarkInfo(info);
        return info;
    }

    public EV.FRAME_DETECTION_AREA IGetFrameDetectionArea() {
        EV.FRAME_DETECTION_AREA area = new EV.FRAME_DETECTION_AREA();
        n().IGetFrameDetectionArea(area);
        return area;
    }

    public EV.WATERMARK IGetWatermark() {
        EV.WATERMARK wm = new EV.WATERMARK();
        n().IGetWatermark(wm);
        return wm;
    }

    // ---------------------------------------------------------------- view
    /** Landscape flag, then the view's width and height, then the bottom padding. */
    public void IChangeScreen(int landscape, int width, int height, int bottomPadding) {
        n().IChangeScreen(0, 0, width, height, width, height, bottomPadding, 0);
    }

    public void ISetZoom(int mode, int scale, int x, int y, int w, int h, int a, int b, int c, int d, int e) {
        EV.SET_ZOOM zoom = new EV.SET_ZOOM();
        zoom.nMode = mode;
        zoom.nX = x;
        zoom.nY = y;
        n().ISetZoom(scale, zoom);
    }

    public void IGetPageThumbnail(int startPage, int endPage, int width, int height, String path) {
        n().IGetPageThumbnail(startPage, endPage, width, height, path, false);
    }

    // ---------------------------------------------------------------- editing
    public void ICaretMove(int type, int x, int y) { n().ICaretMove(type, x, y); }
    public void IInputChar(int charCode) { n().IInputChar(charCode); }

    public void IEditDocument(int type, int option, String filePath, int value) {
        n().IEditDocument(type, option, filePath, (short) value, false, false, (short) 0, 0);
    }

    /** part: 0 header/footer command, 2 footer; action: 1 deletes the existing one. */
    public void ISetHeaderFooterEdit(byte command, byte part, byte action) {
        EV.HEADER_FOOTER_EDIT edit = new EV.HEADER_FOOTER_EDIT();
        edit.nCommand = command;
        edit.nPart = part;
        edit.nAction = action;
        n().ISetHeaderFooterEdit(edit);
    }

    public void ISetPenColor(int argb) {
        n().ISetPenColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }

    /** The annotation item with the given id (its handle), as the engine holds it; null if none. */
    public EV.PDF_ANNOT_ITEM IGetPDFAnnotListItemWithNumID(int id) { return n().IGetPDFAnnotListItemWithNumID(id); }

    public void IModifyPDFAnnotation(long hAnnot, String text, long color, long fillColor) {
        EV.PDF_ANNOT_ITEM item = new EV.PDF_ANNOT_ITEM();
        item.AnnotItem = hAnnot;
        item.pText = text;
        item.nColor = color;
        item.fillColor = (int) fillColor;
        n().IModifyPDFAnnotation(item);
    }

    // ---------------------------------------------------------------- natives of the same name
    public void IAnnotationShow(boolean bShow) { n().IAnnotationShow(bShow); }
    public void IHIDAction(int action, int keyCode, int x, int y, int modifier, int repeatCount, boolean bShift) { n().IHIDAction(action, keyCode, x, y, modifier, repeatCount, bShift); }
    public void ICancel() { n().ICancel(); }
    /** Closes the document; it leaves the opened-file list. */
    public void IClose() {
        n().IClose();
        if (Ev.open != null && Ev.open.szFilePath != null) DeleteOpenedFileList(Ev.open.szFilePath);
    }
    public void ICloseMFile(long handle) { n().ICloseMFile(handle); }
    public void ICreatePDFStickyNote(int nX, int nY) { n().ICreatePDFStickyNote(nX, nY); }
    public void IEditPageRedrawBitmap() { n().IEditPageRedrawBitmap(); }
    public int IGetBWPProtectStatusInfo() { return n().IGetBWPProtectStatusInfo(); }
    public String IGetCaretAfterString(int nLength) { return n().IGetCaretAfterString(nLength); }
    public String IGetCaretBeforeString(int nLength) { return n().IGetCaretBeforeString(nLength); }
    public int IGetLengthMFile(long handle) { return n().IGetLengthMFile(handle); }
    public boolean IGetPDFAnnotationShow() { return n().IGetPDFAnnotationShow(); }
    public int IGetPDFBookmarkCount(long handle) { return n().IGetPDFBookmarkCount(handle); }
    public void IGetPDFBookmarkList(long handle, int index, EV.PDF_BOOKMARK_LIST_ITEM[] bmk) { n().IGetPDFBookmarkList(handle, index, bmk); }
    public String IGetPDFListWidgetString(long handle, int index) { return n().IGetPDFListWidgetString(handle, index); }
    public boolean IGetPPTScrollInfo_Editor(EV.PPT_SCROLLINFO_EDITOR EditorInfo) { return n().IGetPPTScrollInfo_Editor(EditorInfo); }
    public int IGetPenType() { return n().IGetPenType(); }
    public byte[] IGetSecretKey(int length) { return n().IGetSecretKey(length); }
    public void IGotoAnnotation(int pageNum, int annotType, int annotIndex, int layer, float left, float top, float right, float bottom, boolean bSelect) { n().IGotoAnnotation(pageNum, annotType, annotIndex, layer, left, top, right, bottom, bSelect); }
    public boolean IHasPDFAnnots() { return n().IHasPDFAnnots(); }
    public boolean IHasPDFAnnotsForPage(int pageNum) { return n().IHasPDFAnnotsForPage(pageNum); }
    public boolean IHasWordFooterLabel() { return n().IHasWordFooterLabel(); }
    public boolean IHasWordHeaderLabel() { return n().IHasWordHeaderLabel(); }
    public boolean IIsExtractPDFEmbeddedFiles(String strPath) { return n().IIsExtractPDFEmbeddedFiles(strPath); }
    public boolean IIsPDFAddnoteAble() { return n().IIsPDFAddnoteAble(); }
    public boolean IIsPDFPrintAble() { return n().IIsPDFPrintAble(); }
    public boolean IIsPDFSaveAble() { return n().IIsPDFSaveAble(); }
    public boolean IIsWordHeaderFooterEditable() { return n().IIsWordHeaderFooterEditable(); }
    public void ILoadMFileData(String sFileName) { n().ILoadMFileData(sFileName); }
    public void IMediaInsert(String path, Bitmap bitmap, int nPositionX, int nPositionY, boolean bLoop, String mimeType, boolean bNoAudio, boolean bAutoStart) { n().IMediaInsert(path, bitmap, nPositionX, nPositionY, bLoop, mimeType, bNoAudio, bAutoStart); }
    public void IMovePage(int nFromPage, int nToPage) { n().IMovePage(nFromPage, nToPage); }
    public long IOpenMFile(String szOpenFilePath, String szPassWord) { return n().IOpenMFile(szOpenFilePath, szPassWord); }
    public long IPDFBmkCmd(int nCmd, long hParent, EV.PDF_BOOKMARK_LIST_ITEM pdfItem, long hBefore) { return n().IPDFBmkCmd(nCmd, hParent, pdfItem, hBefore); }
    public void IPDFMapRectToViewEX(long hAnnot, int[] arrRect) { n().IPDFMapRectToViewEX(hAnnot, arrRect); }
    public boolean IPDFUpdated() { return n().IPDFUpdated(); }
    public void IReDraw() { n().IReDraw(); }
    public int IReadMFile(long hMFile, byte[] pBuffer) { return n().IReadMFile(hMFile, pBuffer); }
    public void IRemovePDFAnnotation(long hAnnot) { n().IRemovePDFAnnotation(hAnnot); }
    public boolean IReplaceDRMfile(String sSrcPath, String sDownPath, String sUri, String sDocId) { return n().IReplaceDRMfile(sSrcPath, sDownPath, sUri, sDocId); }
    public void ISaveMFile(String sFileName, boolean bForce) { n().ISaveMFile(sFileName, bForce); }
    public void IScroll(int nType, int nOffset, int x, int y, int nParam) { n().IScroll(nType, nOffset, x, y, nParam); }
    public void ISelectAll() { n().ISelectAll(); }
    public void ISetAppInfo(Context context, boolean bTablet, int nDpi, int nOption) { n().ISetAppInfo(context, bTablet, nDpi, nOption); }
    public boolean ISetDocAuthor(String sAuthor) { return n().ISetDocAuthor(sAuthor); }
    public void ISetFillColor(int nColor) { n().ISetFillColor(nColor); }
    public void ISetFrameDetectionArea(EV.FRAME_DETECTION_AREA sDetectionArea) { n().ISetFrameDetectionArea(sDetectionArea); }
    public void ISetLocale(int cachLocale) { n().ISetLocale(cachLocale); }
    public void ISetPDFAnnotationMoveable(boolean bMoveable) { n().ISetPDFAnnotationMoveable(bMoveable); }
    public int ISetPDFListWidgetAnnotation(long hWidget, int nIndex) { return n().ISetPDFListWidgetAnnotation(hWidget, nIndex); }
    public void ISetPDFWidgetOnOff(boolean bWidget) { n().ISetPDFWidgetOnOff(bWidget); }
    public void ISetPageMode(int nSlideNumber) { n().ISetPageMode(nSlideNumber); }
    public void ISetPenColor(int nRed, int nGreen, int nBlue) { n().ISetPenColor(nRed, nGreen, nBlue); }
    public void ISetPenMode(int nPenMode, boolean bSavePenMode) { n().ISetPenMode(nPenMode, bSavePenMode); }
    public void ISetPenSize(int nSize) { n().ISetPenSize(nSize); }
    public void ISetPenTransparency(int nTrans) { n().ISetPenTransparency(nTrans); }
    public void ISetTdeskFlag(boolean bWebPlayerMode, boolean bHanwhaPlayerMode, boolean bZone7Mode, boolean bGSPlayerMode, boolean bImediatePrint) { n().ISetTdeskFlag(bWebPlayerMode, bHanwhaPlayerMode, bZone7Mode, bGSPlayerMode, bImediatePrint); }
    public void ISetUriPath(String szUri, String szPath) { n().ISetUriPath(szUri, szPath); }
    public void ISetViewMode(int viewMode) { n().ISetViewMode(viewMode); }
    public boolean ISetWatermark(EV.WATERMARK pWaterMark) { return n().ISetWatermark(pWaterMark); }
    public void ISetWordHeaderFooterEditable(boolean bEditable) { n().ISetWordHeaderFooterEditable(bEditable); }
    public void ISetWordHeaderFooterLabel(EV.WORD_HDR_FTR_LABEL headerData, EV.WORD_HDR_FTR_LABEL footerData) { n().ISetWordHeaderFooterLabel(headerData, footerData); }
    public boolean IsPenDrawFrameShow() { return n().IsPenDrawFrameShow() != 0; }
    public int IsWebMode() { return n().IsWebMode(); }
    public int IBrGetFlag(int nFlag) { return n().IBrGetFlag(nFlag); }
    public void ICellInsertDelete(int nType, int nCount) { n().ICellInsertDelete(nType, nCount); }
    public void IChangeCase(int nCaseType) { n().IChangeCase(nCaseType); }
    public void IChartAxesModify(EV.CHART_AXES axes) { n().IChartAxesModify(axes); }
    public void IChartBWPSetValueEx(EV.CHART_BWP_SET_VALUE value) { n().IChartBWPSetValueEx(value); }
    public void IChartCreateModify(EV.CHART_CREATE_MODIFY info, boolean bCreate, boolean bOption) { n().IChartCreateModify(info, bCreate, bOption); }
    public void IChartDataBorderModify() { n().IChartDataBorderModify(); }
    public void IChartDataLabelModify(EV.CHART_DATALABEL dataLabel) { n().IChartDataLabelModify(dataLabel); }
    public void IChartDataRangeEnd() { n().IChartDataRangeEnd(); }
    public void IChartDataRangeModify(boolean bModify) { n().IChartDataRangeModify(bModify); }
    public void IChartFontModify(EV.CHART_FONT font) { n().IChartFontModify(font); }
    public void IChartLayoutTypeModify(int nLayoutType) { n().IChartLayoutTypeModify(nLayoutType); }
    public void IChartLegendModify(int nLegend) { n().IChartLegendModify(nLegend); }
    public void IChartModifyDataRange(String range) { n().IChartModifyDataRange(range); }
    public void IChartPlotVisModify(boolean bVisible) { n().IChartPlotVisModify(bVisible); }
    public void IChartRowColChange() { n().IChartRowColChange(); }
    public void IChartStyleInfo(int nStyle, int nIndex) { n().IChartStyleInfo(nStyle, nIndex); }
    public void IChartStyleModify(boolean bApply, EV.CHART_STYLE style) { n().IChartStyleModify(bApply, style); }
    public void IChartThemeColorModify(int nThemeColor) { n().IChartThemeColorModify(nThemeColor); }
    public void IChartTitleModify(EV.CHART_TITLE title) { n().IChartTitleModify(title); }
    public int IGetAnimationSeqCount() { return n().IGetAnimationSeqCount(); }
    public int IGetAnimationTotalCount(int pageIndex) { return n().IGetAnimationTotalCount(pageIndex); }
    public int IGetBWPChartStyle() { return n().IGetBWPChartStyle(); }
    public EV.CHART_AXES IGetChartAxesInfo() { EV.CHART_AXES s = new EV.CHART_AXES(); n().IGetChartAxesInfo(s); return s; }
    public EV.CHART_DATALABEL IGetChartDataLabelInfo() { EV.CHART_DATALABEL s = new EV.CHART_DATALABEL(); n().IGetChartDataLabelnfo(s); return s; }
    public int IGetChartEffect() { return n().IGetChartEffectInfo(); }
    public EV.CHART_FONT IGetChartFontData() { EV.CHART_FONT s = new EV.CHART_FONT(); n().IGetChartFontInfo(s); return s; }
    public EV.CHART_DATA IGetChartInfo(boolean bOption) { EV.CHART_DATA s = new EV.CHART_DATA(); n().IGetChartDataInfo(s, bOption); return s; }
    public EV.CHART_RAW_DATA IGetChartRawData(int nRow, int nCol) { EV.CHART_RAW_DATA s = new EV.CHART_RAW_DATA(); n().IGetChartRawData(nRow, nCol, s); return s; }
    public EV.CHART_RAW_DATA_SIZE IGetChartRawDataSize() { EV.CHART_RAW_DATA_SIZE s = new EV.CHART_RAW_DATA_SIZE(); n().IGetChartRawDataSize(s); return s; }
    public int IGetChartStyleInfo() { return n().IGetChartStyleInfo(); }
    public int IGetChartStyleListCount() { return n().IGetChartStyleListCount(); }
    public EV.CHART_STYLE_LIST_INFO IGetChartStyleListInfo() { EV.CHART_STYLE_LIST_INFO s = new EV.CHART_STYLE_LIST_INFO(); n().IGetChartStyleListInfo(s); return s; }
    public EV.CHART_TITLE IGetChartTitleInfo() { EV.CHART_TITLE s = new EV.CHART_TITLE(); n().IGetChartTitleInfo(s); return s; }
    public long IGetEditStauts() { return n().IGetEditStauts(); }
    public String IGetMarkString() { return n().IGetMarkString(); }
    public boolean IGetPPTChartBorder(int chartIndex) { return n().IGetPPTChartBorder(chartIndex); }
    public EV.SHEET_EDIT_CFS_INFO IGetSheetEditCF() { EV.SHEET_EDIT_CFS_INFO s = new EV.SHEET_EDIT_CFS_INFO(); n().IGetSheetEditCF(s); return s; }
    public int IGetSlideAnimationList_Count() { return n().IGetSlideAnimationList_Count(); }
    public int IGetSlideFrameAnimation_Count() { return n().IGetSlideFrameAnimation_Count(); }
    public String IGetSlideNoteString_Editor(int slideIndex) { return n().IGetSlideNoteString(slideIndex); }
    public void IGetSlideShowEffect(int slideIndex, EV.SLIDE_TRANSITION_INFO info) { n().IGetSlideShowEffect(slideIndex, info); }
    public int IGetSlideShowPlay(int slideIndex, int mode) { return n().IGetSlideShowPlay(slideIndex, mode); }
    public int IGetUseFontCount() { return n().IGetUseFontCount(); }
    public String[] IGetUseFontNames() { return n().IGetUseFontNames(); }
    public EV.WORD_SHADING_INFO IGetWordShadingInfo(int shadingType) { EV.WORD_SHADING_INFO s = new EV.WORD_SHADING_INFO(); n().IGetWordShadingInfo(shadingType, s); return s; }
    public void IImageInsert(String strImagePath, Bitmap bitmap, int width, int height, boolean bReplace, boolean bKeepRatio, int x, int y, boolean bPaste, String strName) { n().IImageInsert(strImagePath, bitmap, width, height, bReplace, bKeepRatio, x, y, bPaste, strName); }
    public void IInsertTable(String strStyle, boolean bAutoFit, int tableType) { n().IInsertTable(strStyle, bAutoFit, tableType); }
    public void IInsertTableRowCol(int insertType, int count) { n().IInsertTableRowCol(insertType, count); }
    public boolean IIsNextEffect() { return n().IIsNextEffect(); }
    public boolean IIsNoneEffect(int slideIndex, int effectType) { return n().IIsNoneEffect(slideIndex, effectType); }
    public boolean IIsSlideShow() { return n().IIsSlideShow(); }
    public boolean IIsUsedLayoutPage(int nMasterIndex, int nLayoutIndex) { return n().IIsUsedLayoutPage(nMasterIndex, nLayoutIndex); }
    public void ISetFormCopyPaste(int nType, int nMode) { n().ISetFormCopyPaste(nType, nMode); }
    public void ISetInfraPenShow(int nPenMode, int bCrurrent) { n().ISetInfraPenShow(nPenMode, bCrurrent); }
    public void ISetMultiObjectAlign(int nAlign, int nIsDistribute) { n().ISetMultiObjectAlign(nAlign, nIsDistribute); }
    public void ISetMultiSelect(int nMode) { n().ISetMultiSelect(nMode); }
    public void ISetPageColor(EV.SHAPE_FILL sFill, EV.SHAPE_PICTURE_CORRECTION sCorrect, boolean bDrawLine) { n().ISetPageColor(sFill, sCorrect, bDrawLine); }
    public void ISetSheetEditCF(EV.SHEET_EDIT_CFS_INFO sSheetCFSInfo) { n().ISetSheetEditCF(sSheetCFSInfo); }
    public void ISetSlideAnimation(EV.ANIMATION_INFO sAnimationInfo) { n().ISetSlideAnimation(sAnimationInfo); }
    public void ISetSlideAnimationAdd(EV.ANIMATION_INFO sAnimationInfo) { n().ISetSlideAnimationAdd(sAnimationInfo); }
    public void ISetSlideAnimationFrameSelect(int nIndex, boolean bSelect, boolean bMulti) { n().ISetSlideAnimationFrameSelect(nIndex, bSelect, bMulti); }
    public int ISetSlideAnimationPreview(EV.ANIMATION_INFO sAnimationInfo) { return n().ISetSlideAnimationPreview(sAnimationInfo); }
    public void ISetSlideHide(int nSlideIndex, boolean bHide) { n().ISetSlideHide(nSlideIndex, bHide); }
    public void ISetSlideShowEffect(int nSlideIndex, EV.SLIDE_TRANSITION_INFO transitionInfo) { n().ISetSlideShowEffect(nSlideIndex, transitionInfo); }
    public boolean ISetWordBorder(EV.WORDBORDER wordborder) { return n().ISetWordBorder(wordborder); }
    public void ISetWordShadingInfo(EV.WORD_SHADING_INFO word_shadinginfo) { n().ISetWordShadingInfo(word_shadinginfo); }
    public boolean ISheetIsObjClicked() { return n().ISheetIsObjClicked(); }
    public void ISlideNoteInput(int nSlideIndex, String szNote, int nLength) { n().ISlideNoteInput(nSlideIndex, szNote, nLength); }
    public void ISlideShowContinue() { n().ISlideShowContinue(); }
    public void ISlideShowEnd(EV.PPTSLIDE_PAGE_IMAGE pageImage) { n().ISlideShowEnd(pageImage); }
    public void ISlideShowPlay(int nSlideIndex, int nWidth, int nHeight, boolean bOption) { n().ISlideShowPlay(nSlideIndex, nWidth, nHeight, bOption); }
    public void IStopSlideEffect(int nSlideIndex) { n().IStopSlideEffect(nSlideIndex); }
    public void ISetFontAttribute(EV.FONT_INFO info) { n().ISetFontAttribute(info, true); }
    public EV.FONT_INFO IGetFontAttInfo_Editor() { EV.FONT_INFO s = new EV.FONT_INFO(); n().IGetFontAttInfo(s, false); return s; }
    public EV.SHEET_FORMAT_INFO IGetFormatInfo() { EV.SHEET_FORMAT_INFO s = new EV.SHEET_FORMAT_INFO(); n().IGetFormatInfo(s, true); return s; }
    /** A slide management command on slide index, with a template and the engine's page list. */
    public void ISlideManage(int command, int index, int template, int option1, int option2, EV.PPTSLIDE_PAGE_LIST pageList) {
        EV.PPTSLIDE_INSDEL insdel = new EV.PPTSLIDE_INSDEL();
        insdel.nSlideIndex = index;
        insdel.nTemplate = template;
        insdel.nOption1 = option1;
        insdel.nOption2 = option2;
        insdel.pageList = pageList;
        n().ISlideManage(command, insdel);
    }
    public void ISetMasterLayoutFunc(int funcType, int funcArg) { n().ISetMasterLayoutFunc(funcType, funcArg, null, false, false); }
}
