/*
 * Hosts the GLES 2 surface and links UI input to the renderer and native code. Touches are encoded
 * into EventParams and pushed to AppContext. Static keyboard requests post messages to a Handler
 * on the thread that built the view, which then configures the attached TextEditer. Text edits and
 * purchase, GCM and Facebook results are wrapped in queueEvent runnables so their native calls run
 * on the GL thread. mainView, handler and textInputWraper are static and refer to the most
 * recently constructed Viewer's objects.
 */
package com.lorrelio.android.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelio.android.AppContext;
import com.lorrelio.android.EventParams;
import com.lorrelio.android.facebook.FacebookHelper;
import com.lorrelio.android.gcm.GCMIntentService;
import com.lorrelio.android.purchase.IabResult;
import com.lorrelio.android.purchase.Inventory;
import com.lorrelio.android.purchase.Products;
import com.lorrelio.android.purchase.Purchase;
import com.lorrelio.android.purchase.PurchaseHandler;

public class Viewer extends GLSurfaceView
{
	private Render mRenderer;

	/**
	 * Vertical offset for placing the text field: its top margin becomes __shift minus the field's
	 * height.
	 */
	public static  int __shift = 0;

	/**
	 * Set by setInputOption; a value equal to __ime_number picks a numeric keyboard, and any other
	 * value plain text.
	 */
	public static  int __ime = 0;

	private static  int __ime_number = 1;

	public static Viewer mainView;

	public Viewer(Context context)
	{
		super(context);
		setEGLContextClientVersion(2);

		setFocusableInTouchMode(true);
		
		textInputWraper = new TextInputWraper(this);
		
		// A Handler built without a Looper binds to the constructing thread, so keyboard messages
		// posted from any thread are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_OPEN_IME_KEYBOARD:
					if (mTextField != null) {
						if (mTextField.requestFocus()) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTextField
									.getLayoutParams();
							// Puts the field just above the shift line; for example, __shift 500
							// and a height of 80 give a top margin of 420.
							lp.topMargin = __shift - mTextField.getHeight();
							mTextField.setLayoutParams(lp);

							// The watcher is detached while the text is cleared and refilled so
							// these programmatic edits are not reported as typing, then
							// reattached.
							mTextField.removeTextChangedListener(textInputWraper);
							mTextField.setText("");
							
							int type = InputType.TYPE_CLASS_TEXT;
							if (__ime == Viewer.__ime_number) {
								type = InputType.TYPE_CLASS_NUMBER;
							}
							mTextField.setInputType(type);

							String s = (String) msg.obj;
							mTextField.append(s);
							textInputWraper
									.setOriginText(s);

							mTextField.addTextChangedListener(textInputWraper);
							InputMethodManager imm = (InputMethodManager) mainView
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// The keyboard is shown only when the input method is not already
							// active for the main view.
							if (!imm.isActive(mainView)) {
								imm.showSoftInput(mTextField, 0);
							}
							
							Log.d("IONView", "showSoftInput");
						}
					}
					break;
				case HANDLER_CLOSE_IME_KEYBOARD:
					if (mTextField != null) {
						// Detaching first keeps the clearing below from reaching the watcher.
						mTextField.removeTextChangedListener(textInputWraper);
						InputMethodManager imm = (InputMethodManager) mainView
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mTextField.getWindowToken(), 0);
						mTextField.setText("");
						
						Log.d("IONView", "hideSoftInput");
					}
					break;
				}
			}
		};
		
		mainView = this;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int pointer_count = e.getPointerCount();
		int changeIndex = e.getActionIndex();
		float x = 0, y = 0, prex = 0, prey = 0;
		// Slot 0 is 4 for every touch and slot 1 is the phase: 1 down, 2 move, 3 up. Slot 2 is the
		// pointer count, which is 1 for down and up. Each pointer then fills four floats: current
		// x, y, then previous x, y.
		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				x = e.getX(changeIndex);
				y = e.getY(changeIndex);
				EventParams pTouch = new EventParams();
				pTouch.setInt(0, 4);
				pTouch.setInt(1, 1);
				pTouch.setInt(2, 1);
				pTouch.setFloat(3, x);
				pTouch.setFloat(4, y);
				// A new touch has no earlier position, so the previous slots get zeros.
				pTouch.setFloat(5, 0);
				pTouch.setFloat(6, 0);
				AppContext.pushEvent(pTouch);
				// A copy is kept because the framework may recycle e after this returns; it
				// supplies the previous positions for the next up or move.
				lastMotionEvent = MotionEvent.obtain(e);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			{
				x = e.getX(changeIndex);
				y = e.getY(changeIndex);
				prex = lastMotionEvent.getX(changeIndex);
				prey = lastMotionEvent.getY(changeIndex);
				EventParams pTouch = new EventParams();
				pTouch.setInt(0, 4);
				pTouch.setInt(1, 3);
				pTouch.setInt(2, 1);
				pTouch.setFloat(3, x);
				pTouch.setFloat(4, y);
				pTouch.setFloat(5, prex);
				pTouch.setFloat(6, prey);
				AppContext.pushEvent(pTouch);
				lastMotionEvent = MotionEvent.obtain(e);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				EventParams pTouch = new EventParams();
				pTouch.setInt(0, 4);
				pTouch.setInt(1, 2);
				pTouch.setInt(2, pointer_count);
				for (int i = 0; i < pointer_count; i++)
				{
					// Pointer i starts at slot 3+i*4, so with two pointers the second one fills
					// slots 7 to 10.
					pTouch.setFloat(3+i*4, e.getX(i));
					pTouch.setFloat(4+i*4, e.getY(i));
					pTouch.setFloat(5+i*4, lastMotionEvent.getX(i));
					pTouch.setFloat(6+i*4, lastMotionEvent.getY(i));
				}
				AppContext.pushEvent(pTouch);
				lastMotionEvent = MotionEvent.obtain(e);
				break;
			}
		}
		return true;
	}
	
	@Override
	public void setRenderer(Renderer renderer)
	{
		// Because of the cast, only a Render can be installed; any other Renderer throws
		// ClassCastException.
		this.mRenderer = (Render)renderer;
		super.setRenderer(this.mRenderer);
	}
	
	public TextView getTextField() {
		return mTextField;
	}
	
	/**
	 * Connects the field's editor actions to the shared input wrapper, gives the field this view
	 * for Back, then takes focus back; passing null only clears the reference.
	 */
	public void setTextField(TextEditer view) {
		mTextField = view;
		if (mTextField != null && textInputWraper != null) {
			mTextField.setOnEditorActionListener(textInputWraper);
			mTextField.setMainView(this);
			requestFocus();
		}
	}

	private static final int HANDLER_OPEN_IME_KEYBOARD = 2;

	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;

	/**
	 * The content text is read on the calling thread before posting and travels in msg.obj;
	 * mainView must already have a renderer set.
	 */
	public static void openIMEKeyboard() {
		Message msg = new Message();
		msg.what = HANDLER_OPEN_IME_KEYBOARD;
		msg.obj = mainView.getContentText();
		handler.sendMessage(msg);
	}

	public static void setInputOption(int shift, int ime)
	{
		__shift = shift;
		__ime = ime; 
	}

	public static void closeIMEKeyboard() {
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_IME_KEYBOARD;
		handler.sendMessage(msg);
	}
	
	private String getContentText() {
		return mRenderer.getContentText();
	}
	
	/**
	 * This method and the bridge methods below it capture their arguments as finals and make the
	 * native call through queueEvent, so it runs on the GL thread in order with the frame
	 * callbacks.
	 */
	public void insertText(final String text) {
		queueEvent(new Runnable() { 
			public void run() {
				mRenderer.handleInsertText(text);
			}
		});
	}
	
	public void replaceText(final String text) {
		queueEvent(new Runnable() { 
			public void run() {
				mRenderer.handleReplaceText(text);
			}
		});
	}
	  
	public void onSizeChanged (int x, int y, int w, int h) {
		Log.d("tag", "onSizeChanged!");
	}
	
	public void deleteText(final int pos, final int len) {
		queueEvent(new Runnable() { 
			public void run() {
				mRenderer.handleDeleteText(pos, len);
			}
		});
	}

	public void inputboard_will_close() {
		queueEvent(new Runnable() { 
			public void run() {
				mRenderer.handleInputBoardWillClose();	
			}
		});
	}

	public void purchase_init_finished(final int res, final String err) {
		queueEvent(new Runnable() { 
			public void run() {
				PurchaseHandler.nativeInitialFinished(res, err);
			}
		});
	}

	public void purchase_product_finished(final IabResult ret, final Products prod) {
		queueEvent(new Runnable() { 
			public void run() {
				PurchaseHandler.nativeProductFinished(ret.getResponse(), ret.getMessage(), prod);
			}
		});
	}

	public void purchase_payment_finished(final IabResult ret, final Purchase purchase) {
		queueEvent(new Runnable() { 
			public void run() {
				PurchaseHandler.nativePaymentFinished(ret.getResponse(), ret.getMessage(), purchase);
			}
		});
	}

	public void purchase_inventory_finished(final IabResult ret, final Inventory inventory) {
		queueEvent(new Runnable() { 
			public void run() {
				PurchaseHandler.nativeInventoryFinished(ret.getResponse(), ret.getMessage(), inventory);
			}
		});
	}

	public void purchase_consume_finished(final IabResult ret, final String productid, final String orderid, final String token) {
		queueEvent(new Runnable() { 
			public void run() {
				PurchaseHandler.nativeConsumeFinished(ret.getResponse(), ret.getMessage(), productid, orderid, token);
			}
		});
	}

	public void gcm_register_result(final String regId, final int res) {
		queueEvent(new Runnable() { 
			public void run() {
				GCMIntentService.nativeRegisterOnGCMResult(regId, res);
			}
		});
	}

	public void fb_loginstate_result(final int res, final String token) {
		queueEvent(new Runnable() { 
			public void run() {
				FacebookHelper.nativeLoginstateChange(res, token);
			}
		});
	}

	public void fb_myselfdetail_finished(final int ret, final Object myselfdetail) {
		queueEvent(new Runnable() { 
			public void run() {
				FacebookHelper.nativeSelfDetailFinished(ret, myselfdetail);
			}
		});
	}

	public void fb_friendsdetail_finished(final int ret, final int count) {
		queueEvent(new Runnable() { 
			public void run() {
				FacebookHelper.nativeFriendsDetailFinished(ret, count);
			}
		});
	}

	public void fb_invite_result(final int ret) {
		queueEvent(new Runnable() { 
			public void run() {
				FacebookHelper.nativeInviteResult(ret);
			}
		});
	}

	public void fb_request_result(final int ret) {
		queueEvent(new Runnable() { 
			public void run() {
				FacebookHelper.nativeRequestResult(ret);
			}
		});
	}

	public void fb_feed_result(final int ret) {
		queueEvent(new Runnable() { 
			public void run() {
				FacebookHelper.nativeFeedResult(ret);
			}
		});
	}


	private TextEditer mTextField;

	private static Handler handler;

	private static TextInputWraper textInputWraper; 

	/**
	 * Copy of the last down, up or move event; null until the first touch.
	 */
	private MotionEvent lastMotionEvent;
}
