package com.lordemex.common.virt.dexrewrite;

import android.content.Context;

import com.lordemex.common.virt.LaunchConfig;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Prepares the dex files VirtActivity loads to run a reader inside this app:
 * - rewriteTarget: the reader's own code, taken from its installed APK;
 * - rewriteClass: this app's host classes (the LaunchConfig's HostActivityN and host application)
 *   made to extend the reader's activities and Application.
 * Changing a class's superclass inside a dex needs a dex editor, which this build does not have;
 * rewriteClass reports that, and VirtActivity then marks the reader as broken and cancels.
 */
public class DexRewriter {
    private static final String TAG = "DexRewriter";
    private static final String CLASSES_DEX = "classes.dex";

    private final Context context;
    private final LaunchConfig launchConfig;

    public DexRewriter(Context context, LaunchConfig launchConfig) {
        this.context = context;
        this.launchConfig = launchConfig;
    }

    /**
     * Writes the host classes, rebased on the reader's classes, to {@code out}.
     */
    public File rewriteClass(File out) throws IOException {
        File ownApk = new File(context.getPackageCodePath());
        if (!hasDex(ownApk))
            throw new IOException("no " + CLASSES_DEX + " in " + ownApk);
        Utils.logD(TAG, "host classes to rebase: " + launchConfig.getActivityMap());
        throw new UnsupportedOperationException("rebasing the host classes of " + ownApk
                + " onto " + launchConfig.getPackageName() + " needs a dex editor, which is not available");
    }

    /**
     * Copies the reader's code ({@code classes.dex} of its installed APK) to {@code out}.
     */
    public File rewriteTarget(String packageName, File out) throws Exception {
        File apk = new File(Utils.getApkByPackageName(packageName));
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry(CLASSES_DEX);
            if (entry == null)
                throw new IOException("no " + CLASSES_DEX + " in " + apk);
            try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    os.write(buf, 0, n);
            }
        }
        return out;
    }

    private static boolean hasDex(File apk) {
        if (!apk.isFile())
            return false;
        try (ZipFile zip = new ZipFile(apk)) {
            return zip.getEntry(CLASSES_DEX) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
