/*
 * Hosts a launched activity inside a context that VeraContextWrapper builds from the base context
 * and Utils.getForeignContext(). It registers itself with VirtActivity so the shared
 * close-document path can finish it. Every content view gets an x-ray view and a watermark laid
 * over it. All setContentView overloads go through wrapView, which reads VirtActivity's static
 * policy and instance, so VirtActivity.onCreate must have run first. The static instance lets
 * close() finish the most recently created host from anywhere.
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
public class HostActivity1 extends Activity {
	private static HostActivity1 instance;
	private static final String TAG = "HostActivity1";

	/**
	 * Does nothing when no instance is live, for example before onCreate or after onDestroy.
	 */
	public static void close() {
		if (instance != null)
			instance.finish();
	}

	Context original;

	// VeraContextWrapper is needed from the very beginning of the
	// activity's lifecycle, but also requires a context, so the original
	// is saved and wrapped in attachBaseContext
	@Override
	public void attachBaseContext(Context newBase) {
		Utils.logCall(TAG);
		original = newBase;
		Context foreign = Utils.getForeignContext();
		Context wrapped = new VeraContextWrapper(newBase, foreign);
		super.attachBaseContext(wrapped);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.logCall(TAG);
		super.onCreate(savedInstanceState);
		instance = this;
		VirtActivity.registerActivity(this);
	}

	@Override
	public Resources getResources() {
		Utils.logCall(TAG);
		// The base context is the wrapper installed in attachBaseContext, so resources are looked
		// up through it.
		return getBaseContext().getResources();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VirtActivity.unregisterActivity(this);
		// Clears the reference only while it still points here, so a newer instance created before
		// this one is destroyed stays reachable from close().
		if (instance == this)
			instance = null;
	}

	@Override
	public void setContentView(View view) {
		// The view must be a ViewGroup, otherwise this cast throws ClassCastException; the other
		// overloads have the same requirement.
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
		// The watermark's enabled flag comes from the policy parsed in VirtActivity.onCreate,
		// which is null until that runs.
		View watermarkView = new WatermarkView(this, VirtActivity.getPolicy()
				.watermarkEnabled());
		watermarkView.setLayoutParams(watermarkLp);

		return watermarkView;
	}

	private LinearLayout createXrayView() {
		return VirtActivity.createXrayView();
	}

	/**
	 * Appends the x-ray view and then the watermark as the last children of the given group, and
	 * returns that same group rather than a new container.
	 */
	private View wrapView(ViewGroup view) {
		ViewGroup contentLayout = view;
		contentLayout.addView(createXrayView());
		contentLayout.addView(createWatermarkView());
		return contentLayout;
	}

	private View inflate(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the root's own layout params are not applied, so the root relies on
		// the params the caller passes, if any.
		View inflated = inflater.inflate(layoutResID,
		// FIXME: provide parent here (overload)
				null);
		return inflated;
	}
}
