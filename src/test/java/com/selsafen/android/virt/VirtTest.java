/*
 * Installs a package under the reader's name into Robolectric's package manager, with one fixed
 * signature and one activity, and checks two refusals. Opening a PDF through VirtApi from a
 * running BlankActivity must throw a SecurityException with an exact message. Launching
 * VirtActivity with its extras must finish it cancelled without starting anything. Each test
 * installs the package itself, after Start.backend() has run once for the class.
 */
package com.selsafen.android.virt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.virt.BlankActivity;
import com.lordemex.common.virt.VirtApi;
import com.selsafen.android.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VirtTest {

    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    /** The trusted reader as installed on the device, signed with another certificate than the trusted one. */
    private static void installReader() {
        // Only the fields set below are filled; no file is ever written at sourceDir in these
        // tests.
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.adobe.reader";
        reader.versionCode = 116303;
        reader.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        reader.applicationInfo.sourceDir = "/data/app/com.adobe.reader/base.apk";
        ActivityInfo start = new ActivityInfo();
        start.packageName = reader.packageName;
        start.name = "com.adobe.reader.AdobeReader";
        reader.activities = new ActivityInfo[]{start};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(reader);
    }

    @Test
    public void readerWithAnotherSignatureIsRefused() throws Exception {
        installReader();
        // setup() takes the activity through its launch lifecycle so it is a resumed caller.
        Activity activity = Robolectric.buildActivity(BlankActivity.class).setup().get();
        try {
            // An empty JSON object is parsed into the policy, and the PDF file is never created.
            VirtApi.openPdf(activity, new File(activity.getFilesDir(), "report.pdf"), PolicyModel.fromJson("{}"), "Reader");
            fail("a reader with another signature was accepted");
        } catch (SecurityException e) {
            // The message is compared in full, so any change in its wording breaks this test.
            assertEquals("Signature mismatch in package com.adobe.reader", e.getMessage());
        }
    }

    @Test
    public void readerWhoseCodeCantBeRewrittenIsCancelled() throws Exception {
        installReader();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtActivity.class)
                .putExtra("policy", PolicyModel.fromJson("{}").toJson())
                .putExtra("file", new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf").getAbsolutePath())
                .putExtra("appname", "Reader")
                .putExtra("package", "com.adobe.reader");

        VirtActivity virt = Robolectric.buildActivity(VirtActivity.class, intent).setup().get();

        // The cancel path must finish the activity during setup, set RESULT_CANCELED and start no
        // further activity, so a null next started activity is checked too.
        assertTrue(virt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(virt).getResultCode());
        assertEquals(null, shadowOf(virt).getNextStartedActivity());
    }
}
