/*
 * Wraps an existing LayoutInflater and routes each overridden call to it. The initialized flag
 * picks the target: it is false while the superclass constructor runs, so any override called from
 * there falls back to the base implementation, and true for every call after construction. The
 * protected onCreateView overloads cannot be called on another inflater instance directly, so they
 * are reached by reflection.
 */
package com.lordemex.common.virt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

/**
 * A LayoutInflater that logs each call and delegates it to the wrapped inflater.
 */
public class LayoutInflaterWrapper extends LayoutInflater {
    private static final String TAG = "LayoutInflaterWrapper";
    private LayoutInflater original;

    /**
     * Field initializers run after the superclass constructor returns, which is why this stays
     * false during super(original, null).
     */
    private boolean initialized = false;

    public LayoutInflaterWrapper(LayoutInflater original) {
        // Uses LayoutInflater's copying constructor with a null context; getContext still reports
        // the original's context because of the initialized check.
        super(original, null);
        this.original = original;
        initialized = true;
        Utils.logCall(TAG);
        // Prints the stack at construction, showing which caller created the wrapper.
        Utils.printFullStackTrace();
    }

    @Override
    public Context getContext() {
        Utils.logCall(TAG);
        return initialized ? original.getContext() : super.getContext();
    }

    @Override
    public void setFactory(Factory factory) {
        Utils.logCall(TAG);
        if (initialized) {
            original.setFactory(factory);
        } else {
            super.setFactory(factory);
        }
    }

    @Override
    public void setFactory2(Factory2 factory2) {
        Utils.logCall(TAG);
        if (initialized) {
            original.setFactory2(factory2);
        } else {
            super.setFactory2(factory2);
        }
    }

    @Override
    public Filter getFilter() {
        Utils.logCall(TAG);
        return initialized ? original.getFilter() : super.getFilter();
    }

    @Override
    public void setFilter(Filter filter) {
        Utils.logCall(TAG, String.format("(%s)", filter == null ? "null" : filter.getClass().getName()));
        if (initialized) {
            original.setFilter(filter);
        } else {
            super.setFilter(filter);
        }
    }

    @Override
    public View inflate(int layoutResID, ViewGroup root) {
        Utils.logCall(TAG);
        try {
            // Only this overload catches failures: it prints the full trace and rethrows wrapped
            // in a RuntimeException, so any Throwable from inflation surfaces as a
            // RuntimeException.
            return initialized ? original.inflate(layoutResID, root) : super.inflate(layoutResID, root);
        } catch (Throwable t) {
            Utils.printFullStackTrace(t);
            throw new RuntimeException(t);
        }
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root) {
        Utils.logCall(TAG);
        return initialized ? original.inflate(parser, root) : super.inflate(parser, root);
    }

    @Override
    public View inflate(int layoutResID, ViewGroup root, boolean attachToRoot) {
        Utils.logCall(TAG);
        return initialized ? original.inflate(layoutResID, root, attachToRoot) : super.inflate(layoutResID, root, attachToRoot);
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        Utils.logCall(TAG);
        return initialized ? original.inflate(parser, root, attachToRoot) : super.inflate(parser, root, attachToRoot);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        Utils.logCall(TAG);
        if (initialized) {
            try {
                // getDeclaredMethod finds only a method declared on the wrapped inflater's own
                // class, not one it inherits; when the lookup or call fails, the exception is
                // rethrown as a RuntimeException.
                Method onCreateView = original.getClass().getDeclaredMethod("onCreateView", String.class, AttributeSet.class);
                onCreateView.setAccessible(true);
                return View.class.cast(onCreateView.invoke(original, name, attrs));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            return super.onCreateView(name, attrs);
        }
    }

    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        Utils.logCall(TAG);
        if (initialized) {
            try {
                // Same reflective lookup as the two-argument overload, with the parent view as an
                // extra leading parameter.
                Method onCreateView = original.getClass().getDeclaredMethod("onCreateView", View.class, String.class, AttributeSet.class);
                onCreateView.setAccessible(true);
                return View.class.cast(onCreateView.invoke(original, parent, name, attrs));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            return super.onCreateView(parent, name, attrs);
        }
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        Utils.logCall(TAG);
        // Returns the original's clone as is, not another wrapper, so calls on the clone skip this
        // class's logging.
        return original.cloneInContext(newContext);
    }
}
