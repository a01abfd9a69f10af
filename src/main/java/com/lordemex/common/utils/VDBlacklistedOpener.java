/*
 * Admits every package except those whose names exactly equal an entry of the given array.
 */
package com.lordemex.common.utils;

public class VDBlacklistedOpener extends VDOpener {

  private String[] blacklist;

  public VDBlacklistedOpener(String[] blacklist) {
    // The array is kept, not copied, so later caller changes alter filtering.
    this.blacklist = blacklist;
  }

  @Override
  protected boolean isAllowedPackage(final String packageName) {

    for (String blacklistedApp : blacklist) {
      if (blacklistedApp.equals(packageName)) {
        return false;
      }
    }

    return true;
  }
}
