/*
 * Bridges mail attachments between the native attachment model and a JavaScript composer that
 * exchanges them as JSON. The fromAttachmentInfo overloads wrap a base attachment and add a MIME
 * type guessed from the file extension; for locally picked files they also store the content URI
 * as the source. toAttachmentInfo reverses this, choosing the returned subclass by whether a
 * source is present. toJson and fromJson carry the object, inherited fields included, across the
 * JSON boundary, and equality and hashing depend on localId alone, so instances can be matched
 * across round trips.
 */
package com.selsafen.android.ui.jsmail;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.sdk.internal.securemail.AttachmentInfo;
import com.lordemex.sdk.internal.securemail.SecureDocMetadata;

import org.apache.commons.io.FilenameUtils;

import java.util.ArrayList;
import java.util.List;

public class ComposerJsAttachment extends AttachmentInfo {

    public enum AttachmentUploadStatus {
        IN_PROGRESS,
        SUCCESS,
        ERROR
    }

    /**
     * Identity the JavaScript side uses for this attachment; both constructors seed it from
     * attachmentId, and it alone decides equals and hashCode.
     */
    @SerializedName("localId")
    private String localId;
    /**
     * Content URI string of a locally picked file, or null for attachments that exist only in the
     * base model; toAttachmentInfo uses its emptiness to pick the returned type.
     */
    @SerializedName("source")
    private String source;
    /**
     * Guessed from the file name extension during conversion; may be null when Android's
     * MimeTypeMap has no mapping for the extension.
     */
    @SerializedName("mimeType")
    private String mimeType;
    /**
     * Upload state reported to the composer; instances built through the constructors start as
     * IN_PROGRESS, and it changes through setStatus or direct assignment to this public field.
     */
    @SerializedName("status")
    public AttachmentUploadStatus status = AttachmentUploadStatus.IN_PROGRESS;

    public ComposerJsAttachment(String attachmentName, String filePath, boolean isEncrypted, String attachmentId, String contentId, long filesize) {
        super(attachmentName, filePath, isEncrypted, attachmentId, contentId, filesize);
        this.localId = attachmentId;
    }

    public ComposerJsAttachment(String attachmentName, String filePath, boolean isEncrypted, String attachmentId, String contentId, long filesize, SecureDocMetadata metadata) {
        super(attachmentName, filePath, isEncrypted, attachmentId, contentId, filesize, metadata);
        this.localId = attachmentId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setStatus(AttachmentUploadStatus status) {
        this.status = status;
    }

    public AttachmentUploadStatus getStatus() {
        return this.status;
    }

    /**
     * A fresh default Gson is built per call, so JSON keys come from the SerializedName
     * annotations and fields left null are omitted from the output.
     */
    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.toJson(this);
    }

    /**
     * Gson returns null for a null or empty input string, and no field is normalised after
     * parsing.
     */
    public static ComposerJsAttachment fromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.fromJson(json, ComposerJsAttachment.class);
    }

    /**
     * Convert a list of AttachmentInfo objects to ComposerJsAttachment objects
     * @param attachments
     * @return
     */
    public static List<ComposerJsAttachment> fromAttachmentInfo(List<AttachmentInfo> attachments) {
        // A null input yields an empty list rather than null, so callers can iterate the result
        // directly.
        List<ComposerJsAttachment> jsAttachments = new ArrayList<ComposerJsAttachment>();
        if (attachments == null)
            return jsAttachments;

        for (AttachmentInfo attachment : attachments) {
            // For example a name of report.pdf gives the extension pdf, which MimeTypeMap maps to
            // application/pdf.
            String ext = FilenameUtils.getExtension(attachment.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // Each element, whatever its runtime type, is copied into a new instance; only
            // ComposeAttachment elements keep a source, taken from their local content URI.
            if (attachment instanceof JSComposeMailActivity.ComposeAttachment) {
                ComposerJsAttachment jsAttachment = new ComposerJsAttachment(attachment.getName(),
                        attachment.getZipPath(),
                        attachment.isEncrypted(),
                        attachment.getAttachmentId(),
                        attachment.getContentId(),
                        attachment.getAttachmentSize(),
                        attachment.getSecureDocMetadata());
                jsAttachment.setSource(((JSComposeMailActivity.ComposeAttachment) attachment).getLocalContentUri().toString());
                jsAttachment.setMimeType(mimeType);
                jsAttachments.add(jsAttachment);
            } else {
                ComposerJsAttachment jsAttachment = new ComposerJsAttachment(attachment.getName(),
                        attachment.getZipPath(),
                        attachment.isEncrypted(),
                        attachment.getAttachmentId(),
                        attachment.getContentId(),
                        attachment.getAttachmentSize(),
                        attachment.getSecureDocMetadata());
                jsAttachment.setMimeType(mimeType);
                // A null source marks the attachment as non-local, so toAttachmentInfo later
                // rebuilds a plain AttachmentInfo from it.
                jsAttachment.setSource(null);
                jsAttachments.add(jsAttachment);
            }
        }
        return jsAttachments;
    }

    /**
     * Converts an instance of AttachmentInfo to ComposerJsAttachment
     * @param attachment
     * @return
     */
    public static ComposerJsAttachment fromAttachmentInfo(AttachmentInfo attachment) {
        // An object that already has this type is returned as is, not copied, so its localId,
        // source and status are kept.
        if (attachment instanceof ComposerJsAttachment) {
            return (ComposerJsAttachment)attachment;
        }

        String ext = FilenameUtils.getExtension(attachment.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (attachment instanceof JSComposeMailActivity.ComposeAttachment) {
            ComposerJsAttachment jsAttachment = new ComposerJsAttachment(attachment.getName(),
                    attachment.getZipPath(),
                    attachment.isEncrypted(),
                    attachment.getAttachmentId(),
                    attachment.getContentId(),
                    attachment.getAttachmentSize(),
                    attachment.getSecureDocMetadata());
            jsAttachment.setSource(((JSComposeMailActivity.ComposeAttachment) attachment).getLocalContentUri().toString());
            jsAttachment.setMimeType(mimeType);
            return jsAttachment;
        } else {
            ComposerJsAttachment jsAttachment = new ComposerJsAttachment(attachment.getName(),
                    attachment.getZipPath(),
                    attachment.isEncrypted(),
                    attachment.getAttachmentId(),
                    attachment.getContentId(),
                    attachment.getAttachmentSize(),
                    attachment.getSecureDocMetadata());
            jsAttachment.setMimeType(mimeType);
            jsAttachment.setSource(null);
            return jsAttachment;
        }
    }

    /**
     * Converts an instance of the ComposerJsAttachment class to the base attachment class (AttachmentInfo)
     * @return
     */
    public AttachmentInfo toAttachmentInfo() {
        // TextUtils.isEmpty treats null and the empty string alike, so both fall through to the
        // plain AttachmentInfo branch.
        if (!TextUtils.isEmpty(getSource())) {
            // Local attachment referenced by its content uri
            return new JSComposeMailActivity.ComposeAttachment(Uri.parse(getSource()), name, zipPath, isEncrypted, attachmentId, contentId, attachmentSize, secureDocMetadata);
        } else {
            return new AttachmentInfo(name, zipPath, isEncrypted, attachmentId, contentId, attachmentSize, secureDocMetadata);
        }
    }

    @Override
    public int hashCode() {
        // Concatenating with an empty string turns a null localId into the text null, so hashing
        // never throws and stays consistent with equals.
        return (""+localId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComposerJsAttachment)) {
            return false;
        }
        // The same concatenation makes two instances with null localId equal, and also a null
        // localId and one holding the literal text null.
        return (""+localId).equals(""+((ComposerJsAttachment) obj).localId);
    }
}
