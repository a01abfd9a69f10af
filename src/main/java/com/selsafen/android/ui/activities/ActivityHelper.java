/*
 * Supplies activity helpers shared across the app. performLogout logs the identity out through
 * MainProcessManager and returns the registration intent, and requireLogin returns a relogin
 * intent. The caller must start either intent itself. The error-parsing and backend methods
 * delegate to ServiceManager, and the lifecycle hooks do nothing.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.interfaces.IActivityHelper;
import com.lordemex.common.interfaces.IVeraActivity;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.selsafen.android.managers.MainProcessManager;

public class ActivityHelper implements IActivityHelper, IVeraActivity
{
    public static Intent performLogout(Activity activity, Identity identity)
    {
        // Logout runs before the registration intent is built, so that intent is created for an
        // identity that is already logged out.
        MainProcessManager.getInstance().logout(identity);
        return RegistrationActivity.createRegistrationIntent(activity, identity, false, null, false);
    }

    public static Intent requireLogin(Activity activity, Identity identity, DecryptCommonActivtiy.RegistrationReceiver receiver)
    {
        return LoginActivity.createSessionReloginIntent(activity, identity, receiver);
    }

    @Override
    public void create()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void destroy()
    {

    }

    @Override
    public ErrorResponse getErrorResponse(VolleyError error)
    {
        return ServiceManager.parseNetworkError (error);
    }

    @Override
    public IServiceManager getBackend(Identity identity)
    {
        return ServiceManager.getInstance (identity);
    }
}
