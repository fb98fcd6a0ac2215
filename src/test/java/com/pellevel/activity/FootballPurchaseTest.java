/*
 * Tests the purchase screen LotteryMathineResultFoot: picks are made on the list, or put straight
 * into EngineFoot, then buy() presses confirm and starts the screen from the intent confirm
 * started. shown() reads bet count, cost and reward range as one string "count/cost/range". Until
 * signIn() stores a mobile number, buy opens Main on the account page; after it, LotteryLogin
 * receives the bet. Pass plays show a radio per pass type, and the multiple comes from a seek bar
 * or from a pair of wheels.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellevel.lottery.beans.LotteryFootBall;
import com.pellevel.lottery.engine.EngineFoot;
import com.pellevel.view.WheelView;

/** The football purchase (LotteryMathineResultFoot) of the matches picked. */
public class FootballPurchaseTest extends FootOnStandIn {

	/** The purchase screen the list's confirm opens. */
	private LotteryMathineResultFoot buy(LotterySubFoot list) throws Exception {
		list.findViewById(R.id.lottery_content_confirm).performClick();
		return start(LotteryMathineResultFoot.class, started());
	}

	private static String shown(LotteryMathineResultFoot buy) {
		return text(buy.getWindow().getDecorView(), R.id.lottery_detail_foot_sum_value) + "/"
				+ text(buy.getWindow().getDecorView(), R.id.lottery_detail_foot_cost_value) + "/"
				+ text(buy.getWindow().getDecorView(), R.id.lottery_detail_foot_plus_value);
	}

	/**
	 * Walks the view tree depth first, so radios are collected in layout order.
	 */
	private static List<RadioButton> radios(View v, List<RadioButton> out) {
		if (v instanceof RadioButton)
			out.add((RadioButton) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				radios(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Gives null when no radio carries that label.
	 */
	private static RadioButton radio(LotteryMathineResultFoot buy, String key) {
		for (RadioButton r : radios(buy.findViewById(R.id.loadRadios), new ArrayList<RadioButton>()))
			if (key.equals(r.getText().toString()))
				return r;
		return null;
	}

	/**
	 * A stored mobile number is what the buy button takes as being signed in.
	 */
	private void signIn() {
		app.getSharedPreferences("script", Context.MODE_PRIVATE).edit().putString("user.mobile", "13800000001").commit();
	}

	@Test
	public void singlesComputeAtOnceAndBuyHandsOverToLogin() throws Exception {
		LotterySubFoot list = openList(0);
		// Win and loss on 巴塞罗那 make two bets, and the draw on the second match makes a third, at 2
		// yuan each.
		View barca = row(list, 0, 0);
		barca.findViewById(R.id.lottery_goal_btn01).performClick();
		barca.findViewById(R.id.lottery_goal_btn03).performClick();
		row(list, 0, 1).findViewById(R.id.lottery_goal_btn02).performClick();
		LotteryMathineResultFoot buy = buy(list);
		// A single play has no pass types, so the radio bar is hidden.
		assertEquals(View.GONE, buy.findViewById(R.id.lottery_detail_radio_bar).getVisibility());
		// 3 bets; least win 2 x 1.50, most 2 x (4.70 + 3.50), the two matches' best odds added
		assertEquals("3 注/6  元/3.0~16.4  元", shown(buy));

		// Without a stored mobile, buy opens Main on the account page rather than the login.
		buy.findViewById(R.id.lottery_detail_foot_buy).performClick();
		Intent account = started();
		assertEquals(Main.class.getName(), account.getComponent().getClassName());
		assertEquals("http://portal.example/pafgml/system/account.p?", account.getStringExtra("href"));

		SeekBar seek = (SeekBar) buy.findViewById(R.id.lottery_detail_foot_double_seeker);
		// Multiple 5: cost 3 x 2 x 5 = 30 and rewards 3.0 x 5 = 15.0 to 16.4 x 5 = 82.0.
		seek.setProgress(5);
		// setProgress does not run onStopTrackingTouch, so the listener is called here as a
		// finished drag would.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idle();
		assertEquals("3 注/30  元/15.0~82.0  元", shown(buy));
		signIn();
		buy.findViewById(R.id.lottery_detail_foot_buy).performClick();
		Intent login = started();
		assertEquals(LotteryLogin.class.getName(), login.getComponent().getClassName());
		// A single play goes through as betType 500.
		assertEquals("500", login.getStringExtra("betType"));
		assertEquals("301", login.getStringExtra("lotid"));
		assertEquals(termid, login.getStringExtra("termid"));
		// sum is bets times multiple, 3 x 5 = 15, and betmoney is the 30 yuan in hundredths, 3000.
		assertEquals("15", login.getStringExtra("sum"));
		assertEquals("3000", login.getStringExtra("betmoney"));
		assertEquals("", login.getStringExtra("prebetwager"));
		String wid = login.getStringExtra("wid");
		// The pick on match 002 joins win and loss as 30.
		assertTrue(wid, wid.startsWith("05") && wid.contains("|002|30^") && wid.contains("|004|1^"));
	}

	@Test
	public void wholeOddsGiveAWholeReward() throws Exception {
		// Setting 巴塞罗那's win odds to 6 before the list loads gives a reward of 2 x 6 = 12, shown
		// with no decimals.
		JSONArray matches = server.store().list("matches");
		for (int i = 0; i < matches.length(); i++)
			if ("巴塞罗那".equals(matches.getJSONObject(i).getString("home_team")))
				matches.getJSONObject(i).getJSONObject("vs").put("v3", "6");
		LotterySubFoot list = openList(0);
		row(list, 0, 0).findViewById(R.id.lottery_goal_btn01).performClick();
		assertEquals("1 注/2  元/12~12  元", shown(buy(list)));
	}

	@Test
	public void passPlaysOfferTheirRadiosAndListThePicks() throws Exception {
		// Play 1 is 让球胜平负 过关; three matches are picked with two, one and three outcomes.
		LotterySubFoot list = openList(1);
		View barca = row(list, 0, 0);
		barca.findViewById(R.id.lottery_goal_btn01).performClick();
		barca.findViewById(R.id.lottery_goal_btn02).performClick();
		row(list, 0, 1).findViewById(R.id.lottery_goal_btn03).performClick(); // 拜仁慕尼黑
		View inter = row(list, 1, 0);
		for (int id : new int[] { R.id.lottery_goal_btn01, R.id.lottery_goal_btn02, R.id.lottery_goal_btn03 })
			inter.findViewById(id).performClick();
		LotteryMathineResultFoot buy = buy(list);
		assertEquals("3 场", text(buy.getWindow().getDecorView(), R.id.lottery_detail_foot_count_value));
		List<RadioButton> free = radios(buy.findViewById(R.id.loadRadios), new ArrayList<RadioButton>());
		assertEquals("2串1", free.get(0).getText().toString());
		// 2串1 is shown but cannot be clicked, and only two pass radios are offered at first.
		assertFalse(free.get(0).isClickable());
		assertEquals(2, free.size());
		buy.findViewById(R.id.lottery_detail_foot_buy).performClick();
		// Buy refuses until a pass type is chosen.
		assertEquals("请选择玩法", alert());
		radio(buy, "3串1").performClick();
		// counts 2, 1, 3: 6 bets; 2 x 1.50 x 1.56 x 3.40 to 2 x 3.80 x 3.40 x 4.60
		assertEquals("6 注/12  元/15.9~118.8  元", shown(buy));

		// The multi button adds the 3串3 and 3串4 radios.
		buy.findViewById(R.id.lottery_detail_multy).performClick();
		assertEquals(Arrays.asList("3串3", "3串4"), Arrays.asList(radio(buy, "3串3").getText().toString(), radio(buy, "3串4").getText().toString()));
		radio(buy, "3串3").performClick();
		// 3串3 is not in play_type: its passes are 2串1's, 11 bets; 2 x 1.50 x 1.56 to 2 x (3.80 x 3.40 + 3.80 x 4.60 + 3.40 x 4.60)
		assertEquals("11 注/22  元/4.6~92.0  元", shown(buy));
		radio(buy, "3串4").performClick();
		// 3串4 = 2串1 + 3串1: 11 + 6 bets; 2 x 1.50 x 1.56 to 2 x (3.80 x 3.40 + 3.80 x 4.60 + 3.40 x 4.60 + 59.432)
		assertEquals("17 注/34  元/4.6~210.9  元", shown(buy));
		signIn();
		buy.findViewById(R.id.lottery_detail_foot_buy).performClick();
		Intent login = started();
		// 3串4 goes through as betType 34, and the 34 yuan as 3400.
		assertEquals("34", login.getStringExtra("betType"));
		assertEquals("3400", login.getStringExtra("betmoney"));

		// The rule button shows a dialog with one row per picked match and the odds of each pick.
		buy.findViewById(R.id.lottery_detail_foot_rule).performClick();
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("详情", shadowOf(rules).getTitle().toString());
		ViewGroup rows = (ViewGroup) rules.findViewById(R.id.lottery_detail_bet_result_content);
		assertEquals(3, rows.getChildCount());
		String all = "";
		for (int i = 0; i < 3; i++)
			all += text(rows.getChildAt(i), R.id.lottery_detail_bet_result_team_vs) + "=" + text(rows.getChildAt(i), R.id.lottery_detail_bet_result_team_odd) + ";";
		assertTrue(all, all.contains("巴塞罗那 vs 塞维利亚=胜|1.50  ,平|3.80  ;"));
	}

	@Test
	public void aTapOnTheTensWheelMakesThatItemTheTens() throws Exception {
		LotterySubFoot list = openList(0);
		row(list, 0, 0).findViewById(R.id.lottery_goal_btn01).performClick();
		LotteryMathineResultFoot buy = buy(list);
		// The multiple text opens the wheel popup.
		buy.findViewById(R.id.lottery_detail_foot_double_text).performClick();
		idle();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		WheelView tens = (WheelView) pop.findViewById(R.id.left);
		// Starts with the tens wheel on item 1, so a tap two rows below the middle must move it to
		// 3.
		tens.setCurrentItem(1);
		tap(tens, 10, tens.getHeight() * 9 / 10); // five items shown: the second below the middle, 3
		pop.findViewById(R.id.lottery_double_select_confir).performClick();
		idle();
		// Tens 3 and units 0 give 30.
		assertEquals("30", ((TextView) buy.findViewById(R.id.lottery_detail_foot_double_text)).getText().toString());
	}

	@Test
	public void wheelMultipleIsCappedAndOver20000IsRefused() throws Exception {
		// Play 3 is 比分 过关, with eleven scores per match.
		LotterySubFoot list = openList(3);
		// four matches with all eleven scores picked (as the grid's OK leaves them): 4串1 is 14641 bets
		ArrayList<LotteryFootBall> all = new ArrayList<LotteryFootBall>();
		for (ArrayList<LotteryFootBall> day : LotteryMain.footListsMap.values())
			all.addAll(day);
		for (LotteryFootBall match : all.subList(0, 4)) {
			EngineFoot.getInstance().setCurrentBean(match);
			LinkedHashMap<String, String> pick = new LinkedHashMap<String, String>();
			for (String key : match.getOdds().getScore().keySet())
				pick.put(key.substring(1), match.getOdds().getScore().get(key));
			EngineFoot.getInstance().addSelect(pick);
		}
		LotteryMathineResultFoot buy = buy(list);
		radio(buy, "4串1").performClick();
		buy.findViewById(R.id.lottery_detail_foot_double_text).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		// The cap is 1 because 14641 bets x 2 yuan = 29282 is already over 20000.
		assertEquals("本次允许最大倍投数: 1 倍", text(pop.getContentView(), R.id.lottery_detail_multy));
		((WheelView) pop.getContentView().findViewById(R.id.left)).setCurrentItem(1);
		((WheelView) pop.getContentView().findViewById(R.id.right)).setCurrentItem(5);
		// The wheels ask for 15, but confirm keeps the multiple at the cap of 1.
		pop.getContentView().findViewById(R.id.lottery_double_select_confir).performClick();
		idle();
		assertEquals("1", ((TextView) buy.findViewById(R.id.lottery_detail_foot_double_text)).getText().toString());
		assertTrue(shown(buy), shown(buy).startsWith("14641 注/29282  元/"));
		signIn();
		buy.findViewById(R.id.lottery_detail_foot_buy).performClick();
		// Buy refuses the total above 20000 and starts no screen.
		assertEquals("很抱歉,投注总金额不能超过2万", alert());
		assertEquals(null, nextStarted());
	}
}
