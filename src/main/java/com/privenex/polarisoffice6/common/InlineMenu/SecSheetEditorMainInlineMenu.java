package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;

/**
 * Inline menu of the sheet editor, created lazily by SecSheetEditFragment.getInlineMenu.
 */
public class SecSheetEditorMainInlineMenu extends SheetEditorMainInlineMenu
{
	public SecSheetEditorMainInlineMenu(EvBaseViewerFragment fragment, EvBaseView view)
	{
		super(fragment, view);
	}
}
