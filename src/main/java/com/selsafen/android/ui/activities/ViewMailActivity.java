/*
 * Empty placeholder class with no members or behavior.
 */
package com.selsafen.android.ui.activities;

public class ViewMailActivity {}
