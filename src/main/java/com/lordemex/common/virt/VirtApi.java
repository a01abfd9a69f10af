/*
 * Builds an Intent that opens a file in a wrapper activity loaded by class name, for one target
 * package. Before that it checks, in order, that the installed package's signing data hashes to
 * the expected digest, that the path ends in ".pdf", and that the package's version code is on an
 * allow-list. A lazily created singleton holds the expected digests.
 */
package com.lordemex.common.virt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.utils.DataUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VirtApi
{
	/**
	 * Package name to the expected digest string, compared against DataUtils.sha1 output.
	 */
	private Map<String, String> signatures;
	private static VirtApi singleton;
	public static class IncompatibleAppException extends Exception
	{
		private static final long serialVersionUID = 1L;
		public IncompatibleAppException(String text)
		{
			super(text);
		}
	}
	
	/**
	 * Version codes accepted by exact match only; any other value, such as 116304, is rejected.
	 */
	private static long[] compatibleAdobeVersions = {
		116303
	};
	
	private VirtApi()
	{
		this.signatures = readSignatures();
	}
	
	private Map<String, String> readSignatures()
	{
		Map<String, String> signatures = new HashMap<String, String>();
		signatures.put("com.adobe.reader", "6b62e368e3b853460e8f74bf2f4ded725cfb6a8b");
		return signatures;
	}
	
	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	private synchronized static VirtApi getInstance()
	{
		if (VirtApi.singleton == null) {
			VirtApi.singleton = new VirtApi();
		}
		return VirtApi.singleton;
	}
	
	/**
	 * Throws SecurityException on a digest mismatch or a non-".pdf" path, and
	 * IncompatibleAppException on an unlisted version. If the wrapper class cannot be loaded, the
	 * exception is swallowed and null is returned, so callers must check for null.
	 */
	public static Intent openPdf(final Activity activity, final File file, final PolicyModel policy, final String appName) throws SecurityException, IncompatibleAppException
	{
		if(!VirtApi.getInstance().checkSignature(activity, "com.adobe.reader")){
			throw new SecurityException("Signature mismatch in package " + "com.adobe.reader");
		}
		if(!VirtApi.offersPolicyEnforcement(file.getAbsolutePath(), policy)){
			throw new SecurityException("Policy unsupported: " + policy.toJson());
		}
		VirtApi.checkAppCompatibility(activity, "com.adobe.reader");
		Intent intent=null;
		Class<?> klazz;
		try {
			klazz = Class.forName("com.selsafen.android.virt.VirtActivity");
			intent = new Intent(activity, klazz);
			intent.putExtra("file", file.getAbsolutePath());
			intent.putExtra("policy", policy.toJson());
			intent.putExtra("appname", appName);
			intent.putExtra("package", "com.adobe.reader");
		} catch (ClassNotFoundException e) {
		}	
		return intent;
	}
	
	private static void checkAppCompatibility(final Activity activity, String pkg) throws IncompatibleAppException
	{
		long version = Utils.getAppVersion(activity, pkg);
		boolean compatible = false;
		
		for (long compatibleVersion : VirtApi.compatibleAdobeVersions) {
			if (compatibleVersion == version) {
				compatible = true;
				break;
			}
		}
		
		if (!compatible) {
			throw new IncompatibleAppException(String.format("Incompatible app, Package: %s, Version: %d", pkg, version));
		}
	}
	
	private static boolean offersPolicyEnforcement(String path, PolicyModel policy)
	{
		// Only the path suffix is checked, case-sensitively; "x.PDF" returns false, and the policy
		// argument is not read.
		if (path.endsWith(".pdf")) {
			return true;
		}
		return false;
	}
	
	private boolean checkSignature(final Context activity, String pkg)
	{
		// A package with no expected digest fails the check.
		if (this.signatures.containsKey(pkg)) {
			String signature = this.signatures.get(pkg);
			try {
				// 64 = PackageManager.GET_SIGNATURES
				PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pkg,64);
				Signature[] signatures = packageInfo.signatures;
				// An empty signature array falls through to return false.
				if(signatures.length > 0){
					String sign = "";
					for (Signature s : signatures) {
						// All signatures' char forms are concatenated in order and hashed once, so
						// the digest covers the whole set.
						sign += new String(s.toChars());
					}
					return DataUtils.sha1(sign).equals(signature);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Utils.logE(e);
			}
		}
		return false;
	}
}
