// Stand-in for the office framework type com.privenex.document.word.fragment.PageBackgroundOutline: only the members this project's code uses.
package com.privenex.document.word.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.polarisoffice6.R;

/** A border page (page or paragraph/text outline): style, shadow and what it applies to. */
public abstract class PageBackgroundOutline extends PageBackgroundBaseFragment {
    protected View mView;
    protected PageBackgroundAPI.OutlineData mOutLineData = new PageBackgroundAPI.OutlineData();
    protected Rect mOptionValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.word_page_background_color, null);
            mOutLineData.eType = getOutLineDataSelector();
            mOptionValue = getDefaultOptionValue();
            initResourceLayout();
            initLayout();
        }
        return mView;
    }

    /** Shows the outline settings of the page layout and hides its fill parts. */
    protected void initLayout() {
        for (int id : new int[] { R.id.anchor_pagebackground_page_color, R.id.PageColorSelection,
                R.id.anchor_pagebackground_gradition, R.id.PageGradationSelection,
                R.id.anchor_pagebackground_insert_image, R.id.layout_insert_image }) {
            mView.findViewById(id).setVisibility(View.GONE);
        }
        RadioButton shadow = (RadioButton) mView.findViewById(R.id.page_outline_settings_shadow);
        shadow.setVisibility(View.VISIBLE);
        shadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) { mOutLineData.bShadow = checked; }
        });
    }

    protected void initResourceLayout() {
        mLanguageManager.onLocaleChanged();
    }

    protected void setApplyTo(PageBackgroundAPI.OUTLINE_TYPE type) {
        mOutLineData.eType = type;
    }

    public abstract PageBackgroundAPI.OUTLINE_TYPE getOutLineDataSelector();
    protected abstract Rect getDefaultOptionValue();
}
