/*
 * Holds one football match for betting: the listing fields filled through setters, plus the
 * player's picks for that match kept in selectResult, select4Wager, select4UI and the three-slot
 * toggle array. Each field tagged with @SourceGroup names a view ID inside the football item
 * layout, and the untagged ones carry data only. Identity comes from the day and stage strings
 * alone, because hashCode parses their concatenation and equals compares hash codes. So two
 * instances for the same match count as equal even when their picks differ.
 */
package com.pellevel.lottery.beans;

import com.pellevel.lottery.R;
import com.pellevel.lottery.annotation.Source;
import com.pellevel.lottery.annotation.SourceGroup;

import java.util.LinkedHashMap;

public class LotteryFootBall {
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_time))
	private String bet_end_time;
	private String count;
	private String date;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_defeat))
	private String defeat;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_draw))
	private String draw;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_home_team))
	private String home_team;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_league))
	private String league;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_let_ball_Point))
	private String letPoint;
	private Odds odds;
	private String race_start_time;
	/**
	 * Starts as a fixed prompt string and is replaced through setSelect4UI once picks are made.
	 */
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_select_1))
	private String select4UI = "请选择投注项";
	/**
	 * 保存勾选的投注项(jq,bf,bqc)
	 */
	private String select4Wager;
	/**
	 * 保存tog勾选情况，用于ui上toggle选中状态记录投注内容
	 */
	private boolean[] ToggleButtonStatues = new boolean[3];
	/**
	 * 用于记录对每一场比赛玩法的投注内容
	 */
	private LinkedHashMap<String, String> selectResult = new LinkedHashMap<String, String>();
	private String stage;
	private String status;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_victory))
	private String victory;
	@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lotter_foot_visiting_team))
	private String visiting_team;
	private String what_day;

	@Override
	public boolean equals(Object o) {
		// Only hash codes are compared, so any object whose hashCode returns the same int counts
		// as equal, including an object of another class.
		return o.hashCode() == hashCode();
	}

	public String getBet_end_time() {
		return bet_end_time;
	}

	public String getDate() {
		return date;
	}

	public String getDefeat() {
		return defeat;
	}

	public String getDraw() {
		return draw;
	}

	public String getHome_team() {
		return home_team;
	}

	public String getLeague() {
		return league;
	}

	public String getLetPoint() {
		return letPoint;
	}

	public Odds getOdds() {
		return odds;
	}

	public String getRace_start_time() {
		return race_start_time;
	}

	public String getSelect4UI() {
		return select4UI;
	}

	public String getSelect4Wager() {
		return select4Wager;
	}

	public LinkedHashMap<String, String> getSelectResult() {
		return selectResult;
	}

	public String getStage() {
		return stage;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns the live array, so writes by the caller change this match's toggle state directly.
	 */
	public boolean[] getToggleButtonStatues() {
		return ToggleButtonStatues;
	}

	public String getVictory() {
		return victory;
	}

	public String getVisiting_team() {
		return visiting_team;
	}

	public String getWhat_day() {
		return what_day;
	}

	/**
	 * 用星期和场次确定唯一
	 */
	@Override
	public int hashCode() {
		// The two strings are joined before parsing, e.g. what_day "3" and stage "005" give "3005"
		// and so 3005. A null field becomes the text "null", and any non-digit text makes parseInt
		// throw NumberFormatException, which then also surfaces from equals and from hash-based
		// collections.
		return Integer.parseInt(what_day + stage);
	}

	/**
	 * Removing a key that is not present leaves the map unchanged.
	 */
	public void removeSelect(String key) {
		if (selectResult.containsKey(key)) {
			selectResult.remove(key);
		}
	}

	public void setBet_end_time(String bet_end_time) {
		this.bet_end_time = bet_end_time;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDefeat(String defeat) {
		this.defeat = defeat;
	}

	public void setDraw(String draw) {
		this.draw = draw;
	}

	public void setHome_team(String home_team) {
		this.home_team = home_team;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public void setLetPoint(String letPoint) {
		this.letPoint = letPoint;
	}

	public void setOdds(Odds odds) {
		this.odds = odds;
	}

	public void setRace_start_time(String race_start_time) {
		this.race_start_time = race_start_time;
	}

	/**
	 * Stores the caller's map itself, so later changes on either side are shared.
	 */
	public void setSelect(LinkedHashMap<String, String> select) {
		this.selectResult = select;
	}

	public void setSelect4UI(String select4UI) {
		this.select4UI = select4UI;
	}

	public void setSelect4Wager(String select) {
		this.select4Wager = select;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Keeps the passed array as is; the field starts with three slots, and an array of another
	 * size passed here changes how many slots exist.
	 */
	public void setToggleButtonStatues(boolean[] toggleButtonStatues) {
		ToggleButtonStatues = toggleButtonStatues;
	}

	public void setVictory(String victory) {
		this.victory = victory;
	}

	public void setVisiting_team(String visiting_team) {
		this.visiting_team = visiting_team;
	}

	public void setWhat_day(String what_day) {
		this.what_day = what_day;
	}

}
