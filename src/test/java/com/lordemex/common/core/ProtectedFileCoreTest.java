/*
 * Tests native ProtectedFile on a real temporary file. It protects the plaintext in place with a
 * 32-byte key and expects the file to be reported as protected, with the given document id in its
 * metadata. An unprotect attempt with a key that differs in one byte must throw and leave the file
 * protected; the right key must restore the exact original bytes.
 */
package com.lordemex.common.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtectedFileCoreTest {

    @BeforeClass
    public static void load() {
        System.loadLibrary("selsafen");
    }

    @Test
    public void protectedFileRoundTripsAndAWrongKeyFails() throws Exception {
        File file = new File(Files.createTempDirectory("pf").toFile(), "note.txt");
        byte[] plain = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), plain);
        byte[] key = new byte[32];
        // The two keys differ only in the first byte, 7 against 8.
        key[0] = 7;

        // Of these arguments, the test reads back only the document id.
        ProtectedFile.protect(file.getPath(), "doc-1", "note.txt", "text/plain", "demo:127.0.0.1", "", "ks", "{}", key);
        assertTrue(ProtectedFile.isProtectedFile(file.getPath()));
        assertEquals("doc-1", ProtectedFile.getMetadata(file.getPath()).docId);

        byte[] wrong = key.clone();
        wrong[0] = 8;
        try {
            ProtectedFile.unprotect(file.getPath(), "demo:127.0.0.1", wrong);
            fail("unprotected with a wrong key");
        } catch (RuntimeException expected) {
            assertTrue(ProtectedFile.isProtectedFile(file.getPath()));
        }

        ProtectedFile.unprotect(file.getPath(), "demo:127.0.0.1", key);
        assertFalse(ProtectedFile.isProtectedFile(file.getPath()));
        // A byte-exact match, trailing newline included.
        assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
    }
}
