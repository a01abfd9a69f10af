/*
 * Protects a log file in native code and uses the dev key only when every known identity is a dev
 * tenant. An empty identity list also selects the dev key.
 */
package com.lordemex.common.core;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;

import java.util.List;

public class ProtectedLogs {

    public static String protectLogs(String logFilePath, String outputPath) {

        List<Identity> identities = IdentityManager.getInstance().getIdentities();
        boolean bProductionAccountFound = false;
        for (Identity e : identities) {
            if (!e.isDevTenant()) {
                bProductionAccountFound = true;
                break;
            }
        }

        return PLIface.protectLogs(logFilePath, outputPath, !bProductionAccountFound);
    }
}
