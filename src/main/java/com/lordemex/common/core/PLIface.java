package com.lordemex.common.core;

public class PLIface {

    /**
     * useDevKey is true only when no production identity exists, as computed in
     * ProtectedLogs.
     */
    public static native String protectLogs(String logFilePath, String outputPath, boolean useDevKey);
}
