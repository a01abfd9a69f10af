/*
 * Round-trips 10000 random bytes through the protected format in two ways: streaming with
 * ProtectStream and UnprotectStream, and file to file with ProtectedFile. Metadata and the
 * unprotected size are read without a key, and the payload only after the key is given. A 20-byte
 * range read from the middle must match the same slice of the plaintext. Unprotecting with a
 * different key must raise the SDK's own Exception, whose message contains "wrong key".
 */
package com.lordemex.sdk;

import static org.junit.Assert.*;

import com.lordemex.sdk.internal.ProtectStream;
import com.lordemex.sdk.internal.ProtectedFile;
import com.lordemex.sdk.internal.UnprotectStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtectedFileTest {

    @BeforeClass
    public static void load() throws java.io.IOException {
        // Runs once for the class, before any protect or unprotect call.
        Sdk.initialize();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[3000];
        int n;
        while ((n = in.read(buf, 0, buf.length)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void streamAndFileRoundTripRangeAndWrongKey() throws java.lang.Exception {
        byte[] plain = new byte[10000];
        // Fixed seeds give the same plaintext and keys on every run, so a failure repeats.
        new Random(1).nextBytes(plain);
        // The stream path uses this 64-byte key and the file path a 32-byte one; this key later
        // serves as the wrong key for the file.
        byte[] key = new byte[64];
        new Random(2).nextBytes(key);

        // stream: protect with metadata, read the metadata back without a key, then the payload
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ProtectStream ps = new ProtectStream(sink);
        ps.setShellData("report.pdf", "a/report.pdf", "doc-1", "mail-1", "acme", "https://vera.example", key);
        ps.write(plain, 0, plain.length);
        ps.close();
        UnprotectStream us = new UnprotectStream(new ByteArrayInputStream(sink.toByteArray()));
        // Called before setKey, which shows the metadata is readable without the key.
        ProtectedFile.Metadata md = us.readMetadata();
        assertEquals("doc-1", md.docId);
        // No MIME type is passed to setShellData; this one is derived from the names given there.
        assertEquals("application/pdf", md.mimeType);
        us.setKey(key);
        assertArrayEquals(plain, readAll(us));

        // file: protect, metadata and size without a key, unprotect, range read
        File dir = Files.createTempDirectory("pf").toFile();
        File src = new File(dir, "notes.txt"), prot = new File(dir, "notes.txt.pf"), back = new File(dir, "back.txt");
        Files.write(src.toPath(), plain);
        byte[] key32 = new byte[32];
        new Random(3).nextBytes(key32);
        // None of these arguments is a document name, yet getMetadata below reports notes.txt.
        ProtectedFile.protect(src.getPath(), prot.getPath(), null, null, null, null, "https://vera.example", "acme", key32);
        assertTrue(ProtectedFile.isProtectedFile(prot.getPath()));
        assertFalse(ProtectedFile.isProtectedFile(src.getPath()));
        assertEquals("notes.txt", ProtectedFile.getMetadata(prot.getPath()).docName);
        // The reported unprotected size must equal the 10000 plaintext bytes.
        assertEquals(plain.length, ProtectedFile.getUnsecuredFileSize(prot.getPath()));
        ProtectedFile.unprotect(prot.getPath(), back.getPath(), key32);
        assertArrayEquals(plain, Files.readAllBytes(back.toPath()));
        // Reads 20 bytes starting at offset 4090, that is plaintext bytes 4090 to 4109.
        // copyOfRange(plain, 4090, 4110) is the same slice, since its end index is exclusive.
        byte[] range = readAll(ProtectedFile.getRangeInputStream(prot.getPath(), key32, 4090, 20, null));
        assertArrayEquals(java.util.Arrays.copyOfRange(plain, 4090, 4110), range);

        try {
            // The 64-byte stream key is not the key the file was protected with, so this must
            // throw before fail() is reached.
            ProtectedFile.unprotect(prot.getPath(), back.getPath(), key);
            fail("a wrong key must fail");
        } catch (com.lordemex.sdk.Exception expected) {
            assertTrue(expected.getMessage().contains("wrong key"));
        }
    }
}
