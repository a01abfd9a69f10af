/*
 * Base list activity that, on creation, reads the "INTCMD" extra and hands it to a close receiver
 * listening for the CLOSE broadcast, then unregisters that receiver on destroy. Orientation and
 * locale changes are passed to the title bar when one has been set.
 */
package com.privenex.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.privenex.common.broadcast.CloseInstanceReceiver;
import com.privenex.document.extension.actionbar.BaseActionbar;
import com.privenex.document.extension.actionbar.PhViewActionBar;

public class BaseViewListActivity extends BaseListActivity {
	private CloseInstanceReceiver mCloseReceiver;
	
	protected BaseActionbar	mActionTitleBar;	// 상단 Title Bar
	
	protected int		mInternalCmdType;
	protected PhViewActionBar mActionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// Defaults to -1 when the launching intent carries no "INTCMD" extra.
		mInternalCmdType = intent.getIntExtra("INTCMD", -1);
		
		mCloseReceiver = new CloseInstanceReceiver();
		mCloseReceiver.setInternalCmdType(mInternalCmdType);
		
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction("com.privenex.polarisoffice7.CLOSE");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(mCloseReceiver, exitFilter);
	}
	
	@Override
	protected void onDestroy() {
		if(mCloseReceiver != null)
		{
			unregisterReceiver(mCloseReceiver);
			// Clearing the field makes any repeated call skip unregistering.
			mCloseReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onOrientationChanged(int changeConfig) {
		
		// With no title bar set, this returns before the superclass handler runs.
		if (mActionTitleBar == null)
			return;
		
		mActionTitleBar.changeActionTitleBarHeight();
		
		// 1: portrait
		if (changeConfig == 1)
			mActionTitleBar.show();
		
		super.onOrientationChanged(changeConfig);
	}
	
	@Override
	protected void onLocaleChanged(int locale) {
		if (mActionTitleBar != null)
			mActionTitleBar.onLocaleChanged();
	}
}
