/*
 * Lets the user grant access to one or more selected documents or secure mails to users, groups or
 * domains typed as comma-separated text. A caller starts it through one of the two static
 * launchers, which put either one document policy or a list of sharing policies, plus the
 * documents, into the intent. onCreate reads these extras back, loads group and contact
 * suggestions, and wires the buttons. Typed names become Grantable entries that can be tuned in a
 * side drawer hosting ManageAccessFragment. Pressing OK sends one grantAccess request per
 * document, and a BulkActionAgregator collects the per-document outcomes for onActionsFinished,
 * which shows an error or returns the granted list.
 */
package com.selsafen.android.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetGroupsResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.BaseDocModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.GrantableUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.fragments.ManageAccessFragment;
import com.selsafen.android.ui.utils.BulkActionAgregator;
import com.selsafen.android.ui.utils.GrantableListAdapter;
import com.selsafen.android.ui.utils.PermissionsController;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The activity is its own aggregation callback, so the per-document results of the grant requests
 * arrive in onActionsFinished keyed by document.
 */
public class ShareUserActivity extends VeraActivity<AuthenticatedActivityHelper> implements BulkActionAgregator.AgregationCallback<BaseDocModel, BulkActionAgregator.ActionResult<List<Grantable>, VolleyError>> {

    /**
     * Intent extra keys: the static launchers write the first four and onCreate reads them, while
     * RESULT_GRANTABLES carries the granted list back to the caller.
     */
    public static final String EXTRA_SELECTED_DOCS = "EXTRA_SELECTED_DOCS";
    public static final String POLICY_SET_KEY = "POLICY_SET_KEY";
    public static final String IS_FROM_MAIL = "IS_FROM_MAIL";
    public static final String DOC_POLICY_KEY = "DOC_POLICY_KEY";
    public static final String RESULT_GRANTABLES = "RESULT_GRANTABLES";
    /**
     * Set only when launched with a single PolicyModel; its sharing policies and time-bomb
     * expiration then take the place of the POLICY_SET_KEY list.
     */
    private PolicyModel mDocPolicies;
    private List<? extends BaseDocModel> mDocs;
    private List<PolicyModel> mPolicies;
    /**
     * Must exist before any grantAccess call, because each UpdateAccessListener reports its
     * document's outcome into it.
     */
    private BulkActionAgregator<BaseDocModel, List<Grantable>, VolleyError> mResultAgregator;

    DrawerLayout drawer;
    private ProgressDialog mProgressDialog = null;
    private Button mGiveAccessButton = null;
    private Button mCancelButton = null;
    private PermissionsController permissionsController = null;
    private ArrayAdapter usernameSuggestionAdapter = null;
    private ArrayAdapter groupNameSuggestionAdapter = null;
    /**
     * Scratch list rebuilt from the input text when the policy button or an editor action fires;
     * it is cleared after drawer entries are merged into the list adapter.
     */
    private List<Grantable> mGrantables = new ArrayList<>();
    /**
     * Its tag holds the PolicyModel given to entries built for the drawer; initView seeds it with
     * the first policy.
     */
    Button selectPolicyView;
    /**
     * Upper bound on access end dates handed to the drawer, parsed from the document policy's
     * time-bomb expiration; it stays null when that value is absent or cannot be parsed.
     */
    private Date mMaxAccessEndDate;

    private GrantableListAdapter mGrantableListAdapter;
    private boolean isFromaMail = false;
    private Spinner mResourceTypeSpinner = null;
    private MultiAutoCompleteTextView mUsers;
    /**
     * The list most recently sent with grantAccess; onActionsFinished returns a copy of it.
     */
    private List<Grantable> mGrantedTo;
    private static final String TAG = ShareUserActivity.class.getSimpleName();

    /**
     * Does nothing for a null or empty document list. Whether the documents are mails is judged
     * from the first element only, and the request code is always 0.
     */
    public static void startActivityForResult(Activity activity, List<PolicyModel> policies, ArrayList<? extends BaseDocModel> docs) {
        if (docs == null || docs.size() <= 0) {
            return;
        }

        boolean isFromMail = docs.get(0) instanceof SecureMailModel;
        Intent myIntent = new Intent(activity, ShareUserActivity.class);
        // onCreate reads this extra back with getParcelableArrayListExtra when no single document
        // policy was given.
        myIntent.putExtra(POLICY_SET_KEY, (ArrayList) policies);
        myIntent.putExtra(IS_FROM_MAIL, isFromMail);
        myIntent.putParcelableArrayListExtra(EXTRA_SELECTED_DOCS, docs);
        activity.startActivityForResult(myIntent, 0);
    }

    /**
     * Single-policy variant: onCreate unpacks this policy's sharing policies and expiration date
     * instead of reading a policy list.
     */
    public static void startActivityForResult(Activity activity, PolicyModel policy, ArrayList<? extends BaseDocModel> docs) {

        if (docs == null || docs.size() <= 0) {
            return;
        }

        //assumption- all the drafts will be of same type
        boolean isFromMail = docs.get(0) instanceof SecureMailModel;
        Intent myIntent = new Intent(activity, ShareUserActivity.class);
        myIntent.putExtra(DOC_POLICY_KEY, policy);
        myIntent.putExtra(IS_FROM_MAIL, isFromMail);
        myIntent.putParcelableArrayListExtra(EXTRA_SELECTED_DOCS, docs);
        activity.startActivityForResult(myIntent, 0);
    }

    /**
     * Rebuilds mGrantables from the input, giving each name the policy in the button tag and the
     * resource type chosen in the spinner, then toggles the drawer. For input "a, b" two entries
     * are built; blank input builds none and the drawer is left as it is.
     */
    private void onOpenPolicySettings() {
        mGrantables.clear();
        List<String> usersList = getStringsSeperatedByComma(mUsers.getText());
        int selectedPosition = mResourceTypeSpinner.getSelectedItemPosition();
        if (null != usersList) {
            for (String username : usersList) {
                PolicyModel policy = (PolicyModel) selectPolicyView.getTag();
                Grantable grantable = GrantableUtils.createGrantable(username, selectedPosition, policy);
                mGrantables.add(grantable);
            }
        }
        if (mGrantables.size() > 0) {
            toggleDrawer(mGrantables);
        }
    }

    /**
     * Order matters here: the extras must be read and selectPolicyView found before initView runs,
     * because initView needs mPolicies, mDocs and the button's tag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user);

        drawer = (DrawerLayout) findViewById(R.id.manage_users_drawer_layout);
        // Locked closed so swiping cannot open it; only the explicit openDrawer call in
        // toggleDrawer does.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mProgressDialog = new ProgressDialog(this);
        // Not cancelable so the user cannot dismiss it while grant requests are running;
        // onActionsFinished dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setIndeterminate(true);
        // An action on a listed entry reopens the drawer with just that one entry.
        mGrantableListAdapter = new GrantableListAdapter(this, new GrantableListAdapter.GrantableActionListener() {
            @Override
            public void onAction(Grantable grantable, int position) {
                List<Grantable> grantables = new ArrayList<Grantable>();
                grantables.add(grantable);
                toggleDrawer(grantables);
            }
        });

        ListView list = (ListView) findViewById(R.id.usersListView);
        list.setAdapter(mGrantableListAdapter);
        isFromaMail = getIntent().getBooleanExtra(IS_FROM_MAIL, false);
        mDocPolicies = getIntent().getParcelableExtra(DOC_POLICY_KEY);
        // A single document policy takes precedence over any policy list extra.
        if (mDocPolicies != null) {
            mPolicies = mDocPolicies.getSharingPolicies();

            try {
                // The expiration is parsed as an ISO date string; a parse failure is only logged
                // and leaves mMaxAccessEndDate null.
                if (mDocPolicies.timeBombExpiration != null) {
                    mMaxAccessEndDate = DataUtils.dateFromISO(mDocPolicies.timeBombExpiration);
                }
            } catch (ParseException e) {
                Log.e(TAG, String.format("Unable to parse date format '%s'", mDocPolicies.timeBombExpiration));
                e.printStackTrace();
            }
        } else {
            mPolicies = getIntent().getParcelableArrayListExtra(POLICY_SET_KEY);
        }
        mDocs = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_DOCS);
        // Built over a copy of the selected documents, the same objects onActionsFinished later
        // uses as lookup keys.
        mResultAgregator = new BulkActionAgregator<>(new java.util.ArrayList<BaseDocModel>(mDocs), this);

        selectPolicyView = (Button) findViewById(R.id.access_policy);
        selectPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenPolicySettings();
            }
        });
        // The icon next to the policy button opens the drawer the same way as the button itself.
        ImageView selectPolicyIView = (ImageView) findViewById(R.id.access_policy_button);
        selectPolicyIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenPolicySettings();
            }
        });
        // Starts empty; contact e-mails are added once the READ_CONTACTS permission is granted.
        usernameSuggestionAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line);
        mUsers = (MultiAutoCompleteTextView) findViewById(R.id.inputView);
        mUsers.addTextChangedListener(new InputChangedListener());
        mUsers.setAdapter(this.usernameSuggestionAdapter);
        // CommaTokenizer completes each suggestion as its own comma-separated token, matching the
        // split done by getStringsSeperatedByComma.
        mUsers.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        mUsers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action, or a centre, space or enter key event, rebuilds mGrantables
                // from the text and consumes the event; any other action returns false so default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_SPACE
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    mGrantables.clear();
                    int selectedPosition = mResourceTypeSpinner.getSelectedItemPosition();
                    List<String> userList = getStringsSeperatedByComma(v.getText());
                    if (userList != null) {
                        for (String username : userList) {
                            PolicyModel policy = (PolicyModel) selectPolicyView.getTag();
                            Grantable grantable = GrantableUtils.createGrantable(username, selectedPosition, policy);
                            mGrantables.add(grantable);
                        }
                    }
                    return true;
                }

                return false;
            }
        });
        mResourceTypeSpinner = (Spinner) findViewById(R.id.resource_type);
        mResourceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is users with contact suggestions, 1 is groups with fetched names, 2
                // is domains with no suggestions; the same position is passed to createGrantable
                // as the resource type.
                switch (position) {
                    case 0:
                        mUsers.setAdapter(usernameSuggestionAdapter);
                        mUsers.setHint("Enter username/email");
                        break;
                    case 1:
                        // groupNameSuggestionAdapter stays null until the group fetch completes,
                        // so until then this leaves the field without suggestions.
                        mUsers.setAdapter(groupNameSuggestionAdapter);
                        mUsers.setHint("Enter group name");
                        break;
                    case 2:
                        mUsers.setAdapter(null);
                        mUsers.setHint("Enter @domain-name");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mGiveAccessButton = (Button) findViewById(R.id.ok);
        mGiveAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names still typed in the input are combined with every entry already in the list
                // adapter and sent in one grant per document. With input "x" and one listed entry,
                // each document receives two grantables.
                List<String> users = getStringsSeperatedByComma(mUsers.getText());
                List<Grantable> grantables = new ArrayList<Grantable>();
                //Users typed into the input get the first policy as default.
                int selectedPosition = mResourceTypeSpinner.getSelectedItemPosition();
                // With an empty policy list the typed names are dropped and only the listed
                // entries are sent.
                if (mPolicies.isEmpty() == false) {
                    if (users != null && !users.isEmpty()) {
                        for (String username : users) {
                            PolicyModel policy = (PolicyModel) mPolicies.get(0);
                            Grantable grantable = GrantableUtils.createGrantable(username, selectedPosition, policy);
                            grantables.add(grantable);
                        }
                    }
                }
                grantables.addAll(mGrantableListAdapter.getGrantables());
                setPolicyForGrantables(grantables, false);
            }
        });
        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CANCELED with no result data.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        initView();
        // load contact e-mails as username suggestions
        updateAutoCompleteSuggestions();
    }

    /**
     * Shows the first policy as the default unless a policy is already in the tag. For exactly one
     * document the content stays hidden behind the progress view until that document's groups are
     * fetched; for several documents no group fetch runs, so group suggestions stay null.
     */
    public void initView() {
        if (mPolicies != null) {
            PolicyModel defaultPolicy = (PolicyModel) selectPolicyView.getTag();
            if (defaultPolicy == null) {
                defaultPolicy = mPolicies.get(0);
                selectPolicyView.setTag(defaultPolicy);
            }
            selectPolicyView.setText(defaultPolicy.name);
        }
        if (mDocs != null && mDocs.size() == 1) {
            Identity identity = mDocs.get(0).getIdentity();
            setContentVisible(false);
            ServiceManager.getInstance(identity).fetchGroups(this, new GetGroupsRequestCallback(identity));
        } else {
            setContentVisible(true);
        }
    }

    /**
     * Swaps between the content layout and the progress layout, so exactly one of them is visible.
     */
    private void setContentVisible(boolean visible) {
        findViewById(R.id.share_users_layout_content).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_users_layout_progress).setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns the fetched groups into name suggestions; a null response or null group list yields an
     * empty adapter, and failures go through handleNetworkError.
     */
    private class GetGroupsRequestCallback extends IServiceManager.ICallback<GetGroupsResponse> {
        public GetGroupsRequestCallback(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(GetGroupsResponse response) {
            List<String> contents = new ArrayList<String>();
            if (response != null && response.getGroups() != null) {
                for (GetGroupsResponse.Group content : response.getGroups()) {
                    contents.add(content.name);
                }
            }
            // Only the field is replaced; mUsers picks up this adapter the next time the group
            // item is selected in the spinner.
            groupNameSuggestionAdapter = new ArrayAdapter(ShareUserActivity.this, android.R.layout.simple_dropdown_item_1line, contents);
            setContentVisible(true);
        }

        @Override
        public void onFailed(VolleyError error) {
            handleNetworkError(getIdentity(), error);
        }
    }

    /**
     * The base class's onNetworkError gets the first chance to handle the error. Otherwise an
     * expired token goes to the session-timeout path, and any other error shows a dialog whose
     * button closes the activity.
     */
    private void handleNetworkError(Identity identity, VolleyError error) {
        if (onNetworkError(identity, error)) {
            return;
        }

        ErrorResponse errorResponse = getErrorResponse(error);
        if (ServiceManager.tokenExpired(error)) {
            getActivityHelper().onSessionTimeout(identity);
        } else {
            InterfaceUtils.showDialog(this, R.string.dialog_title_failed, errorResponse.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * proceed reads the address column of every e-mail row from the contacts provider into the
     * username suggestions; it runs from onRequestPermissionsResult once READ_CONTACTS is granted.
     */
    private void updateAutoCompleteSuggestions() {
        permissionsController = new PermissionsController() {
            @Override
            public void proceed() {
                List<String> contents = new ArrayList<String>();
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null, null, null, null);
                while (cursor.moveToNext()) {
                    String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    contents.add(email);
                }
                cursor.close();
                usernameSuggestionAdapter.addAll(contents);
            }
        };
        permissionsController.requestPermission(this, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled, and proceed runs only when the first result is a grant;
        // a denial leaves the username suggestions empty.
        if (requestCode != 0) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionsController.proceed();
            permissionsController = null;
        }
    }

    /**
     * True only when the user authored every selected document; an empty list yields true.
     */
    private boolean isAuthor() {
        for (BaseDocModel doc : mDocs) {
            if (!doc.isAuthor()) return false;
        }
        return true;
    }

    /**
     * Judged from the first selected document only.
     */
    private boolean isAccessControlOnly() {
        return mDocs.get(0).isAccessControlOnlyFormat();
    }

    /**
     * On opening, the drawer's ManageAccessFragment is loaded with the given entries, the
     * policies, the authorship and access-control flags and the maximum end date; closing passes
     * nothing. The keyboard is hidden either way.
     */
    public void toggleDrawer(List<Grantable> grantables) {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            drawer.openDrawer(Gravity.END);
            ((ManageAccessFragment) getFragmentManager().findFragmentById(R.id.manage_share_accounts_fragment)).initView(grantables, mPolicies, true, isAuthor(),true, isAccessControlOnly(), mMaxAccessEndDate);

        }
        hideSoftKeyboard();
    }


    @Override
    public AuthenticatedActivityHelper createActivityHelper() {
        return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
    }

    /**
     * Splits on commas, trims each piece and drops empty ones using DataUtils.isEmpty. Returns
     * null rather than an empty list when nothing remains, so callers must check for null.
     * Example: " a, ,b " gives [a, b], while " , " gives null.
     */
    private static List<String> getStringsSeperatedByComma(final CharSequence input) {
        final String value = input.toString();
        final StringTokenizer token = new StringTokenizer(value, ",");
        List<String> strings = null;
        while (token.hasMoreElements()) {
            String temp = token.nextElement().toString().trim();
            if (!DataUtils.isEmpty(temp)) {
                if (strings == null) {
                    strings = new ArrayList<String>();
                }
                strings.add(temp);
            }
        }
        return strings;
    }

    /**
     * Falls back to the window's decor view when nothing has focus, so there is still a window
     * token to pass.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        View target = focus != null ? focus : getWindow().getDecorView();
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    private class InputChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
        }
    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * No-op when the drawer is already closed.
     */
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
    }

    /**
     * With isFromDrawer false it shows the progress dialog, sends grantAccess for each selected
     * document with an UpdateAccessListener reporting into the aggregator, and remembers the list
     * in mGrantedTo. With isFromDrawer true it makes no network call: it clears the input, merges
     * the entries into the list adapter and refreshes it.
     */
    public void setPolicyForGrantables(List<Grantable> grantables, boolean isFromDrawer) {
        if (!isFromDrawer && (this.mProgressDialog != null) && !this.mProgressDialog.isShowing()) {
            this.mProgressDialog.show();
        }
        for (BaseDocModel doc : mDocs) {
            if (isFromDrawer) {
                mUsers.setText(null);
                if (grantables.size() > 0) {
                    for (Grantable grantable : grantables) {
                        mGrantableListAdapter.addGrantable(grantable, false);
                    }
                    mGrantables.clear();
                    mGrantableListAdapter.notifyDataSetChanged();
                }
            } else {
                // Every document receives the same grantables list, and each document's own
                // identity selects the backend used.
                getBackend(doc.getIdentity()).grantAccess(this, doc.getId(), doc.isAccessControlOnlyFormat(), grantables, new UpdateAccessListener(grantables, doc));
                this.mGrantedTo = grantables;
            }
        }
    }

    /**
     * Dismisses the progress dialog, then checks documents in order. The first failure shows its
     * error, resets the list adapter when that dialog's button is pressed, and keeps the activity
     * open. Only when every document succeeded is a copy of mGrantedTo returned as RESULT_OK, or
     * an empty list if nothing was sent.
     */
    @Override
    public void onActionsFinished(Map<BaseDocModel, BulkActionAgregator.ActionResult<List<Grantable>, VolleyError>> result) {
        if ((this.mProgressDialog != null) && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        for (BaseDocModel doc : mDocs) {
            // Looked up with the same document objects the aggregator was built over.
            BulkActionAgregator.ActionResult<List<Grantable>, VolleyError> actionResult = result.get(doc);
            if (actionResult.isSuccess() == false) {
                InterfaceUtils.showDialog(this, "Error", getErrorResponse(actionResult.getError()).message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mGrantableListAdapter != null) {
                            mGrantableListAdapter.reset();
                        }
                        dialog.dismiss();
                    }
                });
                return;
            }
        }
        ArrayList<Grantable> grantabables;
        if (mGrantedTo != null) {
            grantabables = new ArrayList<Grantable>(mGrantedTo);
        } else {//mGrantedTo was null
            grantabables = new ArrayList<Grantable>();
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(RESULT_GRANTABLES, grantabables);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Ties one document to its request, so the aggregator records either the sent grantables or
     * the error under that document.
     */
    private class UpdateAccessListener extends IServiceManager.ICallback<UpdateAccessResponse> {

        private BaseDocModel doc;
        private List<Grantable> grantables;

        public UpdateAccessListener(List<Grantable> grantables, BaseDocModel doc) {

            super(doc.getIdentity());
            this.doc = doc;
            this.grantables = grantables;
        }

        @Override
        public void onCompleted(final UpdateAccessResponse result) {

            // The response content is not read; success records the list that was sent.
            mResultAgregator.onSuccess(doc, this.grantables);
        }

        @Override
        public void onFailed(VolleyError error) {
            mResultAgregator.onError(doc, error);
        }
    }
}
