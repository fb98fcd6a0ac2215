package com.pellevel.lottery.engine;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pellevel.activity.LotterySubFoot;
import com.pellevel.lottery.beans.LotterCostAndRewardBean;
import com.pellevel.lottery.beans.LotteryFootBall;

/**
 * Football bet counts, costs, multiple cap and rewards on the worked matches: A {3:1.50, 1:3.20},
 * B {0:2.00}, C {3:1.30, 1:2.50, 0:4.00}.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballBetRulesTest {

	private static LotteryFootBall match(String stage, String... keyOdds) {
		LotteryFootBall m = new LotteryFootBall();
		m.setWhat_day("4");
		m.setStage(stage);
		for (int i = 0; i < keyOdds.length; i += 2)
			m.getSelectResult().put(keyOdds[i], keyOdds[i + 1]);
		return m;
	}

	private static LotteryModleDataCalculator worked() {
		LotterySubFoot.betTypeChuan = new HashMap<String, int[]>();
		LotterySubFoot.betTypeChuan.put("3串4", new int[] { 2, 3 });
		LotteryModleDataCalculator c = new LotteryModleDataCalculator();
		c.setDataSource(new HashSet<LotteryFootBall>(Arrays.asList(match("001", "3", "1.50", "1", "3.20"),
				match("002", "0", "2.00"), match("003", "3", "1.30", "1", "2.50", "0", "4.00"))));
		return c;
	}

	private static String reward(BigDecimal min, BigDecimal max) {
		LotterCostAndRewardBean b = new LotterCostAndRewardBean();
		b.setMinRewrd(min);
		b.setMaxRewrd(max);
		return b.getReward();
	}

	@Test
	public void passBetsAndRewardsFollowTheirRule() {
		LotteryModleDataCalculator c = worked();
		assertEquals(6, c.getMultiSum("3串1"));
		assertEquals("7.8~51.2", reward(c.getMinReward("3串1"), c.getMaxReward("3串1")));
		// 3串3 is not in play_type: two-match passes
		assertEquals(11, c.getMultiSum("3串3"));
		assertEquals("3.9~54.4", reward(c.getMinReward("3串3"), c.getMaxReward("3串3")));
		assertEquals(17, c.getMultiSum("3串4"));
		assertEquals("3.9~105.6", reward(c.getMinReward("3串4"), c.getMaxReward("3串4")));
	}

	@Test
	public void singlesAddTheBestOddsOfEachMatch() {
		LotteryModleDataCalculator c = worked();
		assertEquals(6, c.getSingleSum());
		assertEquals("2.6~18.4", reward(c.getMinSingleReward(), c.getMaxSingleReward()));
	}

	@Test
	public void aPassRewardCountsOnlyItsMatches() {
		assertEquals(0, new BigDecimal("3.00").compareTo(LotteryFootTool.getResultMoney(
				new ArrayList<BigDecimal>(Arrays.asList(new BigDecimal("1.5"), new BigDecimal("2.0"))), 2)));
	}

	@Test
	public void multipleIsCappedAtTwentyThousandYuan() {
		LotteryModleDataCalculator c = worked();
		assertEquals(66, c.getRealMulty(150));
		assertEquals(99, c.getRealMulty(100));
		assertEquals(1, c.getRealMulty(10000));
		LotterCostAndRewardBean b = new LotterCostAndRewardBean();
		b.setBaseSum(6);
		b.setMinRewrdBase(c.getMinReward("3串1"));
		b.setMaxRewrdBase(c.getMaxReward("3串1"));
		EngineFoot.getInstance().calculateMultyCostAndReward(5, b);
		assertEquals("30/60/39.0~256.0", b.getTotalSum() + "/" + b.getTotalCost() + "/" + b.getReward());
	}
}
