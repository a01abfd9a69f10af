/*
 * Identifiers of a mail and its tenant, read from JSON with Gson or built directly. The
 * constructor sets only the mail id, parent id, tenant and tenant URL. mailDocId and threadId come
 * only from JSON.
 */
package com.lordemex.sdk.internal.securemail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class MailMetadata {

  public static MailMetadata fromJson(String json) {
    Gson gson = new GsonBuilder().create();

    return gson.fromJson(json, MailMetadata.class);
  }

  public MailMetadata(String mailId,
                      String parentMailId,
                      String tenant,
                      String tenantUrl) {

    this.mailId = mailId;
    this.parentMailId = parentMailId;
    this.tenantUrl = tenantUrl;
    this.tenant = tenant;
  }

  @SerializedName("mailId")
  private String mailId;

  @SerializedName("parentMailId")
  private String parentMailId;

  @SerializedName("mailDocId")
  private String mailDocId;

  @SerializedName("threadId")
  private String threadId;

  @SerializedName("tenant")
  private String tenant;

  /**
   * The Java name differs from the JSON key: tenantUrl is read from and written to serverUrl.
   */
  @SerializedName("serverUrl")
  private String tenantUrl;

  public String getTenant() {
    return tenant;
  }

  public String getTenantUrl() {
    return tenantUrl;
  }

  public String getMailId() {
    return mailId;
  }

  public String getParentMailId() {
    return parentMailId;
  }

  public String getMailDocId() {
    return mailDocId;
  }

  public String getThreadId() {
    return threadId;
  }
}
