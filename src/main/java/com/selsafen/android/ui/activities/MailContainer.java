/*
 * Declares an empty type that getContainerViewHolder returns.
 */
package com.selsafen.android.ui.activities;

public class MailContainer {

}
