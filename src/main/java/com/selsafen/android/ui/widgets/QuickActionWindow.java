package com.selsafen.android.ui.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.selsafen.android.R;

/**
 * Popup menu anchored to a view (a row's action button). Each action is one
 * {@link QuickActionItem} row inflated from quickaction_item; the caller dismisses the window from
 * its click listeners.
 */
public class QuickActionWindow {

    private final Activity mActivity;
    private final View mAnchor;
    private final LinearLayout mItems;
    private final PopupWindow mWindow;

    public QuickActionWindow(Activity activity, View anchor) {
        mActivity = activity;
        mAnchor = anchor;

        mItems = new LinearLayout(activity);
        mItems.setOrientation(LinearLayout.VERTICAL);

        ScrollView scroll = new ScrollView(activity);
        scroll.addView(mItems, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mWindow = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for the popup to close on an outside touch or the back key.
        mWindow.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.vera_black)));
        mWindow.setOutsideTouchable(true);
    }

    /** Adds a row with the icon and text; returns the row so the caller can mark it selected. */
    public QuickActionItem addItem(Drawable icon, String text, View.OnClickListener listener) {
        QuickActionItem item = (QuickActionItem) LayoutInflater.from(mActivity)
                .inflate(R.layout.quickaction_item, mItems, false);
        item.setImageDrawable(icon);
        item.setText(text);
        item.setOnClickListener(listener);
        mItems.addView(item);
        return item;
    }

    /** Shows the rows below the anchor, or above it when there is no room below. */
    public void show() {
        if (mActivity.isFinishing() || mAnchor.getWindowToken() == null) {
            return;
        }
        View content = mWindow.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = content.getMeasuredHeight();
        int popupWidth = content.getMeasuredWidth();

        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + mAnchor.getWidth(), location[1] + mAnchor.getHeight());

        Rect frame = new Rect();
        mAnchor.getWindowVisibleDisplayFrame(frame);

        int x = Math.max(frame.left, Math.min(anchorRect.right - popupWidth, frame.right - popupWidth));
        int y = anchorRect.bottom;
        if (y + popupHeight > frame.bottom && anchorRect.top - popupHeight >= frame.top) {
            y = anchorRect.top - popupHeight;
        }
        mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }
}
