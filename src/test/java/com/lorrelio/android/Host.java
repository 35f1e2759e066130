/*
 * Drives MainActivity under Robolectric and supplies the parts it doesn't run: a GL10 whose calls
 * all go to a handler returning null, direct calls to the Viewer's Render for surface size and
 * frames, and waits that let the main looper and the GL thread run. Tests call start first, then
 * act and check EngineLog's lines. await polls: each round idles the main looper, waits for the GL
 * thread and draws a frame, so work queued on any of them can reach the engine.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.digitalsky.dragonbane.elite.MainActivity;
import com.lorrelio.android.render.Render;
import com.lorrelio.android.render.Viewer;

import engine.EngineLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric doesn't play: the GL surface's frames, and waiting for the main
 * and GL threads.
 */
public final class Host {
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	/** Starts MainActivity; the engine's lines start empty. */
	public static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains the events queued during setup and runs one frame, then clears the log, so each
		// test sees only the lines its own steps cause.
		AppContext.notifyEvent();
		EngineLog.lines().clear();
		return activity;
	}

	/** The Render that MainActivity gave the Viewer. */
	public static Render render() throws ReflectiveOperationException {
		// Read by reflection from the private field of the static Viewer.mainView.
		Field renderer = Viewer.class.getDeclaredField("mRenderer");
		renderer.setAccessible(true);
		return (Render) renderer.get(Viewer.mainView);
	}

	/** Waits until the GL thread has run what was queued on it. */
	public static void glThread() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The test fails if the latch isn't released within 5 seconds.
		Viewer.mainView.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/**
	 * Runs the main thread, the GL thread and frames until the engine gets a line starting with
	 * prefix; returns it and clears the lines.
	 */
	public static String await(String prefix) throws Exception {
		// At most 500 rounds with a 10 ms sleep each, so about 5 seconds plus the work per round
		// before the AssertionError.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			glThread();
			render().onDrawFrame(GL);
			for (String line : EngineLog.lines()) {
				if (line.startsWith(prefix)) {
					// Clears all lines, including earlier ones, so the next await starts with an
					// empty log.
					EngineLog.lines().clear();
					return line;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the engine got no " + prefix + " in " + EngineLog.lines());
	}
}
