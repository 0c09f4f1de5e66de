/*
 * Runs one brick-breaker level on top of the engine's animation base class. startMath loads the
 * bitmaps and sizes the play area, borders, brick grid and score strip from the screen width. The
 * level hooks then fill the grid with one of several patterns. Touch events either launch the
 * waiting ball or slide the paddle. moveBall walks the ball along a precomputed track on a
 * background thread and hands each bounce to replaysBall, which starts the next flight. drawLevel
 * paints bricks, explosions, paddle, falling gifts, ball and counters, and shares the brick grid,
 * gift pool, ball points and state flags with those flight threads.
 */
package com.obsalia.brickbreaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.dalvevex.arbgameengine.ArbAnimationGame;
import com.dalvevex.arbgameengine.ArbDrawGame;
import com.dalvevex.arbgameengine.ArbGlobalGame;

public class Animation extends ArbAnimationGame {

	/**
	 * Bitmaps are loaded once in startMath and released in destroy. bmpBall2 and bmpBallSuper are
	 * the moving ball; the bmpBall array holds the brick images.
	 */
	private Bitmap bmpPlay, bmpPlayer,
			bmpBorderTop, bmpBorderLeft, bmpBorderRight,
			bmpBall2, bmpBallSuper, bmpExpansion, bmpStricture,
			bmpLife, bmpSuper, bmpDelay, bmpAddBall;
	
	/**
	 * bmpBall[i] is the brick image for strength index i. bmpExplosion holds the explosion frames,
	 * played in order while a brick's delete counter runs down.
	 */
	private Bitmap[] bmpBall, bmpExplosion;
	/**
	 * distanceWidth is one grid column (screen width / 13), distanceHeight is half of it and is
	 * one brick row, and distanceBall is half again and is the ball radius. rowCount is the number
	 * of grid rows that are drawn and tested.
	 */
	private int distanceHeight, distanceWidth, distanceBall, rowCount;
	/**
	 * rectPlayer stays null until the first startPlayer call; the no-argument rectPlayer() depends
	 * on that.
	 */
	private Rect rectPlay, rectPlayer = null, rectBorderLeft, rectBorderRight, rectBorderTop;
	/**
	 * ballPoint is where the ball is drawn, and an x of -1 means no ball is drawn. startPoint is
	 * where the next track begins.
	 */
	private Point ballPoint, startPoint; 
	/**
	 * smartLine fills this array; every reader stops at the first entry whose x is -1.
	 */
	private ArbDrawGame.ResLine[] track;
	/**
	 * brick[row][col]: index -1 means the cell is empty, otherwise it selects the image and counts
	 * the hits left; delete counts the explosion frames still to draw.
	 */
	private TBrick[][] brick;
	/**
	 * Both count frames: drawLevel decrements them once per frame, and setGift restarts them at
	 * Const.timeGift.
	 */
	private int numSuperBall = 0, numDelay = 0;
	/**
	 * setGift clears one flag before it can set the other, so starting from false they are never
	 * both true.
	 */
	private boolean isExpansion, isStricture;
	
	/**
	 * Fixed pool of falling gifts; a slot is free while its type is None.
	 */
	private TGift[] gift;
	
	/**
	 * Counts the bricks placed since the last pattern started; showBall plays the start sound on
	 * bricks 0, 11, 22 and so on.
	 */
	private int indexShowBall = -1;
	/**
	 * isStartBall means the ball waits on the paddle for a launch. isNextLevel is set by
	 * replaysBall once no brick is left.
	 */
	private boolean isStartBall, isNextLevel = false;
	
	private Rect rectLife, rectScoreValue, rectLifeValue, rectDelay;
	/**
	 * True during the 1-2-3 countdown after a lost life; moveEvent refuses to launch while it is
	 * set.
	 */
	private boolean isShowNum;
	
	private enum TypeGift {None, Expansion, Stricture, Life, Super, Delay, AddBall};
	
	private class TGift {
		public TypeGift type = TypeGift.None;
		public int x = 0;
		public int y = 0;
		
		public TGift() {}
	}
	
	private class TBrick {
		public Rect rect;
		public int index = -1;
		public int delete = -1;
		public TypeGift gift =  TypeGift.None;
		
		public TBrick() {}
	}
	
	public Animation() {
		
	}
	
	/**
	 * These four types are drawn and caught over a box two rows tall. Expansion and Stricture use
	 * a single row.
	 */
	private boolean isDoubleGift(TypeGift typeGift) {
		return (typeGift == TypeGift.Life
				|| typeGift == TypeGift.Super 
				|| typeGift == TypeGift.Delay
				|| typeGift == TypeGift.AddBall);
	}
	
	@Override
	public void startMath() {
		try {
			
			bmpBall = new Bitmap[Const.cubicCount];
			bmpExplosion = new Bitmap[Const.explosionCount];
			
			brick = new TBrick[Const.rowMax][Const.colCount];
			
			gift = new TGift[100];
			
			track = new ArbDrawGame.ResLine[Const.pointCount];
			
			bmpPlay = ArbDrawGame.getFileBitmap("back_play");
			bmpPlayer = ArbDrawGame.getFileBitmap("player");
			bmpBorderTop = ArbDrawGame.getFileBitmap("border_top");
			bmpBorderLeft = ArbDrawGame.getFileBitmap("border_left");
			bmpBorderRight = ArbDrawGame.getFileBitmap("border_right");
			
			bmpBall2 = ArbDrawGame.getFileBitmap("ball");
			bmpBallSuper = ArbDrawGame.getFileBitmap("ball_super");
			
			bmpExpansion = ArbDrawGame.getFileBitmap("expansion");
			bmpStricture = ArbDrawGame.getFileBitmap("stricture");
			bmpLife = ArbDrawGame.getFileBitmap("life");
			bmpSuper = ArbDrawGame.getFileBitmap("super_0");
			bmpDelay = ArbDrawGame.getFileBitmap("delay");
			bmpAddBall = ArbDrawGame.getFileBitmap("add_ball");
			
			for (int i=0; i<bmpBall.length; i++) {			
				bmpBall[i] = ArbDrawGame.getFileBitmap(
						String.format("cube_0%s", Integer.toString(i)));
			}
			
			for (int i=0; i<bmpExplosion.length; i++) {			
				bmpExplosion[i] = ArbDrawGame.getFileBitmap(
						String.format("explosion_0%s", Integer.toString(i)));
			}
			
			for (int i=0; i<gift.length; i++) {
				gift[i] = new TGift();			   
			}
			
			// The loop below takes one row height off the top per pass and stops when less than
			// five row heights remain, which leaves between four and five. Starting at -5 makes
			// rowCount five less than the number of passes. Example: 1300x2000 screen,
			// distanceWidth 100, distanceHeight 50: 36 passes, hMax 200, rowCount 31.
			rowCount = -5;
			
			distanceWidth = rectMain.width() / 13;
			distanceHeight = distanceWidth / 2;
			distanceBall = distanceHeight / 2;
			
			int elementsHeight = 4 * distanceHeight;
			
			int width = Const.colCount * distanceWidth;
			
			// The Const.colCount columns are centred; whatever is left of the screen width is
			// split into two equal side margins.
			int wLeft = (rectMain.width() - width) / 2;
			
			/* Расчитать количество строк */
			int hMax = rectMain.height();
			
			while (hMax >= distanceHeight * 5) {
				rowCount++;
				hMax -= distanceHeight;
			}
									
			// Hands the height of the strip above the play area to the activity.
			Global.act.checkHeightAds(hMax);
			
			// The play area runs from the leftover top strip down to four row heights above the
			// screen bottom; that bottom band holds the counters.
			rectPlay = new Rect(wLeft, hMax, wLeft + width, rectMain.height() - elementsHeight);
						
			// The border tops start one side margin above the play area. wBorder, the margin
			// divided by 2.2, is how far each border reaches into the play area from its side.
			int hBottom = hMax - rectPlay.left;
			/* Двигаем границы */
			int wBorder = (int)(rectPlay.left / 2.2);
			
			rectBorderLeft = new Rect(0, hBottom, rectPlay.left + wBorder, 
					rectMain.height() - elementsHeight);
			
			rectBorderRight = new Rect(rectPlay.right - wBorder, hBottom, rectMain.width(), 
					rectMain.height() - elementsHeight);
			
			rectBorderTop = new Rect(0, hBottom, rectMain.width(), rectPlay.top + wBorder);
			
			
			// -1 keeps drawMoveBall from drawing until startPlayer places the ball.
			ballPoint = new Point();
			ballPoint.x = -1;
			ballPoint.y = -1;
			

			startPoint = new Point();
									
			// Rectangles are built for all Const.rowMax rows, but only the first rowCount rows are
			// drawn or tested. Row i starts at rectPlay.top + i * distanceHeight.
			for (int i=0; i<Const.rowMax; i++) {
				for (int j=0; j<Const.colCount; j++) {
					brick[i][j] = new TBrick();
					int w = rectPlay.left + (j * distanceWidth);
					int h = rectPlay.top + (i * distanceHeight);
					
					brick[i][j].rect = new Rect(w, h,
							w + distanceWidth, h + distanceHeight);
				}
			}
			
			// An x of -1 is the end marker that drawLine and moveBall stop at.
			for (int i=0; i<track.length; i++) {
				track[i] = new ArbDrawGame.ResLine();
				track[i].x = -1;
			}
					
			/* Переходим на уровень вниз */
			int top = rectPlay.bottom + ((rectMain.height() - rectPlay.bottom - distanceWidth) / 2);
			int left = rectPlay.left;
			// The counter row is centred vertically in the band below the play area. Life icon,
			// life count, delay icon and score follow left to right, and the score box ends at the
			// play area's right edge.
			rectLife = new Rect(left, top, left + distanceWidth, top + distanceWidth);
						
			left = rectLife.right + distanceHeight / 2;
			rectLifeValue = new Rect(left, rectLife.top, left + distanceWidth, rectLife.bottom);
			ArbDrawGame.inflateRect(rectLifeValue, 0, (distanceHeight / 2) * -1);
			
			left = rectLifeValue.right + distanceHeight;
			rectDelay = new Rect(left, rectLife.top, left + distanceWidth, rectLife.bottom);
			
			left = rectDelay.right + (distanceWidth * 3);
			rectScoreValue = new Rect(left, rectLife.top, rectPlay.right, rectLife.bottom);
			ArbDrawGame.inflateRect(rectScoreValue, 0, (distanceHeight / 2) * -1);

			
			// rectTextFull is assigned after super.startMath(), so the middle third of the play
			// area is the value in place once setup is done. Example: a 1100x1600 play area gives
			// a 366x533 box.
			super.startMath();
			
			int wText = rectPlay.width() / 3;
			int hText = rectPlay.height() / 3;
			rectTextFull = new Rect(rectPlay.left + wText, rectPlay.top + hText,
					rectPlay.left + (wText * 2), rectPlay.top + (hText * 2));
			
		} catch (Exception e) {
			Global.Error("007", e);
		}
	}
		
	/**
	 * Runs before the level is filled. It empties every row of the grid up to Const.rowMax, puts
	 * the paddle and ball back, refills the lives to Const.lifePlayerCount and leaves the ball
	 * waiting for a launch.
	 */
	@Override
	public void beforeLevelThread(int countLevel, boolean isReset) {
		super.beforeLevelThread(countLevel, isReset);
		try {
			
			holdLevel = countLevel;
			
			setLevelBackground(countLevel);		
			
			Global.scoreLevel = 0;
			
			for (int i=0; i<Const.rowMax; i++) {
				for (int j=0; j<Const.colCount; j++) {
					brick[i][j].index = -1;
				}
			}
			
			ArbGlobalGame.indexSeconds = 0;
			
			startPlayer(isReset);
			
			Global.lifePlayerCount = Const.lifePlayerCount;
			
			isStartBall = true;
			isShowNum = false;
			
		} catch (Exception e) {
			Global.Error("004", e);
		}
	}
	
	/**
	 * Fills the grid with a shaped pattern when Global.isLevel is set and with the classic rows
	 * otherwise, then unpauses the game.
	 */
	@Override
	public void afterLevelThread(int countLevel, boolean isReset) {
		super.afterLevelThread(countLevel, isReset);
		
		if (Global.isLevel) {
			setLevelForm(countLevel);
		} else {
			setLevelClassic(countLevel);
		}
					
		Global.isPause = false;
		Global.isAnimation = true;
		
		setVisibilityAds(true);
	}
	
	/**
	 * isReset drops every active gift effect. The paddle's left edge is placed 1.25 columns left
	 * of the screen centre, which is half the default 2.5-column width, so a default paddle sits
	 * exactly centred. The ball sits at the screen centre one row above the play bottom, and every
	 * falling gift is cleared.
	 */
	public void startPlayer(boolean isReset) {
		
		if (isReset) {
			isExpansion = false;
			isStricture = false;
			numSuperBall = 0;
			numDelay = 0;
		}
		
		rectPlayer((rectMain.width() / 2) - ((int)(distanceWidth * 1.25)));
		
		ballPoint.x = rectMain.width() / 2;
		ballPoint.y = rectPlay.bottom - distanceHeight;
		
		startPoint.x = ballPoint.x;
		startPoint.y = ballPoint.y;
		
		for (int i=0; i<gift.length; i++) {
			gift[i].type = TypeGift.None;			   
		}
	}
	
	/**
	 * Patterns repeat every 16 levels: 17 maps to 1 and 32 to 16. A level of 0 or less keeps its
	 * value and falls through to the classic layout. In every branch the variable named col is a
	 * grid row, and rows stay below rowCount / 1.2.
	 */
	private void setLevelForm(int countLevel) {
		try {
						
			indexShowBall = -1;
			
			int count = countLevel;
			
			while (count > 16) {
				count -= 16;
			}
			
			// Levels 1-4: from row 2, the first row spans columns 1 to colCount-2 and each later
			// row loses one column per side, giving a downward-pointing triangle.
			if (count == 1 || count == 2 || count == 3 || count == 4) {
				/* Треугольник от краёв строки к её середине */
				boolean isEnable = true;
				
				int col = 2;
				
				int wLeft = 1, wRight = 1;
				
				while (isEnable 
						&& col < rowCount / 1.2) {
					
					for (int i=wLeft; i<Const.colCount - wRight; i++) {
						showBall(col, i);
					}
					
					col++;
					
					wLeft++;
					wRight++;
					
					// The triangle stops once the two margins together reach the column count.
					if (wLeft + wRight < Const.colCount) {
						isEnable = true;
					} else {
						isEnable = false;
					}					
				}
				
				// For levels 2-4 the margins step back to the last drawn row. After one skipped
				// row, count more rows follow, each one column wider per side, so a mirrored
				// triangle grows below the first.
				if (count != 1 && col < rowCount / 1.2) {
					
					wLeft--;
					wRight--;
					
					col++;
					
					for (int i=0; i<count; i++) {
						
						if (col < rowCount) {
							for (int j=wLeft; j<Const.colCount - wRight; j++) {
								showBall(col, j);
							}
							
							col++;
							
							wLeft--;
							wRight--;
						}
					}
					
				}
				
			} else if (count == 5 || count == 6 || count == 7 || count == 8) {
				/* Чередуем через одного */
				int col = 1;
				boolean isEnable = true;				
				
				int wLeft = 0;
				
				// Levels 5-8: columns 1, 3, 5, 7 and 9 in rows 1 to 2*count. Row numbers divisible
				// by 3 are jumped, so rows 1, 2, 4, 5, 7, 8 are filled.
				while (isEnable 
						&& col < rowCount / 1.2
						&& col <= (count * 2)) {
					
					for (int i=wLeft; i<10; i++) {
						
						if (i % 2 != 0) {
							showBall(col, i);
						}
					}
					
					col++;
					
					if (col % 3 == 0) {
						col++;
					}						
				}
				
			} else if (count == 9 || count == 10 || count == 11 || count == 12) {
				/* Треугольник от середины строки к его бокам */
				boolean isEnable = true;
				
				// Levels 9-12: starting with margin 5 at row 1, each row widens by one column per
				// side, so a triangle opens downward from the middle.
				int col = 1;
				
				int wLeft = 5;
				
				boolean isPlus = false;
				
				int index = 9;
				
				while (isEnable 
						&& col < rowCount / 1.2) {
					
					for (int i=wLeft; i<Const.colCount - wLeft; i++) {
						showBall(col, i);
					}
					
					col++;
					
					if (isPlus) {
						wLeft++;
					} else {
						wLeft--;
					}
					
					// A margin of 0, or one covering half the columns or more, ends the current
					// sweep.
					if (wLeft * 2 < Const.colCount && wLeft * 2 > 0) {
						isEnable = true;
					} else {
						isEnable = false;
					}
					
					// index starts at 9, so level count allows count-9 reversals. Example, level
					// 10: margins 5..1 fill rows 1-5, then margin 0 triggers one reversal, row 6
					// spans the full width and the rows narrow again.
					if (!isEnable && index < count) {
						isEnable = true;
						
						index++;
						
						if (isPlus) {
							isPlus = false;
						} else {
							isPlus = true;
						}
												
					}				
				}
				
			} else if (count >= 13 && count <= 16) {				
				/* Кубически 2 через 1 затем очередная пачка */				
				int col = 2;							
				
				// Levels 13-16: rows 2 up to count. Odd columns are always filled and even columns
				// with a one-in-three chance.
				while (col < rowCount / 1.2 
						&& col <= (count)) {
					for (int i=0; i<Const.colCount; i++) {
						if (i % 2 != 0) {
							showBall(col, i);
						} else {
							if (random.nextInt(3) == 1) {
								showBall(col, i);
							}
						}
					}
					
					// The row after count/2 is skipped. Example, level 14: rows 2-7 and 9-14 are
					// filled.
					if (col == count / 2) {
						col++;
					}				    
													
					col++;						
				}
				
			} else {
				
				setLevelClassic(countLevel);
			}
			
		} catch (Exception e) {
			Global.Error("021", e);
		}
	}
	
	/**
	 * The number of row slots is countLevel + 3 + countLevel/2, starting at row 3 and using
	 * columns 1-9. Only rows under rowCount / 1.5 count, and within those two rows are filled,
	 * then one is left empty. Example, countLevel 4: limit 9, so rows 3, 4, 6 and 7 are filled and
	 * rows 5 and 8 stay empty.
	 */
	private void setLevelClassic(int countLevel) {
		
		indexShowBall = -1;
		
		int col = 3;
		int count = countLevel;
		count++;
		count++;
		count++;
		
		for (int i=0; i<countLevel / 2; i++) {
			count++;
		}
		
		int index = 0;
		
		while (col < count) {
			
			if (col < rowCount / 1.5) {
				
				index++;
				
				if (index <= 2) {
					
					for (int i=1; i<10; i++) {
						showBall(col, i);
					}
					
				} else {
					index = 0;
				}
			}
			
			col++;
		};
	}
	
	private TypeGift randomGift() {
		
		TypeGift typeGift = TypeGift.None;
		
		// Five of the 22 values each give one gift type, and each type only once Global.levelIndex
		// passes its threshold. From levelIndex 5 a brick carries a gift with chance 5/22. AddBall
		// is never returned.
		int chance = random.nextInt(22);
		
		if (chance == 4 && Global.levelIndex > 0) {
			typeGift = TypeGift.Expansion;
		} else if (chance == 8 && Global.levelIndex > 1) {
			typeGift = TypeGift.Stricture;
		} else if (chance == 12 && Global.levelIndex > 2) {
			typeGift = TypeGift.Life;
		} else if (chance == 16 && Global.levelIndex > 3) {
			typeGift = TypeGift.Super;
		} else if (chance == 20 && Global.levelIndex > 4) {
			typeGift = TypeGift.Delay;
		}
		
		return typeGift;
	}
	
	/**
	 * j is the row and i the column. The brick gets a random strength and gift, any explosion on
	 * it is cleared, and a redraw is requested for every brick placed.
	 */
	private void showBall(int j, int i) {
		
		indexShowBall++;
		if (indexShowBall % 11 == 0) {
			soundStart();
		}
		
		brick[j][i].index = randomCubic();
		brick[j][i].gift = randomGift();
		brick[j][i].delete = -1;
		
		Global.mag.drawGame();
	}
	
	private int randomCubic() {
		
		// Strengths available: levelIndex / 5 + 2, capped at the number of brick images. Example:
		// levelIndex 7 gives 3, so index 0-2, and a brick with index k takes k+1 ordinary hits.
		int count = (Global.levelIndex / 5) + 2;
		
		if (count > bmpBall.length) {
			count = bmpBall.length;
		}
		
		return random.nextInt(count);
	}
	
	private void drawAllBall(Canvas canvas) {
		try {
			for (int j=0; j<rowCount; j++) {
				for (int i=0; i<Const.colCount; i++) {
					
					// Only the first rowCount rows are drawn. An empty cell with delete > 0 shows
					// an explosion over an area grown from the brick rectangle.
					if (brick[j][i].index != -1) {
						
						canvas.drawBitmap(bmpBall[brick[j][i].index], null, 
						brick[j][i].rect, null);
					} else if (brick[j][i].delete > 0) {
						Rect rect = new Rect(brick[j][i].rect);
						ArbDrawGame.inflateRect(rect, 0, rect.height() / 2);
						ArbDrawGame.inflateRect(rect, rect.width());
						
						// delete runs from explosionCount down to 1, which selects frames 0 up to
						// explosionCount-1. Drawing decrements it, so each explosion lasts
						// explosionCount frames and stops at 0.
						int index = Const.explosionCount - brick[j][i].delete;
						brick[j][i].delete--;
						
						canvas.drawBitmap(bmpExplosion[index], null, rect, null);
					}					
				}
			}
			
		} catch (Exception e) {
			Global.Error("023", e);
		}
	}
		
	@Override
	public void setLevelBackground(Canvas canvas, int countLevel) {
		super.setLevelBackground(canvas, countLevel);
		
		try {
		
			// The background fills the whole screen first so that the three borders are drawn over
			// it.
			canvas.drawBitmap(bmpPlay, null, rectMain, null);
			canvas.drawBitmap(bmpBorderLeft, null, rectBorderLeft, null);
			canvas.drawBitmap(bmpBorderRight, null, rectBorderRight, null);
			canvas.drawBitmap(bmpBorderTop, null, rectBorderTop, null);
			
		} catch (Exception e) {
			Global.Error("008", e);
		}
	}
	
	/**
	 * Reapplies the width for the current gift state at the paddle's present left edge. It does
	 * nothing before the paddle exists.
	 */
	private void rectPlayer() {
		if (rectPlayer != null) {
			rectPlayer(rectPlayer.left);	
		}
	}
	
	private void rectPlayer(int x) {
				
		// The default width is 2.5 columns; Stricture takes off half a column and Expansion adds
		// one.
		int width = (int)(distanceWidth * 2.5);
		
		if (isStricture) {
			width -= distanceWidth / 2;
		}
		
		if (isExpansion) {
			width += distanceWidth;
		}
		
		// Clamped into the play area, and the right-hand check comes last. Example: 100-wide
		// columns, paddle 250, play area 100..1200: x 1100 becomes 950.
		if (x < rectPlay.left) {
			x = rectPlay.left;
		}
		
		if (x > rectPlay.right - width) {
			x = rectPlay.right - width;
		}
				
		// The paddle always occupies the bottom row of the play area; only its left and right
		// edges change afterward.
		if (rectPlayer == null) {		
			rectPlayer = new Rect(x, rectPlay.bottom - distanceHeight, x + width, rectPlay.bottom);
		} else {
			rectPlayer.left = x;			
			rectPlayer.right = x + width;
		}
	}
	
	private void drawPlayer(Canvas canvas) {
		try {
		
			if (rectPlayer != null) {
				canvas.drawBitmap(bmpPlayer, null, rectPlayer, null);
			}
			
		} catch (Exception e) {
			Global.Error("014", e);
		}
	}
	
	private void setGift(TypeGift typeGift) {	
		
		if (typeGift != TypeGift.None) {
			soundGift();
		}
		
		// A widening gift cancels an active narrowing one instead of stacking, and Stricture does
		// the same in reverse. Scores are Expansion 15, Life 25, Super 35 and Delay 50; Stricture
		// scores nothing.
		if (typeGift == TypeGift.Expansion) {
			addScoreValue(15);
			
			if (isStricture == true) {
				isStricture = false;
			} else {
				isExpansion = true;
			}
			
			rectPlayer();
		} else if (typeGift == TypeGift.Stricture) {
			
			if (isExpansion == true) {
				isExpansion = false;
			} else {
				isStricture = true;
			}
			
			rectPlayer();
		} else if (typeGift == TypeGift.Life) {
			addScoreValue(25);
			
			Global.lifePlayerCount++;
		} else if (typeGift == TypeGift.Super) {
			addScoreValue(35);
			
			// Super and Delay restart their frame timers rather than adding to them.
			numSuperBall = Const.timeGift;
		} else if (typeGift == TypeGift.Delay) {
			addScoreValue(50);
			numDelay = Const.timeGift;
		} else if (typeGift == TypeGift.AddBall) {
			
		}
	}
	
	private Bitmap getBmpGift(TypeGift typeGift) {
		
		Bitmap result = null;
		
		if (typeGift == TypeGift.Expansion) {
			result = bmpExpansion;
		} else if (typeGift == TypeGift.Stricture) {
			result = bmpStricture;
		} else if (typeGift == TypeGift.Life) {
			result = bmpLife;
		} else if (typeGift == TypeGift.Super) {
			result = bmpSuper;
		} else if (typeGift == TypeGift.Delay) {
			result = bmpDelay;
		} else if (typeGift == TypeGift.AddBall) {
			result = bmpAddBall;
		}
				
		return result;
	}
	
	private void drawGift(Canvas canvas) {
		// Gifts freeze while the ball waits on the paddle.
		if (isStartBall != true) {
			try {
				for (int i=0; i<gift.length; i++) {
					
					if (gift[i].type != TypeGift.None) {
						// Each frame moves a gift down a quarter row, which is 12 px when a row is
						// 50 px because of integer division.
						gift[i].y += distanceHeight / 4;
						
						Rect rect = new Rect(gift[i].x, gift[i].y, 
								gift[i].x + distanceWidth, gift[i].y + distanceHeight);
						
						if (isDoubleGift(gift[i].type)) {
							rect.bottom += rect.height();
						}
						
						// A gift that overlaps the paddle is applied and frees its slot. One whose
						// top reaches the play bottom is dropped, and any other is drawn.
						if (Global.checkRect(rectPlayer, rect) == true) {
							setGift(gift[i].type);
							gift[i].type = TypeGift.None;
						} else if (rect.top >= rectPlay.bottom) {
							gift[i].type = TypeGift.None;
						} else {
							canvas.drawBitmap(getBmpGift(gift[i].type), null, 
									rect, null);
						}
					}				   
				}
				
			} catch (Exception e) {
				Global.Error("015", e);				
			}
		}
	}
	
	private void drawMoveBall(Canvas canvas) {
		try {
			
			if (ballPoint.x != -1) {
				
				int x = ballPoint.x;
				int y = ballPoint.y;
				
				// The ball is drawn as a square of side 2 * distanceBall centred on ballPoint,
				// with the super image while numSuperBall > 0.
				Rect rect = new Rect(x - distanceBall, y - distanceBall, 
							distanceBall + x, distanceBall + y);
				
				if (numSuperBall > 0) {
					canvas.drawBitmap(bmpBallSuper, null, rect, null);
				} else {
					canvas.drawBitmap(bmpBall2, null, rect, null);
				}
			}
			
		} catch (Exception e) {
			Global.Error("013", e);
		}
	}
	
	private void drawLine(Canvas canvas) {
		try {		
			
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			
			int i = 0;
			
			// Developer view: one point per track entry, red where the track goes up and blue
			// where it goes down.
			while (track[i].x != -1) {			
								
				if (track[i].up == true) {	
					paint.setColor(Color.RED);
				} else {
					paint.setColor(Color.BLUE);
				}
				
				canvas.drawPoint(track[i].x, track[i].y, paint);
				
				i++;
			}
									
		} catch (Exception e) {
			Global.Error("012", e);
		}
	}
		
	/**
	 * A touch-down is handled exactly like a move.
	 */
	@Override
	public void onDownEvent(float x, float y) {
		super.onDownEvent(x, y);
		moveEvent(x, y);
	}
		
	@Override
	public void onMoveEvent(float x, float y) {
		super.onMoveEvent(x, y);
		
		moveEvent(x, y);
	}
	
	public void moveEvent(float x, float y) {
		super.onMoveEvent(x, y);
		
		// While the ball waits and no countdown runs, a touch launches it from the paddle centre
		// toward the touch point instead of moving the paddle.
		if (isStartBall && !isShowNum) {
			isNextLevel = false;
			isStartBall = false;
						
			startPoint.x = rectPlayer.left + (rectPlayer.width() / 2);
			startPoint.y = rectPlay.bottom - distanceHeight;	
			Global.mag.drawGame();
			
			// A touch at or below the launch row would aim downward, so the aim is moved three
			// rows above the start. Example: start y 1750, rows 50, touch y 1800 gives an aim y of
			// 1600.
			moveBall((int)x, startPoint.y <= y ? startPoint.y - (distanceHeight * 3) : (int)y, false, false, false, false);
			
		} else {
			
			int wPlayer = 0;
			
			if (rectPlayer != null) {
				wPlayer = rectPlayer.width() / 2;
			}
						
			// Otherwise the paddle is centred under the finger, and rectPlayer(int) clamps it.
			rectPlayer((int)x - wPlayer);
		}
	}
	
	private void drawValue(Canvas canvas) {
		try {
			
			canvas.drawBitmap(bmpLife, null, rectLife, null);
			// Lives are shown in a 2-wide field and the score in an 8-wide one.
			ArbDrawGame.drawText(canvas, rectLifeValue, "", Global.lifePlayerCount, 2, 1);
			
			if (numDelay > 0) {
				canvas.drawBitmap(bmpDelay, null, rectDelay, null);
			}		
			
			ArbDrawGame.drawText(canvas, rectScoreValue, "", Global.scoreValue, 8, 1);
			
		} catch (Exception e) {
			Global.Error("022", e);
		}
	}
	
	@Override
	public void drawLevel() {
		super.drawLevel();
		
		Canvas canvasMath = new Canvas(Global.bmpDraw);
		
		try {
			
			// The gift timers tick before painting, so they measure frames drawn. Later calls
			// paint over earlier ones: bricks, then paddle, gifts, track, ball and counters.
			if (numSuperBall > 0) {
				numSuperBall--;
			}
			
			if (numDelay > 0) {
				numDelay--;
			}
			
			drawAllBall(canvasMath);
			drawPlayer(canvasMath);
			drawGift(canvasMath);
			
			if (Global.isDeveloper) {
				drawLine(canvasMath);
			}
				
			drawMoveBall(canvasMath);
			drawValue(canvasMath);
			
		} catch (Exception e) {
			Global.Error("00:010", e);
		}
	};
	
	private int checkBrick(int x, int y) {
		int result = -1;
		try {
			int dis = distanceHeight / 2;
			
			// A box one row tall centred on the point and shrunk by 5 is tested against occupied
			// bricks in row-major order. The first hit returns its row and column packed by
			// Global.encodeNumber; no hit returns -1.
			Rect rect = new Rect(x - dis, y - dis,
					x + dis, y + dis);
			
			ArbDrawGame.inflateRect(rect, -5);
			
			for (int i=0; i<rowCount; i++) {
				for (int j=0; j<Const.colCount; j++) {
					
					if (brick[i][j].index != -1) {
					
						if (Global.checkRect(brick[i][j].rect, rect)) {
							return Global.encodeNumber(i,j);
						}
					}
				}
			}
			
		} catch (Exception e) {
			Global.Error("010", e);
		}
		
		return result;
	}
	
	/**
	 * Counts brick hits since the ball last touched the paddle. Each hit scores the running count,
	 * so three hits in a row score 1+2+3 = 6; moveBall resets it on a paddle catch.
	 */
	private int numDeleteBall = 0;
	
	/**
	 * Called at the end of a flight with the bounce point and the direction flags there. rowCol -1
	 * means a paddle or track-end bounce with no brick. It then starts the next flight from that
	 * point.
	 */
	private void replaysBall(int x, int y, 
			boolean right, boolean up, int rowCol,
			boolean isAngleBig
			) {
		
		if (rowCol != -1) {
			int row = Global.decodeNumber(rowCol, false);
			int col = Global.decodeNumber(rowCol, true);
			
			numDeleteBall++;
			addScoreValue(numDeleteBall);
			
			// A super ball empties the brick in one hit; otherwise strength drops by one, and
			// reaching -1 starts the explosion.
			if (numSuperBall > 0) {
				brick[row][col].index = -1;
			} else {				
				brick[row][col].index--;
			}
						
			if (brick[row][col].index == -1) {
				brick[row][col].delete = Const.explosionCount;
				soundDelete();
			} else {				
				soundBumped();
			}
					
			// A destroyed brick releases its gift into the first free pool slot, starting at the
			// brick's top-left corner.
			if (brick[row][col].index == -1
					&& brick[row][col].gift != TypeGift.None ) {
				
				int index = 0;
				while (gift[index].type != TypeGift.None) {
					index++;
				}
				
				gift[index].type = brick[row][col].gift;
				gift[index].x = brick[row][col].rect.left;
				gift[index].y = brick[row][col].rect.top;
			}
			
			Global.mag.drawGame();
			
			// Every occupied cell in the drawn rows is checked, and only a fully empty grid marks
			// the level cleared.
			boolean isNewLevel = true;
			
			for (int j=0; j<rowCount; j++) {
				for (int i=0; i<Const.colCount; i++) {
					
					if (brick[j][i].index != -1) {
						isNewLevel = false;
					}
				}
			}
			
			if (isNewLevel) {
				isNextLevel = true;
			}
		}
		
		startPoint.x = x;
		startPoint.y = y;
		
		// isLast is true, so the next track is built from direction flags rather than an aim
		// point.
		moveBall(x, y, right, up, true, isAngleBig);
	}

	@Override
	public void drawTextShow(Canvas canvas) {
		try {
			
			// Draws the countdown digits, or any other text in Global.textAnimation, in the
			// middle-third box.
			if (Global.textAnimation.equals("") == false) {
				ArbDrawGame.drawText(canvas, rectTextFull, Global.textAnimation, 2);
			}
			
		} catch (Exception e) {
			ArbGlobalGame.Error("00:083", e);
		}
	}
	
	/**
	 * Loses a life. The ball is held and launches are blocked at once; with no lives left the
	 * failed-level screen is shown instead of the countdown.
	 */
	private void deletePneuma() {
		
		isStartBall = true;
		isShowNum = true;
		
		Global.lifePlayerCount--;
		
		if (Global.lifePlayerCount <= 0) {
			showFaildLevel();
		} else {		
		
			startPlayer(true);
			
			// A separate thread shows 1, 2, 3 for 200 ms each, then clears the text and isShowNum
			// so a touch can launch again.
			Thread thread = new Thread() {
				public void run() {
					try {
						Animation.this.startThread();
						
						for (int i=1; i<=3; i++) {
							Global.textAnimation = Integer.toString(i);
							
							ArbGlobalGame.mag.drawGame();
							Thread.sleep(200);				
						}
						
						Global.textAnimation = "";
						isShowNum = false;
						Animation.this.endThread();
					} catch (Exception e) {
						Global.Error("007", e);
					}
				}
			};
			
			thread.start();
		}
	}
	
	private void soundBumped() {
		Global.mag.playSound(R.raw.bumped);
	}
	
	private void soundDelete() {
		Global.mag.playSound(R.raw.delete);
	}
	
	private void soundStart() {
		Global.mag.playSound(R.raw.start);
	}
	
	private void soundGift() {
		Global.mag.playSound(R.raw.gift);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Each bitmap is freed, its field nulled and its resource name logged through
		// Global.addMesDestroy.
		Global.AddProcessor("Destroy", "Animation");
		try {
			for (int i=0; i<bmpBall.length; i++) {
				Global.freeBitmap(bmpBall[i]);
				bmpBall[i] = null;
				Global.addMesDestroy(String.format("cube_0%s", Integer.toString(i)));
			}
			
			for (int i=0; i<bmpExplosion.length; i++) {
				Global.freeBitmap(bmpExplosion[i]);
				bmpExplosion[i] = null;
				Global.addMesDestroy(String.format("explosion_0%s", Integer.toString(i)));
			}
			
			Global.freeBitmap(bmpPlay);	
			bmpPlay = null;
			Global.addMesDestroy("back_play");
			
			Global.freeBitmap(bmpExpansion);
			bmpExpansion = null;
			Global.addMesDestroy("expansion");
			
			Global.freeBitmap(bmpStricture);
			bmpStricture = null;
			Global.addMesDestroy("stricture");
			
			Global.freeBitmap(bmpLife);	
			bmpLife = null;
			Global.addMesDestroy("life");
			
			Global.freeBitmap(bmpSuper);
			bmpSuper = null;
			Global.addMesDestroy("super_0");
			
			Global.freeBitmap(bmpDelay);	
			bmpDelay = null;
			Global.addMesDestroy("delay");
			
			Global.freeBitmap(bmpAddBall);
			bmpAddBall = null;
			Global.addMesDestroy("add_ball");
						
			Global.freeBitmap(bmpPlayer);	
			bmpPlayer = null;
			Global.addMesDestroy("player");
			
			Global.freeBitmap(bmpBorderTop);
			bmpBorderTop = null;
			Global.addMesDestroy("border_top");
			
			Global.freeBitmap(bmpBorderLeft);	
			bmpBorderLeft = null;
			Global.addMesDestroy("border_left");
			
			Global.freeBitmap(bmpBorderRight);			
			bmpBorderRight = null;
			Global.addMesDestroy("border_right");
			
			Global.freeBitmap(bmpBall2);	
			bmpBall2 = null;
			Global.addMesDestroy("ball");
			
			Global.freeBitmap(bmpBallSuper);
			bmpBallSuper = null;
			Global.addMesDestroy("ball_super");
			
			track = null;
			
			isStartMath = false;
			
		} catch (Exception e) {
			Global.Error("020", e);
		}
	}
	
	/**
	 * Hands redrawing back to automatic drawing; a flight turns it off while it drives redraws
	 * itself.
	 */
	private void stopMoveBall() {	
		
		Global.isAutoDraw = true;
	}
	
	/**
	 * Each call runs one flight on its own thread. The thread builds a track, steps along it until
	 * the paddle, the floor, a brick or the end of the track, then either chains a new flight
	 * through replaysBall or loses a life.
	 */
	private void moveBall(final int x, final int y,
			final boolean right, final boolean up,
			final boolean isLast, 
			final boolean angleBig) {
		
		// While the ball waits on the paddle for a launch, or once the level is cleared, no flight
		// thread is started.
		if (isStartBall || isNextLevel) {
			return;
		}
		
		Thread thread = new Thread() {
			
			public void run() {
				try {
					Global.isAutoDraw = false;
					
					int iend = -1, rowCol = -1;
					boolean free = false;
					
					// The ball is kept half a radius inside the top, left and right edges; the
					// bottom edge is unchanged so a missed ball can reach it.
					Rect rectLimit = new Rect(rectPlay);
					rectLimit.top += (distanceBall / 2);
					rectLimit.left += (distanceBall / 2);
					rectLimit.right -= (distanceBall / 2);
					
					int countHold;
					
					// After a bounce, the track follows the direction flags at 45 degrees after a
					// paddle or track-end bounce and 35 degrees after a brick. The first launch
					// aims at the touch point instead. A result of -1 ends the flight at once.
					if (isLast) {
						
						int angle = 35;
						
						if (angleBig) {
							angle = 45;
						}						
						
						countHold = ArbDrawGame.smartLine(track,
								rectLimit,
								startPoint.x,
								startPoint.y, right,
								up, angle);
					} else {
						
						countHold = ArbDrawGame.smartLine(track,
								rectLimit,
								startPoint.x,
								startPoint.y, x, y);
					}
										
					boolean isAngleBig = true;
					
					if (countHold == -1) {
						stopMoveBall();
					} else {
						int indexTrack = 0;
						boolean isEnd = true;
						
						// The ball is redrawn only on every countStep-th point, so a larger step
						// looks faster. Example: 400 points at levelIndex 0 gives a step of 4, and
						// Delay halves it to 2. The minimum is 1.
						int countStep = countHold / (100 - Global.levelIndex);
						
						if (numDelay > 0) {
							countStep /= 2;
						}
						
						if (countStep <= 0) {
							countStep = 1;
						}
											
						Global.mag.drawGame();
										
						while (isEnd && track[indexTrack].x != -1) {														
							
							// The ball holds while the pause panel shows or a level is set up; a
							// flight whose level was started again ends there
							while (Global.isScroulLevel || !isEndSetLevel) {
								sleep(10);
							}
							
							// isStartBall turns true when a life is lost or a level is set up
							// again, and this flight then stops without further effect.
							if (isStartBall) {
								return;
							}
							
							// Points where the track changes direction play the bump sound.
							if (track[indexTrack].change) {
								soundBumped();
							}
														
							// The paddle catches the ball only while it moves down. The catch ends
							// the flight here with no brick and resets the hit chain.
							if (track[indexTrack].up == false && 
									Global.checkRect(rectPlayer, track[indexTrack].x, 
											track[indexTrack].y)) {
								
								soundBumped();
								rowCol = -1;
								iend = indexTrack;
								isEnd = false;
								numDeleteBall = 0;
								
							} else if (track[indexTrack].y >= rectLimit.bottom) {
								
								// At the bottom limit the ball is lost: it is drawn there and free
								// is set.
								ballPoint.x = track[indexTrack].x;
								ballPoint.y = track[indexTrack].y;
								Global.mag.drawGame();
																											
								isEnd = false;
								free = true;
							}
							
							// A brick hit makes the point before it the bounce point and sets up
							// the 35-degree angle; with no hit, the ball just moves on.
							int index = checkBrick(track[indexTrack].x, track[indexTrack].y);
																										
							if (index == -1) {
								if (indexTrack % countStep == 0) {																		
									ballPoint.x = track[indexTrack].x;
									ballPoint.y = track[indexTrack].y;		
									Global.mag.drawGame();
								}
								
								indexTrack++;
							} else { 
								/* Отскок от точки перед кирпичом */
								indexTrack--;
								rowCol = index;
								iend = indexTrack;
								isAngleBig = false;
								isEnd = false;
							}
						}
										    	 
						// A track that ran out with no event bounces from its last point. Example:
						// 50 points end the loop at 50, so the bounce is at 49.
						if (isEnd && iend == -1) {
							indexTrack--;
							rowCol = -1;
							iend = indexTrack;
						}
						
						stopMoveBall();
									
						// A level cleared before this flight ended shows its panel here, once
						boolean isCleared = isNextLevel;
						if (isCleared) {
							showNextLevel();
						} else {
							if (iend != -1) {
									
								ballPoint.x = track[iend].x;
								ballPoint.y = track[iend].y;		
								Global.mag.drawGame();
								
								// A bounce within 10 px of the bottom limit counts as a lost ball.
								if (ballPoint.y >= rectLimit.bottom - 10) {
									free = true;
								} else {
									
									if (countHold != 0) {
										
										// A bounce point exactly on the top limit is replaced by
										// the point before it, along with that point's direction
										// flags.
										if (track[iend].y == rectLimit.top) {
											iend--;
										}
										
										// replaysBall starts the next flight thread, and this
										// thread then finishes, so flights chain one after
										// another.
										replaysBall(track[iend].x, track[iend].y, 
												track[iend].right, track[iend].up, rowCol, isAngleBig);
									}
								}
							}													
						}
						
						if (free) {
							deletePneuma();
						}
						
						// replaysBall may have just cleared the last brick; the isCleared check
						// keeps the panel from being shown twice.
						if (isNextLevel && !isCleared) {
							showNextLevel();
						}
					}
					
				} catch (Exception e) {
					Global.Error("007", e);
				}
			}			
		};
		
		thread.start();
	}
}
