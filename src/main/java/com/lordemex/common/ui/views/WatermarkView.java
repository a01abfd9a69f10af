/*
 * Draws a text watermark by filling this RelativeLayout with rotated or level TextViews, set up
 * through static fields that every instance shares. On each size change while ENABLED,
 * drawWatermark picks a layout builder by MODE. Each builder takes its label from
 * getWatermarkText, fits or measures it with one of the getTextView overloads, and returns views
 * paired with their layout params. The pairs are then swapped in on the main thread, replacing any
 * earlier children. Set the static fields before the view is created and sized, because they are
 * read at construction and at each size change.
 */
package com.lordemex.common.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordemex.common.R;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.ProcessManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WatermarkView extends RelativeLayout {
    /**
     * Read at construction for visibility and on every size change to decide whether to draw. It
     * is shared by all instances, and the boolean constructor overwrites it.
     */
    public static boolean ENABLED = false;
    public static boolean SHOW_DATE;
    public static String USERNAME;
    /**
     * When non-empty it takes precedence over USERNAME as the label text.
     */
    public static String WATERMARK_TEXT = null;
    /**
     * Chooses the media text view and colour over the document ones in both getTextView overloads.
     */
    public static boolean MEDIA = false;
    public static long DATE;

    /**
     * REPEATING modes tile labels at 45 degrees, or level for REPEATING_HORIZONTAL. SPARSE modes
     * tile larger labels at a screen-derived angle, or level for SPARSE_HORIZONTAL. SINGLE modes
     * place one or two labels. UPWARD and DOWNWARD pick the sign of the tilt.
     */
    public static enum WatermarkMode {
        REPEATING_UPWARD, REPEATING_DOWNWARD, REPEATING_HORIZONTAL, SINGLE_UPWARD, SINGLE_DOWNWARD, SINGLE_HORIZONTAL, SINGLE_HORIZONTAL_TOP, SINGLE_HORIZONTAL_BOTTOM, SINGLE_HORIZONTAL_TOP_BOTTOM, SPARSE_UPWARDS, SPARSE_DOWNWARDS, SPARSE_HORIZONTAL
    };

    /**
     * Static, so one mode applies to every WatermarkView; the repeating builders also read it
     * directly.
     */
    public static WatermarkMode MODE = WatermarkMode.REPEATING_UPWARD;

    public WatermarkView(Context context) {
        super(context);
        initView();
    }

    public WatermarkView(Context context, boolean enable) {
        super(context);
        // Sets the static flag, so this also enables or disables watermarks for every instance
        // created or resized afterwards.
        ENABLED = enable;
        initView();
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Visibility is fixed here; changing ENABLED later does not show or hide an existing view,
        // though it still gates drawing in onSizeChanged.
        setVisibility(ENABLED ? VISIBLE : GONE);
        setBackgroundColor(android.R.attr.cacheColorHint);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding on every size change keeps the tiling matched to the new width and height,
        // replacing all earlier labels.
        if (ENABLED) {
            drawWatermark(w, h);
        }
    }

    private void drawWatermark(final int w, final int h) {
        // Tiled labels rotate about a corner and so draw outside their own rectangles; turning off
        // clipping keeps those parts visible.
        setClipChildren(false);
        setClipToPadding(false);
        final WatermarkMode mode = MODE;
        // Only the sparse modes get the larger size-20 text; REPEATING_HORIZONTAL passes false
        // into the same builder that SPARSE_HORIZONTAL uses.
        boolean large = false;
        switch (mode) {
            case SPARSE_DOWNWARDS:
            case SPARSE_UPWARDS:
            case SPARSE_HORIZONTAL:
                large = true;
                break;
        }
        final List<Pair<TextView, RelativeLayout.LayoutParams>> watermarks;
        switch (mode) {
            case REPEATING_HORIZONTAL:
                watermarks = drawWatermarkRepeatingHorizontal(w, h, large);
                break;
            case REPEATING_UPWARD:
            case REPEATING_DOWNWARD:
                watermarks = drawWatermarkRepeating(w, h);
                break;
            case SPARSE_DOWNWARDS:
            case SPARSE_UPWARDS:
                watermarks = drawWatermarkSparseRepeating(w, h);
                break;
            case SPARSE_HORIZONTAL:
                watermarks = drawWatermarkRepeatingHorizontal(w, h, large);
                break;
            default:
                // The remaining SINGLE_* modes go here.
                watermarks = drawWatermarkOnce(w, h, mode);
                break;
        }
        // Building happens on the calling thread and only the child swap is posted; removeAllViews
        // first clears the labels of any earlier size so they do not pile up.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WatermarkView.this.removeAllViews();
                for (Pair<TextView, RelativeLayout.LayoutParams> watermark : watermarks) {
                    WatermarkView.this.addView(watermark.first, watermark.second);
                }
            }
        };
        // Posting to the main looper defers the swap until after the current callback, instead of
        // changing children inside onSizeChanged.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Returns the angle of the view's diagonal, atan(h / w) in degrees: positive for downward
     * modes, negative for upward ones and 0 otherwise. For w 1080 and h 1920, atan(1.778) is about
     * 60.6, giving 61 or -61. With w 0 the float division gives infinity and so 90 degrees.
     */
    private static int calculateRotation(final int w, final int h, final WatermarkMode mode) {
        double rotation = Math.toDegrees(Math.atan((float) h / w));
        long actualRotation;
        switch (mode) {
            case SPARSE_DOWNWARDS:
            case REPEATING_DOWNWARD:
            case SINGLE_DOWNWARD:
                actualRotation = Math.round(rotation);
                break;
            case SPARSE_UPWARDS:
            case REPEATING_UPWARD:
            case SINGLE_UPWARD:
                actualRotation = Math.round(rotation * -1);
                break;
            default:
                actualRotation = 0;
                break;
        }
        return (int) actualRotation;
    }

    private Pair<TextView, RelativeLayout.LayoutParams> createWatermark(final String text, final int marginX, final int marginY, final int w, final int h, final WatermarkMode mode) {
        // The text size is fitted to the full w by h box before any mode-specific params override
        // that size.
        final AngledTextView tv = getTextView(text, w, h, calculateRotation(w, h, mode));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.topMargin = marginY;
        lp.leftMargin = marginX;
        tv.setGravity(Gravity.CENTER);
        tv.setGravity(Gravity.CENTER);
        return new Pair<TextView, RelativeLayout.LayoutParams>(tv, lp);
    }

    /**
     * Returns an empty list for modes it does not handle, in which case drawWatermark only clears
     * the view.
     */
    private List<Pair<TextView, RelativeLayout.LayoutParams>> drawWatermarkOnce(final int w, final int h, final WatermarkMode mode) {
        List<Pair<TextView, RelativeLayout.LayoutParams>> watermarks = new ArrayList<>();
        Pair<TextView, RelativeLayout.LayoutParams> watermark;
        switch (mode) {
            case SINGLE_UPWARD:
            case SINGLE_DOWNWARD:
            case SINGLE_HORIZONTAL:
                watermark = createWatermark(getWatermarkText(), 0, 0, w, h, mode);
                // One label fills the view, sized to w by h and tilted along the diagonal, or
                // level for SINGLE_HORIZONTAL.
                watermark.second.addRule(RelativeLayout.CENTER_IN_PARENT);
                watermarks.add(watermark);
                break;
            case SINGLE_HORIZONTAL_TOP:
                watermark = createWatermark(getWatermarkText(), 0, 0, w, h, mode);
                watermark.second.alignWithParent = true;
                // Wrapping content shrinks the box to the text, whose size is still the one fitted
                // to the whole view; the label then sits 20 px below the top edge.
                watermark.second.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.addRule(RelativeLayout.CENTER_HORIZONTAL);
                watermark.second.topMargin = 20;
                watermark.second.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                watermarks.add(watermark);
                break;
            case SINGLE_HORIZONTAL_BOTTOM:
                watermark = createWatermark(getWatermarkText(), 0, 0, w, h, mode);
                watermark.second.alignWithParent = true;
                watermark.second.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.addRule(RelativeLayout.CENTER_HORIZONTAL);
                watermark.second.bottomMargin = 20;
                watermark.second.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                watermarks.add(watermark);
                break;
            case SINGLE_HORIZONTAL_TOP_BOTTOM:
                // Two separate views are built, one 20 px from the top and one 20 px from the
                // bottom, both centred horizontally.
                watermark = createWatermark(getWatermarkText(), 0, 0, w, h, mode);
                watermark.second.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.alignWithParent = true;
                watermark.second.topMargin = 20;
                watermark.second.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                watermark.second.addRule(RelativeLayout.CENTER_HORIZONTAL);
                watermarks.add(watermark);
                watermark = createWatermark(getWatermarkText(), 0, 0, w, h, mode);
                watermark.second.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                watermark.second.alignWithParent = true;
                watermark.second.bottomMargin = 20;
                watermark.second.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                watermark.second.addRule(RelativeLayout.CENTER_HORIZONTAL);
                watermarks.add(watermark);
                break;
        }
        return watermarks;
    }

    private AngledTextView getTextViewMedia(final int angle) {
        AngledTextView textView = new AngledTextView(getContext(), angle);
        textView.setTextColor(getResources().getColor(R.color.vera_media_watermark));
        return textView;
    }

    private AngledTextView getTextViewDocument(final int angle) {
        // RandomPixelColorTextView is assigned to an AngledTextView, so it must extend it.
        AngledTextView textView = new RandomPixelColorTextView(getContext(), angle);
        textView.setTextColor(getResources().getColor(R.color.vera_black));
        return textView;
    }

    // Grows the text size until the text no longer fits the given bounds, then steps back.
    private static void setSize(int w, int h, TextView tv, String text) {
        int width = 0;
        int height = 0;
        int i = 1;
        // Both measured dimensions must stay below their bounds, so the loop stops at the first
        // size where either one reaches its limit. Subtracting 2 lands one size below the last
        // size that fitted: if 30 is the first to reach w, sizes up to 29 fitted and 28 is used.
        // Bounds are in pixels, while setTextSize takes sp.
        while (width < w && height < h) {
            i += 1;
            tv.setTextSize(i);
            Rect bounds = new Rect();
            Paint textPaint = tv.getPaint();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            height = bounds.height();
            width = bounds.width();
        }
        i -= 2;
        tv.setTextSize(i);
    }

    private AngledTextView getTextView(final String text, final int w, final int h, final int rotation) {
        // This angled overload serves only createWatermark for the SINGLE modes; the tiling
        // builders use the overload with a sparse flag.
        AngledTextView textView = (MEDIA) ? getTextViewMedia(rotation) : getTextViewDocument(rotation);
        textView.setText(text);
        setSize(w, h, textView, text);
        return textView;
    }

    /**
     * Tiles 45-degree labels in rows that shift sideways by margin per row. For a measured label
     * of 200 by 30, sideLength is 30·√2 ≈ 42, verticalStep is 170·0.707 ≈ 120 and margin is 30/√2
     * ≈ 21. Rows therefore start 162 apart and labels in a row 84 apart. For h 1000, rows start at
     * 0 through 972, seven in all.
     */
    private List<Pair<TextView, RelativeLayout.LayoutParams>> drawWatermarkRepeating(int w, int h) {
        final double degrees = 45;
        final double sin = Math.sin(Math.toRadians(degrees));
        final String text = getWatermarkText();
        // Measured once as a template at size 12; every tile takes this width and height, so all
        // labels match.
        final TextView textView = getTextView(text, false);
        final int width = textView.getMeasuredWidth();
        final int height = textView.getMeasuredHeight();
        final int sideLength = (int) Math.sqrt((Math.pow(height, 2)) + (Math.pow(height, 2)));
        final int verticalStep = (int) ((width - height) * sin);
        final int rotation;
        switch (MODE) {
            case SPARSE_DOWNWARDS:
            case REPEATING_DOWNWARD:
                // -315 and 315 equal 45 and -45 degrees clockwise, so text slopes down or up
                // toward the right.
                rotation = -315;
                break;
            case REPEATING_UPWARD:
            default:
                rotation = 315;
                break;
        }
        List<Pair<TextView, RelativeLayout.LayoutParams>> watermarks = new ArrayList<>();
        int horizontalOffset = 0;
        int counter = 0;
        int margin = (int) Math.sqrt((Math.pow(height, 2)) / 2);
        for (int verticalOffset = 0; verticalOffset < h + verticalStep; verticalOffset += sideLength + verticalStep) {
            // Each row's start moves by margin per row, right for downward and left for upward, so
            // rows follow the tilt; other modes start every row at 0. With the figures above, row
            // 2 of an upward tiling starts at -200 - 42 = -242.
            if (MODE == WatermarkMode.REPEATING_DOWNWARD) {
                horizontalOffset = (-width) + (counter * margin);
            } else if (MODE == WatermarkMode.REPEATING_UPWARD) {
                horizontalOffset = (-width) - (counter * margin);
            } else {
                horizontalOffset = 0;
            }
            // Tiles in a row are overflow · sideLength apart, 84 in the example.
            int overflow = 2;
            while (horizontalOffset < w) {
                TextView v = getTextView(text, false);
                v.setWidth(width);
                v.setHeight(height);
                // Pivoting at the top-right corner swings each label about that corner rather than
                // its centre.
                v.setPivotX(width);
                v.setPivotY(0);
                v.setRotation(rotation);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.leftMargin = horizontalOffset;
                lp.topMargin = verticalOffset;
                watermarks.add(new Pair<TextView, RelativeLayout.LayoutParams>(v, lp));
                horizontalOffset += overflow * sideLength;
            }
            counter += 1;
        }
        return watermarks;
    }

    /**
     * Tiles larger labels so that each tilted label spans a third of the screen width plus one
     * label height horizontally. With a screen 1080 wide and a label of 500 by 40, desiredWidth is
     * 40 + 360 = 400 and hypo is √(500² − 400²) = 300. atan2(300, 400) is about 36.9, so labels
     * tilt -37 upward or 37 downward, and the grid steps 400 across and 300 down to match that
     * slope.
     */
    private List<Pair<TextView, RelativeLayout.LayoutParams>> drawWatermarkSparseRepeating(int w, int h) {
        final double degrees = 45;
        final double sin = Math.sin(Math.toRadians(degrees));
        final String text = getWatermarkText();
        final TextView textView = getTextView(text, true);
        final int width = textView.getMeasuredWidth();
        final int height = textView.getMeasuredHeight();
        Point p = new Point();
        // Requires the context to be an Activity. It uses the full display size where getRealSize
        // exists (API 17 and later), and getSize's usable area otherwise.
        Display d = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealSize(p);
        } else {
            d.getSize(p);
        }
        int desiredWidth = height + (p.x / 3);
        // abs keeps the root defined when the label is narrower than desiredWidth; the angle is
        // then no longer the one whose cosine is desiredWidth / width.
        int hypo = (int) Math.sqrt(Math.abs(Math.pow(width, 2) - Math.pow(desiredWidth, 2)));
        int degrees__ = -(int) Math.round(Math.toDegrees(Math.atan2(hypo, desiredWidth)));
        switch (MODE) {
            case SPARSE_DOWNWARDS:
                degrees__ = -degrees__;
                break;
        }
        List<Pair<TextView, RelativeLayout.LayoutParams>> watermarks = new ArrayList<>();
        int horizontalOffset;
        // Rows continue until one starts at least hypo below h. Columns start at -width so the
        // first label's pivot, its top-right corner, sits at x 0.
        for (int verticalOffset = 0; verticalOffset <= h + hypo; verticalOffset += hypo) {
            for (horizontalOffset = -width; horizontalOffset < w; horizontalOffset += desiredWidth) {
                TextView v = getTextView(text, true);
                v.setWidth(width);
                v.setHeight(height);
                v.setPivotX(width);
                v.setPivotY(0);
                v.setRotation(degrees__);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.leftMargin = horizontalOffset;
                lp.topMargin = verticalOffset;
                watermarks.add(new Pair<TextView, RelativeLayout.LayoutParams>(v, lp));
            }
        }
        return watermarks;
    }

    /**
     * Lays level labels in a checkerboard: rows are 2·height apart, labels in a row 2·width apart,
     * and odd rows are shifted by one width. For a 150 by 30 label, row 0 has x 0, 300, 600 and
     * the row at y 60 has x 150, 450, 750.
     */
    private List<Pair<TextView, RelativeLayout.LayoutParams>> drawWatermarkRepeatingHorizontal(int w, int h, boolean sparse) {
        final String text = getWatermarkText();
        final TextView textView = getTextView(text, sparse);
        final int width = textView.getMeasuredWidth();
        final int height = textView.getMeasuredHeight();
        List<Pair<TextView, RelativeLayout.LayoutParams>> watermarks = new ArrayList<>();
        int counter = 0;
        for (int verticalOffset = 0; verticalOffset < h; verticalOffset += height + height, counter += 1) {
            final int horizontalStart = counter % 2 * width;
            for (int horizontalOffset = horizontalStart; horizontalOffset < w; horizontalOffset += width + width) {
                TextView v = getTextView(text, sparse);
                v.setWidth(width);
                v.setHeight(height);
                // Overrides the 315-degree rotation that getTextView applies.
                v.setRotation(0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.leftMargin = horizontalOffset;
                lp.topMargin = verticalOffset;
                watermarks.add(new Pair<TextView, RelativeLayout.LayoutParams>(v, lp));
            }
        }
        return watermarks;
    }

    /**
     * Unlike the angled overload, media labels here are plain TextViews, and the caller applies
     * rotation afterwards.
     */
    private TextView getTextViewMedia() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.vera_media_watermark));
        return textView;
    }

    private TextView getTextViewDocument() {
        TextView textView = new RandomPixelColorTextView(getContext(), 0);
        textView.setTextColor(getResources().getColor(R.color.vera_black));
        return textView;
    }

    /**
     * measure(0, 0) uses unspecified specs, so getMeasuredWidth and getMeasuredHeight give the
     * padded natural text size before layout; the tiling builders read these to space their grids.
     */
    private TextView getTextView(final String text, final boolean sparse) {
        TextView textView = (MEDIA) ? getTextViewMedia() : getTextViewDocument();
        textView.setText(text);
        final int padding = 3;
        textView.setPadding(padding, padding, padding, padding);
        textView.setRotation(315);
        textView.setTextSize(sparse ? 20 : 12);
        textView.measure(0, 0);
        return textView;
    }

    /**
     * Counts calendar days from from to to by zeroing both times of day and then dividing the
     * millisecond gap by 86400000. Rounding absorbs 23- or 25-hour days at clock changes: 23 hours
     * gives 0.96, which rounds to 1. Clones leave the caller's calendars unchanged, and the result
     * is negative when from is later.
     */
    private static int daysBetween(Calendar from, Calendar to) {
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar cal : new Calendar[]{a, b}) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }

    private String getWatermarkText() {
        // The label prefers WATERMARK_TEXT, then USERNAME, then the user id of the identity tied
        // to the last viewed document; each step that yields null or empty falls through to the
        // next.
        String text = USERNAME;
        if (!TextUtils.isEmpty(WATERMARK_TEXT)) {
            text = WATERMARK_TEXT;
        }
        if (TextUtils.isEmpty(text)) {
            ProcessManager pm = ProcessManager.getInstance();
            String mostRecentDocId = pm.getLastViewedDocId();
            if (!TextUtils.isEmpty(mostRecentDocId)) {
                Identity identity = IdentityManager.getByDocId(mostRecentDocId);
                if (identity != null)
                    text = identity.getSettings().getUserId();
            }
        }
        // DATE is epoch milliseconds. daysAgo counts calendar days between the two dates; when it
        // is 0, no "(n)" suffix is added.
        if (SHOW_DATE) {
            Date date = new Date(DATE);
            int dateToday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int lastViewed = c.get(Calendar.DAY_OF_MONTH);
            // Both ends use the local calendar, so a DATE earlier today gives 0 and one in the
            // future gives a negative count.
            int daysAgo = daysBetween(c, Calendar.getInstance());
            if (daysAgo == 0) {
                // The date follows one space, as a short month name, a two-digit day and a
                // four-digit year.
                return text + " " + (String) DateFormat.format("MMM dd, yyyy", date);
            } else {
                return text + " " + (String) DateFormat.format("MMM dd, yyyy", date) + " (" + String.valueOf(daysAgo) + ")";
            }
        } else {
            return text;
        }
    }
}
