/*
 * Text field that, on Back, hands focus back to its Viewer.
 */
package com.lorrelio.android.render;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class TextEditer extends EditText {
	
	public TextEditer(Context context) {
		super(context);
	}

	public TextEditer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextEditer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
		
	private Viewer mView;
	
	public void setMainView(Viewer view) {
		mView = view;
	}
	
	/**
	 * Always returns true, so every key counts as consumed after the default handling runs;
	 * setMainView must have been called or Back dereferences null.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		super.onKeyDown(keyCode, event);
		Log.d("onKeyDown", "keyCode:" + keyCode);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mView.requestFocus();
		}
		return true;
	}
}
