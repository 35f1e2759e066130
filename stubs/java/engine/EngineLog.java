/*
 * Prints each recorded line and keeps every one, never clearing.
 */
package engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native game engine's side (not rebuilt here): the engine stand-in (stubs/engine.c)
 * hands each call and event it gets to record, which prints the line and keeps it for a reader.
 */
public class EngineLog {
	private static final List<String> lines = new CopyOnWriteArrayList<String>();

	public static void record(String line) {
		System.out.println("engine: " + line);
		lines.add(line);
	}

	public static List<String> lines() {
		return lines;
	}
}
