/*
 * Drives the menu of a Main activity hosted by Robolectric. It covers the settings dialog saving
 * sound and music so they survive a restart, the More Games button alternating between a dialog
 * and a store page, two back presses ending the app, the banner's visibility on each page, and the
 * developer controls that only a debuggable build shows. Each test starts its own activity, and
 * the @After method stops it. Before each test, the static ArbSettingGame flags are set back so
 * that sound and music are on and developer mode is off.
 */
package com.obsalia.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dalvevex.arbgameengine.ArbGlobalGame;
import com.dalvevex.arbgameengine.ArbSettingGame;
import com.dalvevex.arbgameengine.ArbTypeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Stays null if a test fails before starting the activity, which is why stop checks it first.
	 */
	private ActivityController<Main> main;

	@Before
	public void defaults() {
		ArbSettingGame.isSound = true;
		ArbSettingGame.isMusic = true;
		ArbSettingGame.isDeveloper = false;
	}

	@After
	public void stop() {
		if (main != null)
			Host.stop(main);
	}

	/**
	 * Taps the menu's settings region and takes the dialog it opened as the latest dialog
	 * Robolectric has seen.
	 */
	private Dialog openSettings() {
		Host.tap(ArbGlobalGame.mag, "rectMenuSetting");
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Looks up the manager's SoundPool and asks its Robolectric shadow whether this raw resource
	 * was ever played.
	 */
	private boolean played(int rawId) {
		SoundPool soundPool = (SoundPool) Host.field(ArbGlobalGame.mag, "soundPool");
		return shadowOf(soundPool).wasResourcePlayed(rawId);
	}

	@Test
	public void settingsAreSavedReadBackAfterARestartAndSoundOffSilences() {
		main = Host.start();
		Dialog dialog = openSettings();
		((CheckBox) dialog.findViewById(R.id.checkSound)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.checkMusic)).setChecked(false);
		dialog.findViewById(R.id.buttonSave).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ArbGlobalGame.isReloadSetting);
		ArbGlobalGame.mag.playSound(R.raw.bumped);
		assertFalse(played(R.raw.bumped));

		// The statics are set back to true before the restart, so the false values read after it
		// can only come from the stored settings.
		Host.stop(main);
		ArbSettingGame.isSound = true;
		ArbSettingGame.isMusic = true;
		main = Host.start();
		assertFalse(ArbSettingGame.isSound);
		assertFalse(ArbSettingGame.isMusic);
		dialog = openSettings();
		assertFalse(((CheckBox) dialog.findViewById(R.id.checkSound)).isChecked());
		((CheckBox) dialog.findViewById(R.id.checkSound)).setChecked(true);
		// Cancel still commits the box that was just checked: once the main looper has run its
		// posted work, the stored isSound is true and a sound plays again.
		dialog.findViewById(R.id.buttonCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ArbSettingGame.getBool("isSound", false));
		ArbGlobalGame.mag.playSound(R.raw.bumped);
		assertTrue(played(R.raw.bumped));
	}

	@Test
	public void moreGamesAlternatesTheListAndTheStorePage() {
		main = Host.start();
		Host.tap(ArbGlobalGame.mag, "rectMenuMore");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Clicks position 1 with id 1 and no item view.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("details?id=com.obsalia.bricksbreaking"));
		dialog.findViewById(R.id.buttonClose).performClick();
		assertFalse(dialog.isShowing());

		Host.tap(ArbGlobalGame.mag, "rectMenuMore");
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(intent.getDataString().contains("/developer?id="));
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceOnTheMenuShowsTheInterstitialThenEndsTheApp() {
		main = Host.start();
		// Turns System.exit into a SecurityException that carries the status. checkPermission is
		// left empty so that every other check passes, including the later
		// setSecurityManager(null).
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.get().onBackPressed();
			// The first back press does not finish the activity; only the second one leads to the
			// exit.
			assertFalse(main.get().isFinishing());
			main.get().onBackPressed();
			// This condition never holds, so the exit exception is the only expected way out, and
			// fail reports it if waitFor returns instead.
			Host.waitFor(() -> false);
			fail("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
			assertTrue(main.get().isFinishing());
		} finally {
			// Restored in finally, so the exit override does not outlive this test.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void bannerIsShownInPlayAndHiddenOnAPanel() {
		main = Host.start();
		View banner = (View) Host.field(main.get(), "adView");
		assertEquals(View.GONE, banner.getVisibility());
		Host.tap(ArbGlobalGame.mag, "rectMenuPlay");
		Rect level = ((Rect[]) Host.field(ArbGlobalGame.mag, "rectLevel"))[0];
		Host.tap(level.centerX(), level.centerY());
		Host.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		main.get().onBackPressed();
		Host.waitFor(() -> banner.getVisibility() == View.GONE);
	}

	@Test
	public void aBannerAskedForBeforeItsAdLoadsShowsOnceLoaded() throws Exception {
		// Builds the activity here rather than through Host.start, and then advances the main
		// looper one task at a time, so the looper is not drained before the banner is asked for.
		main = Robolectric.buildActivity(Main.class).setup();
		// The main looper runs a task at a time until the ads start, before the banner's load reports
		while (Host.field(main.get(), "adView") == null) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		View banner = (View) Host.field(main.get(), "adView");
		// Asked for before its ad has loaded, the banner stays GONE; draining the looper lets the
		// load report arrive, and only then does the banner become visible.
		main.get().setVisibilityAds(true);
		assertEquals(View.GONE, banner.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void aDebuggableBuildShowsTheMessagesAndTheDeveloperCheckbox() {
		// The debuggable flag is set before the start, so Main chooses the debug ad unit ID
		// checked below and shows the developer controls.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		main = Host.start();
		assertEquals("ca-app-pub-3940256099942544/6300978111", ArbTypeGame.adsID);
		Dialog dialog = openSettings();
		((CheckBox) dialog.findViewById(R.id.checkDeveloper)).setChecked(true);
		// With the developer box checked, the Message button sets the global developer flag and
		// opens an alert listing the engine's messages, including the background bitmap line.
		dialog.findViewById(R.id.buttonMessage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ArbGlobalGame.isDeveloper);
		AlertDialog messages = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(messages.isShowing());
		assertTrue(shadowOf(messages).getMessage().toString().contains("Create bitmap: background"));
	}

	@Test
	public void aPlainBuildHidesTheMessageButtonAndTheDeveloperCheckbox() {
		main = Host.start();
		Dialog dialog = openSettings();
		assertEquals(View.GONE, dialog.findViewById(R.id.buttonMessage).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.checkDeveloper).getVisibility());
		assertFalse(ArbGlobalGame.isDeveloper);
	}
}
