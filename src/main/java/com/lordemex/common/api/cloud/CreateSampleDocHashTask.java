/*
 * Runs the parent doc-hash task on a sample PDF. The constructor passes the parent a temporary
 * file path for "overview.pdf". doInBackground copies that asset to the path before delegating to
 * the parent. A false copy result or an IOException becomes the task result, and the parent's work
 * is skipped.
 */
package com.lordemex.common.api.cloud;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.FilesManager;

import java.io.File;
import java.io.IOException;

public class CreateSampleDocHashTask extends CreateDocHashTask {

    public CreateSampleDocHashTask(Identity identity,
                                   ICallback callback) {
        super(identity, getSourceFile(), callback);
    }

    private static File getSourceFile() {
        File file = FilesManager.getInstance().getTemporaryFile("overview.pdf");

        return file;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        Exception errorWhileCopying = null;

        // This is the same temporary path the constructor gave the parent, so the parent reads the
        // freshly copied file.
        File file = FilesManager.getInstance().getTemporaryFile("overview.pdf");

        try {
            boolean success =
                    FilesManager.getInstance().copyAssetFileSyncronously("overview.pdf", file.getAbsolutePath());
            if (!success) {
                errorWhileCopying = new RuntimeException("Error while copying overview.pdf out of assets file");
            }
        }
        catch (IOException e) {
            errorWhileCopying = e;
        }

        if (errorWhileCopying != null) {
            return errorWhileCopying;
        }

        return super.doInBackground(voids);
    }
}
