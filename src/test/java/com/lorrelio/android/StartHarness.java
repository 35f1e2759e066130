/*
 * Smoke run with no assertions. It passes if start-up, an 800 by 480 surface size and two frames
 * don't throw, and it prints the activity's short component name.
 */
package com.lorrelio.android;

import com.lorrelio.android.render.Render;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start harness (the README's start command): MainActivity under Robolectric, with the host's
 * part only: the surface gets a size and two frames are drawn. The engine stand-in prints each line
 * it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHarness {
	@Test
	public void start() throws Exception {
		System.out.println("MainActivity started: " + Host.start().getComponentName().flattenToShortString());
		Render render = Host.render();
		render.onSurfaceChanged(Host.GL, 800, 480);
		render.onDrawFrame(Host.GL);
		render.onDrawFrame(Host.GL);
	}
}
