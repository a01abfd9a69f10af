// Stands in for the office framework type com.privenex.office.license.OfficeLicenseManager: a licence-server stand-in that always refuses.
package com.privenex.office.license;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * No licence server can be reached from this build, so every licence request is refused: the
 * handler gets what = 2002 with arg1 = 4101 (invalid licence), and the licence value never
 * becomes the licensed one.
 */
public class OfficeLicenseManager {
    /** Message.what of a licence answer. */
    public static final int MSG_LICENSE_RESULT = 2002;
    /** The answer this stand-in always gives: the licence is not valid. */
    public static final int LICENSE_INVALID = 4101;

    private static OfficeLicenseManager sInstance;

    private final Context mContext;
    private Handler mHandler;
    private String mSavedKey;
    private int mLicenseValue = 0;

    private OfficeLicenseManager(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized OfficeLicenseManager getInstance(Context context) {
        if (sInstance == null) sInstance = new OfficeLicenseManager(context);
        return sInstance;
    }

    public static synchronized OfficeLicenseManager getInstance() {
        if (sInstance == null) sInstance = new OfficeLicenseManager(null);
        return sInstance;
    }

    public static synchronized boolean isInstance() { return sInstance != null; }

    /** The state of the last licence answer; never the licensed value. */
    public int getLicenseValue() { return mLicenseValue; }

    /** 1: the licence server stand-in is reachable (it is local). */
    public int getNetworkState() { return 1; }

    public void saveLicenseKey(String key) { mSavedKey = key; }

    public String getSavedLicensKey() { return mSavedKey; }

    /** No licence key is ever issued. */
    public String getLicenseKey() { return null; }

    public void setHandler(Handler handler) { mHandler = handler; }

    /** Asks the licence server stand-in, which refuses. */
    public void getLicense() {
        mLicenseValue = LICENSE_INVALID;
        Handler h = mHandler;
        if (h != null) {
            Message msg = h.obtainMessage(MSG_LICENSE_RESULT, LICENSE_INVALID, 0);
            h.sendMessage(msg);
        }
    }

    public void dismissDialog() { }
}
