/*
 * Offers one shared entry point for football betting, passing selection state to a
 * LotteryModleDataGenerator and cost and payout math to a LotteryModleDataCalculator. After each
 * change of picks, engineSelectDone must run so the calculator works on the generator's current
 * selected matches. calculateCostAndReward then writes base cost and reward into a
 * LotterCostAndRewardBean, and calculateMultyCostAndReward scales them by a multiple. checkOdds
 * separately prepares a match for display by filling its text fields and giving empty odds maps
 * placeholder keys.
 */
package com.pellevel.lottery.engine;

import android.content.Context;

import com.pellevel.lottery.R;
import com.pellevel.lottery.beans.LotterCostAndRewardBean;
import com.pellevel.lottery.beans.LotterResultBean;
import com.pellevel.lottery.beans.LotteryFootBall;
import com.pellevel.lottery.beans.Odds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class EngineFoot {
	private static EngineFoot instance;
	private String[] scoreKey;
	private String[] goalKey;
	private String[] halfKey;
	/**
	 * Adds every key with an empty value into the given map and returns that same map; order
	 * follows the array, and a repeated key keeps one entry.
	 */
	private LinkedHashMap<String, String> initialMap(LinkedHashMap<String, String> map, String[] key) {
		for (String tString : key) {
			map.put(tString, "");
		}
		return map;
	}
	private LotteryModleDataCalculator mCalculator = new LotteryModleDataCalculator();
	private LotteryModleDataGenerator mGenerator = new LotteryModleDataGenerator();

	private EngineFoot() {

	}

	public void addSelect(LinkedHashMap<String, String> selectResult) {
		mGenerator.addSelect(selectResult);
	}

	/**
	 * Single-match variant: the bet type code is requested with null in place of a bet key.
	 */
	public void calculateCostAndReward(LotterCostAndRewardBean bean) {
		int sum = mCalculator.getSingleSum();
		String betCode=mGenerator.getBetTypeCode(null);
		System.out.println("单关："+betCode);
		BigDecimal maxReward = mCalculator.getMaxSingleReward();
		BigDecimal minReward = mCalculator.getMinSingleReward();
		writeData2bean(sum, maxReward, minReward, bean,betCode);
	}

	public void calculateCostAndReward(String oddID, LotterCostAndRewardBean bean) {
		int sum = mCalculator.getMultiSum(oddID);
		String betCode=mGenerator.getBetTypeCode(oddID);
		BigDecimal maxReward = mCalculator.getMaxReward(oddID);
		BigDecimal minReward = mCalculator.getMinReward(oddID);
		writeData2bean(sum, maxReward, minReward, bean,betCode);
	}

	/**
	 * Works from the base values that writeData2bean stored, so repeated calls do not compound:
	 * base cost 4 with multiple 3 gives a total of 12, and a later multiple of 2 gives 8.
	 */
	public void calculateMultyCostAndReward(int multy, LotterCostAndRewardBean bean) {
		bean.setCurrentMulty(multy);
		bean.setTotalSum(bean.getBaseSum() * multy);
		bean.setMaxRewrd(bean.getMaxRewrdBase().multiply(new BigDecimal(multy)));
		bean.setMinRewrd(bean.getMinRewrdBase().multiply(new BigDecimal(multy)));
	}

	public ArrayList<String> changeString4UI(ArrayList<String> oddID) {
		return mGenerator.changeString4UI(oddID);
	}

	public void checkOdds(LotteryFootBall bean,Context context) {
		Odds odds= bean.getOdds();
		LinkedHashMap<String, String> vs = odds.getVs();
		// With exactly four entries, the handicap and the v3, v1 and v0 odds are shown, e.g. v3 of
		// 1.85 becomes "胜 1.85". Any other size, or no map, gets bare labels and an empty
		// handicap.
		if (vs == null || vs.size() != 4) {
			bean.setLetPoint("");
			bean.setVictory("胜");
			bean.setDraw("平");
			bean.setDefeat("负");
		} else {
			bean.setLetPoint(vs.get("letPoint"));
			bean.setVictory("胜 " + vs.get("v3"));
			bean.setDraw("平 " + vs.get("v1"));
			bean.setDefeat("负 " + vs.get("v0"));
		}

		// Missing or empty score, goal and half maps are replaced with maps holding every resource
		// key with an empty value, so later key listing still has entries to show. Each key array
		// is read from resources once and cached in this engine.
		if (odds.getScore() == null || odds.getScore().size() <= 0) {
			if (scoreKey == null) {
				scoreKey = context.getResources().getStringArray(R.array.odds_score_key);
			}
			LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
			initialMap(temp, scoreKey);
			odds.setScore(temp);
		}
		if (odds.getGoal() == null || odds.getGoal().size() <= 0) {
			if (goalKey == null) {
				goalKey = context.getResources().getStringArray(R.array.odds_goal_key);
			}
			LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
			initialMap(temp, goalKey);
			odds.setGoal(temp);
		}

		if (odds.getHalf() == null || odds.getHalf().size() <= 0) {
			if (halfKey == null) {
				halfKey = context.getResources().getStringArray(R.array.odds_half_key);
			}
			LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
			initialMap(temp, halfKey);
			odds.setHalf(temp);
		}

	}

	/**
	 * 需要在一个奖池确定好后使用此方法清空数据!
	 */
	public void clearData() {
		mGenerator.clearData();
	}
	/**
	 * 把current对应的实体清空（之前的选择信息）
	 */
	public void clearData(LotteryFootBall bean){
		mGenerator.clearData(bean);
	}
	/**
	 * Clears the static instance so the next getInstance builds a fresh engine; any references
	 * still held to this instance see null helpers afterward.
	 */
	public void destroyEngin() {
		mGenerator = null;
		mCalculator = null;
		instance = null;
	}

	/**
	 * 每次选择完毕后都需要调用！（包括点击支付的时候）
	 */
	public void engineSelectDone() {
			// The calculator is handed the generator's selected matches right after the wager is
			// generated, so sums and rewards follow the latest picks.
			mGenerator.generateWager();
			mCalculator.setDataSource(mGenerator.getSelectedBeans());
	}

	public LinkedHashMap<String, String> getBetTypeMap() {
		return mGenerator.getBetTypeMap();
	}

	public int getCount() {
		return mGenerator.getCount();
	}

	/**
	 * 返回当前比赛的投注结果
	 */
	public LinkedHashMap<String, String> getCurrenctSelectedResult() {
		// Returns the current match's own map, so edits by the caller change its stored picks.
		LotteryFootBall bean = mGenerator.getCurrentBean();
		return bean.getSelectResult();
	}

	public LotteryFootBall getCurrentBean() {
		return mGenerator.getCurrentBean();
	}

	public static EngineFoot getInstance() {
		if (instance == null) {
			instance = new EngineFoot();
		}
		return instance;
	}

	public HashMap<String, ArrayList<String>> getLists(Context context) {
		return mGenerator.getLists(context);
	}

	public String getLotid() {
		return mGenerator.getLotid();
	}

	public BigDecimal getMaxReward(String betKey) {
		return mCalculator.getMaxReward(betKey);
	}

	public BigDecimal getMinReward(String betKey) {
		return mCalculator.getMinReward(betKey);
	}

	public int getMultiSum(String betKey) {
		return mCalculator.getMultiSum(betKey);
	}

	public int getSingleSum() {
		return mCalculator.getSingleSum();
	}

	/**
	 * 返回已投注的内容，用于UI显示
	 */
	public HashMap<String, String> getUIResultDetail() {
		return mGenerator.getUIResultDetail();
	}

	/**
	 * 获得已选投注项（局部）
	 * 
	 * @return 形式例如 赛事1，投注项1；赛事2，投注项2；赛事3，投注项1、投注项2
	 */
	public String getWager() {
		return mGenerator.getWager();
	}

	public void initialResultBeans(HashMap<String, LotterResultBean> data) {
		mGenerator.setResultBeanMap(data);
	}

	public boolean isSelected(LotteryFootBall bean) {
		return mGenerator.isSelected(bean);
	}

	public void recordToggleBtonStatues(int position, boolean status) {
		mGenerator.recordToggleBtonStatues(position, status);
	}

	public void setCurrentBean(LotteryFootBall currentBean) {
		mGenerator.setCurrentBean(currentBean);
	}

	public void setTypeNumberAndName(int number, String name) {
		mGenerator.setTypeNumberAndName(number, name);
	}

	public void showSelectLogOnTest() {
	}

	/**
	 * Cost and rewards are stored both as base values and as current totals, which leaves the bean
	 * at multiple 1 until calculateMultyCostAndReward runs.
	 */
	private void writeData2bean(int sum, BigDecimal maxReward, BigDecimal minReward, LotterCostAndRewardBean bean, String betCode) {
		int maxMulty = mCalculator.getRealMulty(sum);
		bean.setBaseSum(sum);
		bean.setTotalSum(sum);
		bean.setMaxRewrdBase(maxReward);
		bean.setMaxRewrd(maxReward);
		bean.setMinRewrdBase(minReward);
		bean.setMinRewrd(minReward);
		bean.setMaxMulty(maxMulty);
		bean.setBetTypeCode(betCode);
	}
}
