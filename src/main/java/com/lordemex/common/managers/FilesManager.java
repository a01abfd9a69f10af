/*
 * Resolves the file and directory locations the app uses and copies data into them. Per-identity
 * files sit in the identity's base folder, except protected documents, which sit under the app
 * files directory keyed by that base folder's name and a document id. Temporary and shared files
 * sit in the app cache or files directory. The directory getters create missing folders, while the
 * file getters only build a path (some create the parent folder) and never create the file. Static
 * helpers read the tenant, fqdn and document id back from a protected-file path. Copies run either
 * inline or through CopyFileTask, which copies on a background thread and reports to a Callback on
 * the main thread.
 */
package com.lordemex.common.managers;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.lordemex.common.core.PFIface;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * A lazily created singleton reached through getInstance; the constructor is protected, so only
 * subclasses or same-package code can make other instances.
 */
public class FilesManager {

    /**
     * Separates tenant from fqdn in a decoded identity folder name, and the identity id from the
     * file name in flat-layout names, so a tenant containing ':' would split at the wrong place in
     * getTenant and getFqdn.
     */
    public static final String IDENTITY_PATH_DELIMETER = ":";
    private static FilesManager mInstance;
    private final String SHELL_TEMPLATE_FILE_NAME = "shell2.html";
    private final String BARE_FILE_NAME = "bare.html";
    private final String BARE_SECURE_MAIL_FILE_NAME = "bare.veramail";

    private final String TEMPLATES_DIR_NAME = "templates";
    private final String PROTECTED_DIR_NAME = "protected";
    private final String UNPROTECTED_DIR_NAME = "unprotected";
    private final String HTML_DIR_NAME = "html";
    private final String HTML_FILE_NAME = "temp.html";
    private final String SECURE_STORAGE_FILE_NAME = "storage.db";
    private final String DATABASE_ENC_NAME = "db.key";
    private final String PROPERTIES_FILE_NAME = "selsafen.properties";
    private final String HTML_OFFLINE_AUTH = "auth.html";
    private final String SECUREMAIL_HTML_DIR_NAME = "securemail_html";

    protected FilesManager() {

    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static FilesManager getInstance() {

        if (mInstance == null) {
            mInstance = new FilesManager();
        }
        return mInstance;
    }

    /**
     * Returns only the last path component without touching the disk, e.g. '/a/b/doc.pdf.html'
     * gives 'doc.pdf.html'.
     */
    public static String getRealName(final String filePath) {

        return new File(filePath).getName();
    }

    private static String getIdentityFromPath(final String path) throws UnsupportedEncodingException {

        final String identityPath = new File(path).getParentFile().getParentFile().getName();
        return new String(Base64.decode(identityPath, Base64.DEFAULT), "utf-8");
    }

    /**
     * The document id is the immediate parent folder, which matches the <docId> level created by
     * getProtectedDir(identity, docId).
     */
    private static String getDocIdFromPath(final String path) {

        return new File(path).getParentFile().getName();
    }

    /**
     * Example: decoded identity 't1:host.example' gives 't1', and a decoded name with no ':' is
     * returned whole. The encoding exception is rethrown unchecked, so callers need no try block;
     * UTF-8 support is guaranteed by Java.
     */
    public static String getTenant(final String path) {

        try {
            return getIdentityFromPath(path).split(IDENTITY_PATH_DELIMETER)[0];
        }
        catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the part after the first ':', so 't1:host.example' gives 'host.example' and any text
     * after a second ':' is dropped. A decoded name without ':' has no index 1, and that exception
     * is rethrown as a RuntimeException in the same way as the encoding error.
     */
    public static String getFqdn(final String path) {

        try {
            return getIdentityFromPath(path).split(IDENTITY_PATH_DELIMETER)[1];
        }
        catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        catch (final ArrayIndexOutOfBoundsException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getDocId(final String path) {

        return getDocIdFromPath(path);
    }

    /**
     * Resolves the name directly in the identity base folder with no subfolder and creates
     * nothing.
     */
    public File getFilename(final Identity identity, final String filename) {

        return new File(identity.getBaseFolder(), filename);
    }

    /**
     * Each call yields a new random .html name in the cache directory; the file is not created
     * here.
     */
    public File getTemporaryProtectedFile() {

        return getTemporaryFile(generateProtectedFileName());
    }

    public File getTemporaryProtectedSecureMailFile() {

        return getTemporaryFile(generateProtectedSecureFileName());
    }

    /**
     * Unlike getTemporaryFile, this creates the folder and its parents on every call; mkdirs on a
     * folder that already exists just returns false.
     */
    public File getWrappedAppDir(final String wrappedFileName) {

        final File dir = new File(ProcessManager.getContext().getCacheDir(), wrappedFileName);
        dir.mkdirs();

        return dir;
    }

    public File getTemporaryFile(final String filename) {

        return new File(ProcessManager.getContext().getCacheDir(), filename);
    }

    /**
     * Creates <base folder>/templates when missing and is the per-identity form of the deprecated
     * no-argument getTemplatesDir, which uses the files directory.
     */
    private File getTemplatesDir(final Identity identity) {

        final File dir = new File(identity.getBaseFolder(), TEMPLATES_DIR_NAME);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getShellTemplateFile(final Identity identity) {

        return new File(getTemplatesDir(identity), SHELL_TEMPLATE_FILE_NAME);
    }

    /**
     * Uses a fixed name in the app files directory that is not scoped to an identity, so every
     * call returns the same path.
     */
    public File getStreamedFile() {

        return new File(ProcessManager.getContext().getFilesDir(), BARE_FILE_NAME);
    }

    public File getStreamedSecureMailFile() {

        return new File(ProcessManager.getContext().getFilesDir(), BARE_SECURE_MAIL_FILE_NAME);
    }

    /**
     * Protected documents live outside the identity base folder, at filesDir/protected/<base
     * folder name>; only the last component of the base folder is reused as the key.
     */
    private File getProtectedDir(final Identity identity) {

        final File dir = new File(new File(ProcessManager.getContext().getFilesDir(), PROTECTED_DIR_NAME),
                identity.getBaseFolder().getName());

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Adds a per-document level, filesDir/protected/<base folder name>/<docId>, and creates both
     * levels when missing. getTenant, getFqdn and getDocId parse this layout back from a file
     * path.
     */
    public File getProtectedDir(final Identity identity, final String docId) {

        final File baseDir = getProtectedDir(identity);

        final File dir = new File(baseDir, docId);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    @Deprecated
    public File getProtectedFile(final Identity identity, final String filename) {

        return new File(getProtectedDir(identity), filename);
    }

    /**
     * Puts the source extension before .html, so '/d/a.html' with 'pdf' becomes '/d/a.pdf.html',
     * and '/d/a.docx.html' becomes '/d/a.docx.pdf.html' because removeExtension strips only the
     * last extension. A path already ending in '.pdf.html' is returned unchanged, as is any path
     * not ending in '.html', such as '/d/a.txt'.
     */
    public String normalizeDestinationPath(final String filenamePath, final String fileExt) {

        if (filenamePath.endsWith(".html") && !filenamePath.endsWith(String.format(".%s.html", fileExt))) {
            return FilenameUtils.removeExtension(filenamePath).concat(String.format(".%s.html", fileExt));
        }
        else {
            return filenamePath;
        }
    }

    /**
     * Resolves the name inside the document's folder, then applies the extension of
     * metadata.docName. For example, filename 'x.html' with docName 'report.docx' gives
     * .../<docId>/x.docx.html.
     */
    public File getProtectedFile(final Identity identity, final String filename, final PFIface.Metadata metadata) {

        final File result = new File(getProtectedDir(identity, metadata.docId), filename);

        final String fileExt = FilenameUtils.getExtension(metadata.docName);

        final String optimalName = normalizeDestinationPath(result.getAbsolutePath(), fileExt);

        return new File(optimalName);
    }

    /**
     * Uses the same folder as the metadata overload but keeps the filename unchanged.
     */
    public File getProtectedFile(final Identity identity, final String filename, final String docId) {

        return new File(getProtectedDir(identity, docId), filename);
    }

    /**
     * Unlike protected documents, unprotected files sit inside the identity base folder itself.
     */
    private File getUnprotectedDir(final Identity identity) {

        final File dir = new File(identity.getBaseFolder(), UNPROTECTED_DIR_NAME);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getUnprotectedFile(final Identity identity, final String filename) {

        return new File(getUnprotectedDir(identity), filename);
    }

    private File getHtmlDir(final Identity identity) {

        final File dir = new File(identity.getBaseFolder(), HTML_DIR_NAME);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getOfflineAuth(final Identity identity) {

        final File dir = getHtmlDir(identity);

        return new File(dir, HTML_OFFLINE_AUTH);
    }

    /**
     * Points at the flat-layout location filesDir/html/'<identity id>:auth.html'; unlike
     * getHtmlFile, it does not create the html folder.
     */
    public File getOfflineAuthOld(final Identity identity) {

        final File dir = new File(ProcessManager.getContext().getFilesDir(), HTML_DIR_NAME);

        return new File(dir, getFilenameOld(identity, HTML_OFFLINE_AUTH));
    }

    /**
     * A single temp.html under filesDir/html, shared by all identities; the folder is created on
     * demand.
     */
    public File getHtmlFile() {

        final File dir = new File(ProcessManager.getContext().getFilesDir(), HTML_DIR_NAME);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, HTML_FILE_NAME);
    }

    public File getSecuremailFolder() {

        final File dir = new File(ProcessManager.getContext().getFilesDir(), SECUREMAIL_HTML_DIR_NAME);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    private String generateProtectedFileName() {

        return String.format("%s.html", getProtectedFileName());
    }

    private String generateProtectedSecureFileName() {

        return String.format("%s.veramail", getProtectedFileName());
    }

    /**
     * Packs the 128 random bits of a UUID into 16 bytes, most significant half first (ByteBuffer's
     * default big-endian order), then Base64-encodes them with the flag value passed below. Each
     * call gives a new random name.
     */
    private String getProtectedFileName() {

        final UUID uuid = UUID.randomUUID();
        final ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());

        return Base64.encodeToString(buffer.array(), 11);
    }

    /**
     * storage.db, db.key and the properties file sit directly in the identity base folder, while
     * the deprecated overloads further down resolve into the shared files directory.
     */
    public File getSecureStorageFile(final Identity identity) {

        return new File(identity.getBaseFolder(), SECURE_STORAGE_FILE_NAME);
    }

    public File getPropertiesFile(Identity identity) {

        return new File(identity.getBaseFolder(), PROPERTIES_FILE_NAME);
    }

    public File getKeyFile(Identity identity) {

        return new File(identity.getBaseFolder(), DATABASE_ENC_NAME);
    }

    /**
     * Flat layout: filesDir/"<identity id>:selsafen.properties".
     */
    @Deprecated
    public File getPropertiesFileOld(Identity identity) {

        return new File(ProcessManager.getContext().getFilesDir(), getFilenameOld(identity, PROPERTIES_FILE_NAME)).getAbsoluteFile();
    }

    /**
     * Blocks the caller for the whole copy. The asset is opened before the try, so a missing asset
     * throws IOException with nothing to close, and a failure during the copy also propagates
     * after both streams are closed. The return value reports whether the destination exists
     * afterwards, which is true after a successful copy.
     */
    public boolean copyAssetFileSyncronously(final String assetsFileName, final String destPath) throws IOException {

        final InputStream is = ProcessManager.getContext().getAssets().open(assetsFileName);

        OutputStream os = null;

        try {
            os = new FileOutputStream(new File(destPath));

            IOUtils.copy(is, os);
        }
        finally {
            IOUtils.closeQuietly(is);

            IOUtils.closeQuietly(os);
        }

        final File file = new File(destPath);

        return file.exists();
    }

    /**
     * Runs without a callback, so failures are only logged.
     */
    public void copyAssetFile(final String assetsFileName, final String fileName) {

        copyAssetFile(assetsFileName, fileName, null);
    }

    @SuppressLint("WorldReadableFiles")
    public void copyAssetFile(final String assetsFileName, final String fileName, final FilesManager.IdentityContextCallback callback) {

        final Context context = ProcessManager.getContext();

        InputStream is = null;
        try {
            is = context.getAssets().open(assetsFileName);
            final OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            new CopyFileTask(is, os, callback).execute();
        }
        catch (final IOException e) {
            IOUtils.closeQuietly(is);
            Utils.logE(e);

            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    /**
     * Each copyStream overload that takes a callback ends in the Context, Uri, String, Callback
     * version.
     */
    public void copyStream(final Uri uri, final File destFile, final FilesManager.Callback callback) {

        copyStream(ProcessManager.getContext(), uri, destFile.getAbsolutePath(), callback);
    }

    public void copyStream(final Context context, final Uri uri, final File destFile, final FilesManager.IdentityContextCallback listener) {

        copyStream(context, uri, destFile.getAbsolutePath(), listener);
    }

    public void copyStream(final Uri sourceUri, final String destFilePath, final FilesManager.IdentityContextCallback listener) {

        copyStream(ProcessManager.getContext(), sourceUri, destFilePath, listener);
    }

    /**
     * Opens the content URI and the destination on the caller's thread, then copies in
     * CopyFileTask. The destination opens in append mode, so an existing file keeps its bytes and
     * the new content follows them. Only FileNotFoundException from either open is caught; in that
     * case the input is closed, the error is logged and onFailed is called immediately.
     */
    public void copyStream(final Context context, final Uri sourceUri, final String destFilePath, final FilesManager.Callback listener) {

        final ContentResolver contentResolver = ProcessManager.getContext().getContentResolver();

        InputStream is = null;
        try {
            is = contentResolver.openInputStream(sourceUri);
            final OutputStream os = new FileOutputStream(destFilePath, true);

            new CopyFileTask(is, os, listener).execute();
        }
        catch (final FileNotFoundException e) {
            IOUtils.closeQuietly(is);
            Utils.logE(e);

            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * A synchronous append-mode copy that reports failure by returning null instead of throwing,
     * and closes both streams in every case. A copy that fails midway returns null but may leave
     * partial bytes appended to the destination.
     */
    public File copyStream(final Uri sourceUri, final String destFilePath) {

        final ContentResolver contentResolver = ProcessManager.getContext().getContentResolver();

        InputStream is = null;
        OutputStream os = null;

        File result = null;
        try {
            is = contentResolver.openInputStream(sourceUri);
            os = new FileOutputStream(destFilePath, true);

            IOUtils.copy(is, os);

            result = new File(destFilePath);
        }
        catch (final FileNotFoundException e) {
            Utils.logE(e);
        }
        catch (final IOException e) {
            Utils.logE(e);
        }
        finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }

        return result;
    }

    @Deprecated
    public File getPropertiesFile() {

        return new File(ProcessManager.getContext().getFilesDir(), PROPERTIES_FILE_NAME);
    }

    @Deprecated
    public File getProtectedDir() {

        final File dir = new File(ProcessManager.getContext().getFilesDir(), PROTECTED_DIR_NAME);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Builds a flat-layout path; for example, identity id '42' gives filesDir/42:storage.db.
     */
    @Deprecated
    public String getSecureStoragePath(final Identity identity) {

        final File result = new File(ProcessManager.getContext().getFilesDir(), getFilenameOld(identity, SECURE_STORAGE_FILE_NAME));

        return result.getAbsolutePath();
    }

    @Deprecated
    public String getFilenameOld(final Identity identity, final String filename) {

        return String.format("%s%s%s", identity.getId(), FilesManager.IDENTITY_PATH_DELIMETER, filename);
    }

    @Deprecated
    public String getSecureStoragePath() {

        return new File(ProcessManager.getContext().getFilesDir(), SECURE_STORAGE_FILE_NAME).getAbsolutePath();
    }

    @Deprecated
    public File getShellTemplateFile() {

        return new File(getTemplatesDir(), SHELL_TEMPLATE_FILE_NAME);
    }

    @Deprecated
    public File getTemplatesDir() {

        final File dir = new File(ProcessManager.getContext().getFilesDir(), TEMPLATES_DIR_NAME);
        dir.mkdirs();

        return dir;
    }

    /**
     * Works depth-first, so children are removed before their parent and the final delete runs on
     * an emptied folder. If folder is a plain file, listFiles returns null and only the file
     * itself is deleted.
     */
    public void deleteFolder(final File folder) {

        final File[] files = folder.listFiles();
        if (files != null) {
            for (final File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                }
                else {
                    f.delete();
                }
            }
        }
        folder.delete();
    }

    /**
     * For each CopyFileTask that has a listener, exactly one method is called: on the main thread
     * from onPostExecute, or on the caller's thread when opening a stream fails in copyAssetFile
     * or copyStream.
     */
    public abstract static class Callback {

        public abstract void onCompleted();

        public abstract void onFailed(final Exception e);
    }

    /**
     * A callback that carries an Identity, which handlers read back through getIdentity.
     */
    public abstract static class IdentityContextCallback extends Callback {

        private Identity mIdentity;

        public IdentityContextCallback(final Identity identity) {

            super();
            mIdentity = identity;
        }

        protected Identity getIdentity() {

            return mIdentity;
        }
    }

    /**
     * A non-static inner class, so it can only be created through a FilesManager instance. It
     * takes ownership of both streams and closes them after the copy, whether the copy succeeds or
     * fails.
     */
    public class CopyFileTask extends AsyncTask<Void, Void, Exception> {

        private InputStream mInputStream;
        private OutputStream mOutputStream;
        private FilesManager.Callback mListener;

        /**
         * Without a listener, the outcome is only logged.
         */
        public CopyFileTask(final InputStream inputStream, final OutputStream outputStream) {

            mInputStream = inputStream;
            mOutputStream = outputStream;
        }

        public CopyFileTask(final InputStream inputStream, final OutputStream outputStream, final FilesManager.Callback listener) {

            this(inputStream, outputStream);
            mListener = listener;
        }

        @Override
        protected Exception doInBackground(final Void... params) {

            Exception result = null;
            try {
                IOUtils.copy(mInputStream, mOutputStream);
            }
            catch (final IOException e) {
                Utils.logE(e);
                result = e;
            }
            finally {
                IOUtils.closeQuietly(mInputStream);
                IOUtils.closeQuietly(mOutputStream);
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Exception result) {

            super.onPostExecute(result);

            if (mListener != null) {
                if (result == null) {
                    mListener.onCompleted();
                }
                else {
                    mListener.onFailed(result);
                }
            }
        }
    }
}
