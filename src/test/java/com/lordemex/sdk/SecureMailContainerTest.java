/*
 * Builds a secure mail container with headers, an HTML body and two attachments. It reopens the
 * container to check metadata and validation without a key, and headers, body and attachment bytes
 * with the key. Then it flips one bit inside the stored image and expects the static validate() to
 * report corrupted attachments. The test finds the container as mail-7.veramail in the temporary
 * directory it set as com.lordemex.sdk.mailOutputDir.
 */
package com.lordemex.sdk;

import static org.junit.Assert.*;

import com.lordemex.sdk.internal.securemail.AttachmentInfo;
import com.lordemex.sdk.internal.securemail.MailHeaders;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureMailContainerTest {

    @Test
    public void twoAttachmentsReadBackAndCorruptionIsFlagged() throws java.lang.Exception {
        Sdk.initialize();
        File dir = Files.createTempDirectory("mail").toFile();
        // The container file is looked for in this directory once composing is finished.
        System.setProperty("com.lordemex.sdk.mailOutputDir", dir.getPath());
        byte[] key = new byte[32];
        new Random(4).nextBytes(key);
        byte[] report = "quarterly numbers".getBytes("UTF-8");
        byte[] image = new byte[5000];
        new Random(5).nextBytes(image);

        SecureMailContainer.Builder b = new SecureMailContainer.Builder("https://vera.example", "acme", "t1", "mail-7",
                "ann@acme.example", null, "p1", key);
        b.setFrom(new MailHeaders.MailRecipient("Ann", "ann@acme.example"));
        b.setTo(Arrays.asList(new MailHeaders.MailRecipient("Bob", "bob@acme.example")));
        b.setSubject("Numbers");
        b.setBodyFormat(SecureMailContainer.BodyFormat.BodyFormatHtml);
        b.setHtmlBody("<p>see attached</p>");
        // The third argument is true for the text attachment and false for the image; each size
        // passed equals its stream's length.
        b.addAttachment("attachments/report.txt", new ByteArrayInputStream(report), true, report.length, "a1");
        b.addAttachment("attachments/logo.png", new ByteArrayInputStream(image), false, image.length, "a2");
        // Composing is finished and the builder closed before the file is opened for reading.
        b.finishComposing();
        b.close();
        File file = new File(dir, "mail-7.veramail");

        // Opened without a key: validate(false) returns 0 and the tenant metadata is readable at
        // this point.
        SecureMailContainer mc = new SecureMailContainer(file.getPath(), false);
        assertEquals(0, mc.validate(false));
        assertEquals("acme", mc.getMailMetadata().getTenant());
        mc.setKey(key);
        // With the key set, the full validate(true) must also return 0.
        assertEquals(0, mc.validate(true));
        assertEquals("Numbers", mc.getMailHeaders().getSubject());
        assertEquals("bob@acme.example", mc.getMailHeaders().getToRecipients().get(0).address);
        assertEquals("<p>see attached</p>", mc.getHtmlBody());
        List<AttachmentInfo> list = mc.getAttachmentsList();
        assertEquals(2, list.size());
        // Attachments come back in the order they were added: the report first, then the image.
        assertArrayEquals(report, readAll(mc.getAttachment(list.get(0))));
        assertArrayEquals(image, readAll(mc.getAttachment(list.get(1))));
        mc.close();

        byte[] zip = Files.readAllBytes(file.toPath());
        // at is where the image's first 64 bytes appear in the file, so the flip at at + 100 lands
        // inside the 5000-byte image.
        int at = indexOf(zip, Arrays.copyOfRange(image, 0, 64));
        zip[at + 100] ^= 1;
        Files.write(file.toPath(), zip);
        // The static validate(path) is given no key and must report the damage as
        // SomeAttachmentsCorrupted.
        assertEquals(SecureMailContainer.ValidationFlags.SomeAttachmentsCorrupted, SecureMailContainer.validate(file.getPath()));
    }

    /**
     * Compares the needle against each window of the haystack, returning the first match's offset
     * or -1.
     */
    private static int indexOf(byte[] hay, byte[] needle) {
        for (int i = 0; i + needle.length <= hay.length; i++)
            if (Arrays.equals(Arrays.copyOfRange(hay, i, i + needle.length), needle)) return i;
        return -1;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf, 0, buf.length)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
