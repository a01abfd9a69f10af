// Stand-in for the office framework type com.privenex.document.word.functions.CheckBoxGroupManager: only the members this project's code uses.
package com.privenex.document.word.functions;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

/** Check boxes of which at most one is checked, like a radio group that can be emptied. */
public class CheckBoxGroupManager {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxGroupManager manager, int checkedId, int preCheckedBoxId);
    }

    private final ArrayList<CheckBox> mBoxes = new ArrayList<CheckBox>();
    private OnCheckedChangeListener mListener;
    private int mCheckedId = View.NO_ID;

    public void add(final CheckBox box) {
        mBoxes.add(box);
        box.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { setCheck(box.getId(), box.isChecked()); }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) { mListener = listener; }
    public int getCheckedRadioButtonId() { return mCheckedId; }

    public void setCheck(int id, boolean checked) {
        int pre = mCheckedId;
        mCheckedId = checked ? id : View.NO_ID;
        for (CheckBox b : mBoxes) b.setChecked(checked && b.getId() == id);
        if (mListener != null && pre != mCheckedId) mListener.onCheckedChanged(this, mCheckedId, pre);
    }

    public void clearCheck() { setCheck(View.NO_ID, false); }
}
