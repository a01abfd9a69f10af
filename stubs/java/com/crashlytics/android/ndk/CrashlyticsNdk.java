// Stands in for the crash-reporting SDK's native-crash kit (not served).
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
