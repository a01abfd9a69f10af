// Stand-in for the device's secure settings: a device has an ANDROID_ID (the app derives its device id
// and its storage key from it); Robolectric's settings have none, and are cleared before each test. Every
// other secure setting is Robolectric's own. Registered for all tests in robolectric.properties.
package devicestandins;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

@Implements(Settings.Secure.class)
public class DeviceSecureSettings extends ShadowSettings.ShadowSecure {
    static final String ANDROID_ID = "5e1f5a4e0d15c0de";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
