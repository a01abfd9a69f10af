/*
 * Runs the main signed-in screen. It has a tabbed action bar whose tabs swap list fragments into
 * one container, a right-hand drawer holding the account-management fragment, and sort and mailbox
 * dialogs that write the user's choice into default shared preferences. On creation it starts the
 * HTTP service and works out which tab to restore; proceed() then either sends the user to
 * registration and finishes, or builds the tabs once. A per-activity preference store records the
 * last seen SDK level and the identities still owed a device-details update after an OS change.
 * The tab listener and the search view listener share the same Tab fields, removing and re-adding
 * the same Tab objects.
 */
package com.selsafen.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArraySet;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.DeviceDetailsUpdateResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.SettingsActivity;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.fragments.FavoriteDocsFragment;
import com.selsafen.android.ui.fragments.ManageAccountsFragment;
import com.selsafen.android.ui.fragments.NotificationsFragment;
import com.selsafen.android.ui.fragments.SecureMailsListFragment;
import com.selsafen.android.ui.fragments.SecuredDocsFragment;
import com.selsafen.android.ui.widgets.CustomSearchView;
import com.selsafen.android.webserver.HttpService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives the sort and change-mailbox callbacks from ManageAccountsFragment;
 * createAccountsFragment registers this activity as both listeners.
 */
public class MainActivity extends VeraActivity<AuthenticatedActivityHelper> implements ManageAccountsFragment.SortActionClickListener, ManageAccountsFragment.OnChangeMailboxOptionsListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Each tag is set on its Tab, saved under SELECTED_TAB_KEY by onSaveInstanceState, and matched
     * against mSelectedTabTag in initActionBar.
     */
    public static final String DOCUMENTS_TAB_TAG = "DOCUMENTS_TAB";
    public static final String FAVORITES_TAB_TAG = "FAVORITES_TAB";
    public static final String MAILS_TAB_TAG = "MAILS_TAB";
    /**
     * The same key is read from the saved-state bundle and from the launching intent's extras.
     */
    public static final String SELECTED_TAB_KEY = "SELECTED_TAB";
    private static final String SEARCH_TAB_TAG = "SEARCH_TAB";
    public static final String NOTIFICATIONS_TAB_TAG = "NOTIFICATIONS_TAB";

    private ActionBar.Tab mDocumentsTab;
    private ActionBar.Tab mSearchTab;
    private ActionBar.Tab mNotificationsTab;
    /**
     * Only one of mFavoritesTab and mMailsTab is created, chosen by EmailUtils.isFeatureEnabled();
     * the other stays null.
     */
    private ActionBar.Tab mFavoritesTab;
    private ActionBar.Tab mMailsTab;
    /**
     * The tab tag to restore, taken from saved state or the intent; null means the Documents tab
     * is selected by default.
     */
    private String mSelectedTabTag;
    private SearchViewListener mSearchViewListener;
    /**
     * Set in onCreateOptionsMenu and null until the menu is inflated, which is why
     * SearchViewListener checks it before use.
     */
    private MenuItem mManageMenuItem;
    public static final int RESULT_CODE_SHARE = 1;
    /**
     * Guards initActionBar so the tabs are added at most once per activity instance.
     */
    private boolean mDidLoad = false;

    /**
     * Compares Tab references, so the result depends on the selected Tab being the exact mMailsTab
     * object.
     */
    public boolean isMailTabSelected() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.Tab selectedTab = actionBar.getSelectedTab();
        return mMailsTab == selectedTab;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass gets null rather than the bundle; the tab tag is read directly from
        // savedInstanceState just below.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // Started before proceed(), so the service is launched even when proceed() redirects to
        // registration and finishes this activity.
        Intent intent = new Intent(this, HttpService.class);
        startService(intent);

        if (savedInstanceState != null) {
            mSelectedTabTag = savedInstanceState.getString(SELECTED_TAB_KEY);
        }

        // An intent extra overrides the saved tag; for example, saved MAILS_TAB plus an extra of
        // NOTIFICATIONS_TAB restores Notifications.
        String selectedTabIntent = getIntent().getStringExtra(SELECTED_TAB_KEY);
        if (selectedTabIntent != null) {
            mSelectedTabTag = selectedTabIntent;
        }

        // proceed() may call finish(), but identity settings are still updated afterwards.
        proceed();

        IdentityManager.updateIdentitySettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending service requests for this activity, which is the same context that
        // takeCareOfOSUpgrade passes to updateDeviceDetails.
        ServiceManager.cancelPendingRequestsForAll(this);
    }

    /**
     * Builds a new accounts fragment on each call and puts it in the right drawer container under
     * its class name; onDrawerOpened later looks it up by container id.
     */
    private void createAccountsFragment() {
        ManageAccountsFragment fragment = new ManageAccountsFragment();
        fragment.setSortClickListener(this);
        fragment.setChangeMailboxOptionsListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rightcontainer, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tag is saved; onCreate reads it back to pick the tab to select.
        super.onSaveInstanceState(outState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBar.Tab selectedTab = actionBar.getSelectedTab();
            if (selectedTab != null) {
                String tag = (String) selectedTab.getTag();
                outState.putString(SELECTED_TAB_KEY, tag);
            }
        }
    }

    /**
     * Builds the tab set once: Documents, then Mails or Favorites, then Notifications. It selects
     * the restored tab, forces embedded tabs and, on phones, wires the search view listener.
     */
    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setCustomView(R.layout.actionbar_custom_tabs);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // All tabs share mTabListener, which tells them apart by reference; the tags exist only
        // for saving and restoring the selection.
        mDocumentsTab = actionBar.newTab().setIcon(R.drawable.tab_folder).setTabListener(mTabListener).setTag(DOCUMENTS_TAB_TAG);

        if (EmailUtils.isFeatureEnabled()) {
            mMailsTab = actionBar.newTab().setIcon(R.drawable.tab_mail).setTabListener(mTabListener).setTag(MAILS_TAB_TAG);
        } else {
            mFavoritesTab = actionBar.newTab().setIcon(R.drawable.tab_star).setTabListener(mTabListener).setTag(FAVORITES_TAB_TAG);
        }

        mNotificationsTab = actionBar.newTab().setIcon(R.drawable.tab_notifications).setTabListener(mTabListener).setTag(NOTIFICATIONS_TAB_TAG);

        mSearchTab = actionBar.newTab().setIcon(R.drawable.tab_search_enabled).setTabListener(mTabListener).setTag(SEARCH_TAB_TAG);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // A tab is added as selected only if its tag matches. Selecting a tab triggers
        // onTabSelected, which loads that tab's fragment. For example, with mail enabled,
        // MAILS_TAB selects only the Mails tab.
        if (mSelectedTabTag != null) {
            actionBar.addTab(mDocumentsTab, mSelectedTabTag.equals(DOCUMENTS_TAB_TAG));

            if (EmailUtils.isFeatureEnabled()) {
                actionBar.addTab(mMailsTab, mSelectedTabTag.equals(MAILS_TAB_TAG));
            } else {
                actionBar.addTab(mFavoritesTab, mSelectedTabTag.equals(FAVORITES_TAB_TAG));
            }

            actionBar.addTab(mNotificationsTab, mSelectedTabTag.equals(NOTIFICATIONS_TAB_TAG));
        } else {
            // With no restored tag, Documents is added selected and the others are added
            // unselected.
            actionBar.addTab(mDocumentsTab, true);
            if (EmailUtils.isFeatureEnabled()) {
                actionBar.addTab(mMailsTab, false);
            } else {
                actionBar.addTab(mFavoritesTab, false);
            }
            actionBar.addTab(mNotificationsTab, false);

        }

        // Runs after the tabs exist so the embedded layout applies to them.
        forceTabs();
        // The search focus and close handling is wired only when the isTablet resource is false.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            View customView = actionBar.getCustomView();
            if (customView != null) {
                // One listener instance is reused, so its recorded previousTab survives across
                // calls.
                if (mSearchViewListener == null) {
                    mSearchViewListener = new SearchViewListener();
                }
                CustomSearchView searchView = (CustomSearchView) customView.findViewById(R.id.search_view);
                searchView.addOnCloseListener(mSearchViewListener);
                searchView.addOnFocusChangeListener(mSearchViewListener);
            }
        }

        // Restore the search tab if it was the selected one
        if (mSelectedTabTag != null && mSelectedTabTag.equals(SEARCH_TAB_TAG)){
            mSearchTab.select();
        }

    }

    /**
     * Forces the action bar to use embedded tabs via reflection.
     */
    public void forceTabs() {
        try {
            ActionBar actionBar = getSupportActionBar();
            // Looks the method up on the runtime action bar class. Any failure, whether a missing
            // method, an access error or an invocation error, is swallowed by the catch, and the
            // tabs keep their default placement.
            Method m = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            m.setAccessible(true);
            m.invoke(actionBar, true);
        } catch (Exception e) {
            // Assume API is not present
        }
    }

    /**
     * Every tab reports here. Selecting a content tab puts its fragment into R.id.container,
     * reusing an existing instance when the fragment manager still holds one.
     */
    private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {
        // The last non-search tab that lost selection, used to bounce back when the search tab is
        // chosen.
        private ActionBar.Tab previousTab;

        @Override
        public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction) {

            Fragment fragment = null;
            // Closes the accounts drawer so it does not stay open over the newly selected content.
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            if (tab == mDocumentsTab) {
                // The lookup uses the class-name tag that the commit below assigns, so reselecting
                // a tab reuses the existing fragment instead of creating a new one.
                fragment = getSupportFragmentManager().findFragmentByTag(SecuredDocsFragment.class.getName());
                if (fragment == null) {
                    fragment = SecuredDocsFragment.newInstance();
                }
            } else if (tab == mFavoritesTab) {
                fragment = getSupportFragmentManager().findFragmentByTag(FavoriteDocsFragment.class.getName());
                if (fragment == null) {
                    fragment = FavoriteDocsFragment.newInstance(SecuredDocsFragment.QueryType.FAVORITES);
                }
            } else if (tab == mMailsTab) {
                fragment = getSupportFragmentManager().findFragmentByTag(SecureMailsListFragment.class.getName());
                if (fragment == null) {
                    fragment = SecureMailsListFragment.newInstance();
                }
            } else if (tab == mNotificationsTab) {
                fragment = getSupportFragmentManager().findFragmentByTag(NotificationsFragment.class.getName());
                if (fragment == null) {
                    fragment = NotificationsFragment.newInstance();
                }
            } else if (tab == mSearchTab) {

                // The search tab never keeps the selection: it reselects the previous tab and
                // starts an action mode whose callback adds no items.
                previousTab.select();
                startActionMode(mSearchActionMode);

            }

            // Re-enables the search view on every tab selection, including the bounce back from
            // the search tab.
            CustomSearchView cus_searchView = (CustomSearchView) getSupportActionBar().getCustomView().findViewById(R.id.search_view);
            if (cus_searchView != null){
                cus_searchView.setEnabled(true);
            }

            // The search branch leaves fragment null, so the container keeps its current content.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragment.getClass().getName()).commit();
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction) {
            // Skipping the search tab keeps previousTab pointing at a content tab for the
            // bounce-back in onTabSelected.
            if (tab != mSearchTab) {
                previousTab = tab;
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction) {

        }
    };


    /**
     * Starts the action mode (onCreateActionMode returns true) but adds no menu items, reports no
     * menu update, and handles no clicks.
     */
    private ActionMode.Callback mSearchActionMode = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
    };

    /**
     * Returns every identity whose settings are not registered, in IdentityManager order; the list
     * is empty when all are registered.
     */
    private static List<Identity> getUnregisteredIdentities() {
        List<Identity> ident_out = new ArrayList<>();
        List<Identity> idents = IdentityManager.getInstance().getIdentities();
        for (Identity ident : idents) {
            if (!ident.getSettings().isRegistered()) {
                ident_out.add(ident);
            }
        }
        return ident_out;
    }

    /**
     * Opens registration for a specific identity; isSocial is passed through to
     * RegistrationActivity unchanged.
     */
    private void launchRegistration(Identity ident, boolean isSocial) {

        Intent startIntent = RegistrationActivity.createRegistrationIntent(this, ident, isSocial, null, false);
        startActivity(startIntent);
    }

    /**
     * Same registration screen with no identity, used when there is no master identity at all.
     */
    private void launchUnregistered() {

        Intent startIntent = RegistrationActivity.createRegistrationIntent(this, null, false, null, false);
        startActivity(startIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.logV(TAG, "onResume()");
    }

    /**
     * Sets up the drawer fragment and the OS-upgrade updates first. It then routes by identity
     * state: unregistered, logged out, or ready. Only the ready case builds the tabs; the other
     * two cases finish this activity.
     */
    private void proceed() {
        createAccountsFragment();
        // Runs before the identity checks, so device-detail updates are attempted even when the
        // activity then redirects.
        takeCareOfOSUpgrade();
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        List<Identity> unregisteredIdentities;
        unregisteredIdentities = getUnregisteredIdentities();
        Identity master = IdentityManager.getInstance().getMasterIdentity();

        // Only the first unregistered identity is sent to registration; for example, with two
        // unregistered identities, the second is not handled in this pass.
        if (unregisteredIdentities.size() > 0) {
            Utils.logV(TAG, "Unregistered Identity detected");
            launchRegistration(unregisteredIdentities.get(0), false);
            finish();

        } else if (MainProcessManager.getInstance().isLoggedOut(master)) {
            // A null master identity means nothing is set up yet, so registration starts without
            // an identity.
            if (master == null) {
                Utils.logV(TAG, "Unregistered state detected");
                launchUnregistered();

            } else {
                Utils.logV(TAG, String.format("Logged out state detected for identity '%s'", master.toString()));
                launchRegistration(master, false);
            }
            finish();
        } else {
            // The tutorial opens on top, and the tabs are still built underneath so they are ready
            // when the user returns.
            if (!MainProcessManager.getInstance().didCompleteFeaturesTour()) {
                Intent intent = new Intent(this, FeaturesTutorialActivity.class);
                intent.putExtra(FeaturesTutorialActivity.EXTRA_BACK_TO_DOC, false);
                startActivity(intent);
            }
            if (!mDidLoad) {
                mDidLoad = true;
                initActionBar();
            }

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so the search listener can hide and show the manage item while the tabs are
        // removed.
        mManageMenuItem = menu.findItem(R.id.action_manage_identities);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search input and consumes the press; only otherwise does it
        // leave the activity.
        View customView = getSupportActionBar().getCustomView();
        if (customView != null) {
            CustomSearchView searchView = (CustomSearchView) customView.findViewById(R.id.search_view);
            if (searchView != null && searchView.isInputShowing()) {
                searchView.showInput(false);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The manage-identities item opens or closes the accounts drawer instead of starting a
        // screen.
        if (id == R.id.action_manage_identities) {
            toggleDrawer();
            return true;
        } else if (id == R.id.action_settings) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void toggleDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A new listener is set on each call, replacing the previous one.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Looked up by container id because createAccountsFragment places the accounts
                // fragment in rightcontainer.
                Fragment manageAccountsFragment = getSupportFragmentManager().findFragmentById(R.id.rightcontainer);
                if (manageAccountsFragment instanceof ManageAccountsFragment) {
                    ((ManageAccountsFragment) manageAccountsFragment).refresh(true);
                }

                // Hides the tabs and search view while the drawer covers the screen;
                // onDrawerClosed restores them.
                setTabsVisible(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setTabsVisible(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Toggles the drawer: if it is open it closes, otherwise it opens.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    private void setTabsVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // INVISIBLE rather than GONE keeps the custom view's space, so the action bar layout
            // does not shift.
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            View customView = actionBar.getCustomView();
            if (customView != null) {
                customView.setVisibility(visibility);
                CustomSearchView searchView = (CustomSearchView) customView.findViewById(R.id.search_view);
                if (searchView != null) {
                    // Collapses the search input on both hide and show, so it never reappears
                    // half-open.
                    searchView.showInput(false);
                }
            }
        }
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the tabs while the search field has focus and puts them back when the search closes,
     * keeping the tab that was selected before.
     */
    private class SearchViewListener implements View.OnFocusChangeListener, SearchView.OnCloseListener {

        private ActionBar.Tab previousTab;

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    // The selected tab is recorded before removeAllTabs so that onClose can
                    // reselect it.
                    previousTab = actionBar.getSelectedTab();
                    actionBar.removeAllTabs();
                }
                if (mManageMenuItem != null) {
                    mManageMenuItem.setVisible(false);
                }
            }
        }

        @Override
        public boolean onClose() {
            ActionBar actionBar = getSupportActionBar();
            // Rebuilds the tabs only when the focus handler has emptied the bar, so a close event
            // with tabs still present adds no duplicates.
            if (actionBar != null && actionBar.getTabCount() == 0) {
                // Only the tab equal to previousTab is added as selected; for example, previousTab
                // set to Notifications reselects Notifications and reloads its fragment.
                actionBar.addTab(mDocumentsTab, mDocumentsTab == previousTab);
                if (EmailUtils.isFeatureEnabled()) {
                    actionBar.addTab(mMailsTab, mMailsTab == previousTab);
                } else {
                    actionBar.addTab(mFavoritesTab, mFavoritesTab == previousTab);
                }
                actionBar.addTab(mNotificationsTab, mNotificationsTab == previousTab);
                if (mManageMenuItem != null) {
                    mManageMenuItem.setVisible(true);
                }
            }
            // Returning false leaves the search view's default close behaviour in place.
            return false;
        }
    }

    @Override
    public AuthenticatedActivityHelper createActivityHelper() {
        return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
    }

    /**
     * Keys in this activity's own preference file from getPreferences, separate from the default
     * shared preferences used by the dialogs.
     */
    private static String PARAM_OS_VERSION = "os_version";
    private static String PARAM_UPGRADABLE_IDENTITIES = "upgradable_identities";

    /**
     * Reports whether the SDK level differs from the stored one and records the current level on
     * each call. A first run reads -1, so it counts as an upgrade; stored 23 on a device now at 24
     * returns true and stores 24.
     */
    private boolean isOSUpgrade() {
        SharedPreferences prefs = getPreferences(Context.MODE_APPEND);
        int oldVersion = prefs.getInt(PARAM_OS_VERSION, -1);
        int newVersion = Build.VERSION.SDK_INT;
        prefs.edit().putInt(PARAM_OS_VERSION, newVersion).commit();
        return oldVersion != newVersion;

    }

    /**
     * Keeps a persisted set of identity ids that still need updateDeviceDetails after an OS
     * change. Each launch retries the ids left in the set, and a success removes its id from the
     * set.
     */
    private void takeCareOfOSUpgrade() {
        Set<String> newSet = new ArraySet<>();
        final SharedPreferences prefs = getPreferences(Context.MODE_APPEND);
        final Set<String> identities;
        // On an upgrade the set is rebuilt from the registered identities only and replaces
        // whatever was stored before.
        if (isOSUpgrade()) {
            List<Identity> idents = IdentityManager.getInstance().getIdentities();
            // Returns before any set is written; by this point isOSUpgrade has already stored the
            // new SDK level.
            if (idents == null) {
                return;
            }
            for (Identity ident : idents) {
                if (ident.getSettings().isRegistered()) {
                    newSet.add(ident.getId());
                }
            }
            identities = newSet;
            prefs.edit().putStringSet(PARAM_UPGRADABLE_IDENTITIES, identities).commit();
        } else {
            // Copied into a HashSet because the set returned by getStringSet must not be modified
            // in place.
            identities = new HashSet<>(prefs.getStringSet(PARAM_UPGRADABLE_IDENTITIES, new ArraySet<String>()));
        }
        // Iterate over a copy, since unknown identities are removed from the set
        for (String idName : new ArrayList<>(identities)) {
            // An id with no matching identity is dropped, and the reduced set is written back
            // right away.
            Identity ident = IdentityManager.getInstance().get(idName, true);
            if (ident == null) {
                identities.remove(idName);
                prefs.edit().putStringSet(PARAM_UPGRADABLE_IDENTITIES, identities).commit();
            } else {
                // Identities that are timed out or logged out are not sent an update and stay in
                // the set for a later launch.
                if (!(ident.getSettings().isSessionTimedOut() || ident.getSettings().isLoggedOut())) {
                    ServiceManager.getInstance(ident).updateDeviceDetails(this, new IServiceManager.ICallback<DeviceDetailsUpdateResponse>(ident) {
                        @Override
                        public void onCompleted(DeviceDetailsUpdateResponse result) {
                            // Re-reads the stored set instead of using the local one, because the
                            // callback may run after other callbacks have already removed their
                            // ids. Only this identity's own id is removed.
                            Set<String> identities = new HashSet<>(prefs.getStringSet(PARAM_UPGRADABLE_IDENTITIES, new ArraySet<String>()));
                            identities.remove(getIdentity().getId());
                            prefs.edit().putStringSet(PARAM_UPGRADABLE_IDENTITIES, identities).commit();
                        }

                        @Override
                        public void onFailed(VolleyError volleyError) {
                            // A failure is only printed, so the id stays in the set and is retried
                            // on the next creation.
                            volleyError.printStackTrace();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onSortClick() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.getSelectedTab() == mMailsTab) {
            // The dialog position maps to an enum constant in the switch below; for example,
            // position 2, "Accessed Date", maps to IMPORTED_DATE.
            CharSequence[] items = {"Sender", "Date", "Accessed Date"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sort by").setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SecureMailManager.SORT sort = null;
                    switch (which) {
                        case 0:
                            sort = SecureMailManager.SORT.SENDER;
                            break;
                        case 1:
                            sort = SecureMailManager.SORT.DATE;
                            break;
                        case 2:
                            sort = SecureMailManager.SORT.IMPORTED_DATE;
                            break;
                    }
                    if (sort != null) {
                        Context context = SelsafenApplication.getContext();
                        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // Stored as the enum name; apply() writes in the background.
                        mEditor.putString(context.getString(R.string.preference_mail_sort_key), sort.name());
                        mEditor.apply();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Positions 0 to 3 map in order to ALPHA_ASC, ALPHA_DESC, VIEW_ASC and VIEW_DESC; for
            // example, "Last Viewed Descending" at position 3 stores VIEW_DESC.
            CharSequence[] items = {"Name Ascending", "Name Descending", "Last Viewed Ascending", "Last Viewed Descending"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sort by").setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DocumentsManager.SORT documentSort = null;
                    switch (which) {
                        case 0:
                            documentSort = DocumentsManager.SORT.ALPHA_ASC;
                            break;
                        case 1:
                            documentSort = DocumentsManager.SORT.ALPHA_DESC;
                            break;
                        case 2:
                            documentSort = DocumentsManager.SORT.VIEW_ASC;
                            break;
                        case 3:
                            documentSort = DocumentsManager.SORT.VIEW_DESC;
                            break;
                    }
                    // A position outside 0 to 3 leaves sort null, so nothing is written.
                    if (documentSort != null) {
                        Context context = SelsafenApplication.getContext();
                        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        mEditor.putString(context.getString(R.string.preference_file_sort_key), documentSort.name());
                        mEditor.apply();
                    }
                }
            });
            //Create alert dialog object via builder
            AlertDialog dialog = builder.create();

            //Show the dialog
            dialog.show();
        }
    }

    @Override
    public void onChangeMailboxOptionClick() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.getSelectedTab() == mMailsTab) {
            String[] items = getResources().getStringArray(R.array.mailbox_options);
            // The stored name, defaulting to ALL, must be a constant name of
            // MailListDisplayOption, or valueOf throws. Its ordinal becomes the preselected row.
            int selected = SecureMailManager.MailListDisplayOption.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.preference_mailbox_option_key), SecureMailManager.MailListDisplayOption.ALL.name())).ordinal();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Change Mailbox").setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The position is used directly as an enum index, so the entries in
                    // R.array.mailbox_options must be in the same order as the
                    // MailListDisplayOption constants.
                    SecureMailManager.MailListDisplayOption mailbox_option = SecureMailManager.MailListDisplayOption.values()[which];
                    if (mailbox_option != null) {
                        Context context = SelsafenApplication.getContext();
                        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        mEditor.putString(context.getString(R.string.preference_mailbox_option_key), mailbox_option.name());
                        mEditor.apply();
                    }

                    // Dismissed explicitly because tapping a single-choice item does not close the
                    // dialog by itself.
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();

            //Show the dialog
            dialog.show();
        }
    }
}
