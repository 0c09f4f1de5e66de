/*
 * Static engine numbers; every one is final except lifePlayerCount, which may change.
 */
package com.dalvevex.arbgameengine;

public class ArbConstGame {
	public static final int timeStart = 50;
	public static final int waitCount = 8;
	public static final int countShowInfo = 50;
	public static int lifePlayerCount = 3;
}
