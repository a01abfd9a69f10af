// Stand-in for the office framework type com.privenex.document.pdf.PageThumbnailAdapter: only the members this project's code uses.
package com.privenex.document.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** The PDF page thumbnail list: one item per page, the selected page marked. */
public class PageThumbnailAdapter extends BaseAdapter {
    private static PageThumbnailAdapter sInstance;
    private final Context mContext;
    private final ArrayList<PdfPageListItem> mItems = new ArrayList<PdfPageListItem>();
    private int mLayoutId;
    private int[] mViewIds;
    private int mSelected;
    private boolean mPaperLand;

    private PageThumbnailAdapter(Context context) { mContext = context; }

    public static synchronized PageThumbnailAdapter getInstance(Context context) {
        if (sInstance == null) sInstance = new PageThumbnailAdapter(context);
        return sInstance;
    }

    public void setPaperDirection(boolean land) { mPaperLand = land; }
    public void initResources(long handle, int layoutId, int[] viewIds) { mLayoutId = layoutId; mViewIds = viewIds; }
    public void onAdd(PdfPageListItem item) { mItems.add(item); }
    public void onClear() { mItems.clear(); mSelected = 0; }
    public int getSelectedPosition() { return mSelected; }
    public void setSelectedPosition(int position, boolean notify) {
        mSelected = position;
        if (notify) notifyDataSetChanged();
    }
    public Bitmap getItemImage(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position).getImage() : null;
    }
    public void changeListItems(int position, boolean exist, Bitmap bitmap) {
        if (position < 0 || position >= mItems.size()) return;
        mItems.get(position).setExistImage(exist);
        mItems.get(position).setImage(bitmap);
    }

    @Override public int getCount() { return mItems.size(); }
    @Override public Object getItem(int position) { return mItems.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        PdfPageListItem item = mItems.get(position);
        ImageView image = (ImageView) convertView.findViewById(mViewIds[1]);
        if (image != null) image.setImageBitmap(item.getImage());
        TextView num = (TextView) convertView.findViewById(mViewIds[2]);
        if (num != null) num.setText(String.valueOf(position + 1));
        convertView.setSelected(position == mSelected);
        return convertView;
    }
}
