package com.pellevel.lottery.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Football passes: every way to take n of the chosen matches, as the engine walks them; the multiple cap. */
public class PassCombinationTest {

	@Test
	public void walksOnlyTheSetsOfNMatches() {
		Combination c = Combination.getInstance();
		c.setLength(3);
		c.setN(2);
		assertArrayEquals(new int[] { 1, 1, 0 }, c.getNext().clone());
		assertArrayEquals(new int[] { 1, 0, 1 }, c.getNext().clone());
		assertArrayEquals(new int[] { 0, 1, 1 }, c.getNext().clone());
		c.getNext();
		assertFalse(c.hasMore());
	}

	@Test
	public void sumsTheProductOfEachPass() {
		// 2串1 over three matches with 2, 3 and 1 options: 2*3 + 2*1 + 3*1
		assertEquals(11, LotteryFootTool.getResult(new ArrayList<Integer>(Arrays.asList(2, 3, 1)), 2));
		// 3串1: one pass over all three
		assertEquals(6, LotteryFootTool.getResult(new ArrayList<Integer>(Arrays.asList(2, 3, 1)), 3));
		// the reward of a pass counts only its own matches' odds
		assertEquals(0, new BigDecimal("3.00").compareTo(LotteryFootTool.getResultMoney(
				new ArrayList<BigDecimal>(Arrays.asList(new BigDecimal("1.5"), new BigDecimal("2.0"))), 2)));
	}

	/** The multiple keeps a bet of that many 2-yuan bets within 20000 yuan, and at most 99. */
	@Test
	public void multipleIsCappedAtTwentyThousandYuanAnd99() {
		LotteryModleDataCalculator c = new LotteryModleDataCalculator();
		assertEquals(66, c.getRealMulty(150));
		assertEquals(99, c.getRealMulty(100));
	}
}
