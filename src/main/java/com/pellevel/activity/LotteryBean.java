/*
 * Holds one lottery type's data: its ids, names, money and ball arrays, term and timing values,
 * and any sub-lotteries as nested beans. The setters and getters store and return the given values
 * and arrays without copying them. Setting the remaining time also records the current clock time
 * in the shared LotterySub map, so later readers can subtract the time elapsed since then.
 */
package com.pellevel.activity;

import java.util.ArrayList;

public class LotteryBean
{
	private String issue;
	private String[] hints;
	private int lotid;
	private String lotname;
	private int[] m;
	private int[] maxBall;
	private int[] min;
	private int money;
	private String[] name;
	private int[] s;
	private int termid;
	private ArrayList<LotteryBean> subLot;
	private String moneymulti;
	private String betmore;		//追号期号
	private long remainingtime;	//剩余时间
	private String endtime;		//彩种结束时间
	private String winnumber;
	
	final LotteryMain main;
	
	public LotteryBean(LotteryMain main)
	{
		this.main = main;
	}
	
	/**
	 * Returns an empty string instead of null when no value was set, so callers can use it
	 * directly in strings; getMoneymulti does the same.
	 */
	public String getBetmore()
	{
		return betmore == null ? "" : betmore;
	}
	public String getEndtime()
	{
		return endtime;
	}
	public String[] getHints()
	{
		return hints;
	}
	public String getIssue()
	{
		return issue;
	}
	public int getLotid()
	{
		return lotid;
	}
	public String getLotname()
	{
		return lotname;
	}
	public int[] getM()
	{
		return m;
	}
	public int[] getMaxBall()
	{
		return maxBall;
	}
	public int[] getMin()
	{
		return min;
	}
	public int getMoney()
	{
		return money;
	}
	public String getMoneymulti()
	{
		return moneymulti == null ? "" : moneymulti;
	}
	public String[] getName()
	{
		return name;
	}
	public long getRemainingtime()
	{
		return remainingtime;
	}
	public int[] getS()
	{
		return s;
	}
	/**
	 * This may be null if setSubLot was never called.
	 */
	public ArrayList<LotteryBean> getSubLot()
	{
		return subLot;
	}
	public int getTermid()
	{
		return termid;
	}
	public String getWinnumber() {
		return winnumber;
	}
	public void setBetmore(String betmore)
	{
		this.betmore = betmore;
	}
	public void setEndtime(String endtime)
	{
		this.endtime = endtime;
	}
	public void setHints(String[] hints)
	{
		this.hints = hints;
	}
	public void setIssue(String issue)
	{
		this.issue = issue;
	}
	public void setLotid(int lotid)
	{
		this.lotid = lotid;
	}
	public void setLotname(String lotname)
	{
		this.lotname = lotname;
	}
	public void setM(int[] m)
	{
		this.m = m;
	}
	public void setMaxBall(int[] maxBall)
	{
		this.maxBall = maxBall;
	}
	public void setMin(int[] min)
	{
		this.min = min;
	}
	public void setMoney(int money)
	{
		this.money = money;
	}
	public void setMoneymulti(String moneymulti)
	{
		this.moneymulti = moneymulti;
	}
	public void setName(String[] name)
	{
		this.name = name;
	}
	public void setRemainingtime(long remainingtime)
	{
		this.remainingtime = remainingtime;
		// The map is keyed by the remaining-time value itself, so two beans set to the same value
		// share one entry, and the latest call's timestamp wins. The quick-bet listener later
		// subtracts the milliseconds since this call and divides by 1000 to get seconds left.
		LotterySub.remainTimeAndCurrentTime.put(remainingtime, System.currentTimeMillis());
	}
	public void setS(int[] s)
	{
		this.s = s;
	}
	public void setSubLot(ArrayList<LotteryBean> subLot)
	{
		this.subLot = subLot;
	}
	public void setTermid(int termid)
	{
		this.termid = termid;
	}
	public void setWinnumber(String winnumber) {
		this.winnumber = winnumber;
	}

}
