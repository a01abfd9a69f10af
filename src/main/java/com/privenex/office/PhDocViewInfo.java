package com.privenex.office;

import android.content.Context;
import android.net.Uri;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.define.CMDefine;
import com.privenex.engine.api.BaseAPI;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;

/**
 * Per-document view state built from a DocumentOpenInfo. It resolves the real file path, derives
 * the extension and document types, and holds save, save-as, export and load-fail flags that
 * callers set later.
 */
public class PhDocViewInfo {
	private boolean mIsLoadFail;	
	
	/**
	 * 임시 저장 상태인지 여부
	 */
	private boolean mIsTempSave;

	/**
	 * Pdf로 내보내기하였는지 여부
	 */
	private boolean mIsExport;
	
	/**
	 * Pdf로 내보내기 파일 경로
	 */
	private String mStrPdfExportFilePath;

	/**
	 * SaveAs 수행 중인지 여부
	 */
	private boolean mIsSaveAs;

	/**
	 * SaveAs 경로
	 */
	private String mStrSaveAsPath;
	/**
	 * 문서타입
	 */
	private int mDocType;
	
	/**
	 * 문서확장자 타입
	 */
	private int mDocExtType;

	/**
	 * 문서 Open 정보
	 */
	protected DocumentOpenInfo mInfo;

	protected int mOpenType;
	
	protected String mStrOpenPath;
	/**
	 * 파일경로 get
	 * @return
	 */
	public String getOpenPath() { return mStrOpenPath; }
	
	/**
	 * Uri
	 */
	protected Uri mStrURI;
	/**
	 * Uri Set
	 * @param uri
	 */
	public void setURI(Uri uri) { mStrURI = uri;}
	
	/**
	 * Uri Get
	 * @return
	 */
	public Uri getURI() { return mStrURI;}

	protected String mStrRelativeOpenPath;

	/**
	 * Password
	 */
	private boolean mIsPassWord;
	/**
	 * Encrypt Document Edit Mode
	 */
	private boolean mIsEditableEncryptedDoc;
	/**
	 * 자동저장테스트
	 */
	private int mAutoSaveTest;

	/**
	 * OLE Edit 여부
	 */
	private boolean mIsOLE;

	/**
	 * 복구파일 Path
	 */
	private String mRecoveryFilePath;

	/**
	 * 저장중복 방지	
	 */	
	private boolean mIsSaving;

	private String mBookmarkPath;
	private String mEngineTempPath;
	private String mPrintPath;
	private String mProviderPath;
	private String mClipboardPath;

	protected Context mContext;

	
	/**
	 * 문서종류 
	 * @return
	 */
	public int getDocType() {
		return mDocType;
	}
	
	/**
	 * mDocType is set only in setOpenInfo, so getDocType keeps its old value while the type checks
	 * follow the new one.
	 */
	public void setDocExtType(int docExtType) {
		mDocExtType = docExtType;
	}
	
	public int getOpenType() { return mOpenType;}
	public int getDocExtType() { return mDocExtType;}
	
	/**
	 * Default directories are created before the open info is copied. info must be non-null, and
	 * with OLE off a null open path throws NullPointerException at the recovery check.
	 */
	public PhDocViewInfo(Context context, DocumentOpenInfo info) {
		mContext = context;
		mInfo = info;
		setDefaultPath();	
		setOpenInfo();
	}
	
	/**
	 * 파일경로 Set
	 * @param path
	 */
	public void setOpenPath(String path) { mStrOpenPath = path; }
	
	/**
	 * 문서 상대경로(파일명)
	 * @return
	 */	
	public String getRelativeOpenPath() { return mStrRelativeOpenPath; }

	/**
	 * 즐겨찾기 경로
	 * @return
	 */
	public String getBookmarkPath() { return mBookmarkPath; }
	
	/**
	 * 혹시모를 실패에 사용할 복구파일 위치 Set
	 * Engine에서 Pref를 이용해서 읽은 경우
	 * @param recoveryPath 복구파일Path
	 */
	public void setRecoveryFilePath(String recoveryPath) {
		mRecoveryFilePath = recoveryPath;
	}
	
	public String getRecoveryFilePath() { return mRecoveryFilePath; }
	
	public String getEngineTempPath() { return mEngineTempPath; }

	public String getPrintPath() { return mPrintPath;}
	public String getProviderPath() { return mProviderPath;}
	public String getClipboardPath() { return mClipboardPath;}
	
	/**
	 * 패스워드유무 설정
	 * @param isPassWord
	 */
	public void setPassword(boolean isPassWord) { mIsPassWord = isPassWord; }
	
	public boolean isPassword() { return mIsPassWord; }
	
	/**
	 * Set Encrypted Document Edit Mode 
	 * @param editable
	 */
	public void setEditableEncryptedDoc(boolean editable) { mIsEditableEncryptedDoc = editable; }
	
	public boolean IsEditableEncryptedDoc() { return mIsEditableEncryptedDoc; }

	/**
	 * OLE Edit 여부
	 * @return
	 */
	public boolean isOLE() { return mIsOLE; }
	

	/**
	 * Native Save/Export 상태인지 설정
	 * @param isSaving
	 */
	public void setSaving(boolean isSaving) { mIsSaving = isSaving; }
	public boolean isSaving() { return mIsSaving; }

	/**
	 * 저장경로(SaveAs 용)
	 * @param saveAsPath
	 */
	public void setSaveAsPath(String saveAsPath) { mStrSaveAsPath = saveAsPath; }
	public String getSaveAsPath() { return mStrSaveAsPath; }
	
	/**
	 * SaveAs 상태인지 설정
	 * @param isSaveAs
	 */
	public void setSaveAs(boolean isSaveAs) { mIsSaveAs = isSaveAs; }
	public boolean isSaveAs() { return mIsSaveAs; }

	/**
	 * Native Load Fail 상태인지 설정
	 * @param isLoadFail
	 */
	public void setLoadFail(boolean isLoadFail) { mIsLoadFail = isLoadFail; }
	public boolean isLoadFail() { return mIsLoadFail;}
	
	/**
	 * AutoSaveTest 여부
	 * @return
	 */
	public boolean isAutoSaveTest() { 
		// Only the value 4 counts; the -1 default for a missing intent extra gives false.
		return (mAutoSaveTest == 4)? true : false;
	}
	
	/**
	 * 임시 저장 상태 리턴
	 * @return
	 */
	public boolean isTempSaveMode() { return mIsTempSave; }

	/**
	 * 임시 저장 상태 설정
	 * @param tempSave true : 현재 상태가 임시저장 상태
	 */
	public void setTempSaveMode(boolean tempSave) { mIsTempSave = tempSave; }
	
	/**
	 * Export 상태 얻어옴
	 * @return
	 */
	public boolean isExport() { return mIsExport; }
	
	/**
	 * Export 상태 지정
	 * @param isExport : true - Export 수행 상태
	 */
	public void setExport(boolean isExport) { mIsExport = isExport; }
	
	/**
	 * Export 파일 경로 얻음
	 * @return
	 */
	public String getPdfExportFilePath() { return mStrPdfExportFilePath; }
	
	/**
	 * Export 파일 정보 설정
	 * @param exportPath : Export 후 파일 경로
	 */
	public void setExportPath(String exportPath) { mStrPdfExportFilePath = exportPath; }
	
	/**
	 * Diff Type 의 문서인지 확인
	 * @return
	 */
	public boolean isDiffType() {
		// These even types and the odd ones in isBinDocType never overlap; 9 and above match
		// neither.
		return ( mDocExtType == 2 ||
				 mDocExtType == 4 ||
				 mDocExtType == 6 ||
				 mDocExtType == 8 );
	}
	
	/**
	 * 바이너리 문서 확장자 타입인지 확인
	 * @return
	 */
	public boolean isBinDocType() {
		return (mDocExtType == 1 ||
			mDocExtType == 3 ||
			mDocExtType == 5 ||
			mDocExtType == 7 );
	}
	
	/**
	 * 현재 열린 문서 파일의 Document Type 을 Save 규약으로 변환해서 반환
	 * ( 동일한 type 은 아닐 수 있으므로 예외처리 유의 )
	 * @return : Document Type
	 */
	public int getSaveDocType() {
		// Most listed types come in pairs that map to one save type, e.g. 2 and 8 both give 4.
		// Unlisted types return 0, as do 17 or 18 when their B2BConfig option is off, so callers
		// must treat 0 as no save type.
		int docType = 0;
		switch ( mDocExtType ) {
		case 1:
		case 7:
			docType = 1;
			break;
		case 2:
		case 8:
			docType = 4;
			break;
		case 3:
		case 9:
			docType = 3;
			break;
		case 4:
		case 10:
			docType = 6;
			break;
		case 5:
		case 11:
			docType = 2;
			break;
		case 6:
		case 12:
			docType = 5;
			break;
		case 15:
			docType = 7;
			break;
		case 16:
			docType = 9;
			break;
		case 17:
			if (B2BConfig.USE_SaveCSV()) {
				docType = 15;
			}
			break;
		case 18:
			if (B2BConfig.USE_SaveRTF()) {
				docType = 14;
			}
			break;
		case 29:
			docType = 16;
			break;
		case 30:
			docType = 17;
			break;
		case 31:
			docType = 18;
			break;
		case 32:
			docType = 19;
			break;
		}
		return docType;
	}
	
	protected void setOpenInfo() {
		mStrOpenPath = mInfo.mStrOpenPath;
		mStrURI = mInfo.mStrURI;
		mAutoSaveTest = mInfo.mAutoSaveTest;
		mIsOLE = mInfo.mIsOLE;

		// Recovery 파일일 경우 원본 파일 Path 로 설정
		if( mIsOLE == false && mStrOpenPath.contains( CMDefine.OfficeDefaultPath.getRecoveryPath() ) ) {
			String originalPath = RuntimeConfig.getInstance().getStringPreference ( mContext, mStrOpenPath, null );
			if( originalPath != null ) {
				mRecoveryFilePath = mStrOpenPath;
				mStrOpenPath = originalPath;
			}
		}

		// Taken from the resolved open path, so DocumentOpenInfo.mStrRelativeOpenPath is not used.
		mStrRelativeOpenPath = FileUtils.getFileName(mStrOpenPath);

		// Uses the path after the recovery swap, so the original file's extension decides both
		// types.
		mDocExtType = BaseAPI.getInstance().getDocExtensionType( mStrOpenPath );
		switch ( mDocExtType ){
		case 1:
		case 2:
		case 7:
		case 8:
		case 29:
		case 32:
			mDocType = 1;
			break;
		case 3:
		case 4:
		case 9:
		case 10:
		case 17:
		case 30:
			mDocType = 2;
			break;
		case 5:
		case 6:
		case 11:
		case 12:
		case 31:
			mDocType = 3;
			break;
		case 15:
			mDocType = 5;
			break;
		case 16:
			mDocType = 6;
			break;
		case 18:
			mDocType = 7;
			break;
		default:
			mDocType = 0;
			break;
		}
	}
	
	private void setDefaultPath() {
		// Each directory is created at construction and the path returned by makeDirectory is
		// kept.
		mEngineTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getTempPath());
		mBookmarkPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getBookmarkPath());
		mClipboardPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getClipboardPath());
		mPrintPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getPrintPath());
		mProviderPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getProviderPath());
	}
}
