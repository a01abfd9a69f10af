/*
 * A popup over a table offers insert and delete edits for the cell at the cursor. The center
 * button switches between insert mode and delete mode. In insert mode all four side buttons show.
 * In delete mode only the left and top buttons show, and the screen view draws table guide style 1
 * instead of 0. A side button sends one editCell call through Excute and then closes the popup.
 * Showing the popup or switching mode restarts a three-second timer that dismisses it.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.engine.api.property.TableAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;

public class TouchTableMenuWindow extends PopupWindow
implements
	E.EV_CELL_INSERT_DELETE,
	E.EV_EDIT_OBJECT_TYPE,
	E.EV_EDIT_CURSOR_MODE,
	E.EV_STATUS,
	E.EV_DOCTYPE 
{
	
	/**
	 * Delete actions use codes 1 to 4 and insert actions use codes 21 to 24; mClick picks a code
	 * from the button and mIsPlusMode.
	 */
	static final int TOUCH_TABLE_DELETE_TOP = 1;
	static final int TOUCH_TABLE_DELETE_BUTTOM = 2;
	static final int TOUCH_TABLE_DELETE_LEFT = 3;
	static final int TOUCH_TABLE_DELETE_RIGHT = 4;
	
	static final int TOUCH_TABLE_ADD_TOP = 21;
	static final int TOUCH_TABLE_ADD_BUTTOM = 22;
	static final int TOUCH_TABLE_ADD_LEFT = 23;
	static final int TOUCH_TABLE_ADD_RIGHT = 24;
	
	Activity mActivity= null;

	LinearLayout mRootLinear = null;
	LinearLayout mLinearLayout = null;
	ScrollView mScrollView = null;
	
	protected EvGestureCallback	mCallbackListener = null;
	
	/**
	 * True means insert mode. Only the center button flips it, and updateUI then redraws the
	 * buttons to match.
	 */
	protected boolean mIsPlusMode = true;
	
	int	mItemSize = 0;
	Context context = null;
	Runnable mHideRunnable = null;
	
	protected ImageButton mCenter;
	protected ImageButton mRight;
	protected ImageButton mLeft;
	protected ImageButton mTop;
	protected ImageButton mBottom;
	
	/**
	 * For example, the top button gives 21 in insert mode and 1 in delete mode, and Excute turns
	 * that code into a TableAPI call.
	 */
	public View.OnClickListener mClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			int nId = v.getId();
			if(nId ==  R.id.top)
			{
				int nAction = mIsPlusMode ? TOUCH_TABLE_ADD_TOP : TOUCH_TABLE_DELETE_TOP;
				Excute(nAction);
			}
			else if(nId == R.id.buttom)
			{
				int nAction = mIsPlusMode ? TOUCH_TABLE_ADD_BUTTOM : TOUCH_TABLE_DELETE_BUTTOM;
				Excute(nAction);
			}
			else if(nId == R.id.left)
			{
				int nAction = mIsPlusMode ? TOUCH_TABLE_ADD_LEFT : TOUCH_TABLE_DELETE_LEFT;
				Excute(nAction);
			}
			else if(nId == R.id.right)
			{
				int nAction = mIsPlusMode ? TOUCH_TABLE_ADD_RIGHT : TOUCH_TABLE_DELETE_RIGHT;
				Excute(nAction);
			}
			else if(nId == R.id.center)
			{
				mIsPlusMode = !mIsPlusMode;
				
				updateUI();
			}
		}
	};
	
	EvBaseView	mScreenView;  
	private android.os.Handler mHandler = new android.os.Handler();
	
	public TouchTableMenuWindow(EvBaseViewerFragment activity)
	{
		
		super(activity.getActivity());
		mActivity = activity.getActivity();
		
		mScreenView = activity.getScreenView();
		
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.touch_table_menu, null);
		
		setContentView(customView);
		
		// The constructor always starts in insert mode with guide style 0, the same state updateUI
		// sets in its insert branch.
		mIsPlusMode = true;
		
		mScreenView.setTableGuides(0);

		mCenter = (ImageButton) customView.findViewById(R.id.center);
		mCenter.setOnClickListener(mClick);

		mRight = (ImageButton) customView.findViewById(R.id.right);
		mRight.setOnClickListener(mClick);
		
		mLeft = (ImageButton) customView.findViewById(R.id.left);
		mLeft.setOnClickListener(mClick);
		
		mTop = (ImageButton) customView.findViewById(R.id.top);
		mTop.setOnClickListener(mClick);
		
		mBottom = (ImageButton) customView.findViewById(R.id.buttom);
		mBottom.setOnClickListener(mClick);
		
		mCallbackListener = activity;
		// Outside touches arrive as ACTION_OUTSIDE and close the popup; returning false leaves the
		// event unconsumed.
		setTouchable(true);
		setFocusable(false);
		setOutsideTouchable(true);

		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				switch (arg1.getAction()) {
					case MotionEvent.ACTION_OUTSIDE:
						dismiss();
				}
				
				return false;
			}
		});
		
		context = activity.getActivity();
		
		setBackgroundDrawable(null);
	}
	
	/**
	 * Call this last: it sets mHandler to null, and updateHideRunnable uses mHandler without a
	 * null check.
	 */
	public void touchMenuFinalize()
	{		
		mCenter.setOnClickListener( null );
		
		mRight.setOnClickListener( null );
		mRight.setOnHoverListener( null );
		
		mLeft.setOnClickListener( null );
		mLeft.setOnHoverListener( null );
		
		mTop.setOnClickListener( null );
		mTop.setOnHoverListener( null );

		mBottom.setOnClickListener( null );
		mBottom.setOnHoverListener( null );
		
		if( mHideRunnable != null )
			mHandler.removeCallbacks(mHideRunnable);
		
		mHideRunnable = null;
		mHandler = null;
	}
	
	protected void updateUI()
	{	
		if(mIsPlusMode)
		{
			mScreenView.setTableGuides(0);
			
			mLeft.setImageResource(R.drawable.touch_table_insertcolumn_left);
			mTop.setImageResource(R.drawable.touch_table_insertcolumn_top);
			mRight.setVisibility(View.VISIBLE);
			mRight.setImageResource(R.drawable.touch_table_insertcolumn_right);
			mBottom.setVisibility(View.VISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_insertcolumn_bottom);
			
			mCenter.setImageResource(R.drawable.touch_table_center_minus);
		}
		else 
		{
			mScreenView.setTableGuides(1);
			
			mLeft.setImageResource(R.drawable.touch_table_deletecell_row);
			mTop.setImageResource(R.drawable.touch_table_deletecell_column);
			// In delete mode the right and bottom buttons are hidden. Left and top stay, and
			// Excute maps them to two different delete calls.
			mRight.setVisibility(View.INVISIBLE);
			mRight.setImageResource(R.drawable.touch_table_deletecell_row);
			mBottom.setVisibility(View.INVISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_deletecell_column);
			
			mCenter.setImageResource(R.drawable.touch_table_center_plus);
		}
			
		// update() re-applies the popup after the visibility changes. Restarting the timer then
		// gives the user three seconds from this tap.
		update();
		updateHideRunnable();
	}
	
	@Override
	public void dismiss()
	{
		// The timer, an outside touch and Excute all close the popup through here, so each path
		// resets the guides and cancels any pending auto-hide.
		super.dismiss();
		
		mScreenView.setTableGuides(0);
		
		if( mHideRunnable != null )
			mHandler.removeCallbacks(mHideRunnable);
	}
	
	@Override
	public void showAtLocation (View parent, int gravity, int x, int y)
	{
		super.showAtLocation(parent, gravity, x, y);
		updateHideRunnable();
	}
	
	public void updateHideRunnable()
	{
		// Both branches cancel any pending post and post again at 3000 ms. Each call therefore
		// moves the auto-hide to three seconds after that call, rather than adding a second timer.
		if(mHideRunnable == null)
		{
			mHideRunnable = new Runnable() {
				
				@Override
				public void run()
				{
					dismiss();
				}
			};
			
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, 3000);
		}
		else 
		{
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, 3000);
		}	
	}
	
	
	public Point calcSize()
	{
		// Passing 0 for both measure specs means UNSPECIFIED, so the view reports its natural
		// size. This works before the popup is shown.
		getContentView().measure(0, 0);
		return new Point(getContentView().getMeasuredWidth(), getContentView().getMeasuredHeight());
	}
		
	protected void Excute(int nAction)
	{
		// first argument of editCell: 2 inserts, 1 deletes
		switch(nAction)
		{
			case TOUCH_TABLE_ADD_TOP:
				TableAPI.getInstance().editCell(2,2); 
				break;
			case TOUCH_TABLE_ADD_BUTTOM:
				TableAPI.getInstance().editCell(2,3); 
				break;
			case TOUCH_TABLE_ADD_LEFT:
				TableAPI.getInstance().editCell(2,0);
				break;
			case TOUCH_TABLE_ADD_RIGHT:
				TableAPI.getInstance().editCell(2,1);
				break;				
			// Left and right share one delete call, and top and bottom share another, because
			// delete mode shows only one button of each pair.
			case TOUCH_TABLE_DELETE_LEFT:
			case TOUCH_TABLE_DELETE_RIGHT:
				TableAPI.getInstance().editCell(1,0);
				break;
			case TOUCH_TABLE_DELETE_TOP:
			case TOUCH_TABLE_DELETE_BUTTOM:
				TableAPI.getInstance().editCell(1,1);
				break;
		}
		
		// After every edit, the guides reset and the popup closes, so one tap performs exactly one
		// edit.
		mScreenView.setTableGuides(0);
		
		dismiss();
	}
}
