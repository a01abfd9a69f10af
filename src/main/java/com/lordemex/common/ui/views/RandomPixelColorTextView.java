/*
 * Draws the parent AngledTextView's text into an offscreen bitmap twice the canvas size in each
 * dimension. It then gives every non-transparent pixel a random translucent color and draws that
 * bitmap at the canvas origin. Offscreen bitmaps are cached per instance by size, and the map
 * holds at most one entry. When either canvas dimension is zero, drawing falls back to the
 * parent's plain onDraw.
 */
package com.lordemex.common.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RandomPixelColorTextView extends AngledTextView {

    /**
     * Shared by every RenderingContext of this view through the inner class.
     */
    Random random = new Random();

    /**
     * Per-instance cache keyed by (width, height). Each constructor creates it as an empty map.
     */
    private Map<Pair<Integer, Integer>, RenderingContext> renderingMap;

    public RandomPixelColorTextView(Context context, int angle) {
        super(context, angle);
        initialize();
    }

    public RandomPixelColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }


    /* Creates this view's cache of rendering contexts keyed by size */
    private void initialize() {
        renderingMap = new HashMap<>();
    }


    /**
     * On a cache miss the map is cleared before the new entry goes in, so a size change drops the
     * previous bitmap.
     */
    private RenderingContext getRenderingContext(int width, int height) {
        RenderingContext result = renderingMap.get(new Pair<>(width, height));
        if (result == null) {
            renderingMap.clear();
            result = new RenderingContext(width, height);
            renderingMap.put(new Pair<>(width, height), result);
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {

        int width = canvas.getWidth() * 2;
        int height = canvas.getHeight() * 2;


        // A zero dimension would make Bitmap.createBitmap throw, so that case skips the offscreen
        // path.
        if (width != 0 && height != 0) {

            RenderingContext renderingContext = getRenderingContext(width, height);

            // When initialize returns a canvas, it is cleared and the text is drawn into it. The
            // render call below runs initialize again, which recolors the text just drawn.
            Canvas newCanvas = renderingContext.initialize();
            if (newCanvas != null) {
                newCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                super.onDraw(newCanvas);
            }

            renderingContext.render(canvas);

            return;
        }

        super.onDraw(canvas);

    }


    private class RenderingContext {

        private Bitmap myBitmap;
        private Canvas bmpCanvas;

        private boolean initialized = false;

        private int[] intArray;

        RenderingContext(int width, int height) {
            myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmpCanvas = new Canvas(myBitmap);

            intArray = new int[bmpCanvas.getWidth() * bmpCanvas.getHeight()];
        }

        private Canvas initialize() {
            if (initialized) {
                return null;
            }

            myBitmap.getPixels(intArray, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());

            // Replace every non-transparent pixel with a random translucent color
            int r, g, b;
            int value;
            for (int i = 0; i < intArray.length; i++) {
                // Pixels whose int value is zero stay untouched; every other pixel, even a faint
                // one, is recolored.
                if (intArray[i] != 0) {
                    // Each channel is a remainder mod 255, taken from value and then value shifted
                    // right by 4 and by 8. For 0x123456 this gives 156, 105 and 70, so channels
                    // fall in 0..254 and share source bits.
                    value = random.nextInt(0x00ffffff);

                    r = value % 255;
                    value = value >> 4;
                    g = value % 255;
                    value = value >> 4;
                    b = value % 255;
                    // An alpha of 55 out of 255 leaves the noise mostly see-through.
                    intArray[i] = Color.argb(55, r, g, b);
                }
            }
            myBitmap.setPixels(intArray, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());

            return bmpCanvas;
        }

        /**
         * Recolors the bitmap through initialize, then draws it unscaled at the top-left of the
         * target canvas.
         */
        public void render(Canvas canvas) {

            initialize();
            canvas.drawBitmap(myBitmap, 0, 0, null);
        }
    }
}
