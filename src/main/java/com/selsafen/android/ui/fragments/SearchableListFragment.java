/*
 * Base for list fragments whose rows can be filtered from the action bar search view. A subclass
 * supplies its CustomSearchView, its adapter and the look of its empty view. It must call
 * onViewCreated(View, adapter) from onCreateView to register the adapter as query listener and a
 * SearchViewListener for focus and close events; onDestroyView removes them again. The adapter
 * keeps the shown rows in mList and refreshes in three ways: reload everything, replace with a
 * given list, or filter by text through a cached Filter that matches each item's searchable string
 * case-insensitively.
 */
package com.selsafen.android.ui.fragments;

import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SearchView;

import com.lordemex.common.models.ISearchableDataModel;
import com.lordemex.common.utils.DataUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.widgets.CustomSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SearchableListFragment extends ListFragment {
    /*  States
     * ***************************************************************************************/
    public SearchViewListener mSearchViewListener;

    /*  Abstract Methods
     * ***************************************************************************************/
    public abstract void setEmptyView(View view, boolean isInputShowing);
    public abstract CustomSearchView getCustomSearchView();
    public abstract SearchableBaseAdapter<?> getSearchableAdapter();

    /*  Lifecycle
     * ***************************************************************************************/
    /**
     * Hooks the action bar search view up to the given adapter and sets the initial empty view.
     */
    public void onViewCreated(View view, SearchableBaseAdapter<?> adapter) {

        // Without a custom view nothing is registered and the empty view is left as inflated.
        View customView = ((AppCompatActivity)getActivity())
                .getSupportActionBar().getCustomView();
        if (customView != null) {
            CustomSearchView searchView = (CustomSearchView) customView.findViewById(R.id.search_view);
            searchView.addOnQueryTextListener(adapter);

            // A fresh listener is made on each view creation; onDestroyView removes the instance
            // held in this field, so it must not be replaced in between.
            mSearchViewListener = new SearchViewListener();
            searchView.addOnCloseListener(mSearchViewListener);
            searchView.addOnFocusChangeListener(mSearchViewListener);
            setEmptyView(view, searchView.isInputShowing());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        final SearchableBaseAdapter<?> adapter = getSearchableAdapter();
        if (adapter != null) {
            CustomSearchView searchView = (CustomSearchView) (((AppCompatActivity)getActivity())
                    .getSupportActionBar().getCustomView().findViewById(R.id.search_view));
            // Reapplies the current query on resume: a query DataUtils.isEmpty accepts reloads the
            // full list, anything else is filtered again.
            final String query = searchView.getQuery();
            if (DataUtils.isEmpty(query)) {
                adapter.notifyDataSetChanged();
            }
            else {
                adapter.notifyDataSetChanged(query);
            }

        }
    }

    @Override
    public void onDestroyView() {
        final SearchableBaseAdapter<?> adapter = getSearchableAdapter();
        final CustomSearchView searchView = getCustomSearchView();
        // The search view belongs to the activity's action bar and outlives this fragment's view,
        // so the listeners are removed before super.onDestroyView to stop callbacks into a
        // destroyed view.
        searchView.removeOnQueryTextListener(adapter);
        searchView.removeOnCloseListener(mSearchViewListener);
        searchView.removeOnFocusChangeListener(mSearchViewListener);

        super.onDestroyView();
    }

    /*  Private Methods
     * ***************************************************************************************/
    private void setEmptyView(boolean isInputShowing) {
        // Uses the fragment's current root view; called from the search callbacks below.
        setEmptyView(getView(), isInputShowing);
    }

    /*  Searchable Base Adapter
     * ***************************************************************************************/
    public abstract class SearchableBaseAdapter<T extends ISearchableDataModel> extends BaseAdapter
            implements SearchView.OnQueryTextListener, Filterable {

        /*  States
         * *******************************************************************************/
        List<T> mList;
        /**
         * Created on first getFilter call and reused for every later query.
         */
        private Filter mFilter;

        /*  Abstract Methods
         * *******************************************************************************/
        public abstract List<T> getUpdatedList();

        /*  Adapter Methods
         * *******************************************************************************/
        public void notifyDataSetChanged(List<T> updatedList) {
            // Used by publishResults; the given list becomes mList directly.
            mList = updatedList;
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // Overriding the framework method means every plain notifyDataSetChanged call, even
            // through a BaseAdapter reference, reloads the unfiltered list.
            mList = getUpdatedList();
            super.notifyDataSetChanged();
        }

        public void notifyDataSetChanged(String query) {
            // Filter.filter works in the background, so this notify redraws the current list and
            // the filtered list arrives later through publishResults.
            getFilter().filter(query);
            super.notifyDataSetChanged();
        }

        /*  OnQuery Listener Interface
         * *******************************************************************************/
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the search view's default behaviour.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each change filters again from the full list returned by getUpdatedList, so deleting
            // characters widens the results again.
            getFilter().filter(newText);
            return false;
        }

        /*  Filterable Interface
         * *******************************************************************************/
        @Override
        public Filter getFilter() {
            if (mFilter != null) {
                return mFilter;
            }
            mFilter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // results.values holds the ArrayList built in performFiltering, hence the
                    // unchecked raw cast.
                    notifyDataSetChanged((List) results.values); // has the filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> updatedList = getUpdatedList();
                    List<T> filteredList = new ArrayList<>();
                    for (T documentMetaData :  updatedList) {
                        // Both sides are uppercased with Locale.US so case is ignored: an item
                        // whose string is "Report.pdf" becomes "REPORT.PDF" and matches the query
                        // "pdf" as "PDF". An empty query matches every item, since any string
                        // contains "".
                        final String searchTerm = documentMetaData.getSearchableString()
                                .toUpperCase(Locale.US);

                        if (searchTerm.contains(constraint.toString().toUpperCase(Locale.US)))
                            filteredList.add(documentMetaData);
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }
            };
            return mFilter;
        }

    }

    /*  On Focus Changed
     * ***************************************************************************************/
    class SearchViewListener implements View.OnFocusChangeListener, SearchView.OnCloseListener {
        /*  On Focus Change
         * *******************************************************************************/
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus switches to the search-mode empty view; losing focus changes nothing,
            // and only closing restores the landing content.
            if (hasFocus) {
                setEmptyView(true);
            }
        }

        /*  On Close
         * *******************************************************************************/
        @Override
        public boolean onClose() {
            // Returning false keeps the search view's default close behaviour.
            setEmptyView(false);
            return false;
        }

    }

}
