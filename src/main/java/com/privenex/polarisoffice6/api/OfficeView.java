/*
 * Embeds a document engine in a layout view and shows a document by placing an editor or viewer
 * fragment into the inflated R.id.fragment container. OpenDocument and NewDocument store each
 * request in the mOpenType, mFilePath, mFileUri, mRequestCode and mAct fields. Each request then
 * goes through a discard prompt when the current document is modified, or a license check whose
 * result arrives on mHandler, or straight to processIntent. processIntent posts processOpen or
 * processNew; these write intent extras on the activity and call OpenFragment, which chooses the
 * fragment by file extension. Creating a new file can detour through template or slide-layout
 * activities, whose results must be passed to onActivityResult and then reach NewTemplate or
 * NewPPTTemplate. The remaining methods forward header/footer, watermark, DRM replacement,
 * clipboard and PDF export requests to the engine or to the current viewer.
 */
package com.privenex.polarisoffice6.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.privenex.base.ActivityFragment;
import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.docinterface.FragmentTransactionInterface;
import com.privenex.document.hwp.SecHwpEditFragment;
import com.privenex.document.pdf.SecPdfEditFragment;
import com.privenex.document.sheet.SecSheetEditFragment;
import com.privenex.document.slide.SecSlideEditFragment;
import com.privenex.document.slide.SecSlideLayoutActivity;
import com.privenex.document.slide.SlideShowActivity;
import com.privenex.document.text.fragment.SecTextEditorFragment;
import com.privenex.document.text.fragment.TextEditorFragment;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.viewer.SecImageViewerFragment;
import com.privenex.document.viewer.SecRtfViewerFragment;
import com.privenex.document.viewer.SecViewerFragment;
import com.privenex.document.word.SecWordEditFragment;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.IProgressCallback;
import com.privenex.sdk.IUpdatedDRMFileInfo;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.IOException;

public class OfficeView extends RelativeLayout implements FragmentTransactionInterface, TEConstant.Flag {
	private static final String LOG_CAT = "OfficeView";
	/**
	 * Static, so it is shared by every instance: the first open skips the modified-document check,
	 * and any open path or the prompt's Yes button sets it to false for good.
	 */
	private static boolean m_isFirstOpen = true;
	private OnOfficeFinishedListener mListener;
	/**
	 * Static copy of the last text given to setClipboardData, which also pushes it into whichever
	 * viewer or text editor is current.
	 */
	public static String 			m_ClipBoardData;
	/**
	 * Holds the first instance that was constructed; later instances never replace it, and
	 * finalize clears it only when it still points at the object being finalized.
	 */
	public	static	OfficeView		mOfficeView;
	/**
	 * The fragment that OpenFragment last placed; it stays null before the first open, after
	 * removeOfficeView, and when a slide-show file was opened as an activity instead.
	 */
	private ActivityFragment officeFragment;

	/**
	 * -1 until the first request. Open requests set 0 and new-file requests set 1;
	 * onActivityResult sets 1 or 2 for template results. processIntent only tells 1 apart from
	 * every other value, and NewTemplate passes the value on as INTCMD.
	 */
	private int mOpenType = -1;
	private Activity mAct;
	private String mFilePath;
	private Uri mFileUri;
	private int mRequestCode;
	/**
	 * Set by isZeroBytePPT and passed as the zero_byte_ppt_document extra to the template list and
	 * slide layout screens; NewPPTLayout resets it after using it.
	 */
	private boolean mZeroBytePPT;
	/**
	 * The discard prompt created by showPopup; CloseDocument dismisses it so it does not outlive
	 * the document.
	 */
	AlertDialog dialog = null;

	/**
	 * Receives the license result once checkLicense has registered this handler with the license
	 * manager; the no-argument Handler binds to the looper of the thread that constructs the view.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 라이센스 확인 결과 처리
			if(msg.what == 2002){
				switch(msg.arg1){
				case 0:
				case 1:
				case 2:
				case 3:
					processIntent();
					break;

				case 3000:
				case 3101:
				case 4000:
				case 4002:
				case 7000:
				case 7001:
				case 7002:
					String message = getResources().getString(R.string.license_error) + " [" + Integer.toString(msg.arg1) + "]";
					showAlertDialog(message);
					break;

				case 4:
				case 10002:
					showAlertDialog(getResources().getString(R.string.license_error));
					break;
				case 4101:
					showAlertDialog(getResources().getString(R.string.str_license_error_invalid_license));
					break;
				}
			}
		}
	};

	public interface OnOfficeFinishedListener {
		public void onOfficeFinished();
	}

	/**
	 * Every instance overwrites the static CMDefine paths, and registerSdkInterface may later
	 * replace ProviderPath. The engine is first created with this context, and the later
	 * getInterface() calls without arguments rely on that. Inflating office_view supplies the
	 * container that OpenFragment fills.
	 */
	public OfficeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		CMLog.d(LOG_CAT, "PolarisOffice New R Version = " + context.getString(R.string.office_version));
		// Default Path를 설정합니다.
		CMDefine.InternalPath = context.getDir("polaris", Context.MODE_PRIVATE).toString() +"/";
		CMDefine.ExternalPath = context.getExternalFilesDir(null).toString() + "/";
		CMDefine.ProviderPath = context.getCacheDir() + "/po_shared";

		CMLog.e(LOG_CAT, "[OfficeView] InternalPath : " + CMDefine.InternalPath
				 + "\nExternalPath : " + CMDefine.ExternalPath
				 + "\nProviderPath : " + CMDefine.ProviderPath);

		B2BConfig.setLibraryMode();

		EvInterface.getInterface(context);
		EvInterface.getInterface().ISetAppInfo(context, true, B2BConfig.COMPANY.ordinal(), B2BConfig.COMPANY_LIST.END_OF_LIST.ordinal());
		CMModelDefine.B.UseFragment = true;
		TemplateManager.getInstance(context);

			LayoutInflater.from(context).inflate(R.layout.office_view, this);

		// Only the first instance registers itself, so a second OfficeView leaves mOfficeView
		// pointing at the first.
		if(mOfficeView == null){
			mOfficeView = this;
		}
	}

	public OfficeView(Context context) {
		this(context, null, 0);
	}

	public OfficeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Returns the same field as getFragment.
	 */
	public Fragment getMainFragment() {
		return officeFragment;
	}


	/**
	 * The zero-byte check runs first and may turn the call into a NewDocument for a fresh .pptx,
	 * in which case this call returns at once. The fields are stored before the null-Uri check, so
	 * a request rejected on Android Q and later with scoped storage still overwrites the previous
	 * request's values.
	 */
	@TargetApi(29)
	public void OpenDocument(Object actObj, @NonNull String filePath, int requestCode, @NonNull Uri treeUri) {
		if(isZeroBytePPT(actObj, filePath, requestCode)) {
			return;
		}

		mOpenType = 0;
		mFilePath = filePath;
		mFileUri = treeUri;
		mRequestCode = requestCode;
		mAct = (Activity)actObj;

		if(Utils.isAboveQWithNonStorageLegacy() && treeUri == null && actObj instanceof Context) {
			ToastManager.INSTANCE.onMessage((Context)actObj, "treeUri is null.");
			return;
		}

		// On any open after the first, a modified document causes a prompt, and the Yes button
		// replays the stored fields. When nothing is modified, checkModifyViewer has already
		// closed all activities before this branch continues.
		if(!m_isFirstOpen && checkModifyViewer()){
			showPopup(false);
		} else {
			m_isFirstOpen = false;
			int license = OfficeLicenseManager.getInstance(mAct).getLicenseValue();

			// A license request is made only when both CID and license checking are configured and
			// the stored license value is not 2; in every other case the document opens directly.
			if (B2BConfig.USE_CID() && B2BConfig.USE_LicenseCheck() && license != 2) {
				checkLicense();
			}else{
				processIntent();
			}
		}
	}
	
	/**
	 * Same flow as the tree-Uri overload, but mFileUri is cleared, so processOpen puts a null
	 * key_fileURI extra.
	 */
	public void OpenDocument(Object actObj, String filePath, int requestCode) {
		if(isZeroBytePPT(actObj, filePath, requestCode)) {
			return;
		}

		mOpenType = 0;
		mFilePath = filePath;
		mFileUri = null;
		mRequestCode = requestCode;
		mAct = (Activity)actObj;

		if(!m_isFirstOpen && checkModifyViewer()){
			showPopup(false);
		}else{
			m_isFirstOpen = false;
			int license = OfficeLicenseManager.getInstance(mAct).getLicenseValue();

			if(B2BConfig.USE_CID() && (B2BConfig.USE_LicenseCheck() && license != 2)){
				checkLicense();
			}else{
				processIntent();
			}
		}
	}

	/**
	 * A view-mode-only configuration ignores the request completely. mFileUri is left unchanged,
	 * which does not matter because processNew never reads it.
	 */
	public void NewDocument(Object actObj, String filePath, int requestCode) {
		if (B2BConfig.USE_ViewModeOnly()) return;

		mOpenType = 1;
		mFilePath = filePath;
		mRequestCode = requestCode;
		mAct = (Activity)actObj;

		if(!m_isFirstOpen && checkModifyViewer())
		{
			showPopup(false);
		}else{
			m_isFirstOpen = false;
			int license = OfficeLicenseManager.getInstance(mAct).getLicenseValue();
			if(B2BConfig.USE_CID() && (B2BConfig.USE_LicenseCheck() && license != 2)){
				checkLicense();
			}else{
				processIntent();
			}
		}
	}

	/**
	 * First prepares the "_updated" output file, then maps each path that has a non-null Uri to
	 * that Uri in the engine so it can reach those files, and finally asks the engine to write the
	 * replacement. The returned object's updatedDRMFile is null whenever no document was created
	 * under the tree Uri. cntx must be an Activity, because setUpdatedDRMFileInfo uses mAct.
	 */
	public IUpdatedDRMFileInfo replaceDRMfile(Object cntx, Uri drmFileUri, String drmFilePath,
											  Uri plainTextFileUri, String plainTextFilePath, Uri textFileUri, String textFilePath){
		mAct = (Activity)cntx;				//mAct 변수 대입

		IUpdatedDRMFileInfo updatedDRMFileInfo = new IUpdatedDRMFileInfo();

		// 새로운 DRM 파일이 저장 될 공간을 마련함
		setUpdatedDRMFileInfo(updatedDRMFileInfo, drmFileUri, drmFilePath);

		// Uri가 있는 파일은 경로와 Uri를 매핑함
		if(drmFileUri != null) {
			EvInterface.getInterface().ISetUriPath(drmFilePath, drmFileUri.toString());
		}

		if(plainTextFileUri != null) {
			EvInterface.getInterface().ISetUriPath(plainTextFilePath, plainTextFileUri.toString());
		}

		if(textFileUri != null) {
			EvInterface.getInterface().ISetUriPath(textFilePath, textFileUri.toString());
		}

		// Registered only when createFile returned a document, which happens only on the Uri
		// branch.
		if(updatedDRMFileInfo.updatedDRMFile != null) {
			EvInterface.getInterface().ISetUriPath(updatedDRMFileInfo.updatedDRMFilePath, updatedDRMFileInfo.updatedDRMFile.toString());
		}

		EvInterface.getInterface().IReplaceDRMfile(drmFilePath, plainTextFilePath, textFilePath, updatedDRMFileInfo.updatedDRMFilePath);
		return updatedDRMFileInfo;
	}

	/*
		원본 파일명에 "_updated"를 붙인 경로를 정하고,
		Uri가 있으면 tree Uri 아래에 DocumentFile을 만들고, 없으면 해당 경로에 빈 파일을 만든다.
	 */
	private void setUpdatedDRMFileInfo(IUpdatedDRMFileInfo updatedDRMFileInfo, Uri fileUri, String filePath){
		// Example: "/docs/report.docx" gives "report_updated.docx" and the output path
		// "/docs/report_updated.docx". When the extension is null the method returns without
		// setting the path. Without a Uri, an empty file is created only if none exists yet, and
		// an IOException is only printed.
		String fileName = FileUtils.getFileName(filePath);
		String fileExt = FileUtils.getFileExt(filePath);

		String updatedDRMFileName = FileUtils.getFileNameWithoutExt(fileName) + "_updated" + "." + fileExt;
		if(fileExt == null) return;
		updatedDRMFileInfo.updatedDRMFilePath = filePath.replace(fileName, updatedDRMFileName);

		// Check if fileUri is null
		if(fileUri != null) {
			DocumentFile treeDocumentFile = DocumentFile.fromTreeUri(mAct, fileUri);

			// Check if treeDocumentFile is null
			if(treeDocumentFile != null && DocumentsContract.isDocumentUri(mAct.getApplicationContext(), treeDocumentFile.getUri())) {
				DocumentFile createDocumentFile = treeDocumentFile.createFile(FileUtils.getMimeTypeFromExtension(fileExt), updatedDRMFileName);

				// Check if createDocumentFile is null
				if(createDocumentFile != null) {
					updatedDRMFileInfo.updatedDRMFile = createDocumentFile.getUri();
				}
			}

		} else {
			PLFile updatedFile = new PLFile(updatedDRMFileInfo.updatedDRMFilePath);
			if(!updatedFile.exists())
				try {
					updatedFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * This getter and the ones that follow pass straight through to the engine's Word
	 * header/footer state.
	 */
	public boolean isHeaderFooterEditable() {
		return EvInterface.getInterface().IIsWordHeaderFooterEditable();
	}
	
	public void setHeaderFooterEditable(boolean bFlag) {
		EvInterface.getInterface().ISetWordHeaderFooterEditable(bFlag);
	}

	public boolean hasHeaderLabel() {
		return EvInterface.getInterface().IHasWordHeaderLabel();
	}
	
	public boolean hasFooterLabel() {
		return EvInterface.getInterface().IHasWordFooterLabel();
	}
	
	/**
	 * A null strContent is ignored. The engine's label struct is filled and passed as the header
	 * argument with a null footer; setFooterLabel uses the opposite argument positions.
	 */
	public void setHeaderLabel(String strContent, int fFontSize, int nFontColor, int nAlignmentType, String strFontName) {
		if (strContent == null) return;
		
		EV.WORD_HDR_FTR_LABEL hdType = EvInterface.getInterface().EV().getWordHeaderFooterLabel();
		hdType.strContent = strContent;
		hdType.fFontSize = fFontSize;
		hdType.nFontColor = nFontColor;
		hdType.nAlignmentType = nAlignmentType;
		hdType.strFontName = strFontName;
		EvInterface.getInterface().ISetWordHeaderFooterLabel(hdType, null);
	}
	
	public void setFooterLabel(String strContent, int fFontSize, int nFontColor, int nAlignmentType, String strFontName) {
		if (strContent == null) return;
		
		EV.WORD_HDR_FTR_LABEL hdType = EvInterface.getInterface().EV().getWordHeaderFooterLabel();
		hdType.strContent = strContent;
		hdType.fFontSize = fFontSize;
		hdType.nFontColor = nFontColor;
		hdType.nAlignmentType = nAlignmentType;
		hdType.strFontName = strFontName;
		EvInterface.getInterface().ISetWordHeaderFooterLabel(null, hdType);
	}
	
	/**
	 * Only bIsDelete is set, so every other field keeps the value the engine returned; the struct
	 * is sent in the header position.
	 */
	public void deleteHeaderLabel() {
		EV.WORD_HDR_FTR_LABEL hdType = EvInterface.getInterface().EV().getWordHeaderFooterLabel();
		hdType.bIsDelete = true;
		EvInterface.getInterface().ISetWordHeaderFooterLabel(hdType, null);
	}
	
	public void deleteFooterLabel() {
		EV.WORD_HDR_FTR_LABEL hdType = EvInterface.getInterface().EV().getWordHeaderFooterLabel();
		hdType.bIsDelete = true;
		EvInterface.getInterface().ISetWordHeaderFooterLabel(null, hdType);
	}
	
	/**
	 * Both delete commands use part 0 and action 1; the second argument is 1 here and 2 in
	 * deleteExistFooter.
	 */
	public void deleteExistHeader() {
		final byte COMMAND_DELETE_EXIST_HEADER = 1;  // 기존 헤더 제거
		final byte COMMAND_PART = 0;
		EvInterface.getInterface().ISetHeaderFooterEdit(COMMAND_PART, COMMAND_DELETE_EXIST_HEADER, COMMAND_DELETE_EXIST_HEADER);
	}
	
	public void deleteExistFooter() {
		final byte COMMAND_DELETE_EXIST_FOOTER = 1;  // 기존 푸터 제거
		final byte COMMAND_PART = 0;
		final byte FOOTER_PART = 2;
		EvInterface.getInterface().ISetHeaderFooterEdit(COMMAND_PART, FOOTER_PART, COMMAND_DELETE_EXIST_FOOTER);
	}
	
	/**
	 * fSize is truncated toward zero, so 12.9 becomes 12. The watermark is always semitransparent,
	 * and nSelector is always 2 while bDiagonal is stored separately in bLayoutDiagonal.
	 */
	public void setWatermarkLabel(String strText, float fSize, int nColor, String strFont, boolean bDiagonal) {
		final int DVIEW_LAYOUT_DIAGONAL = 2;
		
		EV.WATERMARK wmType = EvInterface.getInterface().IGetWatermark();
		wmType.strText = strText;
		wmType.nTextSize = (int) fSize;
		wmType.nColor.nColor = nColor;
		wmType.strFont = strFont;
		wmType.bSemitransparent = true;
		wmType.bLayoutDiagonal = bDiagonal;
		wmType.nSelector = DVIEW_LAYOUT_DIAGONAL;
		
		EvInterface.getInterface().ISetWatermark(wmType);
	}
	
	/**
	 * Clears the watermark by resending the current struct with its text set to null.
	 */
	public void deleteWatermarkLabel() {
		EV.WATERMARK wmType = EvInterface.getInterface().IGetWatermark();
		wmType.strText = null;
		EvInterface.getInterface().ISetWatermark(wmType);
	}

	/**
	 * Posting defers the open until the current callback (license result, dialog click or open
	 * call) has returned. mOpenType 1 leads to processNew; 0 and 2 lead to processOpen.
	 */
	private void processIntent(){
		if(mOpenType != 1){
			new Handler().post(new Runnable(){
				@Override
				public void run(){
					processOpen();
				}
			});
		}else {
			new Handler().post(new Runnable(){
				@Override
				public void run(){
					processNew();
				}
			});
		}
	}

	/**
	 * The fragments read the request from the activity's intent, so the extras are added to the
	 * existing intent or to a new one before the fragment is created; INTCMD 0 marks an open.
	 */
	protected void processOpen() {
		if(mAct.getIntent() == null){
			Intent intent = new Intent();
			intent.putExtra("key_filename", mFilePath);
			intent.putExtra("key_fileURI", mFileUri);
			intent.putExtra("INTCMD", 0);
			intent.putExtra("key_home_recent_file", true);
			mAct.setIntent(intent);
		}else{
			Intent intent = mAct.getIntent();
			intent.putExtra("key_filename", mFilePath);
			intent.putExtra("key_fileURI", mFileUri);
			intent.putExtra("INTCMD", 0);
			intent.putExtra("key_home_recent_file", true);

		}
		// Viewer Fragment call
		OpenFragment(mAct, mFilePath);
	}

	/**
	 * FileUtils types 1 to 3 are refused with a toast. Types 4 to 6 start the template list with
	 * request code 4156, whose result comes back through onActivityResult. Every other type opens
	 * directly with INTCMD 1 and the same path as both the file and the new file.
	 */
	protected void processNew() {
		int type = FileUtils.getTypeByFileName(mFilePath);
		switch (type) {
			case 1:
			case 2:
			case 3:
				Toast.makeText(mAct, "Can not create this format", Toast.LENGTH_SHORT).show();
				break;
			case 4:
			case 5:
			case 6:
				Intent intent = new Intent(mAct, TemplateListActivity.class);
				intent.putExtra("key_content_type", type);
				intent.putExtra("key_current_file", mFilePath);
				intent.putExtra("zero_byte_ppt_document", mZeroBytePPT); // 0 byte ppt를 새문서 작성으로 생성된 pptx를 판단하기 위한것.
				mAct.startActivityForResult(intent, 4156);
				break;
			default:
				if(mAct.getIntent() == null){
					Intent intent2 = new Intent();
					intent2.putExtra("key_filename", mFilePath);
					intent2.putExtra("key_new_file", mFilePath);
					intent2.putExtra("INTCMD", 1);
					intent2.putExtra("key_home_recent_file", true);
					mAct.setIntent(intent2);
				}else{
					Intent intent2 = mAct.getIntent();
					intent2.putExtra("key_filename", mFilePath);
					intent2.putExtra("key_new_file", mFilePath);
					intent2.putExtra("INTCMD", 1);
					intent2.putExtra("key_home_recent_file", true);
				}
				OpenFragment(mAct, mFilePath);
				break;
		}
	}

	/**
	 * INTCMD carries mOpenType as onActivityResult set it: 1 when there is no template and 2 when
	 * there is a template. key_filename is the source (the template) and key_new_file is the
	 * destination. The current fragment is finished and removed before the new one is opened.
	 */
	public void NewTemplate(Object cntx, String newPath, String srcPath ) {
		Activity activity = (Activity) cntx;
		if(activity.getIntent() == null){
			Intent intent = new Intent();
			intent.putExtra("INTCMD", mOpenType );
			intent.putExtra("key_filename", srcPath);
			intent.putExtra("key_new_file", newPath);
			activity.setIntent(intent);
		}else{
			Intent intent = activity.getIntent();
			intent.putExtra("INTCMD", mOpenType );
			intent.putExtra("key_filename", srcPath);
			intent.putExtra("key_new_file", newPath);
		}
		if(officeFragment != null){
			officeFragment.finish();
			activity.getFragmentManager().beginTransaction().remove(officeFragment).commitAllowingStateLoss();
		}
		OpenFragment(activity, newPath);
	}

	// PPT Template을 선택하는 화면으로 이동.
	public void NewPPTLayout(Activity act, String path, String ext) {
		// Only "ppt" or "pptx" sets EV_DOCEXTENSION_TYPE (5 or 6); any other ext leaves it unset.
		// The zero-byte flag is used once and then reset, and the result returns with request code
		// 4157.
		EvInterface.getInterface(act.getApplicationContext());
		Intent layout_intent = new Intent(act, SecSlideLayoutActivity.class);
		layout_intent.putExtra("key_filename", path);

		if(ext.equals("ppt"))
			layout_intent.putExtra("EV_DOCEXTENSION_TYPE", 5);
		else if(ext.equals("pptx"))
			layout_intent.putExtra("EV_DOCEXTENSION_TYPE", 6);

		layout_intent.putExtra("INTCMD", 1);
		layout_intent.putExtra("zero_byte_ppt_document", mZeroBytePPT);
		mZeroBytePPT = false;
		act.startActivityForResult(layout_intent, 4157);
	}

	/**
	 * Uses the path from the layout screen's result both as the file and as the new file;
	 * TEMPLATE_TYPE falls back to 1 when absent.
	 */
	public void NewPPTTemplate(Activity act, Intent intent) {
		String path = intent.getStringExtra("key_filename");

        if (act.getIntent() == null) {
			Intent newintent = new Intent();
			newintent.putExtra("key_filename", path);
			newintent.putExtra("key_new_file", path);
			newintent.putExtra("INTCMD", 1);
			newintent.putExtra("key_home_recent_file", true);
			newintent.putExtra("key_ppt_template", intent.getIntExtra("TEMPLATE_TYPE", 1));
			act.setIntent(newintent);
		} else {
			Intent newintent = act.getIntent();
			newintent.putExtra("key_filename", path);
			newintent.putExtra("key_new_file", path);
			newintent.putExtra("INTCMD", 1);
			newintent.putExtra("key_home_recent_file", true);
			newintent.putExtra("key_ppt_template", intent.getIntExtra("TEMPLATE_TYPE", 1));
        	act.setIntent(newintent);
        }
		OpenFragment(act, intent.getStringExtra("key_filename"));
	}

	/**
	 * Reports open progress when configured, makes sure the engine exists, and discards the
	 * previous fragment before choosing a new one. Toasts use mAct rather than act.
	 */
	private void OpenFragment(Activity act, String path) {

		if(B2BConfig.USE_ProgressCallback()){
			InterfaceManager.getInstance().getSdkInterface().mIProgressCallback.onProgressCallback(IProgressCallback.CALLBACK_PROGRESS_TYPE.OPEN, true);
		}

		EvInterface.getInterface(act.getApplicationContext());
		if(officeFragment != null){
			officeFragment.finish();
			act.getFragmentManager().beginTransaction().remove(officeFragment).commitAllowingStateLoss();
			officeFragment  = null;
		}

		// Text after the last dot, lower-cased: "/a/Report.DOCX" becomes "docx". A path with no
		// dot gives the whole lower-cased path, which reaches the default viewer.
		String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();

		// Macro-enabled xlsm, pptm and docm files are refused unless their own config switch
		// allows them.
		if(ext.equals("xlsm") && B2BConfig.USE_XlsmViewSupport() == false) {
			Toast.makeText(mAct, R.string.dm_file_open_err_unsupport_file, Toast.LENGTH_SHORT).show();
			return;
		} else if(ext.equals("pptm") && B2BConfig.USE_PptmViewSupport() == false) {
			Toast.makeText(mAct, R.string.dm_file_open_err_unsupport_file, Toast.LENGTH_SHORT).show();
			return;
		} else if(ext.equals("docm") && B2BConfig.USE_DocmViewSupport() == false) {
			Toast.makeText(mAct, R.string.dm_file_open_err_unsupport_file, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = null;

		// pps and ppsx files start a slide-show activity with request code 4186 instead of
		// creating a fragment, so officeFragment stays null; any unlisted extension uses the
		// generic viewer.
		switch(ext) {
			case "doc":
			case "docx":
			case "dot":
			case "dotx":
			case "odt":
			case "docm":
				officeFragment = new SecWordEditFragment();				break;

			case "xls":
			case "xlsx":
			case "xlt":
			case "xltx":
			case "csv":
			case "xlsm":
				officeFragment = new SecSheetEditFragment();			break;
			case "ppt":
			case "pptx":
			case "pot":
			case "potx":
			case "pptm":
				officeFragment = new SecSlideEditFragment();			break;
			case "pdf":
				officeFragment = new SecPdfEditFragment();				break;
			case "txt":
			case "asc":
				officeFragment = new SecTextEditorFragment();			break;
			case "hwp":
				officeFragment = new SecHwpEditFragment();				break;
			case "rtf":
				officeFragment = new SecRtfViewerFragment();			break;
			case "pps":
			case "ppsx":
				intent = new Intent(mAct, SlideShowActivity.class);
				intent.putExtra("key_pps_file", true);
				intent.putExtra("key_pps_file_path", path);				break;
			case "jpg":
			case "jpeg":
			case "bmp":
			case "dib":
			case "wbmp":
			case "tiff":
			case "tif":
			case "gif":
			case "png":
			case "wmf":
			case "emf":
			case "pcx":
				officeFragment = new SecImageViewerFragment();			break;
			default:
				officeFragment = new SecViewerFragment();				break;
		}

		// Giving the fragment this view as its transaction interface routes the fragment's finish
		// to mListener. commitAllowingStateLoss lets the transaction run even after the activity
		// has saved its state.
		if(intent != null){
			mAct.startActivityForResult(intent, 4186);
		}else{
			officeFragment.setFragmentTransactionInterface(this);
			act.getFragmentManager().beginTransaction().replace(R.id.fragment, officeFragment, "office").commitAllowingStateLoss();
		}
	}
	
	/**
	 * Dismisses any pending discard prompt before taking the fragment out of the container.
	 */
	public void CloseDocument() {
		if (dialog != null) {
			dialog.dismiss();
		}
		removeOfficeView();
	}

	/**
	 * Returns whether there was a fragment to remove. It casts getContext() to Activity, so the
	 * view has to be created with an Activity context.
	 */
	private boolean removeOfficeView(){
		if (officeFragment != null) {
			((Activity)getContext()).getFragmentManager().beginTransaction().remove(officeFragment).commitAllowingStateLoss();
			officeFragment  = null;
			return true;
		}
		return false;
	}

	public void setOnFinishOfficeListener(OnOfficeFinishedListener listener) {
		mListener = listener;
	}

	public OnOfficeFinishedListener getOnFinishOfficeListener() {
		return mListener;
	}

	// FragmentTransactionInterface로 부터
	@Override
	public void add(Fragment fragment) {	}

	/**
	 * Like add above, this is a no-op: fragment switching is done only by OpenFragment.
	 */
	@Override
	public void replace(Fragment fragment) {	}

	/**
	 * Reached when the hosted fragment finishes, and passed on to the host's listener if one is
	 * set.
	 */
	@Override
	public void finish() {
		if(mListener != null) {
			mListener.onOfficeFinished();
		}
	}


	/**
	 * checkLicense, showPopup and isZeroBytePPT read fields of the interface stored here. A
	 * configured provider path replaces the one set in the constructor, and an empty value falls
	 * back to the same cache directory.
	 */
	public void registerSdkInterface(Activity activity, SdkInterface sdkInterface){
		InterfaceManager.getInstance().setSdkInterface(sdkInterface);

		CMDefine.ProviderPath = B2BConfig.GET_UserFileProviderPath();
		if(TextUtils.isEmpty(CMDefine.ProviderPath)){
			CMDefine.ProviderPath = activity.getCacheDir() + "/po_shared";
		}
	}

	/**
	 * Yes closes all activities and then continues the stored request (license check or direct
	 * open) before reporting onDone. No and cancel only report onCancel, so the stored request is
	 * dropped.
	 */
	public void showPopup(boolean isPptxEncrypted) {
		dialog = new AlertDialog.Builder(getContext())
				.setMessage(R.string.str_previous_doc_delete)
				.setPositiveButton(R.string.cm_btn_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActFragManager.getInstance().finishAllActivity();
								m_isFirstOpen = false;
								int license = OfficeLicenseManager.getInstance(mAct).getLicenseValue();
								if(B2BConfig.USE_CID() && (B2BConfig.USE_LicenseCheck() && license != 2)){
									checkLicense();
								}else{
									processIntent();
								}
								if(InterfaceManager.getInstance().getSdkInterface().mISavePopup != null) {
									InterfaceManager.getInstance().getSdkInterface().mISavePopup.onDone();
								}
							}
						})
				.setNeutralButton(R.string.cm_btn_no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(InterfaceManager.getInstance().getSdkInterface().mISavePopup != null) {
									InterfaceManager.getInstance().getSdkInterface().mISavePopup.onCancel();
								}
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(InterfaceManager.getInstance().getSdkInterface().mISavePopup != null) {
							InterfaceManager.getInstance().getSdkInterface().mISavePopup.onCancel();
						}
					}
				}).create();
		dialog.show();
	}

	/**
	 * Returns true when the engine's editor is modified, when the current viewer is a PDF that can
	 * be saved and has been updated, or else when the text editor reports changes. Only when it
	 * returns false does it close all activities first, so the next open starts fresh.
	 */
	public boolean checkModifyViewer() {

		if(EvInterface.getInterface().IDocumentModified_Editor()){
			return true;
		}
		if(ActFragManager.getInstance().getCurrentViewer() instanceof SecPdfEditFragment) {
			if (EvInterface.getInterface().IIsPDFSaveAble() && EvInterface.getInterface().IPDFUpdated()) {
				return true;
			}
		}else if(ActFragManager.getInstance().getTextEditor() instanceof TextEditorFragment) {
			if (((TextEditorFragment)ActFragManager.getInstance().getTextEditor()).isDocModified()) {
				return true;
			}
		}
		ActFragManager.getInstance().finishAllActivity();
		return false;
	}

	/**
	 * 라이센스를 체크함
	 */
	private void checkLicense(){
		// With no network, the request either continues or stops with an error dialog, depending
		// on configuration. Otherwise the CID from the registered user config is saved as the key,
		// and the result is handled later in mHandler.
		OfficeLicenseManager licenseManager = OfficeLicenseManager.getInstance(mAct);
		if(licenseManager.getNetworkState() == 0){
			if(B2BConfig.USE_NotNetworkLicense()) {
				processIntent();
			}else{
				showAlertDialog(getResources().getString(R.string.license_network_error));
			}
			return;
		}

		licenseManager.saveLicenseKey(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID);
		licenseManager.setHandler(mHandler);
		licenseManager.getLicense();
	}

	/**
	 * The OK button only closes the dialog; the request is not retried. It is built on mAct, so a
	 * request must already have set that field.
	 */
	public void showAlertDialog(String str){
		AlertDialog dialog = new AlertDialog.Builder(mAct)
				.setTitle(R.string.app_name)
				.setMessage(str)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The host activity must forward its results here. Example for 4156: key_current_folder
	 * "new.pptx" with no template goes to NewPPTLayout. "new.docx" with template "/t/a.dotx" sets
	 * mOpenType to 2 and calls NewTemplate(newPath, "/t/a.dotx"). An empty template gives
	 * mOpenType 1 with the source equal to newPath.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 4156: {
				if( resultCode == activity.RESULT_OK ) {
					if (data != null) {
						String newPath = data.getStringExtra("key_current_folder");
						String path = data.getStringExtra("key_template_file");

						String ext = newPath.substring(newPath.lastIndexOf(".") + 1).toLowerCase();
						if (ext.compareTo("pptx") == 0 && path == null) {
							NewPPTLayout(activity, newPath, ext);
						} else {
							if (path == null || path.length() == 0) {
								mOpenType = 1;
								path = newPath;
							} else {
								mOpenType = 2;
							}
							NewTemplate(activity, newPath, path);
						}
					}
				}
			}
		break;

			// Result from the slide layout screen started by NewPPTLayout; used only on RESULT_OK
			// with data.
			case 4157: {
				if( resultCode == activity.RESULT_OK ) {
					if (data != null) {
						NewPPTTemplate(activity, data);
					}
				}
			}
		break;

			// The slide show started for pps or ppsx has ended, so the host is told the office
			// view is finished, whatever the result code.
			case 4186:{
				if(mListener != null) {
					mListener.onOfficeFinished();
				}
			}
		break;
		}
	}

	public Fragment getFragment() {
		return officeFragment;
	}

	/**
	 * Returns false when a document or text editor fragment consumed the back press, and true when
	 * no such fragment is shown, so the host can handle back itself. In the text editor, modes 5,
	 * 2 and 3 return to mode 1, mode 4 ends speech, and a modified document gets the save or
	 * custom save dialog; otherwise the editor finishes.
	 */
	public boolean onBackPressed() {
		if(officeFragment instanceof DocumentFragment){
			DocumentFragment fragment = (DocumentFragment)officeFragment;
			if (fragment != null) {
				fragment.onBackPressed();
			}else  return true;				//통상적으로 true 리턴
		}
		else if(officeFragment instanceof TextEditorFragment){
		  	TextEditorFragment fragment = (TextEditorFragment)officeFragment;
				if (fragment != null) {
					if(fragment.getShowMode() == 5){
						fragment.setShowMode(1);
					}else if( fragment.getShowMode() == 2 || fragment.getShowMode() == 3){
						fragment.setShowMode(1);
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !fragment.getLandActionBar() )
							if (fragment.getActionbar() != null)
								fragment.getActionbar().setVisibility(View.GONE);
					}else if( fragment.getShowMode() == 4){
						fragment.getTTSManager().doneTTS();
					}else if( fragment.isDocModified() && B2BConfig.USE_SaveMenu() ){
						fragment.showSaveDialog();
					}else if( fragment.isDocModified() && !B2BConfig.USE_SaveMenu() && B2BConfig.USE_CustomSaveMenu()){
						fragment.showCustomSaveDialog();
					}else{
						fragment.finish();
					}
				}else  return true;
		}
		else
		return true;
		return false;
	}

	/**
	 * Stores the text statically and pushes it to the current DocumentFragment and to the text
	 * editor, so both can receive it. A null value fails the instanceof String test and is not
	 * pushed.
	 */
	public void  setClipboardData(String a_data) {
		m_ClipBoardData = a_data;

		CMLog.d(B2BConfig.COMPANY.toString(), "setClipboardData a_data = " + a_data);
		CMLog.d( B2BConfig.COMPANY.toString(), "getCurrentViewer = " + ActFragManager.getInstance().getCurrentViewer() );
		if(ActFragManager.getInstance().getCurrentViewer() != null && m_ClipBoardData instanceof String
				&& ActFragManager.getInstance().getCurrentViewer() instanceof DocumentFragment)
			((DocumentFragment) ActFragManager.getInstance().getCurrentViewer()).setClipBoardData(m_ClipBoardData);

		if(ActFragManager.getInstance().getTextEditor() != null && m_ClipBoardData instanceof String
				&& ActFragManager.getInstance().getTextEditor() instanceof TextEditorFragment)
			((TextEditorFragment)ActFragManager.getInstance().getTextEditor()).setClipBoardData(m_ClipBoardData);
	}

	/**
	 *  완료 : true ,  미완료 : false
	 */
	public boolean isAppFinish()
	{
		// It runs the same back handling as onBackPressed, so asking also performs the back
		// action.
		return onBackPressed();
	}

	/**
	 * Returns false when there is no current viewer; otherwise the viewer is treated as a
	 * DocumentFragment and writes the PDF itself.
	 */
	public boolean ExportPdf(String pdf_path)
	{
		if( ActFragManager.getInstance() == null || ActFragManager.getInstance().getCurrentViewer() == null )
			return false;

		DocumentFragment docFrag = (DocumentFragment) ActFragManager.getInstance().getCurrentViewer();
		return docFrag.exportPdfForOfficeAPI( pdf_path );
	}

	/**
	 * Finalization runs off the UI thread, so the fragment and activity are copied to locals and
	 * the removal is posted to the UI thread; the field is cleared before posting.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (mOfficeView == this) {
			mOfficeView = null;
		}

		if (officeFragment != null) {
			final ActivityFragment fragment = officeFragment;
			final Activity act = mAct;
			officeFragment  = null;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.finish();
					act.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
				}
			});
		}
	}

	/**
	 * 0 byte ppt파일 확인후 신규원본을 열도록 한다.
	 */
	private boolean isZeroBytePPT(Object actObj, String filePath, int requestCode) {
		// Only paths ending in lower-case ".ppt" are checked. In memory-open mode the size comes
		// from the secure-file interface; otherwise the file must exist and be empty. A zero-byte
		// file makes the call return true even when no .pptx name could be chosen, and the caller
		// then stops.
		boolean isZeroBytePPT = false;

		if(filePath.endsWith(".ppt")) { // ppt파일만 체크
			if(InterfaceManager.getInstance().isMemoryOpen()) {
				long fileSize = InterfaceManager.getInstance().getSdkInterface().mISecureFile.length(filePath);
				if(fileSize == 0L) {
					isZeroBytePPT = true;
				}

			} else {
				PLFile file = new PLFile(filePath);
				if(file.exists() && file.length() == 0L) {
					isZeroBytePPT = true;
				}
			}
		}


		if(isZeroBytePPT) { // 신규 문서 열기 실행
			mZeroBytePPT = true;
			String newFilePath = decidePPTXFileName(filePath);
			if(newFilePath.endsWith(".pptx")) {
				ToastManager.INSTANCE.onMessage((Activity)actObj, R.string.toast_zero_byte_ppt_message, Toast.LENGTH_LONG);
				NewDocument(actObj, newFilePath, requestCode);
			} else {
				ToastManager.INSTANCE.onMessage((Context)actObj, R.string.filemanager_file_fine_name_error, Toast.LENGTH_LONG);
			}
			return true;
		} else { // 원본 열기 실행
			mZeroBytePPT = false;
		}

		return false;
	}

	/**
	 * 0byte ppt에 대해 신규 문서 생성시 파일명을 결정해 준다.
	 */
	private static String decidePPTXFileName(String filePath) {
		// Memory-open configurations let the secure-file interface choose the name. Otherwise the
		// folder is the text before the last "/", and the first free "Untitled N.pptx" is chosen:
		// with "Untitled 0.pptx" and "Untitled 1.pptx" present, the result is "Untitled 2.pptx".
		if(B2BConfig.USE_MemoryOpen()) {
			return InterfaceManager.getInstance().getSdkInterface().mISecureFile.getFileNameForZeroBytePPT(filePath);

		} else {
			int numbering = 0;
			String path = filePath;
			if(path.contains("/")) {
				path = filePath.substring(0, filePath.lastIndexOf("/"));
			}

			String F_NEW_FILE_NAME = "Untitled";
			String newFileName = F_NEW_FILE_NAME + " " + numbering + ".pptx";
			PLFile newFile = new PLFile(path, newFileName);
			while(newFile.exists()) {
				numbering++;
				newFile = new PLFile(path, F_NEW_FILE_NAME + " " + numbering + ".pptx");
			}

			return newFile.getAbsolutePath();
		}
	}

}
