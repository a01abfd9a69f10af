/*
 * Blurs a bitmap and writes the result into a mutable copy of it. On API levels above 16 the work
 * goes to RenderScript's ScriptIntrinsicBlur. Below that, a two-pass integer stack blur runs in
 * Java: first along each row into separate red, green and blue arrays, then down each column back
 * into the packed pixel array, keeping the original alpha. Both passes share one circular sample
 * stack, one division lookup table and one edge-index cache.
 */
package com.lordemex.common.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.lordemex.common.virt.Utils;

public class Blur
{
    /**
     * The lint suppression covers the RenderScript calls, which the SDK_INT check limits to API 17
     * and later; there the radius goes straight to ScriptIntrinsicBlur, which accepts values above
     * 0 up to 25.
     */
    @SuppressLint("NewApi")
    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        if (Build.VERSION.SDK_INT > 16) {
            Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
            final RenderScript rs = RenderScript.create(context);
            // The intrinsic reads the source bitmap and writes into a second allocation of the
            // same type, so copyTo matches the copy's size and config exactly.
            final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius((float)radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap2);
            // Each RenderScript object is destroyed once the copy holds the result; the returned
            // bitmap does not depend on them.
            script.destroy();
            output.destroy();
            input.destroy();
            rs.destroy();
            return bitmap2;
        }

        // Software stack blur for API levels without ScriptIntrinsicBlur
        Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
        // In the software path a radius below 1 returns null rather than a bitmap, so callers must
        // handle null here.
        if (radius < 1) {
            return null;
        }
        final int width = bitmap2.getWidth();
        final int height = bitmap2.getHeight();
        final int[] pix = new int[width * height];
        Utils.logE("pix", width + " " + height + " " + pix.length);
        bitmap2.getPixels(pix, 0, width, 0, 0, width, height);
        // Last column and last row indices, used to clamp reads at the right and bottom edges.
        final int wm = width - 1;
        final int hm = height - 1;
        final int wh = width * height;
        // Window length in samples: radius 2 gives 5 taps.
        final int div = radius * 2 + 1;

        final int[] r = new int[wh];
        final int[] g = new int[wh];
        final int[] b = new int[wh];
        // Caches clamped leading-edge offsets: column indices in the horizontal pass and row start
        // offsets in the vertical pass, so it needs the larger dimension.
        final int[] vmin = new int[Math.max(width, height)];
        final int r1 = radius + 1;
        // The kernel is triangular, with weights radius+1-|i| summing to (radius+1)^2; radius 2
        // gives 1+2+3+2+1 = 9, so divsum brings a weighted sum back to 0..255.
        final int divsum = r1 * r1;
        final int dvLength = divsum * 256;
        final int[] dv = new int[dvLength];
        // dv turns division by divsum into a lookup, and the largest weighted sum, 255*divsum,
        // stays below dvLength. With radius 1, divsum is 4, so a uniform channel of 100 sums to
        // 400 and dv[400] is 100.
        for (int i = 0; i < dvLength; ++i) {
            dv[i] = i / divsum;
        }
        // Circular stack of the div samples in the current window, each holding red, green and
        // blue; stackpointer marks the center sample.
        final int[][] s = new int[div][3];

        int yi = 0;
        int yw = 0;
        int yp;
        for (int y = 0; y < height; ++y) {
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Seeds the window for x = 0. Taps left of the image repeat pixel 0 and taps past the
            // right edge repeat column wm. outsum totals the center and left half, insum the right
            // half, and sum the weighted total.
            for (int i = -radius; i <= radius; ++i) {
                final int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                final int[] sir = s[i + radius];
                sir[0] = (p & 0xFF0000) >> 16;
                sir[1] = (p & 0xFF00) >> 8;
                sir[2] = (p & 0xFF);
                final int rbs = radius + 1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }
                else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            for (int x = 0; x < width; ++x) {
                // The output is written, then the window slides. Subtracting outsum lowers every
                // left-half weight by one, and the oldest sample leaves outsum. Its slot is reused
                // for the pixel radius+1 ahead, which joins insum, and adding insum raises the
                // right-half weights by one.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                final int rsum2 = rsum - routsum;
                final int gsum2 = gsum - goutsum;
                final int bsum2 = bsum - boutsum;
                final int[] d = s[(stackpointer - radius + div) % div];
                final int rout = routsum - d[0];
                final int gout = goutsum - d[1];
                final int bout = boutsum - d[2];
                // Column offsets are the same for every row, so they are filled on the first row
                // and reused.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                final int p2 = pix[yw + vmin[x]];
                d[0] = (p2 & 0xFF0000) >> 16;
                d[1] = (p2 & 0xFF00) >> 8;
                d[2] = (p2 & 0xFF);
                final int rin = rinsum + d[0];
                final int gin = ginsum + d[1];
                final int bin = binsum + d[2];
                rsum = rsum2 + rin;
                gsum = gsum2 + gin;
                bsum = bsum2 + bin;
                // After the pointer moves, the new center sample moves from insum to outsum,
                // keeping both halves right for the next step.
                ++stackpointer;
                stackpointer %= div;
                final int[] sir = s[stackpointer % div];
                routsum = rout + sir[0];
                goutsum = gout + sir[1];
                boutsum = bout + sir[2];
                rinsum = rin - sir[0];
                ginsum = gin - sir[1];
                binsum = bin - sir[2];
                ++yi;
            }
            // yw tracks the start of the current row, while yi advances one per pixel across all
            // rows.
            yw += width;
        }
        // The vertical pass reads the intermediate r, g, b arrays column by column, using the same
        // stack steps as the horizontal pass.
        for (int x2 = 0; x2 < width; ++x2) {
            int routsum2 = 0;
            int goutsum2 = 0;
            int boutsum2 = 0;
            int rsum3 = 0;
            int gsum3 = 0;
            int bsum3 = 0;
            int rinsum2 = 0;
            int ginsum2 = 0;
            int binsum2 = 0;
            // yp2 starts radius rows above the top, and max(0, yp2) repeats row 0 for taps above
            // the image; yp2 stops advancing once i reaches hm, so taps below the image repeat the
            // last row.
            int yp2 = -radius * width;
            for (int i = -radius; i <= radius; ++i) {
                yi = Math.max(0, yp2) + x2;
                final int[] sir3 = s[i + radius];
                sir3[0] = r[yi];
                sir3[1] = g[yi];
                sir3[2] = b[yi];
                final int rbs2 = radius + 1 - Math.abs(i);
                rsum3 += r[yi] * rbs2;
                gsum3 += g[yi] * rbs2;
                bsum3 += b[yi] * rbs2;
                if (i > 0) {
                    rinsum2 += sir3[0];
                    ginsum2 += sir3[1];
                    binsum2 += sir3[2];
                }
                else {
                    routsum2 += sir3[0];
                    goutsum2 += sir3[1];
                    boutsum2 += sir3[2];
                }
                if (i < hm) {
                    yp2 += width;
                }
            }
            yp = x2;
            int stackpointer2 = radius;
            for (int y2 = 0; y2 < height; ++y2) {
                // Only the color bits are replaced; alpha comes from pix, which the horizontal
                // pass never wrote, so the source alpha is kept.
                pix[yp] = (pix[yp] & 0xFF000000 | dv[rsum3] << 16 | dv[gsum3] << 8 | dv[bsum3]);
                final int rsum2 = rsum3 - routsum2;
                final int gsum2 = gsum3 - goutsum2;
                final int bsum2 = bsum3 - boutsum2;
                final int[] d2 = s[(stackpointer2 - radius + div) % div];
                final int rout2 = routsum2 - d2[0];
                final int gout2 = goutsum2 - d2[1];
                final int bout2 = boutsum2 - d2[2];
                if (x2 == 0) {
                    // Row offsets are stored already multiplied by width, filled on the first
                    // column and reused for the rest.
                    vmin[y2] = Math.min(y2 + r1, hm) * width;
                }
                final int idx = x2 + vmin[y2];
                d2[0] = r[idx];
                d2[1] = g[idx];
                d2[2] = b[idx];
                final int rin2 = rinsum2 + d2[0];
                final int gin2 = ginsum2 + d2[1];
                final int bin2 = binsum2 + d2[2];
                rsum3 = rsum2 + rin2;
                gsum3 = gsum2 + gin2;
                bsum3 = bsum2 + bin2;
                ++stackpointer2;
                stackpointer2 %= div;
                final int[] sir = s[stackpointer2];
                routsum2 = rout2 + sir[0];
                goutsum2 = gout2 + sir[1];
                boutsum2 = bout2 + sir[2];
                rinsum2 = rin2 - sir[0];
                ginsum2 = gin2 - sir[1];
                binsum2 = bin2 - sir[2];
                yp += width;
            }
        }
        Utils.logE("pix", width + " " + height + " " + pix.length);
        // The blurred pixels go into the copy; the bitmap passed in is not written.
        bitmap2.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap2;
    }
}
