/*
 * Checks whether the device clock has been set backwards. It compares the last timestamp held in
 * the master identity's secure storage with the current wall-clock time, then stores a fresh
 * timestamp whatever the outcome.
 */
package com.lordemex.common.utils;

import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.SecureStorageManager;
import com.lordemex.common.virt.Utils;

import java.util.Date;

public class TamperUtils {

  private final static String TAG = "TimebombUtils";

  /**
   * Returns true if detected rollback, but doesnt clear anything, just saves new timestamp
   */
  public static boolean detectRollback() {
    SecureStorage secureStorage = SecureStorageManager.getSecureStorage(IdentityManager.getInstance().getMasterIdentity());

    long oldTimestamp = secureStorage.getLastTimestamp();
    long newTimestamp = new Date().getTime();
    boolean rollback;

    // A strictly greater stored value is needed, so two calls in the same millisecond are not a
    // rollback. For example, stored 5000 and now 4000 gives true.
    if (oldTimestamp > newTimestamp) {
      Utils.logW(TAG, String.format("detected clock rollback, old=%d, new=%d", oldTimestamp, newTimestamp));
      rollback = true;
    } else {
      rollback = false;
    }

    //always update timestamp
    secureStorage.updateTimestamp();
    return rollback;
  }
}
