/*
 * Builds and launches login intents for an identity and, in session-timeout mode, closes itself
 * when the session is still valid. Every factory goes through createIntent, which stores the
 * identity id and three flags as extras. The session relogin variant also passes a
 * RegistrationReceiver, which onAuthenticated signals with RESULT_OK before finishing.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordemex.common.identity.Identity;
import com.selsafen.android.managers.MainProcessManager;

public class LoginActivity extends AuthActivity {

    static public void launchLogin(Context context, Identity identity) {
        Intent intent = createLoginIntent(context, identity);
        context.startActivity(intent);
    }

    static public Intent createLoginIntent(Context context, Identity identity) {
        // Plain login: authenticate on open, stay open on failure, not a session timeout.
        return createIntent(context, identity, true, false, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Verify we have the identity
        Identity identity = getIdentity();
        // The check applies only to session-timeout launches; if the session has not actually
        // expired by the time the screen resumes, it closes without asking for credentials.
        if (identity != null && mIsSessionTimeout) {
            if (!MainProcessManager.getInstance().isSessionTimedOut(identity)) {
                // The session is still valid, just finish ourselves without
                // logging the user out
                finish();
                return;
            }
        }
    }

    static public Intent createSessionReloginIntent(Context context, Identity identity,
                                                    DecryptCommonActivtiy.RegistrationReceiver receiver) {
        // All three flags are true: authenticate on open, close on failure and session-timeout
        // mode.
        Intent intent = createIntent(context, identity, true, true, true);
        intent.putExtra("com.selsafen.android.extra.REGISTRATION_RESULT_RECEIVER", receiver);
        return intent;
    }

    static private Intent createIntent(Context context, Identity identity,
                                       boolean withAuthOnOpen,
                                       boolean closeOnFail,
                                       boolean isSessionTimeout) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // Only the id is stored, so identity must be non-null and the receiver resolves the
        // identity from it.
        loginIntent.putExtra("com.selsafen.android.extra.EXTRA_IDENTITY", identity.getId());
        loginIntent.putExtra("com.selsafen.android.extra.IS_AUTH_ON_OPEN", withAuthOnOpen);
        loginIntent.putExtra("com.selsafen.android.extra.EXTRA_CLOSE_ON_FAIL", closeOnFail);
        loginIntent.putExtra("com.selsafen.android.extra.EXTRA_SESSION_TIMEOUT", isSessionTimeout);
        return loginIntent;
    }

    @Override
    protected void onAuthenticated(Identity identity) {
        // Reports success through the result receiver that the launcher supplied, then closes the
        // login screen.
        mResultReceiver.send(Activity.RESULT_OK, null);
        finish();
    }

}
