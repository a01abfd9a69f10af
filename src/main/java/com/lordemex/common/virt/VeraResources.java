/*
 * Resources whose lookups first resolve against the foreign context's assets, display metrics and
 * configuration (handed to the superclass) and, when that throws NotFoundException, retry the same
 * call on the local context's Resources. Every override first logs through Utils.logCall with TAG,
 * so each call logs once even when it falls back. If the local Resources also lack the resource,
 * its NotFoundException reaches the caller. A handful of overrides (attributes, configuration,
 * metrics, identifier and bundle parsing) only log and delegate to the superclass, with no
 * fallback.
 */
package com.lordemex.common.virt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class VeraResources extends Resources
{
	/**
	 * Tag passed to Utils.logCall by every override in this class.
	 */
	private static final String TAG = "VeraResources";
	/**
	 * Context whose Resources answer a lookup only after the superclass lookup against the foreign
	 * assets has thrown NotFoundException.
	 */
	private Context local;
	/**
	 * Context whose assets, metrics and configuration back the superclass.
	 */
	private Context foreign;
	
	/**
	 * Both contexts must be non-null, since foreign is dereferenced in the super call and local on
	 * every fallback. The superclass is built from foreign's assets, so every super.* call
	 * resolves ids against the foreign package.
	 */
	public VeraResources(Context foreign, Context local)
	{
		super(foreign.getAssets(), foreign.getResources().getDisplayMetrics(), foreign.getResources().getConfiguration());
		this.local = local;
		this.foreign = foreign;
	}
	
	@Override
	public CharSequence getText(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getText(id);
		} catch (NotFoundException e) {
			// Fallback path; if local lacks the id too, its NotFoundException propagates from
			// here.
			return this.local.getResources().getText(id);
		}
	}
	
	@Override
    public CharSequence getQuantityText(int id, int quantity)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getQuantityText(id, quantity);
		} catch (NotFoundException e) {
			// Plural selection is redone by the local Resources with its own configuration when
			// this branch runs.
			return this.local.getResources().getQuantityText(id, quantity);
		}
	}

	@Override
    public String getString(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getString(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getString(id);
		}
	}

	@Override
    public String getString(int id, Object... formatArgs)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getString(id, formatArgs);
		} catch (NotFoundException e) {
			// Format arguments are applied by whichever Resources found the string.
			return this.local.getResources().getString(id, formatArgs);
		}
	}

	@Override
    public String getQuantityString(int id, int quantity, Object... formatArgs)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getQuantityString(id, quantity, formatArgs);
		} catch (NotFoundException e) {
			return this.local.getResources().getQuantityString(id, quantity, formatArgs);
		}
	}

	@Override
    public String getQuantityString(int id, int quantity) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getQuantityString(id, quantity);
		} catch (NotFoundException e) {
			return this.local.getResources().getQuantityString(id, quantity);
		}
	}

	/**
	 * The primary lookup uses the single-argument getText, so a missing id throws instead of
	 * returning def; def only takes effect in the local call, which returns it when local also
	 * lacks the id.
	 */
	@Override
    public CharSequence getText(int id, CharSequence def) {
		Utils.logCall(TAG);
		try {
			return super.getText(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getText(id, def);
		}
	}

	@Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getTextArray(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getTextArray(id);
		}
	}

	@Override
    public String[] getStringArray(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getStringArray(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getStringArray(id);
		}
	}

	@Override
    public int[] getIntArray(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getIntArray(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getIntArray(id);
		}
	}

	@Override
    public TypedArray obtainTypedArray(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			// The returned TypedArray comes from whichever Resources found the id, and the caller
			// is expected to recycle it.
			return super.obtainTypedArray(id);
		} catch (NotFoundException e) {
			return this.local.getResources().obtainTypedArray(id);
		}
	}

	@Override
    public float getDimension(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getDimension(id);
		} catch (NotFoundException e) {
			// On fallback the dimension is converted with the local Resources' own display
			// metrics, not the foreign ones held by this instance.
			return this.local.getResources().getDimension(id);
		}
	}

	@Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getDimensionPixelOffset(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getDimensionPixelOffset(id);
		}
	}

	@Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getDimensionPixelSize(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getDimensionPixelSize(id);
		}
	}

	@Override
    public float getFraction(int id, int base, int pbase) {
		Utils.logCall(TAG);
		try {
			return super.getFraction(id, base, pbase);
		} catch (NotFoundException e) {
			return this.local.getResources().getFraction(id, base, pbase);
		}
	}

	@Override
    public Drawable getDrawable(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getDrawable(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getDrawable(id);
		}
	}

	@Override
    public Drawable getDrawable(int id, Theme theme)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getDrawable(id, theme);
		} catch (NotFoundException e) {
			// The same theme object is passed unchanged to both lookups.
			return this.local.getResources().getDrawable(id, theme);
		}
	}

	@Override
    public Drawable getDrawableForDensity(int id, int density)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getDrawableForDensity(id, density);
		} catch (NotFoundException e) {
			return this.local.getResources().getDrawableForDensity(id, density);
		}
	}

	@Override
    public Drawable getDrawableForDensity(int id, int density,
            Theme theme) {
		Utils.logCall(TAG);
		try {
			return super.getDrawableForDensity(id, density, theme);
		} catch (NotFoundException e) {
			return this.local.getResources().getDrawableForDensity(id, density, theme);
		}
	}

	@Override
    public Movie getMovie(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getMovie(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getMovie(id);
		}
	}

	@Override
    public int getColor(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getColor(id);
		} catch (NotFoundException e) {
			// Color is read from the local Resources, using that object's configuration.
			return this.local.getResources().getColor(id);
		}
	}

	@Override
    public ColorStateList getColorStateList(int id)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getColorStateList(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getColorStateList(id);
		}
	}

	@Override
    public boolean getBoolean(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getBoolean(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getBoolean(id);
		}
	}

	@Override
    public int getInteger(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getInteger(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getInteger(id);
		}
	}

	@Override
    public XmlResourceParser getLayout(int id)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getLayout(id);
		} catch (NotFoundException e) {
			// The returned parser belongs to the caller, who should close it, whichever Resources
			// produced it.
			return this.local.getResources().getLayout(id);
		}
	}

	@Override
    public XmlResourceParser getAnimation(int id)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getAnimation(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getAnimation(id);
		}
	}

	@Override
    public XmlResourceParser getXml(int id) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getXml(id);
		} catch (NotFoundException e) {
			return this.local.getResources().getXml(id);
		}
	}

	@Override
    public InputStream openRawResource(int id)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.openRawResource(id);
		} catch (NotFoundException e) {
			// The caller owns and must close the returned stream in both branches.
			return this.local.getResources().openRawResource(id);
		}
	}

	@Override
    public InputStream openRawResource(int id, TypedValue value)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.openRawResource(id, value);
		} catch (NotFoundException e) {
			return this.local.getResources().openRawResource(id, value);
		}
	}

	@Override
    public AssetFileDescriptor openRawResourceFd(int id)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.openRawResourceFd(id);
		} catch (NotFoundException e) {
			return this.local.getResources().openRawResourceFd(id);
		}
	}

	@Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			super.getValue(id, outValue, resolveRefs);
		} catch (NotFoundException e) {
			// outValue is an out-parameter; on fallback the local lookup writes into the same
			// instance.
			this.local.getResources().getValue(id, outValue, resolveRefs);
		}
	}

	@Override
    public void getValueForDensity(int id, int density, TypedValue outValue,
            boolean resolveRefs) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			super.getValueForDensity(id, density, outValue, resolveRefs);
		} catch (NotFoundException e) {
			this.local.getResources().getValueForDensity(id, density, outValue, resolveRefs);
		}
	}

	@Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			// Name-based lookup follows the same foreign-then-local order as the id-based one.
			super.getValue(name, outValue, resolveRefs);
		} catch (NotFoundException e) {
			this.local.getResources().getValue(name, outValue, resolveRefs);
		}
	}

	@Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		Utils.logCall(TAG);
		// No fallback: attributes are resolved only against this instance's foreign-backed assets.
		return super.obtainAttributes(set, attrs);
	}

	@Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
		Utils.logCall(TAG);
		// Only this instance is updated; the local context's Resources keep their own
		// configuration.
		super.updateConfiguration(config, metrics);
	}

	@Override
    public DisplayMetrics getDisplayMetrics() {
		Utils.logCall(TAG);
		return super.getDisplayMetrics();
	}

	@Override
    public Configuration getConfiguration() {
		Utils.logCall(TAG);
		return super.getConfiguration();
	}

	@Override
    public int getIdentifier(String name, String defType, String defPackage) {
		Utils.logCall(TAG);
		// getIdentifier reports a missing name by returning 0 rather than throwing, so no fallback
		// is attempted and 0 reaches the caller.
		return super.getIdentifier(name, defType, defPackage);
	}

	@Override
    public String getResourceName(int resid) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getResourceName(resid);
		} catch (NotFoundException e) {
			// An id unknown to the foreign assets is named by the local Resources, so the package
			// part of the name comes from there.
			return this.local.getResources().getResourceName(resid);
		}
	}

	@Override
    public String getResourcePackageName(int resid)
            throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getResourcePackageName(resid);
		} catch (NotFoundException e) {
			return this.local.getResources().getResourcePackageName(resid);
		}
	}

	@Override
    public String getResourceTypeName(int resid) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getResourceTypeName(resid);
		} catch (NotFoundException e) {
			return this.local.getResources().getResourceTypeName(resid);
		}
	}

	@Override
    public String getResourceEntryName(int resid) throws NotFoundException {
		Utils.logCall(TAG);
		try {
			return super.getResourceEntryName(resid);
		} catch (NotFoundException e) {
			return this.local.getResources().getResourceEntryName(resid);
		}
	}

	@Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle)
            throws XmlPullParserException, IOException {
		Utils.logCall(TAG);
		// Delegates straight to the superclass; nothing here reads the local context.
		super.parseBundleExtras(parser, outBundle);
	}

	@Override
    public void parseBundleExtra(String tagName, AttributeSet attrs,
            Bundle outBundle) throws XmlPullParserException {
		Utils.logCall(TAG);
		super.parseBundleExtra(tagName, attrs, outBundle);
	}
}
