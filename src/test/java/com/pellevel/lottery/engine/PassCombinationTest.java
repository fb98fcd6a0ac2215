package com.pellevel.lottery.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Football passes: every way to take n of the chosen matches, as the engine walks them. */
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
	}
}
