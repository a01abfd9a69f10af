/*
 * A TextView drawn at a slant, rotated about its centre when drawn while its measured size and
 * layout stay unrotated.
 */
package com.selsafen.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class DiagonalTextView extends TextView {

    public DiagonalTextView(Context context) {
        super(context);
    }

    public DiagonalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int rotation = 26;
        canvas.save();
        // The canvas turns 26 degrees about the view's centre. restore() undoes the turn so later
        // drawing on this canvas is not rotated.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }
}
