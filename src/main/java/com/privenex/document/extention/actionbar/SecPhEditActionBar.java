package com.privenex.document.extention.actionbar;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhEditActionBar;

/**
 * Action bar used by the Sec fragments. The open path names the document in the title.
 */
public class SecPhEditActionBar extends PhEditActionBar {

    public SecPhEditActionBar(DocumentFragment fragment, String openPath) {
        super(fragment, openPath);
    }
}
