/*
 * Reuses AllFilesActivity unchanged under a separate activity class.
 */
package com.selsafen.android.ui.activities;

public class ProtectedFilesOnlyActivity extends AllFilesActivity {}
