/*
 * Runs a launched activity under a context that VeraContextWrapper builds around the base context
 * and the foreign context from Utils. On creation it registers with VirtActivity and records
 * itself in a static field so that close() can finish it. Every setContentView overload inflates
 * the view or takes it as given, then appends an x-ray view and a watermark before handing it to
 * the platform. Those extras depend on static state that VirtActivity sets in its own onCreate.
 */
package com.selsafen.android.virt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordemex.common.ui.views.WatermarkView;
import com.lordemex.common.virt.Utils;
import com.lordemex.common.virt.VeraContextWrapper;

@SuppressLint("NewApi")
public class HostActivity2 extends Activity {
	private static HostActivity2 instance;
	private static final String TAG = "HostActivity2";

	public static void close() {
		if (instance != null)
			instance.finish();
	}

	/**
	 * Logs construction, which happens before attachBaseContext and onCreate.
	 */
	public HostActivity2() {
		Utils.logCall(TAG);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		Utils.logCall(TAG);
		Context foreign = Utils.getForeignContext();
		// The wrapper must be passed to super.attachBaseContext, because the activity keeps
		// whatever context it receives there as its base for all later lookups.
		Context wrapped = new VeraContextWrapper(newBase, foreign);
		super.attachBaseContext(wrapped);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.logCall(TAG);
		super.onCreate(savedInstanceState);
		// Registering puts this activity in VirtActivity's list, so a close-document confirmation
		// finishes it along with the rest.
		VirtActivity.registerActivity(this);
		instance = this;
	}

	@Override
	public Resources getResources() {
		Utils.logCall(TAG);
		return getBaseContext().getResources();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.logCall(TAG);
		VirtActivity.unregisterActivity(this);
		// Only clears the field if it still refers to this activity, so a newer instance is not
		// forgotten when an older one is destroyed later.
		if (instance == this)
			instance = null;
	}

	@Override
	public void setContentView(View view) {
		// Throws ClassCastException unless the view is a ViewGroup, since children are added to it
		// directly.
		ViewGroup group = (ViewGroup) view;
		View wrapper = wrapView(group);
		super.setContentView(wrapper);
	}

	@Override
	public void setContentView(int layoutResID) {
		View view = inflate(layoutResID);
		ViewGroup group = (ViewGroup) view;
		View wrapper = wrapView(group);
		super.setContentView(wrapper);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		ViewGroup group = (ViewGroup) view;
		View wrapper = wrapView(group);
		super.setContentView(wrapper, params);
	}

	private View createWatermarkView() {
		ViewGroup.LayoutParams watermarkLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View watermarkView = new WatermarkView(this, VirtActivity.getPolicy()
				.watermarkEnabled());
		watermarkView.setLayoutParams(watermarkLp);
		return watermarkView;
	}

	private LinearLayout createXrayView() {
		return VirtActivity.createXrayView();
	}

	private View wrapView(ViewGroup view) {
		ViewGroup contentLayout = view;
		// Both overlays are added after the existing children, so the watermark is always the last
		// child.
		contentLayout.addView(createXrayView());
		contentLayout.addView(createWatermarkView());

		return contentLayout;
	}

	private View inflate(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflated = inflater.inflate(layoutResID,
		// FIXME: provide parent here (overload)
				null);
		return inflated;
	}
}
