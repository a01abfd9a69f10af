// Stand-in for the office framework type com.privenex.filemanager.template.TemplateViewHolder: only the members this project's code uses.
package com.privenex.filemanager.template;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TemplateViewHolder {
    public FrameLayout mFrameLayout;
    public ImageView mThumbnail;
    public TextView mBlank;
    public TextView mName;
}
