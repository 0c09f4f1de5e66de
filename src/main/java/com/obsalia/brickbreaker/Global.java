package com.obsalia.brickbreaker;

import com.dalvevex.arbgameengine.ArbGlobalGame;

public class Global extends ArbGlobalGame{
	/**
	 * True while the levels of mode 0 (Play, shaped levels) are shown and played, set by
	 * Mang.showLevel.
	 */
	public static boolean isLevel = false;
}
