/*
 * Hands protected documents to other apps through read-only content URIs. getUriForFile records
 * the document's path under its id and builds the URI. getType, query and openFile each turn that
 * id back into a path through pathOf, which falls back to the documents manager when the id was
 * not recorded in this process. openFile streams the decrypted bytes through a pipe from a worker
 * thread, one chunk at a time. Insert, update and delete are refused.
 */
package com.selsafen.android.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.lordemex.common.core.PFIface;
import com.lordemex.common.core.ProtectedFile;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.virt.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves a protected document's decrypted content, read-only, to the app that was given the URI
 * (content://com.selsafen.android.export/&lt;docId&gt;/&lt;docName&gt;). The content is read through the
 * document's cached key; without a key nothing is served.
 */
public class ExportContentProvider extends ContentProvider {

    /**
     * Log tag, and also the name of the streaming thread.
     */
    private static final String TAG = "ExportContentProvider";

    public static final String AUTHORITY = "com.selsafen.android.export";

    /**
     * Number of bytes asked of ProtectedFile.read per call: 64 * 1024 = 65536.
     */
    private static final int CHUNK = 64 * 1024;

    /** docId -> protected file path of the documents handed out in this process. */
    private static final Map<String, String> sPaths = new ConcurrentHashMap<>();

    public static Uri getUriForFile(Context context, SecureDocModel doc) {
        String docId = doc.getMetadata().docId;
        sPaths.put(docId, doc.getAbsolutePath());
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(docId).appendPath(doc.getName()).build();
    }

    /**
     * Nothing to set up here: the path map is static and is filled by getUriForFile.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The document id is the first path segment. A URI with no segments gives null, and every
     * operation then treats the document as unknown.
     */
    private static String docIdOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(0);
    }

    /**
     * The id is looked up in the map first and then in the documents manager, so it still resolves
     * after the static map is gone with the process, as long as the manager knows the document.
     * Returns null when neither one knows the id.
     */
    private static String pathOf(Uri uri) {
        String docId = docIdOf(uri);
        if (docId == null) {
            return null;
        }
        String path = sPaths.get(docId);
        if (path == null) {
            SecureDocModel doc = DocumentsManager.getInstance().getSecuredDoc(docId);
            if (doc != null) {
                path = doc.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * The MIME type comes from the protected file's metadata. A missing document, missing metadata
     * or a runtime failure while reading it all give null.
     */
    @Override
    public String getType(Uri uri) {
        String path = pathOf(uri);
        if (path == null) {
            return null;
        }
        try {
            PFIface.Metadata metadata = ProtectedFile.getMetadata(path);
            return metadata == null ? null : metadata.mimeType;
        } catch (RuntimeException e) {
            Utils.logE(e);
            return null;
        }
    }

    /**
     * Answers a single row holding the columns asked for. Any column other than display name and
     * size stays null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = pathOf(uri);
        if (path == null) {
            return null;
        }
        // Without a projection, the two standard openable columns are returned.
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                List<String> segments = uri.getPathSegments();
                // With two or more segments, the last one is the display name, for example "a.pdf"
                // for /d1/a.pdf. With only the id segment, the id itself is shown.
                row[i] = segments.size() > 1 ? segments.get(segments.size() - 1) : segments.get(0);
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                long size = -1;
                try {
                    size = PFIface.getVirtualFileSize(path);
                } catch (RuntimeException e) {
                    Utils.logE(e);
                }
                // A negative size, or a failure while reading it, is reported as null, which is
                // the value for an unknown size.
                row[i] = size < 0 ? null : size;
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only "r", or no mode at all, is accepted; any write mode throws SecurityException.
        if (mode != null && !"r".equals(mode)) {
            throw new SecurityException("read only: " + uri);
        }
        final String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        final byte[] first;
        try {
            // The first chunk is read here, before the pipe exists. An unreadable document
            // therefore becomes FileNotFoundException for the caller, not a stream that is empty
            // or broken.
            first = ProtectedFile.read(path, CHUNK, 0);
        } catch (RuntimeException e) {
            Utils.logE(TAG, "cannot read " + uri + ": " + e.getMessage());
            throw new FileNotFoundException(uri.toString());
        }
        final ParcelFileDescriptor[] pipe;
        try {
            // A reliable pipe lets the writer close with an error, which the reader sees as an
            // IOException and not as a normal end of file.
            pipe = ParcelFileDescriptor.createReliablePipe();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
                try {
                    byte[] chunk = first;
                    long offset = 0;
                    // Reading goes on at the running offset until a read returns null or no bytes.
                    // For 150000 bytes: 65536 at offset 0, 65536 at 65536, 18928 at 131072, then
                    // an empty read at 150000 ends the loop.
                    while (chunk != null && chunk.length > 0) {
                        out.write(chunk);
                        offset += chunk.length;
                        chunk = ProtectedFile.read(path, CHUNK, offset);
                    }
                } catch (IOException | RuntimeException e) {
                    Utils.logE(TAG, "export of " + path + " stopped: " + e.getMessage());
                    try {
                        // Marks the stream as failed, so the reading app does not take the partial
                        // content as complete.
                        pipe[1].closeWithError("export stopped: " + e.getMessage());
                    } catch (IOException ignored) {
                    }
                } finally {
                    try {
                        // Closing the stream closes the write end, which the reader sees as end of
                        // file. This runs after an error as well.
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, TAG).start();
        // The caller owns the read end and must close it.
        return pipe[0];
    }

    /**
     * The provider is read only, so insert, update and delete all throw.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
