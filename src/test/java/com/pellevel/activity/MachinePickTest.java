/*
 * Drives the machine pick and the shake screen. mathine() opens a lot's ball screen and taps its
 * random button, rows() sets the row count through the 注数 dialog, and the spinners and the dan
 * dialog set what each row holds. Tapping mathine starts LotteryShake with those settings as
 * extras. shake() then feeds two accelerometer readings to its listener, which starts the basket
 * and fills the static LotteryMathineResult.result, or resultDan when dan balls are set. Dialogs
 * are read as the latest AlertDialog from Robolectric's shadow, so each dialog step must follow
 * the click that opened it.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellevel.view.LotteryView;

/** The machine pick (LotteryMathine) and the shake (LotteryShake). */
public class MachinePickTest extends LotteryOnStandIn {

	/** The machine pick opened from the lot's ball screen. */
	LotteryMathine mathine(String lotname) throws Exception {
		// The random button on the ball screen starts the machine pick, which is then started by
		// hand.
		ballScreen(lotname).findViewById(R.id.randomMakeBet).performClick();
		return start(LotteryMathine.class, nextStarted());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static LotteryView ball(View v, int number) {
		// Finds a dialog's ball view by its number with the inherited first().
		return first(v, LotteryView.class, b -> b.getNum() == number);
	}

	/** Sets the number of rows through the 注数 dialog. */
	static void rows(LotteryMathine m, int n) {
		m.findViewById(R.id.qian).performClick();
		((EditText) shadowOf(dialog()).getView().findViewById(R.id.editText)).setText(String.valueOf(n));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle() lets posted work run so the count text is current before it is read.
		idle();
	}

	/** Two readings 150 ms apart (the listener takes one per 100 ms), the second a hard jolt. */
	static void shake(LotteryShake s) throws InterruptedException {
		// The gentle first reading sets a baseline. Sleeping past the 100 ms sampling gap lets the
		// second, hard reading count as a shake.
		s.mSensorLinstener.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0.1f, 0.1f, 0 });
		Thread.sleep(150);
		s.mSensorLinstener.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 20f, 20f, 0 });
	}

	@Test
	public void machinePickSetsRowsBallsAndDanThenShakes() throws Exception {
		LotteryMathine m = mathine("双色球");
		rows(m, 3);
		assertEquals("3", text(m, R.id.qian));
		// Group 0 holds the red balls, and its normal spinner sets how many reds each row picks.
		Spinner red = (Spinner) ((ViewGroup) ((ViewGroup) m.findViewById(R.id.groups)).getChildAt(0)).findViewById(R.id.normal);
		// Selection 1 means seven reds: C(7,6)=7 bets at 2 each, which gives the 14 shown.
		red.setSelection(1);
		idle();
		assertEquals("每条号码7注,14元", text(m, R.id.total));

		// dan_frame opens a dialog for choosing balls that every row will hold.
		View danFrame = ((ViewGroup) m.findViewById(R.id.groups)).getChildAt(0).findViewById(R.id.dan_frame);
		danFrame.performClick();
		View box = shadowOf(dialog()).getView();
		ball(box, 3).performClick();
		ball(box, 7).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The chosen dan balls are kept statically on LotteryShake, one list per group.
		assertEquals(Arrays.asList(3, 7), LotteryShake.ballList.get(0));
		assertEquals("每条号码5注,10元", text(m, R.id.total)); // C(7-2, 6-2)

		m.findViewById(R.id.mathine).performClick();
		Intent shakeIntent = nextStarted();
		assertEquals(3, shakeIntent.getIntExtra("num", 0));
		assertArrayEquals(new int[] { 6, 1 }, shakeIntent.getIntArrayExtra("firstm"));
		LotteryShake s = start(LotteryShake.class, shakeIntent);
		shake(s);
		Intent basket = nextStarted();
		assertEquals(LotteryMathineResult.class.getName(), basket.getComponent().getClassName());
		assertTrue(s.isFinishing());
		// With dan set, rows go to resultDan. Each row's first list holds its drawn tuo reds: 5
		// per row, never a dan ball.
		assertEquals(3, LotteryMathineResult.resultDan.size());
		for (ArrayList<ArrayList<ArrayList<Integer>>> row : LotteryMathineResult.resultDan) {
			ArrayList<Integer> tuo = row.get(0).get(0);
			assertEquals(5, tuo.size());
			assertFalse(tuo.contains(3) || tuo.contains(7));
		}
		LotteryMathineResult b = start(LotteryMathineResult.class, basket);
		// Three rows of 5 bets at 2 each give 30.
		assertEquals("合计金额：30元", text(b, R.id.total_money));
		// A dan row's basket line starts with its dan balls, written as two digits each and
		// followed by '*'.
		assertTrue(((String) ((java.util.HashMap) LotteryMathineResult.contentList.get(0).getTag()).get("ball")).startsWith("0307*"));
	}

	/** With balls from 0, the top ball is drawn too (排列三 百位: 9 of 0..9 per row). */
	@Test
	public void shakeDrawsTheTopBallWhenBallsStartAtZero() throws Exception {
		// 排列三 numbers its balls from 0, so the top ball 9 can be drawn.
		LotteryMathine m = mathine("排列三");
		// Each row leaves out one of the ten digits, so a row lacks 9 with chance 1/10. All 200
		// rows lacking it has chance 10^-200.
		rows(m, 200);
		Spinner hundreds = (Spinner) ((ViewGroup) ((ViewGroup) m.findViewById(R.id.groups)).getChildAt(0)).findViewById(R.id.normal);
		// Selection 8 gives nine balls per row, as the normal extra {9,1,1} confirms.
		hundreds.setSelection(8);
		idle();
		m.findViewById(R.id.mathine).performClick();
		Intent shakeIntent = nextStarted();
		assertArrayEquals(new int[] { 9, 1, 1 }, shakeIntent.getIntArrayExtra("normal"));
		shake(start(LotteryShake.class, shakeIntent));
		boolean nine = false;
		for (ArrayList<ArrayList<Integer>> row : LotteryMathineResult.result) {
			assertEquals(9, row.get(0).size());
			nine |= row.get(0).contains(9);
		}
		assertTrue(nine);
	}
}
