/*
 * Fixed counts and limits for the brick game, added to the engine's constants; there is no logic
 * here.
 */
package com.obsalia.brickbreaker;

import com.dalvevex.arbgameengine.ArbConstGame;

public class Const extends ArbConstGame {
	public static final int colCount = 11;
	public static final int cubicCount = 8;
	public static final int explosionCount = 7;
	public final static int rowMax = 100;
	public static final int pointCount = 500000;


	public static final int timeGift = 1000;
}
