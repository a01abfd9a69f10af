package com.privenex.document.sheet;

import android.content.Intent;

import com.privenex.document.sheet.activities.SheetCFActivity;

/**
 * Conditional-format rule screen of this app, started by SecSheetEditFragment.getSheetCFIntent. The
 * value screens are the Sec ones.
 */
public class SecSheetCFActivity extends SheetCFActivity {

	@Override
	protected Intent getOneInputIntent() {
		return new Intent(this, SecSheetCFOneInputActivity.class);
	}

	@Override
	protected Intent getTextDateDuplicateIntent() {
		return new Intent(this, SecSheetCFTextDateDuplicateActivity.class);
	}
}
