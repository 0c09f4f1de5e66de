package com.obsalia.brickbreaker;

import com.dalvevex.arbgameengine.ArbGlobalGame;

public class Global extends ArbGlobalGame{
	/**
	 * True only while level 0 is being shown, set by Mang.showLevel.
	 */
	public static boolean isLevel = false;
}
