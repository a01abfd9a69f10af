/*
 * Activity contract: returns the backend manager for an identity and turns a Volley error into an
 * ErrorResponse.
 */
package com.lordemex.common.interfaces;

import com.android.volley.VolleyError;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.IServiceManager;

public interface IVeraActivity {
	IServiceManager getBackend(Identity id);
	
	ErrorResponse getErrorResponse(VolleyError error);
}
