/*
 * Carries the date, weekday and count for a group of matches shown together; date and weekday are
 * each tagged with a view ID in the indicator layout.
 */
package com.pellevel.lottery.beans;

import com.pellevel.lottery.R;
import com.pellevel.lottery.annotation.Source;
import com.pellevel.lottery.annotation.SourceGroup;

public class LotteryRaceGroup {
	private String count;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_indicator, viewID = R.id.lotter_body_date_indicator))
	private String date;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_indicator, viewID = R.id.lotter_body_day_indicator))
	private String what_day;

	public String getCount() {
		return count;
	}

	public String getDate() {
		return date;
	}

	public String getWhat_day() {
		return what_day;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setWhat_day(String what_day) {
		this.what_day = what_day;
	}
}
