/*
 * Static helpers for an Android app: they resolve the name, size, path and MIME type of file and
 * content URIs through the ContentResolver of ProcessManager.getContext(). They sort files into
 * document, image, audio, video or viewer-unsupported groups by exact MIME string or by
 * lower-cased extension. They produce hex SHA-1/MD5 digests, URL-safe Base64 MD5 values, and
 * PBKDF2 password hashes stored as "iterations:salt:hash". They also convert strings, dates,
 * Volley requests and identities. Each Metadata classifier ORs a MIME test with an extension test,
 * and isDlpFile ORs those classifiers, so one matching signal is enough.
 */
package com.lordemex.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.lordemex.common.api.cloud.WhitelistResponse;
import com.lordemex.common.core.PFIface;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

    private static final String TAG = "DataUtils";

    /**
     * A "file" URI takes its last path segment. Any other scheme reads DISPLAY_NAME from the first
     * row of a provider query; SIZE is requested but not read here. If no name is found, the name
     * falls back to the file behind the MediaStore data path. Null comes back when the query
     * yields no cursor, throws, or no name is found.
     */
    public static String getContentName(final Uri uri) {
        String filename = null;

        if ("file".equals(uri.getScheme())) {
            filename = uri.getLastPathSegment();
        } else {
            final String[] columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
            };

            ContentResolver cr = ProcessManager.getContext().getContentResolver();

            Cursor metaCursor = null;
            try {
                metaCursor = cr.query(uri, columns, null, null, null);

                // Returning here skips the final directory-stripping step, since there is no name
                // to strip.
                if (metaCursor == null) {
                    return null;
                }

                if (metaCursor.moveToFirst()) {
                    int columnIndex = metaCursor
                            .getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex >= 0) {
                        filename = metaCursor.getString(columnIndex);
                    }
                    // before giving up, fall back to the name of the file
                    // behind the content's data path.
                    if (filename == null) {
                        // getPath runs a second query; any exception it throws lands in the catch
                        // below, so this fallback can turn the whole result into null.
                        final String path = getPath(ProcessManager.getContext(), uri);

                        if (path != null) {
                            filename = new File(path).getName();
                        }
                    }
                }
            } catch (Exception e) {
                Utils.logE(TAG,
                        String.format("Failed to query columns [ '%s', '%s' ] from uri '%s'",
                                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                                uri));
                Utils.logE(e);
                // Any failure gives null rather than a partly built name; the finally block still
                // closes the cursor.
                return null;

            } finally {
                if (metaCursor != null) {
                    metaCursor.close();
                }
            }
        }

        if (filename != null) {
            // A display name or segment may hold separators; getName keeps the text after the last
            // one, so "dir/report.pdf" becomes "report.pdf".
            filename = new File(filename).getName();
        }

        return filename;
    }

    /*
    Checks whether the path refers to local data through a content:// or file:// URI.
     */
    public static boolean isLocalFile(String path) {
        boolean result = false;
        if (path != null && path.length() > 0) {
            result = path.startsWith("content://") || path.startsWith("file://");
        }
        return result;
    }

    /**
     * Reads the MediaStore DATA column from the first row. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no such column. Null comes back only when the
     * query returns no cursor, and the cursor is closed even if reading fails.
     */
    public static String getPath(Context context, Uri uri) {
        String[] cols = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, cols, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static long getContentSize(Uri uri) {
        // Zero is the result for every case that yields no size: a missing file, a null or empty
        // cursor, or no SIZE column.
        long size = 0;

        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            File sourceFile = new File(path);
            // File.length() gives 0 for a file that does not exist, so a missing file is reported
            // as empty, not as an error.
            size = sourceFile.length();
        } else {
            final String[] columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
            };

            ContentResolver cr = ProcessManager.getContext().getContentResolver();
            Cursor metaCursor = null;
            try {
                metaCursor = cr.query(uri, columns, null, null, null);

                if (metaCursor != null && metaCursor.moveToFirst()) {
                    int columnIndex = metaCursor
                            .getColumnIndex(OpenableColumns.SIZE);
                    if (columnIndex >= 0) {
                        size = metaCursor.getLong(columnIndex);
                    }
                }
            } catch (UnsupportedOperationException e) {
                // Only UnsupportedOperationException is caught and leads to 0; other exceptions
                // from the query reach the caller.
                Utils.logE(e);
            } finally {
                if (metaCursor != null) {
                    metaCursor.close();
                }
            }
        }
        return size;
    }

    public static String getMimeType(final File file) {
        // Goes through a file URI, so the content-resolver step is skipped and the type comes from
        // the extension or falls back to application/octet-stream.
        return getMimeType(Uri.fromFile(file));
    }

    private static boolean isVideoFormat(String mimeType) {
        // Exact, case-sensitive matching; equals is called on the literal, so a null type just
        // gives false.
        return "video/mpeg".equals(mimeType)
                || "video/mp4".equals(mimeType)
                || "video/quicktime".equals(mimeType);
    }

    private static boolean isVideoFormat(File file) {
        String[] videoarray = {"mp4", "mpeg", "m2v", "mov", "mkv", "mpg", "m4v", "3gp", "avi", "wmv"};
        List<String> videoList = Arrays.asList(videoarray);

        // Locale.ROOT keeps lower-casing independent of the device locale. getExtension returns
        // the text after the last dot, or "" when there is none, so "Clip.MOV" gives "mov" and
        // matches.
        return videoList.contains(FilenameUtils.getExtension(file.getName().toLowerCase(Locale.ROOT)));
    }

    public static boolean isVideoFormat(PFIface.Metadata fileMetadata) {
        // True if either the MIME type or the name matches, so an ".mp4" name reported as
        // octet-stream still counts as video.
        return isVideoFormat(fileMetadata.mimeType) || isVideoFormat(new File(fileMetadata.docName));
    }

    public static boolean isAudioFormat(PFIface.Metadata fileMetadata) {
        return isAudioFormat(fileMetadata.mimeType) || isAudioFormat(new File(fileMetadata.docName));
    }

    public static boolean isMediaFormat(PFIface.Metadata fileMetadata) {
        // Media means video or audio by either test; images and documents are handled by their own
        // classifiers.
        return isVideoFormat(fileMetadata) || isAudioFormat(fileMetadata);
    }

    public static boolean isMediaFormat(File file) {
        // Uses only the extension tests, for callers that have no MIME type.
        return isVideoFormat(file) || isAudioFormat(file);
    }

    private static boolean isAudioFormat(String mimeType) {
        boolean isAudio = false;
        // The mpeg/mp4 variants match case-sensitively and the wav variants ignore case. A null
        // type gives false, because equals is called on the literals.
        if ("audio/mpeg".equals(mimeType) ||
                "audio/x-mpeg".equals(mimeType) ||
                "audio/mp3".equals(mimeType) ||
                "audio/x-mp3".equals(mimeType) ||
                "audio/mpeg3".equals(mimeType) ||
                "audio/x-mpeg".equals(mimeType) ||
                "audio/mpg".equals(mimeType) ||
                "audio/x-mpg".equals(mimeType) ||
                "audio/x-mpegaudio".equals(mimeType) ||
                "audio/mp4".equals(mimeType) ||
                "audio/mp4a-latm".equals(mimeType) ||
                "audio/x-wav".equalsIgnoreCase(mimeType) ||
                "audio/x-pn-wav".equalsIgnoreCase(mimeType) ||
                "audio/wav".equalsIgnoreCase(mimeType) ||
                "audio/wave".equalsIgnoreCase(mimeType)) {
            isAudio = true;
        }
        return isAudio;
    }

    private static boolean isAudioFormat(File file) {
        // Only "mp3" counts, so a ".wav" file with an unknown MIME type is not treated as audio.
        String[] audioarray = {"mp3"};
        List<String> audioList = Arrays.asList(audioarray);

        return audioList.contains(FilenameUtils.getExtension(file.getName().toLowerCase(Locale.ROOT)));
    }

    public static boolean isAccessControlOnlyFile(File file, String mimetype) {
        // True only when none of the audio, document, image or video tests match by MIME or by
        // extension. mimetype must be non-null, because the document and image MIME tests call
        // equals on it.
        return !isAudioFormat(mimetype) && !isAudioFormat(file) &&
                !isDocumentFormat(mimetype) && !isDocumentFormat(file) &&
                !isImageFormat(mimetype) && !isImageFormat(file) &&
                !isVideoFormat(mimetype) && !isVideoFormat(file);
    }

    public static boolean isImageFormat(File file) {
        // Five extensions only, so "photo.JPEG" gives "jpeg" and matches, while ".webp" does not.
        String[] imageArray = {"bmp", "jpg", "gif", "jpeg", "png"};
        List<String> imageList = Arrays.asList(imageArray);
        return imageList.contains(FilenameUtils.getExtension(file.getName().toLowerCase(Locale.ROOT)));
    }

    private static boolean isImageFormat(String mimeType) {
        // Calls equals on mimeType, so a null type throws NullPointerException. The many bmp
        // aliases all count as images.
        return mimeType.equals("image/jpeg")
                || mimeType.equals("image/png")
                || mimeType.equals("image/gif")
                || mimeType.equals("image/bmp")
                || mimeType.equals("image/x-windows-bmp")
                || mimeType.equals("image/x-bmp")
                || mimeType.equals("image/x-bitmap")
                || mimeType.equals("image/x-xbitmap")
                || mimeType.equals("image/ms-bmp")
                || mimeType.equals("image/x-ms-bmp")
                || mimeType.equals("application/bmp")
                || mimeType.equals("application/x-bmp")
                || mimeType.equals("application/x-win-bitmap");
    }

    public static boolean isImageFormat(PFIface.Metadata fileMetadata) {
        return isImageFormat(fileMetadata.mimeType) || isImageFormat(new File(fileMetadata.docName));
    }

    public static boolean isViewerNotSupportedFormat(String mimeType) {
        // Only application/postscript counts; the argument must be non-null.
        return mimeType.equals("application/postscript");
    }

    private static boolean isViewerNotSupportedFormat(File file) {
        // The "ai" extension pairs with the postscript MIME check above.
        String[] imageArray = {"ai"};
        List<String> imageList = Arrays.asList(imageArray);
        return imageList.contains(FilenameUtils.getExtension(file.getName().toLowerCase(Locale.ROOT)));
    }

    public static boolean isViewerNotSupportedFormat(PFIface.Metadata fileMetadata) {
        return isViewerNotSupportedFormat(fileMetadata.mimeType) || isViewerNotSupportedFormat(new File(fileMetadata.docName));
    }

    private static boolean isDocumentFormat(String mimeType) {
        // Covers rich and plain text, Word, Excel, PowerPoint, PDF, hwp and CSV types, all matched
        // case-sensitively. mimeType must be non-null.
        return mimeType.equals("application/rtf")
                || mimeType.equals("application/x-rtf")
                || mimeType.equals("text/richtext")
                || mimeType.equals("text/plain")
                || mimeType.equals("text/rtf")
                // MS DOCs
                || mimeType.equals("application/msword")
                || mimeType.equals("application/dot")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.template")
                // MS XLSs
                || mimeType.equals("application/vnd.ms-excel")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.template") // MIME and extension are xltx
                // MS PPTs
                || mimeType.equals("application/vnd.ms-powerpoint")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.slideshow")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.template")
                || mimeType.equals("application/pdf")
                // Hancom hwp
                || mimeType.equals("application/x-hwp")
                || mimeType.equals("text/csv")
                || mimeType.equals("text/comma-separated-values");//csv
    }

    private static boolean isDocumentFormat(File file) {
        // The list also holds the image extensions bmp, jpg, gif and jpeg, so those files count as
        // documents as well as images. hwp appears only in the MIME test.
        String[] docArray = {"pdf", "xls", "xlsx", "txt", "rtf", "bmp", "jpg", "gif", "jpeg", //
                "doc", "docx", //
                "ppt", "pptx", "csv"};
        List<String> docList = Arrays.asList(docArray);

        return docList.contains(FilenameUtils.getExtension(file.getName().toLowerCase(Locale.ROOT)));
    }

    public static String getPasswordHash(Identity identity) {
        // Uses the identity's own stored hash unless it names a trusted tenant whose identity is
        // known and not logged out; in that case the tenant's hash is returned instead.
        String pass = identity.getSettings().getPassHash();
        if (identity.getTrustedTenant() != null) {
            Identity me = IdentityManager.getInstance().get(identity.getTrustedTenant());
            if (me != null && !me.getSettings().isLoggedOut()) {
                pass = me.getSettings().getPassHash();
            }
        }
        return pass;
    }

    public static boolean isDocumentFormat(PFIface.Metadata fileMetadata) {
        return isDocumentFormat(fileMetadata.mimeType) || isDocumentFormat(new File(fileMetadata.docName));
    }

    /*
    The function helper to check file with mimetype could be validated by DLP,
     */
    public static boolean isDlpFile(PFIface.Metadata fileMetadata) {
        // True when any of the document, image, media or viewer-unsupported tests matches.
        // fileMetadata.mimeType must be non-null for the document, image and viewer tests.
        return isDocumentFormat(fileMetadata) || isImageFormat(fileMetadata) || isMediaFormat(fileMetadata) || isViewerNotSupportedFormat(fileMetadata);
    }

    public static String getMimeType(Uri uri) {
        return getMimeType(uri, "application/octet-stream");
    }

    /**
     * Given a Uri return the mimetype for that Uri. If the mimetype can not be determined the
     * default mimetype is returned.
     *
     * @param uri         the uri of the object with the mime type
     * @param defaultType the default type to be returned if can not be determined.
     * @return the mime type
     */
    public static String getMimeType(Uri uri, String defaultType) {
        String ret = null;

        // try to get the mimetype of uri if it is a content://
        if ("content".equals(uri.getScheme())) {
            ContentResolver cr = ProcessManager.getContext().getContentResolver();
            ret = cr.getType(uri);
        }

        // if not a content:// or the mimetype is not found in cursor
        if (ret == null) {
            // try to get the extension
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            if (extension != null) {
                ret = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }

        // couldn't determine the type just returned
        // the default value
        if (ret == null) {
            ret = defaultType;
        }

        return ret;
    }

    /**
     * Generate a MD5 hash of the given array of data
     *
     * @param data The data to generate the MD5 hash of
     * @return The generated MD5 hash.  If hash cannot be generated returns {@code null}.
     */
    private static final byte[] generateMD5Hash(final byte[] data) {
        // Returns null only if MD5 is unavailable; the failure is logged, not thrown.
        byte[] md5Hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(data);
            md5Hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Utils.logE(e);
        }
        return md5Hash;
    }

    private static final String hash(String string, String alg) {
        // getBytes uses the platform default charset, so the digest depends on that encoding.
        return hash(string.getBytes(), alg);
    }

    private static final String hash(byte[] bytes, String alg) {
        // Each digest byte becomes two lower-case hex digits. 0xFF & md turns a negative byte into
        // 0–255, so -1 becomes "ff", and 0x0A gives "a", which the loop pads to "0a". An unknown
        // algorithm is rethrown as RuntimeException, whereas generateMD5Hash returns null.
        String out = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(alg);
            digest.update(bytes);
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte md : messageDigest) {
                String h = Integer.toHexString(0xFF & md);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            out = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    public static final String sha1(String toBeHashed) {
        // Produces 40 hex characters, since SHA-1 yields 20 bytes.
        return hash(toBeHashed, "SHA-1");
    }


    public static final String md5(String toBeHashed) {
        // Produces 32 hex characters, since MD5 yields 16 bytes.
        return hash(toBeHashed, "MD5");
    }


    /**
     * Generate a MD5 hash of the given array of data and return it as a {@link String} using
     * {@link Base64#URL_SAFE} encoding.
     * <p>
     * Use {@link #generateMD5Hash(byte[])} to get the bytes of the generated MD5.
     *
     * @param data The data to generate the MD5 hash of
     * @return The base64 encoded {@link String} of the {@link #generateMD5Hash(byte[])}.
     * @see #generateMD5Hash(byte[])
     */
    public static final String generateUrlSafeMD5Hash(final byte[] data) {
        // The flag values are distinct bits, so adding them combines them. A 16-byte MD5 gives 24
        // characters using '-' and '_', with "==" padding kept and no line breaks.
        return Base64.encodeToString(generateMD5Hash(data), Base64.NO_WRAP + Base64.URL_SAFE);
    }

    /**
     * Generate a MD5 hash of the given file
     *
     * @param file The file to generate the MD5 hash of
     * @return The generated MD5 hash.  If hash cannot be generated an returns
     * &lt;{@code null}&gt;
     */
    private static final byte[] generateMD5Hash(final File file) {
        // Opening the stream first means a missing file is logged and gives null. The digest
        // covers the content followed by the canonical path, so equal content at two paths hashes
        // differently. If getCanonicalPath throws IOException, the absolute path is used instead.
        // The inner helper closes the stream; the later closes of the same stream have no further
        // effect.
        byte[] md5Hash = null;
        FileInputStream in = null;
        try {
            // this first ensures that the file is there
            in = new FileInputStream(file);

            try {
                md5Hash = generateMD5Hash(in, file.getCanonicalPath());
            } catch (IOException e) {
                // this fallback should cover any corner cases where the previous might fail
                md5Hash = generateMD5Hash(in, file.getAbsolutePath());
            } finally {
                IOUtils.closeQuietly(in);
            }
        } catch (FileNotFoundException e) {
            Utils.logE(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return md5Hash;
    }

    public static boolean checkPassword(final String correctHash, final String password)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // correctHash must look like "10000:<salt hex>:<hash hex>". A non-numeric first field
        // throws NumberFormatException, and fewer than two fields throw
        // ArrayIndexOutOfBoundsException.
        final String[] params = correctHash.split(":");

        // Return false if we have no valid iterations value
        final int iterations = Integer.valueOf(params[0]);
        if (iterations < 1) {
            return false;
        }

        // decode the hash into its parameters
        final byte[] salt = fromHex(params[1]);

        // compute the hash of the provided password, using the same salt,
        // iteration count, and hash length
        final String testHash = getPbkdf2(password.toCharArray(), salt, iterations);
        // The hash is re-derived with the stored salt and iteration count and compared as the full
        // "iterations:salt:hash" string, so the stored string must use the same hex format that
        // toHex produces.
        return correctHash.equals(testHash);
    }

    public static String getPbkdf2(final char[] password, final byte[] salt,
            final int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Number of bits in the hash = 64 bytes * 8 bits per byte
        final int N_BITS = 64 * 8;

        // 512 bits is 64 bytes of key, which toHex writes as 128 hex characters.
        final PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, N_BITS);
        final SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        final byte[] hash = skf.generateSecret(spec).getEncoded();
        // return "iterations:salt:hash" in hex format
        return iterations + ":" + toHex(salt) + ":" + toHex(hash);
    }

    public static String generateStrongPasswordHash(final String password)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Number of PBKDF2 hashing rounds.
        final int PBKDF2_ITERATIONS = 10000;

        // A fresh 16-byte salt on each call means the same password yields a different string
        // every time; verify with checkPassword, not string equality.
        return getPbkdf2(password.toCharArray(), getSalt(), PBKDF2_ITERATIONS);
    }

    private static byte[] getSalt() throws NoSuchAlgorithmException {
        // 16 bytes of salt become 32 hex characters in the stored hash string.
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        final byte[] salt = new byte[16];
        sr.nextBytes(salt);
        return salt;
    }

    public static byte[] getRandom(int length) throws NoSuchAlgorithmException {
        // Returns length random bytes; a negative length throws NegativeArraySizeException when
        // the array is created.
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        final byte[] bytes = new byte[length];
        sr.nextBytes(bytes);
        return bytes;
    }

    private static byte[] fromHex(final String hex) {
        // Two hex characters make one byte, so "0aff" becomes {0x0a, (byte) 0xff}. The input is
        // not validated: an odd length throws StringIndexOutOfBoundsException, and a non-hex
        // character adds -1 from Character.digit.
        final int len = hex.length();
        final byte[] binary = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = Character.digit(hex.charAt(i), 16) << 4;
            int low =  Character.digit(hex.charAt(i + 1), 16);
            binary[i/2] = (byte) (high + low);
        }
        return binary;
    }

    private static String toHex(byte[] array) {
        // Signum 1 makes the bytes read as an unsigned number. toString(16) drops leading zeros,
        // so zeros are padded back to two characters per byte: {0x00, 0x0f} gives "f", padding 3
        // makes "%03d", and the result is "000f".
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        if(paddingLength > 0) {
            return String.format("%0"  +paddingLength + "d", 0) + hex;
        } else {
            return hex;
        }
    }

    /**
     * Generate an MD5 hash for the open file stream and the provided file path.
     *
     * @param in       The open file stream to generate the MD5 from
     * @param filepath The path of the file to include in the MD5 generation
     * @return The MD5 hash of the file and its path
     */
    private static final byte[] generateMD5Hash(final FileInputStream in, final String filepath) {
        // Reads in 4 KB chunks and feeds only the bytes actually read. It then appends the UTF-8
        // path bytes. Any error is logged and gives null. The caller's stream is closed in the
        // finally block in every case.
        byte[] md5Hash = null;
        int fileBytesRead;
        MessageDigest messageDigest = null;
        byte[] fileBytes = new byte[1024 * 4];
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            while ((fileBytesRead = in.read(fileBytes)) != -1) {
                messageDigest.update(fileBytes, 0, fileBytesRead);
            }
            // We're going to throw in the file path (UTF-8) just in case
            // there are duplicates and we don't want to overwrite a file with
            // another just because of the same exact MD5.
            byte[] filepathBytes = filepath.getBytes("utf-8");
            messageDigest.update(filepathBytes, 0, filepathBytes.length);
            md5Hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Utils.logE(e);
        } catch (FileNotFoundException e) {
            Utils.logE(e);
        } catch (IOException e) {
            Utils.logE(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Utils.logE(e);
                }
            }
        }
        return md5Hash;
    }

    /**
     * Generate a MD5 hash of a random UUID and return it as a {@link String} using
     * {@link Base64#URL_SAFE} encoding
     *
     * @return The base64 encoded {@link String} of the MD5 hash, or {@code null} if it cannot be generated
     */
    public static final String generateUrlSafeMDHashFromUUID() {
        UUID myuuid = UUID.randomUUID();
        // The two longs fill the 16 bytes of the random UUID, so the digest input is its full
        // 128-bit value.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.putLong(myuuid.getMostSignificantBits());
        byteBuffer.putLong(myuuid.getLeastSignificantBits());
        // rewind so the digest reads the UUID bytes just written
        byteBuffer.flip();

        String filename = null;
        try {
            // A missing MD5 algorithm is swallowed, leaving null. Otherwise the 16-byte digest
            // becomes a 24-character URL-safe string.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteBuffer);
            byte[] hash = messageDigest.digest();
            if (hash != null) {
                filename = Base64.encodeToString(hash, Base64.NO_WRAP + Base64.URL_SAFE);
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return filename;
    }

    /**
     * Generate a MD5 hash of the given file and return it as a {@link String} using
     * {@link Base64#URL_SAFE} encoding
     * <p>
     * Use {@link #generateMD5Hash(File)} to get the bytes of the generated MD5
     *
     * @param file the file to generate the url safe MD5 hash
     * @return The base64 encoded {@link String} of the {@link #generateMD5Hash(File)}
     * @see #generateMD5Hash(File)
     */
    public static final synchronized String generateUrlSafeMD5Hash(final File file) {
        // synchronized locks on the DataUtils class, so concurrent calls through this entry point
        // hash one file at a time. A null or empty hash gives null.
        String encodedHash = null;
        final byte[] hash = generateMD5Hash(file);
        if (hash != null && hash.length > 0) {
            encodedHash = Base64.encodeToString(hash, Base64.NO_WRAP + Base64.URL_SAFE);
        }
        return encodedHash;
    }

    /**
     * Decodes the given Base16 String into a byte array.
     *
     * @param cs the Base16 encoded sequence to be decoded.
     * @return A new byte array containing the decoded data
     */
    public static byte[] decodeBase16(String cs) {
        // Unlike fromHex, input is checked. An odd length is rejected up front, and because
        // Character.digit returns -1 for a non-hex character, (hi | lo) < 0 catches a bad
        // character in either position. "1F" decodes to {0x1f}.
        final int len = cs.length();

        if ((len & 1) != 0) {
            throw new IllegalArgumentException("cs must have an even length");
        }

        byte[] b = new byte[len >> 1];

        for (int i = 0; i < len; i += 2) {
            int hi = Character.digit(cs.charAt(i), 16);
            int lo = Character.digit(cs.charAt(i + 1), 16);
            if ((hi | lo) < 0) {
                throw new IllegalArgumentException(cs + " contains non-hex characters");
            }
            b[i >> 1] = (byte) ((hi << 4) | lo);
        }
        return b;
    }

    public static boolean isEmpty(String s) {
        // Only null or zero length counts as empty; "  " does not.
        return s == null || s.isEmpty();
    }

    public static String convertStreamToString(java.io.InputStream is)
            throws Exception {
        // Uses the platform default charset. readLine drops each terminator and "\n" is appended
        // per line, so "a\r\nb" becomes "a\nb\n". Closing the reader also closes is.
        java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        // The reader inside convertStreamToString already closes fin, so the later close has no
        // further effect.
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static String getStringFromAssetFile(String fileName) throws Exception {
        // IOUtils.toString keeps line endings exactly as stored, unlike convertStreamToString, and
        // decodes with the platform default charset.
        InputStream input = ProcessManager.getContext().getAssets().open(fileName);
        String ret = IOUtils.toString(input);
        input.close();
        return ret;
    }

    public static String getDomain(String object) {
        String[] tok = object.split("@");
        return tok[tok.length - 1];
    }

    public static long getDeviceAbsoluteTimestamp(long tst) {
        // Adds tst to the current epoch time in seconds, so the result is in seconds: with tst =
        // 3600 it is one hour ahead of now.
        return System.currentTimeMillis() / 1000L + tst;
    }

    public static JSONObject extrasToJSON(Bundle extras) throws JSONException {
        JSONObject obj = new JSONObject();
        for (String key : extras.keySet()) {
            // Each value is stored as its toString form, so numbers and nested bundles become
            // strings; a null value throws NullPointerException.
            obj.put(key, extras.get(key).toString());
        }
        return obj;
    }

    private static String getRequestMethod(Request<?> request) {
        // Only the four listed Volley methods are named; any other method constant yields
        // "UNKNOWN".
        String method = "UNKNOWN";
        switch (request.getMethod()) {
            case Request.Method.GET:
                method = "GET";
                break;
            case Request.Method.PUT:
                method = "PUT";
                break;
            case Request.Method.DELETE:
                method = "DELETE";
                break;
            case Request.Method.POST:
                method = "POST";
                break;
        }
        return method;
    }

    public static String requestToCurlCmd(Request<?> request) throws AuthFailureError {
        // Builds a loggable line such as curl request: curl -X "GET" -H 'A: 1' "url". Double
        // quotes in the body are escaped, but header values are placed inside single quotes
        // unchanged. AuthFailureError from getBody or getHeaders reaches the caller.
        StringBuilder command = new StringBuilder();
        command.append("curl request: curl ");
        command.append("-X \"").append(getRequestMethod(request)).append("\"");
        if (request.getBody() != null) {
            command.append(" -d ");
            String body = new String(request.getBody()).replace("\"", "\\\"");
            command.append("\"").append(body).append("\"");
        }

        for (String key : request.getHeaders().keySet()) {
            command.append(" -H ").append("'").append(key)
                    .append(": ").append(request.getHeaders().get(key)).append("'");
        }
        command.append(" ").append("\"").append(request.getUrl()).append("\"");
        return command.toString();
    }

    public static String requestToJson(Request<?> request) throws AuthFailureError, JSONException {
        // The output holds the method, body and headers but not the URL. With a null body,
        // org.json's put removes the key, so "body" is left out rather than written as null.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonHeader = new JSONObject();

        for (String key : request.getHeaders().keySet()) {
            jsonHeader.put(key, request.getHeaders().get(key));
        }

        jsonObject.put("method", getRequestMethod(request));
        jsonObject.put("body", request.getBody() != null ? new String(request.getBody()) : null);
        jsonObject.put("headers", jsonHeader);

        return jsonObject.toString();
    }

    public static String base64(String input) throws UnsupportedEncodingException {
        // Encodes UTF-8 bytes with the standard alphabet, without padding or line breaks, so "ab"
        // gives "YWI" instead of "YWI=".
        return Base64.encodeToString(input.getBytes("utf-8"), Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String getDomainFromEmailAddressStr(String emailAddrStr) {
        String domain = null;
        if (emailAddrStr != null) {
            int idx = emailAddrStr.indexOf('@');
            if (idx > 0) {
                domain = emailAddrStr.substring(idx + 1);
            }
        }
        return domain;
    }

    public static String pathAppend(String baseUrl, String appendUrl) {
        String newAppendUrl = appendUrl.replaceAll("^/+", "");
        baseUrl = baseUrl.replaceAll("/+$", "");
        return String.format("%s/%s", baseUrl, newAppendUrl);
    }

    public static void cleanFolder(final File folder) {
        // Deletes files at every depth but keeps the emptied subfolders and the folder itself.
        // listFiles returns null for a non-directory or on an I/O error, and then nothing happens.
        if (folder.listFiles() != null) {
            for (File child : folder.listFiles()) {
                if (child.isDirectory()) {
                    cleanFolder(child);
                } else {
                    child.delete();
                }
            }
        }
    }

    public static Date dateFromISO8601(String dateString) throws ParseException {
        // The pattern expects a colon before the milliseconds, as in "2018-05-05T22:35:39:123".
        // The fields are read as UTC.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.parse(dateString);
    }

    public static String stringFromDate(Date date) {
        // Formats with the default date-time style, locale and time zone, so the output varies by
        // device.
        return SimpleDateFormat.getDateTimeInstance().format(date);
    }

    public static String formatServerTime(String dateString) {
        String formattedString = dateString;
        // If parsing fails, the error is logged and the input string is returned unchanged, so
        // callers always get a displayable string.
        try {
            Date date = dateFromISO8601(dateString);
            formattedString = stringFromDate(date);
        } catch (ParseException e) {
            Utils.logE(new RuntimeException("Unable to format time: " + dateString));
        }
        return formattedString;
    }

    //Sample format: "2018-05-05T22:35:39+0800";
    public static Date dateFromISO(String dateString) throws ParseException {
        // ZZZZ reads an RFC 822 offset such as +0800, which decides the instant when present; the
        // UTC zone is only the parser's default.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.parse(dateString);
    }

    public static String getFirstTrustedTenant(List<WhitelistResponse.WhitelistTenant> whiteListTenants) {
        // Returns the id of the earliest-registered identity that matches a whitelist tenant id
        // (ignoring case), is not logged out and has no trusted tenant of its own. It returns null
        // when nothing matches or the identity list is null. The list it receives is sorted in
        // place.
        List<Identity> identities = IdentityManager.getInstance().getIdentities();
        if (identities != null) {
            Collections.sort(identities, new Comparator<Identity>() {
                @Override
                public int compare(Identity lIdentity, Identity rIdentity) {
                    long lDate = lIdentity.getSettings().getRegistrationDate();
                    long rDate = rIdentity.getSettings().getRegistrationDate();
                    // Sorts in ascending registration date. Collections.sort is stable, so
                    // identities with equal dates keep their existing order.
                    return (lDate > rDate ? 1 : (lDate == rDate ? 0 : -1));
                }
            });

            String selectedId = null;
            boolean found = false;
            for (Identity identity : identities) {
                for (WhitelistResponse.WhitelistTenant wtenant : whiteListTenants) {
                    String id = null;
                    try {
                        // A tenant id that cannot be read stays null. The "" + concatenation below
                        // turns null into "null", so the comparison never throws.
                        id = wtenant.getId();
                    } catch (MalformedURLException e) {
                    }
                    if (("" + id).equalsIgnoreCase("" + identity.getId()) && !identity.getSettings().isLoggedOut()
                            && identity.getTrustedTenant() == null) {
                        selectedId = identity.getId();
                        found = true;
                        break;
                    }
                    // Clearing the value after each non-match means the final return after the
                    // loops yields null unless a match was found.
                    selectedId = null;
                }
                if (found) {
                    return selectedId;
                }
            }
            return selectedId;
        }
        return null;
    }

    public static boolean isSupportedFile(PFIface.Metadata fileMetadata) {
        // Accepts every file; the argument is not read.
        return true;
    }
}
