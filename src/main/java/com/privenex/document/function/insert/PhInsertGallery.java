/*
 * Lets the user pick an image from a gallery app, and in one document type also a video, then
 * turns the returned item into something the base media class can insert. onStart builds and
 * launches the pick intent through the fragment, recording mIsReplace, and the fragment later
 * passes the result to onResult. onResult resolves the item's MIME type and sends videos to
 * getVideoDataThumbnailImage. Images are copied into the UI temp directory and the copied path
 * goes to resizeImage. When B2BConfig.USE_UserCustomGallery() is on, a separate pick action is
 * used and the result is read from SdkInterface.strVideoPath instead of the intent, so the two
 * launch modes and the two result modes must match.
 */
package com.privenex.document.function.insert;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.SdkInterface;
import com.privenex.util.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhInsertGallery extends PhBaseMedia implements PhFuntionable {

    private final String TAG = "PhInsertGallery";

    public PhInsertGallery(DocumentFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public boolean onStart(Object... objects){
        CMLog.d(TAG, "[onStart]");
        // Always returns true, even when no picker could be started, because launch failures are
        // reported by toast inside launchGalleryIntent.
        launchGalleryIntent(objects);
        return true;
    }

    @Override
    public void onResult(Intent intent){
        CMLog.d(TAG, "[onResult] intent : " + ((intent != null) ? intent.getDataString() : "null"));
        // The custom gallery result ignores the intent: a non-null SdkInterface.strVideoPath
        // selects the video thumbnail path, otherwise resizeImage gets a null path and false,
        // leaving the image source to the base class.
        if (B2BConfig.USE_UserCustomGallery()) {
            if(SdkInterface.strVideoPath == null) {
                resizeImage(null, false);
            } else {
                getVideoDataThumbnailImage(intent, null);
            }
        } else {
            // initially default gallery..
            if(intent == null) {
                CMLog.e(TAG, "[onResult] intent == null");
                return;
            }
            // resolveType asks the content resolver for content URIs; when that gives nothing, the
            // MIME type is looked up from the data string through Utils.getMimeInfo.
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

            String extension = null;
            // Videos are only accepted when mDocExtType is 6, which matches the launch branch that
            // adds video MIME types; for example "video/mp4" gives the extension "mp4" for the
            // thumbnail step.
            if (mDocExtType == 6 && mimeType.startsWith("video")) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                getVideoDataThumbnailImage(intent, extension);
                return;
            }

            // Anything that is neither an accepted video nor an image is dropped here with only a
            // log entry, no toast.
            if(!mimeType.startsWith("image")) {
                CMLog.e(TAG, "[onResult] mimeType is not image type.");
                return;
            }

            // An empty result means the copy failed at some step, whether a missing URI, an
            // unreadable source or an I/O error; only this caller shows the generic error toast.
            String filePath = copyImageToInternalStorage(intent, mimeType);
            if(TextUtils.isEmpty(filePath)) {
                CMLog.e(TAG, "[onResult] filePath is empty.");
                ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_unknown);
                return;
            }

            // The true flag here contrasts with the false passed in the custom gallery branch,
            // where no copied file path exists.
            resizeImage(filePath, true);
        }
    }

    /** 갤러리를 호출한다. */
    private void launchGalleryIntent(Object... objects) {
        CMLog.d(TAG, "[launchGalleryIntent]");

        // The custom gallery branch never reads objects, so mIsReplace keeps whatever value it had
        // before.
        if(B2BConfig.USE_UserCustomGallery()) {
            Intent intent;
            try {
                intent = new Intent("com.dell.keystone.action.PICK_IMAGE");
                mBaseFragment.startActivityForResult(intent, 26);
            } catch (ActivityNotFoundException e) {
                CMLog.trace( e.getStackTrace() );
                // Unlike the other failure paths, this toast shows a literal text rather than a
                // string resource.
                Toast.makeText(mContext, "ActivityNotFoundException \"com.dell.keystone.action.PICK_IMAGE\"", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            // In default-gallery mode objects must hold at least two Boolean values, (isReplace,
            // isShape); fewer entries or a null entry make these unboxing casts throw.
            mIsReplace = (boolean) objects[0];
            boolean isShape = (boolean) objects[1];

            if(mDocExtType == 6 && isShape && !mIsReplace) {
                if (B2BConfig.USE_MediaGallery()) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*,video/*");

                    //gallery has issues for setting multiple mime type using setType(), so add this.
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                }
            }

            // When no activity can handle the intent, the user gets a toast and no activity is
            // started.
            if(!isAvailableIntent(intent)) {
                ToastManager.INSTANCE.onMessage(mContext, R.string.toastpopup_cannot_picture_import);
                return ;
            }

            // The same title is used for the picker extra and the chooser, and it depends on
            // whether an image is being replaced or inserted.
            String appTitle = mContext.getString(mIsReplace ? R.string.dm_replace_image : R.string.dm_insert_image);
            intent.putExtra(Intent.EXTRA_TITLE, appTitle);

            Intent chooserIntent = Intent.createChooser(intent, appTitle);
            // In a managed profile the chooser is skipped and the pick intent is started directly.
            if (isManagedProfile()) { // EMM
                chooserIntent = intent;
            }

            try {
                // Starting through the fragment returns the result to the fragment, which is
                // expected to route it back to onResult.
                mBaseFragment.startActivityForResult(chooserIntent, 17);
            } catch (ActivityNotFoundException e) {
                CMLog.trace( e.getStackTrace() );
     
                ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_unknown);
            }
        }
    }

    /**
     * 선택된 이미지를 임시 경로에 담는다.
     *
     * 1. Uri가 content scheme인 경우 ContentResolver로 읽어 임시 경로에 이미지를 담고 그 path를 얻어옴.
     * 2. Uri가 file scheme인 경우 파일을 읽어 임시 경로에 이미지를 담고 그 path를 얻어옴.
     *
     * @param intent intent
     * @param mimeType image mime type (image/jpeg, image/png,..)
     * @return copied file path, or null on failure
     */
    private String copyImageToInternalStorage(@NonNull Intent intent, @NonNull String mimeType) {
        InputStream is = null;
        PLFileOutputStream os = null;
        String filePath = null;

        // Both copy paths need the data URI, and its scheme picks between file access and the
        // content resolver.
        Uri uri = intent.getData();
        if(uri == null) {
            CMLog.e(TAG, "[copyImageToInternalStorage] uri == null");
            return null;
        }

        String scheme = uri.getScheme();
        if(scheme == null) {
            CMLog.e(TAG, "[copyImageToInternalStorage] scheme == null");
            return null;
        }

        // For content URIs with the work profile option on, the decoded bitmap is also stored in
        // SdkInterface.sObject; a decode failure is only logged and the file copy still runs.
        if(scheme.equals("content") && B2BConfig.USE_GalleryInWorkProfile()) {
            try {
                SdkInterface.sObject = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            } catch (IOException e) {
                CMLog.trace( e.getStackTrace() );
            }
        }

        try {
            // file URIs are checked for existence and readability, each with its own toast; every
            // other scheme is opened through the content resolver.
            if (scheme.equals("file")) {
                PLFile srcFile = new PLFile(uri.getPath());
                if (!srcFile.exists()) {
                    ToastManager.INSTANCE.onMessage(mContext, R.string.fm_err_src_not_defined);
                    CMLog.e(TAG, "[copyImageToInternalStorage] " + srcFile.toString() + " does not exist.");
                    return null;
                }
                if (!srcFile.canRead()) {
                    ToastManager.INSTANCE.onMessage(mContext, R.string.str_no_authority);
                    CMLog.e(TAG, "[copyImageToInternalStorage] " + srcFile.toString() + " can not read.");
                    return null;
                }
                is = new FileInputStream(srcFile);
            } else {
                is = mContext.getContentResolver().openInputStream(uri);
            }

            // The temp directory is created on demand; if it is missing and mkdirs fails, the copy
            // is abandoned.
            PLFile path = new PLFile(CMDefine.OfficeDefaultPath.getUITempPath());
            if (!path.exists() && !path.mkdirs()) {
                CMLog.e(TAG, "[copyImageToInternalStorage] " + path.toString() + " can not create.");
                return null;
            }

            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            // The name comes from the current time and the MIME extension, e.g. "image/png" gives
            // gallery_image_<millis>.png.
            PLFile file = new PLFile(path, "gallery_image_" + System.currentTimeMillis() + "." + extension);
            filePath = file.getAbsolutePath();

            // Any file already at that name is deleted and an empty one created, so the copy never
            // appends to old content.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            os = new PLFileOutputStream(file);

            // Copies in 1 KB chunks until read returns 0 or -1.
            byte[] buffer = new byte[1024];
            int read;
            while((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }

            os.flush();

            // Returning from inside the try still runs the finally block, so both streams are
            // closed before the caller sees the path.
            return filePath;
        } catch (FileNotFoundException e) {
            CMLog.trace( e.getStackTrace() );

            // Below Q, retry with the absolute path of the content uri
            if (!Utils.isAboveQ() && scheme.equals("content")) {
                // Below Android Q, a content URI that cannot be opened is retried by reading the
                // file path stored in MediaStore.
                return copyAbsolutePathImageToInternalStorage(uri, mimeType);
            }
            return null;
        } catch (IOException e) {
            CMLog.trace( e.getStackTrace() );
            return null;
        } finally {
            // Errors while closing are only logged and do not change the returned value.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
                CMLog.trace( e.getStackTrace() );
            }
        }
    }

    /**
     * Fallback copy that looks up the MediaStore DATA column for the URI and copies the file at
     * that path into the temp directory under the same naming scheme, returning null when the
     * query, the path or any I/O step fails.
     */
    private String copyAbsolutePathImageToInternalStorage(Uri uri, String mimeType) {
        PLFileOutputStream os = null;
        InputStream is = null;
        Cursor cursor = null;

        try {
            String[] columns = { MediaStore.Images.Media.DATA };
            ContentResolver contentResolver = mContext.getContentResolver();
            cursor = contentResolver.query(uri, columns, null, null, null);
            if(cursor == null) {
                CMLog.e(TAG, "[copyAbsolutePathImageToInternalStorage] cursor == null");
                return null;
            }

            String sourcePath = null;
            // Only the first row of the query result is read.
            int columnIndex = cursor.getColumnIndexOrThrow(columns[0]);
            if(columnIndex != -1) {
                cursor.moveToFirst();
                sourcePath = cursor.getString(columnIndex);
            }

            // 이미지 절대 경로 획득 실패시 null 리턴
            if(TextUtils.isEmpty(sourcePath)) {
                CMLog.e(TAG, "[copyAbsolutePathImageToInternalStorage] sourcePath is empty.");
                return null;
            }

            // Same temp directory handling as copyImageToInternalStorage.
            PLFile path = new PLFile(CMDefine.OfficeDefaultPath.getUITempPath());
            if (!path.exists() && !path.mkdirs()) {
                CMLog.e(TAG, "[copyAbsolutePathImageToInternalStorage] " + path.toString() + " can not create.");
                return null;
            }

            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            PLFile file = new PLFile(path, "gallery_image_" + System.currentTimeMillis() + "." + extension);
            String filePath = file.getAbsolutePath();

            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            os = new PLFileOutputStream(file);

            byte[] buffer = new byte[1024];
            int read;
            is = new FileInputStream(sourcePath);
            while((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }

            os.flush();

            return filePath;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                // The cursor is closed along with both streams whether or not the copy succeeded.
                if (cursor != null) cursor.close();
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
                CMLog.trace( e.getStackTrace() );
            }
        }
    }
}
