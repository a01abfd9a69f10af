package com.lordemex.common.virt.dexrewrite;

import android.content.Context;

import com.lordemex.common.virt.LaunchConfig;
import com.lordemex.common.virt.Utils;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.reference.MethodReference;
import org.jf.dexlib2.rewriter.ClassDefRewriter;
import org.jf.dexlib2.rewriter.MethodReferenceRewriter;
import org.jf.dexlib2.rewriter.Rewriter;
import org.jf.dexlib2.rewriter.RewriterModule;
import org.jf.dexlib2.rewriter.Rewriters;
import org.jf.dexlib2.writer.io.FileDataStore;
import org.jf.dexlib2.writer.pool.DexPool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Prepares the dex files VirtActivity loads to run a reader inside this app:
 * - rewriteTarget: the reader's own code, taken from its installed APK;
 * - rewriteClass: this app's host classes (the LaunchConfig's HostActivityN and host application)
 *   made to extend the reader's activities and Application.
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
        // type descriptor of each host class -> that of the reader's class it is to extend
        Map<String, String> superclasses = new HashMap<>(launchConfig.getActivityMap());
        superclasses.put(Utils.getTypeDescriptor(launchConfig.getHostApplication()),
                Utils.getTypeDescriptor(launchConfig.getApplicationName()));
        Utils.logD(TAG, "host classes to rebase: " + superclasses);
        DexBackedDexFile dex;
        try (ZipFile zip = new ZipFile(ownApk);
             InputStream in = new BufferedInputStream(zip.getInputStream(zip.getEntry(CLASSES_DEX)))) {
            dex = DexBackedDexFile.fromInputStream(null, in);
        }
        DexPool pool = new DexPool(dex.getOpcodes());
        for (ClassDef classDef : dex.getClasses()) {
            String superclass = superclasses.get(classDef.getType());
            if (superclass != null)
                pool.internClass(rebase(classDef, superclass));
        }
        pool.writeTo(new FileDataStore(out));
        return out;
    }

    /**
     * The class made to extend {@code superclass}; its calls into its old superclass (the constructor's
     * and the super. calls) go to the new one.
     */
    private static ClassDef rebase(ClassDef classDef, final String superclass) {
        final String old = classDef.getSuperclass();
        return new org.jf.dexlib2.rewriter.DexRewriter(new RewriterModule() {
            @Override
            public Rewriter<ClassDef> getClassDefRewriter(Rewriters rewriters) {
                return new ClassDefRewriter(rewriters) {
                    @Override
                    public ClassDef rewrite(ClassDef c) {
                        return new RewrittenClassDef(c) {
                            @Override
                            public String getSuperclass() {
                                return superclass;
                            }
                        };
                    }
                };
            }

            @Override
            public Rewriter<MethodReference> getMethodReferenceRewriter(Rewriters rewriters) {
                return new MethodReferenceRewriter(rewriters) {
                    @Override
                    public MethodReference rewrite(MethodReference m) {
                        return new RewrittenMethodReference(m) {
                            @Override
                            public String getDefiningClass() {
                                return m.getDefiningClass().equals(old) ? superclass : m.getDefiningClass();
                            }
                        };
                    }
                };
            }
        }).getClassDefRewriter().rewrite(classDef);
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
