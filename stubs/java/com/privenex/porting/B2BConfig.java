// Stands in for the office framework type com.privenex.porting.B2BConfig: the build's customer configuration.
package com.privenex.porting;

import android.app.Activity;

import com.privenex.sdk.IUserConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

/**
 * Flags that the app's IUserConfig sets follow it (see the "Config join" of the office inventory);
 * the licence flags stay at the values that keep the office licence check on; every other
 * customer option is off.
 */
public class B2BConfig {

    public enum COMPANY_LIST { JISU, DOORAY, KB_VIEWER, AIRWATCH_OFFICE, SELSAFEN, END_OF_LIST }

    public static final COMPANY_LIST COMPANY = COMPANY_LIST.SELSAFEN;

    public static boolean isLibraryMode = false;

    private static boolean sSaveBack = false;

    public static void setLibraryMode() { isLibraryMode = true; }

    private static SdkInterface sdk() { return InterfaceManager.getInstance().getSdkInterface(); }
    private static IUserConfig config() {
        IUserConfig c = sdk().mIUserConfig;
        return c != null ? c : new IUserConfig();
    }

    // ---- joined to the app's IUserConfig ----
    public static boolean USE_SaveMenu() { return config().bSave; }
    public static boolean USE_SaveAsMenu() { return config().bSaveAs; }
    public static boolean USE_ReadOnly() { return config().bReadOnly; }
    public static boolean USE_InternalCopyPaste() { return config().bCopyPasteToInternal; }
    public static boolean USE_ExternalCopyPaste() { return config().bCopyPasteToExternal; }
    public static boolean USE_PDFWidget() { return config().bUsePDFWidget; }
    public static boolean USE_PdfThumbnailView() { return config().bUsePdfThumbnailView; }
    public static boolean USE_StartShowAnnotation() { return config().bUseStartShowAnnotation; }
    public static boolean USE_MediaGallery() { return config().bUseMediaGallery; }
    public static boolean USE_DisableGoogleVoice() { return config().bDisableGoogleVoice; }
    public static boolean USE_CID() { return config().strCID != null; }
    public static boolean USE_MemoryOpen() { return sdk().mISecureFile != null; }
    public static String GET_UserFileProviderPath() { return config().strUserFileProviderPath; }

    // ---- licence: the check stays on ----
    public static boolean USE_LicenseCheck() { return true; }
    public static boolean USE_LicenseCheckActivty() { return true; }
    public static boolean USE_NotNetworkLicense() { return false; }

    // ---- customer options this build does not have ----
    public static boolean USE_AlwaysShowSaveAsPopup() { return false; }
    public static boolean USE_AutoSaveInExit() { return false; }
    public static boolean USE_BackKey_Notification() { return false; }
    public static boolean USE_BackKey_UserCustomSave() { return false; }
    public static boolean USE_CRMark() { return false; }
    public static boolean USE_ChangeDocAuthor() { return false; }
    public static boolean USE_CropMark() { return false; }
    public static boolean USE_CustomMoreMenu() { return false; }
    public static boolean USE_CustomSaveAs() { return false; }
    public static boolean USE_CustomSaveMenu() { return false; }
    public static boolean USE_CustomizingUI() { return false; }
    public static boolean USE_DocmViewSupport() { return false; }
    public static boolean USE_EditCheck_Notification() { return false; }
    public static boolean USE_EditModeInCustomXml() { return false; }
    public static String USE_ExtLibPath() { return null; }
    public static boolean USE_ExternalBrowser() { return false; }
    public static boolean USE_ExtraFont() { return false; }
    public static boolean USE_GalleryInWorkProfile() { return false; }
    public static boolean USE_KeyInputTypeInEditText() { return false; }
    public static boolean USE_PptmViewSupport() { return false; }
    public static boolean USE_ProgressCallback() { return false; }
    public static boolean USE_ProtectedDocCallback() { return false; }
    public static boolean USE_ReadOnlyPopup() { return false; }
    public static boolean USE_ReadOnlyWithoutCheckCanWrite() { return false; }
    public static boolean USE_SaveCSV() { return false; }
    public static boolean USE_SaveRTF() { return false; }
    public static boolean USE_SendDocumentCallBack() { return false; }
    public static boolean USE_SystemStrExternalCopy() { return false; }
    public static boolean USE_UserCustomBackActivity() { return false; }
    public static boolean USE_UserCustomGallery() { return false; }
    public static boolean USE_UserInteraction_Notification() { return false; }
    public static boolean USE_UserOptionMenu() { return false; }
    public static boolean USE_UserPasteEnable() { return false; }
    public static boolean USE_UserPrintDialog() { return false; }
    public static boolean USE_ViewModeOnly() { return false; }
    public static boolean USE_XlsmViewSupport() { return false; }
    public static String[] GET_ExtFontPath() { return null; }

    // ---- host notifications (a BlackBerry host is not present) ----
    public static boolean isBlackBerryApp() { return false; }
    public static String getTransferServiceId() { return null; }
    public static void setSendFileInfo(String path, String serviceId) { }
    public static void sendFile(Activity activity) { }
    public static void setICCEvent() { }
    public static boolean isSaveBack() { return sSaveBack; }
    public static void setSaveBack(boolean saveBack) { sSaveBack = saveBack; }
    public static void notifyDocEditStatus(boolean edited) { }
    public static boolean notifyBackKeyStatus() { return false; }
    public static void notifyUserInteraction() { }
    public static void notifyPrintSelected() { }
}
