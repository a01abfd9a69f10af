/*
 * Shows a drawer list of signed-in identities followed by settings, version, about, feedback and
 * privacy rows, and handles per-identity options such as making an identity the default, renewing
 * a session and logging out. AccountsAdapter builds a flat list of MenuItem rows from
 * IdentityManager when it is constructed, so refresh(true) rebuilds the whole menu while
 * refresh(false) only redraws it. Tapping an identity row opens a dialog built by
 * OptionActionRunnable. Its logout choice goes through logout(), which counts outstanding requests
 * in logoutCount; LogoutCallback rebuilds the list when that count returns to zero. Identity
 * changes reported through IIdentityListener also trigger a rebuild.
 */
package com.selsafen.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.LogoutResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.interfaces.IIdentityListener;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.managers.EventsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.ui.activities.ActivityHelper;
import com.selsafen.android.ui.activities.FeaturesTutorialActivity;
import com.selsafen.android.ui.activities.FeedbackActivity;
import com.selsafen.android.ui.activities.LoginActivity;
import com.selsafen.android.ui.activities.MainActivity;
import com.selsafen.android.ui.activities.VeraActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows and the fragment layout are inflated with a null parent, which is what the suppressed lint
 * check flags.
 */
@SuppressLint("InflateParams")
public class ManageAccountsFragment extends ListFragment implements IIdentityListener {
    /**
     * refresh(true) replaces this with a freshly built adapter; refresh(false) only notifies the
     * current one.
     */
    private AccountsAdapter mAccountsAdapter;
    /**
     * Set by the host and may stay null, in which case the Sort By row does nothing when tapped.
     */
    private SortActionClickListener mSortClickListener;
    /**
     * Same contract as the sort listener, but for the Change Mailbox row, which exists only when
     * the host MainActivity reports its mail tab as selected.
     */
    private OnChangeMailboxOptionsListener mChangeMailboxOptionsListener;

    public void setSortClickListener(SortActionClickListener sortClickListener) {
        mSortClickListener = sortClickListener;
    }

    public void setChangeMailboxOptionsListener(OnChangeMailboxOptionsListener changeMailboxOptionsListener) {
        mChangeMailboxOptionsListener = changeMailboxOptionsListener;
    }

    private enum MenuIdentityItemAction {
        LOGOUT,
        RENEW,
    }

    /**
     * Base row type; getView writes mTitle into the row's title TextView for every kind of row.
     */
    private abstract class MenuItem {
        public String mTitle;

    }

    /**
     * Section label row; onListItemClick ignores it and getView clears its click listener.
     */
    private class MenuHeader extends MenuItem {
        public MenuHeader(String title) {
            mTitle = title;
        }
    }

    /**
     * Clickable settings row; the Version row passes an empty Runnable, so tapping it does
     * nothing.
     */
    private class MenuAction extends MenuItem {
        public Runnable mAction;

        public MenuAction(String title, Runnable action) {
            mTitle = title;
            mAction = action;
        }

        public void run() {
            if (mAction != null)
                mAction.run();
        }
    }

    /**
     * Swaps the default (master) identity: it clears and saves the old master first, then marks
     * and saves this one, then rebuilds the list so the default mark moves.
     */
    private class ChangeDefaulClickInterface implements DialogInterface.OnClickListener {

        private final Identity identity;

        public ChangeDefaulClickInterface(Identity identity_) {
            identity = identity_;
        }

        public Identity getIdentity() {
            return identity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Identity master = IdentityManager.getInstance().getMasterIdentity();
            master.setMaster(false);
            master.save();

            identity.setMaster(true);
            identity.save();

            dialog.dismiss();

            refresh(true);
        }
    }

    /**
     * Builds and shows the per-identity options dialog from plain TextViews in a vertical
     * LinearLayout, with entries separated by the one-pixel gray strips from getEmptyView.
     */
    private class OptionActionRunnable implements Runnable {
        private final Identity identity;
        private final Activity activity;

        public OptionActionRunnable(Activity activity_, Identity identity_) {
            identity = identity_;
            activity = activity_;
        }

        public Identity getIdentity() {
            return identity;
        }

        @Override
        public void run() {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();

            LinearLayout wrapper = new LinearLayout(getActivity());
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setGravity(Gravity.CENTER_HORIZONTAL);

            // The default identity cannot be made default again, so it gets a gray label with no
            // click listener instead of an action.
            if (identity.isMaster()) {
                wrapper.addView(getTextView(getString(R.string.dialog_logout_default), true));
            } else {
                // Also check that the tenant allows protection
                IdentitySettings master_settings = IdentityManager.getInstance().getMasterIdentity().getSettings();
                // A missing master settings object counts as not allowing a primary change.
                boolean flag = master_settings != null && master_settings.enablePrimaryTenantChange;

                // The make-default entry is clickable only when the master permits changing the
                // primary tenant and this identity can protect; otherwise the same text is shown
                // gray with no listener.
                if (flag && identity.getSettings().isCanProtect()) {
                    TextView makePimaryTextView = getTextView(getString(R.string.dialog_logout_make_default), false);
                    makePimaryTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The old master is cleared and saved before the new one is set, so
                            // this handler never saves both identities as master.
                            Identity master = IdentityManager.getInstance().getMasterIdentity();
                            master.setMaster(false);
                            master.save();

                            identity.setMaster(true);
                            identity.save();

                            dialog.dismiss();

                            // A timed-out identity that has just become the default goes straight
                            // to re-login instead of a list refresh.
                            if (identity.getSettings().isSessionTimedOut()) {
                                Intent intent = LoginActivity.createSessionReloginIntent(getContext(), identity, null);
                                startActivity(intent);
                            } else {
                                refresh(true);
                            }
                        }
                    });
                    wrapper.addView(makePimaryTextView);
                } else {
                    wrapper.addView(getTextView(getString(R.string.dialog_logout_make_default), true));
                }
            }
            wrapper.addView(getEmptyView());

            // The renew entry appears only while this identity's session is timed out.
            if (identity.getSettings().isSessionTimedOut()) {
                TextView renewSessionTextView = getTextView(getString(R.string.dialog_renew_btn), false);
                renewSessionTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = LoginActivity.createSessionReloginIntent(getContext(), identity, null);
                        startActivity(intent);
                    }
                });
                wrapper.addView(renewSessionTextView);
                wrapper.addView(getEmptyView());
            }

            TextView logoutView = getTextView(getString(R.string.dialog_logout_title), false);
            logoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Progress replaces the list until LogoutCallback counts down and calls
                    // refresh, which hides the progress again.
                    setProgressVisible(true);
                    logout(identity);
                }
            });
            wrapper.addView(logoutView);

            wrapper.addView(getEmptyView());

            TextView cancelTextView = getTextView(getString(android.R.string.cancel), false);
            cancelTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel changes nothing, so the existing rows are only redrawn rather than
                    // rebuilt.
                    refresh(false);
                }
            });
            wrapper.addView(cancelTextView);

            dialog.setView(wrapper);
            dialog.show();
        }
    }

    /**
     * Dialog-button form of the logout entry: it dismisses the dialog, shows progress and starts
     * the same logout chain.
     */
    private class LogoutClickInterface implements DialogInterface.OnClickListener {
        private Identity identity;

        public LogoutClickInterface(Identity identity_) {
            identity = identity_;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            setProgressVisible(true);
            logout(identity);
        }
    }

    /**
     * Row for one identity that is not logged out, titled with its user id; it also serves as the
     * click listener of the row's logout view.
     */
    private class MenuIdentityItem extends MenuItem implements View.OnClickListener {
        private MenuIdentityItemAction action;
        private final Identity identity;

        MenuIdentityItem(Identity identity_) {
            identity = identity_;
            mTitle = identity.getSettings().getUserId();
            action = MenuIdentityItemAction.LOGOUT;
        }

        public Identity getIdentity() {
            return identity;
        }

        private void action() {
            OptionActionRunnable optionActionRunnable = new OptionActionRunnable(getActivity(), identity);
            optionActionRunnable.run();
        }

        @Override
        public void onClick(View v) {
            // action() returns as soon as the dialog is shown, so the view is re-enabled at that
            // point, not when the user picks an option.
            v.setEnabled(false);
            action();
            v.setEnabled(true);
        }
    }

    /**
     * Success and failure both run the same device-side cleanup, so a failed server call still
     * leads to the local logout.
     */
    private class LogoutCallback extends IServiceManager.ICallback<LogoutResponse> {
        public LogoutCallback(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(LogoutResponse result) {
            finishLogout();
        }

        @Override
        public void onFailed(VolleyError error) {
            finishLogout();
        }

        private void finishLogout() {
            EventsManager.getInstance(getIdentity()).addEvent(EventModel.logout(DeviceUtils.isNetworkAvailable()));

            // performLogout returns an intent; it is started only when the logged-out identity was
            // the master, and only after the current activity is finished.
            Intent intent = ActivityHelper.performLogout(getActivity(), getIdentity());

            // Each request incremented logoutCount once in logout(). For example, a master with
            // two trusting tenants gives a count of 3, and only the third callback reaches 0 and
            // rebuilds the list.
            logoutCount--;

            if (getIdentity().isMaster()) {
                getActivity().finish();
                startActivity(intent);
            }

            if (logoutCount == 0) {
                refresh(true);
            }
        }
    }

    /**
     * Being static, the count of outstanding logout requests is shared by all instances of this
     * fragment.
     */
    private static int logoutCount = 0;

    /**
     * Logs out every trusting tenant depth-first before the identity itself, incrementing
     * logoutCount once per request sent. The host activity must be a VeraActivity, because
     * Class.cast throws ClassCastException otherwise.
     */
    private void logout(Identity identity) {
        List<Identity> trustingTenants = DeviceUtils.getAllTrustingTenants(identity);
        if (trustingTenants != null) {
            for (Identity trustingTenant : trustingTenants) {
                logout(trustingTenant);
            }
        }

        logoutCount++;

        ServiceManager.getInstance(identity).logout((INetworkCancellable) VeraActivity.class.cast(getActivity()),
                new LogoutCallback(identity));
    }

    /**
     * Builds its whole row list once in the constructor, so showing new identities or settings
     * needs a new adapter.
     */
    private class AccountsAdapter extends BaseAdapter {
        List<MenuItem> mMenuItems;

        private void createMenu() {
            IdentityManager.updateIdentitySettings();
            
            final Activity activity = getActivity();

            mMenuItems = new ArrayList<MenuItem>();
            mMenuItems.add(new MenuHeader("Identities"));
            List<Identity> identities = IdentityManager.getInstance().getIdentities();
            // Sorts ascending by registration date, oldest first; comparing the values instead of
            // subtracting them avoids narrowing a long difference to an int. Example: dates 200
            // and 100 end up ordered 100, 200.
            Collections.sort(identities, new Comparator<Identity>() {
                @Override
                public int compare(Identity lhs, Identity rhs) {
                    long lhsDate = lhs.getSettings().getRegistrationDate();
                    long rhsDate = rhs.getSettings().getRegistrationDate();
                    return (lhsDate > rhsDate ? 1 : (lhsDate == rhsDate ? 0 : -1));
                }
            });

            for (Identity identity : identities) {
                // Logged-out identities remain in IdentityManager but get no row.
                if (!identity.getSettings().isLoggedOut()) {
                    mMenuItems.add(new MenuIdentityItem(identity));
                }
            }
            mMenuItems.add(new MenuHeader("Settings"));
            Runnable sortAction = new Runnable() {
                @Override
                public void run() {
                    if (mSortClickListener != null) {
                        mSortClickListener.onSortClick();
                    }
                }
            };
            mMenuItems.add(new MenuAction("Sort By", sortAction));

            // Change Mailbox depends on which tab is selected when the menu is built; switching
            // tabs later takes effect only after refresh(true).
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).isMailTabSelected()) {
                    Runnable changeMailboxOption = new Runnable() {
                        @Override
                        public void run() {
                            if (mChangeMailboxOptionsListener != null) {
                                mChangeMailboxOptionsListener.onChangeMailboxOptionClick();
                            }
                        }
                    };
                    mMenuItems.add(new MenuAction("Change Mailbox", changeMailboxOption));
                }
            }

            // If the package lookup fails, version stays null and the whole Version section is
            // left out.
            String version = null;
            try {
                String name = activity.getPackageName();
                PackageInfo packInfo = activity.getPackageManager().getPackageInfo(name, 0);
                version = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Utils.logE(e);
            }

            if (version != null) {
                mMenuItems.add(new MenuHeader("Version"));

                // Empty action, so the version row is for display only.
                mMenuItems.add(new MenuAction(version, new Runnable() {
                    @Override
                    public void run() {

                    }
                }));
            }

            mMenuItems.add(new MenuHeader("About"));
            mMenuItems.add(new MenuAction("Features Tour", new Runnable() {
                @Override
                public void run() {
                    // Closes the drawer, which happens only when the host is MainActivity, before
                    // opening the tour.
                    toggleDrawer();

                    Intent intent = new Intent(activity, FeaturesTutorialActivity.class);
                    startActivity(intent);
                }
            }));

            final Identity masterIdentity = IdentityManager.getInstance().getMasterIdentity();
            // The Feedback rows appear only when a master identity exists and has a non-empty
            // support email.
            if (masterIdentity != null && !TextUtils.isEmpty(masterIdentity.getSettings().supportEmail)) {
                mMenuItems.add(new MenuHeader("Feedback"));
                mMenuItems.add(new MenuAction("Send Feedback", new Runnable() {
                    @Override
                    public void run() {
                        toggleDrawer();

                        Intent intent = new Intent(activity, FeedbackActivity.class);
                        startActivity(intent);
                    }
                }));
            }
            
            mMenuItems.add(new MenuHeader("Privacy Policy"));
            // The row title shows the address without a scheme; the action opens the full HTTPS
            // address in whatever app handles ACTION_VIEW.
            mMenuItems.add(new MenuAction("www.docsvendor.example/privacy-policy", new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.docsvendor.example/privacy-policy/"));
                    startActivity(i);
                }
            }));
        }

        AccountsAdapter() {
            createMenu();
        }

        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView only when its id matches the layout this row kind needs, and
         * otherwise inflates a new row. Identity-specific fields and the logout listener are
         * filled only on inflation, while the title is set on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FragmentActivity activity = getActivity();
            MenuItem item = mMenuItems.get(position);

            View view = convertView;
            if (item instanceof MenuHeader) {
                if (view == null || view.getId() != R.layout.row_accounts_menu_header) {
                    view = LayoutInflater.from(activity).inflate(R.layout.row_accounts_menu_header, null);
                    view.setOnClickListener(null);
                }
            } else if (item instanceof MenuAction) {
                if (view == null || view.getId() != R.layout.row_accounts_menu_entry) {
                    view = LayoutInflater.from(activity).inflate(R.layout.row_accounts_menu_entry, null);
                }
            } else if (item instanceof MenuIdentityItem) {
                if (view == null || view.getId() != R.layout.identity_menu_item) {
                    view = LayoutInflater.from(activity).inflate(R.layout.identity_menu_item, null);
                    TextView tenant = (TextView) view.findViewById(R.id.tenant);
                    MenuIdentityItem identityItem = (MenuIdentityItem) item;
                    
                    String tenantFqdn = identityItem.getIdentity().getFqdn();
                    Identity identity = identityItem.getIdentity();
                    if (identity.getSettings().isSessionTimedOut()) {
                        // A timed-out session is flagged by putting the renew title, then " - ",
                        // in front of the tenant fqdn.
                        tenantFqdn = getString(R.string.dialog_renew_title) + " - " + tenantFqdn;
                    }
                    tenant.setText(tenantFqdn);
                    
                    // The logout control is hidden unless the identity's settings allow client
                    // logout. It is made non-focusable so the list row itself can still receive
                    // item clicks.
                    boolean visibleLogOut = identityItem.getIdentity().getSettings().isEnableClientLogout();
                    view.findViewById(R.id.logout).setVisibility(visibleLogOut ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.logout).setFocusable(false);

                    boolean isMaster = identity.isMaster();
                    // INVISIBLE rather than GONE keeps the mark's space in the row whether or not
                    // it shows.
                    view.findViewById(R.id.default_identity_mark).setVisibility(isMaster ? View.VISIBLE : View.INVISIBLE);

                    // Tapping the logout control opens the options dialog through
                    // MenuIdentityItem.onClick.
                    view.findViewById(R.id.logout).setOnClickListener((MenuIdentityItem) item);
                }
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.mTitle);
            return view;
        }
    }

    /**
     * Builds the first adapter here, which needs getActivity(), and registers for the identity add
     * and delete callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccountsAdapter = new AccountsAdapter();
        setListAdapter(mAccountsAdapter);

        IdentityManager.getInstance().registerIdentityListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated layout must hold the ListFragment list and the view with id progress that
        // setProgressVisible toggles.
        return inflater.inflate(R.layout.fragment_manage_accounts, null, false);
    }

    /**
     * Header rows do nothing. Identity rows forward the tap to the row's logout view, so both
     * paths open the same options dialog.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        MenuItem item = (MenuItem) getListAdapter().getItem(position);
        if (item instanceof MenuAction) {
            ((MenuAction) item).run();
        } else if (item instanceof MenuIdentityItem) {
            v.findViewById(R.id.logout).performClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Returns early when the fragment is detached, because building rows needs the activity.
     * Otherwise it hides progress first, which also ends the logout wait state.
     */
    public void refresh(boolean recreate) {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        setProgressVisible(false);
        if (recreate) {
            mAccountsAdapter = new AccountsAdapter();
            setListAdapter(mAccountsAdapter);
        } else {
            if (mAccountsAdapter != null) {
                mAccountsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * New identities rebuild the list only while the fragment is visible, while deletions rebuild
     * it in every case.
     */
    @Override
    public void onNewIdentity() {
        if (isVisible()) {
            refresh(true);
        }
    }

    @Override
    public void onDeleteIdentity() {
        refresh(true);
    }

    /**
     * Full-width, one-pixel-high gray strip used as a divider between dialog entries.
     */
    private View getEmptyView() {
        View emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        emptyView.setBackgroundColor(Color.GRAY);
        return emptyView;
    }

    /**
     * Builds one dialog entry. active=true gives gray text, and callers use it for entries that
     * get no click listener. The minimum height is 50dp converted to pixels, for example 100 px at
     * density 2.0.
     */
    private TextView getTextView(String string, boolean active) {
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getActivity().getResources().getDisplayMetrics());
        textView.setMinHeight(minHeight);
        textView.setTextColor(active ? Color.GRAY : Color.BLACK);
        textView.setText(string);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        return textView;
    }

    /**
     * Delegates only when the host is MainActivity; with any other host it does nothing.
     */
    private void toggleDrawer() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).toggleDrawer();
        }
    }

    /**
     * Shows either the progress view or the list, never both. Does nothing while the fragment has
     * no view.
     */
    private void setProgressVisible(boolean visible) {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.progress).setVisibility(visible ? View.VISIBLE : View.GONE);
        getListView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Implemented by the host to react when the Sort By row is tapped.
     */
    public interface SortActionClickListener {
        void onSortClick();
    }

    public interface OnChangeMailboxOptionsListener {
        void onChangeMailboxOptionClick();
    }

}
