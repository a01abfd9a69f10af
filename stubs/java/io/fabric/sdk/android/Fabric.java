// Stands in for the crash-reporting SDK's entry point (not served): it keeps the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile List<Kit> kits = Collections.emptyList();

    public static void with(Context context, Kit... given) {
        kits = Collections.unmodifiableList(Arrays.asList(given));
    }

    public static List<Kit> getKits() {
        return kits;
    }
}
