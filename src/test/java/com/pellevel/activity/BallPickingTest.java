/*
 * Exercises the ball screen, LotterySub, mostly on 双色球. The tests cover ticking balls, the bet
 * count and amount line, the limits on picks, the term countdown, the machine-pick and rules
 * buttons, the side panels and the password login. ball(), tick() and total() read LotterySub's
 * view tree, and BasketTest reuses them. Each test opens the screen through ballScreen and asserts
 * on alerts, ball states and the intents that the buttons start.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.view.LotteryView;

/** Picking balls on LotterySub (双色球: red 6 of 1..33 up to 20, blue 1 of 1..16). */
public class BallPickingTest extends LotteryOnStandIn {

	/** The ball of that number in group g. */
	static LotteryView ball(LotterySub sub, int g, int number) {
		// Group g is child g of b9. Each child of the group after the first is a row of
		// LotteryView balls, which is searched for the ball showing that number.
		ViewGroup box = (ViewGroup) ((ViewGroup) sub.findViewById(R.id.b9)).getChildAt(g);
		for (int i = 1; i < box.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) box.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++)
				if (((LotteryView) row.getChildAt(j)).getNum() == number)
					return (LotteryView) row.getChildAt(j);
		}
		// Failing here stops a wrong number from passing a test unnoticed.
		throw new AssertionError("no ball " + number);
	}

	/**
	 * A number listed twice is clicked twice, which is how the tests make a 胆码.
	 */
	static void tick(LotterySub sub, int g, int... numbers) {
		for (int n : numbers)
			ball(sub, g, n).performClick();
	}

	/** The "共N注,X元" line under the picked numbers. */
	static String total(LotterySub sub) {
		LinearLayout desc = (LinearLayout) sub.findViewById(R.id.b4);
		// The summary line is the last child of b4, after the lines of picked numbers.
		return ((TextView) desc.getChildAt(desc.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void fuShiAndDanTuoCountsFollowTheTicks() throws Exception {
		LotterySub sub = ballScreen("双色球");
		tick(sub, 0, 1, 2, 3, 4, 5, 6, 7);
		// Each bet costs 2 yuan, so 14 bets make 28元.
		tick(sub, 1, 1, 2);
		assertEquals("共14注,28元", total(sub)); // C(7,6) x C(2,1)

		// clear resets every ball and the summary line.
		sub.findViewById(R.id.clear).performClick();
		assertEquals(LotteryView.UNCHECKED, ball(sub, 0, 1).getStatus());
		assertEquals("共0注,0元", total(sub));

		tick(sub, 0, 1, 1, 2, 2); // a second tap makes a 胆码
		assertEquals(LotteryView.CHECKED_DAN, ball(sub, 0, 2).getStatus());
		// Worked: 1 and 2 are 胆码, so the other four reds come from the six balls 3..8, C(6,4) = 15
		// bets. With one blue that is 15 bets, 30元.
		tick(sub, 0, 3, 4, 5, 6, 7, 8);
		tick(sub, 1, 1);
		assertEquals("共15注,30元", total(sub)); // C(6,4) x 1

		tick(sub, 1, 1); // the blue ball becomes the group's only 胆码: nothing else may be picked
		assertEquals("蓝球已选择1个胆码,不能再选其他蓝球数了!", alert());
	}

	@Test
	public void makeBetChecksTheBallsAndPutsTheRowInTheBasket() throws Exception {
		LotterySub sub = ballScreen("双色球");
		tick(sub, 0, 1, 2, 3, 4, 5);
		tick(sub, 1, 9);
		sub.findViewById(R.id.makeBet).performClick();
		// Five reds are fewer than the six a bet needs.
		assertEquals("最少选择6个红球", alert());

		// Sixteen more reds would make 21. The 21st is refused with an alert and stays unchecked,
		// which keeps the limit of 20.
		tick(sub, 0, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21);
		assertEquals("红球最大选中球数不能超过20", alert());
		assertEquals(LotteryView.UNCHECKED, ball(sub, 0, 21).getStatus());
		sub.findViewById(R.id.clear).performClick();
		tick(sub, 0, 1, 2, 3, 4, 5, 6, 7);
		tick(sub, 1, 9);

		// Seven reds and one blue give C(7,6) = 7 bets, 14元. Each group's picks go to the basket
		// as a space-separated string.
		sub.findViewById(R.id.makeBet).performClick();
		Intent basket = nextStarted();
		assertEquals(LotteryMathineResult.class.getName(), basket.getComponent().getClassName());
		assertEquals("7", basket.getStringExtra("count"));
		assertArrayEquals(new String[] { "1 2 3 4 5 6 7 ", "9 " }, basket.getStringArrayExtra("result"));
		assertEquals("2026147", basket.getStringExtra("termid"));
		LotteryMathineResult b = start(LotteryMathineResult.class, basket);
		// contentList is static, so the basket's first row can be read without going through b.
		View row = LotteryMathineResult.contentList.get(0);
		assertEquals("7", ((TextView) row.findViewById(R.id.text_total)).getText().toString());
		assertEquals("合计金额：14元", text(b, R.id.total_money));
	}

	@Test
	public void countdownAndClosedTerm() throws Exception {
		LotterySub sub = ballScreen("双色球");
		assertTrue(text(sub, R.id.b12).startsWith("距离2026147期投注截止时间还有"));

		JSONArray terms = server.store().list("terms");
		// After the second term's end time is changed, the ball screen is opened again, and the
		// fresh screen shows that term as closed.
		terms.getJSONObject(1).put("endtime", "2026-12-16 00:00:00");
		sub = ballScreen("双色球");
		assertEquals("2026147期投注时间已结束", text(sub, R.id.b12));
		tick(sub, 0, 1, 2, 3, 4, 5, 6);
		tick(sub, 1, 1);
		sub.findViewById(R.id.makeBet).performClick();
		assertEquals("当前彩期已关闭，请等待下一期!", alert());
	}

	@Test
	public void machinePickRulesAndPanels() throws Exception {
		LotterySub sub = ballScreen("双色球");
		sub.findViewById(R.id.randomMakeBet).performClick();
		Intent mathine = nextStarted();
		assertEquals(LotteryMathine.class.getName(), mathine.getComponent().getClassName());
		assertTrue(mathine.getLongExtra("remainTime", 0) > 0);
		// The machine-pick screen gets the required count per group, six reds and one blue, plus a
		// positive remaining time.
		assertArrayEquals(new int[] { 6, 1 }, mathine.getIntArrayExtra("m"));

		sub.findViewById(R.id.b13).performClick();
		Intent rules = nextStarted();
		assertEquals(LotteryIntro.class.getName(), rules.getComponent().getClassName());
		assertEquals(1, rules.getIntExtra("lotid", 0)); // the play rules of this lot
		sub.findViewById(R.id.loginToMoni).performClick();
		assertEquals(LotteryIntro.class.getName(), nextStarted().getComponent().getClassName());

		Panel left = (Panel) sub.findViewById(R.id.panelLeft);
		// Tapping the handle toggles the panel, and the first tap opens it.
		tap(left, 10, 10); // on the handle, whose touch listener LotterySub sets
		assertTrue(left.isOpen());
		tap(left, 10, 10);
		assertEquals("开奖号码", text(sub, 2131034210));
		Panel right = (Panel) sub.findViewById(R.id.panelRight);
		right.performClick();
		assertTrue(right.isOpen());
	}

	@Test
	public void loginButtonSignsInWithTheSixDigitPassword() throws Exception {
		// The server gets a user whose password is stored as the MD5 of 123456. The user type and
		// mobile number put in the preferences tie the screen to that user.
		server.store().list("users").put(new JSONObject().put("uid", "u1").put("mobile", "13800000000")
				.put("password", LotteryLogin.md5("123456")));
		app.getSharedPreferences("script", 0).edit().putString("user.userType", "1")
				.putString("user.mobile", "13800000000").commit();
		LotterySub sub = ballScreen("双色球");
		httpsOnly(); // the login goes over https
		EditText pwd = (EditText) sub.findViewById(R.id.password);
		// Five digits fail the client's check before any request is made.
		pwd.setText("12345");
		sub.findViewById(R.id.loginButton).performClick();
		assertEquals("密码不能为空,且必须是六位数字!", alert());
		pwd.setText("654321");
		// A six-digit password that the server rejects shows the server's message.
		sub.findViewById(R.id.loginButton).performClick();
		assertEquals("支付密码错误", alert());

		pwd.setText("123456");
		sub.findViewById(R.id.loginButton).performClick();
		Intent user = nextStarted();
		assertEquals(LotteryUserMain.class.getName(), user.getComponent().getClassName());
		assertNotNull(user.getStringExtra("ut"));
		// After a good sign-in the login area is hidden, and the centre starts with a token.
		assertEquals(View.GONE, sub.findViewById(R.id.layoutWarp).getVisibility());
	}
}
