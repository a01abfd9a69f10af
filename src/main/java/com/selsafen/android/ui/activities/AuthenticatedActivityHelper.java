/*
 * Adds session-timeout tracking to the base activity helper. On resume, if MainProcessManager has
 * started, it registers itself for timeout callbacks and at once checks whether the master
 * identity's session has already timed out. On pause it unregisters again. Timeouts are forwarded
 * to the handler given at construction, and renewals are ignored.
 */
package com.selsafen.android.ui.activities;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.interfaces.IAuthenticatedActivityHelper;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.selsafen.android.managers.MainProcessManager;

public class AuthenticatedActivityHelper
    extends ActivityHelper
    implements IAuthenticatedActivityHelper {

    private ISessionTimeoutSink timeoutHandler;
    private boolean attachedToSessionTimeout = false;

    public AuthenticatedActivityHelper(ISessionTimeoutSink timeoutHandler) {
        this.timeoutHandler = timeoutHandler;
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void resume() {
        super.resume();
        MainProcessManager manager = MainProcessManager.getInstance();
        if (manager != null && manager.isStarted()) {
            attachSessionTimeout();
            checkSessionTimeout();
        }

    }

    private void checkSessionTimeout() {
        Identity masterIdentity = IdentityManager.getInstance().getMasterIdentity();
        // Catches a timeout that happened while the helper was detached during pause; with no
        // master identity, nothing is checked.
        if (masterIdentity != null && MainProcessManager.getInstance().isSessionTimedOut(masterIdentity)) {
            onSessionTimeout(masterIdentity);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The flag skips detaching when resume never attached because the manager had not started.
        if (attachedToSessionTimeout) {
            detachSessionTimeout();
        }
    }

    private void attachSessionTimeout() {
        MainProcessManager.getInstance().attachSessionTimeout(this);
        attachedToSessionTimeout = true;
    }

    private void detachSessionTimeout() {
        MainProcessManager.getInstance().detachSessionTimeout(this);
        attachedToSessionTimeout = false;
    }

    @Override
    public void onSessionTimeout(Identity i) {
        this.timeoutHandler.onSessionTimeout(i);
    }

    @Override
    public void onSessionRenew(Identity i) {
    }
}
