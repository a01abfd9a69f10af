/*
 * Represents one account as a tenant on a backend host, together with its settings, and acts as
 * the Service for that backend. Its id is "tenant:host" in lowercase, and equals and hashCode use
 * the same two fields, so identities match by id whatever their master flag or settings. Gson
 * round-trips the exposed fields: toJson writes only @Expose fields, and fromJson reattaches the
 * settings' back reference to this identity. When the selsafen.backend property is set, host, port
 * and server URL all come from it instead of the stored fqdn. update() refreshes server-side pages
 * and then client settings asynchronously, and writes the result back through configureClient and
 * save.
 */
package com.lordemex.common.identity;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lordemex.common.api.cloud.GetClientSettingsResponse;
import com.lordemex.common.core.CertStore;
import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.managers.CertStoreManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.managers.SecureStorageManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Locale;

/**
 * An identity is identified by a tenant name + FQDN
 * <ul>
 * <li>supports multi tenant operation
 * <li>fqdn and tenantName define the backend
 * </ul>
 * 
 * 
 */
public class Identity extends Service {
  public static final String TAG = "Identity";
  @Expose
  private String fqdn;
  @Expose
  private String tenantName;
  @Expose
  private String trustedTenantId;

  /**
   * Marks the primary identity; IdentityManager sets it on the first identity ever created, and
   * configureClient forwards the access-control-only flag only for the master.
   */
  @Expose
  private boolean master;

  /**
   * Holds a back reference to this identity that is never serialized, so fromJson has to reattach
   * it.
   */
  @Expose
  private WriteIdentitySettings settings;

  /**
   * Gson calls this no-argument constructor through reflection, so settings stays null until the
   * JSON supplies it.
   */
  private Identity() {
    // NOTE: just for gson deserialization
    Utils.logD(TAG, "new identity created");
  }

  public Identity(String tenantName, URL serviceUrl) {
    // The host passes through host() first, so with the backend property set a matching server
    // host is replaced before it becomes the stored fqdn and part of the id.
    this(tenantName, host(serviceUrl));
  }

  /**
   * The tenant is lowercased with the default locale, as stored ids were made, and the host with
   * the root locale, so the stored fields match createId();
   * "Tenant" and "Host.Example.com" give the id "tenant:host.example.com".
   */
  private Identity(String tenantName, String fqdn) {
    this();
    this.tenantName = tenantName.toLowerCase(Locale.getDefault());
    this.fqdn = fqdn.toLowerCase(Locale.ROOT);
    // Settings start empty and point back to this identity; their save() and storage-backed
    // getters rely on that reference.
    settings = new WriteIdentitySettings(this);
  }

  /**
   * Keys identities in storage and in the cache; its case rules must stay in step with the
   * constructor, or a stored id and a looked-up id would differ.
   */
  public static String createId(String tenantName, String fqdn) {
    return String.format("%s:%s", tenantName.toLowerCase(Locale.getDefault()),
        fqdn.toLowerCase(Locale.ROOT));
  }

  public static String createId(String tenantName, URL serviceUrl) {
    return createId(tenantName, host(serviceUrl));
  }

  /**
   * Backend stand-in setting (system property selsafen.backend=host:port): the servers' hosts
   * (SecureMailManager.PATTERN_VERA_DOMAINS, e.g. a mail link's) are served by that host, so a
   * tenant's link names the tenant's account registered there. Other hosts, and every host
   * without the setting, stand.
   */
  private static String host(URL serviceUrl) {
    String backend = System.getProperty("selsafen.backend");
    return backend != null && serviceUrl.getHost().matches(SecureMailManager.PATTERN_VERA_DOMAINS)
        ? backend.substring(0, backend.lastIndexOf(':')) : serviceUrl.getHost();
  }

  /**
   * an unique indentifier, based on tenant and fqdn
   * 
   * @return
   */
  public String getId() {
    // Recomputed from the stored fields on each call rather than kept.
    return createId(tenantName, fqdn);
  }

  public String getTrustedTenant() {
    return this.trustedTenantId;
  }

  @Override
  public String toString() {
    return getId();
  }

  @Override
  public String getFqdn() {
    // Backend stand-in setting (system property selsafen.backend=host:port): every identity is
    // served by that host. Without it the identity's own fqdn stands.
    String backend = System.getProperty("selsafen.backend");
    return backend != null ? backend.substring(0, backend.lastIndexOf(':')) : fqdn;
  }

  public String getName() {
    return tenantName;
  }

  public static Identity fromJson(String json) {
    // The default builder is used here rather than the @Expose-only one, so any field present in
    // the JSON is read.
    Identity identity = new GsonBuilder().create().fromJson(json, Identity.class);
    WriteIdentitySettings settings = identity.settings;
    if (settings != null) {
      // The reference is absent because toJson leaves it out; without this step, settings.save()
      // and the token lookups would dereference null.
      settings.host = identity; // hack to set back reference for
                                // settings object after restore
    }
    return identity;
  }

  public void setMaster(boolean master) {
    this.master = master;
  }

  public boolean isMaster() {
    return master;
  }

  public void setTrustedTenant(String trustedTenant) {
    this.trustedTenantId = trustedTenant;
  }

  @Override
  public String getPath() {
    return "";
  }

  @Override
  public int getPort() {
    // Fixed HTTPS port, matching the https scheme of getServerUrl(), unless the backend
    // stand-in setting names another.
    String backend = System.getProperty("selsafen.backend");
    return backend != null ? Integer.parseInt(backend.substring(backend.lastIndexOf(':') + 1)) : 443;
  }

  public String toJson() {
    // Only @Expose fields are written, which leaves out the settings' back reference and so avoids
    // a cycle from identity to settings and back.
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
  }

  public boolean save() {
    // Goes through the IdentityManager singleton, so IdentityManager.initialize must have run
    // first; before that this call dereferences null.
    return save(IdentityManager.getInstance());
  }

  public boolean save(IdentityManager identityManager) {
    return identityManager.save(this);
  }

  boolean delete() {
    // Package-private; IdentityManager.deleteIdentity calls it after removing the identity from
    // storage, to clear this identity's secure storage.
    return SecureStorageManager.delete(this);
  }

  @Override
  public Identity getIdentity() {
    return this;
  }

  public String getServerUrl() {
    String backend = System.getProperty("selsafen.backend");
    if (backend != null)
      return "https://" + backend;
    return String.format("https://%s", getFqdn());
  }

  static public String getTenant(String id) {
    // Splits an id at its first colon: "tenant:host.example.com" gives "tenant"; an id without a
    // colon makes substring throw.
    return id.substring(0, id.indexOf(":"));
  }

  static public String getServerUrl(String id) {
    // Returns the text after the first colon, "host.example.com" in the example above, with no
    // scheme; an id without a colon comes back whole.
    return id.substring(id.indexOf(":") + 1);
  }

  public String getTenantName() {
    return tenantName;
  }

  /**
   * Starts three server requests in order but acts only on the client settings result: on success
   * it is applied and this identity is saved, and a failure is only logged.
   */
  public void update() {
    Utils.logD(TAG, "Updating...");
    updateOfflineAuthPage();
    updateShellTemplate();
    updateClientSettings(new IServiceManager.ICallback<GetClientSettingsResponse>(this) {
      @Override
      public void onCompleted(GetClientSettingsResponse rsp) {
        Utils.logD("ClientSettings", rsp.toJson());

        Identity.this.configureClient(rsp); 
        Identity.this.save();
      }

      @Override
      public void onFailed(VolleyError err) {
        Utils.logD("ClientSettings", "failed to get settings: " + err.getMessage());
      }
    });

  }

  public void updateOfflineAuthPage() {
    ServiceManager.getInstance(this).updateOfflineAuthPage(null, null);
  }

  private void updateShellTemplate() {
    ServiceManager.getInstance(this).updateShellTemplate(null, null);
  }

  private void updateClientSettings(IServiceManager.ICallback<GetClientSettingsResponse> callback) {
    ServiceManager.getInstance(this).getClientSettings(null, callback);
  }

  public void sync() {
    ServiceManager.getInstance(this).sync();
  }

  public File getBaseFolder() {
    try {
      // The folder name is the Base64 form of the id, so each tenant and host pair gets its own
      // directory under the app's files directory.
      String sStorageFolder = DataUtils.base64(getId());
      return new File(ProcessManager.getContext().getFilesDir(), sStorageFolder);
    } catch (UnsupportedEncodingException e) {
      // The encoding exception is rethrown unchecked, so callers handle no checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * configures the client
   * 
   * @param rsp
   */
  public void configureClient(GetClientSettingsResponse rsp) {
    // Copies each response field into the writable settings; setRegistered(true) below marks the
    // identity as registered once any settings response has been applied.
    getWriteSettings().setCanRequestAccessSmail(rsp.canRequestAccessSmail);
    getWriteSettings().setSmailAccessPointUrl(rsp.smailAccessPointUrl);
    getWriteSettings().enablePrimaryTenantChange(rsp.enablePrimaryTenantChange);
    getWriteSettings().setSupportEmail(rsp.supportEmail);
    getWriteSettings().setAuthProvider(rsp.authProvider);
    getWriteSettings().setSmtpSettings(rsp.smtpSettings);
    getWriteSettings().setSecuremailSignature(rsp.mailSignature);
    getWriteSettings().setSecuremailEnabled(rsp.enableSecureEmail);
    getWriteSettings().setCanProtect(rsp.canProtect);
    getWriteSettings().setCanRequest(rsp.canRequestAccess);
    getWriteSettings().setAllowThirdParty(rsp.enableThirdPartyViewer);

    // set ivars
    getWriteSettings().setRegistered(true);
    getWriteSettings().setKeyServiceUrl(rsp.keyServiceUrl);
    getWriteSettings().setAccessControlOnly(rsp.accessControlOnly);
    getWriteSettings().setFeedbackEmail(rsp.helpdeskEmail);
    getWriteSettings().setEnableClientLogout(rsp.enableClientLogout);
    getWriteSettings().setIsPushEnabled(rsp.isPushEnabled);

    // writes to storeage
    getWriteSettings().save();

    // Settings are saved before listeners hear of the change; only the master identity drives the
    // process-wide access-control-only mode, which is read back from the settings just saved.
    if (master) {
      ProcessManager.getInstance().onChangeAccessControlOnly(getSettings().getAccessControlOnly());
    }

    // Secure mail enablement is reported for every identity, master or not.
    ProcessManager.getInstance().onSecureMailEnabled(rsp.enableSecureEmail);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal identities fall into the same
    // bucket of hash-based collections.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((fqdn == null) ? 0 : fqdn.hashCode());
    result = prime * result + ((tenantName == null) ? 0 : tenantName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match rather than instanceof, so a subclass instance never equals a
    // plain Identity.
    if (getClass() != obj.getClass())
      return false;
    Identity other = (Identity) obj;
    if (fqdn == null) {
      if (other.fqdn != null)
        return false;
    } else if (!fqdn.equals(other.fqdn))
      return false;
    if (tenantName == null) {
      if (other.tenantName != null)
        return false;
    } else if (!tenantName.equals(other.tenantName))
      return false;
    return true;
  }

  public boolean isDevTenant() {
    // True when the fqdn contains either of the two listed host fragments; a null fqdn gives
    // false.
    return (fqdn != null) && (fqdn.contains(".eng-tenant.example") || fqdn.contains(".qa-tenant.example"));
  }

  public WriteIdentitySettings getWriteSettings() {
    return settings;
  }

  /**
   * Returns the same object as getWriteSettings(); the read-only type limits callers to its
   * getters.
   */
  public IdentitySettings getSettings() {
    return settings;
  }

  public SecureStorage getSecureStorage() {
    // Resolved through the manager for this identity on every call.
    return SecureStorageManager.getSecureStorage(this);
  }

  public CertStore getCertStore() {
    return CertStoreManager.getCertStore(this);
  }
}
