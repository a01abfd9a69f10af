package com.privenex.document.function.save;

import android.content.Intent;

import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.sdk.ISaveCallBack;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

/**
 * Saves the document in place and reports the saved file to the host app through
 * ISaveCallBack.OnSave, which the app needs for its save-then-close.
 * onStart asks the engine to save; the engine's answer arrives in onResult with the result code
 * as "save_result" (negative means failure). A save started by OfficeAPI.SaveDocument
 * (DocumentFragment.saveDocumentForOfficeAPI) skips onStart but ends in onResult as well.
 */
public class SecSaveEdit implements PhFuntionable {

    protected DocumentFragment mBaseFragment;

    public SecSaveEdit(DocumentFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    protected PhDocViewInfo getDocInfo() {
        return mBaseFragment.getDocInfo();
    }

    @Override
    public boolean onStart(Object... params) {
        final PhDocViewInfo docInfo = getDocInfo();
        // A save already running is not started twice.
        if (docInfo == null || docInfo.isSaving())
            return false;

        // Save-as is switched off in this app, so ON_SAVEAS also saves over the open file.
        final String path = docInfo.getOpenPath();
        docInfo.setSaving(true);
        docInfo.setSaveAs(false);
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVE_BEFORE, 0, 0, 0, 0, PhBaseDefine.SaveType.SAVE);
        mBaseFragment.onProgress(ProgressViewType.SAVE, false);

        EvInterface.getInterface().ISaveDocument(path, docInfo.isBinDocType() ? 0 : 2);
        return true;
    }

    @Override
    public void onResult(Intent intent) {
        final PhDocViewInfo docInfo = getDocInfo();
        // Only a save this document asked for is reported.
        if (docInfo == null || !docInfo.isSaving())
            return;

        final int result = intent.getIntExtra("save_result", -1);
        mBaseFragment.onStopProgress(ProgressViewType.SAVE);

        // A save through OfficeAPI names its target as the save-as path; it is a rename when that
        // path differs from the open one.
        final boolean toSaveAsPath = docInfo.isSaveAs() && docInfo.getSaveAsPath() != null;
        final String savedPath = toSaveAsPath ? docInfo.getSaveAsPath() : docInfo.getOpenPath();
        final boolean isRename = toSaveAsPath && !savedPath.equals(docInfo.getOpenPath());
        docInfo.setSaving(false);
        docInfo.setSaveAs(false);

        if (result < 0) {
            ToastManager.INSTANCE.onMessage(mBaseFragment.getActivity(), R.string.fm_err_unknown);
            return;
        }

        final SdkInterface sdkInterface = InterfaceManager.getInstance().getSdkInterface();
        if (sdkInterface != null && sdkInterface.mISaveCallBack != null) {
            final ISaveCallBack callBack = sdkInterface.mISaveCallBack;
            callBack.OnSave(savedPath, isRename);
        }

        if (mBaseFragment.isSaveAndFinish())
            mBaseFragment.finish();
    }

    @Override
    public void onFinalize() {
        mBaseFragment = null;
    }
}
