/*
 * Checks engine rules without a running game. smartLine fills a ResLine array with a bouncing path
 * inside a 100 × 100 limit. mathStarLevel turns the score and time into stars. encodeNumber and
 * decodeNumber round-trip a pair of numbers.
 */
package com.obsalia.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.dalvevex.arbgameengine.ArbAnimationGame;
import com.dalvevex.arbgameengine.ArbDrawGame;
import com.dalvevex.arbgameengine.ArbDrawGame.ResLine;
import com.dalvevex.arbgameengine.ArbGlobalGame;
import com.dalvevex.arbgameengine.ArbTypeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Rect limit = new Rect(0, 0, 100, 100);

	/**
	 * Each entry is a fresh ResLine, because smartLine writes into the entries it is given.
	 */
	private ResLine[] track(int size) {
		ResLine[] track = new ResLine[size];
		for (int i = 0; i < size; i++)
			track[i] = new ResLine();
		return track;
	}

	@Test
	public void smartLineReflectsAtTheSidesAndTopAndEndsAtTheBottom() {
		ResLine[] track = track(1000);
		// From (50, 90) up and left at 45 degrees: left edge at x 0, top at y 0, right at 100
		int count = ArbDrawGame.smartLine(track, limit, 50, 90, 40, 80);
		// The start comes first, moving the way the path goes
		assertTrue(track[0].x == 50 && track[0].y == 90 && track[0].up && !track[0].right && !track[0].change);
		// The returned count is the index of the -1 end marker.
		assertEquals(-1, track[count].x);
		assertTrue(track[count - 1].y >= limit.bottom);
		assertFalse(track[count - 1].up);
		int changes = 0;
		for (int i = 0; i < count; i++) {
			ResLine point = track[i];
			assertTrue(point.x >= 0 && point.x <= 100 && point.y >= 0);
			if (point.change) {
				changes++;
				assertTrue(point.x == 0 || point.x == 100 || point.y == 0);
			}
			if (i > 0 && !point.change) {
				assertEquals(point.right, point.x > track[i - 1].x);
				assertEquals(point.up, point.y < track[i - 1].y);
			}
		}
		// Three bounces happen before the path ends at the bottom: on the left edge, the top and
		// the right edge.
		assertEquals(3, changes);
		// One unit a step from x 50 reaches x 0 at index 50, with y at 40; another 40 steps reach
		// y 0 at index 90.
		assertTrue(track[50].change && track[50].x == 0 && track[50].right);
		assertTrue(track[90].change && track[90].y == 0 && !track[90].up);
	}

	@Test
	public void smartLineWithNoDirectionOrAShortArray() {
		ResLine[] track = track(5);
		// With no direction, no point is made: the result is -1 and the marker sits at index 0.
		assertEquals(-1, ArbDrawGame.smartLine(track, limit, 50, 50, 50, 50));
		assertEquals(-1, track[0].x);
		// Five entries leave room for four points and the marker; y falls one a step, 90, 89, 88,
		// 87.
		assertEquals(4, ArbDrawGame.smartLine(track, limit, 50, 90, 50, 0));
		assertEquals(-1, track[4].x);
		assertEquals(87, track[3].y);
	}

	@Test
	public void smartLineAfterABounceKeepsRightAndTurnsVertically() {
		ResLine[] track = track(1000);
		// This overload takes the direction flags and an angle. Going down from y 50 to the bottom
		// at 100 one step at a time gives 51 points.
		int count = ArbDrawGame.smartLine(track, limit, 50, 50, true, true, 45);
		assertTrue(track[0].right && !track[0].up);
		assertEquals(50, track[0].x);
		assertEquals(51, track[1].y);
		assertEquals(51, count);
		count = ArbDrawGame.smartLine(track, limit, 50, 50, false, false, 35);
		assertTrue(!track[0].right && track[0].up);
	}

	/**
	 * Sets the static level, score and time, then reads the star count that mathStarLevel leaves
	 * in ArbGlobalGame.
	 */
	private int stars(int level, int score, int time) {
		ArbGlobalGame.levelIndex = level;
		ArbGlobalGame.scoreLevel = score;
		ArbGlobalGame.timeLevel = time;
		new ArbAnimationGame().mathStarLevel();
		return ArbGlobalGame.starLevel;
	}

	@Test
	public void starsFollowTheScoreAndTimeThresholds() {
		// A score above scoreLevel3 or a time below timeLevel3 gives 3 stars. A score above
		// scoreLevel2 gives 2 stars, and anything less gives 1. Levels below 10 get one star more.
		ArbTypeGame.scoreLevel3 = 2500;
		ArbTypeGame.scoreLevel2 = 2000;
		ArbTypeGame.timeLevel3 = 5000;
		ArbTypeGame.timeLevel2 = 4000;
		assertEquals(3, stars(10, 2501, 9000));
		assertEquals(3, stars(10, 0, 4999));
		assertEquals(2, stars(10, 2001, 5000));
		assertEquals(1, stars(10, 2000, 5000));
		// Levels 1 to 9 get one star more
		assertEquals(2, stars(9, 2000, 5000));
		assertEquals(3, stars(9, 2001, 5000));
	}

	@Test
	public void encodeNumberKeepsRowAndColumn() {
		// Decoding with false returns the first number and with true the second; a pair of zeros
		// also round-trips.
		int number = ArbGlobalGame.encodeNumber(99, 10);
		assertEquals(99, ArbGlobalGame.decodeNumber(number, false));
		assertEquals(10, ArbGlobalGame.decodeNumber(number, true));
		assertEquals(0, ArbGlobalGame.decodeNumber(ArbGlobalGame.encodeNumber(0, 0), true));
	}
}
