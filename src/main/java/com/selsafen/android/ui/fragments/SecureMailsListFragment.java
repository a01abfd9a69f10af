/*
 * Shows the user's secure mails in a list whose inner adapter loads them from SecureMailManager,
 * using the sort and mailbox choices kept in default shared preferences, and narrows them with a
 * sender/subject search filter. Preference changes, resume, delete and favorite callbacks all
 * reload the rows through the adapter's no-argument notifyDataSetChanged. A long press starts an
 * action mode whose delete action removes the checked mails, their files and their encryption
 * keys. Each row's options button opens a quick-action menu for details, reply/forward and single
 * delete. When EmailUtils reports the feature disabled, no adapter or listeners are created and
 * only a disabled notice is shown.
 */
package com.selsafen.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.activities.FileDetailsActivity;
import com.selsafen.android.ui.activities.MainActivity;
import com.selsafen.android.ui.activities.RegistrationActivity;
import com.selsafen.android.ui.jsmail.JSComposeMailActivity;
import com.selsafen.android.ui.jsmail.JSViewMailActivity;
import com.selsafen.android.ui.listeners.UserAuthenticatedListener;
import com.selsafen.android.ui.views.InertCheckBox;
import com.selsafen.android.ui.widgets.CustomSearchView;
import com.selsafen.android.ui.widgets.QuickActionWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to shared preferences so that a new sort order or mailbox choice reloads the list and
 * retitles the header.
 */
public class SecureMailsListFragment extends ListFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays null when the feature is disabled, so every method that touches it is guarded by
     * isFeatureEnabled or a null check.
     */
    private MailsListAdapter mailsListAdapter;
    private SearchViewListener mSearchViewListener;
    /**
     * Bundle key under which the selection-mode flag survives recreation; written in
     * onSaveInstanceState and read back in onActivityCreated.
     */
    private static final String KEY_STATE_MULTI_SELECTION = "multiple_selection";
    /**
     * True while the action mode is active; getView reads it to show checkboxes instead of options
     * buttons, and MailsListAdapter.setMultipleSelection writes it.
     */
    private boolean mMultipleSelectionEnabled = false;
    /**
     * Set once in onCreate and then gates each lifecycle step that uses the adapter, list view or
     * search listeners.
     */
    private boolean isFeatureEnabled = true;

    public static Fragment newInstance(){
        return new SecureMailsListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a change in feature state takes effect only when the fragment is
        // created again.
        isFeatureEnabled = EmailUtils.isFeatureEnabled();

        if(isFeatureEnabled) {
            // The fragment hands itself to the static MenuClickListener so the listener can reach
            // the host activity and call onDelete.
            mailsListAdapter = new MailsListAdapter(new SecureMailsListFragment.MenuClickListener(this));
            setListAdapter(mailsListAdapter);
            // Paired with unregisterPreferenceListener in onDestroyView.
            registerPreferenceListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secure_mail_list_layout, null);
        view.findViewById(R.id.secure_mail_btn_compose_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compose always uses the master identity; if there is none, the tap does nothing.
                final Identity identity = IdentityManager.getInstance().getMasterIdentity();
                if(identity != null) {
                    if (!identity.getSettings().isLoggedOut()) {
                        startCompose(identity);
                    } else {
                        // A logged-out identity first gets a login prompt; the listener resumes
                        // the compose only after RegistrationReceiver reports RESULT_OK.
                        promptAuthRequired(R.string.dialog_title_login_required, R.string.dialog_message_login_required,
                                identity, new UserAuthenticatedListener() {
                                    @Override
                                    public void onUserAuthenticated() {
                                        startCompose(identity);
                                    }
                                });
                    }
                }
            }
        });

        // Only a MainActivity host reacts to a tap on the mailbox title; any other activity
        // ignores it.
        view.findViewById(R.id.secure_mail_list_mailbox_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity mainActivity = getActivity();
                if(mainActivity instanceof MainActivity) {
                    ((MainActivity)mainActivity).onChangeMailboxOptionClick();
                }
            }
        });

        // The notice is visible exactly when the feature is off; the rest of the layout is still
        // inflated and returned either way.
        view.findViewById(R.id.mail_list_feature_disabled).setVisibility(isFeatureEnabled ? View.GONE : View.VISIBLE);

        List<Identity> identityList = IdentityManager.getInstance().getSecuremailAndSecuringEnabledIdentities();
        // A null or empty identity list hides the compose button, so composing needs at least one
        // identity with both settings enabled.
        boolean securemailAndSecuringEnabled = identityList != null && identityList.size() > 0;
        view.findViewById(R.id.secure_mail_btn_compose_mail).setVisibility(securemailAndSecuringEnabled ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Passes the identity's user id as the "originator" extra so the compose screen knows which
     * account sends.
     */
    private void startCompose(Identity identity) {
        Intent composeIntent = new Intent(getContext(), JSComposeMailActivity.class);
        composeIntent.putExtra("originator", identity.getSettings().getUserId());
        startActivity(composeIntent);
    }

    /**
     * The Yes button opens login, while No has a null listener and only closes the dialog. The key
     * listener returns true for every key, so all keys are consumed and only Back dismisses the
     * dialog.
     */
    private void promptAuthRequired(int titleResId, int messageResId,
                                    final Identity identity, final UserAuthenticatedListener listener) {
        InterfaceUtils.showDialog(getActivity(), titleResId, messageResId,
                R.string.dialog_button_yes, R.string.dialog_button_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        showLogin(identity, listener);
                    }
                }, null, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
    }

    private void showLogin(Identity identity, UserAuthenticatedListener listener) {
        // The receiver travels inside the intent so the registration screen can report its outcome
        // back to this fragment.
        startActivity(RegistrationActivity.createRegistrationIntent(getActivity(), identity, false,
                new RegistrationReceiver(listener)));
    }

    /**
     * Built with a null handler, so onReceiveResult runs on the thread that calls send instead of
     * being posted to a handler.
     */
    protected class RegistrationReceiver extends ResultReceiver {
        UserAuthenticatedListener onAuthenticatedListener;

        public RegistrationReceiver(UserAuthenticatedListener onAuthenticatedListener) {
            super(null);
            this.onAuthenticatedListener = onAuthenticatedListener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // RESULT_OK runs the pending action, such as startCompose. Any other code shows a
            // registration-failed toast and drops the action.
            if (resultCode == Activity.RESULT_OK)
                onAuthenticatedListener.onUserAuthenticated();
            else {
                Toast.makeText(getContext(), R.string.dialog_registration_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears earlier checks before starting the action mode; MultiChoiceMode.onCreateActionMode
     * then switches the rows to checkbox display.
     */
    protected void startMultipleSelectionMode(){
        mailsListAdapter.clearSelection();
        getListView().startActionMode(new MultiChoiceMode());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(isFeatureEnabled) {
            // The ListView shows this empty view whenever the adapter count is zero, including
            // when a search matches nothing.
            getListView().setEmptyView(getView().findViewById(R.id.empty_view));
            if (savedInstanceState != null) {
                // Restores the flag so that the action mode is restarted below and the checkboxes
                // reappear after recreation.
                mMultipleSelectionEnabled = savedInstanceState.getBoolean(KEY_STATE_MULTI_SELECTION, false);
            }

            ListView listView = getListView();
            // Checked positions are held by the ListView itself; getView reads them through
            // isItemChecked and getSelectedMails through getCheckedItemPositions.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            listView.setMultiChoiceModeListener(new MultiChoiceMode());
            if (mMultipleSelectionEnabled) {
                startMultipleSelectionMode();
            }
            // A long press on any row enters selection mode, and returning true consumes the event
            // so no item click follows it.
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    startMultipleSelectionMode();
                    return true;
                }
            });
            // Search is wired only when the action bar has a custom view; the adapter receives
            // query changes and runs its filter on each one.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            View customView = actionBar.getCustomView();
            if (customView != null) {
                CustomSearchView customSearchView = (CustomSearchView) customView.findViewById(R.id.search_view);
                customSearchView.addOnQueryTextListener(mailsListAdapter);
                mSearchViewListener = new SearchViewListener();
                customSearchView.addOnCloseListener(mSearchViewListener);
                customSearchView.addOnFocusChangeListener(mSearchViewListener);
            }

            // Syncs the header with the stored mailbox option on first display.
            changeMailboxHeaderTitle();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the same search listeners that onActivityCreated added, so the shared action-bar
        // search view stops calling into this fragment's adapter once its view is gone.
        if(isFeatureEnabled) {
            unregisterPreferenceListener();
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            View customView = actionBar.getCustomView();
            if (customView != null) {
                CustomSearchView customSearchView = (CustomSearchView) customView.findViewById(R.id.search_view);
                customSearchView.removeOnQueryTextListener(mailsListAdapter);
                customSearchView.removeOnCloseListener(mSearchViewListener);
                customSearchView.removeOnFocusChangeListener(mSearchViewListener);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if(isFeatureEnabled) {
            // Reloads on each resume so that changes made in other screens, such as viewing or
            // deleting a mail, are reflected in the list.
            mailsListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_STATE_MULTI_SELECTION, mMultipleSelectionEnabled);
    }

    private void changeMailboxHeaderTitle() {
        TextView mailboxHeader = (TextView)getActivity().findViewById(R.id.secure_mail_list_mailbox_title);
        if(mailboxHeader != null) {
            // The stored value must be the name of a MailListDisplayOption constant, because
            // valueOf is applied to it, and a missing value defaults to ALL. The title is picked
            // from the mailbox_options array by the enum ordinal, so the array must follow the
            // enum's declaration order; for example, ordinal 0 shows the first array entry.
            SecureMailManager.MailListDisplayOption mailListDisplayOption = SecureMailManager.MailListDisplayOption.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.preference_mailbox_option_key), SecureMailManager.MailListDisplayOption.ALL.name()));
            String[] mailboxTitles = getResources().getStringArray(R.array.mailbox_options);
            mailboxHeader.setText(mailboxTitles[mailListDisplayOption.ordinal()]);
        }
    }

    /**
     * The mail argument is unused; the whole list is reloaded from the manager.
     */
    public void onFavoriteClicked(SecureMailModel secureMailModel) {
        mailsListAdapter.notifyDataSetChanged();
    }

    public void onDelete(SecureMailModel secureMailModel) {
        mailsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // In selection mode a tap only flips the row's selected state and redraws; it opens
        // nothing.
        if (mMultipleSelectionEnabled) {
            v.setSelected(!v.isSelected());
            mailsListAdapter.notifyDataSetChanged();
        }
        else {
            // Otherwise the mail model is recovered from the options button tag that getView set,
            // and it is opened together with its account id.
            SecureMailItemViewHolder secureMailItemViewHolder = (SecureMailItemViewHolder) v.getTag();
            if (secureMailItemViewHolder != null) {
                Intent secureMailIntent = new Intent(getContext(), JSViewMailActivity.class);
                SecureMailModel secureMailModel = (SecureMailModel) secureMailItemViewHolder.optionsButton.getTag();
                secureMailIntent.putExtra("com.selsafen.android.ui.EXTRA_SECURE_MAIL", secureMailModel);
                secureMailIntent.putExtra("com.selsafen.android.ui.EXTRA_IDENTITY", secureMailModel.getAccountId());
                startActivity(secureMailIntent);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // A sort change reloads the list; a mailbox change also retitles the header. A null or
        // empty new mailbox value is ignored, so valueOf never sees it.
        if(key.equals(getActivity().getString(R.string.preference_mail_sort_key))) {
            onSortingMethodChanged();
        }

        if (key.equals(getString(R.string.preference_mailbox_option_key))) {
            String newMailboxOption = preferences.getString(key, null);
            if(!TextUtils.isEmpty(newMailboxOption)) {
                onMailboxChanged(SecureMailManager.MailListDisplayOption.valueOf(newMailboxOption));
            }
        }
    }

    /**
     * The argument is not read; the adapter takes the current mailbox from preferences in getList.
     * The null check covers calls made when the feature is disabled.
     */
    public void onMailboxChanged(SecureMailManager.MailListDisplayOption newMailboxOption) {
        if(mailsListAdapter != null) {
            mailsListAdapter.notifyDataSetChanged();
            changeMailboxHeaderTitle();
        }
    }

    private void onSortingMethodChanged(){
        mailsListAdapter.notifyDataSetChanged();
    }

    private void unregisterPreferenceListener(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    private void registerPreferenceListener(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Holds two views of the data: getList returns the full sorted and mailbox-filtered list from
     * the manager, and filteredList is what the rows actually display.
     */
    protected class MailsListAdapter extends BaseAdapter implements SearchView.OnQueryTextListener, Filterable {

        /**
         * Initialized during construction through getList, which needs getActivity, so the adapter
         * must be created while the fragment is attached.
         */
        private List<SecureMailModel> filteredList = getList();
        private Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<SecureMailModel> filteredList = new ArrayList<>();
                List<SecureMailModel> secureDocModels = getList();
                String query = constraint.toString().toUpperCase();
                if (secureDocModels != null) {
                    for (SecureMailModel item : secureDocModels) {
                        if (item.sender.toUpperCase().contains(query) ||
                                item.subject.toUpperCase().contains(query)) {
                            filteredList.add(item);
                        }
                    }
                }
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs back on the UI thread and swaps the displayed list without querying the
                // manager again.
                notifyDataSetChanged((List<SecureMailModel>) results.values);
            }
        };

        private MenuClickListener menuClickListener;

        public MailsListAdapter(MenuClickListener menuClickListener){
            this.menuClickListener = menuClickListener;
        }

        @Override
        public void notifyDataSetChanged() {
            this.filteredList = getList();
            super.notifyDataSetChanged();
        }

        /**
         * Used only by the filter to display its results as they are.
         */
        public void notifyDataSetChanged(List<SecureMailModel> results) {
            this.filteredList = results;
            super.notifyDataSetChanged();
        }

        /**
         * Sort defaults to IMPORTED_DATE and mailbox to ALL, and both stored strings must be enum
         * constant names. A null result from the manager becomes an empty list, so the displayed
         * list is non-null after each reload.
         */
        private List<SecureMailModel> getList() {
            Context context = getActivity();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String sort =  preferences.getString(context.getString(R.string.preference_mail_sort_key),
                    SecureMailManager.SORT.IMPORTED_DATE.name());
            String mailboxFilter = preferences.getString(context.getString(R.string.preference_mailbox_option_key),
                    SecureMailManager.MailListDisplayOption.ALL.name());

            List<SecureMailModel> secureDocModels = SecureMailManager.getInstance().retrieveAllMails(SecureMailManager.SORT.valueOf(sort),
                    SecureMailManager.MailListDisplayOption.valueOf(mailboxFilter));
            return  secureDocModels == null ? new ArrayList<SecureMailModel>() : secureDocModels;
        }

        @Override
        public int getCount() {
            return filteredList == null ? 0 : filteredList.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so ids change whenever the list is reloaded or
            // filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflation, view lookups and the options click listener happen only for new rows;
            // recycled rows reuse the holder stored in their tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.secure_mail_list_item, null);
                SecureMailItemViewHolder secureMailItemViewHolder = new SecureMailItemViewHolder();
                secureMailItemViewHolder.authorView = (ImageView) view.findViewById(R.id.secure_mail_item_author);
                secureMailItemViewHolder.favoriteView = (ImageView) view.findViewById(R.id.secure_mail_item_favorite);
                secureMailItemViewHolder.subjectTextView = (TextView) view.findViewById(R.id.secure_mail_item_subject);
                secureMailItemViewHolder.senderTextView = (TextView) view.findViewById(R.id.secure_mail_item_sender);
                secureMailItemViewHolder.dateTextView = (TextView) view.findViewById(R.id.secure_mail_date);
                secureMailItemViewHolder.optionsButton = view.findViewById(R.id.secure_mail_item_options);
                secureMailItemViewHolder.checkbox = (InertCheckBox) view.findViewById(R.id.secure_mail_item_checkBox);
                secureMailItemViewHolder.attachments = view.findViewById(R.id.secure_mail_item_attachmens);
                if (menuClickListener != null) {
                    secureMailItemViewHolder.optionsButton.setOnClickListener(menuClickListener);
                }
                view.setTag(secureMailItemViewHolder);
            }

            SecureMailItemViewHolder secureMailItemViewHolder = (SecureMailItemViewHolder) view.getTag();
            SecureMailModel secureMailModel = (SecureMailModel) getItem(position);
            secureMailItemViewHolder.subjectTextView.setText(secureMailModel.subject);
            // Posted to the view's message queue, so the sender text is set after binding returns
            // and not during it.
            secureMailItemViewHolder.senderTextView.post(new UpdatenameRunnable(secureMailItemViewHolder.senderTextView, secureMailModel.sender));
            secureMailItemViewHolder.dateTextView.setText(secureMailModel.getCreatedTime());
            secureMailItemViewHolder.authorView.setVisibility(secureMailModel.isAuthor() ? View.VISIBLE : View.GONE);
            // Favorite uses INVISIBLE and keeps its space, while author and attachments use GONE
            // and collapse.
            secureMailItemViewHolder.favoriteView.setVisibility(secureMailModel.isFavorite() ? View.VISIBLE : View.INVISIBLE);
            // The tag carries the model to MenuClickListener and onListItemClick; it must be reset
            // on each bind because rows are recycled.
            secureMailItemViewHolder.optionsButton.setTag(secureMailModel);
            secureMailItemViewHolder.attachments.setVisibility(secureMailModel.hasAttachments() ? View.VISIBLE : View.GONE);

            // The checkbox mirrors the ListView's checked state, and the options button becomes
            // INVISIBLE rather than GONE so the row layout does not shift.
            if (mMultipleSelectionEnabled) {
                secureMailItemViewHolder.checkbox.setChecked(getListView().isItemChecked(position));
                secureMailItemViewHolder.checkbox.setVisibility(View.VISIBLE);
                secureMailItemViewHolder.optionsButton.setVisibility(View.INVISIBLE);
            } else {
                secureMailItemViewHolder.checkbox.setVisibility(View.GONE);
                secureMailItemViewHolder.optionsButton.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit to the search view's default handling; filtering
            // already happens as the text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each keystroke starts a filter pass over a freshly loaded list.
            getFilter().filter(newText);
            return false;
        }

        /**
         * Also reloads through the no-argument notify, so entering or leaving selection mode
         * clears any search result.
         */
        public void setMultipleSelection(boolean enabled) {
            mMultipleSelectionEnabled = enabled;
            notifyDataSetChanged();
        }

        /**
         * Unchecks each position one by one, over the ListView's count.
         */
        public void clearSelection() {
            int count = getListView().getCount();
            for (int i = 0; i < count; i++) {
                getListView().setItemChecked(i, false);
            }
        }

        /**
         * Walks the checked positions in ascending order and maps each to the mail at that index
         * in a freshly loaded getList result.
         */
        public List<SecureMailModel> getSelectedMails() {
            List<SecureMailModel> selectedDocuments = new ArrayList<SecureMailModel>();
            ListView listView = getListView();
            int count = listView.getCount();
            SparseBooleanArray booleanArray = listView.getCheckedItemPositions();
            for (int i = 0; i < count; i++) {
                if (booleanArray.get(i)) {
                    selectedDocuments.add((SecureMailModel) getList().get(i));
                }
            }
            return selectedDocuments;
        }
    }

    /**
     * Switches the adapter into selection mode on create, hides share/revoke/attach on prepare,
     * handles delete, and on destroy leaves selection mode and clears the checks.
     */
    private class MultiChoiceMode implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {}

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.manage_docs_multi, menu);
            mailsListAdapter.setMultipleSelection(true);
            return true;
        }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // The inflated menu also contains share, revoke and attach items; they are hidden each time
    // the mode is prepared.
    menu.findItem(R.id.action_share_multi).setVisible(false);
    menu.findItem(R.id.action_revoke_multi).setVisible(false);
    menu.findItem(R.id.action_attach_multi).setVisible(false);
    return true;
  }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Selected mails are collected before the switch, while the checks are still set.
            List<SecureMailModel> selectedDocuments = mailsListAdapter.getSelectedMails();
            int id = item.getItemId();
            switch (id) {
                case R.id.action_delete:
                    // For each selected mail: drop it from the manager, delete its file if present
                    // (the delete result is ignored), then clear the encryption key for that
                    // mail's identity.
                    for (SecureMailModel selectedDocument : selectedDocuments) {
                        SecureMailManager.getInstance().remove(selectedDocument);
                        File file = new File(selectedDocument.getFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                        Identity identity = IdentityManager.getInstance().get(selectedDocument.getAccountId());
                        EncryptionManager.getInstance().clearEncryptionKey(identity, selectedDocument.mailDocId);
                    }
                    // Reloads before finishing; finish triggers onDestroyActionMode, which leaves
                    // selection mode and clears the checks.
                    mailsListAdapter.notifyDataSetChanged();
                    mode.finish();
                    return true;
            }
            // Any other menu item is left unhandled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mailsListAdapter.setMultipleSelection(false);
            mailsListAdapter.clearSelection();
        }

    }

    /**
     * Static, and holds the fragment as an explicit field; each entry point first checks
     * getActivity so nothing runs once the fragment is detached.
     */
    protected static class MenuClickListener implements View.OnClickListener {
        private SecureMailsListFragment fragment;

        protected MenuClickListener(SecureMailsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            final Activity mActivity = fragment.getActivity();
            if (mActivity == null) {
                return;
            }
            // The mail comes from the tag that getView placed on this options button.
            final SecureMailModel mail = (SecureMailModel) v.getTag();

            // Authors get Manage, other users get Permissions
            int iconResId;
            String actionName;
            if(mail.isAuthor()) {
                iconResId = R.drawable.ic_manage;
                actionName = "Manage";
            }else{
                iconResId = R.drawable.bg_policy_btn;
                actionName = "Permissions";
            }

            // The window is anchored to the tapped button and gets three items: details, send and
            // delete.
            final QuickActionWindow actionMenu = new QuickActionWindow(mActivity, v);
            actionMenu.addItem(mActivity.getResources().getDrawable(iconResId), actionName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the details screen for this mail's document id and account, marked as
                    // mail and not access-control-only, passing on whether the user is the author.
                    Intent intent = new Intent(mActivity, FileDetailsActivity.class);
                    intent.putExtra("com.selsafen.android.extra.DOC_ID", mail.mailDocId);
                    intent.putExtra("com.selsafen.android.extra.IDENTITY", mail.getAccountId());
                    intent.putExtra("com.selsafen.android.extra.IS_AUTHOR", mail.isAuthor());
                    intent.putExtra("com.selsafen.android.extra.IS_ACCESS_CONTROL_ONLY", false);
                    intent.putExtra("com.selsafen.android.extra.IS_MAIL", true);
                    mActivity.startActivity(intent);
                    actionMenu.dismiss();
                }
            });
            actionMenu.addItem(mActivity.getResources().getDrawable(R.drawable.ic_share), "Send", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first window is dismissed before the send window opens, anchored to the
                    // same button.
                    actionMenu.dismiss();
                    showSendOptions(v, mail);
                }
            });
            actionMenu.addItem(mActivity.getResources().getDrawable(R.drawable.ic_delete), "Delete", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same three steps as the multi-select delete, after which
                    // fragment.onDelete reloads the list.
                    SecureMailManager.getInstance().remove(mail);
                    File file = new File(mail.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }

                    IdentityManager identityManager = IdentityManager.getInstance();
                    Identity identity = identityManager.get(mail.getAccountId());
                    EncryptionManager.getInstance().clearEncryptionKey(identity, mail.mailDocId);

                    fragment.onDelete(mail);
                    actionMenu.dismiss();
                }
            });
            actionMenu.show();
        }

        /**
         * Shows a second quick-action window whose reply, reply-all and forward items each close
         * it and pass their action to sendMail.
         */
        private void showSendOptions(View v, final SecureMailModel mail) {
            final Activity mActivity = fragment.getActivity();
            if (mActivity == null) {
                return;
            }
            QuickActionWindow actionMenu = new QuickActionWindow(mActivity, v);

            // The anonymous listeners below capture this final alias.
            final QuickActionWindow finalActionMenu = actionMenu;
            actionMenu.addItem(mActivity.getResources().getDrawable(R.drawable.ic_reply_wht_24dp), "Reply", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalActionMenu.dismiss();
                    sendMail(JSViewMailActivity.MailAction.REPLY, mail);
                }
            });
            actionMenu.addItem(mActivity.getResources().getDrawable(R.drawable.ic_reply_all_wht_24dp), "Reply-All", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalActionMenu.dismiss();
                    sendMail(JSViewMailActivity.MailAction.REPLY_ALL, mail);
                }
            });
            actionMenu.addItem(mActivity.getResources().getDrawable(R.drawable.ic_forward_wht_24dp), "Forward", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalActionMenu.dismiss();
                    sendMail(JSViewMailActivity.MailAction.FORWARD, mail);
                }
            });
            actionMenu.show();
        }

        /**
         * Opens the mail with the same two extras as a plain item click, plus the chosen action's
         * string as EXTRA_PROCEED_ACTION.
         */
        private void sendMail(JSViewMailActivity.MailAction action, SecureMailModel mail) {
            Activity mActivity = fragment.getActivity();
            if (mActivity == null) {
                return;
            }
            Intent secureMailIntent = new Intent(mActivity, JSViewMailActivity.class);
            secureMailIntent.putExtra("com.selsafen.android.ui.EXTRA_SECURE_MAIL", mail);
            secureMailIntent.putExtra("com.selsafen.android.ui.EXTRA_IDENTITY", mail.getAccountId());
            secureMailIntent.putExtra("com.selsafen.android.ui.EXTRA_PROCEED_ACTION", action.toString());
            mActivity.startActivity(secureMailIntent);
        }
    }

    /**
     * Cached in each row's tag so getView skips findViewById on recycled rows.
     */
    private class SecureMailItemViewHolder {
        ImageView authorView;
        ImageView favoriteView;
        TextView subjectTextView;
        TextView senderTextView;
        TextView dateTextView;
        View optionsButton;
        InertCheckBox checkbox;
        View attachments;
    }

    // Replaces the sender address with its display name once the view is laid out
    private class UpdatenameRunnable implements Runnable {

        private TextView textView;
        private String text;

        UpdatenameRunnable(TextView textView, String text){
            this.textView = textView;
            this.text = text;
        }

        /**
         * Context is taken when the runnable runs, not when it was posted, and the resolved name
         * overwrites the stored text.
         */
        @Override
        public void run() {
            text = EmailUtils.getName(getContext(), text);
            textView.setText(text);
        }
    }

    /**
     * Focus changes are ignored. Under SearchView's OnCloseListener contract, returning true from
     * onClose overrides the default clearing and collapsing of the search view.
     */
    private class SearchViewListener implements View.OnFocusChangeListener, SearchView.OnCloseListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public boolean onClose() {
            return true;
        }
    }
}
