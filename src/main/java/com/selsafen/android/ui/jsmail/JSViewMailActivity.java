/*
 * Displays an encrypted mail container. The mail comes either from an https link on a host
 * matching the mail-domain pattern, or from a file or parcelled mail model in the intent. For a
 * link, the mail keys and mail details are fetched through the service manager, written to a
 * protected file, and the intent is processed again with that file's uri. Both routes lead to
 * parseMetadata, which opens the container, resolves the identity and passes through registration
 * or login to checkAccessRights. decryptDoc then receives a Base64 key and role, openMail
 * validates the container on a worker thread, and setData applies the policy, stores the mail
 * model and loads the view holder. mMailContainer is closed on pause, back, reply, forward and
 * destroy, so code using it must expect null between those points.
 */
package com.selsafen.android.ui.jsmail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordemex.clipboard.VeraClipboardFactory;
import com.lordemex.clipboard.VeraClipboardManager;
import com.lordemex.clipboard.clips.OnCopyPasteEventListener;
import com.lordemex.common.api.cloud.GetMailDetailsResponse;
import com.lordemex.common.api.cloud.GetMailDocViewResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.EventsManager;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.NetworkManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.models.RoleModel;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.ui.views.WatermarkView;
import com.lordemex.common.ui.views.XRayView;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.utils.DocumentUtils;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.utils.UrlUtils;
import com.lordemex.common.virt.Utils;
import com.lordemex.sdk.internal.SecureMailContainerUtils;
import com.lordemex.sdk.internal.securemail.AttachmentInfo;
import com.lordemex.sdk.internal.securemail.MailHeaders;
import com.lordemex.sdk.internal.securemail.MailMetadata;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;
import com.selsafen.android.R;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.providers.LocalFilesProvider;
import com.selsafen.android.ui.activities.ActivityHelper;
import com.selsafen.android.ui.activities.DecryptCommonActivtiy;
import com.selsafen.android.ui.activities.FileDetailsActivity;
import com.selsafen.android.ui.activities.MailCommonInterface;
import com.selsafen.android.ui.activities.ThirdPartyAppActivityHelper;
import com.selsafen.android.ui.listeners.UserAuthenticatedListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

/**
 * Uses a JS based container to view the email
 */
public class JSViewMailActivity extends DecryptCommonActivtiy
		implements MailCommonInterface, UserAuthenticatedListener, DocumentUtils.IDocumentEventListener,
		JSMailContainerViewHolder.OnManageAccessClickListener,
		JSMailContainerViewHolder.OnAttachmentActionListener,
		JSMailContainerViewHolder.OnChangeAccountClickListener,
		JSMailContainerViewHolder.ManageAccessResourceProvider, JSMailContainerViewHolder.OnUrlLoadingListener
{

	/**
	 * Action named by the EXTRA_PROCEED_ACTION string. When it is set, setData runs it straight
	 * away instead of showing the mail. It is parsed with valueOf, so the extra must match a
	 * constant name exactly or an IllegalArgumentException is thrown.
	 */
	public enum MailAction
	{
		FORWARD, REPLY, REPLY_ALL;
	}

	private static final String TAG = "JSViewMailActivity";

	/**
	 * Intent extra holding a MailAction constant name, such as "REPLY_ALL".
	 */
	public static final String EXTRA_PROCEED_ACTION = "com.selsafen.android.ui.EXTRA_PROCEED_ACTION";
	/**
	 * Extra carrying a parcelled SecureMailModel. Its file path is opened when the intent has no
	 * matching link.
	 */
	public static final String EXTRA_SECURE_MAIL = "com.selsafen.android.ui.EXTRA_SECURE_MAIL";
	/**
	 * Extra carrying the identity id that processIntent looks up in IdentityManager.
	 */
	public static final String EXTRA_IDENITY = "com.selsafen.android.ui.EXTRA_IDENTITY";

	/**
	 * Request code for the external attachment viewer. When it comes back, onActivityResult
	 * deletes the temporary cache copy.
	 */
	private static final int REQUEST_CODE_VIEW_ATTACHMENT = 1;

	/**
	 * Null means the mail is displayed. Non-null means setData carries out the action, and reply
	 * or forward then finish this activity.
	 */
	private MailAction proceedAction = null;
	/**
	 * Open container handle. It is null after pause, back, reply or forward, and onStart, onResume
	 * or openMail reopen it from mLocalFile and mKey.
	 */
	private SecureMailContainer mMailContainer;
	/**
	 * Path of the container on disk. It is kept across pause so the container can be reopened and
	 * handed to the compose activity.
	 */
	private File mLocalFile;
	/**
	 * Raw key bytes decoded from Base64 in openMail. They are applied to every reopened container
	 * and passed to compose as "vmail_key".
	 */
	private byte[] mKey;
	private MailMetadata mMailMetadata;
	/**
	 * Millisecond time the mail was shown. Zero means it was never shown, and sendCloseEvent then
	 * sends nothing.
	 */
	private long mOpenTimestamp = 0;
	/**
	 * Random id created once in onCreate and kept through onNewIntent. It ties the open and close
	 * events of this activity together.
	 */
	private UUID mDocSessionId;
	private JSMailContainerViewHolder cvh;
	/**
	 * Download task stored by GetMailKeysCallback. The callbacks clear it; back and destroy cancel
	 * it.
	 */
	private AsyncTask<?, ?, ?> getMailTask = null;
	/**
	 * Decrypted attachment copy handed to the external viewer. It is deleted when the viewer
	 * returns.
	 */
	private File currentlyViewingFile = null;
	/**
	 * Role the mail was last shown with. onStart compares it with the stored model's role to
	 * detect a role change.
	 */
	private RoleModel currentRole = null;

	@Override
	public JSMailContainerViewHolder getContainerViewHolder()
	{
		// The holder is created lazily on first use, with this activity as its listeners. The
		// copy-paste listener field is set during construction, so it is already non-null when
		// onCreate first calls this.
		if (cvh == null)
			cvh = new JSMailContainerViewHolder(this, this, this, false,
					onCopyPasteEventListener, this);
		return cvh;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// While registration is pending the new intent is dropped entirely.
		if (!isRegistrationPending())
		{
			// An intent for the mail already shown is ignored, but only while that mail's file
			// still exists.
			if (mMailMetadata != null && mLocalFile != null
					&& mLocalFile.exists())
			{
				if (checkIftheSameMail(intent, mMailMetadata))
				{
					return;
				}
			}

			// setIntent must come before processIntent, because processIntent reads getIntent().
			// The static watermark and x-ray flags left by the previous mail are cleared before
			// the new one is handled.
			setIntent(intent);

			resetWaterMark();
			resetXray();
			getContainerViewHolder().setRegistered(false);
			processIntent();
		}
	}

	/**
	 * Reports whether an intent points at the mail described by mailMetadata. An https link on a
	 * matching host compares its mailId parameter. A file uri opens that container and compares
	 * mail ids. Any other case counts as the same mail: no uri, another scheme, or an https host
	 * that does not match. An unknown identity on the link finishes the activity and reports true.
	 * The https branch assigns mIdentity, and the file branch assigns mMailContainer.
	 */
	private boolean checkIftheSameMail(Intent intent, MailMetadata mailMetadata)
	{
		boolean same = true;

		final Uri uri = intent.getData();
		if (uri != null)
		{
			if (uri.getScheme().equals("https"))
			{
				// Intent passed onNewIntent case
				String url = uri.getHost();
				if (uri != null && url.matches(SecureMailManager.PATTERN_VERA_DOMAINS))
				{
					mIdentity = UrlUtils.getIdentity(uri);
					if (mIdentity == null)
					{
						finish();
						return true;
					}

					final Map<String, String> parameters = UrlUtils
							.getUrlParameters(uri);
					// Prefixing "" turns a missing parameter into the text "null" rather than a
					// null reference, so equals cannot throw. For example, a link without mailId
					// compares "null" with the current mail id and reports a different mail.
					String mailId = "" + parameters.get("mailId");
					return mailId.equals(mMailMetadata.getMailId());
				}
			} else if (uri.getScheme().equals("file"))
			{
				File vmailFile = new File(uri.getPath());
				try
				{
					mMailContainer = new SecureMailContainer(
							vmailFile.getAbsolutePath(), false);

					if (mMailContainer != null)
					{
						final MailMetadata md = mMailContainer
								.getMailMetadata();
						same = mailMetadata.getMailId()
								.equals(md.getMailId());
					}
				} catch (Exception e)
				{
					// Any failure while opening or reading the file counts as a different mail, so
					// onNewIntent reprocesses the intent.
					same = false;
				}
			}
		}
		return same;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Screen capture starts allowed. The capture policy is applied later through
		// XRayView.SCREENCAPTURE_DISABLED in setData.
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsmail);
		getContainerViewHolder().setRegistered(false);
		// The session id is created before processIntent so the open event and the later close
		// event carry the same id.
		mDocSessionId = UUID.randomUUID();
		processIntent();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// When there is a role change this is the right
		// point in time to re-process the intent
		if (currentRole != null && mMailMetadata != null
				&& mMailContainer == null && mKey != null)
		{
			// This path runs only when a key has been decoded and onPause has closed the
			// container. The stored model's role was saved by setData when the mail was last
			// shown.
			final SecureMailModel sm = SecureMailManager.getInstance()
					.retrieveMail(mMailMetadata.getMailId());

			// On a role change the container is reopened here with the saved key, so onResume
			// finds it non-null and skips its own reopen. checkAccessRights then starts the access
			// check again from the key request.
			if (currentRole != sm.getRole())
			{
				mMailContainer = new SecureMailContainer(mLocalFile.getAbsolutePath(), false);
				mMailContainer.setKey(mKey);
				mMailMetadata = mMailContainer.getMailMetadata();
				checkAccessRights();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mail_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each menu action closes the container and starts the compose activity.
		final int id = item.getItemId();
		switch (id)
		{
			case R.id.action_reply:
				reply(false);
				return true;

			case R.id.action_reply_all:
				reply(true);
				return true;

			case R.id.action_forward:
				forward();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reopens the container that onPause closed, using the saved path and key. The clipboard
		// policy that onPause wiped is then configured again.
		if (mMailMetadata != null && mMailContainer == null)
		{
			mMailContainer = new SecureMailContainer(mLocalFile.getAbsolutePath(), false);
			mMailContainer.setKey(mKey);
			mMailMetadata = mMailContainer.getMailMetadata();
		}
		refreshCopyPaste();
	}

	/**
	 * Configures the shared clipboard for this mail's doc id according to the copy-paste policy.
	 * ALLOW uses the system clipboard, PROTECTED the protected clipboard, and every other value a
	 * per-document clipboard. It does nothing while either the metadata or the policies are null.
	 */
	private void refreshCopyPaste()
	{
		if (mMailMetadata != null && mPolicies != null)
		{
			final VeraClipboardManager manager = VeraClipboardFactory.get(SelsafenApplication.getContext());
			switch (mPolicies.getCopyPaste())
			{
					case ALLOW -> {
						Utils.logI(TAG, "Setting copy paste policy to 'allow'");
						manager.configure(VeraClipboardManager.ClipboardType.SYSTEM, mMailMetadata.getMailDocId(), onCopyPasteEventListener);
					}
					case PROTECTED -> {
						Utils.logI(TAG, "Setting copy paste policy to 'vera'");
						manager.configure(VeraClipboardManager.ClipboardType.VERA, mMailMetadata.getMailDocId(), onCopyPasteEventListener);
					}
					default -> {
						Utils.logI(TAG, "Setting copy paste policy to 'document'");
						manager.configure(VeraClipboardManager.ClipboardType.DOCUMENT, mMailMetadata.getMailDocId(), onCopyPasteEventListener);
					}
				}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closing here means any use of the container after pause must first reopen it, as
		// onResume does. The clipboard contents are wiped on every pause.
		if (mMailMetadata != null && mMailContainer != null)
		{
			mMailContainer.close();
			mMailContainer = null;
		}
		VeraClipboardFactory.get(SelsafenApplication.getContext()).wipe();
	}

	protected void reply(boolean all)
	{
		// The compose activity receives the container path, raw key, policy name, reply-all flag
		// and the user id as originator.
		final Intent composeMailIntent = new Intent(this,
				JSComposeMailActivity.class);
		composeMailIntent
				.putExtra("vmail", mLocalFile.getAbsolutePath());
		composeMailIntent
				.putExtra("vmail_key", mKey);
		composeMailIntent
				.putExtra("vmail_policy", mPolicies.name);
		composeMailIntent.putExtra(
				"reply_all", all);
		composeMailIntent.putExtra("Identity", mIdentity.getId());
		composeMailIntent.putExtra("is_forward", false);
		composeMailIntent.putExtra("originator", mIdentity.getSettings().getUserId());
		composeMailIntent
				.putExtra("EXTRA_POLICIES", mPolicies);

		String identityId;
		try
		{
			// The identity id is built from tenant and tenant URL, with a fallback to the plain
			// string when the URL does not parse. Putting it under "Identity" again replaces the
			// value set above, because Intent extras are keyed.
			identityId = Identity.createId(mMailMetadata.getTenant(),
					new URL(mMailMetadata.getTenantUrl()));
		} catch (MalformedURLException e)
		{
			// falling back to non URL ID
			identityId = Identity.createId(mMailMetadata.getTenant(), mMailMetadata.getTenantUrl());
		}
		composeMailIntent.putExtra("Identity", identityId);
		// The container is closed before leaving; onResume reopens it if the user returns.
		mMailContainer.close();
		mMailContainer = null;
		startActivity(composeMailIntent);
		// When the viewer was opened only to run a proceed action, it finishes once compose has
		// started.
		if (proceedAction != null)
		{
			finish();
		}
	}

	protected void forward()
	{
		// Forwards with the "forward_include_recepients" flag set to false.
		forward(false);
	}

	private void forward(boolean forwardAttachments)
	{
		// Same hand-off as reply, but it marks is_forward and sends policyId rather than the
		// policy name as "vmail_policy".
		final Intent composeMailIntent = new Intent(this,
				JSComposeMailActivity.class);
		composeMailIntent
				.putExtra("vmail", mLocalFile.getAbsolutePath());
		composeMailIntent.putExtra("Identity", mIdentity.getId());
		composeMailIntent
				.putExtra("vmail_policy", mPolicies.policyId);
		composeMailIntent
				.putExtra("EXTRA_POLICIES", mPolicies);
		composeMailIntent
				.putExtra("vmail_key", mKey);
		composeMailIntent.putExtra(
				"forward_include_recepients",
				forwardAttachments);
		composeMailIntent.putExtra("is_forward", true);
		composeMailIntent.putExtra("originator", mIdentity.getSettings().getUserId());

		String identityId;
		try
		{
			identityId = Identity.createId(mMailMetadata.getTenant(),
					new URL(mMailMetadata.getTenantUrl()));
		} catch (MalformedURLException e)
		{
			// falling back to non URL ID
			identityId = Identity.createId(mMailMetadata.getTenant(), mMailMetadata.getTenantUrl());
		}
		composeMailIntent.putExtra("Identity", identityId);

		mMailContainer.close();
		mMailContainer = null;
		startActivity(composeMailIntent);
		if (proceedAction != null)
		{
			finish();
		}
	}

	private void handleError(final VolleyError error)
	{
		// Network failures are posted to the UI thread, because handleNetworkError is shown as UI
		// and the callbacks may arrive on any thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				handleNetworkError(mIdentity, error);
			}
		});
	}

	@Override
	protected boolean processIntent()
	{
		// Returns true only for the link route, including the case where the link's identity is
		// unknown. Otherwise it reports false even when the mail was opened from extras.
		boolean handled = false;

		final Intent intent = getIntent();
		final Uri uri = intent.getData();
		// Link route. The keys request is answered by GetMailKeysCallback, which requests the
		// details, writes the file and calls processIntent again with the file's uri.
		if (uri != null && uri.getHost().matches(SecureMailManager.PATTERN_VERA_DOMAINS))
		{
			mIdentity = UrlUtils.getIdentity(uri);
			if (mIdentity == null)
			{
				finish();
				return true;
			}
			final Map<String, String> parameters = UrlUtils
					.getUrlParameters(uri);
			final String mailId = parameters.get("mailId");
			final String docId = parameters.get("docId");

			final IServiceManager sm = ServiceManager.getInstance(mIdentity);
			// The docId parameter is passed to GetMailKeysCallback as its mail doc id.
			sm.getMailKeys(this, mailId, docId, new GetMailKeysCallback(
					docId, mIdentity));

			handled = true;
		} else
		{

			Intent serviceIntent = getIntent();
			if (serviceIntent != null)
			{
				String proc = getIntent().getStringExtra(
						EXTRA_PROCEED_ACTION);
				// A missing extra leaves proceedAction null, so the mail is displayed normally.
				proceedAction = (proc != null) ? MailAction.valueOf(proc)
						: null;
			}
			// The base class tries to handle the intent first. Only when it reports unhandled are
			// the SecureMailModel and identity extras read.
			if (!super.processIntent())
			{
				Bundle extras = getIntent().getExtras();
				if (extras != null)
				{
					final SecureMailModel sm = extras
							.getParcelable(EXTRA_SECURE_MAIL);
					final String identityId = extras
							.getString(EXTRA_IDENITY);
					mIdentity = IdentityManager.getInstance().get(identityId);
					if (mIdentity == null)
					{
						finish();
					}
					if (sm != null)
					{
						File vmail = new File(sm.getFilePath());
						// A model whose file no longer exists is removed from the mail store, and
						// the activity closes.
						if (vmail.exists())
						{
							parseMetadata(vmail, false);
						} else
						{
							// delete mail model from database
							SecureMailManager.getInstance().remove(sm);
							finish();
						}
					}
				} else
				{
					// An intent with neither a matching link nor extras closes the activity.
					finish();
				}
			}
		}

		return handled;
	}

	/**
	 * @param docFile
	 * @param moveToProtected
	 */
	@Override
	public void parseMetadata(File docFile, boolean moveToProtected)
	{

		// Opens the container and stops with the corrupted-mail dialog if validation fails. It
		// then derives the identity from the tenant data and, if requested, moves the file into
		// the protected store as "<mailId>.veramail". After reopening from the final path, it
		// routes to registration, login or the access check. If the rename fails only an error is
		// logged, and mLocalFile keeps its previous value.
		Utils.logV(TAG, "parseMetadata()");
		if (docFile != null)
		{
			mMailContainer = new SecureMailContainer(
					docFile.getAbsolutePath(), false);

			// This first validation runs before any key is set. openMail validates again with true
			// once the key is applied.
			final int validationResult = mMailContainer.validate(false);
			if (EmailUtils.isCorrupted(validationResult))
			{
				showCorruptedDocumentWarning(validationResult);
				return;
			}

			if (mMailContainer == null)
			{
				finish();
			}
			mMailMetadata = mMailContainer.getMailMetadata();

			String identityId;
			try
			{
				identityId = Identity.createId(mMailMetadata.getTenant(),
						new URL(mMailMetadata.getTenantUrl()));
			} catch (MalformedURLException e)
			{
				// falling back to non URL ID
				identityId = Identity.createId(mMailMetadata.getTenant(),
						mMailMetadata.getTenantUrl());
			}
			// getOrCreate means a tenant not seen before yields a new identity, which is then
			// taken through registration below.
			mIdentity = IdentityManager.getInstance().getOrCreate(identityId);

			if (moveToProtected)
			{
				File destFile = FilesManager.getInstance().getProtectedFile(
						mIdentity, String.format("%s.veramail", mMailMetadata
								.getMailId()), mMailMetadata.getMailId());

				if (docFile.renameTo(destFile))
				{
					mLocalFile = destFile;
				} else
				{
					Utils.logE(TAG, String.format(
							"Unable to rename "
									+ " '%s' to '%s'", docFile, destFile));
				}
			} else
			{
				mLocalFile = docFile;
			}

			if (mMailContainer != null)
			{
				// The container is closed and reopened because the file may have moved. Its
				// metadata is reread from the path that will be used from now on.
				mMailContainer.close();
			}

			// Re-open with the final mLocalFile path
			mMailContainer = new SecureMailContainer(
					mLocalFile.getAbsolutePath(), false);
			mMailMetadata = mMailContainer.getMailMetadata();

			// An unregistered identity goes to registration, with this activity as the listener
			// that registrationSuccess calls back. A logged-out identity gets a login prompt.
			// Otherwise access is checked at once.
			if (!mIdentity.getSettings().isRegistered())
			{
				showRegistration(mIdentity, this);
			} else
			{
				if (MainProcessManager.getInstance().isLoggedOut(
						mIdentity))
				{
					promptLoginRequired(this);
				} else
				{
					onUserAuthenticated();
				}
			}

		} else
		{
			Utils.logE(TAG, "parseDocMetadata() called with 'null' file");
		}

	}

	private void showCorruptedDocumentWarning(int validationResult)
	{
		// Shows a fixed corrupted-mail dialog; confirming it closes the activity.
		InterfaceUtils.showDialog(this,
				R.string.mail_corrupted_title,
				R.string.mail_corrupted_message,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
	}

	@Override
	public void registrationSuccess(Bundle info, UserAuthenticatedListener l)
	{
		// The identity returned in the registration bundle replaces the current one when present.
		if (info != null
				&& info.containsKey("com.selsafen.android.extra.EXTRA_IDENTITY"))
		{
			mIdentity = Identity.fromJson(info
					.getString("com.selsafen.android.extra.EXTRA_IDENTITY"));
		}

		// Logs a successful authentication event, passing !offline as the online flag, then
		// continues through the listener. mMailMetadata must already be set, as it is when
		// parseMetadata starts registration.
		sendEvent(mIdentity, EventModel.auth(mMailMetadata.getMailId(), true, !offline));
		bringActivityToFront();

		// Once registered ensure that the activity is brought back
		// to the foreground

		l.onUserAuthenticated();
	}

	@Override
	public void registrationFailure()
	{
		// Logs a failed authentication event for this mail and closes the activity.
		sendEvent(mIdentity, EventModel.auth(mMailMetadata.getMailId(), false, !offline));

		finish();
	}

	@Override
	public void onUserAuthenticated()
	{
		checkAccessRights();
	}

	private void checkAccessRights()
	{

		// The holder is marked unregistered so the UI treats the mail as locked until openMail
		// validates it.
		getContainerViewHolder().setRegistered(false);

		if (mMailMetadata != null)
		{
			// Online, the encryption keys are fetched and offline is reset to false. Offline,
			// checkAccessOffline decides access from locally held data.
			if (DeviceUtils.isNetworkAvailable())
			{
				offline = false;
				getBackend(mIdentity).getEncryptionKeys(
						JSViewMailActivity.this,
						mMailMetadata.getMailDocId(),
						new EncryptionKeysCallback(mIdentity,
								mMailMetadata.getMailDocId()));
			} else
			{
				checkAccessOffline(mMailMetadata.getMailDocId());
			}
		} else
		{
			// Without metadata nothing can be checked, so the user is told and the activity
			// closes.
			Utils.logE(TAG,
					"checkAccessRights() called while mDocMetadata == null");

			Toast.makeText(this, "Document data not available",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public Runnable setTimeoutTimer(long time, String title, String msg,
			boolean clearKey, boolean isTimebomb, boolean isOfflineAllowed)
	{
		Utils.logI(
				TAG,
				String.format("registering timeout timer with time %dms, purpose: %s", time, msg));
		// The doc id, texts and merged policy name are captured now. The runnable fires after time
		// ms on the activity handler and is returned, so it can be removed from that handler.
		final Runnable timer = new TimeOutRunnable(mMailMetadata.getMailDocId(), title, msg, mPolicies.mergedPolicyName, clearKey, isTimebomb, isOfflineAllowed);
		getHandler().postDelayed(timer, time);
		return timer;
	}

	@Override
	protected void decryptDoc(final String keyBase64, final String role)
	{

		// Every decryption goes through the one-time-use check before the mail is opened.
		checkAccessAndOpenMail(keyBase64, role);
	}


	private void checkAccessAndOpenMail(final String keyBase64, final String role)
	{
		// Under a one-time-use policy the user must confirm before the mail opens. OK opens it,
		// Back closes the activity, and the key listener consumes every other key. If the activity
		// is already finishing, nothing is shown and the mail is not opened.
		if (mPolicies.isOneTimeUseEnabled())
		{
			if (!isFinishing())
			{
				InterfaceUtils.showDialog(this,
						R.string.dialog_mail_restricted_document,
						R.string.dialog_mail_message_one_time_use, android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								openMail(keyBase64, role);
							}
						}, new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// on back
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							dialog.dismiss();
							finish();
						}
						return true;
					}
				});
			}
		} else
		{
			openMail(keyBase64, role);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The holder adjusts the menu first. invalidateOptionsMenu, called after setRegistered,
		// brings the flow back here.
		getContainerViewHolder().prepareMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	private void openMail(String keyBase64, final String role)
	{

		// When the mail feature is disabled, a dialog is shown and the activity closes without
		// decoding the key.
		if (!EmailUtils.isFeatureEnabled())
		{
			InterfaceUtils
					.showDialog(this,
							R.string.dialog_title_feature_disabled,
							R.string.dialog_message_securemail_disabled,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										DialogInterface dialog,
										int which)
								{
									finish();
								}
							});

			return;
		}

		// Flag 0 is Base64.DEFAULT. Malformed input makes decode throw IllegalArgumentException.
		this.mKey = Base64.decode(keyBase64, 0);
		// The container may have been closed by onPause between the access check and the arrival
		// of the key, so it is reopened here.
		if (mMailMetadata != null && mMailContainer == null)
		{
			mMailContainer = new SecureMailContainer(mLocalFile.getAbsolutePath(), false);
			mMailMetadata = mMailContainer.getMailMetadata();
		}

		// The key must be set before validation starts, because the worker thread validates with
		// true on this same container.
		mMailContainer.setKey(mKey);

		final MailValidationCallback cb = new MailValidationCallback()
		{
			@Override
			public void onComplete(final int validationResult)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// we are already in a background worker thread
						// where the validation was done, check what the
						// validation result was now and display error or
						// go ahead and load the doc
						if (EmailUtils.isCorrupted(validationResult))
						{
							showCorruptedDocumentWarning(validationResult);
						} else
						{
							// now set the moment of successful decrypt
							getContainerViewHolder().setRegistered(true);
							invalidateOptionsMenu();
							setData(mMailContainer, role);

						}
					}
				});
			}
		};

		// Validation runs off the UI thread. The callback above returns to the UI thread before
		// touching any views.
		final MailValidationThread t = new MailValidationThread(mMailContainer, cb);
		t.start();
	}

	/**
	 * Creates a vera common activity helper that is responsible for handling
	 * session timeout events
	 */
	@Override
	public ThirdPartyAppActivityHelper createActivityHelper()
	{
		return new ThirdPartyAppActivityHelper(this, this,
				new SessionTimeoutHandler());
	}

	/**
	 * Session handler that redirects to login activity
	 */
	private class SessionTimeoutHandler implements ISessionTimeoutSink
	{
		@Override
		public void onSessionTimeout(Identity id)
		{
			// On a session timeout the login screen is started for that identity, and this
			// activity is not finished. Renewal needs no action.
			final Intent intent = ActivityHelper.requireLogin(JSViewMailActivity.this, id, null);
			startActivity(intent);
		}

		@Override
		public void onSessionRenew(Identity id)
		{
		}
	}

	/**
	 * A plain thread that calls validate(true) and passes the result to the callback on this same
	 * worker thread. A callback must therefore switch to the UI thread itself, as openMail's
	 * callback does.
	 */
	private class MailValidationThread extends Thread
	{
		private final MailValidationCallback callback;
		private final SecureMailContainer container;

		public MailValidationThread(SecureMailContainer container,
									MailValidationCallback callback)
		{
			this.callback = callback;
			this.container = container;
		}

		@Override
		public void run()
		{
			int validationResult = container.validate(true);
			if (callback != null)
			{
				callback.onComplete(validationResult);
			}
		}
	}

	private interface MailValidationCallback
	{

		/**
		 * Method is called with the result of the validation being delivered
		 *
		 * @param validationResult
		 */
		void onComplete(int validationResult);

	}

	private void setData(SecureMailContainer mc, String rolename)
	{

		// A proceed action skips the timebomb and offline checks, the policy setup and the open
		// event, and goes straight to compose.
		final MailAction action = this.proceedAction;
		if (action != null)
		{
			switch (action)
			{
				case REPLY:
					reply(false);
					break;

				case REPLY_ALL:
					reply(true);
					break;

				case FORWARD:
					forward();
					break;
			}
		} else
		{

			if (!timeBombCheck(offline))
			{
				// if the file is expired
				// terminate the activity and remove data
				EncryptionManager.getInstance().clearEncryptionKey(mIdentity, mMailMetadata.getMailDocId());
				// The stored key for this doc is removed before the dialog opens. Replacing "file"
				// changes every lowercase match, so "This file has expired" becomes "This email
				// has expired".
				if (!isFinishing())
				{
					InterfaceUtils.showDialog(this,
							getString(R.string.dialog_offline_title) + "",
							getString(R.string.dialog_offline_message).replace("file", "email") + "",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							}, new DialogInterface.OnKeyListener()
					{

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{

							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								finish();
								return true;
							}
							return false;
						}
					});
				}
				return;
			}

			// Like the timebomb branch, but the stored key is kept; only this mail closes.
			if (!offlineExpiredCheck(mMailMetadata.getMailDocId()))
			{
				// just close this doc, don't close app
				// notify user that doc has expired offline use
				if (!isFinishing())
				{
					InterfaceUtils.showDialog(this,
							getString(R.string.dialog_offline_expired_title)
									+ "",
							getString(
									R.string.dialog_offline_expired_message).replace("file", "email")
									+ "", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							}, new DialogInterface.OnKeyListener()
					{

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								finish();
								return true;
							}
							return false;
						}
					});
				}
				return;
			}

			getContainerViewHolder().refreshManageAccess(false);
			// These are static fields shared by every view in the process. onDestroy and
			// onNewIntent reset them so the next mail does not inherit this policy.
			XRayView.ENABLED = mPolicies.isXRayEnabled();
			XRayView.SCREENCAPTURE_DISABLED = mPolicies.isScreencaptureDisabled();
			WatermarkView.ENABLED = mPolicies.watermarkEnabled();
			WatermarkView.USERNAME = mIdentity.getSettings().getUserId();
			WatermarkView.SHOW_DATE = mPolicies.watermarkDateEnabled();
			WatermarkView.DATE = mPolicies.getWatermarkDate();
			if (WatermarkView.ENABLED)
			{
				// The mode is only changed when the watermark is on; otherwise it keeps its last
				// value.
				WatermarkView.MODE = mPolicies.getWatermarkMode();
				WatermarkView.MEDIA = false;
			}
			WatermarkView.WATERMARK_TEXT = mPolicies.customWatermarkText;
			getContainerViewHolder().reset();
			getContainerViewHolder().setRegistered(true);
			invalidateOptionsMenu();
			getContainerViewHolder().updateUI(true);
			refreshCopyPaste();
			// mc is the same container that openMail validated, so this keeps the validated
			// handle.
			mMailContainer = mc;

			final MailHeaders mailHeaders = mMailContainer.getMailHeaders();
			SecureMailModel sm = SecureMailManager.getInstance().retrieveMail(mMailMetadata.getMailId());

			RoleModel role;
			// A null role name maps to UNKNOWN. Any other value must match a RoleModel constant
			// exactly, or valueOf throws.
			if (rolename == null)
			{
				role = RoleModel.UNKNOWN;
			} else
			{
				role = RoleModel.valueOf(rolename);
			}


			if (sm == null)
			{
				sm = new SecureMailModel(mIdentity.getId(), mMailMetadata.getMailId(),
						mMailMetadata.getMailDocId(),
						mailHeaders.getFrom(), mailHeaders.getSubject(), mailHeaders.getDate(),
						mLocalFile.getAbsolutePath(), role);
			} else
			{
				sm.setRole(role);
			}

			// cache the role name so it can be double checked on on start
			// for cases when intent onNewIntent is not called e.g. DMS search
			// etc.
			currentRole = role;

			List<AttachmentInfo> attachmentList = mMailContainer.getAttachmentsList();
			// Only non-inline attachments that have an id are collected, and the list stays null
			// when there are none. For example, one inline image plus a PDF with id "a1" stores
			// ["a1"], while inline images alone store null.
			List<String> attachmentIds = null;
			for (AttachmentInfo attachmentInfo : attachmentList)
			{
				if (EmailUtils.isInline(attachmentInfo))
				{
					continue;
				}

				if (attachmentInfo.getAttachmentId() != null)
				{
					if (attachmentIds == null)
					{
						attachmentIds = new ArrayList<String>();
					}
					attachmentIds.add(attachmentInfo.getAttachmentId());
				}
			}
			sm.attachments = attachmentIds;
			sm.mailDocId = mMailMetadata.getMailDocId();
			sm.threadId = mMailMetadata.getThreadId();
			sm.policyId = mPolicies.policyId;
			// The model is created or updated with role, attachments, doc id, thread id and
			// policy, then saved. onStart, getResource and onManageAccessClick later read it back
			// by mail id.
			sm.save();

			// The open time is recorded just before the open event, and sendCloseEvent measures
			// the viewing time from it.
			mOpenTimestamp = System.currentTimeMillis();
			sendEvent(
					mIdentity,
					EventModel.openDoc(
							mDocSessionId,
							mMailMetadata.getMailDocId(),
							"", !offline, mPolicies.mergedPolicyName));

			// The holder receives the full attachment list, inline entries included, while the
			// model keeps only the non-inline ids.
			getContainerViewHolder().loadData(null, mMailContainer, mIdentity, null, attachmentList, mOnPostLoadListener, null, mPolicies);
			getContainerViewHolder().setManageAccessResourceProvider(this);
			getContainerViewHolder().setOnUrlLoadingListener(this);
		}
	}

	private JSMailContainerViewHolder.OnPostLoadListener mOnPostLoadListener = new JSMailContainerViewHolder.OnPostLoadListener()
	{
		@Override
		public void onPostLoad()
		{
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// On Back the container is closed before the base key handling runs.
			if (mMailContainer != null)
			{
				mMailContainer.close();
				mMailContainer = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendCloseEvent()
	{
		if (mOpenTimestamp > 0)
		{
			// The duration is in milliseconds. For example, opening at 1,000,000 and closing at
			// 1,045,000 reports 45,000.
			long duration = System.currentTimeMillis() - mOpenTimestamp;
			sendEvent(
					mIdentity,
					EventModel.closeDoc(
							mDocSessionId,
							mMailMetadata.getMailDocId(),
							duration, !offline, mPolicies.mergedPolicyName));
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (mIdentity != null)
		{
			// Cancels pending network requests made for this activity and the download task, so
			// their callbacks do not reprocess the intent after leaving.
			NetworkManager.getInstance(mIdentity).cancelPendingRequests(this);
		}
		cancelGetMailTask();
	}

	private void cancelGetMailTask()
	{
		if (getMailTask != null)
		{
			// cancel(true) lets a running task be interrupted. The reference is cleared whether or
			// not cancelling was needed.
			if (!getMailTask.isCancelled()
					&& getMailTask.getStatus() != AsyncTask.Status.FINISHED)
			{
				getMailTask.cancel(true);
			}

			getMailTask = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// The container is closed first, then the close event is sent only if a mail was parsed.
		// The capture flag and static view flags are reset so the next viewer starts clean, and
		// the task is cancelled before the base teardown.
		if (mMailContainer != null)
		{
			mMailContainer.close();
			mMailContainer = null;
		}

		if (mMailMetadata != null)
		{
			sendCloseEvent();
		}
		resetScreenCapture();
		resetWaterMark();
		resetXray();
		cancelGetMailTask();
		super.onDestroy();
	}

	private void resetScreenCapture()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing the flag on the UI thread lets this be called from any thread.
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
			}
		});
	}

	private void resetXray()
	{
		XRayView.ENABLED = false;
		XRayView.SCREENCAPTURE_DISABLED = false;
	}

	private void resetWaterMark()
	{
		// Only these watermark fields are reset; USERNAME, DATE and MODE keep the values setData
		// gave them.
		WatermarkView.ENABLED = false;
		WatermarkView.SHOW_DATE = false;
		WatermarkView.MEDIA = false;
		WatermarkView.WATERMARK_TEXT = null;
	}

	/**
	 * Request access from server
	 */
	@Override
	public void requestAccess(boolean expired)
	{
		// Whether access can be requested depends on the identity's settings. If it can, a yes/no
		// dialog appears: yes calls the server, and no or Back closes the activity. The expired
		// flag switches the title and message. Otherwise a failure dialog closes the activity.
		if (mIdentity.getSettings().canRequestAccessSmail())
		{
			InterfaceUtils.showDialog(this, expired ? R.string.dialog_access_expired : R.string.dialog_access_denied, expired ? R.string.dialog_request_access_expired_message_mail
					: R.string.dialog_request_access_message_mail, R.string.dialog_button_yes, R.string.dialog_button_no, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					requestAccessCallServer();
				}
			}, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			}, new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// on back
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						finish();
						return true;
					}
					return false;
				}
			});
		} else
		{
			InterfaceUtils.showDialog(this, R.string.dialog_title_failed, R.string.dialog_no_access_message_mail, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
		}
	}

	public void requestAccessCallServer()
	{
		String mailId = "";
		String docId = "";

		// Without a local file the ids come from the intent link, and only docId is read, so
		// mailId stays "".
		if (mLocalFile == null)
		{
			final Intent intent = getIntent();
			final Uri uri = intent.getData();
			mIdentity = UrlUtils.getIdentity(uri);
			if (mIdentity == null)
			{
				finish();
				return;
			}
			final Map<String, String> parameters = UrlUtils.getUrlParameters(uri);
			docId = parameters.get("docId");
		} else
		{
			// The identity is reloaded from the manager by id before the request.
			mIdentity = IdentityManager.getInstance().get(mIdentity.getId());
			final String filename = mLocalFile.getName();
			int extensionIndex = filename.lastIndexOf(".veramail");
			// The mail id is the file name up to the last ".veramail". For example,
			// "abc123.veramail" gives "abc123", and a name without that suffix is used whole.
			mailId = extensionIndex < 0 ? filename : filename.substring(0, extensionIndex);
			docId = mMailMetadata.getMailDocId();
		}

		getBackend(mIdentity).requestAccess(this, docId, mailId, new RequestAccessCallback(mIdentity));
	}

	/**
	 * Copies one attachment into the cache dir under its own name, replacing any existing file,
	 * and returns the absolute path. It returns null when there is no open container, when the
	 * name leads outside the cache dir, or on an IOException. Compose attachments are read from
	 * their content uri; all others come from the container.
	 */
	@Override
	public String getAtachment(AttachmentInfo attachmentInfo)
	{
		InputStream in = null;
		FileOutputStream fos = null;
		if (mMailContainer != null)
		{
			final String path = getCacheDir().getAbsolutePath();

			File file = new File(path, attachmentInfo.getName());
			boolean bRet = true;
			try
			{
				// A name such as "../x" resolves outside the cache dir and is refused before
				// anything is opened.
				if (!isInsideFolder(file, new File(path)))
				{
					return null;
				}
				if (attachmentInfo instanceof JSComposeMailActivity.ComposeAttachment)
				{
					in = getContentResolver().openInputStream(
							((JSComposeMailActivity.ComposeAttachment) attachmentInfo).getLocalContentUri());
				} else
				{
					in = mMailContainer.getAttachment(attachmentInfo);
				}
				if (file.exists())
				{
					file.delete();
				}
				fos = new FileOutputStream(file);
				// copyLarge streams in buffered chunks, so large attachments are not held in
				// memory whole.
				IOUtils.copyLarge(in, fos);

			} catch (IOException e)
			{
				bRet = false;
				e.printStackTrace();
			} finally
			{
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(fos);
			}

			return bRet ? file.getAbsolutePath() : null;
		}

		return null;
	}

	private static boolean isInsideFolder(File file, File folder) throws IOException
	{
		final String base = folder.getCanonicalPath();
		final String target = file.getCanonicalPath();
		// Both paths are resolved to canonical form, and a trailing separator is added to the
		// base. This stops a sibling folder passing as inside: with base "/data/app/cache", the
		// target "/data/app/cache2/x" fails the test against "/data/app/cache/".
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	@Override
	public void onCloseDocument(String title, String message)
	{
	}

	@Override
	public SecureMailContainer getMailContainer()
	{
		return mMailContainer;
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Closes the container if it is still open when the object is collected.
		if (mMailContainer != null)
		{
			mMailContainer.close();
			mMailContainer = null;
		}

		super.finalize();
	}

	@Override
	public void onManageAccessClick()
	{

		// Opens the details screen for the stored mail model. Nothing happens until setData has
		// saved the model under this mail id.
		final SecureMailModel sm = SecureMailManager.getInstance()
				.retrieveMail(mMailMetadata.getMailId());

		if (sm != null)
		{
			Intent intent = new Intent(this, FileDetailsActivity.class);
			intent.putExtra("com.selsafen.android.extra.DOC_ID", sm.mailDocId);
			intent.putExtra("com.selsafen.android.extra.IDENTITY", sm.getAccountId());
			intent.putExtra("com.selsafen.android.extra.IS_AUTHOR", sm.isAuthor());
			intent.putExtra("com.selsafen.android.extra.IS_ACCESS_CONTROL_ONLY", false);
			intent.putExtra("com.selsafen.android.extra.IS_MAIL", true);
			startActivity(intent);
		}
	}


	@Override
	public void onAttachmentAction(MailCommonInterface.AttachmentAction action, AttachmentInfo attachment)
	{
	}

	@Override
	public void onChangeAccountClick(Identity identity)
	{
	}

	@Override
	public void openAttachment(AttachmentInfo attachmentInfo)
	{
		// The decrypted copy is opened with ACTION_VIEW through the local files provider, with
		// read permission granted. It is tracked in currentlyViewingFile so onActivityResult can
		// delete it. Only the most recent copy is tracked.
		final String path = getAtachment(attachmentInfo);
		if (path != null && !path.isEmpty())
		{
			File tempFile = new File(path);
			if (!tempFile.exists())
			{
				return;
			}

			currentlyViewingFile = tempFile;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri fileUri = LocalFilesProvider.getUriForFile(this, tempFile);
			intent.setDataAndType(fileUri, DataUtils.getMimeType(fileUri));
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			startActivityForResult(intent, REQUEST_CODE_VIEW_ATTACHMENT);
		}
	}


	@Override
	public int getResource()
	{
		// The author icon is returned when the stored model's role is AUTHOR. In every other case,
		// including no metadata or no stored model, the user icon is returned.
		int id = R.drawable.manage_access_user;
		if (mMailMetadata != null)
		{
			final SecureMailModel sm = SecureMailManager.getInstance().retrieveMail(mMailMetadata.getMailId());
			if (sm != null && sm.getRole() == RoleModel.AUTHOR)
			{
				id = R.drawable.manage_access_author;
			}
		}
		return id;
	}

	@Override
	public boolean onOverloadUrl(String mUrl)
	{
		// URL handling is passed to the view holder with the current identity.
		return JSMailContainerViewHolder.overloadUrl(this, mIdentity, mUrl);
	}

	/**
	 * Runs when a timeout posted by setTimeoutTimer fires. It may clear the stored key, records
	 * either a timebomb-expired event or an offline-access event, then shows a dialog whose button
	 * or Back closes the activity.
	 */
	private class TimeOutRunnable implements Runnable
	{

		private String docId;
		private String title;
		private String message;
		private String mergedPolicyName;
		private boolean shouldClearKey;
		private boolean isTimebomb, isOfflineAllowed;

		public TimeOutRunnable(final String docId, final String title,
							   final String message, final String mergedPolicyName,
							   final boolean shouldClearKey, final boolean isTimebomb,
							   final boolean isOfflineAllowed)
		{
			this.docId = docId;
			this.title = title;
			this.message = message;
			this.mergedPolicyName = mergedPolicyName;
			this.isTimebomb = isTimebomb;
			this.shouldClearKey = shouldClearKey;
			this.isOfflineAllowed = isOfflineAllowed;
		}

		@Override
		public void run()
		{
			Utils.logI(
					TAG,
					String.format(
							"triggering timeout timer, clearkey=%b, purpose: %s",
							shouldClearKey, message));

			// remove the view and clear key from the wrapper
			// so we don't decrypt anymore
			if (shouldClearKey)
			{
				// The key is cleared for the doc id in the current metadata, read when the timer
				// fires.
				EncryptionManager.getInstance().clearEncryptionKey(mIdentity, mMailMetadata.getMailDocId());
			}

			// check if this is time bomb, or offline use expired
			EventModel ev = isTimebomb ?
					EventModel.timebombExpired(docId, !DeviceUtils.isNetworkAvailable(), mergedPolicyName) :
					EventModel.offlineAccess(docId, isOfflineAllowed, !DeviceUtils.isNetworkAvailable(), mergedPolicyName);
			EventsManager.getInstance(mIdentity).addEvent(ev);

			InterfaceUtils.showDialog(JSViewMailActivity.this, title, message,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					}, new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								finish();
								return true;
							}
							return false;
						}
					});
		}
	}

	/**
	 * First step of the link route. On success it requests the mail details with this response and
	 * stores the returned task in getMailTask, so back or destroy can cancel it.
	 */
	private class GetMailKeysCallback extends IServiceManager.ICallback<GetMailDocViewResponse>
	{

		private String mailDocId;

		GetMailKeysCallback(String mailDocId, Identity id)
		{
			super(id);
			this.mailDocId = mailDocId;
		}

		@Override
		public void onCompleted(GetMailDocViewResponse response)
		{
			final IServiceManager sm = ServiceManager.getInstance(mIdentity);
			getMailTask = sm.getMailDetails(JSViewMailActivity.this, response,
					new GetMailDetailsCallback(response.mailId, mIdentity));
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			getMailTask = null;
			handleError(error);
		}
	}

	/**
	 * Second step of the link route. It writes the downloaded container to the protected file
	 * "<mailId>.veramail", deleting any older copy first. It then points the intent at that file
	 * and runs processIntent again on the UI thread.
	 */
	private class GetMailDetailsCallback extends IServiceManager.ICallback<GetMailDetailsResponse>
	{

		private String mailId;

		GetMailDetailsCallback(String mailId, Identity id)
		{
			super(id);
			this.mailId = mailId;
		}

		@Override
		public void onCompleted(GetMailDetailsResponse response)
		{
			getMailTask = null;

			File localFile = FilesManager.getInstance().getProtectedFile(
					mIdentity, String.format("%s.veramail", mailId),
					mailId);
			if (localFile.exists())
			{
				localFile.delete();
			}

			// TextUtils.isEmpty treats null and "" the same. In that case the whole response is
			// serialised with Gson and converted into a zip container; otherwise the Base64 binary
			// is written as it is.
			if (TextUtils.isEmpty(response.containerBinaryData))
			{
				Gson gson = new GsonBuilder().create();
				SecureMailContainerUtils.jsonToZip(gson.toJson(response), localFile.getAbsolutePath());
			} else
			{
				byte[] mailBuffer = Base64.decode(response.containerBinaryData, 0);
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(localFile);
					IOUtils.copy(new ByteArrayInputStream(mailBuffer),
							fos);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				} finally
				{
					IOUtils.closeQuietly(fos);
				}
			}

			// The only success test used here is whether the file exists.
			if (localFile.exists())
			// if we were able to decode the data
			{
				getIntent().setData(Uri.fromFile(localFile));

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						processIntent();
					}
				});
			}
		}

		@Override
		public void onFailed(final VolleyError error)
		{
			getMailTask = null;
			handleError(error);
		}
	}

	/**
	 * Route back the result from the third party view of activity
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent data)
	{

		// The temporary copy is deleted when the viewer returns, whatever the result code.
		switch (requestCode)
		{
			case REQUEST_CODE_VIEW_ATTACHMENT:
				if (currentlyViewingFile != null && currentlyViewingFile.exists())
				{
					currentlyViewingFile.delete();
					currentlyViewingFile = null;
				}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void addAttachment()
	{

	}

	/**
	 * Records a copy or paste event against the identity that owns this mail's doc id. Nothing is
	 * recorded without metadata or a matching identity.
	 */
	private OnCopyPasteEventListener onCopyPasteEventListener = new OnCopyPasteEventListener()
	{
		@Override
		public void sendCopyPasteEvent(boolean pasted)
		{
			if (mMailMetadata != null)
			{
				Identity identity = IdentityManager.getInstance().getIdentityForDocument(mMailMetadata.getMailDocId());
				if (identity != null)
				{
					EventsManager.getInstance(identity).addEvent(
							EventModel.copyPaste(mMailMetadata.getMailDocId(), pasted, DeviceUtils.isNetworkAvailable(),
									mPolicies.mergedPolicyName));
				}
			}
		}
	};

}
