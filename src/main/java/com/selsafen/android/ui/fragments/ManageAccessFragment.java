/*
 * Shows and edits the access settings (policy, sharing policy, start and end time, and domain-wide
 * access) for a list of Grantable objects handed in by the host activity. The host first lets
 * onCreateView bind the views and then calls one of the initView overloads, which stores the
 * grantables and policy list and calls updateViews to fill the spinners, the users text and the
 * date labels. Tapping a date label opens a DateTimePickerFragment, whose OK button reports back
 * through mDateTimePickerListener; that listener writes the chosen time into every grantable and
 * refreshes the labels. Save applies the selected policies to the grantables and passes them to
 * whichever of several known activity types hosts the fragment.
 */
package com.selsafen.android.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.lordemex.common.models.DomainModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.GroupModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.utils.DataUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.activities.GrantAccessNotificationActivity;
import com.selsafen.android.ui.activities.ManageUsersActivity;
import com.selsafen.android.ui.activities.PendingRequestsActivity;
import com.selsafen.android.ui.activities.ShareUserActivity;
import com.selsafen.android.ui.jsmail.JSComposeMailActivity;
import com.selsafen.android.ui.utils.DialogCreator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ManageAccessFragment extends Fragment {
    /**
     * Name shown by the placeholder policy that updateViews puts in the policy spinner when the
     * grantables carry more than one policy. The save handler compares against it, ignoring case,
     * to recognise that placeholder.
     */
    private static final String MULTIPLE_POLICIES = "Multiple Policies";
    MultiAutoCompleteTextView mUsersField;
    CheckBox mAllowAllSelected;
    TextView mStartDate;
    TextView mEndDate;
    TextView mAllowAllTitle;
    TextView mAllowAllDomain;
    Button mCancelButton;
    Button mSaveButton;
    ImageButton mPolicyInfoButton;
    ImageButton mSharingPolicyInforButton;
    Spinner mPolicySpinner;
    Spinner mAllowSharingSpinner;
    TextView mNeverButton;
    TextView mNowButton;
    ArrayAdapter<PolicyModel> mAllowSharingAdapter;
    ArrayAdapter<PolicyModel> mPolicySpinnerAdapter;
    /**
     * True when the host wants an apply action instead of save. It relabels the save button and
     * changes what ManageUsersActivity and ShareUserActivity do on save.
     */
    boolean mApplyButton = false;
    /**
     * Set by any selection callback of the policy spinner. Together with mUseSharingSelection it
     * decides whether save writes the chosen policy onto the grantables.
     */
    boolean mUseSelection = false;
    /**
     * True while the sharing spinner is on any entry other than position 0, which holds either the
     * "Disabled" entry or the single placeholder.
     */
    boolean mUseSharingSelection = false;
    boolean mIsAuthor = false;
    boolean mIsShareActivity = false;
    /**
     * Mirrors the allow-all checkbox. When true, the users field shows domains and save collapses
     * grantables into domain entries.
     */
    boolean mUseDomains = false;
    /**
     * Replaces the policy list with a single access-control-only entry and disables the policy,
     * sharing and end-date controls.
     */
    boolean mIsAccessControlOnly = false;

    List<PolicyModel> mPolicies;
    private List<Grantable> mGrantables;

    /**
     * Upper bound for end times. When set, initView gives it to grantables without an end time and
     * relabels the Never button with the max string. When null there is no bound, and a null end
     * time means never.
     */
    Date mMaxAccessEndDate;

    /**
     * Receives results from DateTimePickerFragment. It is a public field so that a picker
     * recreated by the framework can find it again through its target fragment. The chosen time
     * goes into every grantable, not only the first, and both labels are recomputed because they
     * summarise all grantables.
     */
    public DateTimePickerListener mDateTimePickerListener = new DateTimePickerListener() {
        @Override
        public void onDateSelected(Calendar date, Boolean isStartDate) {
            if(ManageAccessFragment.this.mGrantables != null) {
                for(Grantable g : ManageAccessFragment.this.mGrantables) {
                    if (isStartDate) {
                        g.setStartTime(date.getTime());
                    } else {
                        g.setEndTime(date.getTime());
                    }
                }
                updateExpirationTime();
                updateStartTime();
            }
        }
    };

    public ManageAccessFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_share_policy, null, false);

        mCancelButton = (Button)v.findViewById(R.id.cancel_button);
        mSaveButton = (Button)v.findViewById(R.id.save_button);

        mUsersField = (MultiAutoCompleteTextView) v.findViewById(R.id.users_field);
        mPolicySpinner = (Spinner)v.findViewById(R.id.select_policy);
        mPolicyInfoButton = (ImageButton)v.findViewById(R.id.policy_info);

        mSharingPolicyInforButton = (ImageButton)v.findViewById(R.id.sharing_policy_info);
        mAllowSharingSpinner = (Spinner)v.findViewById(R.id.select_sharing);
        mStartDate = (TextView)v.findViewById(R.id.start_date_value);
        mEndDate = (TextView)v.findViewById(R.id.end_date_value);
        mAllowAllTitle = (TextView)v.findViewById(R.id.allow_all_at);
        mAllowAllDomain = (TextView)v.findViewById(R.id.allow_all_domain);
        mAllowAllSelected = (CheckBox)v.findViewById(R.id.allow_sharing_check);

        // Toggling re-runs updateViews, so the users field switches between resource names and
        // domain names straight away.
        mAllowAllSelected.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                mUseDomains = isChecked;
                updateViews();
            }
        });

        mCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each known host type has its own close call. Any other host gets no reaction
                // from cancel.
                Activity activity = getActivity();
                if (activity instanceof ManageUsersActivity) {
                    ((ManageUsersActivity) activity).closeDrawer();
                } else if (activity instanceof ShareUserActivity) {
                    ((ShareUserActivity)activity).closeDrawer();
                } else if (activity instanceof GrantAccessNotificationActivity) {
                    ((GrantAccessNotificationActivity)activity).closeDrawer();
                } else if (activity instanceof JSComposeMailActivity) {
                    ((JSComposeMailActivity)activity).closeManageAcces();
                } else if (activity instanceof PendingRequestsActivity) {
                    ((PendingRequestsActivity)activity).onCancelShare();
                }
            }
        });

        mPolicyInfoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The info dialog gets whatever the spinner currently shows, which may be the
                // "Multiple Policies" placeholder.
                PolicyModel policy = (PolicyModel)mPolicySpinner.getSelectedItem();

                DialogCreator.showPolicyInfo(ManageAccessFragment.this.getActivity(), policy);
            }
        });

        mSharingPolicyInforButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PolicyModel policy = (PolicyModel)mAllowSharingSpinner.getSelectedItem();

                DialogCreator.showPolicyInfo(ManageAccessFragment.this.getActivity(), policy);
            }
        });

        mSaveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Activity activity = getActivity();
                // The selected item is a real policy, the access-control-only entry, or the
                // "Multiple Policies" placeholder shown when the grantables differ.
                PolicyModel policy  = (PolicyModel) mPolicySpinner.getSelectedItem();

                // With a dummy policy outside access-control-only mode, only a sharing policy can
                // be applied. Save goes on only if a sharing policy was chosen and the dummy is
                // the multiple-policies placeholder. Each grantable then keeps its own policy and
                // only has its sharing list replaced. In every other case the handler returns
                // without notifying the host.
                if (policy.isDummy() && !mIsAccessControlOnly) {
                    PolicyModel sharingPolicy = null;
                    if (mUseSharingSelection)
                        sharingPolicy = (PolicyModel)mAllowSharingSpinner.getSelectedItem();

                    if (sharingPolicy != null) {
                        String policyStr = policy.name + "";
                        boolean eq = policyStr.equalsIgnoreCase(MULTIPLE_POLICIES);
                        if (eq) {
                            ArrayList<PolicyModel> sharingPolicies = new ArrayList<PolicyModel>();
                            sharingPolicies.add(sharingPolicy);

                            for (Grantable g : mGrantables) {
                                g.getPolicy().setSharingPolicies(sharingPolicies);
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Grantables with a domain are replaced by a DomainModel for that domain, and
                    // the rest are kept as they are. Collecting them in a HashSet merges entries
                    // by whatever equality the models define, so several users of one domain can
                    // become a single entry. The resulting list replaces mGrantables for the rest
                    // of this fragment's life.
                    if (mUseDomains) {
                        Set<Grantable> useDomainGrantables = new HashSet<Grantable>();

                        for(Grantable g : mGrantables) {
                            Grantable domainModel;
                            if (g.hasDomain()) {
                                domainModel = new DomainModel(g.getDomain(), null);
                            } else {
                                domainModel = g;
                            }

                            useDomainGrantables.add(domainModel);
                        }

                        mGrantables = Arrays.asList(useDomainGrantables.toArray(new Grantable[0]));
                    }
                    // The selected policy goes through PolicyModel.deepcopy before its sharing
                    // list is set. Each grantable then receives its own deepcopy result rather
                    // than one shared instance. If neither spinner fired a selection, grantables
                    // keep the policies they had.
                    if (mUseSelection || mUseSharingSelection) {
                        policy = PolicyModel.deepcopy(policy);
                        if (mUseSharingSelection) {
                            PolicyModel sharingPolicy = (PolicyModel)mAllowSharingSpinner.getSelectedItem();
                            ArrayList<PolicyModel> sharingPolicies = new ArrayList<PolicyModel>();
                            sharingPolicies.add(sharingPolicy);

                            policy.setSharingPolicies(sharingPolicies);
                        }
                        for (Grantable g : mGrantables) {
                            g.setPolicy(PolicyModel.deepcopy(policy));
                        }
                    }
                }


                // Hands the updated grantables to the host. ManageUsersActivity skips them in
                // apply mode and only closes its drawer. ShareUserActivity receives the apply flag
                // itself. GrantAccessNotificationActivity and PendingRequestsActivity receive the
                // access-control-only flag and are not asked to close anything here.
                if (activity instanceof ManageUsersActivity) {
                    if (!mApplyButton)
                        ((ManageUsersActivity) activity).setPolicyForGrantables(mGrantables);
                    ((ManageUsersActivity) activity).closeDrawer();
                } else if (activity instanceof ShareUserActivity) {
                    ((ShareUserActivity) activity).setPolicyForGrantables(mGrantables, mApplyButton);
                    ((ShareUserActivity) activity).closeDrawer();
                } else if (activity instanceof GrantAccessNotificationActivity) {
                    ((GrantAccessNotificationActivity)activity).setPolicyForGrantables(mGrantables, mIsAccessControlOnly);
                } else if (activity instanceof JSComposeMailActivity) {
                    ((JSComposeMailActivity)activity).setPoliciesForGrantables(mGrantables);
                } else if (activity instanceof PendingRequestsActivity) {
                    ((PendingRequestsActivity)activity).setPolicyForGrantables(mGrantables, mIsAccessControlOnly);
                }
            }
        });

        mStartDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker range starts at the current time and ends at the grantable's end time
                // or at the maximum end date. Only the first grantable is consulted, since picking
                // a date sets every grantable to the same value.
                long minDate = ManageAccessFragment.this.getCurrentDate();
                long maxDate = 0;
                long selectedDate = 0;

                Date currentStartDate = null;
                if(mGrantables != null && mGrantables.size() > 0) {
                    Grantable g = mGrantables.get(0);
                    currentStartDate = g.getStartTime();
                    if (currentStartDate != null && currentStartDate.getTime() > 0) {
                        // An existing start time earlier than now lowers the minimum, so the
                        // picker can still show it.
                        if(minDate > currentStartDate.getTime()) {
                            minDate = currentStartDate.getTime();
                        }
                        selectedDate = currentStartDate.getTime();
                    }
                }

                if(mMaxAccessEndDate != null) {
                    maxDate = mMaxAccessEndDate.getTime();
                }

                // The first grantable's end time takes priority over mMaxAccessEndDate as the
                // upper bound, so the start cannot be picked after the current end.
                Date currentEndDate = null;
                if(mGrantables != null && mGrantables.size() > 0) {
                    Grantable g = mGrantables.get(0);
                    currentEndDate = g.getEndTime();
                    if(currentEndDate != null) {
                        maxDate = currentEndDate.getTime();
                    }
                }

                // Keeps the range non-empty. For example, with now at 5000 ms and an end time
                // already at 3000 ms, minDate becomes 2900. A maxDate of 0 means no bound and is
                // left alone.
                if(maxDate > 0 && minDate >= maxDate) {
                    minDate = maxDate - 100;
                }

                // The target fragment lets the picker recover mDateTimePickerListener after being
                // recreated, since the listener itself is not written to the instance state.
                DateTimePickerFragment fragment = new DateTimePickerFragment(true, selectedDate, minDate, maxDate, mDateTimePickerListener);
                fragment.setTargetFragment(ManageAccessFragment.this, 0);
                fragment.show(ManageAccessFragment.this.getFragmentManager(), "datePicker");
            }
        });

        mEndDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // For the end date, the minimum is the first grantable's start time when it is
                // positive, otherwise now, so the end cannot precede the start.
                long minDate =  ManageAccessFragment.this.getCurrentDate();
                long maxDate = 0;
                long selectedDate = 0;

                if(mGrantables != null && mGrantables.size() > 0) {
                    Grantable g = mGrantables.get(0);
                    Date currentStartDate = g.getStartTime();
                    if (currentStartDate != null && currentStartDate.getTime() > 0) {
                        minDate = currentStartDate.getTime();
                    }
                }

                if(mMaxAccessEndDate != null) {
                    maxDate = mMaxAccessEndDate.getTime();
                }

                // The picker opens on the maximum end date unless the first grantable already has
                // an end time. With neither, selectedDate stays 0 and the picker starts from the
                // current time.
                selectedDate = maxDate;
                if(mGrantables != null && mGrantables.size() > 0) {
                    Grantable g = mGrantables.get(0);
                    Date currentEndDate = g.getEndTime();
                    if(currentEndDate != null) {
                        selectedDate = currentEndDate.getTime();
                    }
                }

                DateTimePickerFragment fragment = new DateTimePickerFragment(false, selectedDate, minDate, maxDate, mDateTimePickerListener);
                fragment.setTargetFragment(ManageAccessFragment.this, 0);
                fragment.show(ManageAccessFragment.this.getFragmentManager(), "datePicker");
            }
        });

        mNowButton = (TextView)v.findViewById(R.id.now_button);
        mNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null start time stands for "now", which is also what updateStartTime shows
                // when no start times are set.
                if(mGrantables !=  null) {
                    for(Grantable g : mGrantables) {
                        g.setStartTime(null);
                    }

                    mStartDate.setText(R.string.now);
                    mNowButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        mNeverButton = (TextView)v.findViewById(R.id.never_button);
        mNeverButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets every end time to the maximum end date, or to null (never) when there is no
                // maximum, and writes the label directly instead of recomputing it.
                if (mGrantables != null) {
                    for (Grantable g : mGrantables) {
                        g.setEndTime(mMaxAccessEndDate);
                    }
                    if (mMaxAccessEndDate != null) {
                        mEndDate.setText(DateFormat.getDateTimeInstance().format(mMaxAccessEndDate.getTime()));
                    } else {
                        mEndDate.setText(R.string.never);
                    }
                    mNeverButton.setVisibility(View.INVISIBLE);

                }
            }

        });

        return v;
    }

    /**
     * Milliseconds since the epoch at call time, used as the default lower bound of both pickers.
     */
    private long getCurrentDate() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Delegates with no maximum end date.
     */
    public void initView(List<Grantable> grantables, List<PolicyModel> allPolicies, boolean applyButton, boolean isAuthor, boolean isShareActivity, boolean isAccessControlOnly) {
        initView(grantables, allPolicies, applyButton, isAuthor, isShareActivity, isAccessControlOnly, null);
    }

    /**
     * Delegates as a non-share activity with no maximum end date, so the allow-all checkbox stays
     * disabled.
     */
    public void initView(List<Grantable> grantables, List<PolicyModel> allPolicies, boolean applyButton, boolean isAuthor, boolean isAccessControlOnly) {
        initView(grantables, allPolicies, applyButton, isAuthor, false, isAccessControlOnly, null);
    }

    /**
     * Acts only when applyButton is true; with false nothing happens. It sets up as an author and
     * then hides the users field, the sharing row and the allow-all row. It reaches those rows
     * through getView, so they stay visible if the fragment's view does not exist yet.
     */
    public void initView(List<Grantable> grantables, List<PolicyModel> allPolicies, boolean applyButton, String title) {
        if(applyButton) {
            initView(grantables, allPolicies, applyButton, true, false, false, null);

            View v = getView();
            if(v != null) {
                v.findViewById(R.id.users_field_container).setVisibility(View.GONE);
                v.findViewById(R.id.allow_sharing_container).setVisibility(View.GONE);
                v.findViewById(R.id.allow_all).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Main setup. It must run after onCreateView, because it touches mNeverButton and updateViews
     * uses all the views. The grantables list is stored as given, so date and policy changes go
     * into the caller's objects.
     */
    public void initView(List<Grantable> grantables, List<PolicyModel> allPolicies, boolean applyButton, boolean isAuthor, boolean isShareActivity, boolean isAccessControlOnly, Date maxExpireTime) {
        mGrantables = grantables;

        mMaxAccessEndDate = maxExpireTime;
        // A maximum turns open-ended grants into ones that end at the maximum, so the end-date
        // label and the Max button compare against a real time.
        if(mMaxAccessEndDate != null) {
            mNeverButton.setText(R.string.max);

            if(mGrantables != null) {
                for (Grantable g : mGrantables) {
                    if (g.getEndTime() == null) {
                        g.setEndTime(maxExpireTime);
                    }
                }
            }
        }

        mApplyButton = applyButton;
        // Selection flags are reset so that a new initView does not reuse choices made for an
        // earlier set of grantables.
        mUseSelection = false;
        mUseSharingSelection = false;
        mIsAuthor = isAuthor;
        mIsShareActivity = isShareActivity;
        mIsAccessControlOnly = isAccessControlOnly;

        // Access-control-only mode offers a single policy named from resources instead of the
        // supplied list.
        if (mIsAccessControlOnly) {
            String name = getResources().getString(R.string.list_access_control_only);
            mPolicies = Arrays.asList(new PolicyModel(true, name));
        } else {
            mPolicies = allPolicies;
        }

        updateViews();
    }

    /**
     * Rebuilds every control from mGrantables, mPolicies and the flags. It collects the distinct
     * policies and domains of the grantables and fills the users and domain text. It then builds
     * both spinner adapters, preselects entries according to how many distinct policies were
     * found, and refreshes both date labels. It requires the view and a non-null mPolicies, and
     * the date helpers also need a non-null mGrantables.
     */
    private void updateViews() {
        List allPoliciesUsed = new ArrayList();
        HashSet allDomainsUsed = new HashSet();

        // Provisional; it is overwritten below once it is known whether any domain was found.
        mAllowAllSelected.setEnabled(mIsShareActivity);

        // set up users field
        if(mGrantables != null) {
            // Builds the users field text while collecting each distinct policy and the domain of
            // each non-group grantable. For example, grantables "a" and "b" give "a, b".
            final StringBuilder sb = new StringBuilder();
            boolean isFirst = true;

            for (Grantable g : mGrantables) {
                PolicyModel gPolicy = g.getPolicy();
                if(gPolicy != null && !allPoliciesUsed.contains(gPolicy)) {
                    allPoliciesUsed.add(gPolicy);
                }

                if(!isFirst) {
                    sb.append(", ");
                }
                //The user location string should display the domain name when domain access is allowed and the current grantable has a domain property.
                if(mUseDomains && g.hasDomain()) {
                    sb.append(g.getDomain());
                } else {
                    sb.append(g.getResourceName());
                }

                // Groups contribute no domain. A DomainModel contributes its own resource name,
                // and any other grantable contributes the domain DataUtils extracts from its
                // resource name, skipped when that is empty.
                if(!(g instanceof GroupModel)) {
                    if(g instanceof DomainModel) {
                        allDomainsUsed.add(g.getResourceName());
                    } else {
                        String domain = DataUtils.getDomainFromEmailAddressStr(g.getResourceName());
                        if (!TextUtils.isEmpty(domain)) {
                            allDomainsUsed.add(domain);
                        }
                    }
                }

                isFirst = false;
            }

            mUsersField.setText(sb.toString());
        }

        // set up allow all for domain field
        final StringBuilder sb = new StringBuilder();
        // Joins the distinct domains with commas for the allow-all label. The checkbox is enabled
        // only in a share activity and only when that label is not blank.
        boolean isFirst = true;
        for (Object domain : allDomainsUsed) {
            if (!isFirst) {
                sb.append(", ");
            }
            String d = (String)domain;
            if (!d.trim().isEmpty()) {
                sb.append(d);
                isFirst = false;
            }
        }
        mAllowAllDomain.setText(sb.toString());
        mAllowAllSelected.setEnabled(mIsShareActivity && !sb.toString().trim().isEmpty());

        // set up policy spinner list
        mPolicySpinnerAdapter = new ArrayAdapter<PolicyModel>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, mPolicies);
        // The sharing list always starts with a "Disabled" entry, so position 0 in the sharing
        // spinner means no sharing policy. Authors get every policy after it; non-authors and
        // access-control-only mode get only the Disabled entry.
        PolicyModel noAllowSharing = new PolicyModel(true, "Disabled");
        List<PolicyModel> allowSharingList = new ArrayList<PolicyModel>();
        allowSharingList.add(noAllowSharing);
        allowSharingList.addAll(mPolicies);

        mAllowSharingSpinner.setEnabled(mIsAuthor);
        if (mIsAccessControlOnly) {
            mAllowSharingAdapter = new ArrayAdapter<PolicyModel>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, new PolicyModel[]{noAllowSharing});
        } else {
            if (mIsAuthor) {
                mAllowSharingAdapter = new ArrayAdapter<PolicyModel>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, allowSharingList);
            } else {
                mAllowSharingAdapter = new ArrayAdapter<PolicyModel>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, new PolicyModel[]{noAllowSharing});
            }
        }

        // The number of distinct policies decides the spinner state. None leaves the first entries
        // selected, one selects the matching entries by name, and two or more show a "Multiple
        // Policies" placeholder.
        switch(allPoliciesUsed.size()) {
            case 0:
                mPolicySpinner.setAdapter(mPolicySpinnerAdapter);
                mAllowSharingSpinner.setAdapter(mAllowSharingAdapter);
                break;
            case 1:
                mPolicySpinner.setAdapter(mPolicySpinnerAdapter);
                mAllowSharingSpinner.setAdapter(mAllowSharingAdapter);

                // Matches by name rather than by reference, since save gives grantables
                // PolicyModel.deepcopy results instead of the list's own objects. If no name
                // matches, the spinner stays on its first entry.
                PolicyModel pt = (PolicyModel)allPoliciesUsed.toArray()[0];
                for(int i = 0; i < mPolicies.size(); i++) {
                    if(mPolicies.get(i).name.equals(pt.name)) {
                        mPolicySpinner.setSelection(i);

                        break;
                    }
                }

                if (!allPoliciesUsed.isEmpty()) {
                    // Preselects the first sharing policy of the single shared policy. The index
                    // is into allowSharingList, which backs the adapter only for authors outside
                    // access-control-only mode.
                    List<PolicyModel> sharingPolicies = pt.getSharingPolicies();

                    if (!sharingPolicies.isEmpty()) {
                        PolicyModel sp = sharingPolicies.get(0);
                        for(int i = 0; i < allowSharingList.size(); i++) {
                            if(allowSharingList.get(i).name.equals(sp.name)) {
                                mAllowSharingSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                // Each spinner shows a one-item placeholder until it is first touched. The touch
                // swaps in the real adapter and removes the listener, and returning false lets the
                // spinner handle that same touch normally.
                PolicyModel multiplePolicy = new PolicyModel(true, "Multiple Policies");
                mPolicySpinner.setAdapter( new ArrayAdapter<PolicyModel>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, new PolicyModel[]{multiplePolicy}));
                mPolicySpinner.setOnTouchListener( new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        mPolicySpinner.setAdapter(mPolicySpinnerAdapter);
                        mPolicySpinner.setOnTouchListener(null);
                        return false;
                    }
                });

                mAllowSharingSpinner.setAdapter( new ArrayAdapter<PolicyModel>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, new PolicyModel[]{multiplePolicy}));
                mAllowSharingSpinner.setOnTouchListener( new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        mAllowSharingSpinner.setAdapter(mAllowSharingAdapter);
                        mAllowSharingSpinner.setOnTouchListener(null);
                        return false;
                    }
                });
                break;
        }

        // Listeners are set again on each rebuild, each call replacing the previous one.
        mAllowSharingSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if(pos == 0) {
                    mUseSharingSelection = false;
                } else {
                    mUseSharingSelection = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mPolicySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // No check separates user choices from other selection changes. Once set, the flag
                // stays true until initView resets it.
                mUseSelection = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        updateExpirationTime();
        updateStartTime();

        // Apply mode relabels the button and stores the flag as the button's tag.
        if(mApplyButton) {
            mSaveButton.setText(R.string.apply_title_str);
            mSaveButton.setTag(mApplyButton);
        }

        // Access-control-only mode locks the controls that would change the policy or the end
        // time, while the start time stays editable. getView() must be non-null here.
        if (mIsAccessControlOnly) {
            mNeverButton.setEnabled(false);
            mEndDate.setEnabled(false);
            mAllowSharingSpinner.setEnabled(false);
            mPolicySpinner.setEnabled(false);
            getView().findViewById(R.id.end_data_title).setEnabled(false);
        }
    }

    /**
     * Summarises the end times of all grantables, ignoring nulls: one null and one at time T count
     * as the single date T. No distinct times shows the never label, one shows that time, and more
     * show the multiple-dates text. The Never/Max button is visible whenever the value differs
     * from the default.
     */
    private void updateExpirationTime() {
        Set<Long> allEndTimes = new HashSet<Long>();

        for (Grantable g : ManageAccessFragment.this.mGrantables) {
            Date d = g.getEndTime();
            if (d != null) {
                allEndTimes.add(d.getTime());
            }
        }

        switch(allEndTimes.size()) {
            case 0:
                mEndDate.setText(R.string.never);
                mNeverButton.setVisibility(View.INVISIBLE);
                break;

            case 1:
                String never = getResources().getString(R.string.never);
                long maxEndDateMillis = 0;
                // With a maximum set, the default label becomes the formatted maximum. Without
                // one, the default is 0, so any real end time shows as a date with the Never
                // button visible. For example, with a maximum of 9000 and all ends at 9000, the
                // button is hidden and the label shows 9000 formatted.
                if (mMaxAccessEndDate != null) {
                    maxEndDateMillis = mMaxAccessEndDate.getTime();
                    never = DateFormat.getDateTimeInstance().format((Long)allEndTimes.toArray()[0]);
                }
                if((Long)allEndTimes.toArray()[0] == maxEndDateMillis) {
                    mNeverButton.setVisibility(View.INVISIBLE);
                    mEndDate.setText(never);
                } else {
                    mNeverButton.setVisibility(View.VISIBLE);
                    mEndDate.setText(DateFormat.getDateTimeInstance().format(allEndTimes.toArray()[0]));
                }
                break;

            default:
                mNeverButton.setVisibility(View.VISIBLE);
                mEndDate.setText(R.string.multiple_dates_title_str);
        }
    }

    /**
     * Same summary for start times, where null or 0 means now. No times or a single 0 show the now
     * label with the Now button hidden, one other value shows that time, and several show the
     * multiple-dates text.
     */
    private void updateStartTime() {
        Set<Long> allStartTimes = new HashSet<Long>();
        for (Grantable g : ManageAccessFragment.this.mGrantables) {
            Date d = g.getStartTime();
            if (d != null)
                allStartTimes.add(d.getTime());
        }
        switch(allStartTimes.size()) {
            case 0:
                mStartDate.setText(R.string.now);
                mNowButton.setVisibility(View.INVISIBLE);
                break;

            case 1:
                if((Long)allStartTimes.toArray()[0] == 0) {
                    mNowButton.setVisibility(View.INVISIBLE);
                    mStartDate.setText(R.string.now);
                } else {
                    mNowButton.setVisibility(View.VISIBLE);
                    mStartDate.setText(DateFormat.getDateTimeInstance().format(allStartTimes.toArray()[0]));
                }
                break;

            default:
                mNowButton.setVisibility(View.VISIBLE);
                mStartDate.setText(R.string.multiple_dates_title_str);
        }
    }

    /**
     * Callback given the picked date and whether it was for the start (true) or the end (false).
     */
    public interface DateTimePickerListener {
        public void onDateSelected(Calendar date, Boolean isStartDate);
    }

    /**
     * Dialog with date and time tabs that reports one combined Calendar through its listener.
     * Range and initial time arrive through the constructors and survive re-creation through the
     * saved state bundle. The listener is not saved and is restored from the target fragment.
     */
    public static class DateTimePickerFragment extends DialogFragment {
        long mDate;
        long mMinDate;
        long mMaxDate;
        long mTime;
        boolean mIsStartDate;
        DateTimePickerListener mListener;

        DatePicker mDatePicker;
        TimePicker mTimePicker;
        /**
         * Date and time currently shown in the pickers, kept in step by their change listeners and
         * read by OK and by onSaveInstanceState.
         */
        transient int year;
        transient int monthOfYear;
        transient int dayOfMonth;
        transient int hour;
        transient int minute;
        transient int second;

        /**
         * The no-argument constructor is the one the framework uses to recreate the fragment, so
         * all other fields then come from onCreate.
         */
        public DateTimePickerFragment() {
        }

        public DateTimePickerFragment(boolean isStartDate, long minDate, long maxDate,DateTimePickerListener listener) {
            mListener = listener;
            mIsStartDate = isStartDate;
            mMinDate = minDate;
            mMaxDate = maxDate;
        }

        /**
         * date is the initial selection in milliseconds; 0 means start from the current time.
         */
        public DateTimePickerFragment(boolean isStartDate, long date, long minDate, long maxDate,DateTimePickerListener listener) {
            this(isStartDate, minDate, maxDate, listener);
            mDate = date;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                mIsStartDate = savedInstanceState.getBoolean("isStartDate");
                mDate = savedInstanceState.getLong("date");
                mMinDate = savedInstanceState.getLong("minDate");
                mMaxDate = savedInstanceState.getLong("maxDate");
            }
            // After re-creation the listener is gone, so it is taken from the ManageAccessFragment
            // that was set as the target when the dialog was first shown.
            if (mListener == null && getTargetFragment() instanceof ManageAccessFragment) {
                mListener = ((ManageAccessFragment) getTargetFragment()).mDateTimePickerListener;
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            Calendar cal = Calendar.getInstance();
            // Saves the date being edited once the pickers exist, otherwise the initial date, so a
            // recreated dialog reopens on the user's unconfirmed choice.
            cal.set(year, monthOfYear, dayOfMonth, hour, minute, second);
            outState.putBoolean("isStartDate", mIsStartDate);
            outState.putLong("date", mDatePicker != null ? cal.getTimeInMillis() : mDate);
            outState.putLong("minDate", mMinDate);
            outState.putLong("maxDate", mMaxDate);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.date_time_picker, container, false);
            // Rebuilds the tabs from the layout. The tab labels defined there are removed and the
            // content children hidden, then a tab is added for each label whose content is the
            // child at the same index. Labels and children must therefore be in the same order,
            // each label must be a TextView tagged with a String, and the layout must contain a
            // TimePicker and a DatePicker, which are captured along the way.
            TabHost host = (TabHost)v.findViewById(android.R.id.tabhost);
            host.setup();

            final TabWidget tabWidget = host.getTabWidget();
            final FrameLayout tabContent = host.getTabContentView();
            //retrieve all the original children and tabs
            int numTabs = tabWidget.getTabCount();

            TextView[] oldLabels = new TextView[numTabs];
            for(int i = 0; i< numTabs; i++){
                oldLabels[i] = (TextView)tabWidget.getChildTabViewAt(i);
            }

            tabWidget.removeAllViews();

            int numContent = tabContent.getChildCount();

            //hide all contents
            for(int i = 0; i< numContent; i++){
                // Every content child starts hidden; the tab host is left to show the one for the
                // active tab.
                tabContent.getChildAt(i).setVisibility(View.GONE);
            }

            for(int i = 0; i < oldLabels.length; i++) {

                final TextView tabLabel = oldLabels[i];
                final View tabContentView = tabContent.getChildAt(i);

                if(tabContentView instanceof TimePicker) {
                    mTimePicker = (TimePicker)tabContentView;
                } else if(tabContentView instanceof DatePicker) {
                    mDatePicker = (DatePicker)tabContentView;
                }

                //set contents
                TabHost.TabSpec spec = host.newTabSpec((String)tabLabel.getTag());
                spec.setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        return tabContentView;
                    }
                });

                // When the label has a background, it is passed on as the tab indicator's
                // drawable.
                if(tabLabel.getBackground() == null) {
                    spec.setIndicator(tabLabel.getText());
                } else {
                    spec.setIndicator(tabLabel.getText(), tabLabel.getBackground());
                }

                host.addTab(spec);
            }

            // Starts from the given date, or from now when that date is 0 or negative.
            Calendar calendar = Calendar.getInstance();
            if(mDate > 0) {
                calendar.setTimeInMillis(mDate);
            }

            // The date and the time are both seeded from the same calendar, and the time picker
            // is set to match. second is always 0.
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth =  calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);


            mTimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {

                    DateTimePickerFragment.this.hour = hour;
                    DateTimePickerFragment.this.minute = minute;
                }
            });

            mDatePicker.init(year, monthOfYear, dayOfMonth, new OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    DateTimePickerFragment.this.year = year;
                    DateTimePickerFragment.this.monthOfYear = monthOfYear;
                    DateTimePickerFragment.this.dayOfMonth = dayOfMonth;
                }
            });

            // The minimum always applies. The maximum applies only when it is set and above the
            // minimum: a range such as min 2900 and max 3000 is applied, while a max of 0 leaves
            // the picker unbounded.
            mDatePicker.setMinDate(mMinDate);
            if(mMaxDate > 0 && mMaxDate > mMinDate) {
                mDatePicker.setMaxDate(mMaxDate);
            }

            Button cancelButton = (Button)v.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Button okButton = (Button)v.findViewById(R.id.ok);
            okButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs. The time is built from the
                    // tracked fields with seconds at 0 and handed over with the start/end flag
                    // given at construction.
                    dismiss();
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, monthOfYear, dayOfMonth, hour, minute, second);
                    mListener.onDateSelected(cal, mIsStartDate);
                }
            });

            return v;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The title bar is removed here because a window feature has to be requested before
            // the dialog's content is set.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            return dialog;
        }
    }
}
