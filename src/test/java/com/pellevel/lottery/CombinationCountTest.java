package com.pellevel.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The count of bets a pick of balls makes: C(n,k), and -1 for a pick that can't be made; the random draw. */
public class CombinationCountTest {

	private final LotteryCommon common = LotteryCommon.Instance();

	@Test
	public void countsTheWaysToChooseKOfN() {
		assertEquals(1107568, common.combination(33, 6));
		assertEquals(28, common.combination(8, 6));
		assertEquals(1, common.combination(0, 0));
	}

	@Test
	public void refusesAPickLargerThanTheBallsOrNegative() {
		assertEquals(-1, common.combination(5, 6));
		assertEquals(-1, common.combination(-1, 0));
		assertEquals(-1, common.combination(5, -2));
	}

	@Test
	public void drawsInTheSameMillisecondDiffer() {
		long at;
		int a, b;
		do {
			at = System.currentTimeMillis();
			a = common.getRand(1000000);
			b = common.getRand(1000000);
		} while (at != System.currentTimeMillis());
		assertNotEquals(a, b);
	}
}
