/*
 * Inserts a video into the document, either by recording a new one with a capture app or by
 * picking an existing one. launchVideoIntent stores mIsReplace and mIsRecording from the onStart
 * arguments and, when recording, reserves the output file in mVideoFilePath. onResult relies on
 * those fields, so it is only meaningful after the matching onStart. A recording is loaded from
 * that file and given a thumbnail frame before attachVideoToDocument is called. A picked video is
 * checked for a supported MIME type and then sent to getVideoDataThumbnailImage.
 */
package com.privenex.document.function.insert;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.util.Utils;

public class PhInsertVideo extends PhBaseMedia implements PhFuntionable {

    private final String TAG = "PhInsertVideo";

    /**
     * Set before the capture app starts and read back in onResult; the result intent itself is not
     * used for recordings.
     */
    private String mVideoFilePath = null;
    /**
     * Selects which result path onResult takes; it keeps its value until the next onStart that
     * passes arguments.
     */
    private boolean mIsRecording = false;

    public PhInsertVideo(DocumentFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public boolean onStart(Object... objects){
        CMLog.d(TAG, "[onStart]");

        launchVideoIntent(objects);
        return true;
    }

    @Override
    public void onResult(Intent intent){
        CMLog.d(TAG, "[onResult] intent : " + ((intent != null) ? intent.getDataString() : "null"));

        if(mIsRecording) {
            if(TextUtils.isEmpty(mVideoFilePath)) {
                CMLog.e(TAG, "[onResult] mVideoFilePath is empty.");
                return;
            }

            PLFile recordedVideoFile = new PLFile(mVideoFilePath);
            if(!recordedVideoFile.exists()) {
                CMLog.e(TAG, "[onResult] mVideoFilePath is not exist.");
                return;
            }

            // getFrameAtTime() with no time argument returns a representative frame, which serves
            // as the video's thumbnail.
            MediaMetadataRetriever mediaMetaDataRetriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                mediaMetaDataRetriever.setDataSource(mVideoFilePath);
                bitmap = mediaMetaDataRetriever.getFrameAtTime();
            } finally {
                // The retriever is released even when setDataSource throws, although that
                // exception still leaves onResult.
                try {
                    mediaMetaDataRetriever.release();
                } catch (Exception e) {
                    CMLog.trace( e.getStackTrace() );
                }
            }
            if(bitmap == null) {
                CMLog.e(TAG, "[onResult] bitmap == null.");
                return;
            }

            attachVideoToDocument(mVideoFilePath, bitmap);

            // The thumbnail bitmap is recycled after attachVideoToDocument returns.
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            if(intent == null) {
                CMLog.e(TAG, "[onResult] intent == null");
                return;
            }

            String mimeType = intent.resolveType(mContext);
            if(TextUtils.isEmpty(mimeType)) {
                CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo(mContext.getContentResolver(), intent.getDataString());
                if(mimeInfo != null) {
                    mimeType = mimeInfo.mimeType;
                }
            }

            if(TextUtils.isEmpty(mimeType)) {
                CMLog.e(TAG, "[onResult] mimeType is empty.");
                return;
            }

            // Unsupported types get a toast; unlike the image path in PhInsertGallery, an empty
            // MIME type is only logged.
            if(!isSupportInsertVideoType(mimeType)) {
                ToastManager.INSTANCE.onMessage(mContext, R.string.dm_file_open_err_unsupport_file);
                CMLog.e(TAG, "[onResult] " + mimeType + " is not support mimeType.");
                return;
            }

            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            getVideoDataThumbnailImage(intent, extension);
        }
    }

    /** 동영상 첨부 화면을 호출한다. */
    private void launchVideoIntent(Object... objects) {

        // With null objects both flags keep their previous values; otherwise the array must hold
        // two Boolean values, (isReplace, isRecording).
        if( objects != null ) {
            mIsReplace = (boolean) objects[0];
            mIsRecording = (boolean) objects[1];
        }

        if(mIsRecording) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if(!isAvailableIntent(intent)) {
                ToastManager.INSTANCE.onMessage(mContext, R.string.toastpopup_cannot_video_import);
                return ;
            }

            // A fresh, timestamped file in the provider directory is reserved, and any file
            // already there is deleted so the capture app writes new content.
            PLFile file = getFileProviderFile();
            if (file == null) {
                CMLog.e(TAG, "[launchVideoIntent] file == null.");
                return;
            }
            if (file.exists()) {
                file.delete();
            }
            mVideoFilePath = file.getAbsolutePath();

            // convertFileToGrantedUri attaches a URI for the file to the capture intent; a null
            // result stops the launch after mVideoFilePath has already been set.
            Intent chooser = convertFileToGrantedUri(intent, file);
            if (chooser == null) {
                CMLog.e(TAG, "[launchVideoIntent] intent == null.");
                return;
            }

            Intent imageChooser = Intent.createChooser(chooser, null);
            // In a managed profile the chooser is skipped and the intent is started directly, as
            // in the pick branch below.
            if (isManagedProfile()) {
                imageChooser = chooser;
            }

            try {
                mBaseFragment.startActivityForResult(imageChooser, 38);
            } catch (ActivityNotFoundException e) {
                CMLog.trace( e.getStackTrace() );
                
                ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_unknown);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Asks pickers to return only content already stored on the device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("video/*");

            Intent chooserIntent = Intent.createChooser(intent, null);
            if (isManagedProfile()) { // EMM
                chooserIntent = intent;
            }

            try {
                mBaseFragment.startActivityForResult(chooserIntent, 37);
            } catch (ActivityNotFoundException e) {
                CMLog.trace( e.getStackTrace() );
                
                ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_unknown);
            }
        }
    }

    /**
     * Uses the B2B custom provider path when set, otherwise the default provider path, and creates
     * the directory if needed. Returns null if it can't be created, or else a file named
     * video_capture_<millis>.mp4 inside it.
     */
    private PLFile getFileProviderFile() {
        String customPath = B2BConfig.GET_UserFileProviderPath();
        String providerPath = TextUtils.isEmpty(customPath) ? CMDefine.OfficeDefaultPath.getProviderPath() : customPath;
        PLFile file = new PLFile(providerPath);
        if (!file.exists() && !file.mkdirs()) {
            CMLog.e(TAG, "[getFileProviderFile] Could not create " + file.toString());
            return null;
        }
        return new PLFile(file, "video_capture_" + System.currentTimeMillis() + ".mp4");
    }
}
