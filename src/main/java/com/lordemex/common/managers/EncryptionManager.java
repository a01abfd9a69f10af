package com.lordemex.common.managers;

import android.os.AsyncTask;
import android.util.Base64;

import com.lordemex.common.core.PFIface;
import com.lordemex.common.core.ProtectedFile;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * Manages document encryption keys and the protection of files.
 */
public class EncryptionManager {

    /**
     * Log tag derived from the class name.
     */
    private final static String TAG = EncryptionManager.class.getSimpleName();

    /**
     * Lazily created on first getInstance() call and then reused for the life of the process.
     */
    private static EncryptionManager mInstance;

    protected EncryptionManager() {
    }

    public static EncryptionManager getInstance() {
        if (mInstance == null) {
            mInstance = new EncryptionManager();
        }
        return mInstance;
    }

    /**
     * Identity id -> (document id -> Base64 key). Held only in memory, so its entries are lost
     * when the process exits. Inner maps are removed once empty.
     */
    private HashMap<String, HashMap<String, String>> mNonPersistentMap = new HashMap<>();

    /**
     * Return the encryption key assigned to a document. This method will first look if there is a non-persistent key for the document held in memory and returned it. Otherwise it will be retrieved from secure storage.
     *
     * @param identity the identity used to generate the document and keep the key
     * @param docId    the document ID
     * @return Base64 encoded encryption key or an empty String if there is no key associated with the document
     */
    public synchronized String getEncryptionKey(Identity identity, String docId) {
        // Keys held in memory take precedence over secure storage, so a key moved here by
        // clearPersistentEncryptionKey is still found after storage is cleared.
        if (mNonPersistentMap.containsKey(identity.getId())) {
            HashMap<String, String> docKeyMap = mNonPersistentMap.get(identity.getId());
            if (docKeyMap.containsKey(docId)) {
                return docKeyMap.get(docId);
            }
        }
        return identity.getSecureStorage().getDocEncryptionKey(docId);
    }

    /**
     * Check if a key is currently assigned to a document
     *
     * @param identity the identity used to generate the document and keep the key
     * @param docId    the document ID
     * @return true if a key is found, false otherwise
     */
    public synchronized boolean hasEncryptionKey(Identity identity, String docId) {
        // Only the empty string counts as "no key"; any other return value is treated as a key
        // being present.
        return !"".equals(getEncryptionKey(identity, docId));
    }

    /**
     * Sets the encryption key used on a document
     *
     * @param identity the identity used to generate the document and keep the key
     * @param docId    the document ID
     * @param key      the Base64 encoded key to associate
     */
    public synchronized void setEncryptionKey(Identity identity, String docId, String key) {
        identity.getSecureStorage().setDocEncryptionKey(docId, key);
    }

    /**
     * Delete the associated key from the specified document.
     *
     * @param identity the identity used to generate the document and keep the key
     * @param docId    the document ID
     */
    public synchronized void clearEncryptionKey(Identity identity, String docId) {
        // Clears the stored key by writing null through the same path used to set keys.
        setEncryptionKey(identity, docId, null);
    }

    /**
     * Do not persist the document encryption key permanently, just keep it in memory. Once the application exits all keys for the non-persistent documents will be lost.
     *
     * @param identity the identity used to generate the document and keep the key
     * @param docId    the document ID
     */
    public synchronized void clearPersistentEncryptionKey(Identity identity, String docId) {
        // The key must be read before the stored copy is cleared, otherwise it would be lost. It
        // may come from the memory map or from storage.
        String key = getEncryptionKey(identity, docId);
        // With no key there is nothing to cache, but the stored entry is still cleared below.
        if (!"".equals(key)) {
            HashMap<String, String> docKeyMap;
            if (mNonPersistentMap.containsKey(identity.getId())) {
                docKeyMap = mNonPersistentMap.get(identity.getId());
            } else {
                docKeyMap = new HashMap<>();
                mNonPersistentMap.put(identity.getId(), docKeyMap);
            }
            docKeyMap.put(docId, key);
        }
        // Runs in both branches, so afterwards only the in-memory copy, if any, remains.
        clearEncryptionKey(identity, docId);
    }

    /**
     * Clear the non-persistent key held in memory for a document.
     *
     * @param identity the identity used to generate the document and keep the key
     * @param docId    the document ID
     */
    public synchronized void clearCachedEncryptionKey(Identity identity, String docId) {
        if (mNonPersistentMap.containsKey(identity.getId())) {
            HashMap<String, String> docKeyMap = mNonPersistentMap.get(identity.getId());
            docKeyMap.remove(docId);
            // Dropping the empty inner map keeps the identity-level containsKey checks meaningful
            // and lets the outer map shrink.
            if (docKeyMap.isEmpty()) {
                mNonPersistentMap.remove(identity.getId());
            }
        }
    }

    /**
     * Protect a file and wrap it in the shell template
     *
     * @param identity  the identity to use for protecting the file
     * @param srcFile   the unprotected file to protect
     * @param destFile  where to store the final protected file
     * @param docId     the document ID being protected
     * @param docName   the document name
     * @param docType   the document mime type
     * @param keyBase64 the Base64 encoded encryption key to use
     * @param notifier  the callback to use to notify about the outcome
     * @return the AsyncTask running the job
     */
    public AsyncTask<?, ?, ?> protect(final Identity identity, final File srcFile, final File destFile, final String docId, final String docName, final String docType, final String keyBase64, final ICallback<SecureDocModel> notifier) {
        // Decoded on the calling thread before the task starts, so malformed Base64 throws
        // IllegalArgumentException here instead of reaching the callback.
        byte[] key = android.util.Base64.decode(keyBase64, android.util.Base64.NO_WRAP);
        File tmplFile = FilesManager.getInstance().getShellTemplateFile(identity);
        // The identity name is passed as the tenant. The result model later resolves its identity
        // again from this tenant and server URL.
        ProtectFileTask task = new ProtectFileTask(srcFile, destFile, tmplFile, docId, docName, docType, identity.getServerUrl(), identity.getName(), key);
        task.setCallback(notifier);
        task.execute();
        return task;
    }

    /**
     * Remove the protection from a protected file leaving just the decrypted file content
     *
     * @param srcFile   the protected file to unprotect
     * @param destFile  where to store the final unprotected file
     * @param keyBase64 the Base64 encoded encryption key needed to unwrap the file
     * @param notifier  the callback to use to notify about the outcome
     * @return an AsyncTask running the job
     */
    public AsyncTask<?, ?, ?> unprotect(File srcFile, File destFile, String keyBase64, ICallback<File> notifier) {
        byte[] key = android.util.Base64.decode(keyBase64, android.util.Base64.NO_WRAP);
        UnprotectFileTask task = new UnprotectFileTask(srcFile, destFile, key);
        task.setCallback(notifier);
        // AsyncTask.execute returns the task itself, so this matches what protect() returns.
        return task.execute();
    }

    /**
     * Parse the metadata from a protected file
     *
     * @param file     the protected file to parse
     * @param notifier the callback to use to notify about the outcome
     * @return an AsyncTask running the job
     */
    public AsyncTask<?, ?, ?> parse(File file, ICallback<PFIface.Metadata> notifier) {
        ParseTask task = new ParseTask(file);
        task.setCallback(notifier);
        return task.execute();
    }

    /**
     * Wrap a protected file in the shell template
     *
     * @param identity the Identity to use sign the file
     * @param pf       the protected file to wrap
     * @param shell    where to store the final protected file
     * @param notifier the callback to use to notify about the outcome
     * @return an AsyncTask running the job
     */
    public AsyncTask<?, ?, ?> wrap(Identity identity, File pf, File shell, ICallback<SecureDocModel> notifier) {
        File tmpl = FilesManager.getInstance().getShellTemplateFile(identity);
        WrapFileTask task = new WrapFileTask(pf, shell, tmpl, identity.getServerUrl());
        task.setCallback(notifier);
        return task.execute();
    }

    /**
     * Background work returns the failure as its result (null on success) instead of throwing. The
     * outcome is then delivered to the callback in onPostExecute.
     */
    abstract class AbsTask<T> extends AsyncTask<Void, Void, Exception> {

        ICallback<T> mListener;

        T mResult;

        public void setCallback(ICallback<T> callback) {
            mListener = callback;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            // No callback fires when the task was cancelled or no listener was set. Exactly one of
            // onCompleted or onFailed runs otherwise.
            if (mListener != null && !isCancelled()) {
                if (e == null) {
                    mListener.onCompleted(mResult);
                } else {
                    mListener.onFailed(e);
                }
            }

        }
    }

    class ParseTask extends AbsTask<PFIface.Metadata> {

        File mFile;

        ParseTask(File file) {
            mFile = file;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception ex = null;
            try {
                mResult = ProtectedFile.getMetadata(mFile.getAbsolutePath());
            } catch (Exception e) {
                // Logged and kept as the task result, so parse errors reach onFailed instead of
                // escaping the background thread.
                Utils.logE(ex = e);
            }
            return ex;
        }
    }

    private class ProtectFileTask extends AbsTask<SecureDocModel> {

        String mDocId, mDocName, mDocMimeType, mServerUrl, mTenant;

        File mSourceFile, mDestinationFile, mTemplateFile;

        byte[] key;

        private ProtectFileTask(File source, File dest, File tmpl, String docId, String docName, String docMimeType, String serverUrl, String tenant, byte[] key) {
            mDocId = docId;
            mDocName = docName;
            mDocMimeType = docMimeType;
            mSourceFile = source;
            mDestinationFile = dest;
            mTemplateFile = tmpl;
            mServerUrl = serverUrl;
            mTenant = tenant;
            this.key = key;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception ex = null;

            try {
                org.apache.commons.io.FileUtils.copyFile(mSourceFile, mDestinationFile);
                ProtectedFile.protect(mDestinationFile.getAbsolutePath(), mDocId, mDocName, mDocMimeType, Identity.createId(mTenant, new java.net.URL(mServerUrl)), null, null, null, key);
                // Built only after protect succeeds. If the identity lookup throws, failure is
                // reported even though the destination file may already exist.
                mResult = new SecureDocModel(mDocId, mDocName, mDocMimeType, IdentityManager.getInstance().getOrCreate(mTenant, mServerUrl));
                mResult.setFile(mDestinationFile);
            } catch (Exception e) {
                Utils.logE(ex = e);
            }
            // The unprotected source is deleted whether protection succeeded or failed, so a
            // failed attempt cannot be retried from the same file.
            mSourceFile.delete();

            return ex;
        }

    }

    private class UnprotectFileTask extends AbsTask<File> {

        File mSourceFile, mDestinationFile;

        byte[] key;

        private UnprotectFileTask(File source, File dest, byte[] key) {
            mSourceFile = source;
            mDestinationFile = dest;
            this.key = key;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception ex = null;
            try {
                // Unlike protect and wrap, the source file is kept here.
                org.apache.commons.io.FileUtils.copyFile(mSourceFile, mDestinationFile);
                ProtectedFile.unprotect(mDestinationFile.getAbsolutePath(), null, key);
                mResult = mDestinationFile;
            } catch (Exception e) {
                Utils.logE(ex = e);
            }
            return ex;
        }
    }

    private class WrapFileTask extends AbsTask<SecureDocModel> {

        File mSourceFile, mDestinationFile, mTemplateFile;

        String mServerUrl;

        private WrapFileTask(File source, File dest, File tmpl, String serverUrl) {
            mSourceFile = source;
            mDestinationFile = dest;
            mTemplateFile = tmpl;
            mServerUrl = serverUrl;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception ex = null;
            try {
                ProtectedFile.rewrap(mSourceFile.getAbsolutePath(), mDestinationFile.getAbsolutePath(), mTemplateFile.getAbsolutePath(), mServerUrl);
                // Metadata is read back from the newly written shell file, not from the source.
                PFIface.Metadata data = ProtectedFile.getMetadata(mDestinationFile.getAbsolutePath());
                mResult = new SecureDocModel(data, mDestinationFile, SecureDocModel.Action.RECEIVED);
            } catch (Exception e) {
                Utils.logE(ex = e);
            }
            // The source is deleted on failure as well as on success.
            mSourceFile.delete();
            return ex;
        }
    }

    /**
     * Notifier of when the job is done, completed or failed
     *
     * @param <T>
     */
    public interface ICallback<T> {

        /**
         * @param result once the protection/wrapping/parsing/... job is completed the result will be included in this argument.
         */
        void onCompleted(T result);

        /**
         * @param exception if the job fails for some reason, signal the exception here. The job will not be retried.
         */
        void onFailed(Exception exception);
    }
}
