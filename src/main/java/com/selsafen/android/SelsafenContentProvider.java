/*
 * Exposes a read-only file provider that serves one fixed PDF from the app's private files
 * directory. Only getType, query and openFile return normally; insert, update and delete always
 * throw.
 */
package com.selsafen.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lordemex.common.virt.Utils;

import java.io.File;
import java.io.FileNotFoundException;

public class SelsafenContentProvider extends ContentProvider {
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        Utils.logD("selsafen", String.format("getType: %s", uri.toString()));
        // Reports "application/pdf" for every URI, matching the single file that openFile serves.
        return "application/pdf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        // Returning false from onCreate does not block later calls, since no state is set up here.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Utils.logD("selsafen", String.format("query: %s", uri.toString()));
        // Queries are logged only; callers always get a null cursor.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Utils.logD("selsafen", String.format("openFile: %s", uri.toString()));

        // The URI and requested mode are ignored: every request opens "Small.pdf" in the app's
        // files directory.
        File file = getContext().getFileStreamPath("Small.pdf");
        // Opened read-only; ParcelFileDescriptor.open throws FileNotFoundException if the file is
        // absent.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

}
