/*
 * Declares native methods for initialization, cache updates and file checks, and provides static
 * Java methods that route log messages by priority and look up a document's key and policies as
 * JSON. The lookups check PolicyManager and EncryptionManager first. They fall back to the
 * document's ServiceManager only when the cached policies or key are missing, and they write what
 * they fetch back to those managers.
 */
package com.lordemex.common.core;

import android.os.Build;
import android.util.Log;

import com.android.volley.VolleyError;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.PolicyManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.virt.Utils;

public class ShimUtils {
    private static final String TAG = "ShimUtils";

    public ShimUtils() {
    }

    /**
     * Receives Build.VERSION.SDK_INT together with the two directories; within this class only
     * initShimming calls it.
     */
    private static native void init(int sdkVersion, String rootDir, String cacheDir);

    public static void initShimming(String veraRootDir, String cacheDir) {
        init(Build.VERSION.SDK_INT, veraRootDir, cacheDir);
    }

    /**
     * Maps android.util.Log priorities onto Utils. VERBOSE (2), DEBUG (3) and any lower value go
     * to logD, INFO (4) goes to logV, and WARN (5) and anything higher go to logW, so level 6 is
     * logged as a warning. Any Throwable from formatting or logging is caught and dropped, so this
     * method never throws.
     */
    public static void log(int level, String msg) {
        try {
            if (level <= Log.DEBUG) {
                Utils.logD("NATIVE", String.format("Level = %d, Message = %s", level, msg));
            } else if (level == Log.INFO) {
                Utils.logV("NATIVE", String.format("Level = %d, Message = %s", level, msg));
            } else {
                Utils.logW("NATIVE", String.format("Level = %d, Message = %s", level, msg));
            }
        }
        catch(Throwable t) {
        }
    }

    public static native void updateCache(String docId, byte[] docKey, String policiesJson, String role);

    /**
     * Cached policies are read first and then the key; a cached pair is returned only if both are
     * non-null. Otherwise both are fetched from the service and stored, key first and then
     * policies, so that a later call can find them. The method returns null if the service returns
     * null or throws a VolleyError.
     */
    public static String getKeyAndPolicies(String docId) {
        Utils.logD(TAG, "getting key and policy");
        PolicyManager policyManager = PolicyManager.getInstance();
        EncryptionManager encryptionManager = EncryptionManager.getInstance();

        DocumentsManager documentsManager = DocumentsManager.getInstance();
        // The identity of the secured document registered for docId selects both the cached
        // entries and the ServiceManager used below.
        Identity identity = documentsManager.getSecuredDoc(docId).getIdentity();

        //get the policies synchronously
        PolicyModel policies = policyManager.getPolicies(identity, docId);
        if(policies != null) {
            String key = encryptionManager.getEncryptionKey(identity, docId);
            if(key != null) {
                return new GetKeyResponse(key, policies).toJson();
            }
        }

        try {
            IServiceManager serviceManager = ServiceManager.getInstance(identity);
            // The response is returned directly rather than through a callback, so the calling
            // thread waits for it.
            GetKeyResponse keyResponse = serviceManager.getEncryptionKeys(docId);
            if(keyResponse == null) return null;

            encryptionManager.setEncryptionKey(identity, docId, keyResponse.key);
            policyManager.setPolicies(identity, docId, keyResponse.policies);

            return keyResponse.toJson();
        } catch(VolleyError ve) {
            Utils.logE(TAG, "Unable to get key and policy synchronously", ve);
        }
        return null;
    }

    /**
     * Follows the same cache-then-service flow as getKeyAndPolicies. Here the docId and the
     * account come from the protected file's metadata rather than from a registered secured
     * document.
     */
    public static String getKeyAndPoliciesForFile(String filepath) {
        Utils.logD(TAG, "getting key and policy");
        PolicyManager policyManager = PolicyManager.getInstance();
        EncryptionManager encryptionManager = EncryptionManager.getInstance();

        IdentityManager identityManager = IdentityManager.getInstance();
        PFIface.Metadata metadata = ProtectedFile.getMetadata(filepath);

        // metadata.account is split on ':'. The first part is the username, the second becomes the host
        // of an https URL, and any further parts are dropped. An account without ':' throws
        // ArrayIndexOutOfBoundsException here.
        String[] parts = metadata.account.split(":");
        String username = parts[0];
        String veraUrl = "https://" + parts[1];
        Identity identity = identityManager.getOrCreate(username, veraUrl);

        //get the policies synchronously
        PolicyModel policies = policyManager.getPolicies(identity, metadata.docId);
        if(policies != null) {
            String key = encryptionManager.getEncryptionKey(identity, metadata.docId);
            if(key != null) {
                return new GetKeyResponse(key, policies).toJson();
            }
        }
        try {
            IServiceManager serviceManager = ServiceManager.getInstance(identity);
            GetKeyResponse keyResponse = serviceManager.getEncryptionKeys(metadata.docId);
            if(keyResponse == null) {
                return null;
            }

            encryptionManager.setEncryptionKey(identity, metadata.docId, keyResponse.key);
            policyManager.setPolicies(identity, metadata.docId, keyResponse.policies);

            return keyResponse.toJson();
        } catch(VolleyError ve) {
            Utils.logE(TAG, "Unable to get key and policy synchronously", ve);
        }
        return null;
    }

    public static native boolean isSoftwareUpdateRequired(String filePath);

    public static native void setFilePathInKeyWindow(String filePath);
}
