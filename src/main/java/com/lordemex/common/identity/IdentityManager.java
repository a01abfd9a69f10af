/*
 * Holds the process-wide registry of identities: initialize sets up a singleton over a cached
 * storage, and callers then look up, create, save and delete identities through it. Lookups key
 * storage by Identity.createId, built either from a tenant and URL or taken from an account id.
 * Creating the first identity makes it master, and creating or deleting one notifies weakly held
 * listeners. Deletion removes the identity from storage, then clears its secure storage, then
 * optionally removes its documents. The filter methods select identities by flags in their
 * settings.
 */
package com.lordemex.common.identity;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetClientSettingsResponse;
import com.lordemex.common.interfaces.IIdentityListener;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.models.SecureMailModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

public class IdentityManager {
    private static IdentityManager singleton = null;

    /**
     * Later calls keep the first storage and have no effect; getInstance returns null until this
     * has run.
     */
    public synchronized static void initialize(IIdentityStorage storage) {
        if ( singleton == null ) {
            singleton = new IdentityManager(storage);
            // Runs after the singleton is assigned, because each settings save goes back through
            // IdentityManager.getInstance().
            singleton.resetVolatileStates();
        }
    }

    public void registerIdentityListener(IIdentityListener listener) {
        // Listeners are held weakly, so registering does not keep one alive; a listener with no
        // other references can drop out without notice.
        identityAddedListeners.add(listener);
    }

    private void notifyNewIdentity(Identity identity) {
        for(IIdentityListener listener: identityAddedListeners) {
            // Listeners get no identity argument and learn only that one was added.
            listener.onNewIdentity();
        }
    }

    private void notifyDeleteIdentity(Identity identity) {
        for(IIdentityListener listener: identityAddedListeners) {
            listener.onDeleteIdentity();
        }
    }

    //Set session *not* timed out and logged in
    private void resetVolatileStates() {
        List<Identity> identities = getIdentities();
        for ( Identity id : identities ) {
            // Clears the timed-out flag on every stored identity and persists each one, so a
            // timeout from an earlier session does not carry into this run.
            id.getWriteSettings().setSessionTimedOut(false).save();
        }
    }

    /**
     * Backed by a WeakHashMap, so membership in the set follows whether each listener is still
     * reachable.
     */
    private Set<IIdentityListener> identityAddedListeners = Collections.newSetFromMap(new WeakHashMap<IIdentityListener, Boolean>());
    private IIdentityStorage storage;

    public static void updateIdentitySettings(){
        List<Identity> identities = getInstance().getIdentities();
        if ( identities == null ){
            return; // Don't bother updating
        }
        for ( final Identity id : identities ) {
            // Only registered identities that still have a user token are refreshed; each request
            // runs asynchronously, and on success it applies and saves the settings, while
            // failures are ignored.
            if ( id.getSettings().isRegistered() && !id.getSettings().isLoggedOut() ) {
                ServiceManager.getInstance(id).getClientSettings(
                        null,
                        new IServiceManager.ICallback<GetClientSettingsResponse>(id) {
                            @Override
                            public void onCompleted(GetClientSettingsResponse rsp) {
                                getIdentity().configureClient(rsp);
                                getIdentity().save();
                            }

                            @Override
                            public void onFailed(VolleyError err) {
                                //don't bother repeating or reporting this issue
                                //it'll be caught the next time the app start up and check for client settings
                            }
                        }
                );
            }
        }
    }

    public IdentityManager(IIdentityStorage storage) {
        // Every manager wraps its storage in an IdentityCache, so all access below goes through
        // the in-memory map.
        this.storage = new IdentityCache(storage);
    }

    public static IdentityManager getInstance() {
        return singleton;
    }

    /**
     * look up internal list for existing identity
     * mitigate runtime exceptions and create if not exists
     * 
     * @param tenantName
     * @param serviceURI
     * @return
     */
    public Identity getOrCreate(String tenantName, URL serviceURI) {
        // Looks up by the id that createId builds from the tenant and the URL host; only a miss
        // creates a new identity.
        Identity ident = getIdentity(tenantName, serviceURI);
        if (ident == null)
            return createIdentity(tenantName, serviceURI);
        return ident;
    }

    public Identity get(String tenantName, String serviceUrl) {
        try {
            Identity ident = getIdentity(tenantName, new URL(serviceUrl));
            if ( ident == null ) {
                throw new IllegalStateException(
                        "identity may not be null");
            }
            return ident;
        } catch (Throwable e) {
            throw new RuntimeException("Unable to get identity", e);
        }
    }

    public Identity get(String key, boolean createMissing) {
        Identity ident = getIdentity(key);
        if ( ident == null ){
            // Nothing is created here: with createMissing true a missing identity returns null,
            // and with false it throws.
            if (createMissing == false) {
                throw new RuntimeException("Identity not found, unexpected!");
            }
        }
        return ident;
    }

    public Identity get(String key) {
        return get(key, false);
    }

    /**
     * look up internal list for existing identity mitigate runtime exceptions
     * and create if not exists
     * 
     * @param tenantName
     * @param serviceUrl
     * @return
     */
    public Identity getOrCreate(String tenantName, String serviceUrl) {
        try {
            URL serviceURI = new URL(serviceUrl);
            return getOrCreate(tenantName, serviceURI);
        } catch (MalformedURLException e) {
            RuntimeException ex = new RuntimeException(String.format("malformed url: '%s'", serviceUrl));
            ex.initCause(e);
            throw ex;
        }
    }

    public Identity getOrCreate(String accountId) {
        try {
            String[] parts = accountId.split(":");

            if (parts.length != 2) {
                throw new RuntimeException("Unable to parse accountId "
                        + accountId);
            }
            String tenantName = parts[0];
            // Only the host part is lowercased here; createId handles the tenant's case later.
            URL serviceUrl = new URL(String.format("https://%s", parts[1]
                    .toLowerCase(Locale.ROOT)));
            return getOrCreate(tenantName, serviceUrl);

        } catch (MalformedURLException e) {
            RuntimeException ex = new RuntimeException("malformed url");
            ex.initCause(e);
            throw ex;
        }
    }

    private Identity getIdentity(String tenantName, URL serviceURI) {
        // Uses the cache's get, which does not add a storage hit to the map.
        return storage.get(Identity.createId(tenantName, serviceURI));
    }

    private Identity getIdentity(String accountId) {
        return storage.get(accountId);
    }

    public synchronized Identity createIdentity(String tenantName, URL serviceURI) {

        Identity prevIdentity = new Identity(tenantName, serviceURI);
        // Example: with no stored identities the new one is flagged master before it is persisted,
        // and with one or more it is not; the method is synchronized, so count and create run
        // together for calls on this manager.
        if(getStorage().count() == 0) {
            prevIdentity.setMaster(true);
        }

        // Storage is expected to reject an identity that already exists, per the IIdentityStorage
        // contract.
        Identity identity = getStorage().create(prevIdentity);

        notifyNewIdentity(identity);
        return identity;
    }

    public Identity createIdentity(String tenantName, String serviceUrl) {
        try {
            URL serviceURI = new URL(serviceUrl);
            return createIdentity(tenantName, serviceURI);
        } catch (MalformedURLException e) {
            RuntimeException ex = new RuntimeException("malformed url");
            ex.initCause(e);
            throw ex;
        }
    }

    boolean save(Identity ident) {
        Identity value = getStorage().save(ident);
        // True when storage returned an identity; a storage failure throws StorageError instead of
        // returning false.
        return value != null;
    }
    
    public boolean deleteIdentity(Identity identity) {
        return deleteIdentity(identity, true);  
    }

    public boolean deleteIdentity(Identity identity, boolean documents) {
        DocumentsManager docsMgr = DocumentsManager.getInstance();
        List<SecureDocModel> docs = new ArrayList<SecureDocModel>();
        
        if ( documents ) {
    		// Matching documents are gathered by id before anything is deleted, but they are
    		// removed only at the end.
    		for ( SecureDocModel doc : docsMgr.getAllSecuredDocs() ) {
    			Identity id = doc.getIdentity();
    			if (id.getId().equals(identity.getId())) {
    				docs.add(doc);
    			}
    		}
        }

		// Delete identity from storage
        boolean result = getStorage().delete(identity);
		// A failed storage delete stops here and nothing else has changed.
		if ( result == false ) {
			return false;
		}
		// Reset storage secrets
		result = identity.delete();
		// If the storage delete succeeded but clearing secrets failed, the identity is already
		// gone from storage, its documents remain and listeners are not notified.
		if ( result == false ) {
			return false;
		}

		// Delete documents
		if ( documents ) {
			for ( SecureDocModel doc : docs ) {
				docsMgr.delete(doc);
			}
		}

		notifyDeleteIdentity(identity);
    	return true;
    }

    IIdentityStorage getStorage() {
        return storage;
    }

    public List<Identity> getIdentities() {
        return getStorage().getAll();
    }

    public List<Identity> getSecuringEnabledIdentities() {
        List<Identity> identities = getIdentities();
        // Stays null when no identity can protect, so callers get null rather than an empty list.
        List<Identity> canProtectIdentities = null;

        if ( identities != null ) {
            for (Identity id : identities) {
                if (id.getSettings().isCanProtect()) {
                    if(canProtectIdentities == null) {
                        canProtectIdentities = new ArrayList<Identity>();
                    }
                    canProtectIdentities.add( id );
                }
            }
        }
        return canProtectIdentities;
    }

    public List<Identity> getSecuremailIdentities() {
        List<Identity> identities = getIdentities();
        List<Identity> filteredIdentities = null;

        if ( identities != null ) {
            for (Identity id : identities) {
                // An identity qualifies only if its session has not timed out, it has a user token
                // and secure mail is enabled.
                if ( !id.getSettings().isSessionTimedOut()
                  && !id.getSettings().isLoggedOut()
                  && id.getSettings().isSecuremailEnabled() ) {

                    if(filteredIdentities == null) {
                        filteredIdentities = new ArrayList<Identity>();
                    }
                    filteredIdentities.add( id );
                }
            }
        }
        return filteredIdentities;
    }

    public List<Identity> getSecuremailAndSecuringEnabledIdentities() {
        // Filters the secure mail list further, so the result holds the identities that meet both
        // conditions, or is null when none do.
        List<Identity> identities = getSecuremailIdentities();
        List<Identity> filteredIdentities = null;
        if ( identities != null ) {
            for (Identity id : identities) {
                if (id.getSettings().isCanProtect()) {
                    if (filteredIdentities == null) {
                        filteredIdentities = new ArrayList<Identity>();
                    }
                    filteredIdentities.add(id);
                }
            }
        }
        return filteredIdentities;
    }

    
    public List<Identity> getRegisteredIdentities() {
        List<Identity> identities = getIdentities();
        // Unlike the filters above, this always returns a list, which is empty when no identity is
        // registered.
        List<Identity> registeredIdentities = new ArrayList<Identity>();
        for ( Identity id : identities ) {
            if (id.getSettings().isRegistered()) {
                registeredIdentities.add(id);
            }
        }
        return registeredIdentities;
    }

    public Identity getMasterIdentity() {
        // Goes through the cache, which checks cached identities for the master flag before it
        // asks storage.
        return getStorage().getMaster();
    }

    /** Returns the Identity from a document id 
     * @param docId
     * @return
     */
    public static Identity getByDocId(String docId) {
    	DocumentsManager dm = DocumentsManager.getInstance();
    	SecureDocModel doc = dm.getSecuredDoc(docId);
    	// Null when the document id is unknown.
    	return doc != null ? doc.getIdentity() : null;
    }
    
    public static Identity getByNameAndFqdn(String tenantName, String fqdn) {
        IdentityManager identityManager = IdentityManager.getInstance();
        // Throws when no such identity exists, because get wraps a missing identity in a
        // RuntimeException.
        return identityManager.get(tenantName, String.format("https://%s", fqdn));
    }
    
    /** Returns the Identity from a document id or email id
     * @param docId Document unique identifier (could be a swx stored doc or secure mail)
     * @return
     */
    public Identity getIdentityForDocument(String docId) {
        Identity identity = null;

        // A null id returns null without any lookup.
        if (docId != null) {
            DocumentsManager dm = DocumentsManager.getInstance();
            SecureDocModel securedDoc = dm.getSecuredDoc(docId);
            if (securedDoc != null) {
                identity = securedDoc.getIdentity();
            }

            // Falls back to mail only when no document matched or the matched document had no
            // identity.
            if (identity == null) {
                // If not found, look for an email
                SecureMailManager mgr = SecureMailManager.getInstance();
                SecureMailModel mail = mgr.retrieveMail(docId);

                if (mail != null) {
                    // get throws if the mail's account id has no stored identity.
                    identity = get(mail.getAccountId());
                }
            }
        }
        return identity;
    }
}
