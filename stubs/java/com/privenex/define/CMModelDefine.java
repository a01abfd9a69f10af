// Stands in for the office framework type com.privenex.define.CMModelDefine: the build model's feature switches.
package com.privenex.define;

public class CMModelDefine {
    /** Boolean (and mode) switches of the build model. */
    public static class B {
        public static boolean UseFragment = false;

        public static boolean HAS_EDITOR() { return true; }
        public static boolean HIDE_INDICATOR_BAR() { return false; }
        public static int ODT_SUPPORT_MODE() { return 0; }
        public static int HWP_SUPPORT_MODE() { return 0; }
        public static boolean USE_CUSTOM_DIALOG() { return false; }
        public static boolean USE_Camera() { return true; }
        public static boolean USE_Gallery() { return true; }
        public static boolean USE_FRAGMENT() { return UseFragment; }
        public static boolean USE_HYPERLINK() { return true; }
        public static boolean USE_SPL() { return false; }
        public static boolean USE_THUMBNAIL_WITH_ANNOTATION() { return false; }
        public static boolean USE_CHECK_MEMORYLEAK() { return false; }
        public static boolean USE_EDITOR_FOR_ENCRYPTED_DOC(String extension) { return false; }
        public static boolean isBinaryDoc(String extension) {
            return extension != null && (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("xls")
                    || extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("hwp"));
        }
    }

    /** Integer values of the build model. */
    public static class I {
        public static int DIALOG_THEME() { return android.R.style.Theme_Material_Light_Dialog_Alert; }
    }
}
