/*
 * Shows the options of a PDF list form widget as a single-choice list and sends the tapped index
 * back to the engine. The constructor receives the engine interface, the annotation handle, the
 * option count and the currently selected index. In onStart the list is built, and its adapter
 * reads every option string from the engine once. A tap writes the position back through
 * ISetPDFListWidgetAnnotation and then dismisses. onDestroy clears the engine reference, and each
 * engine call checks it for null first.
 */
package com.privenex.document.pdf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PdfWidgetDropdownDialog extends PhBaseDialog
{
	private EvInterface mEvInterface = null;
	
	/**
	 * Index of the option shown as checked; a value outside 0..mCount-1, such as -1, leaves every
	 * radio button unchecked.
	 */
	private int mCurrentIndex;
	private long mAnnot;
	/**
	 * Number of options; it sets both how many strings the adapter fetches and the row count it
	 * reports.
	 */
	private int mCount;
	
	public PdfWidgetDropdownDialog( EvInterface evInterface, int index, long annot, int count, boolean bColor )
	{
		mEvInterface = evInterface;
		mCurrentIndex = index;
		mAnnot = annot;
		mCount = count;
	}
	
	@Override
	public void setDialog(PhDialogFactory.DialogType dialogType, Object... args){};	//인터페이스를 위한더미.
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		mTitleId = R.string.cm_btn_select;
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void onStart()
	{
		// The adapter fetches all option strings in its constructor, so they are read again each
		// time onStart runs.
		DropdownWidgetAdapter adapter = new DropdownWidgetAdapter();
		
		LayoutInflater inflater = LayoutInflater.from( getActivity() );
		View contextView = inflater.inflate(R.layout.cm_menu_popup, null);
		ListView lv = (ListView)contextView.findViewById( R.id.cm_menu_list );
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
				if(mEvInterface != null)
				{
					// The clicked row position is used directly as the option index, since rows
					// map one to one onto the engine's indices 0..mCount-1.
					mEvInterface.ISetPDFListWidgetAnnotation(mAnnot, position);
				}
				
				// Runs even when the engine reference is gone, so a tap always closes the dialog.
				dismiss();
			}
		});
		
		lv.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.custom_dialog_content_bg_color)));
		lv.setSelector(R.drawable.cm_dialog_list_bg_selector);
		
		//title을 PDF 스타일로 바꾼다.
		if(mCustomTitle != null)
		{
			GUIStyleInfo.applyActionBarBackground(mCustomTitle, GUIStyleInfo.StyleType.ePDF);
			mCustomTitle.setTextColor(Color.WHITE);
		}
		
		mDialog.setView(contextView);
		super.onStart();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mEvInterface = null;
	}
	
	
	public class DropdownWidgetAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		private List<String> mList = new ArrayList<String>();
		
		/**
		 * Takes the enclosing dialog's activity, so the adapter must be built while the fragment
		 * is attached, as it is in onStart.
		 */
		public DropdownWidgetAdapter()
		{
			mContext = PdfWidgetDropdownDialog.this.getActivity();
			mInflater = LayoutInflater.from(mContext);
			init();
		}
		
		private void init() 
		{
			String temp = "";
			// One entry is added per index even when the engine is null (as an empty string), so
			// mList always holds mCount items and the lookup in getView stays in range.
			for(int i=0; i<mCount; i++)
			{
				temp = "";
				if( mEvInterface != null )
				{
					temp = mEvInterface.IGetPDFListWidgetString(mAnnot, i);
				}
				mList.add(temp);
			}
		}
		@Override
		public int getCount() 
		{
			return mCount;
		}
		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself rather than the option text.
			return position;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.cm_menu_item, null);
			}
			
			convertView.findViewById(R.id.cm_menu_icon).setVisibility(View.GONE);
			convertView.findViewById(R.id.cm_menu_stat).setVisibility(View.GONE);
			
			TextView name = (TextView)convertView.findViewById( R.id.cm_menu_name );
			RadioButton radioButton = (RadioButton)convertView.findViewById( R.id.cm_menu_radio );
	    	// Keeps the radio button from taking the row's pressed or focused state, so only
	    	// setChecked decides how it looks.
	    	radioButton.setDuplicateParentStateEnabled(false);
	    	
	    	// Both branches are needed because a recycled convertView keeps the checked state of
	    	// the row it showed before.
	    	if(position == mCurrentIndex)
	    	{
	    		radioButton.setChecked(true);
	    	}
	    	else
	    	{
	    		radioButton.setChecked(false);
	    	}
			
	    	convertView.setBackgroundColor(mContext.getResources().getColor( R.color.officeview_transparent ) );
			name.setTextColor(Color.BLACK);
			
			name.setText( mList.get(position) );
			
			return convertView;
		}
	}
}
