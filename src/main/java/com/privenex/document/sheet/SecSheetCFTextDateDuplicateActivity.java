/*
 * Customises a sheet input screen with one or two text fields. For the "between" title, the Done
 * action on the second field confirms the screen. The first field is focused with its text
 * selected, and a plus/minus button flips a sign tag. Touch handlers on both fields leave events
 * unconsumed.
 */
package com.privenex.document.sheet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.document.sheet.activities.SheetCFTextDateDuplicateActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

public class SecSheetCFTextDateDuplicateActivity extends SheetCFTextDateDuplicateActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The Done listener goes on mEditText2 only for this title; other titles get no listener
		// here.
		if (mTitle == R.string.dm_conditional_format_between) {
			mEditText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// 키패드 done키를 누르면 확인 처리.
					switch ( actionId & EditorInfo.IME_MASK_ACTION )
					{
					case EditorInfo.IME_ACTION_DONE:
						onActionBarEvent(0);
					}
	
					// Left unconsumed, so default Done handling still follows.
					return false;
				}
			});
		}
	}
	
	@Override
	protected void postEditText1() {
		mEditText1.requestFocus();
		mEditText1.setSelection(0, mEditText1.length());

		if (mEditText1.isFocused() == true) 
			ImmManager.showDisposableIme(this);	
	}
	
	@Override
	public void onClickPlusMinusToggleButton (View v)
	{
		// A tag of "" means plus and becomes "-"; any other String tag goes back to "".
		if (((String)v.getTag()).equals("")) {
			((ImageButton)v).setImageResource(R.drawable.btn_minus);
			v.setTag("-");
		} else {
			((ImageButton)v).setImageResource(R.drawable.btn_plus);
			v.setTag("");
		}
		
		// Re-shows the keyboard only while one of the two fields holds focus.
		if (mEditText1.isFocused() == true || (mEditText2.isFocused() == true))
			ImmManager.showDisposableIme(this);
	}
	
	@Override
	protected boolean onTouchEditText1 (View v, MotionEvent event)
	{
		return false;
	}
	
	@Override
	protected boolean onTouchEditText2 (View v, MotionEvent event)
	{
		return false;
	}

	
}
