/*
 * A MediaController with the standard constructors plus one that attaches the controller to an
 * anchor view when it is built.
 */
package com.lordemex.common.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

public class VeraMediaController extends MediaController {

    public VeraMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VeraMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public VeraMediaController(Context context) {
        super(context);
    }

    public VeraMediaController(Context context, View anchor) {
        // This overload keeps the single-argument constructor's default fast-forward setting, then
        // sets the anchor.
        super(context);
        super.setAnchorView(anchor);
    }
}
