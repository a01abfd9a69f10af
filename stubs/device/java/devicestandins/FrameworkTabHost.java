// Stand-in for the device's TabHost: Robolectric's own TabHost shadow looks for the tabs among the
// activity's views, so a TabHost in a dialog (the app's date and time picker) finds none. With these
// shadows the framework's TabHost code runs as on a device. Registered by the tests that open that picker.
package devicestandins;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /** Its tabs' specs, also the framework's. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
