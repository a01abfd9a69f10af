/*
 * Holds one document's metadata (id, name, MIME type, owning account) together with local file
 * facts: path, created-time string, size, last-viewed time, favorite flag, send/receive action and
 * role. Instances are built from metadata plus a file on disk, from stored column values, or from
 * a Parcel. The Parcel constructor and writeToParcel must handle the same eleven values in the
 * same order. Format checks pass the metadata to DataUtils, identity lookups go through
 * IdentityManager by account id, and save passes the whole object to DocumentsManager.
 */
package com.lordemex.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordemex.common.core.PFIface;
import com.lordemex.common.core.ProtectedFile;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.InterfaceUtils;

import java.io.File;
import java.util.Date;

public class SecureDocModel extends BaseDocModel implements Parcelable {

    /**
     * Whether the document was received or sent; value is the int written to a Parcel and accepted
     * by the column-based constructor, so existing numbers must keep their meaning.
     */
    public enum Action {
        UNKNOWN(0), RECEIVED(1), SENT(2);

        public static final String TAG = Action.class.getSimpleName();

        public int value;

        Action(int v) {
            value = v;
        }

        /**
         * Any int outside 0–2, such as -1 or 7, falls back to UNKNOWN rather than throwing.
         */
        public static Action parseValue(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return RECEIVED;
                case 2:
                    return SENT;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * Stays UNKNOWN unless a constructor or one of the setActionAs methods sets it.
     */
    private Action mAction = Action.UNKNOWN;

    /**
     * Every constructor assigns this, so the metadata getters below can dereference it without a
     * null check.
     */
    private PFIface.Metadata mMetadata;
    /**
     * Measured with ProtectedFile.getRealFileSize when built from a file, copied from the caller
     * or Parcel otherwise, and 0 for the id-only constructors.
     */
    private long mFileSize;
    /**
     * Epoch milliseconds written by setViewed; 0 until then.
     */
    private long mLastViewed;
    private boolean mIsFav;

    public static final Creator CREATOR =
            new Creator() {

                @Override
                public SecureDocModel createFromParcel(Parcel in) {
                    return new SecureDocModel(in);
                }

                @Override
                public SecureDocModel[] newArray(int size) {
                    return new SecureDocModel[size];
                }
            };

    /**
     * The first three strings go to the base constructor as id, path and created time, and the
     * metadata is rebuilt from getId() plus the next three strings. Favorite is true only when the
     * int read is exactly 1.
     */
    public SecureDocModel(Parcel in) {
        super(in.readString(), in.readString(), in.readString());//docId, absolutePath, createdTime
        String docName = in.readString();
        String mimeType  = in.readString();
        String accountId  = in.readString();
        mMetadata = new PFIface.Metadata(getId(), docName, mimeType, accountId);
        mAction = Action.parseValue(in.readInt());
        mFileSize = in.readLong();
        mLastViewed = in.readLong();
        setRole(RoleModel.parseValue(in.readInt()));
        mIsFav = in.readInt() == 1;
    }

    /**
     * Created time is the file's last-modified instant rendered by Date.toString; a file that does
     * not exist reports lastModified 0, giving the epoch.
     */
    private SecureDocModel(PFIface.Metadata manifest, File filePath) {
        super(manifest.docId, filePath.getAbsolutePath(), new Date(filePath.lastModified()).toString());
        mMetadata = manifest;
        mFileSize = ProtectedFile.getRealFileSize(filePath.getAbsolutePath());
    }

    /**
     * Only the identity's id is kept, so accountId must be non-null.
     */
    public SecureDocModel(String docId, String docName, String mimeType, Identity accountId) {
        super(docId);
        mMetadata = new PFIface.Metadata(docId, docName, mimeType, accountId.getId());
    }

    private SecureDocModel(String docId, String docName, String mimeType, String accountId) {
        super(docId);
        mMetadata = new PFIface.Metadata(docId, docName, mimeType, accountId);
    }

    public SecureDocModel(PFIface.Metadata manifest, File filePath, Action action) {
        this(manifest, filePath);
        mAction = action;
    }

    /**
     * Shared body of the column-based constructor; sets the file path and created time after the
     * base constructor has received only the id.
     */
    private SecureDocModel(String docId, String docName, String mimeType, String absolutePath, long fileSize, boolean isFav, String createdTime, long lastViewed, String m3MasterAcct) {
        this(docId, docName, mimeType, m3MasterAcct);
        setFilePath(absolutePath);
        mFileSize = fileSize;
        this.mIsFav = isFav;
        setCreatedAtTime(createdTime);
        mLastViewed = lastViewed;
    }

    /**
     * Action and role arrive as ints and are parsed, so an unknown action number such as 9 becomes
     * UNKNOWN.
     */
    public SecureDocModel(String docId, String docName, String mimeType, int action, int role, String absolutePath, long fileSize, boolean isFav, String createdTime, long lastViewed, String m3MasterAcct) {
        this(docId, docName, mimeType, absolutePath, fileSize, isFav, createdTime, lastViewed, m3MasterAcct);
        mAction = Action.parseValue(action);
        setRole(RoleModel.parseValue(role));
    }

    @Override
    public Identity getIdentity() { return IdentityManager.getInstance().get(getAccountId()); }
    public String getAccountId() { return mMetadata.account; }
    public String getName() { return mMetadata.docName; }
    /**
     * Strips one trailing ".html", e.g. "report.pdf.html" becomes "report.pdf"; other names are
     * returned unchanged.
     */
    public String getRealFileName() {
        File f = new File(getFilePath());
        String fileName = f.getName();
        if (fileName.endsWith(".html")) {
            fileName = fileName.substring(0, fileName.length() - 5);
        }
        return fileName;
    }
    public String getMimeType() { return mMetadata.mimeType; }
    public boolean isFavorite() { return mIsFav; }
    public void setFavorite(boolean isFav) { this.mIsFav = isFav; }
    public void toggleFavorite() { mIsFav = !mIsFav; }
    public long getLastViewed() { return mLastViewed; }

    public void setFile(File file) {
        setFile(file, true);
    }

    /**
     * Passing false keeps the cached mFileSize and updates only the path and the last-modified
     * time string.
     */
    public void setFile(File file, boolean reloadFileSize) {
        setFilePath(file.getAbsolutePath());
        setCreatedAtTime(new Date(file.lastModified()).toString());
        if(reloadFileSize) {
            mFileSize = ProtectedFile.getRealFileSize(file.getAbsolutePath());
        }
    }

    ///////////// Getters and Setters ///////////
    public String getAbsolutePath() { return getFilePath(); }
    public File getAbsoluteFile() { return new File(getFilePath()); }

    public long getFileSize() { return mFileSize; }

    private String getUserFriendlyFileSize() {
        return InterfaceUtils.getUserFreindlySize(mFileSize);
    }

    /**
     * Yields "Tenant: N/A" when the identity lookup returns null.
     */
    public String getUserFriendlyTenant() {
        Identity tenant = getIdentity();
        return String.format("Tenant: %s", tenant != null ? tenant.getName() : "N/A");
    }


    ////////////// Helper functions //////////////
    public String getUserFriendlyDescription() {
        return getUserFriendlyFileSize();
    }

    ////////////// Support functions //////////////
    public void setActionAsReceived() { mAction = Action.RECEIVED; }
    public void setActionAsSent() { mAction = Action.SENT; }
    public Action getAction() { return mAction; }
    public void setViewed() { mLastViewed = System.currentTimeMillis(); }
    public void save() { DocumentsManager.getInstance().updateShellDoc(this); }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mMetadata.docId);
        out.writeString(getFilePath());
        out.writeString(getCreatedTime());
        out.writeString(mMetadata.docName);
        out.writeString(mMetadata.mimeType);
        out.writeString(mMetadata.account);
        out.writeInt(mAction.value);
        out.writeLong(mFileSize);
        out.writeLong(mLastViewed);
        out.writeInt(getRole().value);
        out.writeInt(mIsFav ? 1 : 0);
    }

    public boolean isSupported() { return DataUtils.isSupportedFile(mMetadata); }
    public boolean isVideoFormat() { return DataUtils.isVideoFormat(mMetadata); }
    public boolean isAudioFormat() { return DataUtils.isAudioFormat(mMetadata); }
    public boolean isImageFormat() { return DataUtils.isImageFormat(mMetadata); }
    /**
     * Audio is left out: only document, video or image formats count as viewable.
     */
    public boolean isViewerSupported() {
        return (DataUtils.isDocumentFormat(mMetadata) || isVideoFormat() || isImageFormat());
    }
    @Override
    public boolean isAccessControlOnlyFormat() { return !DataUtils.isDlpFile(mMetadata); }
    public boolean isViewerNotSupportedFormat() { return DataUtils.isViewerNotSupportedFormat(mMetadata); }
    public PFIface.Metadata getMetadata() { return mMetadata; }

    public boolean isMediaFormat() {
        return (isVideoFormat() || isImageFormat());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
