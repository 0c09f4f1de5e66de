package com.obsalia.brickbreaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalvevex.arbgameengine.ArbGlobalGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Robolectric's part as the game's host: starts Main, runs the main looper, taps the screen. */
public class Host {

	public static ActivityController<Main> start() {
		// setup runs create, start and resume; the game is ready once the menu page is set.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		waitFor(() -> ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Menu);
		return main;
	}

	public static void stop(ActivityController<Main> main) {
		main.pause().stop().destroy();
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 30);
	}

	/** Sleeps a little and idles the main looper until the condition holds; fails after the seconds. */
	public static void waitFor(BooleanSupplier condition, int seconds) {
		// A wall-clock limit, since the draw thread runs in real time beside the looper.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Idling runs what the game posted to the main thread, such as redraws.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// No meta keys; down and event time are the same instant.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		ArbGlobalGame.surface.dispatchTouchEvent(event);
		event.recycle();
		// Idles so work posted by the touch runs before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A field of the object or of one of its base classes, private ones too. */
	public static Object field(Object object, String name) {
		// The first class up the chain declaring the name wins, so a subclass field hides a base
		// one.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name);
	}

	public static void tap(Object object, String rectName) {
		android.graphics.Rect rect = (android.graphics.Rect) field(object, rectName);
		// Taps the rect's centre; an empty rect gives (0, 0).
		tap(rect.centerX(), rect.centerY());
	}
}
