package com.privenex.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Plain holder of document-open settings. Fields are package-private so PhDocViewInfo.setOpenInfo
 * can read them directly, but it copies only the path, URI, auto-save test value and OLE flag.
 */
public class DocumentOpenInfo {

	Context mContext;
	int mOpenType;
	String mStrOpenPath;
	Uri mStrURI;
	String mStrRelativeOpenPath;
	int mAutoSaveTest;
	boolean mIsOLE;
	String mSyncAbsolutePath;
	String mSyncFilePath;
	int mSyncFileServiceType;
	String mSyncFileStorageId;
	String mSyncFileTargetId;
	String mSyncFileId;
	long mSyncFileUpdatTime;
	String mSyncFileContentSrc;
	long mSyncFileSize;
	int mNewPptTemplate;
	boolean mIsNewDocument;
	
	public static class Builder {

		/**
		 * Every setter writes into this one instance. get() hands out that same object, so setters
		 * called after get() still change it.
		 */
		private DocumentOpenInfo info = new DocumentOpenInfo();
		
		public Builder(Context context) {
			info.mContext = context;
		}
		
		/**
		 * 문서 열기 타입을 설정
		 * @param nType
		 * @return
		 */
		public Builder setOpenType(int nType) {
			info.mOpenType = nType;
			return this;
		}
		
		/**
		 * 문서위치 설정
		 * @param strPath
		 * @return
		 */
		public Builder setOpenPath(String strPath) {
			info.mStrOpenPath = strPath;
			return this;
		}
		
		/**
		 * 문서위치 설정(Uri)
		 * @param uri
		 * @return
		 */
		public Builder setURI(Uri uri) {
			info.mStrURI = uri;
			return this;
		}
		
		/**
		 * 문서 상대경로 설정
		 * @param path
		 * @return
		 */
		public Builder setRelativeOpenPath(String path) {
			info.mStrRelativeOpenPath = path;
			return this;
		}
		
		/**
		 * 자동저장 테스트 값 설정
		 * @param value
		 * @return
		 */
		public Builder setAutoSaveTest(int value) {
			info.mAutoSaveTest = value;
			return this;
		}
		
		/**
		 * OleEdit 모드
		 * @param isOle
		 * @return
		 */
		public Builder setIsOLE(boolean isOle) {
			info.mIsOLE = isOle;
			return this;
		}
		
		/**
		 * Sync 파일 ID
		 * @param syncFileId
		 * @return
		 */
		public Builder setSyncFileId(String syncFileId) {
			info.mSyncFileId = syncFileId;
			return this;
		}
		
		/**
		 * Sync StorageID
		 * @param syncStorageId
		 * @return
		 */
		public Builder setSyncFileStorageId(String syncStorageId) {
			info.mSyncFileStorageId = syncStorageId;
			return this;
		}
		
		/**
		 * Sync Target ID
		 * @param targetId
		 * @return
		 */
		public Builder setSyncFileTargetId(String targetId) {
			info.mSyncFileTargetId = targetId;
			return this;
		}
		
		/**
		 * Sync File Path
		 * @param syncFilePath
		 * @return
		 */
		public Builder setSyncFilePath(String syncFilePath) {
			info.mSyncFilePath = syncFilePath;
			return this;
		}
			
		/**
		 * Sync Absolute Path
		 * @param syncAbsolutePath
		 * @return
		 */
		public Builder setSyncAbsolutePath(String syncAbsolutePath) {
			info.mSyncAbsolutePath = syncAbsolutePath;
			return this;
		}
		
		/**
		 * Sync Server Type
		 * @param syncServiceType
		 * @return
		 */
		public Builder setSyncFileServiceType(int syncServiceType) {
			info.mSyncFileServiceType = syncServiceType;
			return this;
		}
		
		/**
		 * Content Source
		 * @param contentSrc
		 * @return
		 */
		public Builder setSyncFileContentSrc(String contentSrc) {
			info.mSyncFileContentSrc = contentSrc;
			return this;
		}

		/**
		 * Update Time
		 * @param time
		 * @return
		 */
		public Builder setSyncFileUpdateTime(long time) {
			info.mSyncFileUpdatTime = time;
			return this;
		}

		/**
		 * Sync File Size
		 * @param nSize
		 * @return
		 */
		public Builder setSyncFileSize(long nSize) {
			info.mSyncFileSize = nSize;
			return this;
		}
		
		
		/**
		 * Ppt 문서 신규 생성시 템플릿 번호 설정
		 * @param template
		 * @return
		 */
		public Builder setNewPptTemplate(int template) {
			info.mNewPptTemplate = template;
			return this;
		}
		
		/**
		 * 신규 문서여부 설정
		 * @param isNewDocument
		 * @return
		 */
		public Builder setIsNewDocument(boolean isNewDocument) {
			info.mIsNewDocument = isNewDocument;
			return this;
		}
		
		/**
		 * DocumentOpenInfo object 생성 후 return
		 * @return
		 */
		public DocumentOpenInfo get() {
			// Returns the same object on every call; no copy is made.
			return info;
		}
		
		/**
		 * Open정보 생성후 return(Intent)
		 * @param activity : Intent 를 가진 Activity
		 * @return : DocumentOpenInfo
		 */
		public DocumentOpenInfo getIntentInformation(Activity activity) {
			// This builder's own state is ignored. A fresh Builder with the activity as context is
			// filled and returned.
			Intent i = activity.getIntent();
			
			// The chain calls getExtras() directly, so the intent must carry extras or a
			// NullPointerException is thrown. Missing keys fall back to -1 for auto-save test,
			// open type, service type and PPT template. Update time and size fall back to 0, the
			// OLE flag to false and strings to null. mIsNewDocument is never read from the intent
			// and stays false.
			DocumentOpenInfo info = new Builder(activity)
				.setOpenPath(i.getExtras().getString("key_filename"))
				.setURI((Uri)i.getExtras().getParcelable("key_fileURI"))
				.setAutoSaveTest(i.getIntExtra("key_auto_save_test", -1))
				.setIsOLE(i.getExtras().getBoolean("key_is_ole"))
				.setOpenType(i.getExtras().getInt("INTCMD", -1))
				.setSyncAbsolutePath(i.getExtras().getString("key_sync_current_file"))
				.setSyncFilePath(i.getExtras().getString("key_sync_file_path"))
				.setSyncFileServiceType(i.getExtras().getInt("key_sync_service_type", -1))
				.setSyncFileStorageId(i.getExtras().getString("key_sync_storage_id"))
				.setSyncFileTargetId(i.getExtras().getString("key_sync_target_id"))
				.setSyncFileId(i.getExtras().getString("key_sync_file_id"))
				.setSyncFileUpdateTime(i.getExtras().getLong("key_sync_updatetime", 0L))
				.setSyncFileContentSrc(i.getExtras().getString("key_contentsrc"))
				.setSyncFileSize(i.getExtras().getLong("key_sync_size", 0L))
				.setNewPptTemplate(i.getIntExtra("key_ppt_template", -1))
				.setRelativeOpenPath(i.getStringExtra("key_new_file")).get();
			return info;
		}
	}
}
