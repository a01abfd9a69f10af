/*
 * A sheet activity that sets its layout and returns the editor fragment from it, looking the
 * fragment up by id once and caching it.
 */
package com.privenex.document.sheet;

import android.os.Bundle;

import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.polarisoffice6.R;

public class SheetActivity extends PolarisBaseActivity
{
	
	
	EvBaseEditorFragment mFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sheet_activity);
	}
	
	@Override
	public EvBaseEditorFragment getMainFragment()
	{
		// 처음만 getFragmentManager()를 사용하고 다음부터는 저장된 mFragment를 사용한다.
		if(mFragment == null)
		{
			// If the lookup finds nothing, mFragment stays null and the next call searches again.
			mFragment = (EvBaseEditorFragment) getFragmentManager().findFragmentById(R.id.fragment);
		}
		
		return mFragment;
		
	}
}
