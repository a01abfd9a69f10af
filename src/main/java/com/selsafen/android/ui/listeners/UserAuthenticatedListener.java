/*
 * Single-method callback for code that reacts once a user has been authenticated.
 */
package com.selsafen.android.ui.listeners;

public interface UserAuthenticatedListener {
    void onUserAuthenticated();
}
