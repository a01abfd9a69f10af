/*
 * Lists Grantable entries in rows that show the resource name and its readable type, each with an
 * edit icon that hands the entry and its position to a GrantableActionListener. The adapter owns a
 * mutable list that addGrantable fills without duplicates and reset clears, and getView binds rows
 * from it.
 */
package com.selsafen.android.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lordemex.common.models.Grantable;
import com.selsafen.android.R;

import java.util.ArrayList;
import java.util.List;

public class GrantableListAdapter extends BaseAdapter implements SearchView.OnQueryTextListener, Filterable  {

    private List<Grantable> mList;
    private GrantableActionListener mActionListener;
    private Context mContext;

    public interface GrantableActionListener {

        void onAction(Grantable user, int position);
    }

    public GrantableListAdapter(Context context, GrantableActionListener actionListener) {
        super();
        this.mContext = context;
        this.mActionListener = actionListener;
        this.mList = new ArrayList<>();
    }

    /**
     * Matching uses Grantable's equals through indexOf, and an equal entry is replaced in place,
     * keeping its row position; passing false for notify lets callers add many entries and refresh
     * once.
     */
    public void addGrantable(Grantable entity, boolean notify) {
        int index = mList.indexOf(entity);
        if (index == -1) {
            this.mList.add(entity);
        } else {
            this.mList.set(index, entity);
        }
        if (notify) {
            this.notifyDataSetChanged();
        }
    }

    public void reset() {
        if (this.mList != null) {
            this.mList.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so outside changes alter what is shown, but the view
     * refreshes only after notifyDataSetChanged is called.
     */
    public List<Grantable> getGrantables() {
        return this.mList;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Grantable getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when earlier entries change and are not stable across
        // updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        final Grantable grantable = this.mList.get(position);

        // Recycled row views are reused; a row is inflated only when the list view supplies none.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            convertView = inflater.inflate(R.layout.row_user_manage, null);
        }

        final TextView txtName = (TextView) convertView.findViewById(R.id.title);
        txtName.setText(String.format("%s (%s)", grantable.getResourceName(), grantable.getUserReadableResourceType()));

        TextView txtRole = (TextView) convertView.findViewById(R.id.subTitle);

        ImageView itemEdit = (ImageView) convertView.findViewById(R.id.editAction);

        // A new listener is set on every bind, so a recycled row always reports the entry and
        // position it currently shows.
        itemEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListener.onAction(grantable, index);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
