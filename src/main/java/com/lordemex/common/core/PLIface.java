package com.lordemex.common.core;

public class PLIface {

    /**
     * forceProdToDev is true only when no production identity exists, as computed in
     * ProtectedLogs.
     */
    public static native String protectLogs(String logs_buffer, String sAccount, boolean forceProdToDev);
}
