// Stand-in for the office framework type com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu: only the members this project's code uses.
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;

/** The popup menu over a selection in the document. */
public class MainInlineMenu implements MainInlineMenuInterface {
    protected EvBaseViewerFragment mFragment;
    protected EvBaseView mView;
    private boolean mShowing;

    public MainInlineMenu(EvBaseViewerFragment fragment, EvBaseView view) {
        mFragment = fragment;
        mView = view;
    }

    @Override public boolean isShowing() { return mShowing; }
    @Override public void dismissAll() { mShowing = false; }
    protected void setShowing(boolean showing) { mShowing = showing; }
}
