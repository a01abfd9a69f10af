/*
 * Describes one mail attachment as a Gson-mapped record, built either directly or through
 * fromJson. Equality treats name as exact text and size as a number. It treats the ids, zip path
 * and doc metadata as case-insensitive text, each converted with "" + so that a null field
 * compares as the string null. isEncrypted plays no part. hashCode uses only attachmentId, folded
 * for case, so equal objects hash alike.
 */
package com.lordemex.sdk.internal.securemail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class AttachmentInfo {

  public AttachmentInfo(String name, String zipPath, boolean isEncrypted, String attachmentId, String contentId, long attachmentSize) {
    this.name = name;
    this.zipPath = zipPath;
    this.isEncrypted = isEncrypted;
    this.attachmentId = attachmentId;
    this.contentId = contentId;
    this.attachmentSize = attachmentSize;
  }

  /**
   * Same as the first constructor plus the secure document metadata, which the first constructor
   * leaves null.
   */
  public AttachmentInfo(String name, String zipPath, boolean isEncrypted, String attachmentId, String contentId, long attachmentSize,
                        SecureDocMetadata secureDocMetadata) {
    this.name = name;
    this.zipPath = zipPath;
    this.isEncrypted = isEncrypted;
    this.attachmentId = attachmentId;
    this.contentId = contentId;
    this.attachmentSize = attachmentSize;
    this.secureDocMetadata = secureDocMetadata;
  }

  public static AttachmentInfo fromJson(String json) {
    Gson gson = new GsonBuilder().create();

    return gson.fromJson(json, AttachmentInfo.class);
  }

  public String getName() {
    return name;
  }

  public String getZipPath() {
    return zipPath;
  }

  public boolean isEncrypted() {
    return isEncrypted;
  }

  public long getAttachmentSize() {
    return attachmentSize;
  }

  public String getAttachmentId() {
    return attachmentId;
  }

  public String getContentId() {
    return contentId;
  }

  public SecureDocMetadata getSecureDocMetadata() {
    return secureDocMetadata;
  }


  /**
   * Hashes attachmentId without regard to case, joined to "" first as in equals.
   */
  @Override
  public int hashCode() {
    return caseInsensitiveHash("" + attachmentId);
  }

  /**
   * Folds each code point to upper and then lower case before mixing it in with the usual 31
   * multiplier, so "AB" and "ab" both give 31*97+98 = 3105. MailHeaders.MailRecipient uses it too.
   */
  static int caseInsensitiveHash(String s) {
    int h = 0;
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
      i += Character.charCount(cp);
    }
    return h;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof AttachmentInfo) {
      AttachmentInfo attachment = (AttachmentInfo)obj;
      return ("" + attachment.name).equals("" + name) &&
              attachment.attachmentSize == attachmentSize &&
              ("" + attachment.attachmentId).equalsIgnoreCase("" + attachmentId) &&
              ("" + attachment.zipPath).equalsIgnoreCase("" + zipPath) &&
              ("" + attachment.contentId).equalsIgnoreCase("" + contentId) &&
              ("" + attachment.secureDocMetadata).equalsIgnoreCase("" + secureDocMetadata);
    }

    // For null or any other type this falls back to Object identity equality, which is false.
    return super.equals(obj);
  }

  @SerializedName("name")
  protected String name;
  @SerializedName("zipPath")
  protected String zipPath;
  @SerializedName("isEncrypted")
  protected boolean isEncrypted;
  @SerializedName("attachmentId")
  protected String attachmentId;
  @SerializedName("contentId")
  protected String contentId;
  @SerializedName("attachmentSize")
  protected long attachmentSize;
  @SerializedName("secureDocMetadata")
  protected SecureDocMetadata secureDocMetadata;

}
