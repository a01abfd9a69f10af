/*
 * Shared activity base that, in onCreate, registers a close receiver for the CLOSE broadcast with
 * the "INTCMD" extra, creates a Bluetooth key listener, and decodes eight color swatch bitmaps
 * from drawables. The bitmaps are exposed through the CommonInterface getters. onDestroy
 * unregisters the receiver, then recycles and nulls each bitmap, so the getters return null
 * afterwards. Orientation and locale changes go to the action bar when a subclass has set one.
 */
package com.privenex.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.privenex.common.broadcast.CloseInstanceReceiver;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.polarisoffice6.R;

public class CommonActivity extends BaseActivity implements CommonInterface {
	
	private CloseInstanceReceiver mCloseReceiver;
	protected PhViewActionBar  mActionBar;
	private BTKeyEventListener mBTKeyEventListener;
	
	private Bitmap mColor_none_port = null;
	private Bitmap mColor_none_land = null;
	private Bitmap mColor_line_none_port = null;
	private Bitmap mColor_line_none_land = null;
	private Bitmap mColor_pressed_option = null;
	private Bitmap mColor_pressed_panel = null;
	private Bitmap mColor_outline_option = null;
	private Bitmap mColor_outline_panel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// CloseReceiver 설정
		final Intent intent = getIntent();
		
		// Kept local because only the receiver needs the command type; it is -1 when the extra is
		// absent.
		int	 mInternalCmdType = intent.getIntExtra("INTCMD", -1);
		
		mCloseReceiver = new CloseInstanceReceiver();
		mCloseReceiver.setInternalCmdType(mInternalCmdType);
		
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction("com.privenex.polarisoffice7.CLOSE");
		registerReceiver(mCloseReceiver, exitFilter);
		
		//BTKeyEvent 설정 : BT 키보드용 Listener
		mBTKeyEventListener = new BTKeyEventListener();
		
		// All eight bitmaps are decoded eagerly, once per activity instance, and held until
		// onDestroy; decodeResource may return null, which is why onDestroy checks each one.
		mColor_none_port = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_none);    
		mColor_none_land = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_none_land);    
		mColor_line_none_port = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_line_none);    
		mColor_line_none_land = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_line_none_land);    
		mColor_pressed_option = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_pressed_option);
		mColor_pressed_panel = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_pressed_panel);
		mColor_outline_option = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_outline_option);    
		mColor_outline_panel = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_outline_panel);    
	}

	@Override
	protected void onDestroy() {
		
		if(mCloseReceiver != null)
		{
			unregisterReceiver(mCloseReceiver);
			mCloseReceiver = null;
		}		
		
		// Recycling frees the pixel memory, so any view still drawing a bitmap obtained from the
		// getters would fail after this point.
		if (mColor_none_port != null)
			mColor_none_port.recycle();
		// The field is nulled outside the check so that the getter reports null after destroy even
		// if decoding had failed.
		mColor_none_port = null;
		
		if (mColor_none_land != null)
			mColor_none_land .recycle();
		mColor_none_land = null;
		
		if (mColor_line_none_port != null)
			mColor_line_none_port .recycle();
		mColor_line_none_port = null;
		
		if (mColor_line_none_land != null)
			mColor_line_none_land .recycle();
		mColor_line_none_land = null;
		
		if (mColor_pressed_option != null)
			mColor_pressed_option .recycle();
		mColor_pressed_option = null;
		
		if (mColor_pressed_panel != null)
			mColor_pressed_panel .recycle();
		mColor_pressed_panel = null;
		
		if (mColor_outline_option != null)
			mColor_outline_option .recycle();
		mColor_outline_option = null;
		
		if (mColor_outline_panel != null)
			mColor_outline_panel .recycle();
		mColor_outline_panel = null;
		
		super.onDestroy();
	}
	
	/**
	 * Does nothing here; a subclass may override it to handle results that dialogs pass back.
	 */
	public void onActivityResultByDialog(int intent_code, int resultCode, Intent Data)
	{
		
	}
	
	
	@Override
	protected void onOrientationChanged(int config) {
		
		// Unlike the locale handler, this always goes on to call the superclass, even without an
		// action bar.
		if (mActionBar != null)
			mActionBar.onOrientationChanged(config);
		
		super.onOrientationChanged(config);
	}
	
	/**
	 * The superclass handler is not called here.
	 */
	@Override
	protected void onLocaleChanged(int locale) {
		if (mActionBar != null)
			mActionBar.onLocaleChanged(locale);
	}

	/**
	 * Returns the single listener created in onCreate, or null if called before onCreate.
	 */
	public BTKeyEventListener getBTKeyEventListener()
	{
		return mBTKeyEventListener;
	}
	
	/**
	 * Each getter returns the shared field itself, not a copy, so callers must not recycle the
	 * result.
	 */
	@Override
	public Bitmap getColorBitmapNone_port() {
		return mColor_none_port;
	}
	
	@Override
	public Bitmap getColorBitmapNone_land() {
		return mColor_none_land;
	}
	
	@Override
	public Bitmap getColorBitmapLineNone_port() {
		return mColor_line_none_port;
	}
	
	@Override
	public Bitmap getColorBitmapLineNone_land() {
		return mColor_line_none_land;
	}
	
	@Override
	public Bitmap getColorBitmapPressedOption() {
		return mColor_pressed_option;
	}
	
	@Override
	public Bitmap getColorBitmapPressedPanel() {
		return mColor_pressed_panel;
	}

	@Override
	public Bitmap getColorBitmapOutlineOption() {
		return mColor_outline_option;
	}
	
	@Override
	public Bitmap getColorBitmapOutlinePanel() {
		return mColor_outline_panel;
	}
}
