/*
 * Lets the current identity hand ownership of a document to another user, named by email address.
 * On start it fetches the users who already have access and lists them, minus the current user, as
 * suggestions that a prefix filter narrows as the address is typed. Saving checks the address and
 * asks the backend to change the author. It then opens the document and fetches its encryption
 * key, stores key, policies and role, and finishes with RESULT_OK. Key or document failures finish
 * with RESULT_CANCELED, while the spinner hides the content during each request.
 */
package com.selsafen.android.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.ChangeOwnershipResponse;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.core.ShimUtils;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.PolicyManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.models.DocDetailsModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.RoleModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.models.SecureMailModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeOwnershipActivity extends
        VeraActivity<AuthenticatedActivityHelper> implements
        AdapterView.OnItemClickListener {

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = 
	            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Intent extra keys. onCreate cancels if the document id, the identity name's lookup or the
     * DocDetailsModel is missing. The mail flag defaults to false.
     */
    public static String EXTRA_DOC_ID = 
			"com.selsafen.android.EXTRA_DOCUMENT_ID";

	public static String EXTRA_IDENTITY = 
	            "com.selsafen.android.EXTRA_IDENTITY";
	
	public static String EXTRA_DOC_DETAILS = 
            "com.selsafen.android.EXTRA_DOCUMENT_DETAILS";

	public static String EXTRA_IS_FROM_MAIL = 
            "com.selsafen.android.EXTRA_IS_FROM_MAIL";
	
	private EditText userEditText;
	private ListView suggestedUsersListView;
	private RelativeLayout contentLayout;
	private ProgressBar progressBar;

	/**
	 * Users with access to the document other than the current one. It is null until the access
	 * list arrives, which isItemPresent and onItemClick check for.
	 */
	private List<Grantable> grantables;
	private GrantablesAdapter suggestedUsersAdapter;

	private String docId;
	private Identity mIdentity;
	
	private DocDetailsModel docDetails;
	
	/**
	 * Decides whether processKeyResponse saves the role onto the secure mail or onto the secured
	 * document record.
	 */
	private boolean isFromMail = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_owner_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

		docId = getIntent().getStringExtra(EXTRA_DOC_ID);
        String identityName = getIntent().getStringExtra(EXTRA_IDENTITY);
        mIdentity = IdentityManager.getInstance().get(identityName);
        docDetails = (DocDetailsModel)getIntent().getParcelableExtra(EXTRA_DOC_DETAILS);
        isFromMail = getIntent().getBooleanExtra(EXTRA_IS_FROM_MAIL, false);

        // Cancelling here, before any view is bound, lets every later method assume docId,
        // mIdentity and docDetails are set.
        if (docId == null || mIdentity == null || docDetails == null) {
        	setResult(RESULT_CANCELED);
        	finish();
        	return;
        }

		userEditText = (EditText) findViewById(R.id.change_ownership_user);
		userEditText.addTextChangedListener(watchEdit);
		suggestedUsersListView = (ListView) findViewById(R.id.change_ownership_suggested_users);
		addEmptyView();
		contentLayout = (RelativeLayout) findViewById(R.id.change_ownership_content);
		progressBar = (ProgressBar) findViewById(R.id.change_ownership_progress);
		
		suggestedUsersListView.setOnItemClickListener(this);
		
		// Content stays hidden until GetUsersCallback reports either success or failure.
		setProgressVisible(true);
		getBackend(mIdentity).getUsersWithAccess(this, docId, new GetUsersCallback()); 
	}

	/**
	 * The list shows this text whenever its adapter is empty: before the access list loads, when
	 * it had no grant items, or when the typed prefix matches nobody.
	 */
	private void addEmptyView() {
		TextView emptyView = new TextView(this);
		emptyView.setText(getString(R.string.no_user));
		emptyView.setTextSize(12);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setMinHeight(120);
		suggestedUsersListView.setEmptyView(emptyView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_change_owner, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Save is enabled only for text that DataUtils.isEmpty rejects as empty. afterTextChanged
		// in watchEdit invalidates the menu so this runs again on each edit.
		Editable edit = userEditText.getText();
		boolean enabled = (edit != null) ? !DataUtils.isEmpty(edit.toString()) : false;
		MenuItem item = menu.findItem(R.id.action_change_owner_save);
		item.setEnabled(enabled);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
        else if (item.getItemId() == R.id.action_change_owner_save) {
			onSaveClick();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Case-insensitive match of a name against the fetched grantables. It returns false while the
	 * list is still null.
	 */
	private boolean isItemPresent(String name) {
        if (grantables != null) {
            for (Grantable grantable : grantables) {
                String resname = grantable.getResourceName();

                if (resname.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
		return false;
	}


	// OnItemClickListener


    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
    	suggestedUsersListView.setSelection(position);
    	
        if (grantables != null) {
        	// The tag is the Grantable that getView stored on the row. Putting its name into the
        	// field also fires watchEdit, which filters the list down to that prefix.
        	Grantable item = (Grantable) v.getTag();
        	
        	if (item != null) {
                userEditText.setText(item.getResourceName());
        	}
        }
    }

	// Activity
	
	@Override
	public AuthenticatedActivityHelper createActivityHelper() {
		return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
	}
	
	// ChangeOwnership
	

	private void setProgressVisible(boolean isVisible) {
		// Swaps content and spinner so exactly one of them is visible.
		contentLayout.setVisibility((isVisible) ? View.GONE : View.VISIBLE);
		progressBar.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
	}

	public void onSaveClick() {
		String name = userEditText.getText().toString().trim();
		
		if (name.endsWith(",")) {
			// This could happen when using the shortcut to populate the text field
			name = name.substring(0, name.length() - 1);
		}

		Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(name);
		if (!matcher.find()) {
			Toast.makeText(this, R.string.validate_email, Toast.LENGTH_SHORT).show();
			return;
		}

        // details is the same object as docDetails, so the activity's stored details carry the new
        // author from here on, even if the request fails.
        DocDetailsModel details = docDetails;
        details.author = name;
        
		setProgressVisible(true);
		// The listener keeps the requested name so it can compare it with the server's answer.
		getBackend(mIdentity).changeOwnership(this, docId, details, new ChangeOwnershipListener(mIdentity, name));
	}

	private class GetUsersCallback extends IServiceManager.ICallback<GetAccessResponse> {

		public GetUsersCallback() {
			super(null);
		}
		
		/**
		 * Exact, case-sensitive comparison with the identity's user id keeps the current user out
		 * of the suggestions.
		 */
		private boolean isSelf(Grantable grantable) {
			if (grantable.getResourceName().equals(mIdentity.getSettings().getUserId())) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public void onCompleted(GetAccessResponse accessResp) {
			// Without grant items no adapter is created, so the empty view stays and watchEdit
			// skips filtering.
			if (accessResp.getGrantItems() != null) {
				grantables = new ArrayList<Grantable>();
				
				for (Grantable grantable : accessResp.getGrantItems()) {
					if (isSelf(grantable)) {
						continue;
					} else {
						grantables.add(grantable);
					}
				}

				// The adapter uses grantables as its backing list and also keeps a copy as the
				// unfiltered source for prefix matching.
				suggestedUsersAdapter = new GrantablesAdapter(android.R.layout.simple_list_item_single_choice, grantables);
				suggestedUsersListView.setAdapter(suggestedUsersAdapter);
				suggestedUsersListView.setSelection(0);
			}
			
			setProgressVisible(false);
		}

		@Override
		public void onFailed(VolleyError e) {
			final int errorMsgId = R.string.change_ownership_grantable_fail;
			Toast.makeText(ChangeOwnershipActivity.this, errorMsgId, Toast.LENGTH_SHORT).show();
			// Hiding the spinner still lets the user type an address by hand.
			setProgressVisible(false);
		}
		
	}

	/**
	 * A confirmed change moves on to fetching keys. On failure the activity stays open so the save
	 * can be retried.
	 */
	private class ChangeOwnershipListener extends IServiceManager.ICallback<ChangeOwnershipResponse> {
		private String author;
		
		public ChangeOwnershipListener(Identity identity, String author) {
			super(identity);
			this.author = author;
		}
		
		@Override
		public void onCompleted(ChangeOwnershipResponse accessResp) {
			// The change counts only when isSame confirms the requested author. Any other answer
			// is handled as a failure.
			if (accessResp.isSame(author)) {
				getBackend(mIdentity).getEncryptionKeys(ChangeOwnershipActivity.this, docId, new EncryptionKeysCallback());
			} else {
				fail();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			fail();
		}

		private void fail() {
			Toast.makeText(ChangeOwnershipActivity.this, R.string.change_ownership_failed, Toast.LENGTH_SHORT).show();
			setProgressVisible(false);
		}
	}

	/**
	 * Step after the owner change: it opens the document to get its current policies, then runs
	 * the inherited key processing with them.
	 */
	private class EncryptionKeysCallback extends GetEncryptionKeysCallbackProcess {
		
		@Override
		public void onCompleted(GetKeyResponse keyResponse) {
			IServiceManager m = getBackend(getIdentity());
			m.openDoc(ChangeOwnershipActivity.this, docId, new OpenDocumentCallback(keyResponse));
		}

		private class OpenDocumentCallback extends IServiceManager.ICallback<GetDocAccessResponse> {
			private GetKeyResponse keyResponse;

			@Override
			public void onFailed(VolleyError e) {
				// The ownership change has already gone through here, yet the activity still
				// reports RESULT_CANCELED.
				Toast.makeText(ChangeOwnershipActivity.this, R.string.change_ownership_doc_update_failed, Toast.LENGTH_SHORT).show();
				ChangeOwnershipActivity.this.setResult(RESULT_CANCELED);
				finish();
			};
			
			public OpenDocumentCallback(GetKeyResponse keyResponse) {
				super(mIdentity);
				this.keyResponse = keyResponse;
			}

			@Override
			public void onCompleted(GetDocAccessResponse response) {
				// Policies from the open-document response replace those in the key response
				// before processKeyResponse reads them.
				keyResponse.policies = response.policies;
				// Runs GetEncryptionKeysCallbackProcess.onCompleted, which sends any error to
				// onFailed. onFailed sets keyFailed and already finishes with RESULT_CANCELED, so
				// this path must stop rather than report success.
				EncryptionKeysCallback.super.onCompleted(keyResponse);
				if (keyFailed) {
					return;
				}
				ChangeOwnershipActivity.this.setResult(RESULT_OK);
				Toast.makeText(ChangeOwnershipActivity.this, R.string.change_ownership_success, Toast.LENGTH_SHORT).show();
				ChangeOwnershipActivity.this.finish();
			}
		}
	}
	
    /**
     * Single-choice list adapter whose filter shows only users whose name starts with the typed
     * text.
     */
    private class GrantablesAdapter extends ArrayAdapter<Grantable> {
        private List<Grantable> items;
        private List<Grantable> itemsAll;
        private List<Grantable> suggestions;

        public GrantablesAdapter(int textViewResourceId, List<Grantable> objects) {
            super(ChangeOwnershipActivity.this, textViewResourceId, objects);
            this.items = objects;
            // The copy is assumed to be an ArrayList. Filtering always starts from it, so clearing
            // the shown items never loses users.
            this.itemsAll = (List<Grantable>) ((ArrayList<Grantable>) objects).clone();
            this.suggestions = new ArrayList<Grantable>();
        }

        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            View suggestion = super.getView(position, convertView, parent);

            String display = items.get(position).getResourceName();
            CheckedTextView text = (CheckedTextView)suggestion;
            text.setText(display);

            // Only the row at the list's selected position is checked.
            if (position == suggestedUsersListView.getSelectedItemPosition()) {
                text.setChecked(true);
            }
            
            // Lets onItemClick read the Grantable back from the clicked view.
            suggestion.setTag(getItem(position));
            return suggestion;
        }

        private Filter nameFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Grantable)resultValue).getResourceName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    suggestions = new ArrayList<Grantable>();

                    for (Grantable grantable : itemsAll) {
                        String resName = grantable.getResourceName();

                        if (resName.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(grantable);
                        }
                    }
                    
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                @SuppressWarnings("unchecked")
                List<Grantable> filteredList = (ArrayList<Grantable>) results.values;
                // The shown list is rebuilt from the results; with no matches it stays empty and
                // the empty view appears.
                clear();
                
                if (results != null && results.count > 0) {
                    for (Grantable grantable : filteredList) {
                        add(grantable);
                    }
                }
                
                notifyDataSetChanged();
            }
        };

        @NonNull
        @Override
        public Filter getFilter() {
            return nameFilter;
        }
    }
    
    /**
     * Keeps the suggestion list and the save action in step with the typed address.
     */
    private TextWatcher watchEdit = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			return;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Skipped until the access list has loaded and the adapter exists.
			if (suggestedUsersAdapter != null) {
				suggestedUsersListView.setSelection(0);
				suggestedUsersAdapter.getFilter().filter(s);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
            //disable save action if the address is empty
            ChangeOwnershipActivity.this.invalidateOptionsMenu();
		}
	};

	/**
	 * Shared key handling that stores key, policies and role for the document. keyFailed records
	 * that onFailed ran, so OpenDocumentCallback knows not to report success.
	 */
	private class GetEncryptionKeysCallbackProcess extends IServiceManager.GetEncryptionKeysCallback {

		protected boolean keyFailed = false;

		public GetEncryptionKeysCallbackProcess() {
			super(mIdentity);
		}
		
        protected void processKeyResponse(GetKeyResponse keyResponse) {
            // save the policies
            if (keyResponse.policies.allowsOffline()) {
                EncryptionManager.getInstance().setEncryptionKey(getIdentity(), docId, keyResponse.key);
                PolicyManager.getInstance().setPolicies(getIdentity(), docId, keyResponse.policies);
            } else {
                EncryptionManager.getInstance().clearEncryptionKey(getIdentity(), docId);
            }

            byte[] keyBytes = Base64.decode(keyResponse.key, Base64.DEFAULT);

            // The decoded key must be 32 or 64 bytes. Any other length fails the flow before the
            // cache or the role is touched, and onFailed then clears the key stored above.
            if (keyBytes.length != 32 && keyBytes.length != 64) {
                RuntimeException e = new RuntimeException(
                        String.format("Key length is odd: %d", keyBytes.length)
                );

                onFailed(new VolleyError(e));
                return;
            }

            // Hands the raw key bytes, the policies as JSON and the role to ShimUtils' cache for
            // this document.
            ShimUtils.updateCache(docId, keyBytes, keyResponse.policies.toJson(), keyResponse.role);

            String role = keyResponse.role;
            
            // save the role
            if (isFromMail) {
                SecureMailModel secureMail = SecureMailManager.getInstance().retrieveMailWithDocId(docId);

                if (role != null) {
                    secureMail.setRole(RoleModel.valueOf(role));
                }

                SecureMailManager.getInstance().save(secureMail);
            }
            else {
                SecureDocModel secDoc = DocumentsManager.getInstance().getSecuredDoc(docId);

                if (role != null) {
                    secDoc.setRole(RoleModel.valueOf(role));
                }

                DocumentsManager.getInstance().cacheShellDoc(secDoc);
            }
        }

        @Override
        public void onCompleted(GetKeyResponse keyResponse) {
            try {
                // Any throwable from processing or from the managers ends in onFailed instead of
                // propagating.
                processKeyResponse(keyResponse);
            } catch (Throwable t) {
                Utils.logE(t);
                onFailed(new VolleyError(t));
            }
        }

        @Override
        public void onKeyConnectorFailed(GetDocAccessResponse response, VolleyError error) {
            // If there is an offline key, then the keyConnector policies should be updated as well
            if (response.policies.allowsOffline() && EncryptionManager.getInstance().hasEncryptionKey(mIdentity, docId)) {
                PolicyManager.getInstance().setPolicies(getIdentity(), response.docId, response.policies);
                ChangeOwnershipActivity.this.setResult(RESULT_OK);
                Toast.makeText(ChangeOwnershipActivity.this, R.string.change_ownership_success, Toast.LENGTH_SHORT).show();
                ChangeOwnershipActivity.this.finish();
            } else {
                onFailed(error);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // This clears the stored key, shows a message and finishes the activity.
            keyFailed = true;
            if (docId != null) {
                // docId was checked in onCreate, so this clears the key stored for the document.
                EncryptionManager.getInstance().clearEncryptionKey(getIdentity(), docId);
            }
            Toast.makeText(ChangeOwnershipActivity.this, R.string.change_ownership_doc_update_failed, Toast.LENGTH_SHORT).show();
            ChangeOwnershipActivity.this.setResult(RESULT_CANCELED);
            ChangeOwnershipActivity.this.finish();
        }
	}
}
