/*
 * Checks what the engine receives from MainActivity by reading EngineLog's lines after each step,
 * starting from the empty log that Host.start leaves. GL-thread effects are awaited with
 * Host.glThread or Host.await before checking. Touch events are expected only after a frame, and
 * lookup results only once the threads have run.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.lorrelio.android.network.InetAddrEvent;
import com.lorrelio.android.network.Network;
import com.lorrelio.android.render.Render;
import com.lorrelio.android.render.TextEditer;
import com.lorrelio.android.render.Viewer;

import engine.EngineLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames, touch, text input and name lookup, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void surfaceSizeThenFramesStartTheEngineOnce() throws Exception {
		Host.start();
		// Sets the static first-frame flag back to true, so the start event is expected whatever
		// order the tests run in.
		Field first = Render.class.getDeclaredField("_isFirst");
		first.setAccessible(true);
		first.set(null, true);
		Render render = Host.render();
		render.onSurfaceChanged(Host.GL, 800, 480);
		render.onDrawFrame(Host.GL);
		render.onDrawFrame(Host.GL);
		// Expects the size event, one start event with 800 and 480, then one frame line per draw.
		// A second start event would add a line and fail the check.
		assertEquals(Arrays.asList("event 6 800 480", "event 0 800 480 null null", "frame", "frame"), EngineLog.lines());
	}

	/**
	 * Builds a MotionEvent with pointer ids 0, 1, … from x,y pairs. touch(ACTION_MOVE, 12, 22, 55,
	 * 66) makes two pointers.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineOnTheNextFrame() throws Exception {
		Host.start();
		Viewer viewer = Viewer.mainView;
		// Pointer index 1 shifted into the action bits, so the pointer-down and pointer-up events
		// refer to the second pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		viewer.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		viewer.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 50, 60));
		viewer.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 12, 22, 55, 66));
		viewer.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 12, 22, 57, 68));
		viewer.onTouchEvent(touch(MotionEvent.ACTION_UP, 14, 24));
		// Nothing reaches the engine until a frame drains the queue.
		assertTrue(EngineLog.lines().isEmpty());
		Host.render().onDrawFrame(Host.GL);
		// In the expected lines, each pointer's position is followed by its previous one. The move
		// gives 12 22 after 10 20, and the first down has 0 0 as its previous position.
		assertEquals(Arrays.asList("event 4 1 1 10 20 0 0", "event 4 1 1 50 60 0 0",
				"event 4 2 2 12 22 10 20 55 66 50 60", "event 4 3 1 57 68 55 66", "event 4 3 1 14 24 12 22", "frame"),
				EngineLog.lines());
	}

	@Test
	public void textFieldEditsTheEngineText() throws Exception {
		Host.start();
		Render render = Host.render();
		// Sets the engine's text before the board opens, so the field starts from "123".
		render.handleReplaceText("123");
		Viewer.setInputOption(300, 1);
		Viewer.openIMEKeyboard();
		// Runs pending main-thread work, so the field is filled and configured before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextEditer field = (TextEditer) Viewer.mainView.getTextField();
		assertEquals("123", field.getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());

		field.append("4");
		// Edits reach the Render on the GL thread, so the test waits for it before reading the
		// text.
		Host.glThread();
		assertEquals("1234", render.getContentText());
		// Deleting "34" from "1234" removes text from the end. Later, setText("56") is neither an
		// append nor an end removal, so it replaces the whole text.
		field.getText().delete(2, 4);
		Host.glThread();
		assertEquals("12", render.getContentText());
		field.setText("56");
		Host.glThread();
		assertEquals("56", render.getContentText());

		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Host.await("inputBoardWillClose");
		// After Done the field is emptied, but the Render keeps "56".
		assertEquals("", field.getText().toString());
		assertEquals("56", render.getContentText());

		field.requestFocus();
		// Back pressed in the field gives focus back to the Viewer.
		field.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Viewer.mainView.isFocused());
	}

	@Test
	public void nameLookupSendsEachIPv4AddressOrMinusOne() throws Exception {
		Host.start();
		// The lookup's answer comes back as an event; await runs the threads and frames until it
		// appears.
		Network.get_ip_by_name("localhost");
		List<String> slots = Arrays.asList(Host.await("event 16 localhost").split(" "));
		assertTrue(Integer.parseInt(slots.get(3)) >= 1);
		assertTrue(slots.subList(4, slots.size()).contains(String.valueOf(0x7f000001)));

		// A name that can't be resolved gives -1 in place of the count.
		Network.get_ip_by_name("[bad");
		assertEquals("event 16 [bad -1", Host.await("event 16 [bad"));

		// Sent straight to the engine. The IPv6 address appears as _ but still counts, so the
		// count is 2.
		AppContext.notifyEvent(new InetAddrEvent("both", new InetAddress[] { InetAddress.getByName("::1"), InetAddress.getByName("127.0.0.1") }));
		assertEquals("event 16 both 2 _ 2130706433", EngineLog.lines().get(0));
	}
}
