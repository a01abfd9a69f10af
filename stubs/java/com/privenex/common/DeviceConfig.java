// Stand-in for the office framework type com.privenex.common.DeviceConfig: only the members this project's code uses.
package com.privenex.common;

public class DeviceConfig {
    public static class ExternalSD {
        public static boolean isSdCardFile(String path) { return false; }
        public static boolean isExternalUsbFile(String path) { return false; }
    }
}
