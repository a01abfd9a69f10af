/*
 * Admits only packages whose names exactly equal an entry of the given array.
 */
package com.lordemex.common.utils;

public class VDWhitelistedOpener extends VDOpener {

  String[] whitelist;

  public VDWhitelistedOpener(String[] whitelist) {
    this.whitelist = whitelist;
  }

  @Override
  protected boolean isAllowedPackage(final String packageName) {

    // Any match admits the package; an empty array admits none.
    for (String whitelistedApp : whitelist) {
      if (whitelistedApp.equals(packageName)) {
        return true;
      }
    }

    return false;
  }
}
