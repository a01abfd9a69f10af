/*
 * A LinearLayout that stacks input rows, each with a PolicyModel spinner, an autocomplete text
 * field and a remove button, above a last row holding an add button. The add row is inflated first
 * and stays last, because every input row is inserted at getChildCount() - 1. mInputList tracks
 * the input rows in display order. Every row shares one spinner adapter and one autocomplete
 * adapter. One internal watcher per row forwards text events, tagged with that row's field, to the
 * single outside listener. getInputValues turns the non-empty rows into (text, selected model)
 * pairs.
 */
package com.selsafen.android.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordemex.common.models.PolicyModel;
import com.selsafen.android.R;

import java.util.ArrayList;
import java.util.List;

public class MultiEditText extends LinearLayout {

    /**
     * Callbacks carry the widget and the row's EditText, so one listener can tell the rows apart;
     * onTextInputRemoved fires after a row is deleted.
     */
    public interface MultiEditTextChangedListener {
        public void beforeTextChanged(MultiEditText multiEditText, EditText editText, CharSequence s, int start, int count, int after);
        public void onTextChanged(MultiEditText multiEditText, EditText editText, CharSequence s, int start, int before, int count);
        public void afterTextChanged(MultiEditText multiEditText, EditText editText, Editable s);
        public void onTextInputRemoved(MultiEditText multiEditText);
    }

    /**
     * Shared by every row's spinner, so setSpinnerEntries changes all of them. addAll appends, so
     * calling it twice lists the entries twice.
     */
    ArrayAdapter<PolicyModel> mSpinnerAdapter;
    /**
     * Null until setAutoCompleteAdapter is called; rows built before that get a null adapter until
     * the setter's loop reaches them.
     */
    private ArrayAdapter<String> mAutoCompleteAdapter;
    /**
     * Holds only input rows, never the add row; the row count, focus choice and value order all
     * come from this list.
     */
    private List<View> mInputList = new ArrayList<View>();
    private MultiEditTextChangedListener mExternalTextWatcher;

    private Context mContext;

    public MultiEditText(Context context) {
        super(context);
        mContext = context;
        initializeView();
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeView();
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initializeView();
    }

    private void initializeView() {

        // Starts empty, so spinners show nothing until setSpinnerEntries fills the shared adapter.
        mSpinnerAdapter = new ArrayAdapter<PolicyModel>(mContext, android.R.layout.simple_spinner_dropdown_item, new ArrayList<PolicyModel>());

        // The order matters: the add row must exist before an input row can go above it, and
        // updateRemoveButtons then disables the single row's remove button.
        addButton();
        addInputView();
        updateRemoveButtons();
    }

    public void setSpinnerEntries(List<PolicyModel> entries) {
        mSpinnerAdapter.addAll(entries);
    }

    public void setAutoCompleteAdapter(ArrayAdapter<String> adapter) {
        mAutoCompleteAdapter = adapter;
        for(View v : mInputList) {
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.input_view);
            // A threshold of 1 shows suggestions from the first typed character.
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(mAutoCompleteAdapter);
        }
    }

    private void addButton() {

        // Inflated with no parent, so the XML root's layout parameters are dropped and addView
        // supplies default ones.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.widget_multi_edit_add_row, null);

        Button addButton = (Button) rowView.findViewById(R.id.add_button);
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row added by the button takes focus. Refreshing afterwards re-enables the
                // remove button of the row that had been the only one.
                addInputView(null, true);
                updateRemoveButtons();
            }
        });

        addView(rowView);
    }

    public void addInputView() {
        addInputView(null, false);
    }

    public void addInputView(String inputText, final boolean focus) {

        final LinearLayout row = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.widget_multi_edit_input_row, null);

        // initialize spinner
        Spinner spinner = (Spinner) row.findViewById(R.id.input_spinner);
        spinner.setAdapter(mSpinnerAdapter);

        // initialize auto complete textview
        final AutoCompleteTextView input = (AutoCompleteTextView) row.findViewById(R.id.input_view);
        // The text is set before the watcher is attached, so initial text never reaches the
        // outside listener; null gives an empty field.
        input.setText(inputText);
        input.addTextChangedListener(new InternalTextChangedListener(input, spinner));
        input.setAdapter(mAutoCompleteAdapter);
        input.setThreshold(1);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // hide the keyboard when the user taps the done button
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Returning true consumes every editor action, not only DONE.
                return true;
            }
        });

        // keep track
        mInputList.add(row);

        // initialize remove button
        ImageButton removeButton = (ImageButton) row.findViewById(R.id.remove_button);
        removeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The row leaves the list first, so the focus step below picks among the rows that
                // remain. For example, removing the middle of three rows focuses the third.
                mInputList.remove(row);
                ((ViewGroup) row.getParent()).removeView(row);

                int numViews = mInputList.size();
                if (numViews > 0) {
                    EditText editText = (EditText) mInputList.get(numViews - 1).findViewById(R.id.input_view);
                    editText.requestFocus();
                }
                
                updateRemoveButtons();

                if(mExternalTextWatcher != null) {
                    mExternalTextWatcher.onTextInputRemoved(MultiEditText.this);
                }
            }
        });

        // Inserting at getChildCount() - 1 puts the new row just above the add row.
        addView(row, getChildCount()-1);

        if(focus) {
            input.requestFocus();
        }
    }

    @SuppressLint("NewApi")
    private void updateRemoveButtons() {

        if(mInputList != null) {
            // With one row, its remove button is disabled and dimmed to alpha 90 of 255, so the
            // last row cannot be removed; with more rows, every button is enabled at full alpha.
            if(mInputList.size() == 1) {

                // disable the only remove button
                EditText editText = (EditText) mInputList.get(0).findViewById(R.id.input_view);
                // The remove button is found through the text field's parent, so this relies on
                // both sitting in the same row layout.
                ViewGroup parent = (ViewGroup) editText.getParent();
                ImageButton removeButton = (ImageButton) parent.findViewById(R.id.remove_button);

                removeButton.setEnabled(false);

                // setImageAlpha exists from API 16; older devices fall back to setAlpha.
                if (Build.VERSION.SDK_INT > 15) {
                    removeButton.setImageAlpha(90); //0-255
                } else {
                    removeButton.setAlpha(90); //0-255
                }
            }
            else {
                for (View v : mInputList) {
                    // enable remove button
                    EditText editText = (EditText) v.findViewById(R.id.input_view);
                    ViewGroup parent = (ViewGroup) editText.getParent();
                    ImageButton removeButton = (ImageButton) parent.findViewById(R.id.remove_button);

                    removeButton.setEnabled(true);

                    if (Build.VERSION.SDK_INT > 15) {
                        removeButton.setImageAlpha(255); //0-255
                    } else {
                        removeButton.setAlpha(255); //0-255
                    }
                }
            }
        }
    }

    /**
     * True as soon as any row has at least one character; whitespace counts.
     */
    public boolean hasInputValues() {

        if(mInputList != null) {
            for(View v : mInputList) {
                EditText editText = (EditText) v.findViewById(R.id.input_view);
                if(editText.getText().toString().length() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<Pair<String, PolicyModel>> getInputValues() {
        List<Pair<String, PolicyModel>> values = new ArrayList<Pair<String, PolicyModel>>();

        if(mInputList != null) {
            for(View v : mInputList) {
                Spinner spinner = (Spinner) v.findViewById(R.id.input_spinner);
                // getSelectedItem gives null when the shared adapter is empty, so a pair can hold
                // a null model.
                PolicyModel model = (PolicyModel) spinner.getSelectedItem();
                EditText editText = (EditText) v.findViewById(R.id.input_view);
                String inputText = editText.getText().toString();
                // Empty rows are skipped, so the list can be shorter than the row count and its
                // indices need not match row positions.
                if(inputText != null && inputText.length() > 0) {

                    Pair<String, PolicyModel> pair = new Pair<String, PolicyModel>(inputText, model);

                    values.add(pair);
                }
            }
        }

        return values;
    }

    public void setInputValue(int index, String value) {
        if(mInputList != null) {
            // index must be an existing row position or get throws; the row's watcher fires, so
            // the outside listener sees the change.
            EditText editText = (EditText) mInputList.get(index).findViewById(R.id.input_view);
            editText.setText(value);
        }
    }
    
    /**
     * Hides the add button and every remove button, disables and unfocuses each text field, and
     * dismisses the keyboard from each; spinners are left as they are.
     */
    public void setEditable(boolean editable) {
    	
    	// set visibility of add button
    	Button addButton = (Button) findViewById(R.id.add_button);
    	addButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    	
    	if(mInputList != null) {
    		
    		for(View view : mInputList) {

    			// set visibility of remove buttons
    			view.findViewById(R.id.remove_button).setVisibility(editable ? View.VISIBLE: View.GONE);

    			// set editable & focusability of input views
    			EditText inputView = (EditText) view.findViewById(R.id.input_view);
    			inputView.setEnabled(editable);
    			inputView.setFocusable(editable);
    			
    			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    		}
    		
    		
    	}
	}

    public void setTextChangedListener(MultiEditTextChangedListener watcher) {
        // Only one outside listener is held; a new call replaces it, and null stops forwarding.
        mExternalTextWatcher = watcher;
    }

    /**
     * One per row. It binds that row's text field and spinner, so the same code can serve every
     * row.
     */
    private class InternalTextChangedListener implements TextWatcher {
        private EditText mEditText;
        private Spinner mSiblingSpinner;

        public InternalTextChangedListener(EditText editText, Spinner spinner) {
            mEditText = editText;
            mSiblingSpinner = spinner;
        }

        @Override
        public void afterTextChanged(Editable text) {

            if(mExternalTextWatcher != null) {
                mExternalTextWatcher.afterTextChanged(MultiEditText.this, mEditText, text);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if(mExternalTextWatcher != null) {
                mExternalTextWatcher.beforeTextChanged(MultiEditText.this, mEditText, s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before,
                                  int count) {

            // Compares this row's text case-insensitively with each other row, setting this row's
            // spinner enabled state on every comparison. The first matching row disables the
            // spinner and ends the comparison.
            if(mInputList != null) {
                for(View v : mInputList) {
                    EditText inputView = (EditText) v.findViewById(R.id.input_view);
                    // Identity comparison skips the edited row itself. Example: rows "x", "y" and
                    // a third edited to "Y" enable the third spinner after the first check, then
                    // disable it at the second. Two empty rows also count as a match.
                    if(inputView != mEditText) {
                        String inputText = inputView.getText().toString();
                        if(mEditText.getText().toString().equalsIgnoreCase(inputText)) {
                            mSiblingSpinner.setEnabled(false);
                            break;
                        }
                        else {
                            mSiblingSpinner.setEnabled(true);
                        }
                    }
                }
            }
            // The outside listener runs after the duplicate check, so it already sees the
            // spinner's updated enabled state.
            if(mExternalTextWatcher != null) {
                mExternalTextWatcher.onTextChanged(MultiEditText.this, mEditText, text, start, before, count);
            }
        }
    }
};
