/*
 * Derives bet counts and reward bounds from the matches a user has picked. setDataSource must run
 * first: it reduces each match to its selection count, highest odds and lowest odds, and the other
 * methods combine those lists with the rule array from getRule through LotteryFootTool's
 * combination sums. The count and max lists stay aligned by match in set iteration order, while
 * the min list is re-sorted ascending.
 */
package com.pellevel.lottery.engine;

import com.pellevel.activity.LotterySubFoot;
import com.pellevel.lottery.beans.LotteryFootBall;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class LotteryModleDataCalculator {
	
	private HashSet<LotteryFootBall> selectedBeans;
	//已经选择过了的比赛最大赔率
	private ArrayList<BigDecimal> listSelectOddsMax = new ArrayList<BigDecimal>();
	//已经选择过了的比赛最小赔率
	private ArrayList<BigDecimal> listSelectOddsMin = new ArrayList<BigDecimal>();
	
	//每场比赛选择的赔率数量
	private ArrayList<Integer> listSelectCount = new ArrayList<Integer>();
	
	/**
	 * 取得玩法的rule
	 * @param key 玩法的betCode
	 * @return  该玩法的rule
	 */
	private int[] getRule(String key){
		int[] value  = null;
		for (Map.Entry<String, int[]> mapItems : LotterySubFoot.betTypeChuan.entrySet()) {
			String mapkey = mapItems.getKey();
			if(mapkey.equals(key)){
				value = mapItems.getValue();
				break;
			}
		}
		//不在串关表中时按betCode自行解析
		if(value == null){
			value = new int[1];
			// Fallback parse: the text from index 2 must be an integer. If it is 1, the first
			// character gives the rule, so "4x1" yields {4}; otherwise the number minus one is
			// used, so "3x4" yields {3}.
			int flag = Integer.parseInt(key.substring(2, key.length()));
			if(flag==1){
				value[0] = Integer.parseInt(key.substring(0,1));
			}else{
				value[0] = flag-1;
			}
		}
		return value ;
	}
	
	/**
	 * 为升序排列BigDecimal ArrayList排序
	 */
	private void sortBigDecimalList(ArrayList<BigDecimal> list){
		Collections.sort(list, new Comparator<BigDecimal>(){
			@Override
			public int compare(BigDecimal lhs, BigDecimal rhs) {
				return lhs.compareTo(rhs);
			}});
	}
	
	public void clearData(){
		listSelectCount.clear();
		listSelectOddsMax.clear();
		listSelectOddsMin.clear();
	}
	
	public BigDecimal getMaxReward(String betType){
		int[] rules = getRule(betType);
		BigDecimal rewardPre = new BigDecimal(0);
		for(int rule : rules){
			rewardPre = rewardPre.add(LotteryFootTool.getResultMoney(listSelectOddsMax, rule));
		}
		// Sums the combination total of top odds for each rule, then doubles it.
		return rewardPre.multiply(new BigDecimal(2));
	}
	
	public BigDecimal getMaxSingleReward(){
		BigDecimal BigReward = new BigDecimal(0);
		for(BigDecimal reward :listSelectOddsMax){
			BigReward = BigReward.add(reward);
		}
		// The sum of each match's top odds, times 2. Odds 1.5 and 2.0 give 7.0.
		return BigReward.multiply(new BigDecimal(2));
	}
	
	public BigDecimal getMinReward(String betType){
		//最小可中奖金额
		int[] rules = getRule(betType);
		BigDecimal rewardPre = new BigDecimal(1);
		// The min list is sorted ascending, so this multiplies the rules[0] smallest values; fewer
		// matches than rules[0] throws IndexOutOfBoundsException.
		for(int i=0 ; i<rules[0] ; i++){
			rewardPre = rewardPre.multiply(listSelectOddsMin.get(i));
		}
		return rewardPre.multiply(new BigDecimal(2));
	}
	
	/**
	 * Empty data makes get(0) throw.
	 */
	public BigDecimal getMinSingleReward(){
		//最小可中奖金额
		return listSelectOddsMin.get(0).multiply(new BigDecimal(2));
	}
	
	/**
	 * 得到总注数
	 * @return 总注数
	 */
	public int getMultiSum(String betType){
		int sum = 0;
		int[] rules = getRule(betType);
		for(int rule:rules){
			sum = sum + LotteryFootTool.getResult(listSelectCount, rule);
		}
		return sum ;
	}
	
	/**
	 * 得到倍数
	 * @return 倍数
	 */
	public int getRealMulty(int nowSum){
		int mulity = 99;
		if(nowSum > 0){
			// Integer division: nowSum 150 gives 20000/300 = 66; nowSum 50 gives 200, capped at
			// 99; nowSum above 10000 gives 0, raised to 1; nowSum 0 or less keeps 99.
			int mulityResult = 20000/(nowSum*2);
			if(mulityResult < 99 && mulityResult > 0){
				mulity = mulityResult;
			}else if(mulityResult <= 0){
				mulity = 1;
			}
		}
		return mulity;
	}
	
	/**
	 * 得到单关总注数
	 * @return 单关总注数
	 */
	public int getSingleSum(){
		int sum = 0;
		// selectedBeans is null until setDataSource runs.
		for(LotteryFootBall bean : selectedBeans){
			sum = sum + bean.getSelectResult().size();
		}
		return sum ;
	}
	
	public void setDataSource(HashSet<LotteryFootBall> selectedBeans2){
		selectedBeans = selectedBeans2;
		listSelectCount.clear();
		listSelectOddsMax.clear();
		listSelectOddsMin.clear();
		
		Iterator<LotteryFootBall> iter1= selectedBeans2.iterator(); 
		while(iter1.hasNext()){
			ArrayList<BigDecimal> listSelectOdds = new ArrayList<BigDecimal>();
			LotteryFootBall bean = iter1.next();
			listSelectCount.add(bean.getSelectResult().size());
			
			//去除--"" 
			for(Map.Entry<String, String> entry:bean.getSelectResult().entrySet()){
				String odds = entry.getValue();
				if(odds.equals(""))
					odds = "0";
				listSelectOdds.add(new BigDecimal(odds));
			}
			sortBigDecimalList(listSelectOdds);
			// Each match needs at least one selection; an empty result map makes get(-1) throw.
			listSelectOddsMax.add(listSelectOdds.get(listSelectOdds.size()-1));
			listSelectOddsMin.add(listSelectOdds.get(0));
		}
		sortBigDecimalList(listSelectOddsMin);
	}
	

}
