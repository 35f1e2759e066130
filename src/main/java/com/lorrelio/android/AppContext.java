/*
 * Queues engine events from any thread and hands them to native code on the thread that notifies.
 * Both notifyEvent forms first drain the queue in insertion order, then pass their own event or
 * run a frame. This way queued events reach the engine before the immediate event or frame.
 */
package com.lorrelio.android;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The engine's event entry. pushEvent queues from any thread; the queue is handed to the engine,
 * in order, on the GL thread before each frame and before any event notified at once.
 */
public class AppContext {
	/**
	 * A lock-free queue, so pushEvent can be called from any thread without taking a lock.
	 */
	private static final ConcurrentLinkedQueue<EventParams> events = new ConcurrentLinkedQueue<EventParams>();

	public static void pushEvent(EventParams event) {
		events.add(event);
	}

	public static void notifyEvent(EventParams event) {
		handQueuedEvents();
		nativeEvent(event);
	}

	public static void notifyEvent() {
		handQueuedEvents();
		nativeFrame();
	}

	private static void handQueuedEvents() {
		EventParams event;
		// Polls until the queue is empty, so events pushed while draining are delivered in the
		// same loop.
		while ((event = events.poll()) != null) {
			nativeEvent(event);
		}
	}

	private static native void nativeEvent(EventParams event);
	private static native void nativeFrame();
}
