/*
 * Composes and sends a secure mail. onCreate picks the sending identity, then fills the editor
 * either from a mail container (reply or forward) or from a mailto link, SEND extras and shared
 * streams. Sending is a chain of backend callbacks, each one starting the next: fetch a policy if
 * none is set, create or forward the mail, grant access to the attached app documents, upload
 * local attachments one at a time, apply the drawer's grants, then send the body through the
 * connector and finish. mSending blocks a second send while the chain runs, and onSendFailed
 * clears it. mPolicy and mGrantables are shared by the manage-access drawer and the send chain.
 */
package com.selsafen.android.ui.jsmail;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.CreateMailResponse;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.cloud.SendSecuremailResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.cloud.UploadAttachmentResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.models.UserModel;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.sdk.internal.securemail.AttachmentInfo;
import com.lordemex.sdk.internal.securemail.MailHeaders;
import com.lordemex.sdk.internal.securemail.SecureDocMetadata;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;
import com.selsafen.android.R;
import com.selsafen.android.providers.LocalFilesProvider;
import com.selsafen.android.ui.activities.ActivityHelper;
import com.selsafen.android.ui.activities.AuthenticatedActivityHelper;
import com.selsafen.android.ui.activities.MailCommonInterface;
import com.selsafen.android.ui.activities.SecuredDocumentsActivity;
import com.selsafen.android.ui.activities.VeraActivity;
import com.selsafen.android.ui.fragments.ManageAccessFragment;
import com.selsafen.android.ui.fragments.SecuredDocsFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

/**
 * Composes a secure mail in the JS mail editor: a new mail (optionally from a mailto: link or a
 * SEND intent), or a reply/forward of the mail container given in {@link #VMAIL}. Sending creates
 * the mail, gives the recipients access to the protected documents attached from the app's list,
 * uploads the local attachments encrypted under the mail's key, applies the access set in the
 * manage-access drawer and hands the body to the email connector.
 */
public class JSComposeMailActivity extends VeraActivity<AuthenticatedActivityHelper>
		implements MailCommonInterface, JSMailContainerViewHolder.OnManageAccessClickListener,
		JSMailContainerViewHolder.OnAttachmentActionListener,
		JSMailContainerViewHolder.OnChangeAccountClickListener
{
	/**
	 * Request code of the attachment chooser, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD_ATTACHMENT = 1;

	/**
	 * Created lazily by getContainerViewHolder; go through that method rather than this field.
	 */
	private JSMailContainerViewHolder cvh;
	/**
	 * The sending identity. onChangeAccountClick replaces it, and onCreate finishes the activity
	 * when none is found.
	 */
	private Identity mIdentity;
	/**
	 * Policy the mail is created with, also given to new recipients. It comes from the intent,
	 * from the drawer, or from the first of the tenant's policies.
	 */
	private PolicyModel mPolicy;
	/**
	 * Set only for a reply or a forward, and closed in onDestroy.
	 */
	private SecureMailContainer mMailContainer;
	/**
	 * When set, send replies to or forwards this mail instead of creating a new one.
	 */
	private String mOriginalMailId;
	private boolean mIsForward;
	/**
	 * Recipients with the access chosen in the manage-access drawer; null until the drawer
	 * returns.
	 */
	private List<Grantable> mGrantables;
	/**
	 * True from mail creation until the chain fails, and the send action is ignored while it is
	 * true.
	 */
	private boolean mSending;

	/**
	 * An attachment picked on this device, read from its content URI until it is uploaded.
	 */
	public static class ComposeAttachment extends AttachmentInfo
	{
		/**
		 * Transient, so the URI is left out when the attachment is serialized. uploadNext opens it
		 * to read the bytes.
		 */
		private final transient Uri localContentUri;

		public ComposeAttachment(Uri localContentUri, String name, String zipPath, boolean isEncrypted,
								 String attachmentId, String contentId, long attachmentSize,
								 SecureDocMetadata secureDocMetadata)
		{
			super(name, zipPath, isEncrypted, attachmentId, contentId, attachmentSize, secureDocMetadata);
			this.localContentUri = localContentUri;
		}

		public Uri getLocalContentUri()
		{
			return localContentUri;
		}
	}

	@Override
	public AuthenticatedActivityHelper createActivityHelper()
	{
		// Session expiry for this activity is handled by the timeout handler below.
		return new AuthenticatedActivityHelper(new ComposeSessionTimeoutHandler());
	}

	/**
	 * Session handler that redirects to login activity
	 */
	private class ComposeSessionTimeoutHandler implements ISessionTimeoutSink
	{
		@Override
		public void onSessionTimeout(Identity id)
		{
			// On timeout the login screen is started for the identity. A renewal needs no action.
			startActivity(ActivityHelper.requireLogin(JSComposeMailActivity.this, id, null));
		}

		@Override
		public void onSessionRenew(Identity id)
		{
		}
	}

	@Override
	public JSMailContainerViewHolder getContainerViewHolder()
	{
		// This activity is passed as each listener the holder needs.
		if (cvh == null)
			cvh = new JSMailContainerViewHolder(this, this, this, true, null, this);
		return cvh;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsmail);

		final Intent intent = getIntent();
		// The identity id from the intent takes priority; otherwise findIdentity chooses one by
		// the originator address.
		mIdentity = findIdentity(intent.getStringExtra(IDENTITY), intent.getStringExtra(ORIGINATOR));
		if (mIdentity == null)
		{
			finish();
			return;
		}
		// May be null, in which case send fetches the tenant's policies first.
		mPolicy = intent.getParcelableExtra("EXTRA_POLICIES");

		final String vmail = intent.getStringExtra(VMAIL);
		if (vmail != null)
		{
			mMailContainer = new SecureMailContainer(vmail, false);
			// The container's key travels in the intent beside the serialized mail.
			mMailContainer.setKey(intent.getByteArrayExtra(VMAIL_KEY));
			mOriginalMailId = mMailContainer.getMailMetadata().getMailId();
			mIsForward = intent.getBooleanExtra(IS_FORWARD, false);
			final JSMailContainerViewHolder.ComposeModeAttributes attributes =
					new JSMailContainerViewHolder.ComposeModeAttributes(mIsForward,
							intent.getBooleanExtra(FORWARD_INCLUDE_RECEPIENTS, false),
							intent.getBooleanExtra(REPLY_ALL, false));
			getContainerViewHolder().loadData(attributes, mMailContainer, mIdentity, null, null,
					new JSMailContainerViewHolder.OnPostLoadListener()
					{
						@Override
						public void onPostLoad()
						{
							// A forward keeps the original attachments, which are listed with
							// SUCCESS status, meaning they need no upload.
							if (mIsForward)
							{
								for (AttachmentInfo attachment : mMailContainer.getAttachmentsList())
								{
									getContainerViewHolder().addComposerAttachment(attachment,
											ComposerJsAttachment.AttachmentUploadStatus.SUCCESS);
								}
							}
						}
					}, null, mPolicy);
		} else
		{
			final String[] emails = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
			MailTo mailTo = null;
			if (intent.getData() != null && MailTo.isMailTo(intent.getData().toString()))
			{
				mailTo = MailTo.parse(intent.getData().toString());
			} else if (emails != null || intent.hasExtra(Intent.EXTRA_SUBJECT))
			{
				mailTo = MailTo.parse("mailto:" + (emails == null ? "" : TextUtils.join(",", emails))
						+ "?subject=" + Uri.encode(TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_SUBJECT))
						? "" : intent.getStringExtra(Intent.EXTRA_SUBJECT)));
			}
			final List<Uri> streams = getStreams(intent);
			getContainerViewHolder().loadData(new JSMailContainerViewHolder.ComposeModeAttributes(), null,
					mIdentity, JSContact.fromMailAddresses(this, emails), null,
					new JSMailContainerViewHolder.OnPostLoadListener()
					{
						@Override
						public void onPostLoad()
						{
							// Shared streams are added only after the editor has loaded, because
							// addAttachment puts them into the holder.
							for (Uri uri : streams)
							{
								addAttachment(uri);
							}
						}
					}, mailTo, mPolicy);
		}
		getContainerViewHolder().setRegistered(true);
	}

	/**
	 * Falls back to the identities that have secure mail and securing enabled. It picks the last
	 * one whose user id equals the originator, ignoring case, or else the first one. For A, B, C
	 * with only B matching, the result is B; with no match, or a null originator, it is A. Returns
	 * null when no identity exists, and onCreate then finishes.
	 */
	private static Identity findIdentity(String identityId, String originator)
	{
		Identity identity = identityId == null ? null : IdentityManager.getInstance().get(identityId);
		if (identity == null)
		{
			final List<Identity> identities = IdentityManager.getInstance().getSecuremailAndSecuringEnabledIdentities();
			if (identities != null)
			{
				for (Identity candidate : identities)
				{
					if (identity == null || candidate.getSettings().getUserId().equalsIgnoreCase(originator))
						identity = candidate;
				}
			}
		}
		return identity;
	}

	/**
	 * SEND_MULTIPLE carries a list of streams, while SEND carries a single one. Any extra that is
	 * not a Uri is ignored, and the list returned may be empty but is never null.
	 */
	private static List<Uri> getStreams(Intent intent)
	{
		final List<Uri> streams = new ArrayList<>();
		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))
		{
			final ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (uris != null)
				streams.addAll(uris);
		} else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri)
		{
			streams.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		return streams;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.mail_compose, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		getContainerViewHolder().prepareMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_send)
		{
			// mSending stops a second send while a chain is running. The item counts as handled
			// either way.
			if (!mSending)
			{
				// The editor's content is fetched asynchronously, and send runs from its callback.
				getContainerViewHolder().fetchContent(new JSMailContainerViewHolder.OnContentListener()
				{
					@Override
					public void onComposerContent(ComposerJSEmail composerMail)
					{
						send(composerMail);
					}
				});
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks the recipients, then creates (or replies to / forwards) the mail on the backend.
	 */
	private void send(final ComposerJSEmail composerMail)
	{
		final ComposerJSEmail.ComposerSecureMail mail = composerMail.getMail();
		final ComposerJSEmail.ComposerMailHeaders headers = mail.getHeaders();
		final List<String> to = JSContact.toMailAddresses(headers.getToRecipients());
		final List<String> cc = JSContact.toMailAddresses(headers.getCcRecipients());
		final List<String> bcc = JSContact.toMailAddresses(headers.getBccRecipients());
		// A null list counts as no recipients in that field. The mail is refused only when all
		// three lists are null.
		if (to == null && cc == null && bcc == null)
		{
			InterfaceUtils.showDialog(this, R.string.compose_mail, R.string.mail_no_recipients);
			return;
		}
		final List<String> all = new ArrayList<>();
		// Every To, Cc and Bcc address is checked, and the first one that is empty or invalid
		// stops the send with a dialog naming it.
		for (List<String> list : new List[]{to, cc, bcc})
		{
			if (list != null)
				all.addAll(list);
		}
		for (String address : all)
		{
			if (TextUtils.isEmpty(address) || EmailUtils.validateAndReturnError(address) != null)
			{
				InterfaceUtils.showDialog(this, R.string.compose_mail, getString(R.string.mail_invalid_recipient, address));
				return;
			}
		}

		final IServiceManager sm = getBackend(mIdentity);
		// Without a policy, the tenant's policy set is fetched and send runs again with the first
		// policy, passing this branch the second time. With an empty set nothing further happens.
		if (mPolicy == null)
		{
			sm.getPolicySet(this, new IServiceManager.ICallback<PolicySetResponse>(mIdentity)
			{
				@Override
				public void onCompleted(PolicySetResponse response)
				{
					if (response.policies != null && !response.policies.isEmpty())
					{
						mPolicy = response.policies.get(0);
						send(composerMail);
					}
				}

				@Override
				public void onFailed(VolleyError error)
				{
					onSendFailed(error);
				}
			});
			return;
		}

		// Attachments that have a source are uploaded, and those that are app documents also have
		// their document id collected for granting. One with no source but with an attachment id
		// is passed to the backend as kept.
		final List<String> keptAttachmentIds = new ArrayList<>();
		final List<AttachmentInfo> uploads = new ArrayList<>();
		final List<String> documentIds = new ArrayList<>();
		if (mail.getAttachments() != null)
		{
			for (ComposerJsAttachment attachment : mail.getAttachments())
			{
				if (!TextUtils.isEmpty(attachment.getSource()))
				{
					uploads.add(attachment.toAttachmentInfo());
					if (attachment.getSecureDocMetadata() != null)
						documentIds.add(attachment.getSecureDocMetadata().getDocId());
				} else if (attachment.getAttachmentId() != null)
					keptAttachmentIds.add(attachment.getAttachmentId());
			}
		}

		// Each address becomes a grantable, reusing the drawer's entry for that address when there
		// is one.
		final List<Grantable> recipients = new ArrayList<>();
		for (String address : all)
			recipients.add(findGrantable(address));

		// Set before the first network call, so repeated taps are ignored until the chain ends;
		// only onSendFailed clears it.
		mSending = true;
		final String body = mail.getHtmlBody();
		final IServiceManager.ICallback<CreateMailResponse> created = new IServiceManager.ICallback<CreateMailResponse>(mIdentity)
		{
			@Override
			public void onCompleted(CreateMailResponse response)
			{
				grantDocuments(response, documentIds, recipients, uploads, body);
			}

			@Override
			public void onFailed(VolleyError error)
			{
				onSendFailed(error);
			}
		};
		// the create/forward body takes the sender's address; the mail's body goes to the connector
		final String sender = mIdentity.getSettings().getUserId();
		// A reply or a forward goes through forwardMail, whose first argument is true for a reply
		// and false for a forward.
		if (mOriginalMailId != null)
		{
			sm.forwardMail(!mIsForward, false, mOriginalMailId, this, mPolicy, headers.getSubject(), sender,
					to, cc, bcc, keptAttachmentIds, created);
		} else
		{
			sm.createMail(this, false, mPolicy, headers.getSubject(), sender, to, cc, bcc, keptAttachmentIds, created);
		}
	}

	/**
	 * Gives the recipients access to the protected documents attached from the app's list, as sharing
	 * them does; a document that the sender may not share goes out all the same (its recipients can
	 * ask for access).
	 */
	private void grantDocuments(final CreateMailResponse mail, final List<String> documentIds,
								final List<Grantable> recipients, final List<AttachmentInfo> uploads, final String body)
	{
		// Grants one document at a time, taking ids off the front of the list, so the list is
		// consumed. Success and failure both move on to the next id, and an empty list starts the
		// uploads.
		if (documentIds.isEmpty())
		{
			uploadNext(mail, uploads, body);
			return;
		}
		getBackend(mIdentity).grantAccess(this, documentIds.remove(0), false, recipients,
				new IServiceManager.ICallback<UpdateAccessResponse>(mIdentity)
				{
					@Override
					public void onCompleted(UpdateAccessResponse response)
					{
						grantDocuments(mail, documentIds, recipients, uploads, body);
					}

					@Override
					public void onFailed(VolleyError error)
					{
						grantDocuments(mail, documentIds, recipients, uploads, body);
					}
				});
	}

	/**
	 * Uploads the local attachments one after the other, encrypted under the new mail's key.
	 */
	private void uploadNext(final CreateMailResponse mail, final List<AttachmentInfo> uploads, final String body)
	{
		// Attachments are taken off the front of the list; when none are left, the drawer's grants
		// are applied. The first failed upload ends the chain through onSendFailed, and the
		// remaining attachments are not sent.
		if (uploads.isEmpty())
		{
			grantAndSend(mail, body);
			return;
		}
		// The cast expects every upload to be a ComposeAttachment, since the bytes are read from
		// its local content URI.
		final ComposeAttachment attachment = (ComposeAttachment) uploads.remove(0);
		try
		{
			// The mail's key is Base64 text and is decoded for each upload. A mail with no key, or
			// a URI that cannot be opened, marks the attachment as failed and ends the chain.
			final byte[] key = Base64.decode(mail.getKey(), Base64.DEFAULT);
			final InputStream in = getContentResolver().openInputStream(attachment.getLocalContentUri());
			getBackend(mIdentity).uploadAttachment(this, mail, attachment.getName(), in, key,
					new IServiceManager.ICallback<UploadAttachmentResponse>(mIdentity)
					{
						@Override
						public void onCompleted(UploadAttachmentResponse response)
						{
							setAttachmentStatus(attachment, ComposerJsAttachment.AttachmentUploadStatus.SUCCESS);
							uploadNext(mail, uploads, body);
						}

						@Override
						public void onFailed(VolleyError error)
						{
							setAttachmentStatus(attachment, ComposerJsAttachment.AttachmentUploadStatus.ERROR);
							onSendFailed(error);
						}
					});
		} catch (FileNotFoundException | CreateMailResponse.NoKeyError e)
		{
			setAttachmentStatus(attachment, ComposerJsAttachment.AttachmentUploadStatus.ERROR);
			onSendFailed(new VolleyError(e));
		}
	}

	private void setAttachmentStatus(final AttachmentInfo attachment, final ComposerJsAttachment.AttachmentUploadStatus status)
	{
		// Posted to the UI thread because it updates the view holder from backend callbacks.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getContainerViewHolder().addComposerAttachment(attachment, status);
			}
		});
	}

	private void grantAndSend(final CreateMailResponse mail, final String body)
	{
		// With no drawer selection, no extra grant is made and the body goes straight to the
		// connector. Otherwise the drawer's grantables get access to the mail document first.
		if (mGrantables == null || mGrantables.isEmpty())
		{
			sendViaConnector(mail, body);
			return;
		}
		try
		{
			getBackend(mIdentity).grantAccess(this, mail.getMailDocId(), false, mGrantables,
					new IServiceManager.ICallback<UpdateAccessResponse>(mIdentity)
					{
						@Override
						public void onCompleted(UpdateAccessResponse response)
						{
							sendViaConnector(mail, body);
						}

						@Override
						public void onFailed(VolleyError error)
						{
							onSendFailed(error);
						}
					});
		} catch (CreateMailResponse.NoMailException e)
		{
			// A response without a mail document id ends the chain as a failure.
			onSendFailed(new VolleyError(e));
		}
	}

	private void sendViaConnector(CreateMailResponse mail, String body)
	{
		getBackend(mIdentity).sendSecuremailViaConnector(this, mail, body,
				new IServiceManager.ICallback<SendSecuremailResponse>(mIdentity)
				{
					@Override
					public void onCompleted(SendSecuremailResponse response)
					{
						// Success is shown, and the activity closed, on the UI thread. mSending
						// stays true, so the send cannot be repeated before the activity ends.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(JSComposeMailActivity.this, R.string.mail_sent, Toast.LENGTH_LONG).show();
								finish();
							}
						});
					}

					@Override
					public void onFailed(VolleyError error)
					{
						onSendFailed(error);
					}
				});
	}

	private void onSendFailed(final VolleyError error)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing the flag here lets the user press send again after any failure that
				// reaches this method.
				mSending = false;
				final String message = getErrorResponse(error).message;
				// The backend's message is preferred. Otherwise the error's own message is shown,
				// which the "" + concatenation turns into the text "null" when it is missing.
				InterfaceUtils.showDialog(JSComposeMailActivity.this, R.string.mail_send_failed,
						TextUtils.isEmpty(message) ? "" + error.getMessage() : message);
			}
		});
	}

	@Override
	public void onManageAccessClick()
	{
		// The drawer needs the current recipients, so the editor content is fetched first and then
		// the tenant's policy set. When there are no policies, the drawer does not open.
		getContainerViewHolder().fetchContent(new JSMailContainerViewHolder.OnContentListener()
		{
			@Override
			public void onComposerContent(final ComposerJSEmail composerMail)
			{
				// the drawer offers the tenant's policies, as the share screens do
				getBackend(mIdentity).getPolicySet(JSComposeMailActivity.this,
						new IServiceManager.ICallback<PolicySetResponse>(mIdentity)
						{
							@Override
							public void onCompleted(PolicySetResponse response)
							{
								if (response.policies != null && !response.policies.isEmpty())
									openManageAccess(composerMail, response.policies);
							}

							@Override
							public void onFailed(VolleyError error)
							{
								InterfaceUtils.showDialog(JSComposeMailActivity.this, R.string.compose_mail,
										"" + getErrorResponse(error).message);
							}
						});
			}
		});
	}

	/**
	 * Opens the drawer for the mail's recipients; until a policy is chosen there, they get the
	 * tenant's first policy, the one a mail is sent with by default.
	 */
	private void openManageAccess(ComposerJSEmail composerMail, List<PolicyModel> policies)
	{
		// Recipients are listed To, then Cc, then Bcc, each one looked up through findGrantable as
		// send does.
		if (mPolicy == null)
			mPolicy = policies.get(0);
		final ComposerJSEmail.ComposerMailHeaders headers = composerMail.getMail().getHeaders();
		final List<Grantable> grantables = new ArrayList<>();
		for (List<MailHeaders.MailRecipient> list : new List[]{headers.getToRecipients(),
				headers.getCcRecipients(), headers.getBccRecipients()})
		{
			final List<String> addresses = JSContact.toMailAddresses(list);
			if (addresses != null)
			{
				for (String address : addresses)
				{
					grantables.add(findGrantable(address));
				}
			}
		}
		final ManageAccessFragment fragment = new ManageAccessFragment();
		// commitNow runs the transaction at once, so initView is called on a fragment that is
		// already in place.
		getFragmentManager().beginTransaction().replace(R.id.rightcontainer, fragment).commitNow();
		fragment.initView(grantables, policies, false, true, false);
		getContainerViewHolder().openDrawer(grantables, policies, mIdentity.getSettings().getUserId());
	}

	private Grantable findGrantable(String address)
	{
		if (mGrantables != null)
		{
			for (Grantable grantable : mGrantables)
			{
				if (grantable.getResourceName().equalsIgnoreCase(address))
					return grantable;
			}
		}
		return new UserModel(address, mPolicy);
	}

	/**
	 * Called with the drawer's result. An empty list is stored as it is, so send then builds each
	 * recipient anew with mPolicy and grantAndSend makes no extra grant.
	 */
	public void setPoliciesForGrantables(List<Grantable> grantables)
	{
		mGrantables = grantables;
		// the policy chosen in the drawer is the mail's
		if (!grantables.isEmpty() && grantables.get(0).getPolicy() != null)
			mPolicy = grantables.get(0).getPolicy();
		closeManageAcces();
	}

	public void closeManageAcces()
	{
		getContainerViewHolder().closeDrawer();
	}

	@Override
	public void addAttachment()
	{
		// The system picker accepts any openable type, and the app's document list is offered in
		// the same chooser through EXTRA_INITIAL_INTENTS.
		final Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("*/*");
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		// the app's protected documents are offered beside the system's picker
		final Intent documents = new Intent(this, SecuredDocumentsActivity.class)
				.putExtra(SecuredDocumentsActivity.SECURITY_CHECK, SecuredDocumentsActivity.generateSecurirytId());
		startActivityForResult(Intent.createChooser(pick, getString(R.string.action_attach))
				.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{documents}), REQUEST_CODE_ADD_ATTACHMENT);
	}

	private void addAttachment(Uri uri)
	{
		// The display name comes from the document provider when it has one, else from the URI's
		// last segment. The size is 0 when no DocumentFile can be made. A random UUID becomes the
		// attachment id, and the status stays in progress until the upload reports back.
		final DocumentFile file = DocumentFile.fromSingleUri(this, uri);
		final String name = file != null && file.getName() != null ? file.getName() : uri.getLastPathSegment();
		getContainerViewHolder().addComposerAttachment(new ComposeAttachment(uri, name, null, false,
						UUID.randomUUID().toString(), null, file == null ? 0 : file.length(), null),
				ComposerJsAttachment.AttachmentUploadStatus.IN_PROGRESS);
	}

	/**
	 * A protected document of the app's list goes out as its protected file, marked with the
	 * document it is.
	 */
	private void addAttachment(SecureDocModel document)
	{
		// The URI comes from LocalFilesProvider. The metadata names the owner's server, tenant and
		// document id, and send uses it to collect the document for granting.
		final File file = document.getAbsoluteFile();
		final Identity owner = document.getIdentity();
		getContainerViewHolder().addComposerAttachment(new ComposeAttachment(LocalFilesProvider.getUriForFile(this, file),
						file.getName(), null, false, UUID.randomUUID().toString(), null, file.length(),
						new SecureDocMetadata(owner.getServerUrl(), owner.getTenantName(), document.getId())),
				ComposerJsAttachment.AttachmentUploadStatus.IN_PROGRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A canceled pick or an empty result is ignored, while super still runs for every result.
		if (requestCode == REQUEST_CODE_ADD_ATTACHMENT && resultCode == RESULT_OK && data != null)
		{
			// the app's document list returns one document or a list of them
			final SecureDocModel document = data.getParcelableExtra(SecuredDocsFragment.EXTRA_ATTACHMENT_DOCUMENTS);
			// The single document extra is tried first, then a list under the same key, then the
			// plain data URI from the system picker.
			final List<SecureDocModel> documents = document != null ? Collections.singletonList(document)
					: data.<SecureDocModel>getParcelableArrayListExtra(SecuredDocsFragment.EXTRA_ATTACHMENT_DOCUMENTS);
			if (documents != null)
			{
				for (SecureDocModel picked : documents)
					addAttachment(picked);
			} else if (data.getData() != null)
			{
				addAttachment(data.getData());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void openAttachment(AttachmentInfo attachmentInfo)
	{
		final String path = getAtachment(attachmentInfo);
		if (path != null)
		{
			final Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
			// The flag gives the receiving app read access to the URI.
			view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(view);
		}
	}

	/**
	 * A local attachment is handed on by its content URI; one of the original mail is copied out
	 * of the container into the cache.
	 */
	@Override
	public String getAtachment(AttachmentInfo attachmentInfo)
	{
		if (attachmentInfo instanceof ComposeAttachment)
			return ((ComposeAttachment) attachmentInfo).getLocalContentUri().toString();
		if (mMailContainer == null)
			return null;
		// Only the last part of the attachment name is kept, so "a/b/report.pdf" is written to
		// report.pdf in the cache, replacing any file with that name. Any I/O failure returns
		// null, and openAttachment then does nothing.
		final File file = new File(getCacheDir(), new File(attachmentInfo.getName()).getName());
		try (InputStream in = mMailContainer.getAttachment(attachmentInfo);
			 FileOutputStream out = new FileOutputStream(file))
		{
			IOUtils.copyLarge(in, out);
			return Uri.fromFile(file).toString();
		} catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public void onAttachmentAction(AttachmentAction action, AttachmentInfo attachmentInfo)
	{
	}

	@Override
	public void onChangeAccountClick(Identity identity)
	{
		// Picking the current identity again changes nothing. A new identity drops the policy and
		// the drawer choices, so the next send fetches policies for it and builds the recipients
		// again.
		if (identity != null && identity != mIdentity)
		{
			mIdentity = identity;
			mPolicy = null;
			mGrantables = null;
		}
	}

	@Override
	public SecureMailContainer getMailContainer()
	{
		return mMailContainer;
	}

	@Override
	protected void onDestroy()
	{
		// After this, getMailContainer returns null.
		if (mMailContainer != null)
		{
			mMailContainer.close();
			mMailContainer = null;
		}
		super.onDestroy();
	}
}
