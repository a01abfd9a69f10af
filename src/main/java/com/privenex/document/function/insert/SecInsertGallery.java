package com.privenex.document.function.insert;

import android.content.Intent;

import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * When no enabled app handles the standard image pick, this starts the popup receiver's DisableApp
 * activity instead, with the gallery package as an extra.
 */
@Deprecated
public class SecInsertGallery extends PhInsertGallery {

    private boolean mIsSecGallery;

    public SecInsertGallery(DocumentFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public boolean onStart(Object... objects){
        if(Utils.isEnabledImagePickIntent(mBaseActivity.getPackageManager()))
            return super.onStart(objects);

        boolean isSecPopupUi = Utils.doesPackageExist(mBaseActivity, getSecEnablePackage());
        boolean isSecImagePicker = Utils.doesPackageExist(mBaseActivity, getSecImagePickerPackage());

        // Both packages must be installed; otherwise only a toast is shown.
        if(isSecPopupUi && isSecImagePicker) {
            mIsSecGallery = true;
            Intent intent = new Intent();
            intent.setClassName(getSecPopupUiReceiverPackage(), getSecPopupUiReceiverDisablePackage());
            intent.putExtra(getSecAppPackageName(), getSecGalleryPackage());
            mBaseFragment.startActivityForResult(intent, 63);
        } else {
            ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.toastpopup_cannot_picture_import);
        }

        return true;
    }

    @Override
    public void onResult(Intent intent){
        // mIsSecGallery is cleared once the popup result is handled, so later results on this
        // instance take the regular path.
        if(!mIsSecGallery) {
            super.onResult(intent);
            return;
        }
        mIsSecGallery = false;

        // After the popup returns, the regular picker is started only if an image-pick handler is
        // now enabled.
        if(Utils.isEnabledImagePickIntent(mBaseActivity.getPackageManager()))
            super.onStart(0, mIsReplace);
    }

    /** package name extra 키를 불러온다. @return String */
    private String getSecAppPackageName() {
        return "app_package_name";
    }

    /** 팝업 유아이 리시버 패키지 명을 불러온다. @return String */
    private String getSecEnablePackage() {
        return "com.sec.android.app.popupuireceiver";
    }

    private String getSecGalleryPackage() {
        return "com.sec.android.gallery3d";
    }

    private String getSecImagePickerPackage() {
        return "com.sec.android.gallery3d";
    }

    /** 팝업 유아이 리시버 DisableApp 클래스 명을 불러온다. @return String */
    private String getSecPopupUiReceiverDisablePackage() {
        return "com.sec.android.app.popupuireceiver.DisableApp";
    }

    /** 팝업 유아이 리시버 패키지 명을 불러온다. @return String */
    private String getSecPopupUiReceiverPackage() {
        return "com.sec.android.app.popupuireceiver";
    }
}
