/*
 * Keeps a process-wide map from document id to session token and checks presented tokens against
 * it. A successful check schedules removal of that entry half a second later on the main thread,
 * so a token keeps validating only until that removal runs or the entry is replaced.
 */
package com.lordemex.common.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class SessionValidator {
    private static String TAG = "SessionValidator";
    private static HashMap<String, String> mSessionTokens = new HashMap<>();

    public synchronized static void addSessionToken(final String docId, String sessionToken){
        mSessionTokens.put(docId, sessionToken);
    }

    public synchronized static void removeSession(String docId){
        mSessionTokens.remove(docId);
    }

    public synchronized static boolean validateSession(String docId, String token){
        boolean ret = false;
        if (token != null && token.equals(mSessionTokens.get(docId))) {
            // Queue session invalidation into the future.
            invalidateSession(docId, 500);
            ret = true;
        } else {
            Log.w(TAG, "Attempted to validate an invalid session token.");
        }
        return ret;
    }

    private static void invalidateSession(final String docId, int delay){
        // Captures the token current at scheduling time; the delayed task removes the entry only
        // if it still holds this same token, so a new token added for the document in the meantime
        // survives.
        final String token = mSessionTokens.get(docId);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Takes the same class lock as the synchronized static methods, so the check and
                // removal cannot interleave with add, remove or validate calls.
                synchronized (SessionValidator.class) {
                    if (token != null && token.equals(mSessionTokens.get(docId))) {
                        removeSession(docId);
                    }
                }
            }
        }, delay);
    }
}
