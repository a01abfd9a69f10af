/*
 * Shows the notifications held by NotificationsManager as a searchable list, with a popup of
 * actions for each row. The fragment builds on SearchableListFragment. Its adapter reads the
 * current list from the manager, and text typed in the action bar search view filters that list.
 * While resumed, the fragment listens to the manager and refreshes the list on each change, first
 * posting to the UI thread. Tapping a row forwards the tap to the row's action icon. That icon's
 * listener cancels the matching status-bar notification and opens a menu to dismiss, view the
 * document, grant access or send logs, depending on the notification.
 */
package com.selsafen.android.ui.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.NotificationsManager;
import com.lordemex.common.models.IListableDataModel;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.models.SecureDocModel;
import com.selsafen.android.R;
import com.selsafen.android.services.NotificationIntentService;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;
import com.selsafen.android.ui.activities.GrantAccessNotificationActivity;
import com.selsafen.android.ui.widgets.CustomSearchView;
import com.selsafen.android.ui.widgets.QuickActionWindow;

import java.util.List;

public class NotificationsFragment extends SearchableListFragment
        implements NotificationsManager.NotificationsManagerListener {

    private static final String TAG = "NotificationsFragment";

    private NotificationsAdapter mNotificationsAdapter;

    /**
     * Creates the fragment with an empty arguments bundle; nothing is read from it in this class.
     */
    public static Fragment newInstance() {
        Fragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /*  Lifecycle
     * ***************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before onCreateView, which hands it to onViewCreated, and before
        // getSearchableAdapter is called; its constructor already loads the list from the manager.
        mNotificationsAdapter = new NotificationsAdapter();
        setListAdapter(mNotificationsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the secured-docs layout and swaps in notification artwork and texts; setEmptyView
        // later switches these same three views between landing and no-result content.
        View view = inflater.inflate(R.layout.fragment_secured_docs, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.imageView);
        TextView title = (TextView) view.findViewById(R.id.titleTextView);
        TextView subTitle = (TextView) view.findViewById(R.id.subTitleTextView);

        image.setImageResource(R.drawable.notifs_landing);
        title.setText(R.string.title_notifs_landing);
        subTitle.setText(R.string.message_notifs_landing);

        // This is the two-argument overload from SearchableListFragment, not the framework's
        // onViewCreated(View, Bundle); it attaches the adapter to the action bar search view and
        // picks the empty view for the current input state.
        onViewCreated(view, mNotificationsAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so
        // onNotificationsManagerChange is not delivered while the fragment is paused.
        NotificationsManager.getInstance().addListener(this);

        // Although cast to BaseAdapter, the call dispatches to the adapter's override, which
        // reloads mList from NotificationsManager before notifying the list view.
        BaseAdapter adapter = ((BaseAdapter) getListAdapter());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationsManager.getInstance().removeListener(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Row clicks reuse the action icon's listener, so tapping anywhere on a row opens the same
        // quick action menu, anchored to the icon.
        final ImageView imgView = (ImageView) v.findViewById(R.id.action);
        imgView.callOnClick();
    }

    /*  Notifications Listener Interface
     * ***************************************************************************************/
    @Override
    public void onNotificationsManagerChange() {
        // The refresh is posted with runOnUiThread so the adapter change runs on the UI thread
        // whichever thread the manager calls from; it reloads the whole list from the manager.
        if (!isDetached()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseAdapter adapter = ((BaseAdapter) getListAdapter());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /*  SearchableListFragment Methods
     * ***************************************************************************************/
    @Override
    public void setEmptyView(View view, boolean isInputShowing) {
        ImageView image = (ImageView) view.findViewById(R.id.imageView);
        TextView title = (TextView) view.findViewById(R.id.titleTextView);
        TextView subTitle = (TextView) view.findViewById(R.id.subTitleTextView);

        // While search input is showing, an empty list means no match, so the no-result image and
        // message appear and the subtitle is cleared; otherwise the landing content from
        // onCreateView is restored.
        if (isInputShowing) {
            image.setImageResource(R.drawable.no_search);
            title.setText(R.string.message_no_result);
            subTitle.setText(null);
        }
        else {
            image.setImageResource(R.drawable.notifs_landing);
            title.setText(R.string.title_notifs_landing);
            subTitle.setText(R.string.message_notifs_landing);
        }
    }

    @Override
    public CustomSearchView getCustomSearchView() {
        // Expects the host to be an AppCompatActivity whose support action bar has a custom view
        // containing search_view; a null action bar or custom view would throw a
        // NullPointerException here.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        return ((CustomSearchView) activity.getSupportActionBar()
                .getCustomView().findViewById(R.id.search_view));
    }

    @Override
    public SearchableBaseAdapter<?> getSearchableAdapter() {
        return mNotificationsAdapter;
    }

    /*  Notifications Adapter
     * ***************************************************************************************/
    private class NotificationsAdapter extends SearchableBaseAdapter<NotificationModel>
            implements SearchView.OnQueryTextListener, Filterable {

        /*  Object
         * *******************************************************************************/
        private NotificationsAdapter() {
            super();
            // mList is filled here so getCount and getView have a list before any notify call.
            mList = getUpdatedList();
        }

        /*  Adapter
         * *******************************************************************************/
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change whenever filtering or removal shifts rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NotificationModel selectedDoc = mList.get(position);

            // A recycled convertView is reused as is; every view bound below, including the click
            // listener, is set again for each position, so nothing from its previous item
            // survives.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).
                        inflate(R.layout.row_notif_perm_granted, null);
            }

            final IListableDataModel.UserFriendlyDescription description = selectedDoc.getUserFriendlyDescription();
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView subTitle = (TextView) convertView.findViewById(R.id.subTitle);
            final ImageView action = (ImageView) convertView.findViewById(R.id.action);
            // A new listener is bound on every call, capturing this position's notification, so
            // the menu always acts on the notification the row currently shows.
            action.setOnClickListener(new ActionClickListener(selectedDoc));

            icon.setBackgroundResource(R.drawable.tab_notifications);
            title.setText(description.title);
            subTitle.setText(description.subTitle);

            return convertView;
        }

        /*  Searchable Methods
         * *******************************************************************************/
        @Override
        public List<NotificationModel> getUpdatedList() {
            // The single source for both a full refresh and filtering, so search always runs over
            // the manager's current notifications.
            return NotificationsManager.getInstance().getAll();
        }

        /*  Action Click Method
         * *******************************************************************************/
        private class ActionClickListener implements View.OnClickListener {

            /**
             * The notification whose actions the menu offers, fixed when the row is bound.
             */
            private NotificationModel notif;

            ActionClickListener(NotificationModel notif) {
                this.notif = notif;
            }

            @Override
            public void onClick(final View v) {
                //Remove the notification from the status bar if found there.
                NotificationManager notificationManager = (NotificationManager)getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancelling by systemNotificationId removes the matching status-bar entry; the
                // null check skips this if the service is unavailable.
                if (notificationManager != null) {
                    notificationManager.cancel(notif.systemNotificationId);
                }

                // Items are added in this order: Dismiss always, View File only if the document
                // exists when the menu opens, then at most one of Grant or Allow.
                final QuickActionWindow actionMenu = new QuickActionWindow(getActivity(), v);
                actionMenu.addItem(getResources().getDrawable(R.drawable.ic_dismiss), "Dismiss",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After removal, notifyDataSetChanged reloads the list from the
                                // manager, so the dismissed row disappears.
                                NotificationsManager.getInstance().remove(notif);
                                NotificationsAdapter.this.notifyDataSetChanged();
                                actionMenu.dismiss();
                            }
                        });

                //If we have the file
                if (DocumentsManager.getInstance().getSecuredDoc(notif.getDocId()) != null) {
                    actionMenu.addItem(getResources().getDrawable(R.drawable.ic_view), "View File",
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The document is looked up again at tap time because it can be
                            // removed after the menu opens; in that case only a toast is shown.
                            SecureDocModel file = DocumentsManager.getInstance()
                                    .getSecuredDoc(notif.getDocId());
                            if (file == null) {
                                Toast.makeText(getActivity(), "Document not found",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Intent intent = new Intent(getActivity(),
                                        DecryptInPlaceActivity.class);
                                // DecryptInPlaceActivity must read the document back under this
                                // same literal key.
                                intent.putExtra("com.selsafen.android.extra.EXTRA_SELECTED_DOC", file);
                                startActivity(intent);
                            }
                            actionMenu.dismiss();
                        }
                    });
                }

                // The access-request check comes first, so a notification that is also a log
                // request gets only Grant.
                if (notif.isAccessRequestedNotification()) {
                    actionMenu.addItem(getResources().getDrawable(R.drawable.notif_btn_view),
                            "Grant", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GrantAccessNotificationActivity.class);
                            // The whole notification travels under NotificationModel.TAG for
                            // GrantAccessNotificationActivity to read.
                            intent.putExtra(NotificationModel.TAG, notif);
                            startActivity(intent);
                            actionMenu.dismiss();
                        }
                    });
                }
                else if(notif.isRequestLogs()) {
                    actionMenu.addItem(getResources().getDrawable(R.drawable.notif_btn_view),
                            "Allow",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the document id is handed to the service to send the logs.
                            NotificationIntentService.sendLogs(getContext(), notif.getDocId());
                            actionMenu.dismiss();
                        }
                    });
                }

                // Shown only after all items are added, since the item set depends on the checks
                // above.
                actionMenu.show();
            }
        }

    }

}
