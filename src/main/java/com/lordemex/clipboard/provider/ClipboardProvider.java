/*
 * Keeps one serialized ClipData inside a content provider so that code holding a Context can store
 * and fetch a clip through the ContentResolver. setClipData turns the clip into a Parcel, then
 * into a Base64 string, and sends it through insert, which keeps it in the instance field data.
 * getClipData runs query, which returns a one-column, one-row cursor holding that string, and
 * reverses the encoding. Every URI maps to the same single value, so each new insert replaces the
 * previous clip.
 */
package com.lordemex.clipboard.provider;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

/**
 * Note: A great improvement upon this class could be to store a list of clipData
 * instead of keeping a single reference.
 */
public class ClipboardProvider extends ContentProvider {
    private static final String TAG = "ClipboardProvider";

    private static final String AUTHORITY = "com.lordemex.clipboard.provider";

    /**
     * Builds the URI from AUTHORITY with a trailing slash. query and insert ignore the URI, so
     * only the authority matters for routing.
     */
    private static Uri getUriForClipboard() {
        return Uri.parse(String.format("content://%s/", AUTHORITY));
    }

    private static final String column = "clipdata";

    /**
     * The single stored clip, as Base64 text. It stays null until the first insert and lives only
     * in this provider instance's memory.
     */
    private String data;

    /**
     * Encodes the clip first, so the resolver only ever carries a plain String under the column
     * key.
     */
    public static void setClipData(Context context, ClipData clipData) {
        String data = clipToString(clipData);

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        Log.v(TAG, "encoded length: " + data.length());

        values.put(column, data);

        resolver.insert(getUriForClipboard(), values);
    }

    /**
     * query always returns exactly one row, so moveToNext lands on it. A null cell means nothing
     * has been inserted yet, and that becomes a null result instead of a decode attempt.
     */
    public static ClipData getClipData(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(getUriForClipboard(), null, null, null, null);

        try {
            cursor.moveToNext();

            String encoded = cursor.getString(0);

            if (encoded == null) {
           return null;
            }

            return clipFromString(encoded);
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the clip into a pooled Parcel and Base64-encodes the marshalled bytes with NO_WRAP,
     * giving one line with no newlines. The parcel is recycled once its bytes are copied out.
     */
    private static String clipToString(ClipData clipData) {

        Parcel parcel = Parcel.obtain();

        clipData.writeToParcel(parcel, 0);

        parcel.setDataPosition(0);

        String encoded = new String(Base64.encode(parcel.marshall(), Base64.NO_WRAP));

        parcel.recycle();

        return encoded;
    }

    private static ClipData clipFromString(String clipDataStr) {

        byte[] decoded = Base64.decode(clipDataStr, Base64.NO_WRAP);

        Parcel parcel = Parcel.obtain();

        parcel.unmarshall(decoded, 0, decoded.length);

        // After unmarshall the position sits at the end of the data, so it is rewound here for
        // CREATOR to read from the first byte.
        parcel.setDataPosition(0);

        ClipData clipData = ClipData.CREATOR.createFromParcel(parcel);

        parcel.recycle();

        return clipData;
    }

    @Override public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The column name matches the key used by setClipData. The row may hold null.
        MatrixCursor cursor = new MatrixCursor(new String[] { column });

        cursor.newRow()
                .add(data);

        return cursor;
    }

    @Override public String getType(Uri uri) {
        throw new RuntimeException("Operation not supported");
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        // Overwrites any earlier value and returns null instead of a row URI.
        data = values.getAsString(column);

        return null;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }
}
