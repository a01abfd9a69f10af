/*
 * Hashes a local file off the main thread and reports the result to a callback. The constructor
 * captures the identity, file, grantables and listener. doInBackground checks the file and
 * computes the hash into mSourceHash, and onPostExecute passes everything captured, together with
 * the hash, to ICallback.onCompleted, or the exception to onFailed. The grantables are carried
 * through untouched, so the callback can go straight on to create the document.
 */
package com.lordemex.common.api.cloud;

import android.os.AsyncTask;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.utils.DataUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Async task that creates a document hash in the background and reports it to the callback.
 */
@SuppressWarnings("unused")
public class CreateDocHashTask extends AsyncTask<Void, Void, Exception> {
    public static final String TAG = "CreateDocHashTask";
    private Identity mIdentity;
    /**
     * Carried through unchanged to onCompleted. This task never reads it.
     */
    private List<Grantable> mGrantables;
    private File mSourceFile;
    private ICallback mListener;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
    private String mSourceHash;

    public CreateDocHashTask(Identity identity, File sourceFile, List<Grantable> grantables, ICallback listener) {
        mSourceFile = sourceFile;
        mGrantables = grantables;
        mListener = listener;
        mIdentity = identity;
    }

    public CreateDocHashTask(Identity identity, File sourceFile, ICallback listener) {
        // Supplies an empty mutable list, so onCompleted never receives null grantables from this
        // constructor.
        this(identity, sourceFile, new ArrayList<Grantable>(), listener);
    }

    protected Identity getIdentity() {
        return mIdentity;
    }

    /**
     * Returns the failure instead of throwing it, so onPostExecute can route it to onFailed. A
     * null file gives "Null file resource", and a missing /x/a.pdf gives "/x/a.pdf Not found".
     */
    @Override protected Exception doInBackground(Void... voids) {
        if (mSourceFile == null || !mSourceFile.exists()) {
            String errorMessage = "Null file resource";
            if (mSourceFile != null)
                errorMessage = mSourceFile.getAbsolutePath() + " Not found";

            return new FileNotFoundException(errorMessage);
        }

        // DataUtils produces a URL-safe MD5 of the file contents.
        mSourceHash = DataUtils.generateUrlSafeMD5Hash(mSourceFile);

        return null;
    }

    /**
     * Runs on the main thread. A null result means success. With no listener the outcome is
     * dropped.
     */
    @Override protected void onPostExecute(Exception e) {
        super.onPostExecute(e);
        if (mListener != null) {
            if (e == null) {
                mListener.onCompleted(mIdentity, mSourceFile, mSourceHash, mGrantables);
            } else {
                mListener.onFailed(e);
            }
        }
    }

    /**
     * Callback base that keeps its own Identity, separate from the one passed to onCompleted,
     * which comes from the task.
     */
    public static abstract class ICallback {
        Identity mIdentity;

        public ICallback(Identity identity) {
            mIdentity = identity;
        }

        protected Identity getIdentity() {
            return mIdentity;
        }

        public abstract void onCompleted(Identity identity, File sourceFile, String sourceHash,
                                         List<Grantable> grantables);

        public abstract void onFailed(Exception e);
    }
}
