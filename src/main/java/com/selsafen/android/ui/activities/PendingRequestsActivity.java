/*
 * Shows the outstanding access requests for one protected document or mail and lets the user allow
 * or deny each one; the document id and identity come from the launching intent. onResume calls
 * refresh, which fetches the pending approvals through ServiceManager and hands them to
 * PendingRequestsAdapter, whose rows the search view can filter by requester name. Tapping allow
 * records the row in selectedPendingApproval, fetches the policy set and opens
 * ManageAccessFragment for that requester; tapping deny asks for confirmation and then calls
 * denyAccess. On either success the row is dropped, matching notifications are cleared and the
 * list is fetched again. An empty or failed fetch closes the screen.
 */
package com.selsafen.android.ui.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.DenyAccessResponse;
import com.lordemex.common.api.cloud.PendingApprovalsResponse;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.NotificationsManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.models.UserModel;
import com.lordemex.common.utils.InterfaceUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.fragments.ManageAccessFragment;

import java.util.ArrayList;
import java.util.List;

public class PendingRequestsActivity extends AppCompatActivity implements INetworkCancellable {
    /**
     * Intent extra keys read in onCreate; DOC_ID and IDENTITY must be present, and the two boolean
     * flags default to false when absent.
     */
    public static final String EXTRA_DOC_ID = "DOC_ID";
    public static final String EXTRA_IDENTITY = "IDENTITY";
    public static final String EXTRA_IS_ACCESS_CONTROL_ONLY = "ACCESS_CONTROL_ONLY";
    public static final String EXTRA_IS_FROM_MAIL = "isFromMail";

    private View fragmentContainer;
    private ListView listView;
    private ProgressBar progress;
    /**
     * Request currently being allowed or denied. It is set when a row button is tapped and read by
     * the success callbacks to remove the row and its notifications. It is reset to null on
     * cancel, back, failure, after notification cleanup and on each refresh.
     */
    private PendingApprovalsResponse.PendingApproval selectedPendingApproval = null;
    private String mDocId;
    private Identity mIdentity;
    private SearchView mSearchView;
    private SearchViewListener mSearchViewListener = new SearchViewListener();
    private TextView headerView;
    private boolean isAccessControlOnly = false;
    /**
     * Chooses where the header title comes from: the mail subject when true, the document name
     * otherwise.
     */
    private boolean isFromMail;
    private final PendingRequestsAdapter mAdapter = new PendingRequestsAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_requests_layout);
        setTitle(R.string.pending_requests);

        fragmentContainer = findViewById(R.id.pending_request_share_fragment_container);
        progress = (ProgressBar) findViewById(R.id.pending_request_progress);
        listView = (ListView) findViewById(android.R.id.list);

        listView.setEmptyView(findViewById(R.id.pending_request_empty_view));
        listView.setAdapter(mAdapter);

        mDocId = getIntent().getStringExtra(EXTRA_DOC_ID);
        String identity = getIntent().getStringExtra(EXTRA_IDENTITY);
        isAccessControlOnly = getIntent().getBooleanExtra(EXTRA_IS_ACCESS_CONTROL_ONLY, false);
        isFromMail = getIntent().getBooleanExtra(EXTRA_IS_FROM_MAIL, false);

        mIdentity = IdentityManager.getInstance().get(identity);
        // Without an identity or a non-empty document id nothing can be fetched, so the screen is
        // closed.
        if (mIdentity == null || mDocId == null || mDocId.isEmpty()) {
            finish();
        }

        addHeaderView();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_custom_tabs);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * Builds the title header once and attaches it above the rows. The title falls back to an
     * empty string when the mail, its subject or the document cannot be found.
     */
    private void addHeaderView() {
        if (headerView == null) {
            String title = "" ;
            if (isFromMail) {
                SecureMailModel secureMailModel = SecureMailManager.getInstance().
                        retrieveMailWithDocId(mDocId);
                if (secureMailModel != null && secureMailModel.subject != null) {
                    title = secureMailModel.subject;
                }
            } else {
                SecureDocModel docModel = DocumentsManager.getInstance().getSecuredDoc(mDocId);
                if (docModel != null) {
                    title = docModel.getName();
                }
            }
            headerView = getTextView(title);
        }
        listView.addHeaderView(headerView);
    }

    private TextView getTextView(String title) {
        TextView headerView = new TextView(getBaseContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        // setMinHeight and setPadding take raw pixels, so these sizes are not scaled for screen
        // density.
        headerView.setMinHeight(50);
        headerView.setTextColor(Color.GRAY);
        headerView.setText(title);
        headerView.setPadding(20, 20, 20, 20);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);

        return headerView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pending_requests_menu, menu);

        MenuItem myActionMenuItem = menu.findItem( R.id.search);
        mSearchView = (SearchView) myActionMenuItem.getActionView();

        // The query listener is attached only when the search box is opened and removed again in
        // SearchViewListener.onClose, so typing filters the list only while search is expanded.
        if(mSearchView != null) {
            mSearchView.setOnCloseListener(mSearchViewListener);
            mSearchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( mSearchView != null) {
                        mSearchView.setOnQueryTextListener(mAdapter);
                    }
                }
            });

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(menu != null) {
            MenuItem myActionMenuItem = menu.findItem(R.id.search);
            if (myActionMenuItem != null) {
                // Search is offered only once a non-empty result is stored as the unfiltered list;
                // refresh and the fetch callback call invalidateOptionsMenu so this is checked
                // again.
                myActionMenuItem.setVisible(mAdapter.hasData());
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after the user returns from another
        // screen.
        refresh();
    }

    /**
     * Shows the spinner, forgets any selection and requests the pending approvals for this
     * document. The new PendingRequestsCallback clears the adapter's unfiltered list in its
     * constructor, so the response becomes the new baseline.
     */
    private void refresh() {
        setProgressVisible(true);
        invalidateOptionsMenu();
        selectedPendingApproval = null;
        ServiceManager
                .getInstance(mIdentity)
                .getPendingApprovals(this, mDocId, new PendingRequestsCallback(mIdentity));
    }

    /**
     * Asks for confirmation before denying. Yes sends denyAccess with the request's accessId and
     * shows the spinner; no or the back key drop the selection without contacting the server.
     */
    private void showDenyDialog(final PendingApprovalsResponse.PendingApproval approval) {
        InterfaceUtils.showDialog(this,
                R.string.dialog_pending_requests_deny_access_title,
                        R.string.dialog_pending_requests_deny_acess_message,
                        android.R.string.yes, android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServiceManager
                                .getInstance(mIdentity)
                                .denyAccess(PendingRequestsActivity.this, approval.accessId, new PendingApprovalDenyCallback());

                        setProgressVisible(true);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedPendingApproval = null;
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            selectedPendingApproval = null;
                        }
                        // Returning false leaves the back key to the dialog's default handling, so
                        // the dialog still closes.
                        return false;
                    }
                });
    }

    /**
     * Deletes the stored notifications raised for the request just handled and cancels their
     * system notifications. A notification matches when its doc id equals this document's id and
     * its requestor equals the request's resourceName ignoring case; for example, resourceName
     * "Ann" matches requestor "ann". The "" + concatenations turn a null mDocId, resourceName or
     * requestor into the text null, so equals and equalsIgnoreCase get non-null arguments. Does
     * nothing when no request is selected, and clears the selection afterwards.
     */
    private void removeProcessedPendingApprovalFromNotifications() {
        if(selectedPendingApproval != null) {
            NotificationsManager instance = NotificationsManager.getInstance();
            List<NotificationModel> allNotifications = instance.getAll();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (allNotifications != null) {
                for (NotificationModel model : allNotifications) {
                    if (model.getDocId().equals("" + mDocId)) {
                        if (("" + selectedPendingApproval.resourceName).equalsIgnoreCase("" + model.getRequestor())) {
                            instance.remove(model);
                            if (notificationManager != null) {
                                notificationManager.cancel(model.systemNotificationId);
                            }
                        }
                    }
                }
            }

            selectedPendingApproval = null;
        }
    }

    /**
     * Sends the chosen policy for the given grantables on this document to the server and shows
     * the spinner; GrantAccessListener handles the reply. It is public so it can be called from
     * outside this class, as is onCancelShare, which only hides the policy fragment.
     */
    public void setPolicyForGrantables(List<Grantable> mGrantables, boolean shouldGrant) {
        ServiceManager
                .getInstance(mIdentity)
                .grantAccess(this, mDocId, shouldGrant, mGrantables, new GrantAccessListener(mIdentity));
        setProgressVisible(true);
    }

    public void onCancelShare() {
        setFragmentVisible(false);
    }

    /**
     * Detaches the query listener when search closes. Returning false keeps the search view's
     * default close behaviour.
     */
    private class SearchViewListener implements SearchView.OnCloseListener {

        @Override
        public boolean onClose() {
           if( mSearchView != null) {
                mSearchView.setOnQueryTextListener(null);
            }

            return false;
        }
    }

    /**
     * Keeps two lists. originalPendingApprovals is the unfiltered server result, and
     * mPendingApprovals is what the rows currently show, either the same list or a filtered copy.
     * Search text is handled by running the filter on each change or submit.
     */
    private class PendingRequestsAdapter extends BaseAdapter implements SearchView.OnQueryTextListener, Filterable{
        private List<PendingApprovalsResponse.PendingApproval> mPendingApprovals = new ArrayList<>();
        private List<PendingApprovalsResponse.PendingApproval> originalPendingApprovals;

        /**
         * Shared by every row's allow and deny views. Each bind stores the row's approval as the
         * view tag, so a recycled row acts on the item it currently shows. Allow fetches the
         * policy set before the access fragment opens; any other view id is treated as deny.
         */
        private View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingApprovalsResponse.PendingApproval approval = (PendingApprovalsResponse.PendingApproval) v.getTag();
                if (v.getId() == R.id.pending_requests_item_allow) {
                    selectedPendingApproval = approval;
                    setProgressVisible(true);
                    ServiceManager
                            .getInstance(mIdentity)
                            .getPolicySet(PendingRequestsActivity.this, new GetPolicySetListener(approval));
                } else {
                    selectedPendingApproval = approval;
                    showDenyDialog(approval);
                }
            }
        };

        public PendingRequestsAdapter() {
        }

        /**
         * Shows the given list. Only the first list after reset becomes the unfiltered baseline,
         * so later filtered results replace what is shown but never the baseline.
         */
        public void notifyDataSetChanged(List<PendingApprovalsResponse.PendingApproval> pendingApprovals) {
            if (originalPendingApprovals == null) {
                originalPendingApprovals = pendingApprovals;
            }

            mPendingApprovals = pendingApprovals;
            notifyDataSetChanged();
        }

        public void reset() {
            originalPendingApprovals = null;
        }

        /**
         * Removes an approval from the baseline and shows the whole baseline again, so an active
         * filter no longer narrows the display. Nothing happens before the first result has
         * arrived.
         */
        public void remove(PendingApprovalsResponse.PendingApproval pendingApproval) {
            if(originalPendingApprovals!=null){
                originalPendingApprovals.remove(pendingApproval);
                notifyDataSetChanged(originalPendingApprovals);
            }

        }

        public boolean hasData() {
            return originalPendingApprovals != null && originalPendingApprovals.size() > 0;
        }

        @Override
        public int getCount() {
            return mPendingApprovals != null ? mPendingApprovals.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Indexes the shown list, which may be a filtered subset of the baseline.
            return mPendingApprovals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and caches its views in a holder only when there is no recycled view
            // to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(PendingRequestsActivity.this).inflate(R.layout.pending_requests_item, null);

                PendingRequestItemViewHolder holder = new PendingRequestItemViewHolder();
                holder.requestor = (TextView) convertView.findViewById(R.id.pending_requests_item_requestor);
                holder.requestedTime = (TextView) convertView.findViewById(R.id.pending_requests_item_requested_time);
                holder.allow = convertView.findViewById(R.id.pending_requests_item_allow);
                holder.deny = convertView.findViewById(R.id.pending_requests_item_deny);
                holder.allow.setOnClickListener(onClick);
                holder.deny.setOnClickListener(onClick);

                convertView.setTag(holder);
            }

            PendingRequestItemViewHolder holder = (PendingRequestItemViewHolder) convertView.getTag();
            PendingApprovalsResponse.PendingApproval item = (PendingApprovalsResponse.PendingApproval) getItem(position);
            holder.requestor.setText(item.resourceName);
            holder.requestedTime.setText(item.getRequestedTime());
            // Tags are set on every bind, not only on inflation, because recycled rows change
            // items.
            holder.allow.setTag(item);
            holder.deny.setTag(item);

            return convertView;
        }

        private Filter mFilter;

        @Override
        public Filter getFilter() {
            // The filter is built once and reused for every query.
            if (mFilter != null) {
                return mFilter;
            }
            return mFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final List<PendingApprovalsResponse.PendingApproval> filteredArrayList = new ArrayList<>();
                    String filterString = constraint.toString().toLowerCase();

                    if(originalPendingApprovals != null) {
                        for (PendingApprovalsResponse.PendingApproval approval : originalPendingApprovals) {
                            if (approval.resourceName.toLowerCase().contains(filterString)) {
                                filteredArrayList.add(approval);
                            }
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredArrayList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Passes the filtered list to notifyDataSetChanged(List). Once a baseline
                    // exists, only the shown rows change.
                    notifyDataSetChanged((List<PendingApprovalsResponse.PendingApproval>) results.values);
                }
            };
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            getFilter().filter(query);
            // Returning false lets the search view carry out its default action.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            getFilter().filter(newText);
            return false;
        }
    }

    private static class PendingRequestItemViewHolder {
        TextView requestor;
        TextView requestedTime;
        View allow;
        View deny;
    }

    private class PendingRequestsCallback extends IServiceManager.ICallback<PendingApprovalsResponse> {
        public PendingRequestsCallback(Identity identity) {
            super(identity);
            // The baseline is cleared here, when refresh creates the callback, so the next
            // response becomes the new unfiltered list.
            mAdapter.reset();
        }

        @Override
        public void onCompleted(PendingApprovalsResponse response) {
            // An empty or missing list leaves nothing to act on, so the screen closes after a
            // toast. This is also how the screen ends once the last request is handled.
            if (response.getPendingApprovals() != null && response.getPendingApprovals().size() > 0) {
                mAdapter.notifyDataSetChanged(response.getPendingApprovals());
                invalidateOptionsMenu();
                setProgressVisible(false);
            } else {
                Toast.makeText(getBaseContext(), R.string.pending_requests_empty, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            Toast.makeText(PendingRequestsActivity.this, R.string.pending_requests_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private class PendingApprovalDenyCallback extends IServiceManager.ICallback<DenyAccessResponse> {

        public PendingApprovalDenyCallback() {
            super(mIdentity);
        }

        @Override
        public void onCompleted(DenyAccessResponse response) {

            // The row must be removed before the notification cleanup, because that cleanup sets
            // selectedPendingApproval to null; refresh then fetches the list again from the
            // server.
            if(selectedPendingApproval!=null && mAdapter!=null){
                mAdapter.remove(selectedPendingApproval);
            }

            removeProcessedPendingApprovalFromNotifications();
            refresh();
        }

        @Override
        public void onFailed(VolleyError error) {
            // The list is shown again unchanged and the selection dropped, with no message.
            selectedPendingApproval = null;
            setProgressVisible(false);
        }
    }

    /**
     * Loads the available policies after allow is tapped, then opens the access fragment for the
     * tapped request.
     */
    private class GetPolicySetListener extends IServiceManager.ICallback<PolicySetResponse> {
        private PendingApprovalsResponse.PendingApproval pendingApproval;

        public GetPolicySetListener(PendingApprovalsResponse.PendingApproval approval) {
            super(mIdentity);
            pendingApproval = approval;
        }

        @Override
        public void onCompleted(PolicySetResponse response) {
            showConfigurePolicyDialog(response.policies);
        }

        @Override
        public void onFailed(VolleyError error) {
            Toast.makeText(PendingRequestsActivity.this, R.string.pending_requests_policies_error, Toast.LENGTH_SHORT).show();
            setProgressVisible(false);
        }

        /**
         * Wraps the requester name in a single UserModel grantable and initialises the embedded
         * ManageAccessFragment with it and the fetched policies before showing the fragment.
         */
        private void showConfigurePolicyDialog(List<PolicyModel> mPolicies) {
            UserModel model = new UserModel(pendingApproval.resourceName, null);
            List<Grantable> grantables = new ArrayList<>();
            grantables.add(model);

            ((ManageAccessFragment) getFragmentManager()
                    .findFragmentById(R.id.pending_requests_share_fragment))
                    .initView(grantables, mPolicies, true, true, false);

            setFragmentVisible(true);
        }
    }


    private class GrantAccessListener extends IServiceManager.ICallback<UpdateAccessResponse> {
        public GrantAccessListener(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(UpdateAccessResponse response) {
            // Uses the same order as the deny path: drop the row while the selection is still set,
            // then clear notifications, then fetch the list again.
            if(selectedPendingApproval!=null && mAdapter!=null){
                mAdapter.remove(selectedPendingApproval);
            }

            removeProcessedPendingApprovalFromNotifications();

            try { Thread.sleep(500); } catch (InterruptedException e) {}
            refresh();
        }

        @Override
        public void onFailed(VolleyError error) {
            Toast.makeText(PendingRequestsActivity.this, R.string.pending_requests_set_policies_error, Toast.LENGTH_SHORT).show();
            // After a failed grant the list is shown again and the selection dropped, so a later
            // tap starts afresh.
            selectedPendingApproval = null;
            setProgressVisible(false);
        }
    }

    /**
     * Switches between the spinner and the list. The policy fragment and the empty view are hidden
     * in both cases.
     */
    private void setProgressVisible(boolean visible) {
        fragmentContainer.setVisibility(View.GONE);
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        findViewById(R.id.pending_request_empty_view).setVisibility(View.GONE);
    }

    /**
     * Shows or hides the policy fragment while keeping the list visible and the spinner hidden.
     */
    private void setFragmentVisible(boolean visible) {
        fragmentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        progress.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
