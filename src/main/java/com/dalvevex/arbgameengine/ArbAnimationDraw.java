/*
 * Holds one method, destroy, whose body is empty.
 */
package com.dalvevex.arbgameengine;

public class ArbAnimationDraw {
	public void destroy() {
	}
}
