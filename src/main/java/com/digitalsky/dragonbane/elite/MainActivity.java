/*
 * Starts the app. When the class loads, the engine library is loaded. onCreate then records the
 * activity in Global, puts a full-size Viewer with its Render and a text field along the top into
 * a RelativeLayout, and creates the purchase handler. Pause and resume are passed on to the
 * Viewer. Purchase screen results go to PurchaseHandler first and reach the default handling only
 * when it returns false.
 */
package com.digitalsky.dragonbane.elite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.lorrelio.android.Global;
import com.lorrelio.android.purchase.PurchaseHandler;
import com.lorrelio.android.render.Render;
import com.lorrelio.android.render.TextEditer;
import com.lorrelio.android.render.Viewer;

/**
 * The start: loads the engine, shows its GL view with the text field over it, and sets up
 * purchases.
 */
public class MainActivity extends Activity {
	static {
		// Done in the static initializer, so the native library is loaded before any instance's
		// onCreate runs.
		System.loadLibrary("engine");
	}

	private Viewer mViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the views and the purchase handler are built, so code run from their
		// constructors can already read the current activity.
		Global.setCurrentActivity(this);

		mViewer = new Viewer(this);
		mViewer.setRenderer(new Render());
		TextEditer editor = new TextEditer(this);
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(mViewer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Children added later draw above earlier ones in a RelativeLayout, so the field sits over
		// the GL view. WRAP_CONTENT keeps the field to its own height at the top.
		layout.addView(editor, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Links the field to the Viewer, which gives it back through getTextField.
		mViewer.setTextField(editor);
		setContentView(layout);

		PurchaseHandler.create(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mViewer.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewer.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!PurchaseHandler.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
