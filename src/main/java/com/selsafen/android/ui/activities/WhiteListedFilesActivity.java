/*
 * Adds nothing to AllFilesActivity and keeps all inherited behavior.
 */
package com.selsafen.android.ui.activities;

public class WhiteListedFilesActivity extends AllFilesActivity {
}
