/*
 * Drives the league filter the way a user reaches it: the list's menu popup starts
 * LotterySelectRace, the test starts that activity from the captured intent and ticks its boxes,
 * then hands the filter's result back to the list and checks which matches the list now shows.
 * filter() stores the request in asked and back() answers it, so each back() must follow the
 * filter() of the same round.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

/** The league filter (LotterySelectRace) of the football match list. */
public class FootballLeagueFilterTest extends FootOnStandIn {

	private LotterySubFoot list;
	private Intent asked;

	/**
	 * Taps the list's select button, then the league item of the popup it shows, and keeps the
	 * started intent so back() can answer that exact request.
	 */
	private LotterySelectRace filter() {
		list.findViewById(R.id.lottery_content_select).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.lottery_select_league).performClick();
		asked = nextStarted();
		return start(LotterySelectRace.class, crossed(asked));
	}

	private static CheckBox box(LotterySelectRace filter, int i) {
		return (CheckBox) ((GridView) filter.findViewById(R.id.grid)).getChildAt(i).findViewById(R.id.text);
	}

	/**
	 * The filter must have ended with result code 11; its intent is delivered to the list as
	 * onActivityResult would receive it, and the looper runs so the list can rebuild before the
	 * chosen names are returned.
	 */
	private ArrayList<String> back(LotterySelectRace filter) {
		assertEquals(11, shadowOf(filter).getResultCode());
		Intent result = crossed(shadowOf(filter).getResultIntent());
		shadowOf(list).receiveResult(asked, 11, result);
		idle();
		return result.getStringArrayListExtra("leagueNames");
	}

	@Test
	public void okFiltersTheListCancelKeepsIt() throws Exception {
		list = openList(0);
		assertEquals(Arrays.asList("西甲", "英超", "意甲", "德甲"), leagues);
		LotterySelectRace filter = filter();
		assertTrue(box(filter, 0).isChecked());
		// Unticking 西甲 and pressing OK leaves three leagues, so the first row becomes 利物浦 and the
		// first day counts one match.
		box(filter, 0).performClick();
		filter.findViewById(R.id.ok_btn).performClick();
		assertEquals(Arrays.asList("英超", "意甲", "德甲"), back(filter));
		assertEquals("利物浦", text(row(list, 0, 0), R.id.lotter_foot_home_team));
		assertEquals("1", text(list.findViewById(R.id.lottery_sub_edit), R.id.lottery_down_count));

		filter = filter();
		assertFalse(box(filter, 0).isChecked());
		// Inverse flips every tick: 西甲 comes back ticked and 英超 goes unticked.
		filter.findViewById(R.id.inverse).performClick();
		assertTrue(box(filter, 0).isChecked() && !box(filter, 1).isChecked());
		filter.findViewById(R.id.cancel_button).performClick();
		assertEquals(Arrays.asList("英超", "意甲", "德甲"), back(filter));
		assertEquals("利物浦", text(row(list, 0, 0), R.id.lotter_foot_home_team));
		// the system's back gives no result data: the filter stays
		filter = filter();
		// onBackPressed leaves no result intent, and the list is given exactly what the filter
		// left.
		filter.onBackPressed();
		shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idle();
		assertEquals("利物浦", text(row(list, 0, 0), R.id.lotter_foot_home_team));

		filter = filter();
		filter.findViewById(R.id.select_all).performClick();
		filter.findViewById(R.id.ok_btn).performClick();
		assertEquals(leagues, back(filter));
		assertEquals("巴塞罗那", text(row(list, 0, 0), R.id.lotter_foot_home_team));
	}

	@Test
	public void everyLeagueKeepsItsOwnTick() {
		ArrayList<String> many = new ArrayList<String>();
		for (int i = 0; i < 60; i++)
			many.add("联赛" + i);
		// Sixty leagues with the first 59 ticked, so the grid has to recycle views to show them
		// all.
		LotterySelectRace filter = start(LotterySelectRace.class, new Intent().putStringArrayListExtra("leagues", many)
				.putStringArrayListExtra("chooseLeagues", new ArrayList<String>(many.subList(0, 59))));
		GridView grid = (GridView) filter.findViewById(R.id.grid);
		assertTrue(grid.getChildCount() < 59);
		// a box handed back for reuse does not carry its tick to the unticked league
		CheckBox last = (CheckBox) grid.getAdapter().getView(59, grid.getChildAt(0), grid).findViewById(R.id.text);
		assertEquals("联赛59", last.getText().toString());
		assertFalse(last.isChecked());
		filter.findViewById(R.id.ok_btn).performClick();
		ArrayList<String> chosen = shadowOf(filter).getResultIntent().getStringArrayListExtra("leagueNames");
		// OK returns the ticked leagues in their original order.
		assertEquals(many.subList(0, 59), chosen);
	}
}
