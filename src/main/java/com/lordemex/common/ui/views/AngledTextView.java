package com.lordemex.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn turned by a fixed angle (degrees) about its centre; the watermark's text.
 */
public class AngledTextView extends TextView {
    private final int angle;

    public AngledTextView(Context context, int angle) {
        super(context);
        this.angle = angle;
    }

    public AngledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.angle = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
