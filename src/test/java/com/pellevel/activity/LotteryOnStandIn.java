package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pellevel.OnStandIn;

/** Steps of the number-lottery jobs, run as a user does them against the stand-in. */
public abstract class LotteryOnStandIn extends OnStandIn {

	/** Opens the lottery home and waits until the lot list is shown. */
	protected LotteryMain home() throws Exception {
		final LotteryMain main = start(LotteryMain.class, null);
		assertTrue("lot list shown", waitFor(() -> main.dialog != null && !main.dialog.isShowing(), 10000));
		return main;
	}

	/** The home's row of the lot of that name. */
	protected static View row(LotteryMain main, String lotname) {
		for (int i = 0; i < main.content.getChildCount(); i++) {
			View row = main.content.getChildAt(i);
			if (lotname.equals(((TextView) row.findViewById(R.id.title)).getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + lotname);
	}

	/** Taps the lot's row and lets ImtateVoice run: the Intent of the screen it opens. */
	protected Intent open(LotteryMain main, String lotname) {
		row(main, lotname).performClick();
		Intent voice = nextStarted();
		assertEquals(ImtateVoice.class.getName(), voice.getComponent().getClassName());
		start(ImtateVoice.class, voice);
		return nextStarted();
	}

	/** The ball screen of a single-play lot, opened from the home. */
	protected LotterySub ballScreen(String lotname) throws Exception {
		Intent sub = open(home(), lotname);
		assertEquals(LotterySub.class.getName(), sub.getComponent().getClassName());
		return start(LotterySub.class, sub);
	}

	/** The text of the latest alert; it is dismissed. */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("an alert", d);
		String m = String.valueOf(shadowOf(d).getMessage());
		d.dismiss();
		ShadowAlertDialog.reset();
		return m;
	}

	protected static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
