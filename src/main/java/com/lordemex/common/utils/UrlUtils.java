/*
 * Reads query parameters from a Uri into a map, and maps a Uri's host to an identity through the
 * identity manager.
 */
package com.lordemex.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

  public static Map<String, String> getUrlParameters(Uri uri) {
    if (uri == null) {
      // A null uri gives null, while a uri without a usable query also yields null through the
      // fallback below.
      return null;
    }

    Map<String, String> params = null;

    // Fallback for a URI whose parsed query is empty: the raw string is split by hand and values
    // stay undecoded. A pair without "=" gets an empty value.
    if (TextUtils.isEmpty(uri.getQuery())) {
      String[] uriWithQuery = uri.toString().split("\\?");
      if (uriWithQuery.length == 2) {
        String[] parameters = uriWithQuery[1].split("&");
        params = new HashMap<>();
        for (String parameter : parameters) {
          String[] entry = parameter.split("=", 2);
          params.put(entry[0], entry.length > 1 ? entry[1] : "");
        }
      }
    } else {
      params = new HashMap<>();
      // getQueryParameter returns the first decoded value, so a repeated name keeps only its first
      // occurrence.
      for (String parameterName : uri.getQueryParameterNames()) {
        params.put(parameterName, uri.getQueryParameter(parameterName));
      }
    }

    return params;
  }

  public static Identity getIdentity(Uri uri) {
    // Port, path and query are dropped; only scheme and host form the identity url.
    String url = uri.getScheme() + "://" + uri.getHost();
    Identity identity = null;

    if (uri.getHost().contains(".")) {
      String shortName = uri.getHost().split("\\.")[0];
      try {
        // A RuntimeException from lookup or creation is swallowed, so the caller sees null.
        identity = IdentityManager.getInstance().getOrCreate(shortName, url);
      } catch(RuntimeException e) {
        //do nothing
      }
    }

    return identity;
  }
}
