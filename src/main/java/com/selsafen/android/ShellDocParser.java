package com.selsafen.android;

import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ShellDocParser {
    private InputStream mShellDocStream;
    private String mShellDocMimeType;
    /**
     * When false, reading an HTML shell stops at the first doc-data text, so fields that appear
     * later are not read.
     */
    private boolean mShouldParseData = false;
    /**
     * When set, doc-data text is streamed here and base64Data stays null.
     */
    private OutputStream mBase64Outputstream;
    private String mName;
    private String mDocId;
    private String mMimeType;
    private String mBase64Data;
    private String mAction;

    ShellDocParser(InputStream shellDocStream, String shellDocMimeType) {
        mShellDocStream = shellDocStream;
        mShellDocMimeType = shellDocMimeType;
        mShouldParseData = false;
    }

    ShellDocParser(InputStream shellDocStream, String shellDocMimeType, boolean shouldParseData) {
        this(shellDocStream, shellDocMimeType);
        mShouldParseData = shouldParseData;
    }

    /**
     * Passing an output stream also turns on data parsing.
     */
    ShellDocParser(InputStream shellDocStream, OutputStream base64OutputStream, String shellDocMimeType) {
        this(shellDocStream, shellDocMimeType);
        mBase64Outputstream = base64OutputStream;
        mShouldParseData = true;
    }

    void parse() throws Exception {
        // Case-insensitive; any other type, including null, takes the binary path.
        if ("text/html".equalsIgnoreCase(mShellDocMimeType)) {
            parseHtmlShell();
        } else {
            parseBinary();
        }
    }

    String docId() {
        return mDocId;
    }

    String docName() {
        return mName;
    }

    String base64Data() {
        return mBase64Data;
    }

    String mimeType() {
        return mMimeType;
    }

    String action() {
        return mAction;
    }

    private void parseHtmlShell() throws XmlPullParserException, IOException {
        String currentTag = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(mShellDocStream, null);
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    // Tracks the id attribute of the most recently opened element; nested child
                    // elements replace it.
                    currentTag = parser.getAttributeValue("", "id");
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // Any end tag resets the field, so parent text after a child's closing tag is
                    // ignored.
                    currentTag = null;
                    break;
                }
                case XmlPullParser.TEXT: {
                    String text = parser.getText();
                    if ("doc-id".equalsIgnoreCase(currentTag)) {
                        // A field's text can arrive as several TEXT events, so pieces are
                        // appended.
                        mDocId = mDocId != null ? mDocId + text : text;
                    } else if ("doc-name".equalsIgnoreCase(currentTag)) {
                        mName = mName != null ? mName + text : text;
                    } else if ("doc-data".equalsIgnoreCase(currentTag)) {
                        // Returns from the whole parse, not just this element.
                        if (!mShouldParseData) return;
                        if (mBase64Outputstream != null) {
                            // Uses the platform default charset to turn the text into bytes.
                            mBase64Outputstream.write(text.getBytes());
                        } else {
                            mBase64Data = mBase64Data != null ? mBase64Data + text : text;
                        }
                    } else if ("doc-mime".equalsIgnoreCase(currentTag)) {
                        mMimeType = mMimeType != null ? mMimeType + text : text;
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            eventType = parser.next();
        }
    }

    private void parseBinary() throws IOException {
        // The whole stream is read into memory before searching.
        byte[] shellBinary = IOUtils.toByteArray(mShellDocStream);
        byte[] pattern = "selsafen://".getBytes();
        byte[] stopPattern = "#".getBytes();
        int selsafenStart = KMPMatch.indexOf(shellBinary, pattern, 0);
        if (selsafenStart >= 0) {
            int selsafenStop = KMPMatch.indexOf(shellBinary, stopPattern, selsafenStart + pattern.length);
            if (selsafenStop >= 0) {
                parseSelsafenUrl(new String(shellBinary, selsafenStart, selsafenStop - selsafenStart));
            }
        }
    }

    private void parseSelsafenUrl(String uriData) {
        Uri uri = Uri.parse(uriData);
        // Guards against parsed text whose scheme is not selsafen; no fields are set in that case.
        if (!"selsafen".equalsIgnoreCase(uri.getScheme())) return;

        // Any parameter missing from the URL sets its field to null, replacing any earlier value.
        mDocId = uri.getQueryParameter("id");
        mName = uri.getQueryParameter("name");
        mBase64Data = uri.getQueryParameter("data");
        mMimeType = uri.getQueryParameter("mime");
        mAction = uri.getQueryParameter("action");
    }

    static class KMPMatch {
        /**
         * Returns the first index at or after start where pattern occurs in data, or -1. j counts
         * the pattern bytes matched so far; on a mismatch it falls back through the failure table,
         * so the data index never moves backwards.
         */
        public static int indexOf(byte[] data, byte[] pattern, int start) {
            int[] failure = computeFailure(pattern);

            int j = 0;
            // A start at or past the end of data yields -1 without scanning.
            if (data.length - start <= 0) return -1;

            for (int i = start; i < data.length; i++) {
                while (j > 0 && pattern[j] != data[i]) {
                    j = failure[j - 1];
                }
                if (pattern[j] == data[i]) {
                    j++;
                }
                if (j == pattern.length) {
                    // i is the index of the last matched byte, so the match begins pattern.length
                    // - 1 bytes earlier.
                    return i - pattern.length + 1;
                }
            }
            return -1;
        }

        /**
         * Computes the failure function using a boot-strapping process,
         * where the pattern is matched against itself.
         */
        private static int[] computeFailure(byte[] pattern) {
            // failure[i] is the length of the longest proper prefix of pattern[0..i] that is also
            // a suffix of it; for "abab" the table is [0, 0, 1, 2].
            int[] failure = new int[pattern.length];

            // Slot 0 stays 0, because a one-byte prefix has no shorter border.
            int j = 0;
            for (int i = 1; i < pattern.length; i++) {
                while (j > 0 && pattern[j] != pattern[i]) {
                    j = failure[j - 1];
                }
                if (pattern[j] == pattern[i]) {
                    j++;
                }
                failure[i] = j;
            }

            return failure;
        }
    }
}
