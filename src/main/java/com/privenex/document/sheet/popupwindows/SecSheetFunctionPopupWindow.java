package com.privenex.document.sheet.popupwindows;

import android.view.View;

import com.privenex.document.sheet.activities.SheetEditorFragment;

/**
 * Function category popup of the sheet editor, anchored to the function button.
 */
public class SecSheetFunctionPopupWindow extends SheetFunctionPopupWindow
{
	public SecSheetFunctionPopupWindow(SheetEditorFragment fragment, View anchor)
	{
		super(fragment, anchor);
	}
}
