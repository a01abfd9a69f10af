// Stand-in for the office framework type com.privenex.polarisoffice6.common.VideoFrameLayout: only the members this project's code uses.
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoFrameLayout extends FrameLayout {
    public VideoFrameLayout(Context context) { super(context); }
    public VideoFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Whether a linked video (the object handle, its path) can be played in place. */
    public boolean supportLinkedVideo(long handle, String path) { return false; }
}
