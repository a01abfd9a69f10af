/*
 * Names a secure document by server URL, tenant and document id, loaded from JSON with Gson or
 * built directly. Equality compares all three fields ignoring case, and a null field compares as
 * the text null.
 */
package com.lordemex.sdk.internal.securemail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class SecureDocMetadata {
  public SecureDocMetadata(String serverUrl, String tenant, String docId) {
    this.serverUrl = serverUrl;
    this.tenant = tenant;
    this.docId = docId;
  }

  public static SecureDocMetadata fromJson(String json) {
    Gson gson = new GsonBuilder().create();

    return gson.fromJson(json, SecureDocMetadata.class);
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public String getTenant() {
    return tenant;
  }

  public String getDocId() {
    return docId;

  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SecureDocMetadata) {
      SecureDocMetadata metadata = (SecureDocMetadata)obj;
      return ("" + metadata.tenant).equalsIgnoreCase("" + tenant) &&
              ("" + metadata.serverUrl).equalsIgnoreCase("" + serverUrl) &&
              ("" + metadata.docId).equalsIgnoreCase("" + docId);
    }

    return super.equals(obj);
  }



  @SerializedName("tenant")
  private String tenant;

  @SerializedName("serverUrl")
  private String serverUrl;

  @SerializedName("docId")
  private String docId;

  @Override
  public int hashCode() {
    // A constant hash keeps objects that are equal ignoring case hashing alike, so every instance
    // shares the single hash value 0.
    return 0;
  }
}
