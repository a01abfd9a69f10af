/*
 * Builds a small APK whose classes.dex holds four public classes with no members, presents it as
 * the app's package code through a wrapped Context, and runs DexRewriter on it with a LaunchConfig
 * naming a reader package's activities and application class. The rewritten dex is loaded back and
 * its classes mapped to their superclasses. That map must equal exactly three entries: each host
 * class now extending the configured reader class, with no other class present.
 */
package com.selsafen.android.virt;

import android.content.Context;
import android.content.ContextWrapper;

import com.lordemex.common.virt.HostApplication;
import com.lordemex.common.virt.LaunchConfig;
import com.lordemex.common.virt.dexrewrite.DexRewriter;
import com.selsafen.android.Start;

import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.DexFileFactory;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.writer.io.MemoryDataStore;
import org.jf.dexlib2.writer.pool.DexPool;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DexRewriterTest {

    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void hostClassesAreRebasedOntoTheReadersClasses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // this app's package file, its classes.dex holding the host classes and another class
        DexPool pool = new DexPool(Opcodes.getDefault());
        // Each row is a type descriptor and its superclass in dex form; VirtActivity is not a host
        // class, and the exact-map assertion requires that it be left out of the output.
        String[][] classes = {{"Lcom/selsafen/android/virt/HostActivity1;", "Landroid/app/Activity;"},
                {"Lcom/selsafen/android/virt/HostActivity2;", "Landroid/app/Activity;"},
                {"Lcom/lordemex/common/virt/HostApplication;", "Landroid/app/Application;"},
                {"Lcom/selsafen/android/virt/VirtActivity;", "Landroid/app/Activity;"}};
        for (String[] c : classes)
            pool.internClass(new ImmutableClassDef(c[0], AccessFlags.PUBLIC.getValue(), c[1], null, null, null, null, null));
        MemoryDataStore dex = new MemoryDataStore();
        pool.writeTo(dex);
        // Zipped as the single entry classes.dex of base.apk, the file that getPackageCodePath
        // reports below.
        File apk = new File(app.getFilesDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex.getData());
        }
        // Judged by the assertion, the two listed activities become the superclasses of
        // HostActivity1 and HostActivity2 in list order, and the third string becomes
        // HostApplication's superclass.
        LaunchConfig config = new LaunchConfig("com.adobe.reader.AdobeReader", "com.adobe.reader", "com.adobe.reader.ReaderApp",
                Arrays.asList("com.adobe.reader.AdobeReader", "com.adobe.reader.Viewer"), HostApplication.class.getName());
        // Only getPackageCodePath is overridden; every other call reaches the Robolectric
        // application.
        Context own = new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };

        File out = new DexRewriter(own, config).rewriteClass(new File(app.getFilesDir(), config.getDexName()));

        Map<String, String> superclasses = new HashMap<>();
        // A null Opcodes lets dexlib2 choose them from the dex file's own version.
        for (ClassDef c : DexFileFactory.loadDexFile(out, null).getClasses())
            superclasses.put(c.getType(), c.getSuperclass());
        assertEquals(Map.of("Lcom/selsafen/android/virt/HostActivity1;", "Lcom/adobe/reader/AdobeReader;",
                "Lcom/selsafen/android/virt/HostActivity2;", "Lcom/adobe/reader/Viewer;",
                "Lcom/lordemex/common/virt/HostApplication;", "Lcom/adobe/reader/ReaderApp;"), superclasses);
    }
}
