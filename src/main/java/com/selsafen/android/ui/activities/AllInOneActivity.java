/*
 * Hosts the main tabbed screen: a right-hand drawer holding the account manager, and a content
 * container whose fragment is swapped by a radio-group tab bar shown in the action bar. onResume
 * acts as a gate. It sends the user to registration and finishes when any identity is unregistered
 * or the master identity is logged out, and only otherwise builds the tab bar, once per instance.
 * The current tab is tracked in mSelectedTabTag, which is saved with the instance state and can be
 * overridden by an intent extra. The checked tab also decides which sort options the drawer's sort
 * action offers, and the chosen sort is only written to default shared preferences.
 */
package com.selsafen.android.ui.activities;

import android.annotation.TargetApi;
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SearchView;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.SecureMailManager;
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

import java.util.ArrayList;
import java.util.List;

public class AllInOneActivity extends VeraActivity<AuthenticatedActivityHelper> implements ManageAccountsFragment.SortActionClickListener {

    /**
     * These are the values of mSelectedTabTag and of the SELECTED_TAB_KEY extra; initActionBar
     * maps each one to a radio button, and the tab listener writes them back.
     */
    public static final String DOCUMENTS_TAB_TAG = "DOCUMENTS_TAB";
    public static final String MAILS_TAB_TAG = "MAILS_TAB";
    public static final String FAVORITES_TAB_TAG = "FAVORITES_TAB";
    public static final String NOTIFICATIONS_TAB_TAG = "NOTIFICATIONS_TAB";
    /**
     * The same key is used for the saved instance bundle and for the launching intent's extra;
     * when both are present the intent value wins.
     */
    public static final String SELECTED_TAB_KEY = "SELECTED_TAB";
    public static final int RESULT_CODE_SHARE = 1;
    private static final String TAG = AllInOneActivity.class.getSimpleName();
    private SearchViewListener mSearchViewListener;
    /**
     * Guards initActionBar so it runs only on the first resume that passes the registration and
     * login checks, not on every return to the activity.
     */
    private boolean mDidLoad = false;
    /**
     * Set when the options menu is inflated and null until then, which is why the search listeners
     * check it before toggling it.
     */
    private MenuItem mManageMenuItem;
    /**
     * Tag of the current tab, written by the tab listener and read by initActionBar. It is
     * persisted in onSaveInstanceState so a recreated activity reopens the same tab.
     */
    private String mSelectedTabTag;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SELECTED_TAB_KEY, mSelectedTabTag);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not handed to the superclass; only the tab tag is taken from it
        // below.
        super.onCreate(null);

        setContentView(R.layout.activity_all_in_one);
        // Runs on each create; calling startService on a service that is already running only
        // delivers another start request to it.
        startService(new Intent(this, HttpService.class));

        // Zero elevation removes the action bar shadow above the tab content.
        getSupportActionBar().setElevation(0);

        if (savedInstanceState != null) {
            mSelectedTabTag = savedInstanceState.getString(SELECTED_TAB_KEY);
        }

        // Read after the saved state so that a tab named in the launching intent takes priority
        // over the restored one.
        String selectedTabTag = getIntent().getStringExtra(SELECTED_TAB_KEY);
        if (selectedTabTag != null) {
            mSelectedTabTag = selectedTabTag;
        }

        // The drawer fragment is built on every create with this activity as its sort listener, so
        // the drawer's sort action reaches onSortClick.
        createAccountsFragment();
    }

    private void createAccountsFragment() {
        ManageAccountsFragment fragment = new ManageAccountsFragment();
        fragment.setSortClickListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Replacing by container swaps out any earlier drawer fragment instead of stacking a
        // second one, and the class-name tag identifies it.
        fragmentTransaction.replace(R.id.rightcontainer, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * This is called once per activity instance from onResume, after the registration and login
     * checks pass. A null, MAILS_TAB_TAG or unrecognised tag selects the secure mail tab, or the
     * secure docs tab when the mail feature is off.
     */
    private void initActionBar() {
        ActionBar ab = getSupportActionBar();

        ab.setCustomView(R.layout.actionbar_all_in_one_custom_tabs);
        ab.setDisplayShowCustomEnabled(true);

        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);

        View secureMailTab = tabs.findViewById(R.id.tab_secure_mail);
        // When the feature is off, the mail tab is hidden rather than removed, so its id still
        // exists in the radio group.
        int showSecureMailTab = EmailUtils.isFeatureEnabled()?View.VISIBLE:View.GONE;
        secureMailTab.setVisibility(showSecureMailTab);

        tabs.setOnCheckedChangeListener(OnTabSelected);
        // This is the default when no tag matches. For example, a restored FAVORITES_TAB_TAG
        // overrides it to tab_favorites, while MAILS_TAB_TAG matches no case and keeps the
        // default.
        int btnId = showSecureMailTab == View.VISIBLE ? R.id.tab_secure_mail : R.id.tab_secure_docs;

        if (mSelectedTabTag != null) {
            switch (mSelectedTabTag) {
                case DOCUMENTS_TAB_TAG:
                    btnId = R.id.tab_secure_docs;
                    break;
                case NOTIFICATIONS_TAB_TAG:
                    btnId = R.id.tab_notifications;
                    break;
                case FAVORITES_TAB_TAG:
                    btnId = R.id.tab_favorites;
                    break;
            }
        }

        tabs.check(btnId);

        //  dont wait for the check changed event, update the ui right away
        OnTabSelected.onCheckedChanged(tabs, btnId);

        // Search listeners are attached only on phone layouts, so on tablets search focus never
        // hides the manage item.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            View customView = ab.getCustomView();
            if (customView != null) {
                // Created once and reused, so later calls add the same listener instance to the
                // search view.
                if (mSearchViewListener == null) {
                    mSearchViewListener = new SearchViewListener();
                }
                CustomSearchView searchView =
                        (CustomSearchView) customView.findViewById(R.id.search_view);

                searchView.addOnCloseListener(mSearchViewListener);
                searchView.addOnFocusChangeListener(mSearchViewListener);
            }
        }
    }

    /**
     * Returns an empty list when every identity is registered. Order follows IdentityManager's
     * list, so onResume picks the first entry.
     */
    private static List<Identity> getUnregisteredIdentities() {
        List<Identity> res = new ArrayList<Identity>();
        for (Identity i : IdentityManager.getInstance().getIdentities()) {
            if (!i.getSettings().isRegistered()) {
                res.add(i);
            }
        }
        return res;
    }

    private void launchRegistration(Identity identity, boolean isPair) {
        startActivity(RegistrationActivity.createRegistrationIntent(this, identity, isPair, null, false));
    }

    private void launchUnregistered() {
        startActivity(RegistrationActivity.createRegistrationIntent(this, null, false, null, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.logV(TAG, "onResume()");

        // Closes the accounts drawer on each resume so the screen comes back showing the tab
        // content.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        }

        // The checks repeat on every resume, so a logout or a new unregistered identity is caught
        // on return. Each leaving branch calls finish, so this screen does not stay underneath the
        // registration screen.
        List<Identity> unregisteredIdentities = getUnregisteredIdentities();
        Identity masterIdentity = IdentityManager.getInstance().getMasterIdentity();
        if (unregisteredIdentities.size() > 0) {
            Utils.logV(TAG, "Unregistered Identity detected");
            launchRegistration(unregisteredIdentities.get(0), false);
            finish();
        } else if (MainProcessManager.getInstance().isLoggedOut(masterIdentity)) {
            // A logged-out state with no master identity is treated as never registered, so
            // registration opens with no identity.
            if (masterIdentity == null) {
                Utils.logV(TAG, "Unregistered state detected");
                launchUnregistered();
            } else {
                Utils.logV(TAG, String.format("Logged out state detected for identity '%s'", masterIdentity.toString()));
                launchRegistration(masterIdentity, false);
            }
            finish();
        } else {
            // The tutorial is started on top without finishing this activity, so the user comes
            // back here after it.
            if (!MainProcessManager.getInstance().didCompleteFeaturesTour()) {
                startActivity(new Intent(this, FeaturesTutorialActivity.class)
                        .putExtra(FeaturesTutorialActivity.EXTRA_BACK_TO_DOC, false));
            }
            if (!mDidLoad) {
                mDidLoad = true;
                initActionBar();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        mManageMenuItem = menu.findItem(R.id.action_manage_identities);

        return true;
    }

    @Override
    public void onBackPressed() {
        ActionBar ab = getSupportActionBar();
        View customView = ab.getCustomView();
        if (customView != null) {
            CustomSearchView searchView =
                    (CustomSearchView) customView.findViewById(R.id.search_view);

            // Back first closes an open search input and is consumed there; only a further press
            // reaches the default handling.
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

        switch (id) {
            // Returning false leaves the search item to the action bar's own handling.
            case R.id.search_view:
                return false;

            case R.id.action_manage_identities:
                toggleDrawer();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    public void toggleDrawer() {

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The listener is set again on each toggle and replaces any earlier one. Opening the
        // drawer hides the tab bar and closing it restores it.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(View drawerView) {
                Fragment f = getSupportFragmentManager()
                        .findFragmentById(R.id.rightcontainer);
                // The accounts fragment is refreshed on each open so the drawer shows current
                // accounts.
                if (f instanceof ManageAccountsFragment) {
                    ((ManageAccountsFragment) f).refresh(true);
                }
                setTabsVisible(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setTabsVisible(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });

        // Opens or closes the end-side drawer depending on its current state.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
        else {
            drawer.openDrawer(Gravity.END);
        }
    }

    private void setTabsVisible(boolean visible) {
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            // INVISIBLE rather than GONE keeps the custom view's space, so the action bar layout
            // does not shift while the drawer is open.
            int visibility = visible?View.VISIBLE:View.INVISIBLE;
            View customView = ab.getCustomView();
            if (customView != null) {

                customView.setVisibility(visibility);

                CustomSearchView searchView =
                        (CustomSearchView) customView.findViewById(R.id.search_view);
                if (searchView != null) {
                    // Any open search input is collapsed whenever the tabs are hidden or shown.
                    searchView.showInput(false);
                }
            }
        }
    }

    /**
     * Swaps the content fragment for the checked tab and records its tag and title. Each case
     * first looks up an existing fragment by its class-name tag, and the replace below uses that
     * same tag, so a fragment the manager still holds is reused rather than rebuilt. An unknown id
     * leaves fragment null and changes nothing.
     */
    private RadioGroup.OnCheckedChangeListener OnTabSelected = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            Fragment fragment = null;

            switch (checkedId) {
                case R.id.tab_secure_mail:
                    getSupportActionBar().setTitle("Secured Mail");
                    mSelectedTabTag = MAILS_TAB_TAG;
                    fragment = getSupportFragmentManager()
                            .findFragmentByTag(SecureMailsListFragment.class.getName());
                    if (fragment == null) {
                        fragment = SecureMailsListFragment.newInstance();
                    }
                    break;
                case R.id.tab_secure_docs:
                    getSupportActionBar().setTitle("Secured Files");
                    mSelectedTabTag = DOCUMENTS_TAB_TAG;
                    fragment = getSupportFragmentManager()
                            .findFragmentByTag(SecuredDocsFragment.class.getName());
                    if (fragment == null) {
                        fragment = SecuredDocsFragment.newInstance();
                    }
                    break;
                case R.id.tab_favorites:
                    getSupportActionBar().setTitle("Favorites");
                    mSelectedTabTag = FAVORITES_TAB_TAG;
                    fragment = getSupportFragmentManager()
                            .findFragmentByTag(FavoriteDocsFragment.class.getName());
                    if (fragment == null) {
                        // The favorites tab is a documents list built with the FAVORITES query
                        // type.
                        fragment = FavoriteDocsFragment.newInstance(SecuredDocsFragment.QueryType.FAVORITES);
                    }
                    break;
                case R.id.tab_notifications:
                    getSupportActionBar().setTitle("Notifications");
                    mSelectedTabTag = NOTIFICATIONS_TAB_TAG;
                    fragment = getSupportFragmentManager()
                            .findFragmentByTag(NotificationsFragment.class.getName());
                    if (fragment == null) {
                        fragment = NotificationsFragment.newInstance();
                    }
                    break;
            }

            if (fragment != null) {

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment, fragment.getClass().getName())
                        .commit();

            }
        }

    };

    private ActionMode.Callback mSearchActionMode = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    private void openSettings() {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    /**
     * Session timeouts for this activity go through an AuthenticatedActivityHelper, which forwards
     * them to a new SessionTimeoutHandler.
     */
    @Override
    public AuthenticatedActivityHelper createActivityHelper() {
        return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
    }

    @Override
    public void onSortClick() {
        // The options follow the radio group's checked button, not mSelectedTabTag. Any tab other
        // than mail, including favorites and notifications, gets the file sort list.
        int id = ((RadioGroup) findViewById(R.id.main_tabs)).getCheckedRadioButtonId();

        if (id == R.id.tab_secure_mail) {
            //  show dialog
            final CharSequence[] items = {
                    "Sender", "Date", "Accessed Date"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Sort by")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            SecureMailManager.SORT selectedSort = null;

                            // The dialog index maps to the enum by position. For example, tapping
                            // "Accessed Date" gives index 2, which stores IMPORTED_DATE.
                            switch (i) {
                                case 0:
                                    selectedSort = SecureMailManager.SORT.SENDER;
                                    break;
                                case 1:
                                    selectedSort = SecureMailManager.SORT.DATE;
                                    break;
                                case 2:
                                    selectedSort = SecureMailManager.SORT.IMPORTED_DATE;
                                    break;
                            }

                            // Only the enum name is stored, under the mail sort key, and apply
                            // writes it in the background; nothing here re-sorts the list
                            // directly.
                            if (selectedSort != null) {
                                // The application context is used so the preference write does not
                                // depend on this activity.
                                Context context = SelsafenApplication.getContext();

                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString(context.getString(R.string.preference_mail_sort_key), selectedSort.name());
                                editor.apply();
                            }
                        }
                    });

            // Create the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            final CharSequence[] items = {
                    "Name Ascending", "Name Descending", "Last Viewed Ascending", "Last Viewed Descending"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Sort by")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            DocumentsManager.SORT selectedSort = null;

                            // For example, "Last Viewed Descending" is index 3, which maps to
                            // VIEW_DESC, so the string "VIEW_DESC" is saved under the file sort
                            // key.
                            switch (i) {
                                case 0:
                                    selectedSort = DocumentsManager.SORT.ALPHA_ASC;
                                    break;
                                case 1:
                                    selectedSort = DocumentsManager.SORT.ALPHA_DESC;
                                    break;
                                case 2:
                                    selectedSort = DocumentsManager.SORT.VIEW_ASC;
                                    break;
                                case 3:
                                    selectedSort = DocumentsManager.SORT.VIEW_DESC;
                                    break;
                            }

                            if (selectedSort != null) {
                                Context context = SelsafenApplication.getContext();

                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString(context.getString(R.string.preference_file_sort_key), selectedSort.name());
                                editor.apply();
                            }
                        }
                    });

            // Create the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * While the search view has focus, the action bar's navigation tabs are removed and the
     * manage-accounts item is hidden. Closing search shows the item again.
     */
    private class SearchViewListener implements View.OnFocusChangeListener,
            SearchView.OnCloseListener {
        private ActionBar.Tab previousTab;

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ActionBar ab = getSupportActionBar();
                if (ab != null) {
                    previousTab = ab.getSelectedTab();
                    ab.removeAllTabs();
                }

                if (mManageMenuItem != null) {
                    mManageMenuItem.setVisible(false);
                }
            }
        }

        @Override
        public boolean onClose() {
            if (mManageMenuItem != null) {
                mManageMenuItem.setVisible(true);
            }
            // Returning false lets the search view run its default close behaviour.
            return false;
        }
    }
}
