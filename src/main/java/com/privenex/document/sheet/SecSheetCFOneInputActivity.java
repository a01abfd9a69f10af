/*
 * Customises a sheet input screen with one number field. The keypad's Done action confirms the
 * screen, and the number field gets focus with its text selected. A plus/minus button flips a sign
 * tag on itself.
 */
package com.privenex.document.sheet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.document.sheet.activities.SheetCFOneInputActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

public class SecSheetCFOneInputActivity extends SheetCFOneInputActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		mEditNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 키패드 done키를 누르면 확인 처리.
				switch ( actionId & EditorInfo.IME_MASK_ACTION )
				{
				case EditorInfo.IME_ACTION_DONE:
					onActionBarEvent(0);
				}

				// Returning false leaves the event unconsumed, so the editor's default Done
				// handling still runs.
				return false;
			}
		});
	}
	
	@Override
	protected void postEditNumber() {
		mEditNumber.requestFocus();
		// Selecting all of the text lets the first keystroke replace it; the keyboard is shown
		// only if requestFocus actually gave the field focus.
		mEditNumber.setSelection(0, mEditNumber.length());

		if (mEditNumber.isFocused() == true) 
			ImmManager.showDisposableIme(this);	
	}
	
	@Override
	public void onClickPlusMinusToggleButton (View v)
	{
		// The tag must already be a String: "" shows a plus and becomes "-", and any other value
		// resets to "".
		if (((String)v.getTag()).equals("")) {
			((ImageButton)v).setImageResource(R.drawable.btn_minus);
			v.setTag("-");
		} else {
			((ImageButton)v).setImageResource(R.drawable.btn_plus);
			v.setTag("");
		}
		
		if (mEditNumber.isFocused() == true) 
			ImmManager.showDisposableIme(this);
	}
	
	@Override
	protected boolean onTouchEditNumber (View v, MotionEvent event)
	{
		// Not consuming the touch lets the field's own touch handling run.
		return false;
	}

	
}
