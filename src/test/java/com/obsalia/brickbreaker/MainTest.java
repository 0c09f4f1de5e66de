/*
 * Starts Main once and stops it, then checks that the engine was left on the Menu page and that
 * the more-games index reads 1, counting this one launch.
 */
package com.obsalia.brickbreaker;

import static org.junit.Assert.assertEquals;

import com.dalvevex.arbgameengine.ArbGlobalGame;
import com.dalvevex.arbgameengine.ArbSettingGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startReachesTheMenuAndCountsTheLaunch() {
		Host.stop(Host.start());
		assertEquals(ArbGlobalGame.TypePage.Menu, ArbGlobalGame.typePage);
		assertEquals(1, ArbSettingGame.indexMoreGames());
	}
}
