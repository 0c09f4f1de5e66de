/*
 * Plays levels on a hosted Main using native graphics. Each test taps the menu buttons and the
 * rectLevel cells to start a level. It then rewrites the animation's brick grid and gifts by
 * reflection and moves the paddle with touch events. The helpers wait on the engine's static
 * flags. A level is in play once isEndSetLevel is set and isScroulLevel is not. A panel is up when
 * isScroulLevel is set, touch is not stopped and auto drawing is on. The tests cover which levels
 * are open, level layouts, clearing and losing a level, pausing, the panel buttons, the win panel
 * after the last level, and gifts.
 */
package com.obsalia.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dalvevex.arbgameengine.ArbDrawGame.ResLine;
import com.dalvevex.arbgameengine.ArbGlobalGame;
import com.dalvevex.arbgameengine.ArbManagerGame;
import com.dalvevex.arbgameengine.ArbSettingGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// The game draws every frame; legacy graphics grows slower with each draw
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	private ActivityController<Main> main;

	@After
	public void stop() {
		if (main != null)
			Host.stop(main);
	}

	private ArbManagerGame mag() {
		return ArbGlobalGame.mag;
	}

	/**
	 * Taps the named menu region, then waits, because the Level page is reached asynchronously.
	 */
	private void openLevelPage(String menuButton) {
		Host.tap(mag(), menuButton);
		Host.waitFor(() -> ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Level);
	}

	/**
	 * The index counts within the level page currently shown, not from level 1.
	 */
	private void startLevel(int index) {
		Rect rect = ((Rect[]) Host.field(mag(), "rectLevel"))[index];
		Host.tap(rect.centerX(), rect.centerY());
		waitForPlay();
	}

	private void startLevelOne() {
		main = Host.start();
		openLevelPage("rectMenuPlay");
		startLevel(0);
	}

	private void waitForPlay() {
		Host.waitFor(() -> ArbGlobalGame.animation.isEndSetLevel && !ArbGlobalGame.isScroulLevel);
	}

	private void waitForPanel() {
		Host.waitFor(() -> ArbGlobalGame.isScroulLevel && !ArbGlobalGame.isStopTouch && ArbGlobalGame.isAutoDraw);
	}

	private Object[][] bricks() {
		return (Object[][]) Host.field(ArbGlobalGame.animation, "brick");
	}

	/**
	 * An index of -1 marks an empty cell of the grid.
	 */
	private boolean isBrick(int row, int col) {
		return (Integer) Host.field(bricks()[row][col], "index") != -1;
	}

	// Leaves only the given bricks, at strength 0, and no gifts
	private void keepBricks(int... rowCols) throws Exception {
		for (Object[] row : bricks())
			for (Object brick : row)
				brick.getClass().getField("index").setInt(brick, -1);
		// Takes the arguments as (row, column) pairs; an odd count makes rowCols[i + 1] throw.
		for (int i = 0; i < rowCols.length; i += 2) {
			Object brick = bricks()[rowCols[i]][rowCols[i + 1]];
			brick.getClass().getField("index").setInt(brick, 0);
			// The gift enum's first constant serves as the no-gift value.
			Object none = Host.field(brick, "gift").getClass().getEnumConstants()[0];
			brick.getClass().getField("gift").set(brick, none);
		}
	}

	// Straight up from the paddle's middle, the middle column of the field
	private void launchUp() {
		Host.touch(MotionEvent.ACTION_DOWN, ArbGlobalGame.mag.rectMain.width() / 2, 100);
	}

	private ResLine[] track() {
		return (ResLine[]) Host.field(ArbGlobalGame.animation, "track");
	}

	// The points of the ball's current path
	private int trackCount() {
		// Counts entries up to the x == -1 end marker that smartLine writes after a path, so the
		// array must hold that marker.
		ResLine[] track = track();
		int count = 0;
		while (track[count].x != -1)
			count++;
		return count;
	}

	// As a player: keeps the paddle under the place where the ball's current path comes down,
	// until a panel shows
	private void playUntilPanel() {
		// 180 is the wait limit given to waitFor, in the unit that idle passes as seconds.
		Host.waitFor(() -> {
			int end = trackCount();
			if (end > 0)
				Host.touch(MotionEvent.ACTION_MOVE, track()[end - 1].x, 100);
			return ArbGlobalGame.isScroulLevel && !ArbGlobalGame.isStopTouch && ArbGlobalGame.isAutoDraw;
		}, 180);
	}

	private void clearLevel() throws Exception {
		// A single brick in the middle column is left at row 2, which is directly on launchUp's
		// straight path, so one shot clears the level.
		keepBricks(2, 5);
		launchUp();
		waitForPanel();
	}

	@Test
	public void playButtonsOpenTheirLevelPagesWithOnlyLevelOneOpen() {
		main = Host.start();
		openLevelPage("rectMenuPlay");
		assertTrue(Global.isLevel);
		assertTrue(mag().isOpenLevel(1));
		assertFalse(mag().isOpenLevel(2));
		Rect closed = ((Rect[]) Host.field(mag(), "rectLevel"))[1];
		Host.tap(closed.centerX(), closed.centerY());
		assertEquals(ArbGlobalGame.TypePage.Level, ArbGlobalGame.typePage);

		main.get().onBackPressed();
		assertEquals(ArbGlobalGame.TypePage.Menu, ArbGlobalGame.typePage);
		openLevelPage("rectMenuPlay2");
		assertFalse(Global.isLevel);
		assertEquals(1, mag().levelMode);
	}

	@Test
	public void levelsLayOutShapesForPlayAndRowsForPlay2() {
		startLevelOne();
		// Level 1's triangle: row 2 spans columns 1 to 9, row 3 columns 2 to 8
		assertTrue(isBrick(2, 1) && isBrick(2, 9) && isBrick(3, 2) && isBrick(3, 8));
		assertFalse(isBrick(3, 1) || isBrick(1, 5));

		// Back pauses the level and shows its panel; the panel's menu button returns to the Level
		// page, and a second back returns to the menu.
		main.get().onBackPressed();
		waitForPanel();
		Host.tap(mag(), "rectLevelMenu");
		main.get().onBackPressed();
		openLevelPage("rectMenuPlay2");
		startLevel(0);
		// Play 2's level 1: one row of nine, row 3
		assertTrue(isBrick(3, 1) && isBrick(3, 9));
		assertFalse(isBrick(2, 5) || isBrick(4, 5) || isBrick(3, 0));
	}

	@Test
	public void levelOneIsClearedByPlay() {
		startLevelOne();
		launchUp();
		playUntilPanel();
		assertFalse(mag().rectLevelNext.isEmpty());
		assertTrue(mag().infoLevel[0].starLevel > 0);
		assertTrue(ArbGlobalGame.scoreValue > 0);
	}

	@Test
	public void drawsArePacedAFrameADraw() throws Exception {
		startLevelOne();
		// No bricks remain, so nothing alters the ball's straight climb.
		keepBricks();
		Point ball = (Point) Host.field(ArbGlobalGame.animation, "ballPoint");
		int start = ball.y, distance = 200;
		long begin = System.nanoTime();
		launchUp();
		Host.waitFor(() -> ball.y <= start - distance);
		long elapsed = System.nanoTime() - begin;
		// At level 1 the ball moves countStep points a draw, and a draw takes a 16 ms frame
		int countStep = trackCount() / (100 - 1);
		// The cast makes the product a long, so a large draw count cannot overflow an int.
		assertTrue(elapsed >= (long) (distance / countStep) * 16000000);
	}

	@Test
	public void losingEveryLifeShowsTheFailedPanel() throws Exception {
		startLevelOne();
		keepBricks();
		int lives = ArbGlobalGame.lifePlayerCount;
		assertEquals(5, lives);
		for (int i = 0; i < lives; i++) {
			// Each launch waits until touch is allowed and the number display is gone; until then
			// a launch would not take.
			Host.waitFor(() -> !ArbGlobalGame.isStopTouch && !(Boolean) Host.field(ArbGlobalGame.animation, "isShowNum"));
			launchUp();
			// The paddle moves aside and the ball falls past it
			Host.touch(MotionEvent.ACTION_MOVE, 0, 400);
			// A final copy, because the lambda cannot capture i.
			final int left = lives - i - 1;
			Host.waitFor(() -> ArbGlobalGame.lifePlayerCount == left);
		}
		waitForPanel();
		// The failed panel offers neither Next nor Play, only Replay, and no star is stored for
		// the level.
		assertTrue(mag().rectLevelNext.isEmpty() && mag().rectLevelPlay.isEmpty());
		assertFalse(mag().rectLevelReplay.isEmpty());
		assertEquals(0, mag().infoLevel[0].starLevel);
	}

	@Test
	public void clearedLevelSavesItsStarsAndOpensTheNextOneAlsoAfterARestart() throws Exception {
		startLevelOne();
		clearLevel();
		assertFalse(mag().rectLevelNext.isEmpty());
		assertTrue(mag().infoLevel[0].starLevel > 0);
		assertTrue(mag().infoLevel[0].scoreLevel > 0);

		Host.stop(main);
		main = Host.start();
		openLevelPage("rectMenuPlay");
		assertTrue(mag().isOpenLevel(2));
		main.get().onBackPressed();
		openLevelPage("rectMenuPlay2");
		assertFalse(mag().isOpenLevel(2));
	}

	@Test
	public void backPausesAndPlayResumes() {
		startLevelOne();
		main.get().onBackPressed();
		waitForPanel();
		assertFalse(mag().rectLevelPlay.isEmpty());
		Host.tap(mag(), "rectLevelPlay");
		assertFalse(ArbGlobalGame.isScroulLevel);
		assertFalse(ArbGlobalGame.isPause);
		assertEquals(ArbGlobalGame.TypePage.Game, ArbGlobalGame.typePage);
	}

	/**
	 * Waits on the wall clock. The limit of seconds + 1 lets the condition come true before the
	 * wait gives up.
	 */
	private void idle(int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		Host.waitFor(() -> System.currentTimeMillis() > end, seconds + 1);
	}

	@Test
	public void pauseInFlightHoldsTheBallAndReplayEndsTheFlight() throws Exception {
		startLevelOne();
		keepBricks();
		Point ball = (Point) Host.field(ArbGlobalGame.animation, "ballPoint");
		Point start = new Point(ball);
		launchUp();
		// The paddle moves aside, so the flight would lose the ball
		Host.touch(MotionEvent.ACTION_MOVE, 0, 400);
		main.get().onBackPressed();
		waitForPanel();
		Point held = new Point(ball);
		idle(3);
		assertEquals(held, ball);
		assertEquals(Const.lifePlayerCount, ArbGlobalGame.lifePlayerCount);

		Host.tap(mag(), "rectLevelPlay");
		Host.waitFor(() -> !ball.equals(held));
		main.get().onBackPressed();
		waitForPanel();
		Host.tap(mag(), "rectLevelReplay");
		waitForPlay();
		idle(3);
		assertEquals(Const.lifePlayerCount, ArbGlobalGame.lifePlayerCount);
		assertEquals(start, ball);
	}

	@Test
	public void panelButtonsGoToNextLevelReplayAndMenu() throws Exception {
		startLevelOne();
		clearLevel();
		Host.tap(mag(), "rectLevelNext");
		waitForPlay();
		assertEquals(2, ArbGlobalGame.levelIndex);

		clearLevel();
		int score = ArbGlobalGame.scoreValue;
		Host.tap(mag(), "rectLevelReplay");
		waitForPlay();
		assertEquals(2, ArbGlobalGame.levelIndex);
		assertTrue(ArbGlobalGame.scoreValue < score);

		main.get().onBackPressed();
		waitForPanel();
		Host.tap(mag(), "rectLevelMenu");
		assertEquals(ArbGlobalGame.TypePage.Level, ArbGlobalGame.typePage);
		assertFalse(ArbGlobalGame.animation.isStartMath);
		assertTrue(ArbSettingGame.getInt("star0_2", 0) > 0);
	}

	@Test
	public void nextAfterTheLastLevelShowsTheWinPanel() throws Exception {
		main = Host.start();
		// A star stored for level 79 of the first mode lets level 80 be started.
		ArbSettingGame.setInt("star0_79", 1);
		openLevelPage("rectMenuPlay");
		// Four page turns and cell 15 give level 80, since 4 × 16 + 15 + 1 = 80, which means 16
		// levels a page.
		for (int i = 0; i < 4; i++)
			Host.tap(mag(), "rectPageNext");
		startLevel(15);
		assertEquals(80, ArbGlobalGame.levelIndex);
		clearLevel();
		Rect next = mag().rectLevelNext;
		Host.tap(mag(), "rectLevelNext");
		waitForPanel();
		// The win panel lays out its buttons again; no level starts
		assertNotSame(next, mag().rectLevelNext);
		assertEquals(80, ArbGlobalGame.levelIndex);
	}

	@Test
	public void giftsExpansionAndStrictureCancelAndLifeAddsOne() throws Exception {
		startLevelOne();
		Rect player = (Rect) Host.field(ArbGlobalGame.animation, "rectPlayer");
		int width = player.width();
		gift("Expansion");
		assertTrue(player.width() > width);
		gift("Stricture");
		assertEquals(width, player.width());
		gift("Stricture");
		assertTrue(player.width() < width);
		gift("Expansion");
		assertEquals(width, player.width());
		int lives = ArbGlobalGame.lifePlayerCount;
		gift("Life");
		assertEquals(lives + 1, ArbGlobalGame.lifePlayerCount);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void gift(String name) throws Exception {
		Class type = Class.forName(Animation.class.getName() + "$TypeGift");
		java.lang.reflect.Method setGift = Animation.class.getDeclaredMethod("setGift", type);
		setGift.setAccessible(true);
		setGift.invoke(ArbGlobalGame.animation, Enum.valueOf(type, name));
	}
}
