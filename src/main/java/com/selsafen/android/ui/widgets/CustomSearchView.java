/*
 * A LinearLayout that shows either a tappable icon or a SearchView, inflated from one layout, and
 * swaps between them. Tapping the icon opens the input, and closing the SearchView brings the icon
 * back; isInputShowing() reports which one is showing. Query, close and focus events from the
 * single SearchView are passed on to lists of outside listeners. The query and focus lists hook
 * this view into the SearchView when their first listener is added and unhook it when their last
 * is removed. The close hook is set once in initView, which both constructors run before any other
 * method can touch mSearchView.
 */
package com.selsafen.android.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchView extends LinearLayout implements View.OnClickListener,
		SearchView.OnCloseListener, SearchView.OnQueryTextListener, View.OnFocusChangeListener {

	/**
	 * Log tag for the warnings and errors the remove methods report.
	 */
	private static final String TAG = CustomSearchView.class.getSimpleName();

	private final Context mContext;
	private ImageView mIconView = null;
	private SearchView mSearchView = null;
	/**
	 * Decides which of the icon and the SearchView is visible; showInput sets it and onClose
	 * clears it, and updateVisibleViews reads it.
	 */
	private boolean mIsInputShowing = false;

	/**
	 * Each list is null while it has no listeners; the add methods create it, the remove methods
	 * reset it to null once empty, and the dispatch methods skip a null list.
	 */
	private List<SearchView.OnQueryTextListener> OnQueryListeners;
	private List<SearchView.OnCloseListener> OnCloseListeners;
	private List<View.OnFocusChangeListener> OnFocusChangeListeners;

	public CustomSearchView(Context context) {
		super(context);

		mContext = context;
		initView();
	}

	public CustomSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initView();
	}
	
	/**
	 * Only the first add registers this view with the SearchView. Duplicates are kept, so a
	 * listener added twice is called twice for each event.
	 */
	public void addOnQueryTextListener(OnQueryTextListener listener) {
		if (OnQueryListeners == null) {
			OnQueryListeners = new ArrayList<SearchView.OnQueryTextListener>();
			mSearchView.setOnQueryTextListener(this);
		}
		OnQueryListeners.add(listener);
	}

	public void removeOnQueryTextListener(OnQueryTextListener listener) {
		if (OnQueryListeners == null) {
			Utils.logW(TAG, "removeOnQueryTextListener() called but there are no listeners registered.");
		}
		else {
			// List.remove drops only the first matching entry, so a listener added twice needs two
			// removes.
			if (!OnQueryListeners.remove(listener))
				Utils.logE(TAG, String.format("removeOnQueryTextListener() called but '%s' is not registered", listener));

			if (OnQueryListeners.isEmpty()) {
				// Unhooking once the list is empty stops the SearchView from calling back with
				// nothing to forward to; the next add hooks it again.
				mSearchView.setOnQueryTextListener(null);
				OnQueryListeners = null;
			}
		}
	}

	/**
	 * Unlike the other two lists, nothing is registered here, because initView already made this
	 * view the SearchView's close listener.
	 */
	public void addOnCloseListener(OnCloseListener listener) {
		if (OnCloseListeners == null)
			OnCloseListeners = new ArrayList<SearchView.OnCloseListener>();
		
		OnCloseListeners.add(listener);
	}

	public void removeOnCloseListener(OnCloseListener listener) {
		if (OnCloseListeners == null) {
			Utils.logW(TAG, "removeOnCloseListener() called but there are no listeners registered.");
		}
		else {
			if (!OnCloseListeners.remove(listener))
				Utils.logW(TAG, String.format("removeOnCloseListener() called but '%s' is not registered", listener));
			
			if (OnCloseListeners.isEmpty())
				OnCloseListeners = null;
		}
	}

	/**
	 * Focus is watched on the SearchView's inner text field, found through the framework id looked
	 * up by name, not on the SearchView itself.
	 */
	public void addOnFocusChangeListener(OnFocusChangeListener listener) {
		if (OnFocusChangeListeners == null) {
			OnFocusChangeListeners = new ArrayList<View.OnFocusChangeListener>();

			// listen for focus changes
			int searchTextId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView searchTextView = (TextView) mSearchView.findViewById(searchTextId);
			searchTextView.setOnFocusChangeListener(this);
		}
		OnFocusChangeListeners.add(listener);
	}

	public void removeOnFocusChangeListener(OnFocusChangeListener listener) {
		if (OnFocusChangeListeners == null) {
			Utils.logW(TAG, "removeOnFocusChangeListener() called but there are no listeners registered.");
		}
		else {
			if (!OnFocusChangeListeners.remove(listener))
				Utils.logE(TAG, String.format("removeOnFocusChangeListener() called but '%s' is not registered", listener));
			
			if (OnFocusChangeListeners.isEmpty()) {
				int searchTextId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
				mSearchView.findViewById(searchTextId).setOnFocusChangeListener(null);
				OnFocusChangeListeners = null;
			}
		}
	}

	@Override
	public boolean onQueryTextChange(String query) {
		if (OnQueryListeners != null) {
			for (SearchView.OnQueryTextListener listener : OnQueryListeners)
				listener.onQueryTextChange(query);
		}

		// Returning false lets the SearchView keep its default handling after every listener has
		// run.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (OnQueryListeners != null) {
			for (SearchView.OnQueryTextListener listener : OnQueryListeners)
				listener.onQueryTextSubmit(query);
		}

		// False again, so the SearchView still performs its default submit action.
		return false;
	}

	/**
	 * @see SearchView#setQuery(CharSequence, boolean)
	 */
	public void setQuery(CharSequence query, boolean submit) {
		mSearchView.setQuery(query, submit);
	}

	public boolean isInputShowing() {
		return mIsInputShowing;
	}

	public String getQuery() {
		return mSearchView.getQuery().toString();
	}

	@Override
	public void onClick(View v) {
		if (v == mIconView) {
			showInput(true);
		}
	}

	/**
	 * The flag and the visible views are reset before the listeners run, so a listener calling
	 * isInputShowing() already gets false.
	 */
	@Override
	public boolean onClose() {

		mIsInputShowing = false;

		updateVisibleViews();
		
		if (OnCloseListeners != null) {
			for (SearchView.OnCloseListener listener : OnCloseListeners)
				listener.onClose();
		}

		// Returning false lets the SearchView go on with its own clearing and dismissing.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (OnFocusChangeListeners != null) {
			for (View.OnFocusChangeListener listener : OnFocusChangeListeners)
				listener.onFocusChange(v, hasFocus);
		}
	}

	private void initView() {
		
		// Inflated with attachToRoot true, so the icon and the search view become children of this
		// layout and findViewById on this finds them.
		LayoutInflater.from(mContext).inflate(R.layout.custom_search_view, this, true);
		
		// SUB-VIEW: Icon
		mIconView = (ImageView) findViewById(R.id.icon);
		mIconView.setOnClickListener(this);

		// SUB-VIEW: Search Bar
		mSearchView = (SearchView) findViewById(R.id.search);
		mSearchView.setOnCloseListener(this);
		// Shows a search action key on the keyboard and keeps the editor inline instead of
		// switching to a full-screen extract editor.
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		
		// change style for text and plate in the search
		int searchTextId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchTextView = (TextView) mSearchView.findViewById(searchTextId);

		searchTextView.setHintTextColor(getResources().getColor(R.color.vera_white));
		
		int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlate = mSearchView.findViewById(id);

		searchPlate.setBackgroundResource(R.drawable.search_text_plate_red);
		
	}

	public SearchView getSearchView() {
		return mSearchView;
	}

	/**
	 * Controls the visible state of the input
	 * 
	 * @param show
	 */
	public void showInput(boolean show) {
		// keep track
		mIsInputShowing = show;

		if (mIsInputShowing) {
			// setIconified(false) expands the SearchView to its text field, and setIconified(true)
			// collapses it.
			mSearchView.setIconified(false);
		}
		else {
			mSearchView.setIconified(true);
		}

		updateVisibleViews();
	}

	/**
	 * Updates which views "should be" visible based on the state of the whole component.
	 */
	private void updateVisibleViews() {
		// Exactly one of the two views is visible; GONE rather than INVISIBLE lets the visible one
		// take the space.
		if (mIsInputShowing) {
			mIconView.setVisibility(GONE);
			mSearchView.setVisibility(VISIBLE);
		}
		else {
			mSearchView.setVisibility(GONE);
			mIconView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Greys out the background of the search button.
	 */
	@SuppressLint("NewApi")
	public void disableView() {
		
		// -- searchButton
		int id = getResources().getIdentifier("android:id/search_button", null, null);
		// The search button is the SearchView's own framework child, again found by an id looked
		// up by name.
		View view = mSearchView.findViewById(id);

		// get and copy the background
		Drawable background = view.getBackground();
		// mutate() gives this view its own drawable state, so the grey filter does not reach other
		// views sharing the same background.
		background.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16)
			view.setBackgroundDrawable(background);
		else
			view.setBackground(background);
	}

	public void setIcon(Drawable drawable) {
		mIconView.setImageDrawable(drawable);
	}

	public void clearSearch() {
		// The input is collapsed first, then the text is replaced with an empty query.
		showInput(false);
		setQuery("", true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling also collapses to the icon; enabling does not reopen the input.
		findViewById(R.id.icon).setEnabled(enabled);
		if (!enabled) {
			showInput(false);
		}
		mSearchView.setEnabled(enabled);
	}

}
