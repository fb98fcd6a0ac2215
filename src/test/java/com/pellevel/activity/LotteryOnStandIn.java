package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pellevel.OnStandIn;

/** Steps through the number lotteries, taken as a user takes them against the stand-in. */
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
}
