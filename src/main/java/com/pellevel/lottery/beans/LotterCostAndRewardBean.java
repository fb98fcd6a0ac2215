/*
 * Holds one bet's counts, multiplier limits and reward bounds, and formats the totals and the
 * reward range as display strings. The setters store values as given, and none of them checks
 * currentMulty against maxMulty.
 */
package com.pellevel.lottery.beans;

import java.math.BigDecimal;

public class LotterCostAndRewardBean {

	/**
	 * Stored only; none of the formatters here read it.
	 */
	private int baseSum = 0;

	private int totalSum = 0;

	/**
	 * Kept beside minRewrd and maxRewrd, but getReward reads only those two.
	 */
	private BigDecimal maxRewrdBase;

	private BigDecimal minRewrdBase;

	private BigDecimal minRewrd;

	private BigDecimal maxRewrd;

	private int maxMulty = 99;

	private int currentMulty = 1;

	

	private String betTypeCode="";

	public int getBaseSum() {
		return baseSum;
	}

	public String getBetTypeCode() {
		return betTypeCode;
	}

	public int getCurrentMulty() {
		return currentMulty;
	}

	public int getMaxMulty() {
		return maxMulty;
	}

	public BigDecimal getMaxRewrd() {
		return maxRewrd;
	}

	public BigDecimal getMaxRewrdBase() {
		return maxRewrdBase;
	}

	public BigDecimal getMinRewrd() {
		return minRewrd;
	}

	public BigDecimal getMinRewrdBase() {
		return minRewrdBase;
	}

	/**
	 * Formats min~max with each side cut to one decimal, so min 12.345 and max 100 give
	 * "12.3~100". A bound that was never set prints as "null", because it has no point to cut at.
	 */
	public String getReward() {
		return new StringBuilder().append(trimReward(String.valueOf(minRewrd)))
				.append("~").append(trimReward(String.valueOf(maxRewrd)))
				.toString();
	}


	/**
	 * Two per unit of totalSum, returned as a string: totalSum 7 gives "14".
	 */
	public String getTotalCost() {
		return String.valueOf(totalSum * 2);

	}

	public String getTotalSum() {

		return String.valueOf(totalSum);
	}

	

	/**
	 * Keeps one digit after the point without rounding, so "12.345" becomes "12.3". A whole number
	 * such as "100" is kept whole.
	 */
	private String trimReward(String num) {
		if (num.indexOf(".") < 0)
			return num;
		return num.substring(0, num.indexOf(".") + 2);
	}

	public void setBaseSum(int baseSum) {
		this.baseSum = baseSum;
	}

	public void setBetTypeCode(String betTypeCode) {
		this.betTypeCode = betTypeCode;
	}

	public void setCurrentMulty(int currentMulty) {
		this.currentMulty = currentMulty;
	}

	public void setMaxMulty(int maxMulty) {
		this.maxMulty = maxMulty;
	}

	public void setMaxRewrd(BigDecimal maxRewrd) {
		this.maxRewrd = maxRewrd;
	}

	public void setMaxRewrdBase(BigDecimal maxRewrdBase) {
		this.maxRewrdBase = maxRewrdBase;
	}

	public void setMinRewrd(BigDecimal minRewrd) {
		this.minRewrd = minRewrd;
	}

	public void setMinRewrdBase(BigDecimal minRewrdBase) {
		this.minRewrdBase = minRewrdBase;
	}

	public void setTotalSum(int totalSum) {
		this.totalSum = totalSum;
	}

}
