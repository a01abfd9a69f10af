// Stands in for the office framework type com.privenex.sdk.IUpdatedDRMFileInfo.
package com.privenex.sdk;

import android.net.Uri;

public class IUpdatedDRMFileInfo {
    public String updatedDRMFilePath;
    public Uri updatedDRMFile;
}
