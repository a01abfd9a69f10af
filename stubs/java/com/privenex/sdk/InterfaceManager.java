// Stands in for the office framework type com.privenex.sdk.InterfaceManager: holds the SdkInterface the host app registered.
package com.privenex.sdk;

public class InterfaceManager {
    private static final InterfaceManager sInstance = new InterfaceManager();
    private SdkInterface mSdkInterface = new SdkInterface();

    public static InterfaceManager getInstance() { return sInstance; }

    public SdkInterface getSdkInterface() { return mSdkInterface; }

    public void setSdkInterface(SdkInterface sdkInterface) {
        mSdkInterface = sdkInterface != null ? sdkInterface : new SdkInterface();
    }

    /** Memory open: the engine reads and writes the document through the app's ISecureFile. */
    public boolean isMemoryOpen() { return mSdkInterface.mISecureFile != null; }

    public boolean useUserWaterMark() { return mSdkInterface.mIUserWaterMark != null; }
}
