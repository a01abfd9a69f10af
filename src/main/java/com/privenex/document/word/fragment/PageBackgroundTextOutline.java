/*
 * Text/paragraph border variant of the shared outline fragment. After the base layout it hides the
 * shadow option for docType 6 or docExtType 29. It also shows an "applies to" radio group that
 * starts on paragraph and sends the user's choice to the inherited setApplyTo. Default option
 * values are 4 left and right and 1 top and bottom. onSettingData commits the inherited
 * mOutLineData through PageBackgroundAPI.setOutline.
 */
package com.privenex.document.word.fragment;

import android.graphics.Rect;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.polarisoffice6.R;

public class PageBackgroundTextOutline extends PageBackgroundOutline implements PageBackgroundActivity.OnGetDataInterface {

    protected RadioGroup mApplyToGroup;

    private final int OPTION_VALUE_LEFT_RIGHT = 4;
    private final int OPTION_VALUE_TOP_BOTTOM = 1;

    @Override
    protected void initLayout() {
        super.initLayout();

        int nDocType = getArguments().getInt( "docType" );
        int nDocExtType = getArguments().getInt( "docExtType" );

        if ( (nDocType == 6) || (nDocExtType == 29) ) {
            RadioButton shadowEffect = (RadioButton)mView.findViewById( R.id.page_outline_settings_shadow );
            shadowEffect.setVisibility( View.GONE );
        }

        // Runs after super.initLayout, so mView and the base outline controls already exist.
        initApplyToGroup();
    }

    protected void initApplyToGroup() {

        mView.findViewById( R.id.apply_to_layout ).setVisibility( View.VISIBLE );
        
        // The apply-to target is set to paragraph in code here, matching the radio button checked
        // below.
        setApplyTo( PageBackgroundAPI.OUTLINE_TYPE.PARAGRAPH );

        mApplyToGroup = (RadioGroup)mView.findViewById( R.id.apply_to_group );
        // The default is checked before the listener is attached. Setting it up therefore plays no
        // click and does not call setApplyTo a second time.
        mApplyToGroup.check( R.id.apply_to_doc_short );

        mApplyToGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {

                // The click sound is played by hand on the newly checked button whenever the
                // selection changes.
                View checkButton = group.findViewById( checkedId );
                checkButton.playSoundEffect( SoundEffectConstants.CLICK );

                if ( checkedId == R.id.apply_to_doc_text ) {

                    setApplyTo( PageBackgroundAPI.OUTLINE_TYPE.TEXT );
                } else if ( checkedId == R.id.apply_to_doc_short ) {

                    setApplyTo( PageBackgroundAPI.OUTLINE_TYPE.PARAGRAPH );
                }
            }
        } );
    }

    /**
     * Parallel to mTextIdList: each view id gets the string at the same index. The first two views
     * share one label.
     */
    private int[] mViewIdList = {
            R.id.anchor_pagebackground_apply_to,
            R.id.outline_apply_to_text,
            R.id.apply_to_doc_text,
            R.id.apply_to_doc_short
    };

    private int[] mTextIdList = {
            R.string.dm_word_pagebackground_outline_applies_to,
            R.string.dm_word_pagebackground_outline_applies_to,
            R.string.dm_text,
            R.string.dm_paragraph
    };

    @Override
    protected void initResourceLayout() {
        // This class's own labels are set before the base class applies its text resources.
        setTextResource( mView, mViewIdList, mTextIdList );
        super.initResourceLayout();
    }

    @Override
    public PageBackgroundAPI.OUTLINE_TYPE getOutLineDataSelector() {
        return PageBackgroundAPI.OUTLINE_TYPE.PARAGRAPH;
    }

    @Override
    protected Rect getDefaultOptionValue() {
        return new Rect( OPTION_VALUE_LEFT_RIGHT, OPTION_VALUE_TOP_BOTTOM, OPTION_VALUE_LEFT_RIGHT, OPTION_VALUE_TOP_BOTTOM );
    }

    @Override
    public void onSettingData() {
        PageBackgroundAPI.getInstance().setOutline( mOutLineData );
    }
}
