/*
 * Captures a photo with an external camera app and inserts it, or uses it as a replacement, in the
 * document. onStart reads the replace flag and builds an image-capture intent that writes to a
 * fresh JPEG in the FileProvider folder, storing that path in mImageCapturePath. The intent is
 * started with request code 18, and when the result comes back onResult sends the stored path to
 * resizeImage marked as from the camera. onStart must therefore run before onResult on the same
 * instance, because the returned Intent is not read for the image location.
 */
package com.privenex.document.function.insert;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;

public class PhInsertCamera extends PhBaseMedia implements PhFuntionable {

    private final String TAG = "PhInsertCamera";
    /**
     * Path the camera app was told to write to; set in launchCameraIntent and read in onResult.
     */
    private String mImageCapturePath;

    public PhInsertCamera(DocumentFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public boolean onStart(Object... params) {
        CMLog.d(TAG, "[onStart]");
        launchCameraIntent(params);

        return true;
    }

    @Override
    public void onResult(Intent data) {
        CMLog.d(TAG, "[onResult] intent : " + (  (data != null) ? data.getDataString() : "null"));

        // Empty when the launch stopped before a target file was prepared, so there is nothing to
        // insert.
        if( TextUtils.isEmpty(mImageCapturePath) ) {
            CMLog.e(TAG, "[onResult] mImageCapturePath is empty.");
            return;
        }

        resizeImage(mImageCapturePath, true);
    }

    private void launchCameraIntent(Object... params) {
        CMLog.d(TAG, "[launchCameraIntent]");
        // params[0] must be a Boolean replace flag whenever params is non-null.
        if(params != null)
            mIsReplace = (Boolean)params[0];

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stops with a toast when no camera app can take the capture intent.
        boolean isAvailableIntent = isAvailableIntent(cameraIntent);
        if(!isAvailableIntent) {
            ToastManager.INSTANCE.onMessage(mContext, R.string.toastpopup_cannot_camera);
            return;
        }

        // file provider 영역의 temp file을 삭제
        PLFile file = getFileProviderFile();
        if(file == null) {
            CMLog.e(TAG, "[launchCameraIntent] file == null.");
            return;
        }
        // Any file already at the target path is deleted so the result is only what the camera
        // writes.
        if( file.exists() ) {
            file.delete();
        }
        mImageCapturePath = file.getAbsolutePath();

        Intent copyIntent = convertFileToGrantedUri(cameraIntent, file);
        if(copyIntent == null) {
            CMLog.e(TAG, "[launchCameraIntent] intent == null.");
            return;
        }
        cameraIntent = copyIntent;

        // Inside a managed profile the capture intent is started directly instead of through a
        // chooser.
        boolean isManagedProfile = isManagedProfile();
        Intent chooserIntent = Intent.createChooser(cameraIntent,null);
        if(isManagedProfile){
            chooserIntent = cameraIntent;
        }

        try {
            // Request code 18 is what the caller matches to route the result back to onResult.
            mBaseFragment.startActivityForResult(chooserIntent, 18);
        } catch (ActivityNotFoundException e) {
            CMLog.trace(e.getStackTrace());
            ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_unknown);
        }
    }

    /**
     * Uses the custom provider folder when B2BConfig supplies one, otherwise the default provider
     * path, creating it if needed; returns null if it cannot be created, else a target named
     * "image_capture_<millis>.jpg".
     */
    private PLFile getFileProviderFile() {
        String filePath = B2BConfig.GET_UserFileProviderPath();
        if(TextUtils.isEmpty(filePath)) {
            filePath = CMDefine.OfficeDefaultPath.getProviderPath();
        }
        PLFile folderFile = new PLFile(filePath);

        if(!folderFile.exists()) {
            if(!folderFile.mkdirs()) {
                CMLog.e(TAG, "[getFileProviderFile] Could not create " + folderFile.toString());
                return null;
            }
        }

        return new PLFile(folderFile, "image_capture_" + System.currentTimeMillis() + ".jpg");
    }
}
