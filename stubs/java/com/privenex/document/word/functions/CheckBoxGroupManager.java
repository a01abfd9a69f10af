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
            @Override public void onClick(View v) { setCheck(mBoxes.indexOf(box), box.isChecked()); }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) { mListener = listener; }
    public int getCheckedRadioButtonId() { return mCheckedId; }

    /** Checks the box at this index (in the order added) and unchecks the others; the listener gets box view ids. */
    public void setCheck(int index, boolean checked) {
        int pre = mCheckedId;
        mCheckedId = checked && index >= 0 ? mBoxes.get(index).getId() : View.NO_ID;
        for (int i = 0; i < mBoxes.size(); i++) mBoxes.get(i).setChecked(mCheckedId != View.NO_ID && i == index);
        if (mListener != null && pre != mCheckedId) mListener.onCheckedChanged(this, mCheckedId, pre);
    }

    public void clearCheck() { setCheck(-1, false); }
}
