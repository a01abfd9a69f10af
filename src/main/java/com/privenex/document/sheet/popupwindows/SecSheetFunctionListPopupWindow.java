package com.privenex.document.sheet.popupwindows;

import android.app.Activity;
import android.view.View;

/**
 * Function list popup of the sheet editor for the category at index.
 */
public class SecSheetFunctionListPopupWindow extends SheetFunctionListPopupWindow
{
	public SecSheetFunctionListPopupWindow(Activity activity, View anchor, int index)
	{
		super(activity, anchor, index);
	}
}
