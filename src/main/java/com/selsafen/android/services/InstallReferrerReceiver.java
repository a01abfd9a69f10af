/*
 * Handles the store's install-referrer broadcast: the URL-decoded referrer is read as a query
 * string whose utm_source, utm_medium, utm_campaign and utm_content values give a server URL,
 * tenant, install source and content URI. A content or file URI opens that file in
 * ProtectedFilesOnlyActivity. Otherwise a "portal" or "shell" source gets or creates an identity
 * for the tenant and server and starts registration. Any other source does nothing.
 */
package com.selsafen.android.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.activities.ProtectedFilesOnlyActivity;
import com.selsafen.android.ui.activities.RegistrationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = InstallReferrerReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.logE(TAG, "onReceive()");

        // A null intent is ignored; any other action skips the referrer handling.
        if(intent == null) {
            return;
        }

        String action = intent.getAction();
        if(action.equals("com.android.vending.INSTALL_REFERRER")) {

            String referrerString = intent.getStringExtra("referrer");

            if(referrerString != null) {
                try {
                    // If decoding fails, the referrer is parsed as received.
                    referrerString = URLDecoder.decode(referrerString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Utils.logE(e);
                }

                // The referrer is a bare query string; a placeholder host makes it parseable as a URI.
                String dummy = "http://www.fakehost.com?" + referrerString;
                Uri referrerUri = Uri.parse(dummy);
                String serverUrl = referrerUri.getQueryParameter("utm_source");
                String tenant = referrerUri.getQueryParameter("utm_medium");
                String source = referrerUri.getQueryParameter("utm_campaign");
                String more = referrerUri.getQueryParameter("utm_content");
                Utils.logV(TAG, "referrerString = " + referrerString);
                Utils.logV(TAG, "serverUrl = " + serverUrl);
                Utils.logV(TAG, "tenant = " + tenant);
                Utils.logV(TAG, "source = " + source);
                Utils.logV(TAG, "content-source = " + more);

                Uri sourceUri = null;
                if(!TextUtils.isEmpty(more)) {
                    sourceUri = Uri.parse(more);
                }

                // Prefixing "" turns a null scheme into the text "null", so a URI without a scheme
                // fails both comparisons instead of throwing.
                if(sourceUri != null &&
                        (("" + sourceUri.getScheme()).equalsIgnoreCase(ContentResolver.SCHEME_CONTENT) ||
                        ("" + sourceUri.getScheme()).equalsIgnoreCase(ContentResolver.SCHEME_FILE))) {
                    Intent viewIntent = new Intent(context, ProtectedFilesOnlyActivity.class);
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(sourceUri);
                    context.startActivity(viewIntent);
                } else if ("portal".equals(source) || "shell".equals(source)) {
                    // A "shell" install is recorded before registration starts; "portal" skips
                    // that step.
                    if ("shell".equals(source)) {
                        MainProcessManager.getInstance().setInstallSourceShellDoc();
                    }
                    Identity i = IdentityManager.getInstance().getOrCreate(tenant, serverUrl);
                    launchRegistration(context, i);
                }
            }
        }
    }

    /**
     * NEW_TASK is required because a receiver context has no task of its own, and CLEAR_TASK drops
     * whatever the task already held, so registration starts alone.
     */
    private static void launchRegistration(Context context, Identity identity) {
        Intent intent = RegistrationActivity.createRegistrationIntent(context, identity, false, null, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
