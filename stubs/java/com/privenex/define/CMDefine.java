// Stands in for the office framework type com.privenex.define.CMDefine: the office's folders and MIME info.
package com.privenex.define;

import android.text.TextUtils;

import com.privenex.sdk.IUserConfig;
import com.privenex.sdk.InterfaceManager;

public class CMDefine {
    /** Private working folder (ends with "/"); the host sets it before the office starts. */
    public static String InternalPath = "";
    /** App-specific external folder (ends with "/"). */
    public static String ExternalPath = "";
    /** Folder shared through the FileProvider. */
    public static String ProviderPath = "";

    public static class MimeInfo {
        public String mimeType;
        public String displayName;
        public MimeInfo(String mimeType, String displayName) {
            this.mimeType = mimeType;
            this.displayName = displayName;
        }
    }

    /** The office folders, under InternalPath unless the app's IUserConfig names its own. */
    public static class OfficeDefaultPath {
        /** Root of the office's own scratch storage (checked for space and write access at start). */
        public static final String OFFICE_ROOT_PATH = new java.io.File(System.getProperty("java.io.tmpdir", "/tmp"), ".polaris").getPath();

        private static IUserConfig config() {
            IUserConfig c = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
            return c != null ? c : new IUserConfig();
        }
        private static String or(String user, String def) {
            String p = TextUtils.isEmpty(user) ? def : user;
            return p.endsWith("/") ? p : p + "/";
        }
        private static String root() { return or(config().strUserOfficeRootPath, InternalPath + ".polaris/"); }

        public static String getTempPath() { return root() + "temp/"; }
        public static String getUITempPath() { return root() + "uitemp/"; }
        public static String getBookmarkPath() { return root() + "bookmark/"; }
        public static String getRecoveryPath() { return root() + "recovery/"; }
        public static String getClipboardPath() { return or(config().strUserClipboardPath, root() + "clipboard/"); }
        public static String getPrintPath() { return or(config().strUserPrintPath, root() + "print/"); }
        public static String getProviderPath() {
            String user = config().strUserFileProviderPath;
            return or(!TextUtils.isEmpty(user) ? user : ProviderPath, root() + "provider/");
        }
        public static String getBrowserRootPath() { return or(config().strUserBrowserRootPath, ExternalPath); }
        public static String getSaveRootPath() { return or(config().strUserSaveRootFolderPath, getBrowserRootPath()); }
        public static String getExtraFontsFolderName() { return "fonts"; }
        public static String getExtraFontsPath() { return root() + getExtraFontsFolderName() + "/"; }
    }
}
