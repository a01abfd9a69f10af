/*
 * Declares ComposeMailActivity as an empty class with no fields or methods.
 */
package com.selsafen.android.ui.activities;

public class ComposeMailActivity {}
