package com.privenex.document.text.fragment;

/**
 * Text editor fragment of this app. The engine reads and writes the text from memory through the
 * host app's secure file interface when it is set.
 */
public class SecTextEditorFragment extends TextEditorFragment
{
}
