// Stand-in for the office framework type com.privenex.polarisoffice6.common.InlineMenu.SheetEditorMainInlineMenu: only the members this project's code uses.
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;

/** The inline menu of the sheet editor. */
public class SheetEditorMainInlineMenu extends MainInlineMenu {
    public SheetEditorMainInlineMenu(EvBaseViewerFragment fragment, EvBaseView view) { super(fragment, view); }
}
