/*
 * Export function that launches ExportActivity and passes the returned intent to the base export
 * handling.
 */
package com.privenex.document.function;

import android.content.Intent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.common.ExportActivity;

public class SecExportViewExt extends PhExportViewExt {
	
	public SecExportViewExt(DocumentFragment f) {
		super(f);
	}
	
	@Override
	public void onResult( Intent intent ) {
			 boolean isEnablePageGuide = mBaseFragment.getDocInfo().getDocType() == 1;	
			 boolean isReflowMode	   = EvInterface.getInterface().IsWebMode() == 1;
			 if (isEnablePageGuide && isReflowMode) {
			 	super.onResult(intent);
			 } else {
			 	super.onResult(intent);
			 }
	}
	
	@Override
	protected Intent getExportIntent() {
			// The base class obtains the launch intent here; this variant targets ExportActivity
			// in the current activity's context.
			return new Intent( mBaseActivity, ExportActivity.class);
	}
}
