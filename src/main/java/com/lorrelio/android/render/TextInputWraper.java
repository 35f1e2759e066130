/*
 * Watches the text field and reports each edit to the Viewer after it happens. It then records the
 * new text as the base for the next comparison. setOriginText resets that base, so the next edit
 * is measured against the given text. The Done action tells the Viewer the board will close, then
 * closes the keyboard.
 */
package com.lorrelio.android.render;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns the text field's edits into the Viewer's text calls, measured against the text it last
 * saw: text added at the end is inserted, text removed from the end is deleted, and any other
 * change replaces the whole text.
 */
public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	private Viewer mView;
	private String mText = "";

	public TextInputWraper(Viewer view) {
		mView = view;
	}

	public void setOriginText(String text) {
		mText = text;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// With base "123": "1234" inserts "4"; "12" deletes 1 character at index 2; "56" replaces
		// the whole text; "123" sends nothing.
		if (text.length() > mText.length() && text.startsWith(mText)) {
			mView.insertText(text.substring(mText.length()));
		} else if (text.length() < mText.length() && mText.startsWith(text)) {
			mView.deleteText(text.length(), mText.length() - text.length());
		} else if (!text.equals(mText)) {
			mView.replaceText(text);
		}
		// Updated in every case, including equal text, so each edit is measured from the field's
		// latest content.
		mText = text;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false, so the field's default handling runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mView.inputboard_will_close();
			Viewer.closeIMEKeyboard();
			return true;
		}
		return false;
	}
}
