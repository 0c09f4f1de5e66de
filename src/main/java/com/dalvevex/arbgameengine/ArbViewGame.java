package com.dalvevex.arbgameengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's view: shows bmpDraw, runs the draw loop and hands touches and its size to the
 * manager. Game threads draw into bmpDraw and ask for a redraw through postInvalidate.
 */
public class ArbViewGame extends View {
	/**
	 * volatile so the loop sees Pause's null at once and stops after its current frame.
	 */
	private volatile Thread threadDraw;
	private int indexFrame = 0;

	public ArbViewGame(Context context) {
		super(context);
		ArbGlobalGame.surface = this;
		startViewGame(context);
	}

	public void startViewGame(Context context) {
		ArbGlobalGame.mag = new ArbManagerGame(context);
		ArbGlobalGame.animation = new ArbAnimationGame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// createBitmap rejects a zero size, so sizes before layout are ignored.
		if (w > 0 && h > 0)
			ArbGlobalGame.mag.setSize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ArbGlobalGame.bmpDraw != null)
			canvas.drawBitmap(ArbGlobalGame.bmpDraw, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ArbGlobalGame.mag.onTouch(event.getAction(), event.getX(), event.getY());
		// Returning true takes the whole gesture, so moves and releases arrive too.
		return true;
	}

	public void Resume() {
		// A second Resume while running starts no second thread.
		if (threadDraw != null)
			return;
		threadDraw = new Thread() {
			public void run() {
				// A thread loops only while it is the current one, so Pause then Resume never
				// leaves two loops running.
				while (threadDraw == this) {
					try {
						frame();
						Thread.sleep(ArbGlobalGame.refreshRate);
					} catch (Exception e) {
						// A failing frame is logged and the loop goes on.
						ArbGlobalGame.Error("00:001", e);
					}
				}
			}
		};
		threadDraw.start();
		ArbGlobalGame.mag.resumeMusic();
	}

	public void Pause() {
		threadDraw = null;
	}

	// One frame of the loop: counts the level's time while it is played, then draws
	private void frame() {
		if (ArbGlobalGame.typePage == ArbGlobalGame.TypePage.Game && ArbGlobalGame.animation.isEndSetLevel
				&& !ArbGlobalGame.isPause && !ArbGlobalGame.isScroulLevel) {
			ArbGlobalGame.timeLevel++;
			indexFrame++;
			// At refreshRate 50, every 20 frames count as one second.
			if (indexFrame * ArbGlobalGame.refreshRate >= 1000) {
				indexFrame = 0;
				ArbGlobalGame.indexSeconds++;
				ArbGlobalGame.animation.onSecondsEvent();
			}
		}
		if (ArbGlobalGame.isAutoDraw)
			ArbGlobalGame.mag.drawGame();
	}
}
