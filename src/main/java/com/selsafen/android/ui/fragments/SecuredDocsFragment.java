/*
 * Lists secured documents loaded from DocumentsManager for one query type, sorted by a shared
 * preference and narrowed as the user types in the action bar's search view. Tapping a row either
 * opens the document for decryption or, in attachment mode, hands it back to the calling activity
 * as a result. Each row's action icon opens a quick-action popup to manage, share, favorite or
 * delete that document. A long press starts a contextual action mode with checkboxes for bulk
 * delete, share, revoke-all or attach. The fragment and its adapter share the mMultipleSelection
 * flag, and onCreate must build the adapter before onCreateView wires it to the search view.
 * Revoke-all makes two network calls per document and shows a single result dialog once every
 * document has reported back.
 */
package com.selsafen.android.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.PolicyManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;
import com.selsafen.android.ui.activities.FileDetailsActivity;
import com.selsafen.android.ui.activities.ShareProtectedDocActivity;
import com.selsafen.android.ui.activities.VeraActivity;
import com.selsafen.android.ui.widgets.CustomSearchView;
import com.selsafen.android.ui.widgets.QuickActionWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SecuredDocsFragment extends ListFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = SecuredDocsFragment.class.getSimpleName();
	/**
	 * Result extra key: it holds a single SecureDocModel after a plain row click, or an ArrayList
	 * of SecureDocModel after the multi-select attach action, so readers must handle both shapes.
	 */
	public static final String EXTRA_ATTACHMENT_DOCUMENTS = SecuredDocsFragment.class.getCanonicalName() + ".DOCUMENT";
	/**
	 * Argument key; when true, row clicks and the attach action return documents to the caller
	 * instead of opening them.
	 */
	public static final String PARAM_FOR_ATTACHMENT = SecuredDocsFragment.class.getCanonicalName() + ".FOR_ATTACHMENT";

    /**
     * Bundle key under which onSaveInstanceState stores mMultipleSelection, so that
     * onActivityCreated can reopen the action mode after recreation.
     */
    private static final String KEY_STATE_MULTI_SELECTION = "multiple_selection";
    /**
     * True while the contextual action mode is active; getView reads it to show checkboxes instead
     * of the action icon, and onListItemClick reads it to toggle rows instead of opening them.
     */
    private boolean mMultipleSelection;
	/**
	 * The type of secure documents to display
	 */
	private QueryType mQueryType;
	
	/**
	 * Built in onCreate, so it is non-null by the time onCreateView registers it as the search
	 * view's query listener.
	 */
	private SecuredDocAdapter mSecuredDocAdapter;
	/**
	 * Created only when the action bar has a custom view; onDestroyView removes the same instance
	 * from the search view.
	 */
	private SearchViewListener mSearchViewListener;
	
	/**
	 * Read from the arguments in onCreate; it stays false for the no-argument newInstance, because
	 * Bundle.getBoolean defaults to false for a missing key.
	 */
	private boolean isForAttachment = false;

	/**
	 * Both factories fix the query type to ALL; this one leaves out PARAM_FOR_ATTACHMENT, so the
	 * fragment opens documents instead of returning them.
	 */
	public static Fragment newInstance() {
		Fragment fragment = new SecuredDocsFragment();
		Bundle args = new Bundle();
		args.putSerializable(QueryType.TAG, QueryType.ALL);
		fragment.setArguments(args);
		return fragment;
	}
	
	public static Fragment newInstance(boolean forAttach) {
		Fragment fragment = new SecuredDocsFragment();
		Bundle args = new Bundle();
		args.putSerializable(QueryType.TAG, QueryType.ALL);
		args.putBoolean(PARAM_FOR_ATTACHMENT, forAttach);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore multiple selection state
        if (savedInstanceState != null) {
            // Restored before the list is configured, so the check below can restart selection
            // mode, for example after a rotation.
            mMultipleSelection = savedInstanceState.getBoolean(KEY_STATE_MULTI_SELECTION, false);
        }

        ListView listView = getListView();
        // Multiple choice mode lets the ListView track checked rows, which getSelectedDocs,
        // clearSelection and getView read through getCheckedItemPositions and isItemChecked.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setMultiChoiceModeListener(new MultiChoiceMode());

        if (mMultipleSelection) {
            startMultipleSelectionMode();
        }

        // A long press always enters selection mode; returning true marks the long press as
        // handled.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startMultipleSelectionMode();
                return true;
            }
        });
    }

    /**
     * Clears stale checks first so each session starts with nothing selected, then starts a new
     * action mode whose onCreateActionMode switches the rows to checkbox mode.
     */
    protected void startMultipleSelectionMode() {
        mSecuredDocAdapter.clearSelection();
        getListView().startActionMode(new MultiChoiceMode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Persisted so that a recreated fragment resumes the action mode in onActivityCreated.
        outState.putBoolean(KEY_STATE_MULTI_SELECTION, mMultipleSelection);
        super.onSaveInstanceState(outState);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments must be non-null here; both newInstance factories always set the arguments.
		mQueryType = (QueryType) getArguments().getSerializable(QueryType.TAG);
		// The adapter starts with a null list, so the ListView shows no rows until onResume or the
		// filter supplies one.
		mSecuredDocAdapter = new SecuredDocAdapter(mQueryType);
		
		isForAttachment = getArguments().getBoolean(PARAM_FOR_ATTACHMENT);
		
		setListAdapter(mSecuredDocAdapter);
		
		// Paired with unregisterPreferenceListener in onDestroy; the listener reloads the list
		// when the sort preference changes.
		registerPreferenceListener();
	}

	@Override
	public void onDestroy() {
		unregisterPreferenceListener();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_secured_docs, container, false);
		
		// Requires the host to be an AppCompatActivity with a support action bar; when that bar
		// has a custom view, it must contain a CustomSearchView with the id search_view.
		View customView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
		if (customView != null) {
			CustomSearchView searchView = (CustomSearchView) customView.findViewById(R.id.search_view);
			// Typed text reaches the adapter's onQueryTextChange, which filters the list on each
			// change.
			searchView.addOnQueryTextListener(mSecuredDocAdapter);
			
			mSearchViewListener = new SearchViewListener();
			searchView.addOnCloseListener(mSearchViewListener);
			searchView.addOnFocusChangeListener(mSearchViewListener);
			
			// Chooses the initial empty-state look from whether the search input is currently
			// visible.
			setEmptyView(v, searchView.isInputShowing());
		}
		
		return v;
	}

	/**
	 * Uses getView(), so it only works after onCreateView has returned; the search listener
	 * callbacks call it once the view exists.
	 */
	private void setEmptyView(boolean searching) {
		setEmptyView(getView(), searching);
	}
	
	/**
	 * Fills the empty-state image and texts. While searching, it shows a no-result message with a
	 * blank subtitle; otherwise it shows a landing message chosen by query type, and ALL or any
	 * unlisted type falls to the default landing text.
	 */
	private void setEmptyView(View v, boolean searching) {
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		TextView subTitleTextView = (TextView) v.findViewById(R.id.subTitleTextView);
		if (searching) {
			imageView.setImageResource(R.drawable.no_search);
			titleTextView.setText(R.string.message_no_result);
			subTitleTextView.setText(null);
		}
		else {
			switch (mQueryType) {
			case FAVORITES:
				imageView.setImageResource(R.drawable.fav_landing);
				titleTextView.setText(R.string.title_favs_landing);
				subTitleTextView.setText(R.string.message_favs_landing);
				break;
			case SENT:
				imageView.setImageResource(R.drawable.files_landing);
				titleTextView.setText(R.string.title_files_landing);
				subTitleTextView.setText(R.string.message_sent_landing);
				break;
			case RECEIVED:
				imageView.setImageResource(R.drawable.files_landing);
				titleTextView.setText(R.string.title_files_landing);
				subTitleTextView.setText(R.string.message_received_landing);
				break;
			case ALL:
			default:
				imageView.setImageResource(R.drawable.files_landing);
				titleTextView.setText(R.string.title_files_landing);
				subTitleTextView.setText(R.string.message_files_landing);
				break;
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// The search view lives in the activity's action bar and outlives this fragment's view, so
		// the listeners added in onCreateView are removed here to stop callbacks into a detached
		// adapter.
		View customView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
		if (customView != null) {
			CustomSearchView searchView = (CustomSearchView) customView.findViewById(R.id.search_view);
			searchView.removeOnQueryTextListener(mSecuredDocAdapter);
			searchView.removeOnCloseListener(mSearchViewListener);
			searchView.removeOnFocusChangeListener(mSearchViewListener);
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Refresh the list, keeping the current search query if there is one
		if (mSecuredDocAdapter != null) {
			
			// Without a custom view there is no query to keep, so the error is logged and the full
			// list is reloaded.
			View customView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
			if (customView == null) {
				Utils.logE(new RuntimeException("Custom view is null"));
				mSecuredDocAdapter.notifyDataSetChanged();
			}
			else {
				CustomSearchView customSearchView = (CustomSearchView) customView.findViewById(R.id.search_view);
				String query = customSearchView.getQuery();
				
				// An empty query reloads the full list synchronously; a non-empty query goes
				// through the filter, which replaces the list later in publishResults.
				if (DataUtils.isEmpty(query)) {
					mSecuredDocAdapter.notifyDataSetChanged();
				}
				else {
					mSecuredDocAdapter.notifyDataSetChanged(query);
				}
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

        // In selection mode a click flips the row's selected state and redraws the rows so their
        // checkboxes reflect the ListView's checked positions.
        if (mMultipleSelection) {
            v.setSelected(!v.isSelected());
            mSecuredDocAdapter.notifyDataSetChanged();
        }
        else {
            // The adapter position matches the index in mList, which holds the filtered list when
            // a search is active.
            SecureDocModel doc = (SecureDocModel) getListAdapter().getItem(position);
            if (isForAttachment){
                // Attachment mode returns this single document as RESULT_OK and closes the host
                // activity.
                Intent data = new Intent();
                data.putExtra(EXTRA_ATTACHMENT_DOCUMENTS, doc);
                getActivity().setResult(AppCompatActivity.RESULT_OK, data);
                getActivity().finish();
            }
            else {
                // Outside attachment mode, the document is passed to DecryptInPlaceActivity under
                // the selected-doc extra.
                Intent intent = new Intent(getActivity(), DecryptInPlaceActivity.class);
                intent.putExtra("com.selsafen.android.extra.EXTRA_SELECTED_DOC", doc);
                startActivity(intent);
            }
        }
	}
	
	/**
	 * Selects which DocumentsManager query feeds the list and which landing text the empty view
	 * shows.
	 */
	public enum QueryType {
		ALL, RECEIVED, SENT, FAVORITES;
		
		/**
		 * Used as the argument Bundle key for the query type; its value is the simple name of
		 * SecureDocModel.Action.
		 */
		public static final String TAG = SecureDocModel.Action.class.getSimpleName();
	}
	
	/**
	 * Switches the empty view between its two looks: search mode when the field gains focus and
	 * landing mode when the search closes. Losing focus changes nothing.
	 */
	private class SearchViewListener implements View.OnFocusChangeListener, SearchView.OnCloseListener {

		@Override
		public boolean onClose() {
			setEmptyView(false);
			return false;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				setEmptyView(true);
			}
		}
	}
	
	/**
	 * Backs the ListView with mList, which holds either the full query result or a filtered
	 * subset; getItem, getView and getSelectedDocs all index into it, so list positions map
	 * directly to mList entries.
	 */
	private class SecuredDocAdapter extends BaseAdapter implements SearchView.OnQueryTextListener, Filterable {

		/**
		 * Null until the first refresh; getCount returns 0 for null, so the ListView never asks
		 * getItem or getView for a position in that state.
		 */
		private List<SecureDocModel> mList;
		/**
		 * Set from the same argument as the fragment's own mQueryType in onCreate; the no-argument
		 * constructor defaults to ALL.
		 */
		private final QueryType mQueryType;
		/**
		 * Created lazily on the first getFilter call and reused afterwards.
		 */
		private Filter mFilter;

		private SecuredDocAdapter() {
			this.mQueryType = QueryType.ALL;
		}

		private SecuredDocAdapter(QueryType type) {
			this.mQueryType = type;
		}
		
		/**
		 * Queries DocumentsManager afresh on every call with the current sort preference; ALL and
		 * any unlisted type use getAllSecuredDocs.
		 */
		private List<SecureDocModel> getUpdatedList() {
			List<SecureDocModel> docs = null;
			DocumentsManager.SORT sortBy = getDocumentSortingMethod();
			
			switch (mQueryType) {
			case FAVORITES:
				docs = DocumentsManager.getInstance().getFavoriteDocs(sortBy);
				break;
			case RECEIVED:
				docs = DocumentsManager.getInstance().getReceivedSecuredDocs(sortBy);
				break;
			case SENT:
				docs = DocumentsManager.getInstance().getSentSecuredDocs(sortBy);
				break;
			case ALL:
			default:
				docs = DocumentsManager.getInstance().getAllSecuredDocs(sortBy);
				break;
			}				
			
			return docs;
		}
		
		/**
		 * Reads the sort order from the default SharedPreferences and falls back to ALPHA_ASC when
		 * it is unset. A stored value that is not a SORT constant name makes valueOf throw
		 * IllegalArgumentException. getActivity must be non-null here.
		 */
		private DocumentsManager.SORT getDocumentSortingMethod() {
			final Context context = getActivity();
			SharedPreferences prefMgr = PreferenceManager.getDefaultSharedPreferences(context);

			DocumentsManager.SORT sortBy = DocumentsManager.SORT.valueOf(
					prefMgr.getString(
							context.getString(R.string.preference_file_sort_key),
							DocumentsManager.SORT.ALPHA_ASC.name()));
			
			return sortBy;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Every plain refresh re-queries the manager, which drops any active search filter.
			this.mList = getUpdatedList();
			super.notifyDataSetChanged();
		}
		
		/**
		 * Installs a ready-made list; publishResults uses this overload to show filter output.
		 */
		public void notifyDataSetChanged(List<SecureDocModel> override) {
			this.mList = override;
			super.notifyDataSetChanged();
		}
		
		/**
		 * Filtering runs asynchronously, so the notify here redraws the current list at once, and
		 * the filtered list replaces it when publishResults runs.
		 */
		public void notifyDataSetChanged(String query) {
			getFilter().filter(query);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mList == null) {
				return 0;
			}
			
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given one, but rebinds every field and attaches a fresh
		 * MenuClickListener, so a recycled row never keeps another document's listener.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SecureDocModel item = mList.get(position);
			
			if (convertView == null) {
				// Inflated with a null parent, so the row is not attached to the ListView here;
				// the ListView attaches it itself.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_secure_doc, null);
			}
			
			final String fileName = item.getRealFileName();
			
			ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
			iv.setBackgroundResource(InterfaceUtils.getIconResId(fileName));
			
			TextView tv = (TextView) convertView.findViewById(R.id.title);
			tv.setText(fileName);
			
			tv = (TextView) convertView.findViewById(R.id.subTitle);
			tv.setText(item.getUserFriendlyDescription());
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.action);
			imageView.setOnClickListener(new MenuClickListener(item));
			
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			// Selection mode swaps the action icon for a checkbox whose state comes from the
			// ListView's checked positions.
			if (mMultipleSelection) {
				checkBox.setChecked(getListView().isItemChecked(position));
				
				checkBox.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			}
			else {
				checkBox.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		@Override
		public boolean onQueryTextSubmit(String query) {
			// nothing is needed here, this is done on as you type with onQueryTextChange
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Refilters on every keystroke; an empty text matches every file, since contains("")
			// is true, so clearing the field restores the full list.
			getFilter().filter(newText);
			return false;
		}

		@Override
		public Filter getFilter() {
			
			if (mFilter != null) {
				return mFilter;
			}
			
			Filter filter = new Filter() {

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// results.values is always the ArrayList built in performFiltering.
					SecuredDocAdapter.this.notifyDataSetChanged((List<SecureDocModel>) results.values);
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<SecureDocModel> filtered = new ArrayList<SecureDocModel>();
					for (SecureDocModel item : getUpdatedList()) {
						
						String filename = item.getRealFileName().toUpperCase(Locale.US);
						String input = constraint.toString().toUpperCase(Locale.US);
						
						if (filename.contains(input)) {
							filtered.add(item);
						}
					}

					FilterResults results = new FilterResults();
					results.values = filtered;

					return results;
				}
			};
			
			mFilter = filter;
			return filter;
		}
		
		/**
		 * Bound to one row's document; getView creates a new one on each bind, so the popup always
		 * acts on the document currently shown in that row.
		 */
		protected class MenuClickListener implements View.OnClickListener  {
			SecureDocModel mDoc;

			protected MenuClickListener(SecureDocModel doc) {
				this.mDoc = doc;
			}

			@Override
			public void onClick(View view) {
				// The popup is anchored to the tapped action icon; items appear in the order they
				// are added below.
				final QuickActionWindow quickAction = new QuickActionWindow(getActivity(), view);
                String manageOrPermissions;
                int manageOrPermissionsDrawable;

                // Authors get a Manage entry and others a Permissions entry; both open
                // FileDetailsActivity with the same extras, including the IS_AUTHOR flag that
                // tells the two cases apart.
                if (mDoc.isAuthor()) {
                    manageOrPermissions = "Manage";
                    manageOrPermissionsDrawable = R.drawable.ic_manage;
                }
                else {
                    manageOrPermissions = "Permissions";
                    manageOrPermissionsDrawable = R.drawable.bg_policy_btn;
                }

				quickAction.addItem(getResources().getDrawable(manageOrPermissionsDrawable), manageOrPermissions, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), FileDetailsActivity.class);
						
						intent.putExtra("com.selsafen.android.extra.DOC_ID", mDoc.getId());
						intent.putExtra("com.selsafen.android.extra.IDENTITY", mDoc.getIdentity().getId());
						intent.putExtra("com.selsafen.android.extra.IS_AUTHOR", mDoc.isAuthor());
                        intent.putExtra("com.selsafen.android.extra.IS_ACCESS_CONTROL_ONLY", mDoc.isAccessControlOnlyFormat());
                        // IS_MAIL is false because this entry opens a stored document, not a mail
                        // item.
                        intent.putExtra("com.selsafen.android.extra.IS_MAIL", false);
						
						getActivity().startActivity(intent);
						
						quickAction.dismiss();
					}
				});

				quickAction.addItem(getResources().getDrawable(R.drawable.ic_share), "Share", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Authors can always share the protected document; others need a policy
						// with canShare, and a null policy counts as not allowed.
						PolicyModel policies = PolicyManager.getInstance().getPolicies(mDoc.getIdentity(), mDoc.getId());
						
						if (mDoc.isAuthor() || (policies != null && policies.canShare())) {
							// Show share protected document activity
							Intent intent = new Intent(getActivity(), ShareProtectedDocActivity.class);
							intent.putExtra("com.selsafen.android.extra.EXTRA_SELECTED_DOCS", new ArrayList<SecureDocModel>(Arrays.asList(mDoc)));
							getActivity().startActivity(intent);
						}
						else {
							// Show share encrypted file intent
							((VeraActivity) VeraActivity.class.cast(getActivity())).sendShareIntent(mDoc);
						}

						quickAction.dismiss();
					}
				});

                // The Favorite entry is added only when the email feature is disabled; its
                // selected state mirrors the document's current favorite flag.
                if (!EmailUtils.isFeatureEnabled()) {
                    quickAction.addItem(getResources().getDrawable(R.drawable.ic_favorite), "Favorite", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DocumentsManager.getInstance().toggleFavoriteState(mDoc);
                            v.setSelected(mDoc.isFavorite());

                            // Only the favorites list can lose a row on toggle, so other lists
                            // skip the reload.
                            if (mQueryType == QueryType.FAVORITES) {
                                // Refresh list only for favorite query types
                                notifyDataSetChanged();
                            }

                            quickAction.dismiss();
                        }
                    }).setSelected(mDoc.isFavorite());
                }

				quickAction.addItem(getResources().getDrawable(R.drawable.ic_delete), "Delete", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes the document and clears its encryption key, then reloads the
						// unfiltered list.
						DocumentsManager.getInstance().delete(mDoc);
						
						EncryptionManager.getInstance().clearEncryptionKey(mDoc.getIdentity(), mDoc.getId());
						
						notifyDataSetChanged();
						quickAction.dismiss();
					}
				});

				quickAction.show();
			}
		}

        /**
         * Walks every ListView position and keeps the mList entry for each checked one: with rows
         * 0 and 2 checked, it returns mList[0] and mList[2] in that order.
         */
        public List<SecureDocModel> getSelectedDocs() {
            List<SecureDocModel> cacheDocs = new ArrayList<>();

            ListView listView = getListView();
            int listCount = listView.getCount();
            SparseBooleanArray itemArray = listView.getCheckedItemPositions();
            for (int i = 0; i < listCount; i++) {
                if (itemArray.get(i)) {
                    cacheDocs.add(mList.get(i));
                }
            }
            return cacheDocs;
        }

        /**
         * Sets the flag shared with the fragment and redraws the rows so they switch between
         * checkboxes and action icons.
         */
        public void setMultipleSelection(boolean multipleSelection) {
            mMultipleSelection = multipleSelection;
            notifyDataSetChanged();
        }

        /**
         * Only unchecks the rows; it does not redraw them, so callers that need the rows updated
         * notify separately.
         */
        public void clearSelection() {
            int candidateListCount = getListView().getCount();
            for (int i = 0; i < candidateListCount; i++) {
                getListView().setItemChecked(i, false);
            }
        }
    }

    /**
     * Callback for the contextual action mode started on long press; it runs the bulk actions on
     * the checked rows.
     */
    private class MultiChoiceMode implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Read once before the switch, so every action works on the same snapshot of checked
            // documents.
            List<SecureDocModel> docs = mSecuredDocAdapter.getSelectedDocs();
            switch(item.getItemId()) {
                case R.id.action_delete:
                    // Delete selected docs and dismiss
                    for (SecureDocModel doc : docs) {
                        DocumentsManager.getInstance().delete(doc);
                        EncryptionManager.getInstance().clearEncryptionKey(doc.getIdentity(), doc.getId());
                    }
                    mSecuredDocAdapter.notifyDataSetChanged();
                    mode.finish();
                    break;

                case R.id.action_share_multi:
                    shareMulti(mode, docs);
                    break;

                case R.id.action_revoke_multi:
                    confirmRevokeAll(mode, docs);
                    break;

                case R.id.action_attach_multi:
                    Intent intent = new Intent();
                    // Uses the same extra key as a single-row click, but with an ArrayList of
                    // documents.
                    intent.putExtra(EXTRA_ATTACHMENT_DOCUMENTS, new ArrayList<>(docs));
                    getActivity().setResult(AppCompatActivity.RESULT_OK, intent);
                    getActivity().finish();
                    break;

                default:
                    // Returning false tells the action mode the item was not handled here.
                    return false;
            }

            return true;
        }

        /**
         * With nothing selected, it shows an info dialog and leaves the mode open. Otherwise it
         * asks for confirmation, and either button closes the mode, but only Continue opens the
         * share screen with a copy of the selection.
         */
        private void shareMulti(final ActionMode mode, final List<SecureDocModel> docs) {
            if (docs.isEmpty()) {
                InterfaceUtils.showDialog(getActivity(),
                        R.string.multi_no_selected_title,
                        R.string.multi_no_selected_message,
                        null);
                return;
            }

            InterfaceUtils.showDialog(getActivity(),
                    R.string.share_multi_title,
                    R.string.share_multi_message,
                    R.string.dialog_continue,
                    R.string.dialog_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), ShareProtectedDocActivity.class);
                            intent.putExtra("com.selsafen.android.extra.EXTRA_SELECTED_DOCS", new ArrayList<>(docs));
                            getActivity().startActivity(intent);
                            mode.finish();
                        }

                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mode.finish();
                        }

                    });
        }

        /**
         * Needs a non-empty selection, and the host activity must implement INetworkCancellable
         * for the casts below. Each document first fetches its users with access and then revokes
         * them. All documents share one SuccessCounter sized to the selection, and each document
         * adds exactly one count.
         */
        void confirmRevokeAll(final ActionMode mode, final List<SecureDocModel> docs) {
            if (docs.isEmpty()) {
                InterfaceUtils.showDialog(getActivity(),
                        R.string.multi_no_selected_title,
                        R.string.multi_no_selected_message,
                        null);

                return;
            }

            InterfaceUtils.showDialog(getActivity(),
                    R.string.revoke_all_title,
                    R.string.revoke_all_message,
                    R.string.dialog_continue,
                    R.string.dialog_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sized to the selection: with 3 documents, the result dialog appears
                            // once failed plus succeeded reaches 3.
                            final SuccessCounter counter = new SuccessCounter(docs.size());

                            for (SecureDocModel doc : docs) {
                                ServiceManager.getInstance(doc.getIdentity()).getUsersWithAccess(
                                        (INetworkCancellable) getActivity(),
                                        doc.getId(),
                                        new GetUsersCallback(counter, doc, mode));
                            }

                            if (!docs.isEmpty()) {
                                VeraActivity.showSpinner(getActivity());
                            }

                            // The mode closes right away while the requests keep running; the
                            // spinner stays up until notifyUserRevokeAllSuccess removes it.
                            mode.finish();
                        }

                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mode.finish();
                        }

                    });
        }

        /**
         * Runs once, from whichever callback completes the counter. With no failures it shows the
         * success text; otherwise it formats the failed count and the total, so 1 failure out of 3
         * passes 1 and 3.
         */
        protected void notifyUserRevokeAllSuccess(ActionMode mode, SuccessCounter counter) {
            final String title = getActivity().getString(R.string.revoke_all_result_title);
            String message;

            if (counter.getFailed() == 0) {
                message = getActivity().getString(R.string.revoke_all_result_message_success);
            }
            else {
                message = String.format(getActivity().getString(R.string.revoke_all_result_message),
                        counter.getFailed(),
                        counter.getFailed() + counter.getSucceeded());
            }

            InterfaceUtils.showDialog(getActivity(),
                    title,
                    message,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) { }

                    });

            VeraActivity.removeSpinner(getActivity());

            mode.finish();
        }

        /**
         * First step for one document: on success it passes the returned grant list to
         * revokeAccess with a RevokeAllListener that shares the same counter; on failure the
         * document counts as failed at once.
         */
        private class GetUsersCallback extends IServiceManager.ICallback<GetAccessResponse> {
            private SuccessCounter counter;
            private ActionMode mode;
            private SecureDocModel doc;

            public GetUsersCallback(SuccessCounter counter, SecureDocModel doc, ActionMode mode) {
                super(null);

                this.counter = counter;
                this.mode = mode;
                this.doc = doc;
            }

            @Override
            public void onCompleted(GetAccessResponse response) {
                final List<Grantable> accesses = response.getGrantItems();
                ServiceManager.getInstance(doc.getIdentity()).revokeAccess(
                        (INetworkCancellable) getActivity(),
                        doc.getId(),
                        doc.isAccessControlOnlyFormat(),
                        accesses,
                        new RevokeAllListener(counter, mode));
            }

            @Override
            public void onFailed(VolleyError error) {
                counter.countFailed();
                // Checked after every count, so the last document to finish, whichever step it
                // ended on, shows the result.
                if (counter.completed()) {
                    notifyUserRevokeAllSuccess(mode, counter);
                }
            }
        }

        /**
         * Second step for one document: the revoke outcome adds the document's single success or
         * failure to the shared counter.
         */
        private class RevokeAllListener extends IServiceManager.ICallback<UpdateAccessResponse> {
            private SuccessCounter counter;
            private ActionMode mode;

            public RevokeAllListener(SuccessCounter counter, ActionMode mode) {
                super(null);

                this.counter = counter;
                this.mode = mode;
            }

            @Override
            public void onCompleted(UpdateAccessResponse response) {
                counter.countSucceeded();
                if (counter.completed()) {
                    notifyUserRevokeAllSuccess(mode, counter);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                counter.countFailed();
                if (counter.completed()) {
                    notifyUserRevokeAllSuccess(mode, counter);
                }
            }
        }

        /**
         * Checks are tracked by the ListView itself and read only when an action runs.
         */
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Do nothing
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.manage_docs_multi, menu);
            // Switches the rows to checkbox mode for the whole session.
            mSecuredDocAdapter.setMultipleSelection(true);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Turns checkbox mode off and unchecks every row so the next session starts empty.
            mSecuredDocAdapter.setMultipleSelection(false);
            mSecuredDocAdapter.clearSelection();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Attachment mode shows only the attach action; otherwise revoke, share and delete are
            // shown and attach is hidden.
            if (isForAttachment) {
                menu.findItem(R.id.action_revoke_multi).setVisible(false);
                menu.findItem(R.id.action_share_multi).setVisible(false);
                menu.findItem(R.id.action_delete).setVisible(false);
                menu.findItem(R.id.action_attach_multi).setVisible(true);
            }
            else {
                menu.findItem(R.id.action_revoke_multi).setVisible(true);
                menu.findItem(R.id.action_share_multi).setVisible(true);
                menu.findItem(R.id.action_attach_multi).setVisible(false);
                menu.findItem(R.id.action_delete).setVisible(true);
            }

            return true;
        }

        /**
         * Tallies per-document outcomes of a revoke-all run; completed becomes true when failed
         * plus succeeded equals overall, for example 1 failed and 1 succeeded when overall is 2.
         */
        private class SuccessCounter {
            private int succeeded;
            private int failed;
            private int overall;

            public SuccessCounter(int overall) {
                this.overall = overall;
            }

            public boolean completed() {
                return this.failed + this.succeeded == overall;
            }

            public void countFailed() {
                this.failed++;
            }

            public void countSucceeded() {
                this.succeeded++;
            }

            public int getFailed() {
                return this.failed;
            }

            public int getSucceeded() {
                return this.succeeded;
            }
        }
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the sort key triggers a reload; other preference changes are ignored.
		if (key.equals(getActivity().getString(R.string.preference_file_sort_key))) {
			onSortingMethodChanged();
		}
	}
	
	private void onSortingMethodChanged() {
		// getUpdatedList reads the new sort preference, so a plain refresh applies it.
		mSecuredDocAdapter.notifyDataSetChanged();
	}

	private void unregisterPreferenceListener() {
		// Uses the same default SharedPreferences instance that getDocumentSortingMethod reads, so
		// the removed listener matches the one added in onCreate.
		SharedPreferences prefMgr = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefMgr.unregisterOnSharedPreferenceChangeListener(this);
	}

	private void registerPreferenceListener() {
		SharedPreferences prefMgr = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefMgr.registerOnSharedPreferenceChangeListener(this);
	}
}
