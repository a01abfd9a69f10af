// Stand-in for the office framework type com.privenex.document.sheet.activities.SheetEditorFragment: only the members this project's code uses.
package com.privenex.document.sheet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.engine.api.sheet.CellRange;
import com.privenex.document.sheet.popupwindows.SheetFunctionListPopupWindow;
import com.privenex.document.sheet.popupwindows.SheetFunctionPopupWindow;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;

/**
 * The sheet editor: the document view with a formula bar (function button, formula text, save)
 * above it, and the conditional-format screen.
 */
public abstract class SheetEditorFragment extends EvBaseEditorFragment {
    protected ImageButton mFunctionButton;
    protected EditText mMainFunctionEditText;
    protected Button mFunctionSaveButton;
    protected Button mFunctionSaveOkButton;
    protected LinearLayout mFunctionMenu;
    protected SheetFunctionPopupWindow mFunctionPopup;
    protected SheetFunctionListPopupWindow mFunctionListPopup;
    protected MainInlineMenu mEditorInlineMenu;
    protected boolean mFunctionStatus;
    protected int mEditMode;

    protected final Handler mEventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) { return true; }
    });

    protected final SheetFunctionPopupWindow.OnFunctionPopupWindowListener mFunctionPopupListener =
            new SheetFunctionPopupWindow.OnFunctionPopupWindowListener() {
                @Override
                public void onFunctionCategorySelected(int index) { makeSelectedFunctionPopup(index); }
            };

    protected final SheetFunctionListPopupWindow.OnFunctionListPopupWindowListener mFunctionListPopupListener =
            new SheetFunctionListPopupWindow.OnFunctionListPopupWindowListener() {
                @Override
                public void onFunctionSelected(String function) {
                    mFunctionStatus = true;
                    mMainFunctionEditText.append("=" + function + "(");
                }
            };

    protected final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() { if (mFunctionButton != null) mFunctionButton.setSelected(false); }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mFunctionMenu = new LinearLayout(getActivity());
        mFunctionMenu.setOrientation(LinearLayout.HORIZONTAL);
        mFunctionButton = new ImageButton(getActivity());
        mFunctionButton.setImageResource(R.drawable.btn_plus);
        mFunctionButton.setOnClickListener(v -> makeFunctionPopup());
        mMainFunctionEditText = new EditText(getActivity());
        mMainFunctionEditText.setSingleLine();
        mFunctionSaveButton = new Button(getActivity());
        mFunctionSaveButton.setText(R.string.dm_save);
        mFunctionSaveOkButton = new Button(getActivity());
        mFunctionSaveOkButton.setText(R.string.cm_btn_ok);
        mFunctionSaveOkButton.setVisibility(View.GONE);
        mFunctionSaveOkButton.setOnClickListener(v -> {
            mFunctionStatus = false;
            mFunctionSaveOkButton.setVisibility(View.GONE);
            mFunctionSaveButton.setVisibility(View.VISIBLE);
        });
        mFunctionMenu.addView(mFunctionButton);
        mFunctionMenu.addView(mMainFunctionEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mFunctionMenu.addView(mFunctionSaveButton);
        mFunctionMenu.addView(mFunctionSaveOkButton);
        mFunctionMenu.setVisibility(View.GONE);
        if (root instanceof ViewGroup) ((ViewGroup) root).addView(mFunctionMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void onCreateExtension() {
        mActionBar = getPhEditActionbar();
    }

    /** The keyboard opened for the formula bar. */
    public void onShowKeypad() {}

    public boolean GetFunctionStatus() { return mFunctionStatus; }
    public PhEditActionBar getMainActionBar() { return mActionBar; }

    public void setVisibilityFunctionMenu(int visibility) { if (mFunctionMenu != null) mFunctionMenu.setVisibility(visibility); }
    @Override
    public int getVisibilityFunctionMenu() { return mFunctionMenu != null ? mFunctionMenu.getVisibility() : View.GONE; }
    public void setEditMode(int mode, boolean redraw) { mEditMode = mode; }

    public void makeFunctionPopup() {}
    public void makeSelectedFunctionPopup(int index) {}

    @Override
    public MainInlineMenu getInlineMenu() { return mEditorInlineMenu; }

    /** Starts the conditional-format screen for the selected cells. */
    public void onConditionalFormat(CellRange range) {
        Intent intent = getSheetCFIntent();
        if (range != null) {
            intent.putExtra("cf_row1", range.nRow1);
            intent.putExtra("cf_col1", range.nCol1);
            intent.putExtra("cf_row2", range.nRow2);
            intent.putExtra("cf_col2", range.nCol2);
        }
        startActivityForResult(intent, 60);
    }

    protected abstract Intent getSheetCFIntent();
    protected abstract PhEditActionBar getPhEditActionbar();

    public boolean IsPivotTableInDoc() { return false; }
    public boolean IsIncludeCustomXML() { return false; }
}
