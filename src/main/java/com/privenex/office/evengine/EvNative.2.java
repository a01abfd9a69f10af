package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.porting.B2BConfig;
import java.nio.IntBuffer;

/**
 * Each engine event below is passed to the listener registered for its area and is dropped when
 * that listener is null.
 */
public class EvNative implements E.EV_GUI_EVENT {

private EvListener.EngineBaseListener mBaseListener;

private EvListener.EngineSheetListener mSheetListener;

private EvListener.EngineEditListener mEditListener;

private EvListener.EngineDrawListener mDrawListener;

    @Deprecated
    public void IDrawExtBitmap( int currentPage, int scrollX, int editorMode) {
        // Config, screen, scroll and caret state are refreshed before drawing so the draw listener
        // reads the current values.
        IGetConfig( mInterface.EV().getConfigInfo());
        IGetScreenPos( mInterface.EV().getScreenInfo());
        IGetScrollInfo_Editor( mInterface.EV().getScrollInfoEditor());
        IGetCaretInfo( mInterface.EV().getCaretInfoEvent());
        // The editor mode is applied only when an edit listener is registered.
        if( mEditListener != null )
            mInterface.ISetEditorMode_Editor( editorMode );
        // 65535 marks an invalid page
        if( mDrawListener != null && currentPage != 65535 )
            mDrawListener.onDrawBitmap(currentPage, scrollX, 0, 0, new int[]{0, 0, 0, 0});
    }

    private void OnTextToSpeachString(final String sstring, int sEndPara) {
        if( mWordListener != null )
            mWordListener.onTextToSpeechString(sstring);
    }

    private String[] mSystemFontFilePaths = null;

    /**
     * Static, so every EvNative instance shares one interface.
     */
    private static EvInterface mInterface;

    private String LOG_CAT = "EvNative";

    /**
     * The JISU configuration gets its own default font; every other configuration gets Arial.
     */
    String GetDefaultFontName() {
        if( B2BConfig.COMPANY ==  B2BConfig.COMPANY_LIST.JISU)
            return "宋体";
        return "Arial";
    }

    /**
     * Font paths are rebuilt on every call, and the result is whatever MakeSystemFontFileNames
     * leaves in mSystemFontFilePaths.
     */
    String[] GetFontFileList() {
        MakeSystemFontFileNames();
        return mSystemFontFilePaths;
    }

    private void OnInitComplete(int a_nTagType) {
        // The interface is notified before the sheet listener, so sheet handlers run after the
        // interface has handled the tag.
        mInterface.OnInitComplete(a_nTagType);
        if( mSheetListener != null)
           mSheetListener.OnSheetInitComplete(a_nTagType);
    }

    private void OnFinalizeComplete() {
        mInterface.OnFinalizeComplete();
    }

    private void OnFlickingEnd() {
        // This is the only callback here that checks mInterface for null before using it.
        if( mInterface != null)
            mInterface.IReDraw();
    }

    private void OnOLEFormatInfo(int n, String str) {
        if( mEditListener != null )
            mEditListener.OnOLEFormatInfo(n, str);
    }

    private String OnGetSystemDate(int y, int m, int d) {
        if( mSheetListener != null )
            return mSheetListener.onGetSystemDate(y, m, d);
        // Null is returned when no sheet listener is registered; the other sheet getters below do
        // the same.
        return null;
    }

    private String OnGetSystemTime(int h, int m, double s) {
        if( mSheetListener != null )
            return mSheetListener.onGetSystemTime(h, m, s);
        return null;
    }

    private void OnTotalLoadComplete() {
        if( mViewListener != null ){
            mViewListener.onTotalLoadComplete();
        }
    }

    private void OnLoadComplete(int a_nPageCount) {
        // Config is refreshed before the listener runs so it sees the loaded document's settings.
        IGetConfig( mInterface.EV().getConfigInfo() );
        if( mViewListener != null ){
            mViewListener.onLoadComplete(a_nPageCount);
        }
    }

    private void OnPageMove(int a_nPageNo, int a_nDocPartInPage, int cx) {
        // Config is refreshed before the listener runs so the new page is reflected in it.
        IGetConfig( mInterface.EV().getConfigInfo() );
        if( mViewListener != null ){
            mViewListener.onPageMove(a_nPageNo, a_nDocPartInPage, cx);
        }
    }
    /**
     * Works out the clipboard data type and payload. Non-empty HTML sets type 1 with the HTML as
     * context. An image clipboard (2) overrides this with type 2 and the image path.
     */
    private void OnEditCopyCut(EV.EDIT editInfo) {
        short dataType = editInfo.nDataType;
        String context = editInfo.pHTML;
        if( !TextUtils.isEmpty( editInfo.pHTML ) ) {
            dataType = 1;
        }
        switch( editInfo.nClipBoard ) {
            case 2:
                // image copy: the image path is passed as context
                dataType = 2;
                context = editInfo.pImagePath;
                break;
            case 5:
                // Clipboard 5 becomes type 1 with context "CHART" only under memory open with
                // nResultType 1 and nRetMode 0 or 1. For any other nRetMode, the HTML-based values
                // are kept.
                if (B2BConfig.USE_MemoryOpen() && editInfo.nResultType == 1) {
                    if (editInfo.nRetMode != 0 && editInfo.nRetMode != 1)
                        break;
                    dataType = 1;
                    context = "CHART";
                }
                break;
            default:
                break;
        }

        // The PDF viewer listener takes precedence, so only one listener ever receives the event.
        if( mEvPdfViewerListener != null )
            mEvPdfViewerListener.onEditCopyCut(editInfo.nPrimaryKey, dataType, editInfo.nResultType, editInfo.pText, context, editInfo.nRetMode);
        else if( mViewListener != null )
            mViewListener.onEditCopyCut(editInfo.nPrimaryKey, dataType, editInfo.nResultType, editInfo.pText, context, editInfo.nRetMode);
    }
    private void OnDrawGetPageThumbnail(int pageNo) {
        // Both listeners may be notified. The view listener must implement EngineViewExtListener,
        // or the cast throws ClassCastException.
        if( mViewListener != null )
            ((EvListener.EngineViewExtListener)mViewListener).onDrawGetPageThumbnail(pageNo);
        if( mEVThumbListener != null )
            mEVThumbListener.OnDrawGetPageThumbnail(pageNo);
    }

    private void OnLoadFail(int a_nTagType) {
        if( mViewListener != null )
            mViewListener.onLoadFail(a_nTagType);
    }

    private void OnCloseDoc() {
        if( mViewListener != null )
            mViewListener.onCloseDoc();
    }
    private void OnTerminate() {
        if( mViewListener != null )
            mViewListener.onTerminate();
    }

    private void OnSearchMode(int a_nTagType, int a_nMinPrg, int a_nCurPrg, int a_nMaxPrg) {
        if( mViewListener != null )
            mViewListener.onSearchMode(a_nTagType, a_nMinPrg, a_nCurPrg, a_nMaxPrg);
    }

    /**
     * Both arrays are read as left, top, right, bottom, so each needs at least 4 elements.
     * mDrawListener must be a non-null EngineSPLDrawListener. This variant passes mode 1.
     */
    private void OnDrawExtHHBitmap(int nPageNo, int[] pbCrop, int[] pbRect) {
        IGetConfig( mInterface.EV().getConfigInfo());
        IGetCaretInfo( mInterface.EV().getCaretInfoEvent());
        Rect crop = new Rect( pbCrop[0], pbCrop[1], pbCrop[2], pbCrop[3]);
        Rect rect = new Rect( pbRect[0], pbRect[1], pbRect[2], pbRect[3]);
        ((EvListener.EngineSPLDrawListener)mDrawListener).onDrawExtBitmap(nPageNo, true, crop, rect, 1);
    }

    /**
     * Same as OnDrawExtHHBitmap, except that it passes mode 2.
     */
    private void OnDrawExtVHBitmap(int nPageNo, int[] pbCrop, int[] pbRect) {
        IGetConfig( mInterface.EV().getConfigInfo());
        IGetCaretInfo( mInterface.EV().getCaretInfoEvent());
        Rect crop = new Rect( pbCrop[0], pbCrop[1], pbCrop[2], pbCrop[3]);
        Rect rect = new Rect( pbRect[0], pbRect[1], pbRect[2], pbRect[3]);
        ((EvListener.EngineSPLDrawListener)mDrawListener).onDrawExtBitmap(nPageNo, true, crop, rect, 2);
    }
    private void OnObjectPoints(int[] pnPoints) {

        if( mViewListener == null )
            return;

        // With null points, the stored point array is re-parsed. Otherwise the given points
        // replace its values.
        if( pnPoints == null )
            mViewListener.onObjectPoints(mInterface.Ev.getEditorObjectPointArray().parseObjectPoint());
        else
            mViewListener.onObjectPoints(mInterface.Ev.getEditorObjectPointArray().setValue(pnPoints));
    }

    private IntBuffer GetObjectPointBuffer(int nCnt ) {

        // Null is returned when no view listener is registered, so callers get no buffer in that
        // case.
        if( mViewListener == null )
            return null;

        return mInterface.Ev.getEditorObjectPointArray().GetObjectPointBuffer(nCnt);
    }

    private void OnInsertFreeformShapes( ) {
        if( mEditListener != null )
            mEditListener.onInsertFreeformShapes();
    }
    /**
     * Only the first and last entries of pDocPagesInfo are used as the page range. For example,
     * {3, 4, 7} gives start 3 and end 7. A null array gives 0 and 0.
     */
    private void OnUndoOrRedo(boolean bUndo, int nType, int[] pDocPagesInfo) {
        if( mEditListener != null ) {
            int start = 0, end = 0;
            if( pDocPagesInfo != null ) {
                start = pDocPagesInfo[0];
                end = pDocPagesInfo[pDocPagesInfo.length - 1];
            }
            mEditListener.onUndoOrRedo( bUndo, nType, start, end);
        }
    }
    private void OnNewDoc(int nDocType) {
        // Config is refreshed before onNewDoc so the listener sees the new document's settings.
        IGetConfig( mInterface.EV().getConfigInfo());
        if( mEditListener != null )
            mEditListener.onNewDoc(nDocType);
    }
    private void OnCoreNotify(int nCoreEvent) {
        if( mViewListener != null )
            mViewListener.onCoreNotify(nCoreEvent);
    }

    private void OnSetFormulaFieldText(String strText, boolean flag) {
        if( mSheetListener != null )
            mSheetListener.onSetFormulaFieldText(strText);
    }

    private void OnSetRangeInputFieldText(String strText) {
        if( mSheetListener != null )
            mSheetListener.onSetRangeInputFieldText(strText);
    }

    private int[] OnGetFormulaFieldSelection() {
        if( mSheetListener != null )
            return mSheetListener.onGetFormulaFieldSelection();
        return null;
    }

    private void OnSetFormulaFieldSelection(int s, int e) {
        if( mSheetListener != null )
            mSheetListener.onSetFormulaFieldSelection(s, e);
    }

    private void OnSetFormulaSelectionEnabled(int nEnable) {
        if( mSheetListener != null )
            mSheetListener.onSetFormulaSelectionEnabled(nEnable);
    }

    private void OnSetSheetScrollIInfo(int nBar, int nMin, int nMax, int nPos, int bShow) {
        if( mSheetListener != null )
            mSheetListener.onSetSheetScrollIInfo(nBar, nMin, nMax, nPos, bShow);
    }

    private int[] OnGetSheetScrollIInfo() {
        if( mSheetListener != null )
            return mSheetListener.onGetSheetScrollIInfo();
        return null;
    }

    private void OnFlick(int nFlickState) {
        if( mSheetListener != null )
            mSheetListener.onFlick(nFlickState);
    }
    private void OnSheetPartialLoad(int nMaxLoadRow) {
        if( mSheetListener != null )
            mSheetListener.onSheetPartialLoad( nMaxLoadRow );
    }
    private void OnSheetFunction(int nTabHelpId, int nCellOrSelectionModeHelpId, int sheetCompositeFunction)
    {
        if( mSheetListener != null )
            mSheetListener.onSheetFunction(nTabHelpId, nCellOrSelectionModeHelpId, sheetCompositeFunction);
    }
    private void OnSheetEdit(int nCellOrSelectionModeHelpId, int sheetEditFunction ) {
        if( mSheetListener != null )
            mSheetListener.onSheetEdit(nCellOrSelectionModeHelpId, sheetEditFunction);
    }
    private void OnSheetProtection(int nExecutionResult) {
        if( mSheetListener != null )
            mSheetListener.onSheetProtection(nExecutionResult);
    }
    private void OnSheetSort(int nExecutionResult) {
        if( mSheetListener != null )
            mSheetListener.onSheetSort(nExecutionResult);
    }
    private void OnSheetFocus() {
        if( mSheetListener != null )
            mSheetListener.onSheetFocus();
    }
    private void OnSheetInputField( int a_nSelectedMode, int a_nActiveType ) {
        if( mSheetListener != null )
            mSheetListener.onSheetInputField(a_nSelectedMode, a_nActiveType);
    }
    private void OnSheetChart(int a_nChartID, int a_nSubType) {
        if( mSheetListener != null )
            mSheetListener.onSheetChart(a_nChartID, a_nSubType);
    }
    private void OnSheetMemoNavigate(int nSubType) {
        if( mSheetListener != null )
            mSheetListener.onSheetMemoNavigate(nSubType);
    }

    private void OnSetNameBoxText(String a_strCell)
    {
        if( mSheetListener != null )
            mSheetListener.onSetNameBoxText( a_strCell );
    }

    private String OnGetFormulaFieldText() {
        if( mSheetListener != null )
            return mSheetListener.onGetFormulaFieldText();
        return null;
    }
    private String OnGetShortDateFormatString() {
        if( mSheetListener != null )
            return mSheetListener.OnGetShortDateFormatString();
        return null;
    }
    private String OnGetLongDateFormatString(){
        if( mSheetListener != null )
            return mSheetListener.OnGetLongDateFormatString();
        return null;
    }
    private String OnGetTimeFormatString(){
        if( mSheetListener != null )
            return mSheetListener.OnGetTimeFormatString();
        return null;
    }
    private EV.SHEET_CELL_MULTIFORMAT[] OnGetTextFontList(){
        if( mSheetListener != null )
            return mSheetListener.onGetTextFontList();
        return null;
    }
    private void OnPrintMode(String pQueuePath) {
        if( mBaseListener != null )
            mBaseListener.onPrintMode(pQueuePath);
    }
    private void OnPrintedCount(int a_nPrintedCount) {
        if( mBaseListener != null )
            mBaseListener.onPrintedCount(a_nPrintedCount);
    }

    /**
     * Only sheet index, chart type and index are forwarded. Null is returned when no base listener
     * is registered.
     */
    private Bitmap GetChartThumbnailBitmap( int a_nSheetIdx, int a_nChartType, int a_nIndex, int a_nIsSelected ) {
        if( mBaseListener != null )
            return mBaseListener.getChartThumbnailBitmap(a_nSheetIdx, a_nChartType, a_nIndex);
        return null;
    }

    private void OnReadEmbedChart(int docPageNo, int nObjIndex, int a_nSaveType, boolean useFile) {
        if( mBaseListener != null )
            mBaseListener.OnReadEmbedChart(docPageNo, nObjIndex, a_nSaveType, useFile);
    }

    /**
     * Reports Build.MODEL as the device information.
     */
    private String OnGetDeviceInfo() {
        String szDeviceModel = Build.MODEL;
        return szDeviceModel;
    }

    /**
     * Returns an empty string rather than null when no base listener is registered. The listener's
     * result, possibly null, is logged and returned unchanged.
     */
    private String OnGetResStringID( int a_stringId, int a_nStringLength ) {
        if( mBaseListener != null ) {
            String str = mBaseListener.onGetResId( a_stringId );
            CMLog.d(LOG_CAT, "[OnGetResStringID] a_stringId : " + a_stringId + ", str : " + str );
            return str;
        }
        return "";
    }

    private void OnSheetDynamicLoading( int a_nAreaType ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetDynamicLoading( a_nAreaType );
        }
    }

    private void OnSheetCircularReferenceWarning() {
        if( mSheetListener != null ) {
            mSheetListener.onSheetCircularReferenceWarning();
        }
    }

    private void OnSheetAutoFilterStartStateCallBack( int a_nColCount ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetAutoFilterStartStateCallBack( a_nColCount );
        }
    }

    private void OnSheetAutoFilterMenu( int a_nMode, int a_nColIdx, String[] a_strList, boolean[] a_bExpand, boolean[] a_arrExpandEnable, int a_nCtrlExpandIdx, int[] a_arrExpandIndex ) {
        if( mSheetListener != null )
            mSheetListener.onSheetAutoFilterMenu( a_nMode, a_nColIdx, a_strList, a_bExpand, a_arrExpandEnable, a_nCtrlExpandIdx, a_arrExpandIndex );
    }

    private void OnSheetAutoFilterStatusChanged( int a_status ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetAutoFilterStatusChanged( a_status );
        }
    }

    private void OnSheetSetHyperLinkResult( int a_nResult ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetSetHyperLinkResult( a_nResult );
        }
    }
    private void OnSheetPivotTableInDocumentPossible() {
        if( mSheetListener != null ) {
            mSheetListener.onSheetPivotTableInDocumentPossible();
        }
    }

    private void OnSheetPivotTableInDocument( boolean bPivot, boolean bPivotPosibble )
    {
        if( mSheetListener != null ) {
            mSheetListener.onSheetPivotTableInDocument(bPivot, bPivotPosibble);
        }
    }

    private void OnSheetEditBlock() {
        if( mSheetListener != null ) {
            mSheetListener.onSheetEditBlock();
        }
    }

    private void OnSheetFormulaRangeRect( int a_nMode, int[] a_formulaRectArray, int[] a_focusRectArray ) {
        if( mSheetListener != null ) {
            mSheetListener.onSheetFormulaRangeRect( a_nMode, a_formulaRectArray, a_focusRectArray );
        }
    }

    private void OnSetDataRange( String range ) {
        if( mSheetListener != null ){
            mSheetListener.onSetDataRange( range );
        }
    }

    private void OnSheetNextCommentSearchFinish(){
        if( mSheetListener != null ){
            mSheetListener.onSheetNextCommentSearchFinish();
        }
    }

    private void OnSheetPrevCommentSearchFinish(){
        if( mSheetListener != null ){
            mSheetListener.onSheetPrevCommentSearchFinish();
        }
    }

    private void OnSheetResizeTable( int nCellID ){
        if( mSheetListener != null ){
            mSheetListener.onSheetResizeTable( nCellID );
        }
    }

    private void OnSheetInsertTable( int nCellID ){
        if( mSheetListener != null ){
            mSheetListener.onSheetInsertTable( nCellID );
        }
    }

    private void OnSheetGoToCell( int a_functionEnable ){
        if( mSheetListener != null ){
            mSheetListener.onSheetGoToCell( a_functionEnable );
        }
    }

    private void OnSheetAutoFilterContext( int[] a_arrParam1, int[] a_arrParam2, int[] a_arrParam3, int[] a_arrParam4 ){
        if( mSheetListener != null ){
            mSheetListener.onSheetAutoFilterContext( a_arrParam1, a_arrParam2, a_arrParam3, a_arrParam4 );
        }
    }

    private void OnSheetIncludeCustomXml(){
        if( mSheetListener != null ){
            mSheetListener.onSheetIncludeCustomXml();
        }
    }

    private void OnSheetFilterCommandResult(int a_filterCommandResult){
        if( mSheetListener != null ){
            mSheetListener.onSheetFilterCommandResult( a_filterCommandResult );
        }
    }

    private void OnSheetInsertDeleteCellResult(int result ) {
        if( mSheetListener != null ){
            mSheetListener.OnSheetInsertDeleteCellResult( result );
        }
    }

    private void OnSheetPivotFilterMenu( int nMode, String a_strCaption, int a_nContentCount, String[] a_strList, boolean[] a_bCheckArray, boolean[] a_bExpandArray, int a_nCtrlIndex, int[] a_arrContextParam ) {
        if( mSheetListener != null ){
            mSheetListener.OnSheetPivotFilterMenu( nMode, a_strCaption, a_nContentCount, a_strList, a_bCheckArray, a_bExpandArray, a_nCtrlIndex, a_arrContextParam );
        }
    }

    private void OnPptInsertchart(int a_nChartType) {
        if( mEditListener != null )
            mEditListener.onPptInsertChart( a_nChartType );
    }
    private EvListener.EngineViewListener mViewListener;
    private EvListener.EngineWordListener mWordListener;
    private EvListener.PdfViewerListener mEvPdfViewerListener = null;
    private EvListener.ThumbnailListener mEVThumbListener = null;
}
