/*
 * Base class for the document insert helpers that put camera images and gallery videos into the
 * open document. The constructor caches the fragment, application context, hosting activity and
 * document type. Subclasses set mIsReplace before results arrive, and that flag decides whether
 * resizeImage and attachVideoToDocument replace the current media or insert new media. For a
 * picked video, getVideoDataThumbnailImage resolves a local file path and a preview bitmap, then
 * hands both to attachVideoToDocument, which passes them to the engine. The remaining methods
 * prepare and check camera intents and check the work-profile state.
 */
package com.privenex.document.function.insert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.UserManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.VideoFrameLayout;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.SdkInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhBaseMedia {

    protected DocumentFragment mBaseFragment;
    protected int mDocExtType;

    private final String TAG = "PhBaseMedia";

    /**
     * True when the picked media should replace the current object instead of being inserted;
     * package-private so subclasses such as the camera helper set it from their start parameters.
     */
    boolean mIsReplace;

    protected Context mContext;
	protected Activity mBaseActivity;

    /**
     * Reads getActivity() once here, so mBaseActivity stays whatever the fragment returned at
     * construction time, possibly null if the fragment was not yet attached.
     */
    PhBaseMedia(DocumentFragment baseFragment) {
        mBaseFragment = baseFragment;
        mContext = mBaseFragment.getApplicationContext();
		mBaseActivity = mBaseFragment.getActivity();

        mDocExtType = mBaseFragment.getDocInfo().getDocExtType();
    }

    public void onFinalize() {
    }

    /**
     * Hands the image path to the insert engine, choosing replace or insert from mIsReplace;
     * isFromCamera is forwarded unchanged.
     */
    void resizeImage(String szFilePath, Boolean isFromCamera){
            if(mIsReplace){
                InsertAPI.getInstance().replaceImgPath(mContext, szFilePath, isFromCamera);
            } else {
                InsertAPI.getInstance().insertImgPath(mContext, szFilePath, isFromCamera);
            }
    }

    /**
     * Resolves a video file path and a preview frame for the picked video, attaches both to the
     * document, then recycles the bitmap once the engine call has returned.
     */
    @SuppressWarnings("deprecation")
    void getVideoDataThumbnailImage(Intent data, String strGalleryVideoExt) {
        String filePath;
        // With the custom gallery, the SDK has already placed the path in a static field;
        // otherwise the picked content is copied into the UI temp folder so the engine gets a real
        // file path.
        if(B2BConfig.USE_UserCustomGallery()) {
            filePath = SdkInterface.strVideoPath;
        } else {
            filePath = copyVideoToInternalStorage(data, strGalleryVideoExt);
        }

        if( TextUtils.isEmpty(filePath) ) {
            CMLog.e(TAG, "[getVideoDataThumbnailImage] filePath is empty.");
            ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_unknown);
            return;
        }

        Bitmap bitmap;
        if(B2BConfig.USE_UserCustomGallery()) {
            // The custom gallery passes the preview bitmap through a shared static; clearing it
            // afterwards stops a later insert from picking up this bitmap again.
            bitmap = (Bitmap)SdkInterface.sObject;
            SdkInterface.sObject = null;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                // The no-argument getFrameAtTime returns a representative frame chosen by the
                // retriever, not a frame at a specific time.
                bitmap = retriever.getFrameAtTime();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    CMLog.trace(e.getStackTrace());
                }
            }
        }

        // Without a preview frame nothing is inserted, and no toast is shown, unlike the
        // empty-path case above.
        if( bitmap == null ) {
            CMLog.e(TAG, "[getVideoDataThumbnailImage] bitmap == null.");
            return;
        }

        attachVideoToDocument(filePath, bitmap);

        if( !bitmap.isRecycled() ) {
            bitmap.recycle();
        }
    }

    /**
     * Matching is by suffix, so both a MIME type such as "video/x-msvideo" and a bare extension
     * such as "mkv" are accepted; any other string, and null, return false.
     */
    boolean isSupportInsertVideoType(String ext) {
        if( ext == null   )
            return false;

        if( ext.endsWith(  "avi"    ) )  return true;
        if( ext.endsWith(  "x-msvideo"    ) )  return true;
        if( ext.endsWith(  "vnd.dlna.mpeg-tts"    ) )  return true;
        if( ext.endsWith(  "ts"    ) )  return true;
        if( ext.endsWith(  "mts"    ) )  return true;
        if( ext.endsWith(  "m2ts"    ) )  return true;
        if( ext.endsWith(  "mp4v"    ) )  return true;
        if( ext.endsWith(  "mp4"    ) )  return true;
        if( ext.endsWith(  "3gp2"    ) )  return true;
        if( ext.endsWith(  "3gpp2"    ) )  return true;
        if( ext.endsWith(  "3gp"    ) )  return true;
        if( ext.endsWith(  "3gpp"    ) )  return true;
        if( ext.endsWith(  "mp2ts"    ) )  return true;
        if( ext.endsWith(  "x-matroska"    ) )  return true;
        if( ext.endsWith(  "x-ms-wmv"    ) )  return true;
        if( ext.endsWith(  "x-ms-wvx"    ) )  return true;
        if( ext.endsWith(  "m2t"    ) )  return true;
        if( ext.endsWith(  "3g2"    ) )  return true;
        if( ext.endsWith(  "tts"    ) )  return true;
        if( ext.endsWith(  "wmx"    ) )  return true;
        if( ext.endsWith(  "mkv"    ) )  return true;
        if( ext.endsWith(  "wmv"    ) )  return true;
        if( ext.endsWith(  "avi"    ) )  return true;

        return false;
    }

    /**
     * Returns false when the video frame layout is not in the activity's view tree; otherwise the
     * layout decides from the open document's size in bytes and the video path.
     */
    private boolean isSupportLinkedVideo(String filePath) {
        VideoFrameLayout videoFrameLayout = (VideoFrameLayout) mBaseActivity.findViewById(R.id.video_framelayout);
        if(videoFrameLayout != null) {
            PLFile file = new PLFile(mBaseFragment.getDocInfo().getOpenPath());
            return videoFrameLayout.supportLinkedVideo(file.length(), filePath);
        }

        return false;
    }

    /**
     * Mutates and returns the same intent with a FileProvider URI as the capture output, or null
     * when no URI can be built (getUriForFile throws IllegalArgumentException for a file outside
     * the provider's configured paths).
     */
    Intent convertFileToGrantedUri(Intent intent, PLFile file) {
        Uri uri = null;
        try {
            // The authority is the app package name plus ".fileprovider", so it has to match the
            // provider declared in the manifest.
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        } catch(IllegalArgumentException e) {
            CMLog.trace(e.getStackTrace());
            ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_unknown);
        }

        if(uri == null){
            CMLog.e(TAG, "[convertFileToGrantedUri] uri == null.");
            return null;
        }

        // Every activity that can handle the intent is granted read and write access, since it is
        // not yet known which one the user will pick.
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, 0);
        for(ResolveInfo resolveInfo : resInfoList){
            String packageName = resolveInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // setFlags replaces any flags already on the intent, leaving only the write grant.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intent;
    }

    /**
     * True when at least one activity matches the intent as a default-category handler.
     */
    boolean isAvailableIntent(Intent intent) {
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Copies the picked video into the UI temp folder and returns the copy's absolute path, or
     * null on a missing URI or scheme, an unreadable file, a folder that cannot be created, or any
     * IOException.
     */
    private String copyVideoToInternalStorage(@NonNull Intent data, @NonNull String strGalleryVideoExt) {
        InputStream is = null;
        PLFileOutputStream os = null;
        String filePath = null;
        try {
            Uri uri = data.getData();
            if(uri == null) {
                CMLog.e(TAG, "[copyVideoToInternalStorage] uri == null");
                return null;
            }
            String scheme = uri.getScheme();

            if(scheme == null) {
                CMLog.e(TAG, "[copyVideoToInternalStorage] scheme == null");
                return null;
            }

            // A file URI is opened directly after existence and read checks, each with its own
            // toast; any other scheme goes through the content resolver.
            if( scheme.equals(ContentResolver.SCHEME_FILE) ) {
                PLFile file = new PLFile(uri.getPath());
                if( !file.exists()) {
                    ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_src_not_defined);
                    CMLog.e(TAG, "[copyVideoToInternalStorage] " + file.toString() + " does not exist.");
                    return null;
                }

                if(!file.canRead()) {
                    ToastManager.INSTANCE.onMessage(mContext, R.string.str_no_authority);
                    CMLog.e(TAG, "[copyVideoToInternalStorage] " + file.toString() + " can not read.");
                    return null;
                }

                is = new FileInputStream(file);
            } else {
                is = mContext.getContentResolver().openInputStream(uri);
            }

            // 내부 디렉토리가 없다면 생성
            PLFile directory = new PLFile(CMDefine.OfficeDefaultPath.getUITempPath());
            if(!directory.exists()) {
                if(!directory.mkdirs()) {
                    CMLog.e(TAG, "[copyVideoToInternalStorage] " + directory.toString() + " can not create.");
                    return null;
                }
            }

            // The name carries the current time in milliseconds plus the given extension, e.g.
            // "gallery_video_<millis>.mp4" for extension "mp4"; an existing file of that name is
            // replaced.
            PLFile file = new PLFile(directory, "gallery_video_" + System.currentTimeMillis() + "." + strGalleryVideoExt);
            filePath = file.getAbsolutePath();
            if( file.exists() ) {
                file.delete();
            }
            file.createNewFile();

            os = new PLFileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
            os.flush();
        } catch (IOException e) {
            CMLog.trace(e.getStackTrace());
            return null;
        } finally {
            try {
                if(is != null) {
                    is.close();
                }

                if(os != null) {
                    os.close();
                }
            } catch (Exception e) {
                CMLog.trace(e.getStackTrace());
            }
        }
        // Both streams have been closed in the finally block before the path is returned.
        return filePath;
    }
    /**
     * Validates the path, that the file exists and that the bitmap has positive size, then asks
     * the engine to insert or replace the video with the bitmap as its preview.
     */
    void attachVideoToDocument(String filePath, Bitmap bitmap) {
        if( TextUtils.isEmpty(filePath) ) {
            CMLog.e( TAG, "[attachVideoToDocument] filePath is empty.");
            return;
        }

        PLFile file = new PLFile(filePath);
        if( !file.exists() ) {
            CMLog.e( TAG, "[attachVideoToDocument] " + filePath + " does not exist.");
            return;
        }

        if(bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            CMLog.e( TAG, "[attachVideoToDocument] Width : " + bitmap.getWidth() + ", Height : " + bitmap.getHeight());
            return;
        }

        // The video is placed at position (0, 0).
        int _X = 0;
        int _Y = 0;

        boolean bLinkedVideo = isSupportLinkedVideo(filePath);
        EvInterface.getInterface().IMediaInsert(null, bitmap, _X, _Y, mIsReplace, filePath, bLinkedVideo, false);
    }

    /**
     * Progress dialog shown by showDialog and dismissed by its Back key handler.
     */
    @Deprecated
    private AlertDialog mProgressDialog = null;

    /**
     * Shows a progress dialog that ignores outside touches; Back dismisses it, while D-pad center
     * and Search are consumed without effect.
     */
    @Deprecated
    protected void showDialog(boolean bShowBtn) {
        mProgressDialog = DlgFactory.getInstance().createDownloadProgressDlg(mBaseActivity, bShowBtn);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                    mProgressDialog.dismiss();
                    return true;
                }else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * True when any active device admin is the profile owner or when the current user is a managed
     * profile; any exception makes both checks false.
     */
    @SuppressLint("NewApi")
    protected boolean isManagedProfile(){
        boolean isProfileOwnerApp = false;
        boolean isManagedProfile = false;
        try{
            // DevicePolicyManager instance for package
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
            List<ComponentName> deviceAdmins = devicePolicyManager.getActiveAdmins();
            if(null != deviceAdmins){
                for(ComponentName item : deviceAdmins){
                    String packageName = item.getPackageName();
                    isProfileOwnerApp = devicePolicyManager.isProfileOwnerApp(packageName);
                    CMLog.d(TAG, "[isManagedProfile] packageName :" + packageName + ", isProfileOwnerApp :" + isProfileOwnerApp);

                    // Stops at the first admin package that owns the profile; later admins are not
                    // checked.
                    if(isProfileOwnerApp)
                        break;
                }
            }

            UserManager mUserManager = (UserManager)mContext.getSystemService(Context.USER_SERVICE);
            isManagedProfile = mUserManager.isManagedProfile();
            CMLog.d(TAG, "[isManagedProfile] isManagedProfile : " + isManagedProfile);
        }catch (Exception e){
            CMLog.trace(e.getStackTrace());
            isProfileOwnerApp = false;
            isManagedProfile = false;
        }

        return isProfileOwnerApp || isManagedProfile;
    }
}
