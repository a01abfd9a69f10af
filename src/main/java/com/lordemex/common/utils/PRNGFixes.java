package com.lordemex.common.utils;

import android.os.Build;

import java.security.SecureRandom;

/**
 * Fixes for the weak default PRNG of Android 4.1–4.3 (API 16–18). The app runs on API 23 and up,
 * where the platform's SecureRandom is sound, so apply() only checks that it gives random bytes.
 */
public final class PRNGFixes {
    private PRNGFixes() {
    }

    public static void apply() {
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) {
            throw new SecurityException("PRNG fixes are needed on API " + Build.VERSION.SDK_INT + ", which the app doesn't support");
        }
        byte[] a = new byte[16], b = new byte[16];
        new SecureRandom().nextBytes(a);
        new SecureRandom().nextBytes(b);
        if (java.util.Arrays.equals(a, b)) {
            throw new SecurityException("SecureRandom gives the same bytes twice");
        }
    }
}
