/*
 * Mirrors a short window of document text around the engine caret into an Android Editable, so an
 * input method can compose and delete against real context, and routes key events between a
 * TextKeyListener and the document's key and gesture handlers. initEditable fills the buffer from
 * up to 100 characters on each side of the caret, trimmed at tab boundaries, and places the
 * selection on the caret or marked text. A TextWatcher span forwards every buffer change to the
 * gesture handler. It reloads the buffer through clearEditable when the buffer becomes empty or
 * grows past 500 characters. The flags mIsEditableClear, mbKeyProc and mIsForceClear are shared
 * between the key callbacks, the watcher and the reload path.
 */
package com.privenex.office.docview.input;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.method.TextKeyListener.Capitalize;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.privenex.base.CMLog;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.BaseAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.docview.gesture.EvBaseGestureProc;
import com.privenex.office.docview.gesture.IGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IUserCustomValue;
import com.privenex.sdk.InterfaceManager;

public class InputIMEProc implements OnInputListener, E.EV_DOCTYPE, E.EV_GUI_EVENT, APIDef.PDF_SMOOTH_DEBUG, E.EV_STATUS {

	private final String			LOG_CAT 				= "InputIMEProc";

	private static final boolean	DEBUG					= true;

	private final String			REPLACE_LINEFEED		= "\n";

	private View 					mBaseView				= null;
	private EvBaseGestureProc 		mGestureProc			= null;

	private EvInterface				mEvInterface			= null;

	/**
	 * Starts empty with the caret at 0; its contents are only a local copy of document text and
	 * are rebuilt on every reload.
	 */
	protected Editable 				mEditable 				= null;
	protected EvInputConnection 	mIc						= null;
	/**
	 * One-shot flag: while set, the watcher skips forwarding and reload for the next change
	 * notification and resets the flag, so internal rewrites of the buffer are not echoed back to
	 * the document.
	 */
	protected boolean				mIsEditableClear		= false;
	/**
	 * True from a key down until the matching key up that is not consumed by the key listener.
	 */
	public boolean					mbKeyProc				= false;
	/**
	 * Set on key down of Enter, DPAD_UP or DPAD_DOWN; makes the watcher reload even while
	 * composing, and makes the next unconsumed key up reload the buffer.
	 */
	protected boolean				mIsForceClear			= false;
	private InputOnKeyProc			mInputOnKeyProc 		= null;
	protected KeyListener 			mInput 					= null;

	private InputMethodState		mInputMethodState;

	public InputIMEProc(View baseView) {
		mBaseView = baseView;

		if(mEditable == null) {
			mEditable = Editable.Factory.getInstance().newEditable("");
			Selection.setSelection(mEditable, 0);
		}

		mInput = TextKeyListener.getInstance(false, Capitalize.SENTENCES);
		setChangeWatcher();
	}

    /**
     * Sets the gesture handler and takes the key handler from the base view.
     * @param gestureProc
     */
    public void setGestureProc(EvBaseGestureProc gestureProc) {
    	mGestureProc = gestureProc;
    	// Requires the base view to implement IInputProc, otherwise this cast throws.
    	mInputOnKeyProc = ((IInputProc)mBaseView).getInputOnKeyProc();
    }

    protected EvChangeWatcher		mChangeWatcher;

    private void setChangeWatcher() {
		CMLog.d(LOG_CAT, "[setChangeWatcher]");
    	// An Editable built by the default factory is a Spannable, so this return only guards
    	// other implementations.
    	if(!(mEditable instanceof Spannable))
    		return;

    	final int len = mEditable.length();
    	final Spannable sp = mEditable;

    	// Removes earlier watchers so that repeated calls, one per reload, leave exactly one
    	// attached.
    	EvChangeWatcher[] watchers = sp.getSpans(0, sp.length(), EvChangeWatcher.class);

    	for(EvChangeWatcher watcher : watchers) {
    		sp.removeSpan(watcher);
    	}

    	if(mChangeWatcher == null)
    		mChangeWatcher = new EvChangeWatcher();

    	// INCLUSIVE_INCLUSIVE lets the span grow with text typed at either edge, and priority 100
    	// orders this watcher ahead of spans with lower priority.
    	sp.setSpan(mChangeWatcher, 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE | (100 << Spannable.SPAN_PRIORITY_SHIFT));

    	// Re-attached after clearEditable swaps mInput for a listener with a different
    	// capitalization mode.
    	if(mInput != null)
    		sp.setSpan(mInput, 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public final KeyListener getKeyListener() {
        return mInput;
    }

    private class EvChangeWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			CMLog.i(LOG_CAT, "=============================================");
			CMLog.e(LOG_CAT, "[onTextChanged][Before] " +
					"text : [" + text.toString().replaceAll(REPLACE_LINEFEED, "\n") + "]" +
					", start : " + start +
					", before : " + before +
					", count : " + count +
					", ToHex: " + EvUtil.stringToHex(text.toString()));

			if(mGestureProc != null
				&& mGestureProc.getPopupMenuWindow() != null
				&& mGestureProc.getPopupMenuWindow().isShowing())
			{
				mGestureProc.getPopupMenuWindow().dismissAll();
			}
			// A composing span still present means the input method is mid-word, so the buffer
			// must not be rebuilt under it.
			boolean isComposing = EvInputConnection.getComposingSpanEnd(mEditable) > -1;

			if(!mIsEditableClear) {
				if(mGestureProc != null)
					((IGestureProc)mBaseView).getGestureProc().onTextChanged(isComposing, text, start, before, count);

				// Reload rule: when not composing, or during an Enter/DPAD key press, an empty
				// buffer or one over 500 characters (for example 501 after a long commit) is
				// rebuilt from the document by clearEditable.
				if (!isComposing || (mbKeyProc && mIsForceClear)) {
					final int len = mEditable.length();
					if (len == 0 || len > 500) {
						clearEditable();
					}
				}
			} else {
				mIsEditableClear = false;
			}

			CMLog.e(LOG_CAT, "[onTextChanged][After]" +
					" isComposing : " + isComposing +
					", mIsEditableClear : " + mIsEditableClear +
					", mEditable : [" + mEditable.toString().replaceAll(REPLACE_LINEFEED, "\n") + "]");
		}
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    	public void afterTextChanged(Editable e) { }
    }

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(DEBUG) {
			CMLog.d(LOG_CAT, "[onKeyDown]" +
					" keyCode : " + keyCode +
					", getAction : " + event.getAction());
		}

		setKeyProc(true);
		setForceClear(false);

		// Enter and vertical DPAD keys only set the force-clear flag and then fall through to the
		// general handling below.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
				CMLog.i(LOG_CAT, "[onKeyDown][KEYCODE_ENTER][DPAD_DOWN][DPAD_UP]");
				setForceClear(true);
				break;
			case KeyEvent.KEYCODE_DEL:
				final int start = Selection.getSelectionEnd(mEditable);
				CMLog.i(LOG_CAT, "[onKeyDown][KEYCODE_DEL]" +
						" mEditable.length() : " + mEditable.length() +
						", selectionEnd : " + start);
				// Deletion inside the local buffer is done by the key listener; at the buffer
				// start (caret 0 or empty text) the key goes to the document's handlers so text
				// before the window can still be removed.
				if(mEditable.length() > 0 && start > 0) {
					if(mInput != null) {
						if(mInput.onKeyDown(mBaseView, mEditable, keyCode, event)) {
							CMLog.e(LOG_CAT, "[onKeyDown][KEYCODE_DEL][IN] updateCaretPos");
							if(mInputOnKeyProc != null)
								mInputOnKeyProc.updateCaretPos(true, true);
							return true;
						}
					}
				} else {
					if(mInputOnKeyProc != null) {
                        return mInputOnKeyProc.onKeyDown(keyCode, event);
					} else if(mGestureProc != null){
                        return mGestureProc.onKeyDown(keyCode, event);
					}
				}
				// DEL is reported as handled even when the key listener declines it.
				return true;
			default:
				break;
			}
		}

		if(mInput != null) {
			if(mInput.onKeyDown(mBaseView, mEditable, keyCode, event)) {
				CMLog.e(LOG_CAT, "[onKeyDown][IN]");
				switch(keyCode) {
				case KeyEvent.KEYCODE_ALT_LEFT:
				case KeyEvent.KEYCODE_SHIFT_LEFT:
					if(mInputOnKeyProc != null)
						return mInputOnKeyProc.onKeyDown(keyCode, event);
					else if(mGestureProc != null)
						return mGestureProc.onKeyDown(keyCode, event);
				case KeyEvent.KEYCODE_ENTER:
					// Enter consumed by the key listener is still passed on to the document
					// handlers when the engine document type is 2.
					if(BaseAPI.getInstance().getDocType() == 2) {
						if(mInputOnKeyProc != null)
							return mInputOnKeyProc.onKeyDown(keyCode, event);
						else if(mGestureProc != null)
							return mGestureProc.onKeyDown(keyCode, event);
					}
				}
				return true;
			}
		}

		// Keys the key listener does not consume go to the key handler first, else the gesture
		// handler; with neither set the key is still reported as handled.
		if(mInputOnKeyProc != null)
			return mInputOnKeyProc.onKeyDown(keyCode, event);
		else if(mGestureProc != null)
			return mGestureProc.onKeyDown(keyCode, event);

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if(DEBUG) {
			CMLog.d(LOG_CAT, "[onKeyUp]" +
    				" keyCode : " + keyCode +
    				", getAction : " + event.getAction());
		}
		if(event.getAction() == KeyEvent.ACTION_UP) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_DEL:
				CMLog.i(LOG_CAT, "[onKeyUp][KEYCODE_DEL]" +
        				" mEditable.length() : " + mEditable.length());
				// Mirrors onKeyDown: an empty buffer sends DEL up to the key handler instead of
				// the key listener.
				if(mEditable.length() > 0) {
					if(mInput != null) {
						if(mInput.onKeyUp(mBaseView, mEditable, keyCode, event)) {
							CMLog.e(LOG_CAT, "[onKeyUp][KEYCODE_DEL][IN]");
							return true;
						}
					}
				} else {
					if(mInputOnKeyProc != null)
						mInputOnKeyProc.onKeyUp(keyCode, event);
					return true;
				}
				return true;
			default:
				break;
			}
		}

		if(mInput != null) {
			if(mInput.onKeyUp(mBaseView, mEditable, keyCode, event)) {
				CMLog.e(LOG_CAT, "[onKeyUp][IN]");
				switch(keyCode) {
				case KeyEvent.KEYCODE_ALT_LEFT:
				case KeyEvent.KEYCODE_SHIFT_LEFT:
					if(mInputOnKeyProc != null)
						mInputOnKeyProc.onKeyUp(keyCode, event);
				}
				return true;
			}
		}

		CMLog.i(LOG_CAT, "[onKeyUp]" +
				" mIsForceClear : " + mIsForceClear);
		// An unconsumed key up ends the key press: a pending force-clear reloads the buffer, then
		// both key flags are reset.
		if(mIsForceClear)
			clearEditable();
		setKeyProc(false);
		setForceClear(false);

		if(mInputOnKeyProc != null)
			if (mInputOnKeyProc.onKeyUp(keyCode, event)) { }

		return true;
	}

	public boolean onTextContextMenuItem(int id) {
		return false;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

		CMLog.d(LOG_CAT, "[onCreateInputConnection]");

		// The connection and batch state are created once and reused by later input connections.
		if(mIc == null)
			mIc = new EvInputConnection(mBaseView, this);

		if(mInputMethodState == null)
			mInputMethodState = new InputMethodState();

		// Disables the Enter action key, the extract UI and fullscreen editing so the input method
		// works in place over the document view.
		outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI
				| EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE;

		if(B2BConfig.USE_DisableGoogleVoice()) {
			outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING;
			outAttrs.privateImeOptions = "nm";
		} else {
			outAttrs.privateImeOptions = null;
		}

		outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

		if(B2BConfig.USE_KeyInputTypeInEditText()) {
			// Extra input type bits come from an SDK custom value; the returned object is cast to
			// Integer and ORed in.
			outAttrs.inputType |= (Integer)InterfaceManager.getInstance().getSdkInterface().mIUserCustomValue.onGetCustomValue(IUserCustomValue.VALUE_TYPE.TEXTEDIT_INPUTTYPE);
		}

		// Reports the buffer's selection, set by initEditable, as the starting selection for the
		// input method.
		outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
		outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);

		return mIc;
	}

	public void updateCaretPos() {
		CMLog.d(LOG_CAT, "[updateCaretPos]");

		// Drops any open batch nesting before asking the key handler to update the caret.
		ensureEndedBatchEdit();

		if(mInputOnKeyProc != null)
			mInputOnKeyProc.updateCaretPos(true, true);
	}

	class InputMethodState {
		int mBatchEditNesting;
	}

	public boolean beginBatchEdit() {
		CMLog.d(LOG_CAT, "[beginBatchEdit]");

		if(mInputMethodState != null) {
			mInputMethodState.mBatchEditNesting++;
			CMLog.i(LOG_CAT, "[beginBatchEdit]" +
    				" mBatchEditNesting : " + mInputMethodState.mBatchEditNesting);
		}
		return true;
	}

	public boolean endBatchEdit() {
		CMLog.d(LOG_CAT, "[endBatchEdit]");

		if(mInputMethodState != null) {
			// The counter is decremented without a lower bound; each end also triggers a caret
			// update with both arguments false.
			mInputMethodState.mBatchEditNesting--;
			CMLog.i(LOG_CAT, "[endBatchEdit]" +
    				" mBatchEditNesting : " + mInputMethodState.mBatchEditNesting);
		}
		if(mInputOnKeyProc != null)
			mInputOnKeyProc.updateCaretPos(false, false);

		return true;
	}

	public boolean finishComposingText() {
		CMLog.d(LOG_CAT, "[finishComposingText]");
		if(mGestureProc != null)
			return mGestureProc.finishComposingText();
		// Returns false while no gesture handler has been set.
		return false;
	}

	public Editable getEditableText() {
		return mEditable;
	}

	public void setPrevText(CharSequence text) {
		CMLog.d(LOG_CAT, "[setPrevText] : " + text);
		if(mGestureProc != null)
			mGestureProc.setPrevText(text);
	}

	/**
	 * Keeps only the text after the last tab, scanning from the end; "ab\tcd" becomes "cd", text
	 * ending in a tab becomes "", and text with no tab is returned unchanged.
	 */
	public String getBNormalizeString(String originText) {

		CMLog.d(LOG_CAT, "[getBNormalizeString]" +
				" originText : " + originText.replaceAll(REPLACE_LINEFEED, "\n") +
				", ToHex : [" + EvUtil.stringToHex(originText) + "]");

		String modifiedText = originText;
		final int originLength = originText.length();

		if(originLength == 0)
			return "";

		int idxCp = originLength - 1;
		int codePoint;
		for(idxCp = originLength - 1; idxCp >= 0; --idxCp) {
			codePoint = originText.codePointAt(idxCp);
			if(codePoint == '\t') {
				if (idxCp == (originLength - 1))
					modifiedText = "";
				else
					modifiedText = modifiedText.substring(idxCp + 1);
				break;
			}
		}

		CMLog.i(LOG_CAT, "[getBNormalizeString]" +
				" modifiedText : " + modifiedText.replaceAll(REPLACE_LINEFEED, "\n") +
				", ToHex : [" + EvUtil.stringToHex(modifiedText) + "]");

		return modifiedText;
	}

	/**
	 * Scans for the first tab: a tab at the end gives ""; a tab at index i > 0 keeps
	 * str.substring(0, i - 1), or substring(0, i - 2) when the preceding char is '.' and i > 1; a
	 * tab at index 0 keeps the whole string. For "abc\tz" the tab is at 3, giving "ab"; for
	 * "ab.\tz" it gives "a".
	 */
	public String getANormalizeString(String str) {

		CMLog.d(LOG_CAT, "[getANormalizeString]" +
				" str : " + str.replaceAll(REPLACE_LINEFEED, "\n") +
				", ToHex : [" + EvUtil.stringToHex(str) + "]");

		String modifiedText = str;

		final int len = str.length();
		if(len == 0)
			return "";

		int cp;
		for(int i = 0; i <= (len - 1); ++i) {
			cp = str.codePointAt(i);
			if (cp == '\t') {
				if (i == (len - 1)) {
					modifiedText = "";
				} else if (i > 0) {
					if (str.codePointAt(i - 1) == '.' && i > 1) {
						modifiedText = str.substring(0, i - 2);
					} else {
						modifiedText = str.substring(0, i - 1);
					}
				}
				break;
			}
		}

		// Afterwards one trailing newline, if any, is removed.
		if(modifiedText.length() > 0 && modifiedText.codePointAt(modifiedText.length()-1) == '\n')
			modifiedText = modifiedText.substring(0, modifiedText.length()-1);

		CMLog.i(LOG_CAT, "[getANormalizeString]" +
				" modifiedText : " + modifiedText.replaceAll(REPLACE_LINEFEED, "\n") +
				", ToHex : [" + EvUtil.stringToHex(modifiedText) + "]");

		return modifiedText;
	}

	public void setKeyProc(boolean bKeyProc) {
		CMLog.d(LOG_CAT, "[setKeyProc]" +
				" bKeyProc : " + bKeyProc);
		mbKeyProc = bKeyProc;
	}

	public void setForceClear(boolean bForceClear) {
		CMLog.d(LOG_CAT, "[setForceClear]" +
				" bForceClear : " + bForceClear);
		mIsForceClear = bForceClear;
	}

	/**
	 * Returns 0 before the first input connection is created.
	 */
	public int getBatchEditNesting() {
		if(mInputMethodState != null)
			return mInputMethodState.mBatchEditNesting;
		else 
			return 0;
	}

	/**
	 * Forces the nesting back to zero, whatever begin/end calls are outstanding.
	 */
	public void ensureEndedBatchEdit() {
		if(mInputMethodState != null)
			mInputMethodState.mBatchEditNesting = 0;
	}

	private int getInitBufferSize() {
		return 100;
	}

	/**
	 * Builds the buffer as normalized before-text plus normalized after-text, with the caret at
	 * the end of the before part. When the before part is empty, even after normalizing, the
	 * buffer is cleared instead, so after-text alone is never shown.
	 */
	public void initEditable() {
		CMLog.d(LOG_CAT, "[initEditable]");
		if(mEvInterface == null)
			mEvInterface = EvInterface.getInterface();

		String tempEditStr = "";
		String setEditStr = "";
		String strBefore = mEvInterface.IGetCaretBeforeString(getInitBufferSize());
		String strAfter = mEvInterface.IGetCaretAfterString(getInitBufferSize());

		if (!TextUtils.isEmpty(strBefore)) {
			tempEditStr = getBNormalizeString(strBefore);
			// the caret position is measured in the normalized text
			strBefore = tempEditStr;
			setEditStr += tempEditStr;
		}
		if (!TextUtils.isEmpty(strAfter)) {
			tempEditStr = getANormalizeString(strAfter);
			setEditStr += tempEditStr;
		}

		// Marks the rewrite below as internal so the watcher neither forwards it nor triggers
		// another reload.
		mIsEditableClear = true;

		if (setEditStr.length() > 0 && !TextUtils.isEmpty(strBefore)) {
			mEditable.replace(0, mEditable.length(), setEditStr);
			final int length = strBefore.length();

			try {
				String markingText = EditAPI.getInstance().getMarkingText();

				if(markingText != null && markingText.length() > 0) {
					// Selects the marked text ending at the caret: with before-text "hello"
					// (length 5) and marked text "lo", the selection is 3 to 5; a negative start
					// is clamped to 0.
					final int setStart = length - markingText.length();
					Selection.setSelection(mEditable, (setStart < 0 ? 0 : setStart), length);
				} else {
					Selection.setSelection(mEditable, length);
				}
			} catch (IndexOutOfBoundsException e) {
				CMLog.trace(e.getStackTrace());
				// index > length Exception
				mEditable.clear();
				Selection.setSelection(mEditable, 0);
			}
		} else {
			mEditable.clear();
			Selection.setSelection(mEditable, 0);
		}

		if(mGestureProc != null)
			mGestureProc.onUpdateSelection(Selection.getSelectionEnd(mEditable));

		// Cleared again here in case no change notification consumed the flag.
		mIsEditableClear = false;
	}

	public void clearEditable() {
		CMLog.d(LOG_CAT, "[clearEditable]");
		if(mEvInterface == null)
			mEvInterface = EvInterface.getInterface();
		
		mIsEditableClear = true;
		// TextKeyListener.clear drops the key listener's input state held in the buffer; the text
		// itself is replaced by initEditable below.
		TextKeyListener.clear(mEditable);

		final String str = mEvInterface.IGetCaretBeforeString(2);

		if(!TextUtils.isEmpty(str)) {
			// Picks sentence capitalization when the char just before the caret is a newline or
			// there is no preceding text, and no capitalization otherwise.
			if(str.charAt(str.length() -1) == '\n')
				mInput = TextKeyListener.getInstance(false, Capitalize.SENTENCES);
			else
				mInput = TextKeyListener.getInstance(false, Capitalize.NONE);
		} else {
			mInput = TextKeyListener.getInstance(false, Capitalize.SENTENCES);
		}

		setChangeWatcher();

		initEditable();
	}

	/**
	 * Block IME text input function
	 * @param bDisable : 'true' to disable
	 */
	public void setDisableTextInput(boolean bDisable) {

		// Has no effect before the first input connection exists.
		if (mIc != null) {
			mIc.setDisableTextInput(bDisable);
		}
	}

	/**
	 * get disabled text input status from IME text input function
	 * @return 'true' if text input disabled
	 */
	public boolean getDisableTextInput() {

		// Reports false until an input connection has been created.
		if (mIc != null) {
			return mIc.getDisableTextInput();
		}

		return false;
	}
}
