/*
 * Page-border variant of the shared outline fragment. It points the base class at the page outline
 * type and supplies 24 on every side as default option values. It hides the shadow option when
 * docType is 6 or docExtType is 29. onSettingData commits the inherited mOutLineData through
 * PageBackgroundAPI.setOutline.
 */
package com.privenex.document.word.fragment;

import android.graphics.Rect;
import android.view.View;
import android.widget.RadioButton;

import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.polarisoffice6.R;

public class PageBackgroundPageOutline extends PageBackgroundOutline implements PageBackgroundActivity.OnGetDataInterface {

    private final int OPTION_VALUE_LEFT_RIGHT = 24;
    private final int OPTION_VALUE_TOP_BOTTOM = 24;

    @Override
    public PageBackgroundAPI.OUTLINE_TYPE getOutLineDataSelector() {
        return PageBackgroundAPI.OUTLINE_TYPE.PAGE;
    }

    @Override
    protected Rect getDefaultOptionValue() {
        // Rect takes left, top, right, bottom, so each constant fills two opposite sides.
        return new Rect( OPTION_VALUE_LEFT_RIGHT, OPTION_VALUE_TOP_BOTTOM, OPTION_VALUE_LEFT_RIGHT, OPTION_VALUE_TOP_BOTTOM );
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // Both values come from the fragment arguments. getInt returns 0 for a missing key, so an
        // absent key does not hide the shadow option.
        int nDocType = getArguments().getInt( "docType" );
        int nDocExtType = getArguments().getInt( "docExtType" );

        if ( (nDocType == 6) || (nDocExtType == 29) ) {
            RadioButton shadowEffect = (RadioButton)mView.findViewById( R.id.page_outline_settings_shadow );
            shadowEffect.setVisibility( View.GONE );
        }
    }

    @Override
    public void onSettingData() {
        PageBackgroundAPI.getInstance().setOutline( mOutLineData );
    }
}
