/*
 * Edits the value of a PDF text form field in a dialog and writes the result back to the engine.
 * The constructor takes the engine interface and the annotation item. inflate builds an edit box
 * whose keyboard type, line mode, length limit and hint come from the item's edit type fields,
 * prefilled with the current contents and fully selected. Pressing Done sends the text through
 * IModifyPDFAnnotation, with an empty value for edit type 2 sent as "0"; Cancel sends nothing.
 */
package com.privenex.document.pdf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.util.Utils;

@SuppressLint("ValidFragment")
public class PdfWidgetTextDialog extends PhBaseDialog
{
	/**
	 * Created in inflate; the click handler returns early while it is still null.
	 */
	private ExEditText mTextEdit = null;
	private EvInterface mEvInterface;
	private EV.PDF_ANNOT_ITEM mItem;
	/**
	 * Digit count the field must hold for edit type 5; 0 means no limit and no hint were applied.
	 */
	private int mMaxLengthSpecialType;
        
	public PdfWidgetTextDialog( EvInterface evInterface, EV.PDF_ANNOT_ITEM item )
	{
		mEvInterface = evInterface;
		mItem = item;
	}
	
	
	@Override
	public void setDialog(PhDialogFactory.DialogType dialogType, Object... args){};	//인터페이스를 위한더미.
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		mPositiveId = R.string.cm_btn_done;
		mNegativeId = R.string.cm_btn_cancel;
		mTitleId = R.string.dm_text_input;
		// Only the positive button acts here; the negative button just closes the dialog.
		mClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if ( which == DialogInterface.BUTTON_POSITIVE )
				{
					if ( mTextEdit == null )
						return;
					
					String string = mTextEdit.getText().toString();
					// 숫자 필드가 비어 있으면 "0"으로 채운다.
				    if( mItem.nEditTextType == 2 && TextUtils.isEmpty(string) )
				    {
				        string = "0";
				    }
				    
				    // The string goes to the engine for the annotation handle pAnnot; the two
				    // trailing zeros are passed the same way on every edit.
				    mEvInterface.IModifyPDFAnnotation( mItem.pAnnot, string, 0, 0);
				}
			}
		};
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mEvInterface = null;
	}
	
	@Override
	protected AlertDialog inflate() 
	{
		AlertDialog dialog = super.inflate(); 
		
		mTextEdit = new ExEditText( getActivity() );
		
		String sTextStr = mItem.szContents;
		
		int iInputType = 0;
		// Types 1 and 2 get a signed decimal number keyboard, type 5 gets digits only, and any
		// other value gets plain text; suggestions are off in every case.
		switch(mItem.nEditTextType)
		{
		case 1:
		case 2:
			iInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case 5:
			iInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		default:
			iInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;

		}
		
		if(mItem.formTextMultiLine)
		{
			iInputType = iInputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		else
		{
			// Without the multi-line flag, setSingleLine keeps Enter from adding line breaks.
			mTextEdit.setSingleLine();
		}
		
		mTextEdit.setInputType(iInputType);
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen extract editor in
		// landscape, so the dialog stays visible while typing.
		mTextEdit.setImeOptions(mTextEdit.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		mTextEdit.setBackgroundResource(R.drawable.textfield_selector_pdf);
		mTextEdit.setTextColor( getActivity().getResources().getColor(R.color.cm_edit_text_normal) );
		int leftRight = Utils.dipToPixel( getActivity(), 10 );
		int topBottom = Utils.dipToPixel( getActivity(), 20 );
		// The edit box sits in the dialog with 10 dp of side spacing and 20 dp above and below,
		// while its own text is indented by 10 dp on the left only.
		dialog.setView(mTextEdit, leftRight, topBottom, leftRight, topBottom);
		mTextEdit.setPadding(leftRight, 0, 0, 0);
		
		if(mCustomTitle != null)
		{
			GUIStyleInfo.applyActionBarBackground(mCustomTitle, GUIStyleInfo.StyleType.ePDF);
			mCustomTitle.setTextColor(Color.WHITE);
		}
		
		mTextEdit.setText( sTextStr );
		
		// Selecting all of the existing contents lets the first keystroke replace them; empty or
		// null contents skip this.
		if( !TextUtils.isEmpty(mItem.szContents) )
		{
			mTextEdit.setSelection(0, mItem.szContents.length() );
		}
		
		// The limit counts only the '#' marks in the hint, not the separators: "#####-####" has 9
		// and "(###) ###-####" has 10, because the plain number keyboard gives digits only.
		if(mItem.nEditTextType == 5)
		{
			String szGuideHint = "";
			switch(mItem.nEditTextType_ex)
			{
			case 0 :
				szGuideHint = "#####";
				mMaxLengthSpecialType = 5;
				break;
			     
			case 1 :
				szGuideHint = "#####-####";
				mMaxLengthSpecialType = 9;
				break;

			case 2 :
				szGuideHint = "(###) ###-####";
				mMaxLengthSpecialType = 10;
				break;
	    
			case 3 :
				szGuideHint = "###-##-####";
				mMaxLengthSpecialType = 9;
				break;
			default :
				szGuideHint = "";
				mMaxLengthSpecialType = 0;
				break;
			}
			
			if(mMaxLengthSpecialType != 0)
			{
				// The LengthFilter rejects input past the digit count, so the field never grows
				// beyond it.
				mTextEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLengthSpecialType)});
				
				mTextEdit.setHint(szGuideHint);
				mTextEdit.setHintTextColor( getResources().getColor(R.color.cm_edit_text_hint) );
				// Done is enabled only at exactly the limit: for case 2 (limit 10), nine digits
				// disable it and the tenth enables it. The watcher reacts only to changes made
				// after the prefilled text was set.
				mTextEdit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						if(dialog != null)
							dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mMaxLengthSpecialType==s.length());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after){}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
			}
		}
		
		// Asks for the soft keyboard as soon as the dialog window gets focus.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
	}
}
