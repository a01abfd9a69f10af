/*
 * A LinearLayout that can be checked. When checked, it adds the platform's checked state to its
 * drawable state, so state-list backgrounds and children can show the selection. setChecked
 * refreshes the drawable state only on a real change, and toggle flips the flag through it. The
 * icon and text setters reach children by id, which must exist in the layout it is inflated from;
 * only the XML-inflation constructor is provided.
 */
package com.selsafen.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsafen.android.R;

public class QuickActionItem extends LinearLayout implements Checkable {

	private boolean mChecked;
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public QuickActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for the single checked state merged in below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Skipping unchanged values avoids needless drawable refreshes.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}
	
	public void setImageDrawable(Drawable drawable) {
		// The child is looked up on each call, so these setters work only after the layout's
		// children are in place.
		ImageView icon = (ImageView) findViewById(R.id.quickaction_icon);
		icon.setImageDrawable(drawable);
	}
	
	public void setText(String text) {
		TextView textView = (TextView) findViewById(R.id.quickaction_text);
		textView.setText(text);
	}
}
