/*
 * Exercises the football match list LotterySubFoot: each test opens a play through openList,
 * drives rows through row() and their buttons, and reads the outcome from the list's texts, the
 * intents it starts, its alerts and the EngineFoot singleton that keeps the picks and is emptied
 * by destroyEngin in the base setup. Choosing another play in the spinner reloads
 * LotteryMain.footListsMap off the UI thread, so those tests poll with waitFor instead of
 * asserting at once. The last tests call the list adapter and the date comparator directly, with
 * no screen at all.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.junit.Test;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.pellevel.lottery.adapter.LotteryFBAdapter;
import com.pellevel.lottery.annotation.Source;
import com.pellevel.lottery.annotation.SourceGroup;
import com.pellevel.lottery.beans.LotteryFootBall;
import com.pellevel.lottery.beans.LotteryRaceGroup;
import com.pellevel.lottery.engine.EngineFoot;

/** The football match list (LotterySubFoot) over the stand-in's matches. */
public class FootballMatchListTest extends FootOnStandIn {

	@Test
	public void ticksCountMatchesAndConfirmOpensThePurchase() throws Exception {
		// Play 0 is 让球胜平负 单关, the play the lottery home opens first.
		LotterySubFoot list = openList(0);
		// 让球胜平负 单关: today's matches open to it, then the next days
		View first = row(list, 0, 0);
		assertEquals("巴塞罗那", text(first, R.id.lotter_foot_home_team));
		assertEquals("胜 1.50", text(first, R.id.lotter_foot_victory));
		assertEquals("-1", text(first, R.id.lotter_foot_let_ball_Point));
		assertEquals("19:20:00", text(first, R.id.lottery_score_shell_text));
		// This play hides the vs button block and shows the handicap buttons instead.
		assertEquals(View.GONE, first.findViewById(R.id.vs_btn_container).getVisibility());
		assertEquals("2", text(list.findViewById(R.id.lottery_sub_edit), R.id.lottery_down_count));
		first.findViewById(R.id.lottery_goal_btn01).performClick();
		row(list, 0, 1).findViewById(R.id.lottery_goal_btn02).performClick();
		// Ticks on two different matches count as two matches, whatever button each uses.
		assertEquals("2 场", text(list.getWindow().getDecorView(), R.id.lottery_down_count));

		// Confirm starts the purchase screen with the play name, the match count and the termid
		// that openList obtained.
		list.findViewById(R.id.lottery_content_confirm).performClick();
		Intent buy = started();
		assertEquals(LotteryMathineResultFoot.class.getName(), buy.getComponent().getClassName());
		assertEquals("让球胜平负-单关投注", buy.getStringExtra("lotName"));
		assertEquals("2", buy.getStringExtra("count"));
		assertEquals(termid, buy.getStringExtra("termid"));
		assertEquals(2, EngineFoot.getInstance().getSingleSum());
		String wager = EngineFoot.getInstance().getWager();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Each wager entry reads date|what_day|match number|pick^; btn01 on match 002 is the win,
		// stored as 3, and btn02 on match 004 is the draw, stored as 1.
		assertTrue(wager, wager.contains(today + "|" + LotteryMain.footListsMap.keySet().iterator().next().getWhat_day() + "|002|3^"));
		assertTrue(wager, wager.contains("|004|1^"));

		// The clean button clears the ticks in the engine as well as the shown count.
		list.findViewById(R.id.lottery_clean).performClick();
		assertEquals("0场", text(list.getWindow().getDecorView(), R.id.lottery_down_count));
		assertEquals(0, EngineFoot.getInstance().getCount());
	}

	@Test
	public void playTypeReloadsTheMatchesAndMoreOpensTheGrid() throws Exception {
		// Final so the lambda passed to waitFor can read it.
		final LotterySubFoot list = openList(0);
		row(list, 0, 0).findViewById(R.id.lottery_goal_btn01).performClick();
		((Spinner) list.findViewById(R.id.lottery_footballplay_select)).setSelection(3);
		// the count is reset once the matches are reloaded (the map is refilled off the UI thread)
		assertTrue(waitFor(() -> "0 场".equals(text(list.getWindow().getDecorView(), R.id.lottery_down_count)), 5000));
		// 比分 过关 keeps three matches on the first day.
		assertEquals(3, LotteryMain.footListsMap.values().iterator().next().size());
		assertEquals("比分-过关投注", app.getSharedPreferences("script", Context.MODE_PRIVATE).getString("lotteryType", ""));
		assertEquals(0, EngineFoot.getInstance().getCount());
		// 比分 过关 has today's three matches on sale, 拜仁慕尼黑 among them
		View bayern = row(list, 0, 1);
		assertEquals("拜仁慕尼黑", text(bayern, R.id.lotter_foot_home_team));
		assertEquals("vs", text(bayern, R.id.lottery_play_score));
		assertEquals(View.GONE, bayern.findViewById(R.id.letball_btn_container).getVisibility());
		// The more button starts the score grid, with the keys starting at "10" and eleven values.
		bayern.findViewById(R.id.lottery_football_more).performClick();
		Intent grid = started();
		assertEquals(LotteryFootType.class.getName(), grid.getComponent().getClassName());
		assertEquals("比分-过关投注", grid.getStringExtra("title"));
		assertEquals("10", grid.getStringArrayListExtra("keys").get(0));
		assertEquals(11, grid.getStringArrayListExtra("values").size());
		// More also sets the engine's current bean to that row's match, which is the match the
		// grid works on.
		assertEquals("拜仁慕尼黑", EngineFoot.getInstance().getCurrentBean().getHome_team());
	}

	@Test
	public void popupOpensLeaguesRulesAndTodaysResults() throws Exception {
		LotterySubFoot list = openList(0);
		list.findViewById(R.id.lottery_content_select).performClick();
		// The same popup window is reused on each later tap of the select button, so pop stays
		// valid for the next two items.
		android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.lottery_select_league).performClick();
		Intent race = started();
		assertEquals(LotterySelectRace.class.getName(), race.getComponent().getClassName());
		// The league screen gets every league as already chosen when no filter has been applied.
		assertEquals(leagues, race.getStringArrayListExtra("chooseLeagues"));
		list.findViewById(R.id.lottery_content_select).performClick();
		pop.getContentView().findViewById(R.id.lottery_goutong).performClick();
		Intent intro = started();
		assertEquals(LotteryIntro.class.getName(), intro.getComponent().getClassName());
		// The rules item opens LotteryIntro for lotid 301.
		assertEquals("301", intro.getStringExtra("lotid"));
		list.findViewById(R.id.lottery_content_select).performClick();
		pop.getContentView().findViewById(R.id.lottery_touzu_jilu).performClick();
		Intent web = started();
		assertEquals(LotteryWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getBooleanExtra("title", false));
		// The results item opens a web page whose path ends with type 300 and today's date as
		// yyyyMMdd.
		assertTrue(web.getStringExtra("path").endsWith("?type=300&date=" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
	}

	@Test
	public void confirmRefusesNoneTooFewAndTooMany() throws Exception {
		// Play 1 is a pass play: confirm with no tick alerts that the bet is empty, and one match
		// alone is refused because a pass needs two.
		LotterySubFoot list = openList(1);
		list.findViewById(R.id.lottery_content_confirm).performClick();
		assertEquals("您的投注为空,请重新投注!", alert());
		row(list, 0, 0).findViewById(R.id.lottery_goal_btn03).performClick();
		list.findViewById(R.id.lottery_content_confirm).performClick();
		assertEquals("过关玩法请至少选择2场比赛!", alert());
		// Neither refusal starts a screen.
		assertEquals(null, nextStarted());
		// 半全场 过关 allows 4 matches: a fifth (picked in the grid) is refused
		LotterySubFoot half = openList(7);
		ArrayList<LotteryFootBall> all = new ArrayList<LotteryFootBall>();
		for (ArrayList<LotteryFootBall> day : LotteryMain.footListsMap.values())
			all.addAll(day);
		// Five matches are picked straight through the engine, as the grid would pick them, each
		// with the v33 half odds stored under key 33.
		for (LotteryFootBall match : all.subList(0, 5)) {
			EngineFoot.getInstance().setCurrentBean(match);
			LinkedHashMap<String, String> pick = new LinkedHashMap<String, String>();
			pick.put("33", match.getOdds().getHalf().get("v33"));
			EngineFoot.getInstance().addSelect(pick);
		}
		half.findViewById(R.id.lottery_content_confirm).performClick();
		assertEquals("该玩法最多支持选4场比赛!", alert());
	}

	@Test
	public void failedLoadSaysSoAndEmptiesTheList() throws Exception {
		LotterySubFoot list = openList(0);
		// With the server stopped, the next play change makes the load fail.
		server.stop();
		((Spinner) list.findViewById(R.id.lottery_footballplay_select)).setSelection(2);
		assertTrue(waitFor(() -> "获取数据失败！".equals(alert()), 5000));
		assertEquals(0, ((android.widget.ExpandableListView) list.findViewById(R.id.lottery_sub_edit)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void listOpenedEmptyShowsTheMatchesOfTheNextPlay() throws Exception {
		// The stored matches are edited before openList, so the list loads the edited data.
		JSONArray all = server.store().list("matches");
		for (int i = 0; i < all.length(); i++)
			all.getJSONObject(i).put("single", new JSONArray()); // no match open to 单关
		LotterySubFoot list = openList(0);
		ExpandableListView exl = (ExpandableListView) list.findViewById(R.id.lottery_sub_edit);
		// With no match open to 单关, play 0 opens with no day groups.
		assertEquals(0, exl.getExpandableListAdapter().getGroupCount());
		((Spinner) list.findViewById(R.id.lottery_footballplay_select)).setSelection(1);
		assertTrue(waitFor(() -> exl.getExpandableListAdapter().getGroupCount() > 0, 5000));
		assertEquals("巴塞罗那", text(row(list, 0, 0), R.id.lotter_foot_home_team));
		// Reading group 1 and then group 0 again checks that a recycled row is rebound to the
		// match at its new position.
		assertEquals("国际米兰", text(row(list, 1, 0), R.id.lotter_foot_home_team)); // rows handed back for reuse
		assertEquals("巴塞罗那", text(row(list, 0, 0), R.id.lotter_foot_home_team));
	}

	/** A row's bean with its value bound to a toggle. */
	static class Pick {
		/**
		 * Binds the label field to the btn01 toggle of the football item layout, so the adapter
		 * writes the field's value into that toggle.
		 */
		@SourceGroup(source = @Source(layoutID = R.layout.lottery_pager_body_football_item, viewID = R.id.lottery_goal_btn01))
		String label = "胜";
	}

	@Test
	public void aToggleShowsItsFieldAndRowsWithNothingBoundAreReused() {
		LinkedHashMap<String, ArrayList<Pick>> rows = new LinkedHashMap<String, ArrayList<Pick>>();
		rows.put("day", new ArrayList<Pick>(Arrays.asList(new Pick())));
		// The adapter is built directly with a group layout, a child layout and one day holding
		// one Pick.
		LotteryFBAdapter<String, Pick> adapter = new LotteryFBAdapter<String, Pick>(app, R.layout.lottery_pager_body_indicator,
				R.layout.lottery_pager_body_football_item, rows);
		assertEquals("胜", text(adapter.getChildView(0, 0, false, null, null), R.id.lottery_goal_btn01));
		View day = adapter.getGroupView(0, false, null, null); // a String key binds nothing
		// Because a String group key has nothing bound, the view passed in for reuse comes back
		// unchanged.
		assertEquals(day, adapter.getGroupView(0, false, day, null));
	}

	@Test
	public void daysSortByDate() {
		// Order goes by date across month and year boundaries, and equal dates compare as 0.
		LotteryRaceGroupDateComparator c = new LotteryRaceGroupDateComparator();
		assertTrue(c.compare(day("2026-03-31"), day("2026-04-01")) < 0);
		assertTrue(c.compare(day("2026-10-02"), day("2026-09-30")) > 0);
		assertTrue(c.compare(day("2027-01-02"), day("2026-12-16")) > 0);
		assertFalse(c.compare(day("2026-12-01"), day("2026-12-01")) != 0);
	}

	/**
	 * Builds a day group that carries only its date.
	 */
	private static LotteryRaceGroup day(String date) {
		LotteryRaceGroup g = new LotteryRaceGroup();
		g.setDate(date);
		return g;
	}
}
