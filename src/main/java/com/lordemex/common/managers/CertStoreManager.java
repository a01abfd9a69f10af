/*
 * Keeps one CertStore per identity in an IdentityMap, accessed through a lazily created singleton.
 * create builds each store from the identity's SecureStorage and one CA text that is chosen when
 * the manager is constructed. If the selsafen.backend.ca system property is set, the CA text comes
 * from the file it names; otherwise it is decoded from an embedded Base64 constant. getCertStore
 * is the static shortcut for a lookup on the singleton.
 */
package com.lordemex.common.managers;

import android.util.Base64;

import com.lordemex.common.core.CertStore;
import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityMap;

public class CertStoreManager extends IdentityMap<CertStore> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Overriding the constructor to prevent unwanted instantiation
	 */
	private CertStoreManager() { }
	
	/**
	 * The field initializer runs during construction, so the CA source is fixed once per instance.
	 * Because the manager is a singleton, later changes to the system property have no effect. An
	 * unreadable file makes backendCa throw, so the constructor and therefore getInstance fail.
	 */
	private String veraCa = System.getProperty("selsafen.backend.ca") != null ? backendCa() : decodeCA("LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUVtRENDQTRDZ0F3SUJBZ0lKQU9ZYlV4aXpuMzVNTUEwR0NTcUdTSWIzRFFFQkJRVUFNSUdPTVFzd0NRWUQKVlFRR0V3SlZVekVUTUJFR0ExVUVDQk1LUTJGc2FXWnZjbTVwWVRFU01CQUdBMVVFQnhNSlVHRnNieUJCYkhSdgpNUTB3Q3dZRFZRUUtFd1JXWlhKaE1SUXdFZ1lEVlFRTEV3dEZibWRwYm1WbGNtbHVaekVTTUJBR0ExVUVBeE1KClZtVnlZU0JTYjI5ME1SMHdHd1lKS29aSWh2Y05BUWtCRmc1aFpHMXBia0IyWlhKaExtTnZiVEFlRncweE5UQTIKTURReE9EUXpORFJhRncweE9EQXpNalF4T0RRek5EUmFNSUdPTVFzd0NRWURWUVFHRXdKVlV6RVRNQkVHQTFVRQpDQk1LUTJGc2FXWnZjbTVwWVRFU01CQUdBMVVFQnhNSlVHRnNieUJCYkhSdk1RMHdDd1lEVlFRS0V3UldaWEpoCk1SUXdFZ1lEVlFRTEV3dEZibWRwYm1WbGNtbHVaekVTTUJBR0ExVUVBeE1KVm1WeVlTQlNiMjkwTVIwd0d3WUoKS29aSWh2Y05BUWtCRmc1aFpHMXBia0IyWlhKaExtTnZiVENDQVNJd0RRWUpLb1pJaHZjTkFRRUJCUUFEZ2dFUApBRENDQVFvQ2dnRUJBTTlNUTRhY2duM2JlQXVYUTdZUkZPZ2w0MmYvMnArY1hraTAyNENBQU5DZ28yOGcvOUZuCkVyRGFaY3lBZ09ISnBWamwzT2R6dm1IdGZVZGZZUlNHYTFZSGhMZlBSTGo3VmRSUW5yaXlYdStSRE5tSTErejUKTXJXWHBvRThiN09vYnNzVXovV2EvTlFHMUhnMzZsSUhON1huL3JjTTFucTZqaDZKOGhUWVRCUU56a0IxVk1VQwpLTExyRmZNUlAyR0tVSlo4bC9VWmFZTDdqUzdEbllhQTJlemxnUjZiMkw2VEp6d2ZHZWY5dWpOQVZiUkJTRW9yCmloOStJbWo5NC9YOUNhbGVYMVZjQm15M2FHWGRaSmlCM2x4a213N1IwZ09nMzdSekJ2OGwwWDZLVG9FV05pWkoKRis5ajR5aWRFeXpjNU9rSTdIUGN1UU1SNUZMT3daeGdlN2NDQXdFQUFhT0I5akNCOHpBZEJnTlZIUTRFRmdRVQpDd3ZEMU03cDNaQ0JGSDJPbjBQOUE0VTlMT2d3Z2NNR0ExVWRJd1NCdXpDQnVJQVVDd3ZEMU03cDNaQ0JGSDJPCm4wUDlBNFU5TE9paGdaU2tnWkV3Z1k0eEN6QUpCZ05WQkFZVEFsVlRNUk13RVFZRFZRUUlFd3BEWVd4cFptOXkKYm1saE1SSXdFQVlEVlFRSEV3bFFZV3h2SUVGc2RHOHhEVEFMQmdOVkJBb1RCRlpsY21FeEZEQVNCZ05WQkFzVApDMFZ1WjJsdVpXVnlhVzVuTVJJd0VBWURWUVFERXdsV1pYSmhJRkp2YjNReEhUQWJCZ2txaGtpRzl3MEJDUUVXCkRtRmtiV2x1UUhabGNtRXVZMjl0Z2drQTVodFRHTE9mZmt3d0RBWURWUjBUQkFVd0F3RUIvekFOQmdrcWhraUcKOXcwQkFRVUZBQU9DQVFFQXpMUW9ud0hBNjl4THBJZCtZZ09kcHA2YUE5eTAxa0ZtTnNDUmh1dzJYcnJFaCt2TQprak1Eei9UUUpLdFhmYlNrbEdGZGpidFFjQTZ2VFZ2dERSMC9NOTF5YzgrblN5U3ZUQ0p2NkljckpXYWw0SWlqCmM3TDZlS3RIMDhnMDFTN2MyYXpWMDVMbVZ0L0x1L0hHZ0xwNTlUY1V6T0xTUjF3cTJ5NlFzQlNqeWpXaHIyKzYKYjF2NjErSkNiWXQwcnpxdVVndFpWOTg5SXl1ZDhLR24wNmIzdyt0U3I3ck0zbVZ1SWh4dGExbVRpYU9FN25QQwpjd2VSR2ppcXZlUkF0YytVUE5wZy9Sc3RwL1ZaVHZ3YlVIZGxlNEY4ZVFUdzVtZDR4L05jcnoxL00zdjhibFdjCmNoOU43S1hGa3VmR1RWVVlTL05KSEpWSW9zSGdEUktTQmtFWm9nPT0KLS0tLS1FTkQgQ0VSVElGSUNBVEUtLS0tLQo=");
	
	/**
	 * Backend stand-in setting: the CA PEM file named by the system property selsafen.backend.ca.
	 */
	private static String backendCa() {
		try {
			// The property is read a second time here, and the whole file is taken as US-ASCII
			// text; an IOException is rethrown unchecked.
			return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("selsafen.backend.ca"))), "US-ASCII");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * decodes a Base64 encoded string
	 * @param encodedCA encoded string
	 * @return the decoded string
	 */
	private String decodeCA(String encodedCA) {
		// The decoded bytes become a String in the platform default charset.
		return new String(Base64.decode(encodedCA, Base64.DEFAULT));
	}

	private static CertStoreManager mInstance;

	/**
	 * Static convenience: looks the identity up in the singleton map.
	 */
	public static CertStore getCertStore(Identity identity) {
		return getInstance().getByIdentity(identity);
	}

	@Override
	protected CertStore create(Identity identity) {
		// Every store gets its own identity's secure storage, while all of them share the same CA
		// text.
		SecureStorage secStore = SecureStorageManager.getSecureStorage(identity);
		return new CertStore(secStore, veraCa);
	}

	/**
	 * Created on first use and never reset here, so every later caller gets the same map.
	 */
	public static CertStoreManager getInstance() {
		if (mInstance == null) {
			mInstance = new CertStoreManager();
		}
		return mInstance;
	}
}
