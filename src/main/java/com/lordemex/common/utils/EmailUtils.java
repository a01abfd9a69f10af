/*
 * Static helpers for mail: address validation, case-insensitive recipient lookups, display-name
 * lookup in the device contacts, subject escaping, an inline-attachment test and a status bit
 * test. The public validateAndReturnError and its private array overload call each other, so a
 * comma-separated list is checked one address at a time and the first failing address is reported.
 * isFeatureEnabled reads identities from the IdentityManager singleton, and getMailSendMode reads
 * the identity's SMTP settings.
 */
package com.lordemex.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.lordemex.common.api.cloud.SmtpSettings;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.sdk.internal.securemail.AttachmentInfo;
import com.lordemex.sdk.internal.securemail.MailHeaders;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailUtils {
    /**
     * Intent extra key that isSendIntent reads as a boolean.
     */
    public static final String EXTRA_IS_VERA_MAIL = "extra_is_vera_mail";

    private final static String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private static final String DATA_INLINE_SECUREMAIL_TAG = "data-inline-securemail-tag";
    /**
     * Returns 'null' if valid and the invalid address if invalid.
     */
    public static String validateAndReturnError(String email) {
        String error = null;

        // email must not be null, since trim is called on it straight away.
        email = email.trim();

        if (email.startsWith(",")) {
            email = email.substring(1, email.length());
        }

        if (email.endsWith(",")) {
            email = email.substring(0, email.length() - 1);
        }

        if (email.startsWith(",")) {
            email = email.substring(1);
        }

        if (email.contains(",")) {
            // Each piece goes back through the String overload, so it is trimmed and stripped
            // again before it is matched. The error returned is that trimmed piece.
            error = validateAndReturnError(TextUtils.split(email, ","));
        } else {
            Pattern pattern = Pattern.compile(EMAIL_PATTERN);
            Matcher matcher = pattern.matcher(email);

            if (!matcher.matches()) {
                error = email;
            }
        }
        return error;
    }

    /**
     * Stops at the first invalid piece and returns it. Returns null when every piece passes or the
     * array is empty.
     */
    private static String validateAndReturnError(String[] emails) {
        String error = null;

        for (String email : emails) {
            error = validateAndReturnError(email);

            if (error != null) {
                break;
            }
        }

        return error;
    }

    public static boolean isSendIntent(Intent intent) {
        boolean isSendIntent = false;

        // A null intent, or one without the extra, counts as not a send intent.
        if (intent != null) {
            isSendIntent = intent.getBooleanExtra(EXTRA_IS_VERA_MAIL, false);
        }

        return isSendIntent;
    }

    public static boolean isFeatureEnabled() {
        boolean enabled = true;
        List<Identity> identities = IdentityManager.getInstance().getSecuremailIdentities();
        IdentityManager.getInstance().getSecuringEnabledIdentities();
        // The feature is on only when at least one securemail identity exists. A null list counts
        // as none.
        if (identities == null || identities.size() <= 0) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Compares addresses without regard to case. A null list or an empty list gives false, and
     * null entries are skipped.
     */
    public static boolean isPresent(List<? extends MailHeaders.MailRecipient> emails, String email) {
        if (emails != null && emails.size() > 0) {
            for (MailHeaders.MailRecipient curEmail : emails) {
                if (curEmail == null) continue;
                if (("" + curEmail.address).equalsIgnoreCase(email)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queries the contacts Data table for email rows whose address equals emailAddress exactly. It
     * returns the display name of the first row found. It falls back to emailAddress itself when
     * the cursor is null, no row matches, or the name is empty.
     */
    public static String getName(Context context, String emailAddress) {
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{CommonDataKinds.Email.DISPLAY_NAME, CommonDataKinds.Email.DATA1,
            CommonDataKinds.Email.MIMETYPE};
        String[] selectionArgs = new String[]{
            CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            emailAddress
        };

        Cursor c = cr.query(
            ContactsContract.Data.CONTENT_URI,
            projection,
            "" + CommonDataKinds.Email.MIMETYPE + "=? AND " + CommonDataKinds.Email.DATA1 + "=?",
            selectionArgs,
            null);

        String name = "";
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    name = c.getString(0);
                }
            } finally {
                // Closing in finally releases the cursor even if reading the column throws.
                c.close();
            }
        }

        if (TextUtils.isEmpty(name)) {
            name = emailAddress;
        }

        return name;
    }

    public static boolean isPresent(String[] emails, String email) {
        boolean isContains = false;
        if (emails != null && emails.length > 0) {
            for (String curEmail : emails) {
                // Elements of emails must not be null, because equalsIgnoreCase is called on each
                // one.
                if (curEmail.equalsIgnoreCase(email)) {
                    isContains = true;
                    break;
                }
            }
        }
        return isContains;
    }

    /**
     * Escapes every colon with a backslash, so "Re: hi" becomes "Re\: hi". Null or empty input is
     * returned unchanged.
     */
    public static String processSubject(String body) {
        String ret = body;
        if (!TextUtils.isEmpty(body) && body.contains(":")) {
            ret = body.replace(":", "\\:");
        }
        return ret;
    }

    public static SecureMailManager.SecureMailSendMode getMailSendMode(Identity identity) {
        SecureMailManager.SecureMailSendMode result = SecureMailManager.SecureMailSendMode.NONE;
        // identity and its settings must be non-null. When there are no SMTP settings, the result
        // stays NONE.
        SmtpSettings smtp = identity.getSettings().smtpSettings;
        if (smtp != null) {
            result = smtp.getAuthType();
        }
        return result;
    }

    public static boolean isInline(final AttachmentInfo attachmentInfo) {
        boolean isInline = false;
        // An attachment is inline only if it has a content id, its name has an image format
        // according to DataUtils, and it carries no secure document metadata.
        if (attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.getContentId())) {
            final File file = new File(attachmentInfo.getName());
            if (DataUtils.isImageFormat(file)) {
                if (attachmentInfo.getSecureDocMetadata() == null) {
                    isInline = true;
                }
            }
        }
        return isInline;
    }

    // Any of these status flag bits marks the message as corrupted
    public static final boolean isCorrupted(final int status) {
        // The bits tested are 0x1, 0x2, 0x4 and 0x20 through 0x200. Bits 0x8 and 0x10 alone do not
        // count, so a status of 0x18 returns false and 0x21 returns true.
        return (status & 1) > 0 ||
            (status & 0x20) > 0 ||
            (status & 0x40) > 0 ||
            (status & 0x80) > 0 ||
            (status & 0x100) > 0 ||
            (status & 0x200) > 0 ||
            (status & 2) > 0 ||
            (status & 4) > 0;
    }
}
