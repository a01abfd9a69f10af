// Stand-in for the office framework type com.privenex.office.docview.inlineMenu.MainInlineMenuInterface: only the members this project's code uses.
package com.privenex.office.docview.inlineMenu;

public interface MainInlineMenuInterface {
    boolean isShowing();
    void dismissAll();
}
