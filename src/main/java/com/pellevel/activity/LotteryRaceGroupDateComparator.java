/*
 * Orders race groups by their date text in "yyyy-MM-dd" form, earliest first.
 */
package com.pellevel.activity;

import com.pellevel.lottery.beans.LotteryRaceGroup;

import java.util.Comparator;

class LotteryRaceGroupDateComparator implements Comparator<LotteryRaceGroup>
{
	@Override
	public int compare(LotteryRaceGroup l, LotteryRaceGroup r)
	{
		// Each date must have at least 10 characters, or substring throws.
		String l_month = l.getDate().substring(0, 7).replace("-", "");
		String r_month = r.getDate().substring(0, 7).replace("-", "");

		String l_day = l.getDate().substring(8, 10);
		String r_day = r.getDate().substring(8, 10);

		// The year and month (yyyy-MM-dd as yyyyMM) are compared first, then the day.
		if (l_month.equals(r_month))
		{
			// The days are compared as integers, so equal dates give 0.
			return Integer.valueOf(Integer.parseInt(l_day)).compareTo(Integer.parseInt(r_day));
		}
		else
		{
			return Integer.valueOf(Integer.parseInt(l_month)).compareTo(Integer.parseInt(r_month));
		}
	}
}
