/*
 * Loads all page bitmaps and preloads the music when constructed, but draws nothing until setSize
 * has created bmpDraw and laid out every button rect. From then on, each page change sets
 * ArbGlobalGame.typePage and calls drawGame, which paints that page into bmpDraw and hands off to
 * draw for pacing and posting to the view. Touches arrive through onTouch and are routed by the
 * same typePage. Level progress lives in infoLevel, reloaded from the held settings for the chosen
 * mode each time the level page opens.
 */
package com.dalvevex.arbgameengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;

import java.util.HashMap;

/**
 * Runs the pages (splash, menu, level page, game page): draws the current one into bmpDraw,
 * hands touches and the back key to it, and plays sound and music.
 */
public class ArbManagerGame {
	/**
	 * Levels on one page, laid out in levelCols columns: a 4 by 4 grid.
	 */
	public static final int levelPageCount = 16;
	private static final int levelCols = 4;
	// One 60 Hz frame
	private static final long frameNanos = 16666667;

	public static class InfoLevel {
		public int scoreLevel = 0;
		public int starLevel = 0;
	}

	public Bitmap bmpBackground, bmpWin;
	public Rect rectMain = new Rect(), rectInfo = new Rect(), rectKeyInfo = new Rect();
	/**
	 * Panel buttons start as empty rects, which contain no point, so touchPanel matches none of
	 * them until they are given a size.
	 */
	public Rect rectLevelMenu = new Rect(), rectLevelReplay = new Rect(), rectLevelNext = new Rect(),
			rectLevelPlay = new Rect();
	/**
	 * Indexed by level - 1; holds pageCountlevel pages of 16 levels for the current mode.
	 */
	public InfoLevel[] infoLevel;
	public int levelMode = 0, pageLevel = 0;

	private Context context;
	private Bitmap bmpSplash, bmpMenuPlay, bmpMenuPlay2, bmpMenuSetting, bmpMenuMore, bmpLevelOpen,
			bmpLevelClose, bmpPagePrev, bmpPageNext, bmpLevelMenu, bmpLevelReplay, bmpLevelNext,
			bmpLevelPlay, bmpStarTrue, bmpStarFalse;
	private Rect rectMenuPlay, rectMenuPlay2, rectMenuSetting, rectMenuMore, rectPagePrev, rectPageNext;
	private Rect[] rectLevel = new Rect[levelPageCount];
	/**
	 * Up to 8 streams play at once; effects and music share this pool.
	 */
	private SoundPool soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	/**
	 * The looping music's stream id; 0 once stopped.
	 */
	private int musicStream = 0;
	private long lastFrame = 0;

	public ArbManagerGame(Context context) {
		this.context = context;
		ArbGlobalGame.isShowSplash = false;
		ArbGlobalGame.isHideSplash = false;
		infoLevel = new InfoLevel[ArbTypeGame.pageCountlevel * levelPageCount];
		for (int i = 0; i < infoLevel.length; i++)
			infoLevel[i] = new InfoLevel();
		// Each load records its name in heapedBitmap through getFileBitmap.
		bmpBackground = ArbDrawGame.getFileBitmap("background");
		bmpWin = ArbDrawGame.getFileBitmap("win");
		bmpSplash = ArbDrawGame.getFileBitmap("splash");
		bmpMenuPlay = ArbDrawGame.getFileBitmap("menu_play");
		bmpMenuPlay2 = ArbDrawGame.getFileBitmap("menu_play2");
		bmpMenuSetting = ArbDrawGame.getFileBitmap("menu_setting");
		bmpMenuMore = ArbDrawGame.getFileBitmap("menu_more");
		bmpLevelOpen = ArbDrawGame.getFileBitmap("level_open");
		bmpLevelClose = ArbDrawGame.getFileBitmap("level_close");
		bmpPagePrev = ArbDrawGame.getFileBitmap("page_prev");
		bmpPageNext = ArbDrawGame.getFileBitmap("page_next");
		bmpLevelMenu = ArbDrawGame.getFileBitmap("panel_menu");
		bmpLevelReplay = ArbDrawGame.getFileBitmap("panel_replay");
		bmpLevelNext = ArbDrawGame.getFileBitmap("panel_next");
		bmpLevelPlay = ArbDrawGame.getFileBitmap("panel_play");
		bmpStarTrue = ArbDrawGame.getFileBitmap("star_true");
		bmpStarFalse = ArbDrawGame.getFileBitmap("star_false");
		loadSound(R.raw.music);
	}

	// The view's size: the frame, the animation's screen and the places of the buttons
	public void setSize(int width, int height) {
		rectMain = new Rect(0, 0, width, height);
		// A new bmpDraw and a new animation back bitmap, both sized to the view, are made on every
		// size change.
		ArbGlobalGame.bmpDraw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ArbGlobalGame.animation.rectMain = new Rect(rectMain);
		ArbGlobalGame.animation.bmpBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Worked layout for a 1000 by 2000 view: buttons are 600 by 200 from x 200, with Play at y
		// 500, Play 2 at 800, Setting at 1100 and More at 1400. Without Play 2, Setting takes 800
		// and More takes 1100.
		int w = width * 3 / 5, h = height / 10, left = (width - w) / 2, top = height / 4;
		rectMenuPlay = new Rect(left, top, left + w, top + h);
		rectMenuPlay2 = new Rect(rectMenuPlay);
		rectMenuPlay2.offset(0, h * 3 / 2);
		rectMenuSetting = new Rect(rectMenuPlay2);
		rectMenuSetting.offset(0, ArbTypeGame.isMenuPlay2 ? h * 3 / 2 : 0);
		rectMenuMore = new Rect(rectMenuSetting);
		rectMenuMore.offset(0, h * 3 / 2);
		// Emptied because Setting now sits on the same rect and onTouch tests Play 2 first;
		// otherwise a tap on Setting would open mode 1.
		if (!ArbTypeGame.isMenuPlay2)
			rectMenuPlay2 = new Rect();
		// For 1000 by 2000, size is min(200, 285) = 200 and space is (1000 - 800) / 5 = 40, so
		// cell 5 (column 1, row 1) lands at x 280, y 440.
		int size = Math.min(width / (levelCols + 1), height / (levelCols + 3));
		int space = (width - size * levelCols) / (levelCols + 1);
		for (int i = 0; i < levelPageCount; i++) {
			int x = space + (i % levelCols) * (size + space), y = size + (i / levelCols) * (size + space);
			rectLevel[i] = new Rect(x, y, x + size, y + size);
		}
		// The page arrows go half a cell below the last row; in that example the last row ends at
		// 1120, so they start at 1220.
		top = rectLevel[levelPageCount - 1].bottom + size / 2;
		rectPagePrev = new Rect(space, top, space + size, top + size);
		rectPageNext = new Rect(width - space - size, top, width - space, top + size);
		// Lets the view's draw loop call drawGame on every frame.
		ArbGlobalGame.isAutoDraw = true;
	}

	public void drawSplash() {
		ArbGlobalGame.typePage = ArbGlobalGame.TypePage.Splash;
		drawGame();
	}

	public void hideSplash() {
		// None falls to drawGame's default, which paints just the background.
		ArbGlobalGame.typePage = ArbGlobalGame.TypePage.None;
		drawGame();
		ArbGlobalGame.isHideSplash = true;
	}

	public void showMenu() {
		// Leaves the game page first, so its music stops and the level's bitmaps are freed.
		leaveGame();
		ArbGlobalGame.typePage = ArbGlobalGame.TypePage.Menu;
		ArbGlobalGame.act.isDoubleClose = true;
		drawGame();
	}

	// mode 0 is Play, 1 is Play 2; each keeps its own progress
	public void showLevel(int mode) {
		leaveGame();
		levelMode = mode;
		// Refreshes the held copy of the settings that getIntHold reads below.
		ArbSettingGame.reloadHold();
		for (int i = 0; i < infoLevel.length; i++) {
			infoLevel[i].scoreLevel = ArbSettingGame.getIntHold(levelKey("score", i + 1), 0);
			infoLevel[i].starLevel = ArbSettingGame.getIntHold(levelKey("star", i + 1), 0);
		}
		ArbGlobalGame.typePage = ArbGlobalGame.TypePage.Level;
		ArbGlobalGame.act.isDoubleClose = false;
		drawGame();
	}

	private String levelKey(String name, int level) {
		// Mode 1, level 5 and star give star1_5, so each mode keeps separate keys.
		return name + levelMode + "_" + level;
	}

	// Level 1 is open; each later level opens once the one before it is cleared
	public boolean isOpenLevel(int level) {
		// Expects level 1 or above; level 7 opens once infoLevel[5], which is level 6, has at
		// least one star.
		return level == 1 || infoLevel[level - 2].starLevel > 0;
	}

	// isRetry resets the power-ups
	public void startLevel(int level, boolean isRetry) {
		ArbGlobalGame.typePage = ArbGlobalGame.TypePage.Game;
		ArbGlobalGame.animation.setLevel(level, isRetry);
		playMusic();
	}

	// Keeps the cleared level's score and stars where they beat the stored ones
	public void saveLevel() {
		InfoLevel info = infoLevel[ArbGlobalGame.levelIndex - 1];
		// Only a strictly higher value is stored, so an equal score writes nothing.
		if (ArbGlobalGame.scoreLevel > info.scoreLevel) {
			info.scoreLevel = ArbGlobalGame.scoreLevel;
			ArbSettingGame.setInt(levelKey("score", ArbGlobalGame.levelIndex), info.scoreLevel);
		}
		if (ArbGlobalGame.starLevel > info.starLevel) {
			info.starLevel = ArbGlobalGame.starLevel;
			ArbSettingGame.setInt(levelKey("star", ArbGlobalGame.levelIndex), info.starLevel);
		}
	}

	// Leaving the game page frees the level's bitmaps; the next setLevel loads them again
	private void leaveGame() {
		if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Game) {
			stopMusic();
			ArbGlobalGame.act.setVisibilityAds(false);
			ArbGlobalGame.animation.destroy();
		}
	}

	/**
	 * The back key: returns whether the activity should close. During play it pauses; with a
	 * panel up, or on the level page, it goes one page back; on the menu it closes the game.
	 */
	public boolean doubleClose() {
		// Only the splash and None pages fall through to return true; the other three pages act
		// and then return false.
		if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Game) {
			if (!ArbGlobalGame.isScroulLevel)
				ArbGlobalGame.animation.pauseScoreLevel();
			else
				showLevel(levelMode);
		} else if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Level) {
			showMenu();
		} else if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Menu) {
			ArbGlobalGame.act.closeGames();
		} else
			return true;
		return false;
	}

	public void onPause() {
		pauseMusic();
	}

	public synchronized void drawGame() {
		// Before setSize there is nothing to draw into, and nothing is posted either.
		if (ArbGlobalGame.bmpDraw == null)
			return;
		try {
			// Consumed once: a settings change that turned music off stops it at the next draw.
			if (ArbGlobalGame.isReloadSetting) {
				ArbGlobalGame.isReloadSetting = false;
				if (!ArbSettingGame.isMusic)
					stopMusic();
			}
			Canvas canvas = new Canvas(ArbGlobalGame.bmpDraw);
			switch (ArbGlobalGame.typePage) {
			case Splash:
				canvas.drawBitmap(bmpSplash, null, rectMain, null);
				ArbGlobalGame.isShowSplash = true;
				break;
			case Menu:
				canvas.drawBitmap(bmpBackground, null, rectMain, null);
				canvas.drawBitmap(bmpMenuPlay, null, rectMenuPlay, null);
				if (ArbTypeGame.isMenuPlay2)
					canvas.drawBitmap(bmpMenuPlay2, null, rectMenuPlay2, null);
				canvas.drawBitmap(bmpMenuSetting, null, rectMenuSetting, null);
				canvas.drawBitmap(bmpMenuMore, null, rectMenuMore, null);
				break;
			case Level:
				drawLevelPage(canvas);
				break;
			case Game:
				// The game page is painted by the animation, not on this canvas.
				ArbGlobalGame.animation.draw();
				break;
			default:
				canvas.drawBitmap(bmpBackground, null, rectMain, null);
			}
		} catch (Exception e) {
			// A failed page paint is logged, and the frame is still posted below.
			ArbGlobalGame.Error("00:002", e);
		}
		draw();
	}

	private void drawLevelPage(Canvas canvas) {
		canvas.drawBitmap(bmpBackground, null, rectMain, null);
		for (int i = 0; i < levelPageCount; i++) {
			// Page 1, cell 0 is level 17.
			int level = pageLevel * levelPageCount + i + 1;
			Rect rect = rectLevel[i];
			canvas.drawBitmap(isOpenLevel(level) ? bmpLevelOpen : bmpLevelClose, null, rect, null);
			// A third of the cell: the number fills the band from h / 2 to 2h, and three stars of
			// h by h sit in the bottom third.
			int h = rect.height() / 3;
			ArbDrawGame.drawText(canvas, new Rect(rect.left, rect.top + h / 2, rect.right, rect.top + h * 2),
					Integer.toString(level));
			for (int s = 0; s < 3; s++) {
				Rect star = new Rect(rect.left + s * h, rect.bottom - h, rect.left + (s + 1) * h, rect.bottom);
				// Star s is lit while starLevel > s, so two stars light stars 0 and 1.
				canvas.drawBitmap(infoLevel[level - 1].starLevel > s ? bmpStarTrue : bmpStarFalse, null, star, null);
			}
		}
		canvas.drawBitmap(bmpPagePrev, null, rectPagePrev, null);
		canvas.drawBitmap(bmpPageNext, null, rectPageNext, null);
	}

	/**
	 * Puts bmpDraw on the screen a frame at a time, as posting a surface's canvas does: waits
	 * until a 60 Hz frame has passed since the previous one (real time), then posts. It never
	 * waits for the UI thread.
	 */
	public synchronized void draw() {
		// If the last post was 10 ms ago, wait is 6666667 ns and the sleep is 6 ms plus 666667 ns;
		// a late frame does not wait at all.
		long wait = lastFrame + frameNanos - System.nanoTime();
		try {
			if (wait > 0)
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
		} catch (InterruptedException e) {
			ArbGlobalGame.Error("00:005", e);
		}
		// Taken after the sleep, so the next frame is measured from this post.
		lastFrame = System.nanoTime();
		// postInvalidate may be called off the UI thread; the view's onDraw then copies bmpDraw to
		// the screen.
		ArbGlobalGame.surface.postInvalidate();
	}

	public void onTouch(int action, float x, float y) {
		try {
			// Truncated for the rect tests; the animation still gets the exact floats.
			int px = (int) x, py = (int) y;
			if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Game) {
				if (ArbGlobalGame.isStopTouch)
					return;
				if (ArbGlobalGame.isScroulLevel) {
					if (action == MotionEvent.ACTION_UP)
						touchPanel(px, py);
				} else if (action == MotionEvent.ACTION_DOWN)
					ArbGlobalGame.animation.onDownEvent(x, y);
				else if (action == MotionEvent.ACTION_MOVE)
					ArbGlobalGame.animation.onMoveEvent(x, y);
				else if (action == MotionEvent.ACTION_UP)
					ArbGlobalGame.animation.onUpEvent(x, y);
			} else if (action != MotionEvent.ACTION_UP) {
				// Other pages act only on ACTION_UP, so one tap acts once.
				return;
			} else if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Menu) {
				// The rects are tested in order; a point in none of them does nothing.
				if (ArbGlobalGame.checkRect(rectMenuPlay, px, py))
					showLevel(0);
				else if (ArbGlobalGame.checkRect(rectMenuPlay2, px, py))
					showLevel(1);
				else if (ArbGlobalGame.checkRect(rectMenuSetting, px, py))
					ArbGlobalGame.act.option();
				else if (ArbGlobalGame.checkRect(rectMenuMore, px, py))
					ArbGlobalGame.act.store();
			} else if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Level) {
				touchLevelPage(px, py);
			}
		} catch (Exception e) {
			ArbGlobalGame.Error("00:003", e);
		}
	}

	private void touchLevelPage(int x, int y) {
		// The arrows only move the page within 0 to pageCountlevel - 1; a tap on a locked level's
		// cell just redraws the page.
		if (ArbGlobalGame.checkRect(rectPagePrev, x, y) && pageLevel > 0)
			pageLevel--;
		else if (ArbGlobalGame.checkRect(rectPageNext, x, y) && pageLevel < ArbTypeGame.pageCountlevel - 1)
			pageLevel++;
		else
			for (int i = 0; i < levelPageCount; i++) {
				int level = pageLevel * levelPageCount + i + 1;
				// Cells never overlap, since space is at least size / 5, so at most one cell
				// starts a level.
				if (ArbGlobalGame.checkRect(rectLevel[i], x, y) && isOpenLevel(level))
					startLevel(level, true);
			}
		// Draws whichever page is now current, which is the game page after a start.
		drawGame();
	}

	private void touchPanel(int x, int y) {
		if (ArbGlobalGame.checkRect(rectLevelMenu, x, y)) {
			showLevel(levelMode);
		} else if (ArbGlobalGame.checkRect(rectLevelReplay, x, y)) {
			startLevel(ArbGlobalGame.levelIndex, true);
		} else if (ArbGlobalGame.checkRect(rectLevelNext, x, y)) {
			// Past the last level there is no next: the win screen shows only when isWinLevel is
			// set, and otherwise the tap does nothing.
			if (ArbGlobalGame.levelIndex < infoLevel.length)
				startLevel(ArbGlobalGame.levelIndex + 1, false);
			else if (ArbTypeGame.isWinLevel) {
				ArbGlobalGame.isScroulLevel = false;
				ArbGlobalGame.animation.showWinLevel();
			}
		} else if (ArbGlobalGame.checkRect(rectLevelPlay, x, y)) {
			// Play closes the panel and unpauses; music then resumes, which resumeMusic allows now
			// that isScroulLevel is clear.
			ArbGlobalGame.isScroulLevel = false;
			ArbGlobalGame.isPause = false;
			ArbGlobalGame.isKeyboard = true;
			ArbGlobalGame.animation.setVisibilityAds(true);
			resumeMusic();
		}
	}

	public void reloadInfoScore(Rect rect) {
		// Moves rectInfo to the given rect's top-left corner while keeping its own size.
		rectInfo.offsetTo(rect.left, rect.top);
	}

	public void changeStateKey(ArbGlobalGame.StateKey stateKey) {
		ArbGlobalGame.animation.changeStateKey(stateKey);
	}

	private int loadSound(int rawId) {
		Integer sound = sounds.get(rawId);
		if (sound == null) {
			sound = soundPool.load(context, rawId, 1);
			sounds.put(rawId, sound);
		}
		return sound;
	}

	public void playSound(int rawId) {
		if (ArbSettingGame.isSound)
			soundPool.play(loadSound(rawId), 1, 1, 1, 0, 1);
	}

	// The level's music loops while ArbSettingGame.isMusic
	public void playMusic() {
		// Stopping first keeps at most one music stream playing.
		stopMusic();
		if (ArbSettingGame.isMusic)
			musicStream = soundPool.play(loadSound(R.raw.music), 1, 1, 0, -1, 1);
	}

	public void pauseMusic() {
		soundPool.pause(musicStream);
	}

	public void resumeMusic() {
		// Resumes only during play with no panel up, so a view resume on the menu or with a panel
		// showing stays silent.
		if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Game && !ArbGlobalGame.isScroulLevel)
			soundPool.resume(musicStream);
	}

	private void stopMusic() {
		soundPool.stop(musicStream);
		musicStream = 0;
	}

	public Bitmap getLevelMenuBmp() {
		return bmpLevelMenu;
	}

	public Bitmap getLevelReplayBmp() {
		return bmpLevelReplay;
	}

	public Bitmap getLevelNextBmp() {
		return bmpLevelNext;
	}

	public Bitmap getLevelPlayBmp() {
		return bmpLevelPlay;
	}

	public Bitmap getStarTrueBmp() {
		return bmpStarTrue;
	}

	public Bitmap getStarFalseBmp() {
		return bmpStarFalse;
	}
}
