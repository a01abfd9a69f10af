/*
 * Gathers device facts (a hashed Android ID, network state, a display name), finds identities
 * whose trusted tenant is a given broker, and inspects the first signing certificate of an
 * installed package. The certificate paths read the package's signatures through ProcessManager's
 * context and parse the first one as X.509. They then either hash its public key or test that it
 * verifies with its own key and, optionally, that the issuer CN matches. Failures from the caught
 * exceptions are logged and turn into null or false.
 */
package com.lordemex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.virt.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    public final static String TAG = "DeviceUtils";

    public static String getPhysicalDeviceId() {
        return getPhysicalDeviceId(ProcessManager.getContext());
    }

    /**
     * Returns null, not an empty list, when no identity matches or the identity list is null or
     * empty.
     */
    public static List<Identity> getAllTrustingTenants(Identity broker) {
        List<Identity> trustingTenants = null;
        List<Identity> identities = IdentityManager.getInstance().getIdentities();
        if (identities != null && identities.size() > 0) {
            for (Identity tenant: identities) {
                // Prefixing "" turns a null trusted tenant into "null" instead of throwing; the
                // match against the broker id ignores case.
                if (("" + tenant.getTrustedTenant()).equalsIgnoreCase(broker.getId())) {
                    if (trustingTenants == null) trustingTenants = new ArrayList<>();
                    trustingTenants.add(tenant);
                }
            }
        }
        return trustingTenants;
    }

    private static String getPhysicalDeviceId(Context context) {
        // The ANDROID_ID setting string is passed through DataUtils.sha1 before being returned.
        return DataUtils.sha1(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ProcessManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when no network is active, and also when the active one is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "maker" with model "maker M1" gives "Maker M1",
        // and model "M1" also gives "Maker M1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives ""; only the first char is changed and the rest is kept as is.
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Hex-encoded SHA1 of the signing certificate's public key
    public static String getPublicKeyForPackage(String packageName) {
        String issuer = null;

        try {
            Signature[] sigs = ProcessManager.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;

            // Only the first signature is used; any other signatures of the package are ignored.
            byte[] certificateBytes = sigs[0].toByteArray();

            InputStream inputStream = new ByteArrayInputStream(certificateBytes);
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(inputStream);

            Principal principal = certificate.getIssuerDN();
            Utils.logV(TAG, "principal = " + principal.getName());

            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(certificate.getPublicKey().getEncoded());

            // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A becomes "0a",
            // giving 40 characters for a SHA1 digest.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]);
                if (appendString.length() == 1) sb.append("0");
                sb.append(appendString);
            }
            issuer = sb.toString();

        } catch (PackageManager.NameNotFoundException e) {
            Utils.logE(e);
        } catch (CertificateException e) {
            Utils.logE(e);
        } catch (NoSuchAlgorithmException e) {
            Utils.logE(e);
        }

        // Null when a caught exception stops the steps above; other exceptions reach the caller.
        return issuer;
    }

    public static boolean isPackageCertificateValid(String packageName, String cnExpected) {
        boolean isValid = false;

        try {
            Signature[] sigs = ProcessManager.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            Signature ver = sigs[0];

            byte[] certificateBytes = ver.toByteArray();

            InputStream inputStream = new ByteArrayInputStream(certificateBytes);
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(inputStream);

            // The CN is taken from the issuer DN, not from the subject, even though the local is
            // named subjectName.
            String subjectName = certificate.getIssuerDN().getName();
            String cn = getValByAttributeTypeFromIssuerDN(subjectName, "CN=");
            Utils.logV(TAG, "CN = " + cn);

            // The certificate must be self-signed and, when given, match the expected CN
            boolean checksPassed = isSelfSigned(certificate);

            // With a null cnExpected, only the self-signed test decides.
            if (cnExpected != null) {
                checksPassed = checksPassed && cnExpected.equals(cn);
            }

            isValid = checksPassed;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logE(e);
        } catch (CertificateException e) {
            Utils.logE(e);
        } catch (NoSuchAlgorithmException e) {
            Utils.logE(e);
        } catch (NoSuchProviderException e) {
            Utils.logE(e);
        }

        return isValid;
    }

    /**
     * Splits the DN on commas and returns the trimmed text after the first "=" of the first part
     * containing attribType, e.g. "CN=Dev, O=Org" gives "Dev". Returns null if no part matches.
     */
    private static String getValByAttributeTypeFromIssuerDN(String DN, String attribType) {
        Utils.logV(TAG, "DN = " + DN);

        String val = null;
        String[] list = DN.split(",");
        for (String item : list) {
            if (item.contains(attribType)) {
                String[] pairs = item.trim().split("=", 2);
                if (pairs.length > 1) {
                    val = pairs[1].trim();
                    break;
                }
            }
        }

        return val;
    }

    /*
    * Check if a certificate is self signed or not
    */
    public static boolean isSelfSigned(X509Certificate cert) throws CertificateException, NoSuchAlgorithmException,
            NoSuchProviderException {

        try {
            // Try to verify certificate signature with its own public key
            PublicKey key = cert.getPublicKey();
            // verify throws SignatureException or InvalidKeyException when the key does not match,
            // and those become false; certificate, algorithm and provider errors propagate to the
            // caller.
            cert.verify(key);
            return true;
        } catch (SignatureException sigEx) {
            // Invalid signature --> not self-signed
            return false;
        } catch (InvalidKeyException keyEx) {
            // Invalid key --> not self-signed
            return false;
        }
    }
}
