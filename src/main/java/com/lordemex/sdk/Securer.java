/*
 * Holds a native handle created from a Context's JSON and exposes document protection and access
 * operations, most of them native methods. The Java overloads fill arguments they do not take with
 * null or empty strings, and they serialize access lists, maps and id arrays to JSON with Gson
 * before passing them down. JSON returned for access items and doc details is parsed back into the
 * nested data classes. Metadata is read in Java through ProtectedFile and UnprotectStream, and any
 * exception during that read yields null.
 */
package com.lordemex.sdk;

import com.google.gson.Gson;
import com.lordemex.sdk.internal.ProtectedFile;
import com.lordemex.sdk.internal.UnprotectStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class Securer
{
	/**
	 * These resource type codes go into ChangeAccessItem.resourceType and come back in
	 * DocAccessItem. Code 1 (user) is the default in both classes.
	 */
	public static final int RESOURCE_TYPE_USER = 1;
	public static final int RESOURCE_TYPE_GROUP = 2;
	public static final int RESOURCE_TYPE_DOMAIN = 3;
	public static final int RESOURCE_TYPE_ANONYMOUS = 4;

	/**
	 * These are the action codes for ChangeAccessItem.action. Code 0 (grant) is its default.
	 */
	public static final int ACTION_GRANT_ACCESS = 0;
	public static final int ACTION_REVOKE_ACCESS = 1;

	////////////////////////////////////////////////////////////////////////////////

	public static class SecureFileResult
	{
		/**
		 * The document id and key are returned together by nativeSecureFile, and the stream result
		 * classes reuse them.
		 */
		private String docId;
		private byte[] docKey;

		public SecureFileResult(String docId, byte[] docKey)
		{
			this.docId = docId;
			this.docKey = docKey;
		}

		public String getDocId()
		{
			return docId;
		}

		public byte[] getDocKey()
		{
			return docKey;
		}
	}

	/**
	 * Pairs the document id and key with the OutputStream returned by nativeSecureOutputStream.
	 */
	public static class SecureOutputStreamResult extends SecureFileResult
	{
		private OutputStream secureStream;

		public SecureOutputStreamResult(String docId, byte[] docKey, OutputStream secureStream)
		{
			super(docId, docKey);

			this.secureStream = secureStream;
		}

		public OutputStream getSecureStream()
		{
			return secureStream;
		}
	}

	/**
	 * Pairs the document id and key with the InputStream returned by nativeSecureInputStream.
	 */
	public static class SecureInputStreamResult extends SecureFileResult
	{
		private InputStream secureStream;

		public SecureInputStreamResult(String docId, byte[] docKey, InputStream secureStream)
		{
			super(docId, docKey);

			this.secureStream = secureStream;
		}

		public InputStream getSecureStream()
		{
			return secureStream;
		}
	}

	////////////////////////////////////////////////////////////////////////////////

	public static class ChangeAccessItem
	{
		/**
		 * By default an item grants access to a user resource. Gson serializes these private
		 * fields by name, so renaming a field changes the JSON that secureFile,
		 * secureOutputStream, secureInputStream and changeAccess pass to native code.
		 */
		private int action = 0;
		private int resourceType = 1;
		private String resourceName;
		private String policyId;
		private String sharingPolicyId;
		/**
		 * Both times stay 0 unless set, and they are sent as plain JSON numbers.
		 */
		private long startTime;
		private long endTime;
		
		// action
		
		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}

		// resourceType
		
		public int getResourceType() {
			return resourceType;
		}

		public void setResourceType(int value) {
			this.resourceType = value;
		}

		// resourceName

		public String getResourceName()
		{
			return resourceName;
		}

		public void setResourceName(String resourceName)
		{
			this.resourceName = resourceName;
		}

		// policyId

		public String getPolicyId()
		{
			return policyId;
		}

		public void setPolicyId(String policyId)
		{
			this.policyId = policyId;
		}

		// sharingPolicyId

		public String getSharingPolicyId()
		{
			return sharingPolicyId;
		}

		public void setSharingPolicyId(String sharingPolicyId)
		{
			this.sharingPolicyId = sharingPolicyId;
		}

		// startTime

		public long getgStartTime()
		{
			return startTime;
		}

		public void setStartTime(long value)
		{
			this.startTime = value;
		}

		// endTime

		public long getEndTime()
		{
			return endTime;
		}

		public void setEndTime(long value)
		{
			this.endTime = value;
		}
	}

	////////////////////////////////////////////////////////////////////////////////

	public static class PolicySet
	{
		private String policyId;
		private String policyName;

		public PolicySet(String policyId, String policyName)
		{
			this.policyId = policyId;
			this.policyName = policyName;
		}

		public String getPolicyId()
		{
			return policyId;
		}

		public String getPolicyName()
		{
			return policyName;
		}
	}

	////////////////////////////////////////////////////////////////////////////////

	public static class DocAccessItem
	{
		/**
		 * This class has only getters, because instances are made by Gson in getAllAccessForDocId,
		 * which sets the fields by name. Gson uses the implicit no-argument constructor, so a
		 * field missing from the JSON keeps its initializer; for example, resourceType is 1 when
		 * absent.
		 */
		private String grantor;
		private int resourceType = 1;
		private String resourceName;
		private String policyId;
		private boolean isSharingEnabled;
		private String sharingPolicyId;
		private long startTime;
		private long endTime;
		
		public String getGrantor() {
			return grantor;
		}
		
		public int getResourceType() {
			return resourceType;
		}
		
		public String getResourceName() {
			return resourceName;
		}
		
		public String getPolicyId() {
			return policyId;
		}
		
		public boolean isSharignEnabled() {
			return isSharingEnabled;
		}
		
		public String getSharingPolicyId() {
			return sharingPolicyId;
		}
		
		public long getStartTime() {
			return startTime;
		}
		
		public long getEndTime() {
			return endTime;
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////

	public static class DocDetails
	{
		/**
		 * Gson fills these fields from the JSON of nativeGetDocDetailsForDocId, and any field
		 * absent from that JSON stays null.
		 */
		private String docId;
		private String clientDocId;
		private String docName;
		private String mappingTag;
		
		public String getDocId() {
			return docId;
		}
		
		public String getClientDocId() {
			return clientDocId;
		}
		
		public String getDocName() {
			return docName;
		}
		
		public String getMappingTag() {
			return mappingTag;
		}
	}

	////////////////////////////////////////////////////////////////////////////////

	public static class DocMetadata
	{
		/**
		 * Built only by fromMetadata, from the same-named fields of ProtectedFile.Metadata.
		 */
		private String docId;
		private String docName;
		private String mimeType;
		private String serverUrl;
		private String tenant;

		public DocMetadata(String docId, String docName, String mimeType, String serverUrl, String tenant)
		{
			this.docId = docId;
			this.docName = docName;
			this.mimeType = mimeType;
			this.serverUrl = serverUrl;
			this.tenant = tenant;
		}

		public String getDocId()
		{
			return docId;
		}

		public String getDocName()
		{
			return docName;
		}

		public String getMimeType()
		{
			return mimeType;
		}

		public String getServerUrl()
		{
			return serverUrl;
		}

		public String getTenant()
		{
			return tenant;
		}
	}

	////////////////////////////////////////////////////////////////////////////////

	private long nativeHandle;

	/**
	 * The returned handle is stored in nativeHandle for the life of this object and freed in
	 * finalize through deleteNativeHandle.
	 */
	private static native long createNativeHandle(String contextJson);

	private static native void deleteNativeHandle(long nativeHandle);

	/**
	 * The context must not be null, because toJson is called on it before the native handle is
	 * created.
	 */
	public Securer(Context context)
	{
		nativeHandle = createNativeHandle(context.toJson());
	}

	public native PolicySet[] getPolicies();

	/**
	 * All secureFile overloads end here. Arguments that an overload does not take are passed as
	 * null: ownerId, changeAccessJson and policyId.
	 */
	private native SecureFileResult nativeSecureFile(String inputFileName, String outputFileName, String ownerId, String changeAccessJson, String policyId);

	public SecureFileResult secureFile(String inputFileName, String outputFileName)
	{
		return nativeSecureFile(inputFileName, outputFileName, null, null, null);
	}

	public SecureFileResult secureFile(String inputFileName, String outputFileName, String ownerId)
	{
		return nativeSecureFile(inputFileName, outputFileName, ownerId, null, null);
	}

	public SecureFileResult secureFile(String inputFileName, String outputFileName, String ownerId, String policyId)
	{
		return nativeSecureFile(inputFileName, outputFileName, ownerId, null, policyId);
	}

	/**
	 * Gson turns the list into a JSON array of objects with the action, resourceType,
	 * resourceName, policyId, sharingPolicyId, startTime and endTime fields. A null list is sent
	 * as the string null.
	 */
	public SecureFileResult secureFile(String inputFileName, String outputFileName, List<ChangeAccessItem> changeAccess)
	{
		return nativeSecureFile(inputFileName, outputFileName, null, new Gson().toJson(changeAccess), null);
	}

	public SecureFileResult secureFile(String inputFileName, String outputFileName, List<ChangeAccessItem> changeAccess, String policyId)
	{
		return nativeSecureFile(inputFileName, outputFileName, null, new Gson().toJson(changeAccess), policyId);
	}

	public SecureFileResult secureFile(String inputFileName, String outputFileName, String ownerId, List<ChangeAccessItem> changeAccess)
	{
		return nativeSecureFile(inputFileName, outputFileName, ownerId, new Gson().toJson(changeAccess), null);
	}

	/**
	 * All secureOutputStream overloads end here, with changeAccessJson and policyId left null
	 * unless the overload takes them.
	 */
	private native SecureOutputStreamResult nativeSecureOutputStream(OutputStream output, String docId, String docName, String ownerId, String changeAccessJson, String policyId);

	public SecureOutputStreamResult secureOutputStream(OutputStream output, String docId, String docName, String ownerId, List<ChangeAccessItem> changeAccess)
	{
		return nativeSecureOutputStream(output, docId, docName, ownerId, new Gson().toJson(changeAccess), null);
	}

	public SecureOutputStreamResult secureOutputStream(OutputStream output, String docId, String docName, String ownerId)
	{
		return nativeSecureOutputStream(output, docId, docName, ownerId, null, null);
	}

	public SecureOutputStreamResult secureOutputStream(OutputStream output, String docId, String docName, String ownerId, String policyId)
	{
		return nativeSecureOutputStream(output, docId, docName, ownerId, null, policyId);
	}

	/**
	 * Unlike the secureFile overloads, the short stream overloads pass empty strings, not null,
	 * for a missing docName and ownerId.
	 */
	public SecureOutputStreamResult secureOutputStream(OutputStream output, String docId)
	{
		return nativeSecureOutputStream(output, docId, "", "", null, null);
	}

	public SecureOutputStreamResult secureOutputStream(OutputStream output, String docId, String docName)
	{
		return nativeSecureOutputStream(output, docId, docName, "", null, null);
	}
	
	/**
	 * Accepts any implementation of this package's SeekableByteChannel interface, including
	 * MemorySeekableByteChannel.
	 */
	public native SeekableByteChannel secureSeekableByteChannel(SeekableByteChannel channel, byte[] docKey);

	/**
	 * This mirrors nativeSecureOutputStream for an input stream, and its overloads fill missing
	 * arguments the same way.
	 */
	private native SecureInputStreamResult nativeSecureInputStream(InputStream input, String docId, String docName, String ownerId, String changeAccessJson, String policyId);

	public SecureInputStreamResult secureInputStream(InputStream input, String docId, String docName, String ownerId)
	{
		return nativeSecureInputStream(input, docId, docName, ownerId, null, null);
	}

	public SecureInputStreamResult secureInputStream(InputStream input, String docId, String docName, String ownerId, String policyId)
	{
		return nativeSecureInputStream(input, docId, docName, ownerId, null, policyId);
	}

	public SecureInputStreamResult secureInputStream(InputStream input, String docId, String docName, String ownerId, List<ChangeAccessItem> changeAccess)
	{
		return nativeSecureInputStream(input, docId, docName, ownerId, new Gson().toJson(changeAccess), null);
	}

	/**
	 * A missing ownerId is sent as an empty string, as in the stream overloads above.
	 */
	public SecureInputStreamResult secureInputStream(InputStream input, String docId, String docName)
	{
		return nativeSecureInputStream(input, docId, docName, "", null, null);
	}

	public SecureInputStreamResult secureInputStream(InputStream input, String docId)
	{
		return nativeSecureInputStream(input, docId, "", "", null, null);
	}

	public native void unsecureFile(String inputFileName, String outputFileName, byte[] key);

	/**
	 * Delegates to the native overload with a null key.
	 */
	public InputStream unsecureInputStream(InputStream input)
	{
		return unsecureInputStream(input, null);
	}

	public native InputStream unsecureInputStream(InputStream input, byte[] key);

	/**
	 * Null is returned both when ProtectedFile.getMetadata throws any exception and when it
	 * returns no metadata, so the two cases look the same to callers.
	 */
	public DocMetadata getMetadataForFile(String inputFileName)
	{
		try
		{
			ProtectedFile.Metadata protectedFileMetadata = ProtectedFile.getMetadata(inputFileName);

			return fromMetadata(protectedFileMetadata);
		}
		catch(java.lang.Exception ex)
		{
			return null;
		}
	}

	/**
	 * Copies the five Metadata fields into a DocMetadata; a null input gives null.
	 */
	private DocMetadata fromMetadata(ProtectedFile.Metadata protectedMetadata)
	{
		if (protectedMetadata == null)
		{
			return null;
		}

		return new DocMetadata(protectedMetadata.docId, protectedMetadata.docName, protectedMetadata.mimeType, protectedMetadata.serverUrl, protectedMetadata.tenant);
	}

	/**
	 * The UnprotectStream is closed in finally whether readMetadata succeeds or throws. An
	 * exception from constructing, reading or closing it is caught and turned into null.
	 */
	public DocMetadata getMetadataForStream(InputStream inputFile)
	{
		try
		{
			UnprotectStream stream = new UnprotectStream(inputFile);

			try
			{
				ProtectedFile.Metadata protectedMetadata = stream.readMetadata();

				return fromMetadata(protectedMetadata);
			}
			finally
			{
				stream.close();
			}
		}
		catch(java.lang.Exception ex)
		{
			return null;
		}
	}

	private native void nativeGrantAccessForFile(String fileName, String mapJson);

	/**
	 * The map is sent as one JSON object. For example, a single entry a to b becomes {"a":"b"}.
	 */
	public void grantAccessForFile(String fileName, Map<String, String> map)
	{
		nativeGrantAccessForFile(fileName, new Gson().toJson(map));
	}

	private native void nativeGrantAccessForDocId(String docId, String mapJson);

	public void grantAccessForDocId(String docId, Map<String, String> map)
	{
		nativeGrantAccessForDocId(docId, new Gson().toJson(map));
	}

	private native void nativeRevokeAccessForFile(String fileName, String ids);

	/**
	 * The ids become a JSON array string, so x and y become ["x","y"], and a null array is sent as
	 * null.
	 */
	public void revokeAccessForFile(String fileName, String[] ids)
	{
		nativeRevokeAccessForFile(fileName, new Gson().toJson(ids));
	}

	private native void nativeRevokeAccessForDocId(String docId, String ids);

	/**
	 * Same encoding as revokeAccessForFile, but the target is named by document id.
	 */
	public void revokeAccessForDocId(String docId, String[] ids)
	{
		nativeRevokeAccessForDocId(docId, new Gson().toJson(ids));
	}

	public native void revokeAllAccessForFile(String fileName);

	public native void revokeAllAccessForDocId(String docId);

	private native void nativeUpdateMappingTag(String docId, String mappingTag);
	
	private native String nativeGetAllAccessForDocId(String docId);
	
	private native String nativeGetDocDetailsForDocId(String docId);
	
	private native void nativeChangeOwner(String docId, String ownerId);

	private native void nativeChangeAccess(String accessModificationsString);

	public void updateMappingTag(String docId, String mappingTag)
	{
		nativeUpdateMappingTag(docId, mappingTag);
	}

	/**
	 * Serialized as one JSON object whose keys each map to an array of ChangeAccessItem objects.
	 */
	public void changeAccess(Map<String, List<ChangeAccessItem>> accessModifications) {
		nativeChangeAccess(new Gson().toJson(accessModifications));
	}
	
	public void changeOwner(String docId, String ownerId) {
		nativeChangeOwner(docId, ownerId);
	}
	
	/**
	 * Gson returns null for a null or empty JSON string, so this method can return null instead of
	 * an empty array.
	 */
	public DocAccessItem[] getAllAccessForDocId(String docId) {
		String allAccesItemsJson = nativeGetAllAccessForDocId(docId);
		
		DocAccessItem[] allAccessItems = new Gson().fromJson(allAccesItemsJson, DocAccessItem[].class);
		
		return allAccessItems;
	}
	
	/**
	 * Parsed the same way as the access items above, so a null or empty native result gives null.
	 */
	public DocDetails getDocDetailsForDocId(String docId) {
		String docDetailsJson = nativeGetDocDetailsForDocId(docId);
		
		DocDetails docDetails = new Gson().fromJson(docDetailsJson, DocDetails.class);
		
		return docDetails;
	}
	
	public native String getDocPoliciesForUser(String docId, String login);
	
	public native byte[] getKeyForDocId(String docId);

	/**
	 * deleteNativeHandle is called only here, so the native state lives until this object is
	 * finalized. A zero handle is skipped.
	 */
	@Override
	protected void finalize()
	{
		if(nativeHandle != 0)
			deleteNativeHandle(nativeHandle);
	}
}
