package com.privenex.sdk;

public interface ISaveCallBack {

    /**
     * Save Callback
     * @param filePath
     */
    void OnSave(String filePath, boolean bIsRename);
}
