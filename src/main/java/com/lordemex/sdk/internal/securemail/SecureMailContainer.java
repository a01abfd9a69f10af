package com.lordemex.sdk.internal.securemail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordemex.sdk.internal.ProtectedFile;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * SecureMailContainer allows to read mail data from a container file.
 *
 * This is a wrapper for a native object; the native handle is released by close().
 *
 * Containers are written with {@link Builder}.
 */
public class SecureMailContainer {

  /**
   * Enumeration of possible mail body formats.
   */
  public enum BodyFormat {
    BodyFormatHtml,
    BodyFormatRtf,
    BodyFormatText
  }

  /**
   * Validates a container file.
   *
   * @param fileName absolute path of the container file.
   *
   * @return validation result, see {@link ValidationFlags}.
   */
  public static native int validate(String fileName);

  /**
   * Bit flags describing validation problems.
   */
  public interface ValidationFlags {
    /**
     * Each flag is a single bit, so a result can combine them. For example, 0x2 | 0x4 = 6 means no
     * metadata and no headers. Values are not in declaration order.
     */
    int ZipCorrupted = 0x1;
    int NoMetadata = 0x2;
    int MetadataCorrupted = 0x20;
    int NoHeaders = 0x4;
    int HeadersCorrupted = 0x40;
    int NoAttachments = 0x8;
    int AttachmentInfoCorrupted = 0x100;
    int NoBodies = 0x10;
    int SomeAttachmentsCorrupted = 0x200;
    int SomeBodiesCorrupted = 0x80;
  }

  /**
   * Constructor
   */
  public SecureMailContainer(String fileName) {
    // Same as the two-argument form with skipValidationIfThereIsNoAttachments set to true.
    nativeHandle = newNative(fileName, true);
  }

  /**
   * Constructor
   */
  public SecureMailContainer(String fileName, boolean skipValidationIfThereIsNoAttachments) {
    nativeHandle = newNative(fileName, skipValidationIfThereIsNoAttachments);
  }

  /**
   * Opens the container file and returns a native handle.
   */
  private native static long newNative(String fileName, boolean skipValidationIfThereIsNoAttachments);

  /**
   * Gets mail metadata for container.
   *
   * @return metadata parsed from JSON.
   */
  public MailMetadata getMailMetadata() {
    return MailMetadata.fromJson(getMetadata());
  }

  /**
   * Gets mail headers for container.
   *
   * @return headers parsed from JSON.
   */
  public MailHeaders getMailHeaders() {
    return MailHeaders.fromJson(getHeaders());
  }


  /**
   * Gets a set of files included in mail with metadata (attachments)
   *
   * @return list of attachments, or null if there is none.
   */
  public java.util.List<AttachmentInfo> getAttachmentsList() {
    String json = getAttachments();
    Gson gson = new GsonBuilder().create();
    Type type = new TypeToken<List<AttachmentInfo>>() {
    }.getType();
    // Returns null, not an empty list, when native code returns null.
    return json == null ? null : gson.fromJson(json, type);

  }


  /**
   * Create stream to read an attachment
   *
   * @param metadata Attachment info to create stream from
   *
   * @return InputStream to read attachment from.
   */
  public InputStream getAttachment(AttachmentInfo metadata) {
    // The whole AttachmentInfo goes to native code as JSON under its SerializedName keys,
    // including secureDocMetadata.
    Gson gson = new GsonBuilder().create();
    String json = gson.toJson(metadata);

    return getAttachment(json);
  }

  /**
   * Gets mail body
   *
   * @return Mail body in text format
   */
  public String getTextBody() {
    return getTxtBodyAsString();
  }


  /**
   * Gets mail body
   *
   * @return Mail body in HTML format
   */
  public String getHtmlBody() {
    return getHtmlBodyAsString();
  }

  /**
   * Gets mail body
   *
   * @return Mail body in RTF format
   */
  public String getRtfBody() {
    return getRtfBodyAsString();
  }

  /**
   * Releases the native object once; later calls skip the release because the handle is zeroed.
   */
  public void close() {
    if (nativeHandle != 0) {
      deleteNative();
    }

    nativeHandle = 0;
  }

  /**
   * Uses the same JSON encoding as getAttachment.
   */
  public ProtectedFile.Metadata getAttachmentDocMetadata(AttachmentInfo attachmentInfo) {
    Gson gson = new GsonBuilder().create();
    String json = gson.toJson(attachmentInfo);

    return getAttachmentDocMetadata(json);
  }


  // ------------------------
  // Internal functionality
  // ------------------------
  private native String getMetadata();
  private native String getHeaders();
  private native String getAttachments();

  private native InputStream getAttachment(String mailAttachmentsInfo);
  private native String getTxtBodyAsString();
  private native String getHtmlBodyAsString();
  private native String getRtfBodyAsString();

  private native void deleteNative();

  private native ProtectedFile.Metadata getAttachmentDocMetadata(String attachmentJson);

  public native void setKey(byte[] demoAes256Key);

  private long nativeHandle = 0;

  public native int validate(boolean b);

  /**
   * Writes a new container. Setters, addAttachment and finishComposing all work through the native
   * handle made in the constructor.
   */
  public static class Builder {

    private native void setBodyFormat(int format);

    private native void setTo(String json);
    private native void setCc(String json);
    private native void setFrom(String json);

    private native void deleteBuilder();
    private native void addAttachmentInternal(String zipPath, InputStream stream, boolean isEncrypted, long size, String attachmentId, String metadata);
    private static native long newBuilder(String tenantUrl,
                                          String tenantId,
                                          String templateId,
                                          String ownerMailId,
                                          String fromEmail,
                                          String parentMailId,
                                          String fromPersonaId,
                                          byte[] demoAes256Key);

    public Builder(String tenantUrl, String tenantId, String templateId, String ownerMailId, String fromEmail, String parentMailId, String fromPersonaId, byte[] aes256Key) {
      nativeHandle = newBuilder(tenantUrl, tenantId, templateId, ownerMailId, fromEmail, parentMailId, fromPersonaId, aes256Key);
    }

    public void close() {
      deleteBuilder();
    }

    /**
     * Passes the ordinal, matching how MailHeaders reads bodyFormat back, so reordering BodyFormat
     * affects both.
     */
    public void setBodyFormat(SecureMailContainer.BodyFormat bodyFormat) {
      setBodyFormat(bodyFormat.ordinal());

    }

    /**
     * Recipients go to native code as a JSON array of objects with displayName and address keys.
     */
    public void setTo(java.util.List<? extends MailHeaders.MailRecipient> toRecipients) {
      Gson gson = new GsonBuilder().create();

      setTo(gson.toJson(toRecipients));
    }

    public void setCc(java.util.List<? extends MailHeaders.MailRecipient> toRecipients) {
      Gson gson = new GsonBuilder().create();

      setCc(gson.toJson(toRecipients));

    }

    public void setFrom(MailHeaders.MailRecipient from) {
      Gson gson = new GsonBuilder().create();

      setFrom(gson.toJson(from));
    }

    public native void setParentMailId(String relatedMailId);

    public native void setSubject(String subject);
    public native void setDate(String date);

    public native void setTxtBody(String txtBody);
    public native void setHtmlBody(String htmlBody);
    public native void setRtfBody(String rtfBody);

    /**
     * Sends metadata as JSON; Gson writes a null metadata as the text null. The overload below
     * sends no metadata at all.
     */
    public void addAttachment(String zipPath, InputStream stream, boolean isEncrypted, long size,
                              String attachmentId, SecureDocMetadata metadata) {
      Gson gson = new GsonBuilder().create();
      String metadataJson = gson.toJson(metadata);

      addAttachmentInternal(zipPath, stream, isEncrypted, size, attachmentId, metadataJson);
    }

    public native void addAttachment(String zipPath, InputStream stream, boolean isEncrypted, long size, String attachmentId);

    public native void finishComposing();

    private long nativeHandle;
  }
}
