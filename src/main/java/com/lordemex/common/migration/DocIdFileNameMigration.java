/*
 * Renames each secured document's protected file from the path built from its name alone to the
 * path built from its name and id, taking documents in alphabetical order. The result of renameTo
 * is not checked, so a document whose file is absent is skipped silently. revert and commit do
 * nothing.
 */
package com.lordemex.common.migration;

import android.content.Context;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.models.SecureDocModel;

import java.io.File;

public class DocIdFileNameMigration extends Migration {

    public DocIdFileNameMigration(Context context) {
        super(context);
    }

    @Override
    public void run() {
        for (SecureDocModel secureDoc : DocumentsManager.getInstance().getAllSecuredDocs(DocumentsManager.SORT.ALPHA_ASC)) {
            Identity identity = secureDoc.getIdentity();
            File oldFile = FilesManager.getInstance().getProtectedFile(identity,  secureDoc.getName());
            oldFile.renameTo(FilesManager.getInstance().getProtectedFile(identity,  secureDoc.getName(), secureDoc.getId()));
        }
    }

    @Override
    public void revert() {

    }

    @Override
    public void commit() {

    }

}
