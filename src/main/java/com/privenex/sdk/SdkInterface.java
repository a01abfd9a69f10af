/*
 * Gathers in one place the listeners and settings an embedding app supplies, with one public field
 * per interface. Every listener field starts as null until the app assigns it. The exception is
 * mIUserConfig, which begins as a new IUserConfig holding its defaults. The two static deprecated
 * fields are shared process-wide, unlike the per-instance listeners.
 */
package com.privenex.sdk;

public class SdkInterface {

    public IActivityEvent mIActivityEvent;
    public ISecureClipboard mISecureClipboard;
    public IFragmentEvent mIFragmentEvent;
    public IUserCustomValue mIUserCustomValue;
    public IUserCustomDialog mIUserCustomDialog;
    public IUserCustomMenu mIUserCustomMenu;
    public IUserCustomMenuLeft mIUserCustomMenuLeft;
    public IUserCustomActivity mIUserCustomActivity;
    public IUserResponse mIUserResponse;
    public IUserCustomView mIUserCustomView;
    public IPermissionCheck mIPermissionCheck;
    public ISavePopup mISavePopup;
    public IUserOptionMenu mIUserOptionMemu;
    public UIMenuClickListener mUIMenuClickListener;
    public IUserHyperLink mIUserHyperLink;
    public IUserStoreData mIUserStoreData;
    public IUserLogger mIUserLogger;
    public INotification mINotification;
    public IPageInfo mIPageInfo;
    public IOfficeResume mIOfficeResume;
    public ICopyPaste mICopyPaste;
    public ISecureCallBack mISecureCallBack;
    public ISaveCallBack mISaveCallBack;
    public ISecureFile mISecureFile;
    public IUserInteraction mIUserInteraction;
    public ISendDocument mISendDocument;
    /**
     * Created eagerly, so this field is non-null unless a caller assigns null to it.
     */
    public IUserConfig mIUserConfig                     = new IUserConfig();
    public ILoadFail mILoadFail;
    public IUserWaterMark mIUserWaterMark;
    public ISaveFile mISaveFile;
    public IProgressCallback mIProgressCallback;

    /**
     * Being static, this value is shared by every SdkInterface instance rather than held per
     * object.
     */
    @Deprecated public static String strVideoPath;
    @Deprecated public static Object sObject;

    public IUserCustomizingAPI mIUserCustomizingAPI     = null;

    public IUpdatedDRMFileInfo mIUpdatedDRMFileInfo = null;

}
