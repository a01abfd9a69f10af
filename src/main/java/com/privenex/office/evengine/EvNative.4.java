package com.privenex.office.evengine;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.privenex.base.CMLog;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.ISecureFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;
import java.io.FileNotFoundException;

/**
 * 
 * <pre>
 * 용     도 : Ev 엔진에 대한 Wrapper 콜백 클래스
 * </pre>
 *
 */
public class EvNative implements E.EV_GUI_EVENT
{
	
	/**
	 * Static, so every EvNative instance shares the last interface and context that were set.
	 */
	private static EvInterface mInterface;
	private static Context mContext;

	private String LOG_CAT = "EvNative";
	
	/* Ev Engine Public Listener Field  */
	private EvListener.EngineBaseListener mBaseListener;
	/**
	 * Every listener may be null; each callback checks before use and then does nothing.
	 */
	private EvListener.EngineViewListener mViewListener;	//master Listener
	private EvListener.EngineSheetListener mSheetListener;
	private EvListener.EngineWordListener mWordListener;
	
	
	private EvListener.PdfViewerListener mEvPdfViewerListener = null;
	private EvListener.PdfWidgetListener mEvPdfWidgetListener = null;
	private EvListener.ShapeStyleThumbnailListener mEvShapeThumbListener = null;
	private EvListener.CellStyleThumbnailListener mEvCellThumbListener = null;
	
	/**
	 * Receives the message posted when a secure read transfer ends.
	 */
	protected WeakRefSecureOpenHandler mSecureOpenHanlder = new WeakRefSecureOpenHandler(this);
	
	/**
	 * Holds the result fields that OnEventProcess reads.
	 */
	protected EV Ev = null;
	
	private void OnSheetDataValidationDropDownInput(int nIndex)
	{
		if(mSheetListener != null)
			mSheetListener.OnSheetDataValidationDropDownInput(nIndex);
	}
	
	public int OpenBufferFile(String fileName)
	{
		// 0 is returned when no secure-file interface is installed, the same value a caller gets
		// from a zero prepare result.
		int openMode = 0;
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null){
			openMode = secureFile.prepareFileTransfer(ISecureFile.IFT_MODE.READ, fileName);
		}
		
		return openMode;

	}
	
	public byte[] ReadBufferFile(String strFileName)
	{
		// Null means either no secure-file interface or no data from it.
		byte[] buffer = null;
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null){
			buffer = secureFile.readFileData(strFileName);
		}
		
		return buffer;
		
	}
	
	public void CreateBufferFile(String fileName, int saveFormatType, boolean bExportPdf)
	{
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null){
			// The PDF flag is set before prepareFileTransfer so the save transfer is prepared with
			// it.
			secureFile.IsExportPdf(bExportPdf);
			secureFile.prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, fileName);
		}
	}
	
	public int WriteBufferFile(String fileName, byte[] buff, boolean bExportPdf)
	{
		int putFileSize = 0;
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null)
			secureFile.saveFileData(fileName, buff, bExportPdf);

		// The reported size is always buff.length, even when no secure-file interface is installed
		// and nothing was written. A null buff throws here.
		putFileSize = buff.length;
		
		return putFileSize;
	}
	
	
	public void evNativeHandleMessage(Message msg)
	{
		// mInterface is static and must already be set, or this throws. IOpen runs only when open
		// info has been stored on the engine.
		if( mInterface.Ev.open != null){
			IOpen(mInterface.Ev.getOpen());
		}
	}
	
	public void CloseBufferFile(String fileName, boolean isEndFlag)
	{
		ISecureFile secureFile = InterfaceManager.getInstance().getSdkInterface().mISecureFile;
		
		if(secureFile != null)
		{
			if(isEndFlag)
			{
				secureFile.endFileTransfer(ISecureFile.IFT_MODE.READ, fileName);
				// Only the read side (isEndFlag true) posts to mSecureOpenHanlder; ending a save
				// transfer sends nothing.
				mSecureOpenHanlder.sendEmptyMessage(0);
			}else
			{
				secureFile.endFileTransfer(ISecureFile.IFT_MODE.SAVE, fileName);
			}
		}
		
	}
	
	private String OnGetLicense()
	{
		String licenseKey = null;
		// The real key is fetched when the license activity is enabled or a CID is configured.
		// Otherwise the engine gets the fixed string "dummy".
		if(B2BConfig.USE_LicenseCheckActivty() || InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID != null )
		{
			licenseKey = OfficeLicenseManager.getInstance().getLicenseKey();
		}
		else
		{
			licenseKey = "dummy";
		}
		
		return licenseKey;
	}
	
	private String OnGetCID()
	{
		String cid = OfficeLicenseManager.getInstance().getSavedLicensKey();
		// Never returns null; an unsaved key becomes "".
		if(cid == null){
			cid = "";
		}
		return cid;
	}
	
	private String OnGetProductName()
	{
		// The name is a constant, so the empty branch is never taken.
		String product = "Polaris Office Enterprise";
		if(TextUtils.isEmpty(product))
		{
			return "";
		}
		else
		{
			return product;
		}
	}
	
	private boolean GetShowDocumentContentInfoCropMarks()
	{
		return B2BConfig.USE_CropMark();
	}
	
	private boolean GetShowDocumentContentInfoCRMarks()
	{
		return B2BConfig.USE_CRMark();
	}
	
	private void OnPDFRemoveAnnotations(boolean bRemoveAll, int[] pObjId)
	{
		if(mEvPdfViewerListener != null)
			mEvPdfViewerListener.OnPDFRemoveAnnotations(bRemoveAll, pObjId);
	}
	
	private String OnGetCellStyleText(int styleID)
	{
		if(mEvCellThumbListener != null)
			return mEvCellThumbListener.OnGetCellStyleText(styleID);
		
		// Null when no cell style listener is registered.
		return null;
	}
	
	private String[] OnGetHanjaFontName()
	{
		// Exactly four names; a new array is built on every call.
		String[] fKor = { "DroidSansFallback", "MotoyaLMaru", "DroidSansFallback", "DroidSansFallback" };
		return fKor;
	}
	
	private long OnGetAvailSysMem()
	{
		CMLog.d("[Engine]", "[In]OnGetAvailSysMem()");
		long lResult = 0;
		
		// Returns 0 when no context has been set, which a caller cannot tell apart from truly
		// having no free memory.
		if(mContext != null)
		{
			ActivityManager acManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			acManager.getMemoryInfo(info);
			lResult = info.availMem;
		}
		CMLog.i("[Engine]", "[Out] Result:" + lResult);
		
		return lResult;
	}
	
	private boolean OnIsJISUApp()
	{
		CMLog.d("[Engine]", "[In]OnIsJISUApp()");
		return B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU;
	}
//	==============================================================================//	
//	UI Notifications 
//	Engine OUT CallBack
//	==============================================================================//	
	private void OnOpenComplete()
	{
		// Config is pulled from the engine before the view listener is told, so the listener sees
		// the config for the opened document.
		IGetConfig(mInterface.EV().getConfigInfo());
		
		if(mViewListener != null)
			mViewListener.onOpenComplete();		
	}

	private void OnMemoResult(int nNotifyCode2, int nData)
	{
		CMLog.i(LOG_CAT, "[OnCoreNotify2] OnMemoResult a_notifyCode2 : " + nNotifyCode2 + ", a_data : " + nData);
		
		if(mWordListener != null)
			mWordListener.onCoreNotify2(nNotifyCode2, nData);
	}
	
	private void OnDrawPreviewThumbnail(int nEventType, int nThumbnailIdx, int nWidth, int nHeight, int nBitmapConfig, int nDataByte, byte[] pBitmap)
	{ 
		// Event types other than 15, 1, 2 and 4 are logged and dropped.
		CMLog.d(LOG_CAT, "[OnGetThumbnailPreviewBitmap] nEventType : " + nEventType + ", nThumbnailIdx : " + nThumbnailIdx + ", nWidth : " + nWidth + ", nHeight : " + nHeight);
		
		// 15: 셀 스타일 썸네일, 1 / 2 / 4: 도형 스타일 썸네일
		if(nEventType == 15)
		{
			if(mEvCellThumbListener != null)
				mEvCellThumbListener.OnDrawPreviewThumbnail(nEventType, nThumbnailIdx, nWidth, nHeight, EV.getBitmapConfig(nBitmapConfig), nDataByte, pBitmap);	
		}
		else if(nEventType == 1
				|| nEventType == 2
				|| nEventType == 4 )
		{
			if(mEvShapeThumbListener != null)
				mEvShapeThumbListener.OnDrawPreviewThumbnail(nEventType, nThumbnailIdx, nWidth, nHeight, EV.getBitmapConfig(nBitmapConfig), nDataByte, pBitmap);
		}
	}
	
	private void OnDrawChartThumbnail(int nThumbnailIdx, int nWidth, int nHeight, int nBitmapConfig, byte[] pBitmap)
	{ 
		if(mBaseListener != null)
			mBaseListener.OnDrawChartThumbnail(nThumbnailIdx, nWidth, nHeight, EV.getBitmapConfig(nBitmapConfig), pBitmap);
	}
	
	private void OnPDFWidgetTxtAnnotation(EV.PDF_ANNOT_ITEM sAnnot)
	{
		if(mEvPdfWidgetListener != null)
			mEvPdfWidgetListener.OnPDFWidgetTxtAnnotation(sAnnot);
	}
	
	private void OnPDFWidgetChoiceAnnotation(int bAddAnnot, EV.PDF_ANNOT_ITEM sAnnot, int nCount, boolean bDropDown)
	{
		if(mEvPdfWidgetListener != null)
			mEvPdfWidgetListener.OnPDFWidgetChoiceAnnotation(bAddAnnot, sAnnot, nCount, bDropDown);
	}
	
	private void OnEventProcess(int eventCode)
	{
			switch(eventCode)
			{
				// Fields are read from Ev, which must be set before any event arrives. Codes not
				// listed here are ignored.
				case 1554:	// eEV_BORA_PDF_WIDGET_TXT_ANNOTATION
					CMLog.v("[Engine]", "[OnEventProcess] eEV_BORA_PDF_WIDGET_TXT_ANNOTATION result[" + Ev.pdfwidgetAnnotResult.nResult + "]");
					// The text annotation is forwarded only on a result of 1; choice annotations
					// below are always forwarded.
					if(Ev.pdfwidgetAnnotResult.nResult == 1)
						OnPDFWidgetTxtAnnotation(Ev.pdfwidgetAnnotResult.sAnnot);
					break;
				case 1555:	// eEV_BORA_PDF_WIDGET_CHOISE_ANNOTATION
					CMLog.v("[Engine]", "[OnEventProcess] eEV_BORA_PDF_WIDGET_CHOISE_ANNOTATION nCurIdx[" + Ev.pdflistWidgetAnnotResult.nCurIdx + "]");
					// nCurIdx is passed as the bAddAnnot argument of the listener.
					OnPDFWidgetChoiceAnnotation(Ev.pdflistWidgetAnnotResult.nCurIdx, Ev.pdflistWidgetAnnotResult.sAnnot, Ev.pdflistWidgetAnnotResult.nCount, Ev.pdflistWidgetAnnotResult.bDropDown);
				break;
				case 1108:	// eEV_BORA_PPT_SLIDESHOWANIMATION_PREVIEW_END_EVENT
					CMLog.v("[Engine]", "[OnEventProcess] eEV_BORA_PPT_SLIDESHOWANIMATION_PREVIEW_END_EVENT");
					OnPPTPreviewTimerStop();
					break;
			}
	}
	
	/**
	 * 
	 * 용     도 : Engine 에러 처리
	 * @param errorCode
	 * @return void
	 */
	private void GiveWarning(int errorCode)
	{
		CMLog.e("[Engine]", "[GiveWarning] error : " + errorCode);
		if(mViewListener != null)
			mViewListener.GiveWarning(errorCode);
	}
	
	private String OpenUriPath(String strUriString, String strOrgMode)
	{	
		CMLog.d("[Engine]", "[In][OpenUriPath] strUriString : " + strUriString + ", strOrgMode : " + strOrgMode );
		
		String strUserFile;
		String strMode = strOrgMode;
		
		if(strOrgMode.compareTo("rb") == 0)
		{
			strMode = "r";
		}
		if(strOrgMode.compareTo("wb") == 0 || strOrgMode.compareTo("wb+") == 0)
		{
			strMode = "rwt";
		}
		if(strOrgMode.compareTo("ab+") == 0)
		{
			strMode = "w";
		}
		
		Uri uri = Uri.parse(strUriString);
		
		try {

			// Mode strings are mapped from C fopen style to ContentResolver modes: "rb" becomes
			// "r", "wb"/"wb+" become "rwt" so old content is truncated, and "ab+" becomes "w". Any
			// other mode is passed through unchanged, and a null mode throws before the lookup.
			ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(uri, strMode);
			if(pfd != null){
				// 엔진이 이 경로로 파일을 열기 때문에 디스크립터는 닫지 않는다.
				strUserFile = "/proc/self/fd/" + pfd.getFd();
			}
			else{
				strUserFile = "";
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			strUserFile = "";
		}

		return strUserFile;
	}
	
	private String GetAvailablePath(String strFileName, String strOrgMode)
	{
		CMLog.d("[Engine]", "[In][GetAvailablePath] filename : " + strFileName + ", openMode : " + strOrgMode );
		
		// Returns null, not "", when scoped storage does not apply or no root tree URI is
		// configured. Callers can tell "not handled here" apart from "open failed".
		if ( !Utils.isAboveQWithNonStorageLegacy() )
			return null;

		String strUserFile;
		DocumentFile 	pickedDir, newFile;
		String strMode = strOrgMode;
		
		if(strOrgMode.compareTo("rb") == 0)
		{
			strMode = "r";
		}
		if(strOrgMode.compareTo("wb") == 0 || strOrgMode.compareTo("wb+") == 0)
		{
			strMode = "rw";
		}
		if(strOrgMode.compareTo("ab+") == 0)
		{
			strMode = "w";
		}
		
		Uri strUriRootDir = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserBrowserRootUri;
		
		if(strUriRootDir == null)
			return null;
		
		PLFile file = new PLFile( strFileName );
		
		pickedDir 	= DocumentFile.fromTreeUri(mContext, strUriRootDir);
		// Search the file 
		newFile 	= pickedDir.findFile(file.getName());
		
		// A same-named file is always deleted and recreated, so this path never sees earlier
		// content, whatever the mode. That is also why "wb" maps to "rw" here instead of "rwt".
		if (newFile != null && newFile.exists()){
			newFile.delete();
			newFile = null;
		}
		
		if (newFile == null){
			// The MIME type comes from the extension only; an unknown extension yields a null
			// type.
			newFile = pickedDir.createFile(
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExt(file.getName()))
				, file.getName());
		}

		try {
			
			
			// Same mapping as in OpenUriPath, except "wb"/"wb+" use "rw" because the target was
			// just created empty.
			ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(newFile.getUri(), strMode);
			
			if(pfd != null){
				// 엔진이 이 경로로 파일을 열기 때문에 디스크립터는 닫지 않는다.
				strUserFile = "/proc/self/fd/" + pfd.getFd(); 
			}
			else{
				strUserFile = "";
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			strUserFile = "";
		}

		return strUserFile;
	}
	
	@Deprecated
	private Bitmap GetPageThumbnailBitmap(int gridIdx, int width, int height){
		// The following getters return fixed values (null or 0) and build no bitmap or data.
		return null;
	}
	
	private Bitmap GetBitmapFontPreview(int screenWidth, int screenHeight,	int pointSize){
		return null;
	}
	
	private int GetUserMinZoom(){
		return 0;
	}
	
	/**
	 * Always 1, whatever warning is passed.
	 */
	private int GetSheetWarningCheckUI(int warning){
		return 1;
	}

	private String GetCalcDateTime(String option){
		return null;
	}
	
	private int GetSeletedSectionIndex(){
		return 0;
	}
	
	private Bitmap GetBitmapPagelayoutThumbnailPreview(int screenWidth, int screenHeight, int pageTemplateID ){
		return null;
	}
	
	private Bitmap GetBitmapCellLineThumbnailPreview(int screenWidth, int screenHeight, int cellLine ){
		return null;
	}
	
	@Deprecated
	private Bitmap GetPrintBitmap(int gridIdx, int page) {
		return null;
	}
	private Bitmap GetPreviewStyleBitmap(int screenWidth, int screenHeight, int previewStyleGUIID) {
		return null;
	}

	private int GetShowDocumentContentInfo(){
		return 0;
	}

//	==============================================================================//	
//	Native Method
//	==============================================================================//

	private native int IBeginNative(EV engine);

//	==============================================================================//	
//	Engine Callback (미사용)
//	==============================================================================//

	private void OnAssertTOC(boolean bAssert) {}

	/**
	 * Callbacks in this section have no caller in this class and do nothing. Per the section
	 * headers they are engine callbacks, so keep their names and signatures as they are.
	 */
	@Deprecated
	private void OnBFinalDrawBitmap(int nReserved) {}

	@Deprecated
	private void OnBookMarkEditorMode() {}

	private void OnChartModifyInfo(int nType, int nIndex, boolean bModified) {}

	private void OnCollaborationControlStatus(int nStatus) {}

	private void OnCollaborationNotifyAuthority() {}

	private void OnCollaborationOperationResult(int nResult) {}

	private void OnCollaborationRequestContent(int nType, String strKey, String strContent) {}

	private void OnCollaborationSendDebugResult(EV.CLB_DEBUG_INFO debugInfo) {}

	private void OnCollaborationSheetTapUpdate() {}

	private void OnCollaborationSyncCommandIndex(int nIndex) {}

	private void OnCommonError(int nType, int nError) {}

	private void OnDrawCollaborationCoworkersCaret() {}

	private void OnDrawCollaborationCoworkersSelection() {}

	@Deprecated
	private void OnDrawGetChartThumbnail(int nIndex) {}

	@Deprecated
	private void OnDrawGetPreviewStyle(int nType, int nIndex, String strStyle) {}

	private void OnDrawObjectSelectArea(int nX, int nY) {}

	@Deprecated
	private void OnDrawPreviewStyleEnd(EV.STYLE_TYPE_PREVIEW_BUFFER[] buffers) {}

	@Deprecated
	private void OnEditOrViewMode(int nMode, int nParam) {}

	private void OnEditWarningCode(int nCode) {}

	private void OnErrorResult(int nType, int nError) {}

	/**
	 * Always reports 0 to the engine, whatever macro is named.
	 */
	private int OnEventMacroRunEvent(int nEvent, String strMacro) {
		return 0;
	}

	private void OnFlicking() {}

	private void OnFontPreview() {}

	private void OnGetCellLineThumbnailPreview() {}

	private void OnGetHighlightListCount(int nCount) {}

	/**
	 * No locale is supplied; the engine receives null.
	 */
	private EV.LOCALE OnGetLocaleInfo() {
		return null;
	}

	@Deprecated
	private void OnGetMouseHoveringType(int nType, EV.MOUSE_HOVERING_RESULT result, EV.SHEET_TOOLTIP tooltip) {}

	private void OnGetPagelayoutThumbnailPreview() {}

	private void OnGetThumbnailPreview() {}

	@Deprecated
	private void OnHidAction(int nAction) {}

	@Deprecated
	private void OnIMEInsertMode() {}

	private void OnInsertChartMode(int nMode) {}

	@Deprecated
	private void OnInsertTableMode() {}

	private void OnMemoryWarningInfo(int nInfo) {}

	private void OnModeChange(int nMode, int nParam1, int nParam2, int nParam3) {}

	private void OnModifiedDoc() {}

	private void OnPDFGotoLocation(int nPage) {}

	private void OnPPTSlideSection(int nSection, int nPage) {}

	private void OnPPTSlideVideoInfo(int nX, int nY, int nWidth, int nHeight, String strPath, int nStatus) {}

	private void OnPPTUndoRedoMode(int nMode, int[] pages) {}

	private void OnParaString(String strPara, int nLength) {}

	private void OnPptCollaborationPageCopy(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageDelete(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageInsert(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageMoveEx(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageMoveNext(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptCollaborationPageMovePrev(EV.COLLABORATION_CHANGE_PAGEINFO pageInfo) {}

	private void OnPptSlideDeleteSectionAndPage() {}

	/**
	 * The engine always receives null in place of a video thumbnail.
	 */
	private Bitmap OnPptSlideGetVideoThumbnailBitmap(int nIndex, int nWidth, int nHeight) {
		return null;
	}

	private void OnPptSlideSectionAllDelete() {}

	private void OnPptSlideSectionDelete(int nSection) {}

	private void OnPptSlideSectionInsert(int nSection) {}

	private void OnPptSlideVideoThumbnail(int nIndex, int nParam) {}

	@Deprecated
	private void OnPrintCompleted(int nResult) {}

	@Deprecated
	private void OnProgress(int nType, int nValue) {}

	@Deprecated
	private void OnProgressStart(int nType) {}

	private void OnReceiveCollaborationCmd(String strCmd, int nParam1, int nParam2, String strData, int nParam3) {}

	@Deprecated
	private void OnRenewBookmarkList() {}

	private void OnResultCollaborationCmd(String strCmd, int nParam1, int nParam2, int nParam3, boolean bResult) {}

	@Deprecated
	private void OnSeekListResult(int nType, int nIndex, String strText, int nParam1, int nParam2) {}

	private void OnSendCollaborationCurCaretInfo(boolean bSend) {}

	@Deprecated
	private void OnSetSparkGroupEnable(boolean bGroup, boolean bUngroup) {}

	private void OnShapeDrawModeEnd(int nType) {}

	private void OnSheetAllCommentDisplay(int nResult) {}

	@Deprecated
	private void OnSheetAllFindStart(int nResult) {}

	@Deprecated
	private void OnSheetApplyDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetAutoFilterIndexCellRect(int[] rect) {}

	private void OnSheetCellCannotEdit(int nType, boolean bCannotEdit) {}

	private void OnSheetCellEndEdit() {}

	@Deprecated
	private void OnSheetCellMoveCommandResult(int nResult) {}

	private void OnSheetCellStartEdit() {}

	private void OnSheetClipboardClearResult(int nResult) {}

	private void OnSheetCommentDisplay(int nResult) {}

	private void OnSheetCommonErrors(String strError) {}

	private void OnSheetDataValidationSetPaint(boolean bPaint) {}

	private void OnSheetDeleteAll(int nResult) {}

	private void OnSheetDeleteContent(int nResult) {}

	@Deprecated
	private void OnSheetDeleteDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetDeleteDuplicatedTableRow(int nResult) {}

	private void OnSheetDeleteFormat(int nResult) {}

	@Deprecated
	private void OnSheetEditDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetErrorCheck(int nType, int nParam1, int nParam2, int nParam3, int nParam4, String strError) {}

	private void OnSheetFormulaErrorPopupMenuPositionInfo(EV.SHEET_FORMULA_ERROR_POPUP_MENU_POSITION position) {}

	private void OnSheetGetHiddenRowColList(EV.SHEET_ROW_COL_HIDDEN_STATE state) {}

	private void OnSheetGetPivotFieldListInfo(EV.PIVOT_TABLE_FIELD_LIST fieldList) {}

	/**
	 * No image path is ever supplied for any resource id.
	 */
	private String OnSheetGetResImagePath(int nResId) {
		return null;
	}

	private void OnSheetHyperlinkTooltip(int[] rect, String strTooltip) {}

	@Deprecated
	private void OnSheetMakeSelectionDefinedName(int nResult) {}

	@Deprecated
	private void OnSheetNewDefinedName(int nResult) {}

	private void OnSheetOperationState(int nOperation, int nState) {}

	@Deprecated
	private void OnSheetPasteDefinedName(int nResult) {}

	private void OnSheetPivotFieldListInfoChanged() {}

	private void OnSheetPivotNotification(int nNotify) {}

	private void OnSheetPivotPageFilterSelected(Rect rect, int nIndex, EV.PIVOT_PAGE_FILTER filter) {}

	private void OnSheetPivotRCFilterSelected(Rect rect, EV.SHEET_PIVOT_R_C_FILTER_BUTTON button) {}

	private void OnSheetPivotSelected(boolean bSelected, boolean bParam) {}

	private void OnSheetPressAutoFilterButton(int nIndex) {}

	@Deprecated
	private void OnSheetPrintArea(int nResult) {}

	private void OnSheetProtectionSheetCannotEdit(int nResult) {}

	private void OnSheetSetAlignmentEx(int nAlign) {}

	private void OnSheetSetCellFormat() {}

	@Deprecated
	private void OnSheetSetTableInfo(int nResult) {}

	private void OnSheetSparkLineResult(int nResult) {}

	private void OnSheetStatusBarFuncData(String strSum, int nCount, int nNumCount, String strAverage, String strMax, String strMin) {}

	private void OnSheetTabChanged() {}

	private void OnSheetWorkbookProtection(int nResult) {}

	private void OnShowKeypad() {}

	private void OnSlideCustromShow() {}
}
