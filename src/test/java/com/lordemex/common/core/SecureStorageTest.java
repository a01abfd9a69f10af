/*
 * Checks that a SecureStorage file written through one handle is read back by a later handle
 * opened on the same path with the same key. It also checks that opening with a different key, or
 * after a single bit of the file is flipped, makes the stored token read as an empty string. Each
 * handle is closed before the next one opens the path.
 */
package com.lordemex.common.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// in Robolectric's sandbox, so that selsafen is loaded by the same class loader as in the app's tests
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureStorageTest {

    @BeforeClass
    public static void load() {
        // Being in @BeforeClass, this runs once for the class, before the test constructs any
        // SecureStorage.
        System.loadLibrary("selsafen");
    }

    @Test
    public void tokenSurvivesNewHandleAndWrongKeyOrTamperingReadsNothing() throws Exception {
        File dir = Files.createTempDirectory("ss").toFile();
        String path = new File(dir, "secure.db").getAbsolutePath();

        SecureStorage ss = new SecureStorage(path, "k1");
        ss.setUserToken("token-1");
        ss.setDocEncryptionKey("doc-1", "a2V5");
        // Closed before the next handle opens the same path, so the reopen sees what this handle
        // stored.
        ss.close();

        SecureStorage again = new SecureStorage(path, "k1");
        assertEquals("token-1", again.getUserToken());
        assertEquals("a2V5", again.getDocEncryptionKey("doc-1"));
        // A document id that was never stored reads back as an empty string, not null.
        assertEquals("", again.getDocEncryptionKey("doc-2"));
        again.close();

        SecureStorage wrongKey = new SecureStorage(path, "k2");
        assertEquals("", wrongKey.getUserToken());
        wrongKey.close();

        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            // Flips the lowest bit of the byte 20 bytes before the end. The seek is repeated
            // because read() advanced the pointer by one; for example, 0x41 is written back as
            // 0x40.
            f.seek(f.length() - 20);
            int b = f.read();
            f.seek(f.length() - 20);
            f.write(b ^ 1);
        }
        SecureStorage tampered = new SecureStorage(path, "k1");
        assertEquals("", tampered.getUserToken());
        tampered.close();
    }
}
