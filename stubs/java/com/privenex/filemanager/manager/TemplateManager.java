// Stand-in for the office framework type com.privenex.filemanager.manager.TemplateManager: only the members this project's code uses.
package com.privenex.filemanager.manager;

import android.content.Context;

/** Thumbnails of the document templates. */
public class TemplateManager {
    private static TemplateManager sInstance;

    public static synchronized TemplateManager getInstance(Context context) {
        if (sInstance == null) sInstance = new TemplateManager();
        return sInstance;
    }

    /** The thumbnail drawable of a template; the blank item has none. */
    public int getTemplateThumb(String templatePath) { return com.privenex.polarisoffice6.R.drawable.cm_dialog_list_bg_selector; }
}
