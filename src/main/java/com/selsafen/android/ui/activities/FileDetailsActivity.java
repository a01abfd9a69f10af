/*
 * Shows one protected document's details as a list: the caller's own permissions for a non-author,
 * or owner actions for an author. Each onResume shows a progress view and asks the backend to open
 * the document, and OpenDocumentCallback sets author status from the returned role and stores the
 * policies. Non-authors get their list at once, while authors first chain getDocDetails and
 * getPendingApprovals before updateUI(true) rebuilds the header, footer and rows. Owner actions
 * such as lock, unlock and revoke all hide the list, call the backend and rebuild the list when
 * they finish, and most callbacks send failures through handleNetworkError. FileDetailsItem rows
 * are drawn by FileDetailsItemAdapter, which keeps a FileDetailsItemHolder on each recycled view.
 */
package com.selsafen.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.GetDocDetailsResponse;
import com.lordemex.common.api.cloud.PendingApprovalsResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.cloud.UpdateDocResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.DocDetailsModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.RoleModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.utils.DateFormatUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.selsafen.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileDetailsActivity extends VeraActivity<AuthenticatedActivityHelper> implements AdapterView.OnItemClickListener
{
	/**
	 * Intent extra keys read in onCreate and passed on to ManageUsersActivity; the identity extra
	 * holds an identity id, which is looked up through IdentityManager.
	 */
	public static final String EXTRA_IDENTITY = "com.selsafen.android.extra.IDENTITY";
	public static final String EXTRA_DOC_ID = "com.selsafen.android.extra.DOC_ID";
	public static final String EXTRA_IS_AUTHOR = "com.selsafen.android.extra.IS_AUTHOR";
	public static final String EXTRA_IS_ACCESS_CONTROL_ONLY = "com.selsafen.android.extra.IS_ACCESS_CONTROL_ONLY";
	public static final String EXTRA_IS_FROM_MAIL = "com.selsafen.android.extra.IS_MAIL";

	public final int REQUEST_CODE_CHANGE_OWNERSHIP = 1;

	/**
	 * Starts from EXTRA_IS_AUTHOR but is overwritten by the role the server returns when the
	 * document is opened, so it decides which list is built and which title is shown.
	 */
	private boolean mIsAuthor = false;
	private boolean mIsAccesControlOnly = false;
	/**
	 * Chooses where the header's name comes from and is forwarded to every screen launched from
	 * here.
	 */
	private boolean isFromMail = false;
	private Identity mIdentity;
	private String mDocId;
	/**
	 * Header, footer and divider views are created once and reused; updateUI removes and re-adds
	 * them on every rebuild so the list never holds duplicates.
	 */
	private TextView headerView;
	private TextView footerView;
	private View footerDividerView;
	/**
	 * Filled by GetDocDetailsCallback for authors only; until then the lock row is left out of the
	 * action list.
	 */
	private DocDetailsModel mDocDetails;
	/**
	 * Policies from the open-document response; every row builder reads it, so rows can only be
	 * built after OpenDocumentCallback has run.
	 */
	private PolicyModel mPolicies;
	private ListView mListView;
	private FileDetailsItemAdapter mAdapter;
	/**
	 * Number of pending approvals from the last successful fetch; a failed fetch keeps the
	 * previous value, and 0 leaves out the pending-requests row.
	 */
	private int mPendingRequestsCount = 0;
	/**
	 * State saved before a lock or unlock request so UpdateDocDetailsListener can put it back if
	 * the request fails.
	 */
	private String mPreviousDocState;

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_details_layout);

		// The identity extra is an id and the Identity object comes from IdentityManager; a
		// missing identity or doc id closes the screen.
		String identityId = getIntent().getStringExtra(EXTRA_IDENTITY);
		mIdentity = IdentityManager.getInstance().get(identityId);
		mDocId = getIntent().getStringExtra(EXTRA_DOC_ID);
		mIsAuthor = getIntent().getBooleanExtra(EXTRA_IS_AUTHOR, false);
		mIsAccesControlOnly = getIntent().getBooleanExtra(EXTRA_IS_ACCESS_CONTROL_ONLY, false);
		isFromMail = getIntent().getBooleanExtra(EXTRA_IS_FROM_MAIL, false);

		if (mIdentity == null || mDocId == null)
		{
			finish();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		mListView = (ListView) findViewById(R.id.file_details_list);
		mListView.setOnItemClickListener(this);

		// The adapter starts empty; rows are filled in only after the backend answers, because
		// building them needs mPolicies.
		mAdapter = new FileDetailsItemAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Looks the identity up again by id so the activity uses the manager's current instance,
		// then restarts the whole load chain; coming back from the screens this one launches
		// therefore reloads the data.
		mIdentity = IdentityManager.getInstance().get(mIdentity.getId());
		refreshBackEnd();
	}

	/**
	 * Shows the progress view and asks the backend to open the document; OpenDocumentCallback
	 * continues the chain.
	 */
	private void refreshBackEnd()
	{
		updateUI(false);
		getBackend(mIdentity).openDoc(this, mDocId, new OpenDocumentCallback(mIdentity, mDocId));
	}

	/**
	 * Called after the open response: a non-author's permission list can be shown at once, while
	 * an author keeps the progress view until doc details and pending approvals have been fetched.
	 */
	private void refreshUi()
	{
		updateUI(!mIsAuthor);
		if (mIsAuthor)
		{
			getBackend(mIdentity).getDocDetails(this, mDocId, new GetDocDetailsCallback(mIdentity));
		}
	}

	/**
	 * Replaces all rows; removeItems does not notify the list, so the single notifyDataSetChanged
	 * from addItems covers both steps.
	 */
	private void loadData()
	{
		mAdapter.removeItems();
		List<FileDetailsItem> items = mIsAuthor ? getActionItems() : getPermissionItems();
		mAdapter.addItems(items);
	}

	/**
	 * The header text is worked out only on first use: the mail subject when opened from mail,
	 * otherwise the secured document's name, and an empty string if neither is found.
	 */
	private void addHeaderView()
	{
		if (headerView == null)
		{
			String fileName = "";
			if (isFromMail)
			{
				SecureMailModel mail =
						SecureMailManager.getInstance().retrieveMailWithDocId(mDocId);
				if (mail != null && mail.subject != null)
				{
					fileName = mail.subject;
				}
			} else
			{
				SecureDocModel doc = DocumentsManager.getInstance().getSecuredDoc(mDocId);
				if (doc != null)
				{
					fileName = doc.getName();
				}
			}
			headerView = getTextView(fileName, false);
		}
		mListView.addHeaderView(headerView);
	}

	/**
	 * The footer shows the tenant name with an info icon, and tapping it opens a dialog filled
	 * from the identity's user id, FQDN and server URL. A one-pixel dark gray divider is added
	 * before it, since footers appear in the order they are added.
	 */
	private void addFooterView()
	{
		if (footerView == null)
		{
			footerView = getTextView("Tenant: " + mIdentity.getName(), true);
			footerView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					String info = String.format(getString(R.string.tenant_information),
							mIdentity.getSettings().getUserId(),
							mIdentity.getFqdn(), mIdentity.getServerUrl());
					showInformation(info);
				}
			});
		}

		if (footerDividerView == null)
		{
			footerDividerView = new TextView(this);
			footerDividerView.setLayoutParams(
					new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
			footerDividerView.setBackgroundColor(Color.DKGRAY);
		}

		mListView.addFooterView(footerDividerView);
		mListView.addFooterView(footerView);
	}

	private void showInformation(String information)
	{
		InterfaceUtils.showDialog(this, getString(R.string.cm_information), information);
	}

	/**
	 * Builds the plain text rows used for the header and footer; showInfoIcon places the
	 * bg_policy_info drawable at the start of the text.
	 */
	private TextView getTextView(String text, boolean showInfoIcon)
	{
		TextView header = new TextView(getBaseContext());
		header.setLayoutParams(
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		header.setMinHeight(50);
		header.setTextColor(Color.GRAY);
		header.setText(text);
		header.setPadding(20, 20, 20, 20);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setTextAppearance(getBaseContext(), android.R.style.TextAppearance_Medium);

		if (showInfoIcon)
		{
			header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_policy_info, 0, 0, 0);
		}

		return header;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l)
	{
		// Only author rows have actions. The header, footer and divider are TextView instances, so
		// clicks on them are skipped here; the footer handles its own click.
		if (mIsAuthor && (!(view instanceof TextView)))
		{
			// Positions include the header view
			FileDetailsItem clickedItem = (FileDetailsItem) mAdapter.getItem(i - 1);
			if (clickedItem != null)
			{
				clickedItem.performClick();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passing true shows the list and rebuilds it completely: the footers and header are removed
	 * first, then re-added along with the current title and rows. Passing false only swaps in the
	 * progress view. Every rebuild calls loadData, so mPolicies must already be set.
	 */
	private void updateUI(boolean showProgress)
	{
		if (showProgress)
		{
			mListView.setVisibility(View.VISIBLE);
			findViewById(R.id.file_details_progress).setVisibility(View.GONE);

			if (mListView.getFooterViewsCount() > 0)
			{
				mListView.removeFooterView(footerView);
				mListView.removeFooterView(footerDividerView);
			}

			if (mListView.getHeaderViewsCount() > 0)
				mListView.removeHeaderView(headerView);
			setTitle(mIsAuthor ?
					R.string.file_details_title_you_are_the_owner :
					R.string.file_details_title_your_permissions);

			addHeaderView();
			addFooterView();
			loadData();
		} else
		{
			findViewById(R.id.file_details_progress).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the read-only rows for a non-author from mPolicies, one per policy. Each row's
	 * enabled flag is that policy's on or off state, and subtitles and info texts are filled in
	 * only when the policy is on.
	 */
	private List<FileDetailsItem> getPermissionItems()
	{
		List<FileDetailsItem> items = new ArrayList<>();

		//Edit Rights
		items.add(new FileDetailsItem(getString(R.string.edit_rights), R.drawable.bg_policy_edit, mPolicies.canEdit()));

		//Copy/Paste
		@StringRes int copyPasteStringId = -1;
		switch (mPolicies.getCopyPaste())
		{
			case ALLOW:
				copyPasteStringId = R.string.copy_paste_rights_allow;
				break;

			case DISALLOW:
				copyPasteStringId = R.string.copy_paste_rights_disallow;
				break;

			case PROTECTED:
				copyPasteStringId = R.string.copy_paste_rights_protected;
				break;
		}

		// The subtitle names the copy-paste mode chosen by the switch above, and it is only looked
		// up when copy and paste is allowed.
		items.add(new FileDetailsItem(getString(R.string.copy_paste_rights),
				mPolicies.allowsCopyPaste() ? getString(copyPasteStringId) : null,
				R.drawable.bg_policy_copy_paste, mPolicies.allowsCopyPaste()));

		//Screenshot
		items.add(new FileDetailsItem(getString(R.string.screenshot_rights),
				R.drawable.bg_policy_screen_capture, mPolicies.enable_screen_capture));

		//Offline Access
		String subTitle = null;
		String information = getString(R.string.offline_info);
		if (mPolicies.allowsOffline())
		{
			String offlineInfo;
			// A null or "0" timeout means offline access never expires. Any other value is parsed
			// as minutes, so "90" yields DateFormatUtils.convertMinutes(90) for both the subtitle
			// and the info text, and a non-numeric value would throw NumberFormatException.
			boolean isNeverExpiring = mPolicies.offline_timeout == null || mPolicies.offline_timeout.equals("0");
			if (isNeverExpiring)
			{
				offlineInfo = getString(R.string.never_expires);
			} else
			{
				offlineInfo = DateFormatUtils.convertMinutes(Integer.parseInt(mPolicies.offline_timeout));
			}
			// The info text always starts with the generic offline explanation, and the policy
			// detail is appended after a blank line.
			information += "\n\n" +
					(isNeverExpiring ? getString(R.string.offline_never_expires) :
							String.format(getString(R.string.offline_data), offlineInfo));
			subTitle = offlineInfo;
		}
		items.add(new FileDetailsItem(getString(R.string.offline_access), subTitle, information,
				R.drawable.bg_policy_offline, mPolicies.allowsOffline()));

		//Printing
		items.add(new FileDetailsItem(getString(R.string.printing),
				R.drawable.bg_policy_print, mPolicies.isPrintingEnabled()));

		//TimeBomb
		long timeLeftMillis = mPolicies.timeToExpire();

		information = getString(R.string.time_bomb_info);
		subTitle = null;
		// The remaining time is read for every document but used only when the time bomb is on. A
		// positive value becomes an absolute expiry date through getTimeLeft; zero or less gives
		// the subtitle "Expired".
		if (mPolicies.isTimeBombEnabled())
		{
			information += "\n\n" +
					String.format(getString(R.string.time_bomb_data), getTimeLeft(timeLeftMillis));
			subTitle = timeLeftMillis > 0 ?
					String.format(getString(R.string.time_bomb_subtitle), getTimeLeft(timeLeftMillis)) :
					"Expired";
		}

		items.add(new FileDetailsItem(getString(R.string.time_bomb), subTitle, information,
				R.drawable.bg_policy_bomb, mPolicies.isTimeBombEnabled()));

		return items;
	}

	/**
	 * Builds the owner's action rows. Each carries a Runnable that performClick runs when the row
	 * is tapped, and every row's enabled flag comes from mPolicies.canEdit().
	 */
	private List<FileDetailsItem> getActionItems()
	{
		List<FileDetailsItem> items = new ArrayList<>();

		// Pending Requests
		if (mPendingRequestsCount > 0)
		{
			// The count is appended to the label, so 3 pending approvals gives the label followed
			// by "(3)". PendingRequestsActivity is started with the plain keys IDENTITY, DOC_ID
			// and isFromMail rather than this class's EXTRA constants.
			items.add(new FileDetailsItem(getString(R.string.pending_requests) + "(" + mPendingRequestsCount + ")",
					R.drawable.bg_policy_forward, mPolicies.canEdit(), new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(getBaseContext(), PendingRequestsActivity.class);
					intent.putExtra("IDENTITY", mIdentity.getId());
					intent.putExtra("DOC_ID", mDocId);
					intent.putExtra("isFromMail", isFromMail);

					startActivity(intent);
				}
			}));
		}

		// Manage Access
		items.add(new FileDetailsItem(getString(R.string.manage_access),
				R.drawable.bg_policy_forward, mPolicies.canEdit(), new Runnable()
		{
			@Override
			public void run()
			{
				// ManageUsersActivity receives this activity's own extras, including the author
				// flag as set from the server's role.
				Intent intent = new Intent(getBaseContext(), ManageUsersActivity.class);
				intent.putExtra(EXTRA_DOC_ID, mDocId);
				intent.putExtra(EXTRA_IS_AUTHOR, mIsAuthor);
				intent.putExtra(EXTRA_IDENTITY, mIdentity.getId());
				intent.putExtra(EXTRA_IS_ACCESS_CONTROL_ONLY, mIsAccesControlOnly);
				intent.putExtra(EXTRA_IS_FROM_MAIL, isFromMail);

				startActivity(intent);
			}
		}));

		// Revoke All
		items.add(new FileDetailsItem(getString(R.string.revoke_all_title),
				-1, mPolicies.canEdit(), new Runnable()
		{
			@Override
			public void run()
			{
				// Goes through a confirmation dialog first. The row passes -1 as its icon, which
				// names no drawable, and getView guards the icon call with a catch for
				// Resources.NotFoundException.
				confirmRevokeAll();
			}
		}));


		// The lock row needs the document details, so it is added only after GetDocDetailsCallback
		// has stored them.
		if (mDocDetails != null)
		{

			// Lock / Unlock
			String title = getString(
					mDocDetails.isLocked() ? R.string.unlock_file_title : R.string.lock_file_title);
			// The title reflects the lock state at the time the rows were built, but the Runnable
			// checks isLocked again when the row is tapped.
			items.add(new FileDetailsItem(title, -1, mPolicies.canEdit(), new Runnable()
			{
				@Override
				public void run()
				{
					if (mDocDetails.isLocked())
					{
						unlockFile();
					} else
					{
						lockFile();
					}
				}
			}));
		}

		//Change Ownership
		items.add(new FileDetailsItem(getString(R.string.change_ownership),
				R.drawable.bg_policy_forward, mPolicies.canEdit(), new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(FileDetailsActivity.this, ChangeOwnershipActivity.class);
				// mDocDetails can be null here when the details fetch failed and the list was then
				// rebuilt from the error dialog.
				intent.putExtra(ChangeOwnershipActivity.EXTRA_DOC_DETAILS, mDocDetails);
				intent.putExtra(ChangeOwnershipActivity.EXTRA_DOC_ID, mDocId);
				intent.putExtra(ChangeOwnershipActivity.EXTRA_IDENTITY, mIdentity.getId());
				intent.putExtra(ChangeOwnershipActivity.EXTRA_IS_FROM_MAIL, isFromMail);
				startActivity(intent);
			}
		}));

		return items;
	}

	/**
	 * After confirmation the local state is set to PROTECTOR_LOCKED before the whole details
	 * object is sent, with the old state kept in mPreviousDocState for rollback. The list stays
	 * hidden until UpdateDocDetailsListener rebuilds it, and the rebuild turns the row into the
	 * unlock action.
	 */
	private void lockFile()
	{
		InterfaceUtils.showDialog(this, R.string.lock_file_title, R.string.confirm_lock_file,
				R.string.dialog_button_yes, R.string.dialog_button_no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						mPreviousDocState = mDocDetails.state;
						mDocDetails.state = "PROTECTOR_LOCKED";
						final Identity identity = mIdentity;
						updateUI(false);
						getBackend(identity).updateDocDetails(FileDetailsActivity.this,
								mDocId, mDocDetails, new UpdateDocDetailsListener (identity));
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// do nothing
					}
				}
		);
	}

	/**
	 * Works like lockFile but sets the state to PROTECTED.
	 */
	private void unlockFile()
	{
		InterfaceUtils.showDialog(this, R.string.unlock_file_title, R.string.confirm_unlock_file,
				R.string.dialog_button_yes, R.string.dialog_button_no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						mPreviousDocState = mDocDetails.state;
						mDocDetails.state = "PROTECTED";
						updateUI(false);
						final Identity identity = mIdentity;
						getBackend(identity).updateDocDetails(FileDetailsActivity.this,
								mDocId, mDocDetails, new UpdateDocDetailsListener(identity));
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// do nothing
					}
				}
		);
	}

	/**
	 * handleNetworkError calls onSessionTimeout on this helper when the token has expired.
	 */
	@Override
	public AuthenticatedActivityHelper createActivityHelper()
	{
		return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
	}

	/**
	 * One list row: a title, an optional subtitle and info text, a drawable id, an enabled flag
	 * and an optional action. Each of the four constructors sets to null the text fields and
	 * action it does not take.
	 */
	private class FileDetailsItem
	{
		private final String title;
		private final String subTitle;
		private final String information;
		private final int icon;
		private final boolean isEnabled;
		private final Runnable onClickRunnable;

		FileDetailsItem(String title, @DrawableRes int icon, boolean isEnabled)
		{
			this.title = title;
			this.subTitle = null;
			this.icon = icon;
			this.information = null;
			this.isEnabled = isEnabled;
			this.onClickRunnable = null;
		}

		FileDetailsItem(String title, String subTitle, @DrawableRes int icon, boolean isEnabled)
		{
			this.title = title;
			this.subTitle = subTitle;
			this.icon = icon;
			this.isEnabled = isEnabled;
			this.information = null;
			this.onClickRunnable = null;
		}

		FileDetailsItem(String title, String subTitle, String information, @DrawableRes int icon, boolean isEnabled)
		{
			this.title = title;
			this.subTitle = subTitle;
			this.icon = icon;
			this.isEnabled = isEnabled;
			this.information = information;
			this.onClickRunnable = null;
		}

		FileDetailsItem(String title, @DrawableRes int icon, boolean isEnabled, Runnable onClickRunnable)
		{
			this.title = title;
			this.subTitle = null;
			this.icon = icon;
			this.isEnabled = isEnabled;
			this.information = null;
			this.onClickRunnable = onClickRunnable;
		}

		public String getTitle()
		{
			return title;
		}

		public String getSubTitle()
		{
			return subTitle;
		}

		public int getIcon()
		{
			return icon;
		}

		public boolean isEnabled()
		{
			return isEnabled;
		}

		/**
		 * Decides whether the info icon is shown; an empty string counts as no information.
		 */
		public boolean isInfoAvailable()
		{
			return information != null && !information.isEmpty();
		}

		public String getInformation()
		{
			return information;
		}

		/**
		 * Does nothing for rows built without an action, such as the permission rows.
		 */
		public void performClick()
		{
			if (onClickRunnable != null)
			{
				onClickRunnable.run();
			}
		}
	}

	/**
	 * Holds the rows shown between the header and the footer, so the positions passed to it
	 * exclude the header.
	 */
	private class FileDetailsItemAdapter extends BaseAdapter
	{
		private List<FileDetailsItem> items = new ArrayList<>();

		public void addItems(List<FileDetailsItem> details)
		{
			items.addAll(details);
			notifyDataSetChanged();
		}

		public void removeItems()
		{
			items.clear();
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(final int index)
		{
			return items.get(index);
		}

		@Override
		public long getItemId(final int index)
		{
			// The position doubles as the id, so ids are not stable across rebuilds.
			return index;
		}

		@Override
		public View getView(final int index, View view, final ViewGroup parent)
		{
			// New views get a holder and one info-icon listener; recycled views reuse both, so the
			// binding below must reset every field it uses.
			if (view == null)
			{
				view = LayoutInflater.from(getBaseContext()).inflate(R.layout.file_details_item, null);
				FileDetailsItemHolder holder = new FileDetailsItemHolder();
				holder.titleView = (TextView) view.findViewById(R.id.file_details_item_title);
				holder.subTitleView = (TextView) view.findViewById(R.id.file_details_item_sub_title);
				holder.iconView = (ImageView) view.findViewById(R.id.file_details_item_icon);
				holder.infoView = (ImageView) view.findViewById(R.id.file_details_item_info);

				holder.infoView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						// The item is read from the icon's tag at click time, and getView updates
						// that tag on each bind, so a recycled view shows the info of the row it
						// currently displays. The dialog is posted to run after the current touch
						// handling.
						final FileDetailsItem item = (FileDetailsItem) view.getTag();
						if (item != null)
						{
							view.post(new Runnable()
							{
								@Override
								public void run()
								{
									showInformation(item.getInformation());
								}
							});
						}
					}
				});
				view.setTag(holder);
			}

			FileDetailsItemHolder holder = (FileDetailsItemHolder) view.getTag();
			FileDetailsItem item = (FileDetailsItem) getItem(index);

			holder.titleView.setText(item.getTitle());
			boolean showSubtitle = item.getSubTitle() != null && !item.getSubTitle().isEmpty();

			if (item.isEnabled() && showSubtitle)
			{
				holder.subTitleView.setText(item.getSubTitle());
			}
			// Subtitle visibility follows the enabled flag and the presence of a subtitle, so
			// disabled rows never show a subtitle.
			holder.subTitleView.setVisibility(item.isEnabled() && showSubtitle ? View.VISIBLE : View.GONE);

			try
			{
				// Action rows may carry -1, which is not a drawable; a NotFoundException from this
				// lookup is ignored.
				holder.iconView.setImageResource(item.getIcon());
			} catch (Resources.NotFoundException exception)
			{
				// Icon not found
			}

			// The tag must be refreshed on every bind for the shared click listener set up above.
			holder.infoView.setTag(item);
			holder.infoView.setVisibility(item.isInfoAvailable() ? View.VISIBLE : View.GONE);

			holder.setEnabled(item.isEnabled());

			return view;
		}
	}

	/**
	 * View references for one inflated row, stored as the row view's tag.
	 */
	private class FileDetailsItemHolder
	{
		private TextView titleView;
		private TextView subTitleView;
		private ImageView iconView;
		private ImageView infoView;

		/**
		 * Disabled rows have their title and subtitle drawn at 40% opacity and their icon set to
		 * disabled; enabled rows go back to full opacity, which matters for recycled views.
		 */
		public void setEnabled(boolean enabled)
		{
			if (titleView != null)
			{
				titleView.setAlpha(enabled ? 1.0f : 0.4f);
			}
			if (subTitleView != null)
			{
				subTitleView.setAlpha(enabled ? 1.0f : 0.4f);
			}
			if (iconView != null)
			{
				iconView.setEnabled(enabled);
			}
		}
	}

	/**
	 * First author-only step after opening: stores the details, then requests pending approvals,
	 * whose callback shows the list.
	 */
	private class GetDocDetailsCallback extends IServiceManager.ICallback<GetDocDetailsResponse>
	{

		public GetDocDetailsCallback(final Identity identity)
		{
			super(identity);
		}

		@Override
		public void onCompleted(final GetDocDetailsResponse response)
		{
			mDocDetails = response.details;
			getBackend(mIdentity).getPendingApprovals(FileDetailsActivity.this, mDocId, new PendingRequestsCallback(mIdentity));
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			handleNetworkError(getIdentity(), error);
		}
	}

	/**
	 * Sets author status from the server role, so a role of AUTHOR selects the owner actions;
	 * RoleModel.valueOf throws for a role string that names no constant.
	 */
	private class OpenDocumentCallback extends IServiceManager.ICallback<GetDocAccessResponse>
	{

		private String docId;

		public OpenDocumentCallback(final Identity identity, final String docId)
		{
			super(identity);
			this.docId = docId;
		}

		@Override
		public void onCompleted(final GetDocAccessResponse response)
		{
			mIsAuthor = (RoleModel.valueOf(response.role) == RoleModel.AUTHOR);
			mPolicies = response.policies;
			refreshUi();
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			// Without an open response there is nothing to show, so after the error dialog is
			// dismissed the activity finishes; no dialog appears if it is already finishing.
			ErrorResponse errorResponse = ServiceManager.parseNetworkError(error);
			if (!isFinishing())
			{
				String message = ServiceManager.errorMessage(FileDetailsActivity.this, errorResponse);
				InterfaceUtils.showDialog(FileDetailsActivity.this, getString(R.string.error_unknown), message,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								dialog.dismiss();
								finish();
							}
						});
			}
		}
	}

	/**
	 * Asks for confirmation, then fetches every user with access and revokes them all in one
	 * request: GetUsersCallback passes the grant list to revokeAccess, and RevokeAllListener shows
	 * a toast and rebuilds the list.
	 */
	private void confirmRevokeAll()
	{
		String title = getString(R.string.revoke_all_title);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		builder.setMessage(R.string.revoke_all_individual_message);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				updateUI(false);
				getBackend(mIdentity).getUsersWithAccess(FileDetailsActivity.this, mDocId,
						new GetUsersCallback());
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				dialog.dismiss();
			}
		});

		builder.create().show();
	}


	/**
	 * Passes null as the identity to the base callback, so errors are reported with mIdentity
	 * instead.
	 */
	private class GetUsersCallback extends IServiceManager.ICallback<GetAccessResponse>
	{

		public GetUsersCallback()
		{
			super(null);
		}

		@Override
		public void onCompleted(final GetAccessResponse response)
		{
			List<Grantable> userItems = response.getGrantItems();
			ServiceManager.getInstance(mIdentity).revokeAccess(FileDetailsActivity.this,
					mDocId, mIsAccesControlOnly, userItems, new RevokeAllListener());
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			handleNetworkError(mIdentity, error);
		}
	}

	private class RevokeAllListener extends IServiceManager.ICallback<UpdateAccessResponse>
	{

		public RevokeAllListener()
		{
			super(null);
		}

		@Override
		public void onCompleted(final UpdateAccessResponse response)
		{
			Toast.makeText(FileDetailsActivity.this, R.string.revoke_all_success, Toast.LENGTH_SHORT).show();
			updateUI(true);
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			handleNetworkError(mIdentity, error);
		}
	}


	/**
	 * Errors are handled in three tiers. The base activity's onNetworkError may handle an error
	 * outright, and an expired token hands over to the session-timeout flow. Any other error shows
	 * the server's message, and dismissing that dialog rebuilds the list so the progress view does
	 * not stay up.
	 */
	private void handleNetworkError(final Identity identity, final VolleyError error)
	{
		if (onNetworkError(identity, error))
		{
			// handled
		} else if (ServiceManager.tokenExpired(error))
		{
			getActivityHelper().onSessionTimeout(identity);
		} else
		{
			ErrorResponse errorResponse = getErrorResponse(error);
			InterfaceUtils.showDialog(
					this,
					R.string.dialog_title_failed,
					errorResponse.message,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							updateUI(true);
						}
					});
		}
	}

	/**
	 * Turns a remaining duration into an absolute wall-clock time, so 7,200,000 ms left gives the
	 * moment two hours from now. It is formatted as day, short month name, year and 12-hour time
	 * in US English.
	 */
	private String getTimeLeft(final long timeLeftMillis)
	{
		long expiryTime = System.currentTimeMillis() + timeLeftMillis;
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy, hh:mm a", Locale.US);
		return format.format(new Date(expiryTime));
	}

	/**
	 * On success the list is rebuilt so the lock row reflects the new state. On failure the saved
	 * state is restored first, so the list rebuilt after the error dialog shows the old state.
	 */
	private class UpdateDocDetailsListener extends IServiceManager.ICallback<UpdateDocResponse>
	{
		public UpdateDocDetailsListener(final Identity identity)
		{
			super(identity);
		}

		@Override
		public void onCompleted(final UpdateDocResponse response)
		{
			updateUI(true);
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			if (mDocDetails != null)
			{
				mDocDetails.state = mPreviousDocState;
			}
			handleNetworkError(getIdentity(), error);
		}
	}

	/**
	 * Last step of the author chain: the list is shown whether or not the request succeeds, and a
	 * failure keeps the previous count.
	 */
	private class PendingRequestsCallback extends IServiceManager.ICallback<PendingApprovalsResponse>
	{
		public PendingRequestsCallback(final Identity identity)
		{
			super(identity);
		}

		@Override
		public void onCompleted(final PendingApprovalsResponse response)
		{
			mPendingRequestsCount = response.getPendingApprovals().size();
			updateUI(true);
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			updateUI(true);
		}
	}
}
