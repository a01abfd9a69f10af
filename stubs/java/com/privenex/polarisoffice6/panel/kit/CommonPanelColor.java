// Stand-in for the office framework type com.privenex.polarisoffice6.panel.kit.CommonPanelColor: only the members this project's code uses.
package com.privenex.polarisoffice6.panel.kit;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.privenex.common.control.GUIStyleInfo;

/** A colour picker panel: holds the chosen colour and tells its handler when it changes. */
public class CommonPanelColor extends LinearLayout {
    public interface OnStartRecenctColorPickerListener {
        void onStartRecentColorPicker(android.content.Intent in, int reqCode);
    }

    private long mColor;
    private int mType;
    private int mOpenType;
    private Handler.Callback mChangeColorHandler;
    private OnStartRecenctColorPickerListener mRecentListener;

    public CommonPanelColor(Context context) { super(context); }
    public CommonPanelColor(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setType(int type) { mType = type; }
    public void setOpenType(int openType) { mOpenType = openType; }
    public void setStyleType(GUIStyleInfo.StyleType type) {}
    public void setFragment(Fragment fragment) {}
    public void setOnChangeColorHandler(Handler.Callback callback) { mChangeColorHandler = callback; }
    public void setOnStartRecenctColorPickerListener(OnStartRecenctColorPickerListener l) { mRecentListener = l; }
    public long getColor() { return mColor; }
    public void setColor(long color, boolean notify) {
        mColor = color;
        if (notify && mChangeColorHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = (int) color;
            mChangeColorHandler.handleMessage(msg);
        }
    }
    public void setColor(int color, boolean notify) { setColor((long) color, notify); }
    public void clearSelection() { mColor = 0; }
    public void updateRecentColor() {}
}
