package com.selsafen.android;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.SecureMailManager;

/**
 * The app's settings, opened from the main menu: the same preferences that the main screen's
 * "Sort by" and "Change Mailbox" dialogs write (document sort, mail sort, mailbox shown). The lists
 * listen to these keys and refresh when they change.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_settings);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

            // Entries follow the order of the sort dialogs in MainActivity; values are the enum names.
            screen.addPreference(list(R.string.preference_file_sort_key, "Sort documents by",
                    new String[]{"Name Ascending", "Name Descending", "Last Viewed Ascending", "Last Viewed Descending"},
                    names(DocumentsManager.SORT.values()), DocumentsManager.SORT.ALPHA_ASC.name()));

            screen.addPreference(list(R.string.preference_mail_sort_key, "Sort mails by",
                    new String[]{"Sender", "Date", "Accessed Date"},
                    names(SecureMailManager.SORT.values()), SecureMailManager.SORT.IMPORTED_DATE.name()));

            // R.array.mailbox_options lists its titles in MailListDisplayOption's order.
            screen.addPreference(list(R.string.preference_mailbox_option_key, "Mailbox",
                    getResources().getStringArray(R.array.mailbox_options),
                    names(SecureMailManager.MailListDisplayOption.values()),
                    SecureMailManager.MailListDisplayOption.ALL.name()));

            setPreferenceScreen(screen);
        }

        private ListPreference list(int keyRes, String title, String[] entries, String[] values, String defaultValue) {
            ListPreference preference = new ListPreference(getActivity());
            preference.setKey(getString(keyRes));
            preference.setTitle(title);
            preference.setDialogTitle(title);
            preference.setEntries(entries);
            preference.setEntryValues(values);
            preference.setDefaultValue(defaultValue);
            preference.setSummary("%s");
            return preference;
        }

        private static String[] names(Enum<?>[] values) {
            String[] names = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].name();
            }
            return names;
        }
    }
}
