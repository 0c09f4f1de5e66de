/*
 * Error code strings for the brick game, added to the engine's message class; each value is its
 * own three-digit number, and the numbering has gaps such as 002 and 003.
 */
package com.obsalia.brickbreaker;

import com.dalvevex.arbgameengine.ArbMessageGame;

public class Meg extends ArbMessageGame {
	public final static String Error000 = "000";
	public final static String Error001 = "001";
	public final static String Error004 = "004";
	public final static String Error007 = "007";
	public final static String Error008 = "008";
	public final static String Error010 = "010";
	public final static String Error012 = "012";
	public final static String Error013 = "013";
	public final static String Error014 = "014";
	public final static String Error015 = "015";
	public final static String Error020 = "020";
	public final static String Error021 = "021";
	public final static String Error022 = "022";
	public final static String Error023 = "023";
}
