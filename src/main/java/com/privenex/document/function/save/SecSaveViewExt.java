package com.privenex.document.function.save;

import com.privenex.document.baseframe.DocumentFragment;

/**
 * Save for the view-mode functions (PDF annotations and the viewers). It saves and reports like
 * SecSaveEdit.
 */
public class SecSaveViewExt extends SecSaveEdit {

    public SecSaveViewExt(DocumentFragment baseFragment) {
        super(baseFragment);
    }
}
