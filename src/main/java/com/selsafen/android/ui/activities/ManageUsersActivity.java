/*
 * Shows and edits who has access to one secured document or mail, chosen by the identity and doc
 * id in the launching intent. onCreate builds a ListView with a title header and a spacer footer,
 * then refreshDataFromBackend requests the policy set and the document details. When the policies
 * arrive, GetPolicySetCallback asks for the users with access, and GetUsersCallback fills
 * GrantableListAdapter and redraws. Checking rows switches the floating buttons between add, which
 * opens ShareUserActivity, and revoke; edit actions open a ManageAccessFragment drawer seeded with
 * mPolicies. Grant and revoke results come back through UpdateAccessListener, which patches the
 * adapter list in place, and a RESULT_OK from the share screen triggers a full reload.
 */
package com.selsafen.android.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.GetDocDetailsResponse;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.BaseDocModel;
import com.lordemex.common.models.DocDetailsModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.utils.InterfaceUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.fragments.ManageAccessFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManageUsersActivity extends VeraActivity<AuthenticatedActivityHelper> {
	private String mDocId;
	private Identity mIdentity;
	private ListView mListView;
	private GrantableListAdapter mUsersListAdapter;
	/**
	 * Set only by GetPolicySetCallback and passed on to the users request, the drawer fragment and
	 * ShareUserActivity; it stays null until the policy request completes.
	 */
	private ArrayList<PolicyModel> mPolicies;
	/**
	 * Read from the intent and only forwarded to the drawer fragment's initView.
	 */
	private boolean mIsAuthor = false;
	/**
	 * When true, every row shows the access-control-only label instead of a policy name, and the
	 * flag is sent with each grant and revoke call.
	 */
	private boolean mIsAccesControlOnly = false;
	/**
	 * Chooses whether the doc id is looked up as a secure mail or as a secured document, both for
	 * the header title and for the model handed to the share screen.
	 */
	private boolean isFromMail = false;
	/**
	 * Built once by addHeaderView; onItemClick treats list position 0 as this header whenever it
	 * is non-null.
	 */
	private TextView headerView;
	private ImageButton mRightBottomButton;
	private ImageButton mLeftBottomButton;
	private DrawerLayout drawer;
	/**
	 * Holds the latest details returned for mDocId and is replaced on every refresh.
	 */
	private DocDetailsModel mDocDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String identityName = getIntent().getStringExtra(
				"com.selsafen.android.extra.IDENTITY");
		mIdentity = IdentityManager.getInstance().get(identityName);
		mDocId = getIntent().getStringExtra("com.selsafen.android.extra.DOC_ID");
		mIsAuthor = getIntent().getBooleanExtra(
				"com.selsafen.android.extra.IS_AUTHOR", false);
		mIsAccesControlOnly = getIntent().getBooleanExtra(
				"com.selsafen.android.extra.IS_ACCESS_CONTROL_ONLY", false);
		isFromMail = getIntent().getBooleanExtra(
				"com.selsafen.android.extra.IS_MAIL", false);

		if (mIdentity == null || mDocId == null)
			finish();
		setContentView(R.layout.activity_manage_users);

		drawer = (DrawerLayout) findViewById(R.id.manage_users_drawer_layout);
		// Locked closed so it cannot be swiped open; the drawer opens only from code through
		// toggleDrawer.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.manage_access));

		mLeftBottomButton = (ImageButton) findViewById(R.id.left_bottom_button);
		mLeftBottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With a null argument toggleDrawer collects the rows currently checked in the
				// list instead of a single grantable.
				toggleDrawer(null);
			}
		});
		mRightBottomButton = (ImageButton) findViewById(R.id.right_bottom_button);
		// Starts as the add button; updateFloatingButtons swaps in the revoke listener whenever
		// rows are checked.
		mRightBottomButton.setOnClickListener(mShowShareActivityOnClick);

		mUsersListAdapter = new GrantableListAdapter();
		mListView = (ListView) findViewById(android.R.id.list);
		// The header is added before setAdapter, as older ListView versions require, and it shifts
		// every adapter index by one in list positions.
		addHeaderView();
		mListView.setAdapter(mUsersListAdapter);
		// Multiple choice mode makes the ListView track checked positions itself, so the selection
		// code reads getCheckedItemPositions rather than the adapter.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setMultiChoiceModeListener(new MultiChoiceMode());
		// The adapter doubles as the click listener, so tapping a row enters selection mode.
		mListView.setOnItemClickListener(mUsersListAdapter);
		mListView.setEmptyView(findViewById(android.R.id.empty));

		// add empty footer to compensate for floating button
		int buttonHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
						.getDisplayMetrics());
		// The footer is not selectable but still counts in getCount, so the selection loops
		// subtract getFooterViewsCount.
		View emptyView = new View(this);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(-1, buttonHeight));
		mListView.addFooterView(emptyView, null, false);

		refreshDataFromBackend();
	}

	/**
	 * Takes the title from the mail subject or the document name and falls back to an empty string
	 * when the model or subject is missing; the TextView is built only once but is added to the
	 * list on every call.
	 */
	private void addHeaderView() {
		if (headerView == null) {
			String docTitle = "";
			if (isFromMail) {
				SecureMailModel mail = SecureMailManager.getInstance()
						.retrieveMailWithDocId(mDocId);
				if (mail != null && mail.subject != null) {
					docTitle = mail.subject;
				}
			} else {
				SecureDocModel doc = DocumentsManager.getInstance()
						.getSecuredDoc(mDocId);
				if (doc != null) {
					docTitle = doc.getName();
				}
			}
			headerView = getTextView(docTitle);
		}
		mListView.addHeaderView(headerView, null, false);
	}

	/**
	 * Builds the gray header row: full width, height wrapping its text with a minimum of 50
	 * pixels, and 20 pixels of padding on every side.
	 */
	private TextView getTextView(String txt) {
		TextView tv = new TextView(getBaseContext());
		tv.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		tv.setMinHeight(50);
		tv.setTextColor(Color.GRAY);
		tv.setText(txt);
		tv.setPadding(20, 20, 20, 20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextAppearance(getBaseContext(),
				android.R.style.TextAppearance_Medium);
		return tv;
	}

	/**
	 * Sends two independent requests; the users request is not sent here but chained from
	 * GetPolicySetCallback, because getUsersWithAccess needs the policy list.
	 */
	public void refreshDataFromBackend() {
		Identity identity = mIdentity;
		getBackend(identity).getPolicySet(this,
				new GetPolicySetCallback(identity));
		getBackend(identity).getDocDetails(this, mDocId,
				new GetDocDetailsCallback(identity));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the floating buttons with the list's checked count each time the screen comes
		// back to the front.
		updateFloatingButtons();
	}

	public void updateUI() {
		updateUI(false);
	}

	/**
	 * In loading mode, hides the list and the empty state and shows only the progress bar.
	 * Otherwise, hides the progress bar and shows either the list or the empty-state views,
	 * depending on whether the adapter holds any grantables. In both cases the floating buttons
	 * are refreshed last.
	 */
	public void updateUI(boolean isLoading) {
		ListView listView = (ListView) findViewById(android.R.id.list);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressView);
		View emptyView = findViewById(android.R.id.empty);
		View emptyViewImage = findViewById(R.id.imageView);
		View emptyViewTitle = findViewById(R.id.titleTextView);
		if (isLoading) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			emptyViewImage.setVisibility(View.GONE);
			emptyViewTitle.setVisibility(View.GONE);

			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			if (mUsersListAdapter.getGrantables().isEmpty()) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyViewImage.setVisibility(View.VISIBLE);
				emptyViewTitle.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				emptyViewImage.setVisibility(View.GONE);
				emptyViewTitle.setVisibility(View.GONE);
			}
		}
		updateFloatingButtons();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow closes this screen rather than navigating to a parent.
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks for confirmation before revoking; isSelected only chooses the dialog text, and both
	 * callers here pass true. An empty list shows a notice and sends nothing.
	 */
	private void confirmRevokeGrantables(
			final ArrayList<Grantable> revokeArray, boolean isSelected) {
		if (revokeArray.isEmpty()) {
			InterfaceUtils.showDialog(this, "Revoke Access",
					"No users selected",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Revoke Access");
			if (isSelected)
				builder.setMessage("Are you sure you want to revoke access "
						+ "to the selected users?");
			else
				builder.setMessage("Are you sure you want to revoke all "
						+ "access?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The spinner stays up while the revoke is in flight; on success
							// UpdateAccessListener, with isRevoke true, removes these grantables
							// and calls updateUI(false).
							updateUI(true);
							Identity identity = mIdentity;
							getBackend(identity).revokeAccess(
									ManageUsersActivity.this, mDocId,
									mIsAccesControlOnly, revokeArray,
									new UpdateAccessListener(identity,
											revokeArray, true));
							// The checks are cleared right after sending rather than on success,
							// so the rows are unchecked even if the request fails.
							mUsersListAdapter.clearSelection();
							mUsersListAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert11 = builder.create();
			alert11.show();
		}
	}

	private void updateFloatingButtons() {
		int color;
		// Any checked row turns the right button into a red revoke button and reveals the left
		// edit button. With none checked it becomes the blue add button, and the left one is
		// INVISIBLE, so it still holds its layout space.
		if (mListView.getCheckedItemCount() > 0) {
			mLeftBottomButton.setVisibility(View.VISIBLE);
			mRightBottomButton.setImageDrawable(getResources().getDrawable(
					R.drawable.revoke_button_icon));
			mRightBottomButton.setOnClickListener(mRevokeAccessOnClick);
			color = R.color.vera_red;
		} else {
			mRightBottomButton.setImageDrawable(getResources().getDrawable(
					R.drawable.add_button_icon));
			mLeftBottomButton.setVisibility(View.INVISIBLE);
			mRightBottomButton.setOnClickListener(mShowShareActivityOnClick);
			color = R.color.vera_blue;
		}
		// The button background must be a LayerDrawable, or this cast fails.
		updateColor((LayerDrawable) mRightBottomButton.getBackground(), color);
	}

	/*
	 * A deep search for GradientDrawable. If updated, return true otherwise
	 * false
	 */
	private boolean updateColor(LayerDrawable root, int color) {
		// try to find circle_layer if this was Identified
		GradientDrawable circle = (GradientDrawable) root
				.findDrawableByLayerId(R.id.circle_layer);
		// findDrawableByLayerId looks only at this drawable's own layers, which is why nested
		// LayerDrawables are searched below; the layer found must be a GradientDrawable for the
		// cast to succeed.
		if (circle != null) {
			// color is a resource id resolved here, e.g. R.color.vera_red.
			circle.setColor(getResources().getColor(color));
			return true;
		}

		// else go down children
		for (int i = 0, count = root.getNumberOfLayers(); i < count; i++) {
			Drawable child = root.getDrawable(i);
			// Only LayerDrawable children are descended, and the search stops at the first match,
			// so at most one circle is recolored.
			if (child instanceof LayerDrawable) {
				if (updateColor((LayerDrawable) child, color))
					return true;
			}
		}

		return false;
	}

	/**
	 * Closes the drawer if it is open. Otherwise it opens the drawer and hands the fragment either
	 * the single grantable passed in or, for null, every checked row.
	 */
	public void toggleDrawer(Grantable grantable) {
		if (drawer.isDrawerOpen(Gravity.END))
			drawer.closeDrawer(Gravity.END);
		else {
			drawer.openDrawer(Gravity.END);
			List<Grantable> grantables = new ArrayList<Grantable>();
			if (grantable != null) {
				grantables.add(grantable);
			} else {
				// Example: with one header, one footer and three users, getCount is 5, so i runs
				// from 1 to 3 and maps to adapter indices 0 to 2.
				int count = mListView.getCount() - mListView.getFooterViewsCount();
				SparseBooleanArray checked = mListView
						.getCheckedItemPositions();
				int offset = mListView.getHeaderViewsCount();
				for (int i = offset; i < count; i++) {
					if (checked.get(i))
						grantables.add((Grantable) mUsersListAdapter
								.getItem(i - offset));
				}
			}

			// The fragment is looked up in the layout each time and reinitialised with the current
			// policies and flags; the third argument is always false here.
			ManageAccessFragment fragment = ((ManageAccessFragment) getFragmentManager()
					.findFragmentById(R.id.manage_access_fragment));
			fragment.initView(grantables, mPolicies, false, mIsAuthor,
					mIsAccesControlOnly);
		}
	}

	/**
	 * The base class's onNetworkError gets the first chance, and if it reports the error handled
	 * nothing else happens. An expired token goes to the session-timeout flow; any other failure
	 * shows the server message, and closing that dialog finishes the activity.
	 */
	private void handleNetworkError(Identity identity, VolleyError error) {
		if (onNetworkError(identity, error)) {
			return;
		}

		ErrorResponse errorResponse = getErrorResponse(error);

		if (ServiceManager.tokenExpired(error)) {
			// session timeout
			getActivityHelper().onSessionTimeout(identity);
		} else {
			// just display the error message
			InterfaceUtils.showDialog(this, R.string.dialog_title_failed,
					errorResponse.message,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
	}

	@Override
	public AuthenticatedActivityHelper createActivityHelper() {
		// Session timeouts reached through getActivityHelper().onSessionTimeout are handled by
		// this helper.
		return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
	}

	private class GetUsersCallback extends
			IServiceManager.ICallback<GetAccessResponse> {

		public GetUsersCallback(Identity identity) {
			super(identity);
		}

		/**
		 * Excludes the signed-in user's own entry by comparing the resource name with the
		 * identity's user id.
		 */
		private boolean isSelf(Grantable grantable) {
			return grantable.getResourceName().equals(
					mIdentity.getSettings().getUserId());
		}

		@Override
		public void onCompleted(GetAccessResponse response) {
			// Entries are merged through addGrantable, which updates an equal existing entry
			// instead of duplicating it, so a reload after sharing does not double rows.
			for (Grantable grantable : response.getGrantItems()) {
				if (!isSelf(grantable))
					mUsersListAdapter.addGrantable(grantable);
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mUsersListAdapter.notifyDataSetChanged();
					// updateUI() also hides the spinner shown by onActivityResult or by a revoke.
					updateUI();
				}
			});
		}

		@Override
		public void onFailed(VolleyError error) {
			handleNetworkError(getIdentity(), error);
		}
	}

	/**
	 * Applies a grant or revoke result to the local list instead of reloading: a revoke removes
	 * each sent grantable, and a grant updates the policy of matching entries or appends new ones.
	 */
	private class UpdateAccessListener extends
			IServiceManager.ICallback<UpdateAccessResponse> {
		private boolean mIsRevoke;
		private ArrayList<Grantable> mGrantables;

		public UpdateAccessListener(Identity identity,
				ArrayList<Grantable> grantables) {
			// The two-argument form is the grant path used by setPolicyForGrantables.
			this(identity, grantables, false);
		}

		public UpdateAccessListener(Identity identity,
				ArrayList<Grantable> grantables, boolean isRevoke) {
			super(identity);
			this.mGrantables = grantables;
			this.mIsRevoke = isRevoke;
		}

		@Override
		public void onCompleted(UpdateAccessResponse response) {
			if (mIsRevoke) {
				// Remove given grantables
				for (Grantable grantable : mGrantables)
					mUsersListAdapter.remove(grantable);
			} else {

				// Update given grantables
				for (Grantable grantable : mGrantables) {
					// updateGrantable returns false when no equal entry exists, so a newly granted
					// user is appended.
					if (!mUsersListAdapter.updateGrantable(grantable))
						mUsersListAdapter.addGrantable(grantable);
				}
			}
			mUsersListAdapter.notifyDataSetChanged();
			updateUI(false);
		}

		@Override
		public void onFailed(VolleyError error) {
			handleNetworkError(getIdentity(), error);
		}

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open access drawer and only leaves the screen when the drawer is
		// already closed.
		if (drawer.isDrawerOpen(Gravity.END))
			drawer.closeDrawer(Gravity.END);
		else
			super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request returning RESULT_OK, such as the share screen, triggers a full reload with
		// the spinner shown.
		if (resultCode == RESULT_OK) {
			updateUI(true);
			refreshDataFromBackend();
		}
	}

	/**
	 * Drives the contextual action bar started from onItemClick, offering edit and revoke for the
	 * checked rows.
	 */
	private class MultiChoiceMode implements AbsListView.MultiChoiceModeListener {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_edit_multi:
				// Edit opens the drawer only when something is checked; the mode is finished in
				// either case.
				if (!mUsersListAdapter.getSelectedGrantables().isEmpty())
					toggleDrawer(null);
				mode.finish();
				return true;
			case R.id.action_revoke_multi:
				confirmRevokeGrantables(
						mUsersListAdapter.getSelectedGrantables(), true);
				mode.finish();
				return true;
			default:
				return false;
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.manage_access_multi, menu);
			// Switches every row from the edit icon to a checkbox.
			mUsersListAdapter.setMultipleSelection(true);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// If the drawer is open when the mode ends, only the drawer is closed and the checks
			// and checkbox layout stay as they are. Otherwise the checkboxes are hidden, the
			// checks cleared and the buttons reset.
			if (drawer.isDrawerOpen(Gravity.END))
				drawer.closeDrawer(Gravity.END);
			else {
				mUsersListAdapter.setMultipleSelection(false);
				mUsersListAdapter.clearSelection();
				updateFloatingButtons();
			}
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

	}

	/**
	 * Holds the grantables shown in the list. The ListView owns which rows are checked, while
	 * mMultipleSelection only switches rows between the edit icon and a checkbox. The query-text
	 * methods do nothing and return false.
	 */
	private class GrantableListAdapter extends BaseAdapter implements
			SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
		private ArrayList<Grantable> mList;
		private boolean mMultipleSelection;

		public GrantableListAdapter() {
			mList = new ArrayList<Grantable>();
		}

		/**
		 * Matches on resource name plus exact class, so same-named entries of different classes
		 * stay distinct. If several match, the last index wins and only that entry is removed:
		 * with equal entries at indices 0 and 2, index 2 is removed.
		 */
		public void remove(Grantable grantableToRemove) {
			int index = -1;
			for (Grantable grantable : mList) {
				if (grantable.getResourceName().equals(
						grantableToRemove.getResourceName())
						&& grantable.getClass() == grantableToRemove.getClass())
					index = mList.indexOf(grantable);
			}
			if (index != -1) {
				mList.remove(index);
				notifyDataSetChanged();
			}

		}

		public void clear() {
			mList.clear();
		}

		private void addGrantable(Grantable grantable) {
			// contains relies on Grantable.equals, the same test updateGrantable uses, so an equal
			// incoming entry only refreshes the policy of the existing one.
			if (mList.contains(grantable))
				updateGrantable(grantable);
			else
				mList.add(grantable);
		}

		/**
		 * Returns the live backing list, not a copy; updateUI checks it for emptiness.
		 */
		public ArrayList<Grantable> getGrantables() {
			return mList;
		}

		public void setMultipleSelection(boolean multipleSelection) {
			mMultipleSelection = multipleSelection;
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Every equal entry gets the incoming policy, and the returned flag tells callers whether
		 * anything matched.
		 */
		public boolean updateGrantable(Grantable grantable) {
			boolean updated = false;
			for (Grantable item : mList) {
				if (item.equals(grantable)) {
					item.setPolicy(grantable.getPolicy());
					updated = true;
				}
			}
			if (updated)
				notifyDataSetChanged();
			return updated;
		}

		@Override
		public int getCount() {
			if (mList == null)
				return 0;
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids shift after a removal.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View v, ViewGroup viewGroup) {
			// Here position is an adapter index, without the header offset.
			final Grantable grantable = mList.get(position);

			if (v == null) {
				LayoutInflater inflater = LayoutInflater
						.from(ManageUsersActivity.this);
				v = inflater.inflate(R.layout.row_user_manage, null);
			}

			((TextView) v.findViewById(R.id.title)).setText(String.format("%s (%s)", grantable
					.getResourceName(), grantable
					.getUserReadableResourceType()));

			// Subtitle precedence: the access-control-only label for every row, else the policy
			// name, else "Owner" when the grantable has no policy.
			String subTitle = "";
			if (mIsAccesControlOnly) {
				subTitle = getResources().getString(
						R.string.list_access_control_only);
			} else if (grantable.getPolicy() != null) {
				subTitle = grantable.getPolicy().name;
			} else {
				subTitle = "Owner";
			}
			((TextView) v.findViewById(R.id.subTitle)).setText(subTitle);

			ImageView imageView = (ImageView) v.findViewById(R.id.editAction);
			// The listener is set on each bind, so a recycled row edits the grantable it currently
			// shows.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleDrawer(grantable);
				}
			});
			CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
			if (mMultipleSelection) {
				// The ListView stores checks by list position, so the header count is added to the
				// adapter index to read this row's state.
				cb.setChecked(mListView.isItemChecked(position
						+ mListView.getHeaderViewsCount()));
				imageView.setVisibility(View.GONE);
				cb.setVisibility(View.VISIBLE);
			} else {
				cb.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			return v;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the non-clickable header whenever it exists.
			if (headerView != null && position == 0)
				return;
			if (!mMultipleSelection) {
				// The first tap enters selection mode. In CHOICE_MODE_MULTIPLE the ListView
				// toggles the tapped row's checked state before calling this listener, so
				// updateFloatingButtons sees the new count.
				startActionMode(new MultiChoiceMode());
				setMultipleSelection(true);
			}
			view.setSelected(!view.isSelected());
			updateFloatingButtons();
		}

		/**
		 * Unchecks every list position, header and footer included, but does not refresh the
		 * floating buttons itself.
		 */
		private void clearSelection() {
			int count = mListView.getCount();
			for (int i = 0; i < count; i++) {
				mListView.setItemChecked(i, false);
			}
		}

		/**
		 * Maps checked list positions back to adapter indices with the same header and footer
		 * arithmetic as toggleDrawer, and returns a new list on each call.
		 */
		private ArrayList<Grantable> getSelectedGrantables() {
			ArrayList<Grantable> selected = new ArrayList<Grantable>();
			int count = mListView.getCount()
					- mListView.getFooterViewsCount();
			SparseBooleanArray checked = mListView.getCheckedItemPositions();
			int offset = mListView.getHeaderViewsCount();
			for (int i = offset; i < count; i++) {
				if (checked.get(i))
					selected.add(mList.get(i - offset));
			}
			return selected;
		}

	}

	private class GetDocDetailsCallback extends
			IServiceManager.ICallback<GetDocDetailsResponse> {

		public GetDocDetailsCallback(Identity identity) {
			super(identity);
		}

		@Override
		public void onCompleted(GetDocDetailsResponse response) {
			// The list display does not wait for this request; it only stores the result.
			mDocDetails = response.details;
		}

		@Override
		public void onFailed(VolleyError error) {
			handleNetworkError(getIdentity(), error);
		}
	}

	private class GetPolicySetCallback extends
			IServiceManager.ICallback<PolicySetResponse> {

		public GetPolicySetCallback(Identity identity) {
			super(identity);
		}

		@Override
		public void onCompleted(PolicySetResponse response) {
			// A fresh list is built each time, so a reload replaces the policies that the drawer
			// and the share screen receive.
			mPolicies = new ArrayList<PolicyModel>();
			mPolicies.addAll(response.policies);
			// Users are requested only now, because the request takes the policy list.
			getBackend(getIdentity()).getUsersWithAccess(
					ManageUsersActivity.this, mDocId, mPolicies,
					new GetUsersCallback(getIdentity()));
		}

		@Override
		public void onFailed(VolleyError error) {
			handleNetworkError(getIdentity(), error);
		}
	}

	private View.OnClickListener mShowShareActivityOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			BaseDocModel doc;

			// Makes the same mail-or-document choice as the header. The single model is wrapped in
			// a list for ShareUserActivity, whose RESULT_OK comes back through onActivityResult.
			if (isFromMail)
				doc = SecureMailManager.getInstance()
						.retrieveMailWithDocId(mDocId);
			else
				doc = DocumentsManager.getInstance().getSecuredDoc(mDocId);

			ShareUserActivity.startActivityForResult(ManageUsersActivity.this,
					mPolicies, new ArrayList<BaseDocModel>(Arrays.asList(doc)));
		}
	};

	/**
	 * Closes the access drawer if it is open and does nothing otherwise.
	 */
	public void closeDrawer() {
		if (drawer.isDrawerOpen(Gravity.END))
			drawer.closeDrawer(Gravity.END);
	}

	/**
	 * Sends the given grantables, with their policies, as a grant. The listener gets its own copy
	 * of the list, so later changes to the caller's list do not affect how the result is applied.
	 */
	public void setPolicyForGrantables(List<Grantable> grantables) {
		Identity identity = mIdentity;
		getBackend(identity).grantAccess(this, mDocId, mIsAccesControlOnly,
				grantables, new UpdateAccessListener(identity, new ArrayList<Grantable>(grantables)));
	}

	private View.OnClickListener mRevokeAccessOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Revokes the rows checked at the moment of the tap, after confirmation.
			confirmRevokeGrantables(mUsersListAdapter.getSelectedGrantables(),
					true);
		}
	};
}
