/*
 * One Robolectric test that registers alice through the registration link and sign-in. It then
 * checks the screen reached and what the first stored identity keeps: its user id, registered
 * flag, storage key length and password hash settings. The backend is started once for the class,
 * and there is no reset between tests.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.util.Base64;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.SecureStorageManager;
import com.selsafen.android.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RegistrationTest {

    /**
     * This runs once for the whole class rather than before each test.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void registrationLinkAndSignInEnrollTheDeviceAndOpenTheMainScreen() throws Exception {
        // Start.register returns the activity that is showing once sign-in completes.
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");

        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        // Taken as alice because she is the only account registered in this class.
        Identity alice = IdentityManager.getInstance().getIdentities().get(0);
        assertEquals("alice@demo.test", alice.getSettings().getUserId());
        assertTrue(alice.getSettings().isRegistered());
        // the account's storage key holds all 32 bytes of its AES key
        assertEquals(32, Base64.decode(SecureStorageManager.getKeySafe(alice), Base64.NO_WRAP).length);
        // the password hash kept for offline sign-in takes 10000 PBKDF2 rounds
        assertEquals("10000", alice.getSettings().getPassHash().split(":")[0]);
    }
}
