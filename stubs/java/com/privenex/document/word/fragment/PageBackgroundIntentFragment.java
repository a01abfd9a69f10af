// Stand-in for the office framework type com.privenex.document.word.fragment.PageBackgroundIntentFragment: only the members this project's code uses.
package com.privenex.document.word.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.privenex.define.CMDefine;

import java.io.File;

/** A page background page that takes a picture from the camera or the gallery. */
public abstract class PageBackgroundIntentFragment extends PageBackgroundBaseFragment {
    protected static final int REQUEST_CAMERA = 18;
    protected static final int REQUEST_GALLERY = 17;

    protected String mImageFilePath;

    protected void startCameraIntent() {
        File dir = new File(CMDefine.OfficeDefaultPath.getUITempPath());
        dir.mkdirs();
        mImageFilePath = new File(dir, "page_background.jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImageFilePath)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    protected void startGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    protected void onResultCamera(Intent data) {}

    protected void onResultGallery(@NonNull Intent data) {
        Uri uri = data.getData();
        if (uri == null) return;
        if ("file".equals(uri.getScheme())) {
            mImageFilePath = uri.getPath();
            return;
        }
        Cursor c = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) mImageFilePath = c.getString(0);
            c.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CAMERA) onResultCamera(data);
        else if (requestCode == REQUEST_GALLERY && data != null) onResultGallery(data);
    }
}
