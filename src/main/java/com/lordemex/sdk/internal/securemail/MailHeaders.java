/*
 * Mail header data mapped from JSON with Gson. Sender and recipients are held twice: as plain
 * strings in from, to and cc, and as MailRecipient objects with a display name and an address. The
 * body format is stored as an enum ordinal.
 */
package com.lordemex.sdk.internal.securemail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MailHeaders {

  public static MailHeaders fromJson(String json) {
    Gson gson = new GsonBuilder().create();

    return gson.fromJson(json, MailHeaders.class);
  }

  public static class MailRecipient {
    public MailRecipient(String name, String address) {
      displayName = name;
      this.address = address;
    }

    public static MailRecipient fromJson(String json) {
      Gson gson = new GsonBuilder().create();

      return gson.fromJson(json, MailRecipient.class);
    }

    @Expose
    @SerializedName("displayName")
    public String displayName;
    @Expose
    @SerializedName("address")
    public String address;

    /**
     * Hash and equality both use only the address, ignoring case, so recipients with different
     * display names but the same address match.
     */
    @Override
    public int hashCode() {
      return AttachmentInfo.caseInsensitiveHash(address);
    }
    @Override
    public boolean equals(Object obj) {
      return obj != null && address.equalsIgnoreCase(((MailRecipient)obj).address);
    }
  }

  @SerializedName("from")
  private String from;

  @SerializedName("to")
  private String[] to;

  @SerializedName("cc")
  private String[] cc;



  public String getFrom() { return from; }
  public String[] getTo() { return to; }
  public String[] getCc() { return cc; }

  @SerializedName("fromRecipient")
  protected MailRecipient fromRecipient;

  /**
   * Both recipient lists start empty. Gson builds MailHeaders through its implicit no-argument
   * constructor, so if the JSON leaves out these keys the lists stay empty instead of null.
   */
  @SerializedName("toRecipients")
  protected List<MailRecipient> toRecipients = new ArrayList<MailHeaders.MailRecipient>();

  @SerializedName("ccRecipients")
  protected List<MailRecipient> ccRecipients  = new ArrayList<MailHeaders.MailRecipient>();

  @SerializedName("subject")
  protected String subject;

  @SerializedName("date")
  protected String date;

  /**
   * Holds a BodyFormat ordinal, defaulting to 0, which is the first constant, BodyFormatHtml.
   */
  @SerializedName("bodyFormat")
  protected int bodyFormat = SecureMailContainer.BodyFormat.values()[0].ordinal();


  public MailRecipient getFromRecipient() {
    return fromRecipient;
  }

  public List<MailRecipient> getToRecipients() {
    return toRecipients;
  }

  public List<MailRecipient> getCcRecipients() {
    return ccRecipients;
  }

  public String getSubject() {
    return subject;
  }

  public String getDate() {
    return date;
  }

  public SecureMailContainer.BodyFormat getBodyFormat() {
    // Indexes the enum constants by the stored ordinal, so 2 gives BodyFormatText; a value outside
    // 0..2 throws ArrayIndexOutOfBoundsException.
    return SecureMailContainer.BodyFormat.values()[bodyFormat];
  }
}
