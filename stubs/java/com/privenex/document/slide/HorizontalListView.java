// Stand-in for the office framework type com.privenex.document.slide.HorizontalListView: only the members this project's code uses.
package com.privenex.document.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A one-row list of page thumbnails. */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private int mSelected;
    private AbsListView.OnScrollListener mScrollListener;

    public HorizontalListView(Context context) { super(context); }
    public HorizontalListView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override public ListAdapter getAdapter() { return mAdapter; }
    @Override public void setAdapter(ListAdapter adapter) { mAdapter = adapter; requestLayout(); }
    @Override public View getSelectedView() { return null; }
    @Override public void setSelection(int position) { mSelected = position; }
    public void setSelectedItem(int position) { mSelected = position; }
    public void setItemWidth(boolean a, boolean b, boolean c) {}
    public void setOnScrollListener(AbsListView.OnScrollListener listener) { mScrollListener = listener; }
}
