/*
 * Tests the basket, LotteryMathineResult, fed from the ball screen or from a quick bet, and the
 * confirmation screen, LotteryConfirm. Basket rows live in the static
 * LotteryMathineResult.contentList, which the tests read directly, and row buttons open dialogs
 * that enter() fills. Submit hands on to LotteryLogin with the wager extras when a mobile number
 * is in the preferences, and otherwise to Main's account page.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The basket (LotteryMathineResult) up to its hand-over to LotteryLogin, and the confirmation (LotteryConfirm). */
public class BasketTest extends LotteryOnStandIn {

	/** 排列三 百位 1,5 十位 2,4,6 个位 7 from the ball screen: one row of 6 bets. */
	LotteryMathineResult basketOfSixBets() throws Exception {
		// Worked: two hundreds digits, three tens digits and one units digit give 2 × 3 × 1 = 6
		// bets, 12 yuan at 2 each.
		LotterySub sub = ballScreen("排列三");
		BallPickingTest.tick(sub, 0, 1, 5);
		BallPickingTest.tick(sub, 1, 2, 4, 6);
		BallPickingTest.tick(sub, 2, 7);
		sub.findViewById(R.id.makeBet).performClick();
		return start(LotteryMathineResult.class, nextStarted());
	}

	/** Enters a value in the dialog of a row's multiple/count/chase button. */
	static void enter(View button, String value) {
		// The button opens an AlertDialog. The value goes into its editText and the positive
		// button applies it; idle() then runs the queued work so the views update.
		button.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView().findViewById(R.id.editText)).setText(value);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void multipleAndChaseSetTheAmountAndTheSubmittedWager() throws Exception {
		// A mobile number in the preferences counts as signed in for the submit.
		app.getSharedPreferences("script", 0).edit().putString("user.mobile", "13800000000").commit();
		LotteryMathineResult b = basketOfSixBets();
		LinearLayout row = LotteryMathineResult.contentList.get(0);
		assertEquals("金额：12元", ((TextView) row.findViewById(R.id.text_money)).getText().toString());
		enter(row.findViewById(R.id.btn_time), "120");
		// 120 is over the limit of 99, so the dialog refuses it.
		assertEquals("只能输入大于等于1并小于等于99的整数", alert());
		enter(row.findViewById(R.id.btn_time), "2");
		enter(row.findViewById(R.id.btn_zhui), "3");
		// After multiple 2 and chase 3, the row and the total agree at 60元.
		assertEquals("金额：60元", ((TextView) row.findViewById(R.id.text_money)).getText().toString());
		assertEquals("合计金额：60元", text(b, R.id.total_money));

		b.findViewById(R.id.btn_sure).performClick();
		Intent login = nextStarted();
		assertEquals(LotteryLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("020105~020406~07", login.getStringExtra("wid"));
		assertEquals("010105~020406~07(6,3,36)", login.getStringExtra("prebetwager"));
		assertEquals("6", login.getStringExtra("sum"));
		// betmoney carries the 60 yuan in cents, 6000, and sum carries the six bets.
		assertEquals("6000", login.getStringExtra("betmoney"));
		assertEquals("2026341", login.getStringExtra("termid"));
		assertEquals(5, login.getIntExtra("lotid", 0));
	}

	@Test
	public void submitNeedsASignedInUser() throws Exception {
		// With no mobile number in the preferences, submit goes to Main's account page instead of
		// the payment.
		LotteryMathineResult b = basketOfSixBets();
		b.findViewById(R.id.btn_sure).performClick();
		Intent account = nextStarted();
		assertEquals(Main.class.getName(), account.getComponent().getClassName());
		assertEquals("http://lottery.example/system/account.p", account.getStringExtra("href"));
	}

	@Test
	public void quickBetRowsCanBeDeletedAndPickedAgain() throws Exception {
		LotteryMain main = home();
		main.num.setSelection(2);
		main.findViewById(R.id.quickBet).performClick();
		LotteryMathineResult b = start(LotteryMathineResult.class, nextStarted());
		LinearLayout first = LotteryMathineResult.contentList.get(0);
		b.findViewById(R.id.btn_edit).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_del).getVisibility());
		// The delete asks for confirmation, which ok() gives. One row fewer leaves two rows at 4元,
		// 2 yuan each.
		first.findViewById(R.id.btn_del).performClick();
		ok();
		assertEquals(2, LotteryMathineResult.contentList.size());
		assertEquals("合计金额：4元", text(b, R.id.total_money));

		b.findViewById(R.id.redi).performClick(); // 重新选择: back to the machine pick of this game
		Intent again = nextStarted();
		// A quick-bet basket goes back to LotteryMathine, the machine pick.
		assertEquals(LotteryMathine.class.getName(), again.getComponent().getClassName());
		LotteryMathine m = start(LotteryMathine.class, again);
		assertEquals("每条号码1注,2元", text(m, R.id.total));
	}

	@Test
	public void rowFromTheBallScreenIsPickedAgainThere() throws Exception {
		LotteryMathineResult b = basketOfSixBets();
		b.findViewById(R.id.redi).performClick();
		// A basket made on the ball screen just finishes, which returns to that screen, and starts
		// nothing.
		assertNull(nextStarted());
		assertEquals(true, b.isFinishing());
	}

	@Test
	public void confirmShowsRowsCountAndAmount() {
		LotteryConfirm c = start(LotteryConfirm.class, new Intent().putExtra("name", new String[] { "红球", "蓝球" })
				.putExtra("result", new String[] { "01 02 03 04 05 06", "07" }).putExtra("count", "3"));
		LinearLayout rows = (LinearLayout) c.findViewById(R.id.lotteyr_choose_vbody);
		// The red-ball row is the second-to-last child of the body.
		assertEquals("红球：01 02 03 04 05 06", ((TextView) rows.getChildAt(rows.getChildCount() - 2)).getText().toString());
		assertEquals("注数：3", text(c, R.id.lotteryconfirm_count));
		// Three bets at 2 yuan each make 6.
		assertEquals("金额：6", text(c, R.id.lotteryconfirm_sum));
	}
}
