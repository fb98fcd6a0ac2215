/*
 * Tests the option grid LotteryFootType that a match's more button opens from the 比分 过关 list (play
 * 3). grid() records the start intent in asked and back() hands the grid's result code and intent
 * to the list, so each grid() must come before its back(). OK ends the grid with code 1 and leaves
 * the tapped cells as EngineFoot's current selection; cancel and the back key end it with code 2
 * and keep the earlier picks.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.pellevel.lottery.engine.EngineFoot;

/** The option grid (LotteryFootType) of one football match. */
public class FootballOptionGridTest extends FootOnStandIn {

	private LotterySubFoot list;
	private Intent asked;

	/** The grid of 拜仁慕尼黑's scores, opened from the 比分 过关 list. */
	private LotteryFootType grid() throws Exception {
		// Row 1 of the first day is 拜仁慕尼黑.
		row(list, 0, 1).findViewById(R.id.lottery_football_more).performClick();
		asked = nextStarted();
		return start(LotteryFootType.class, crossed(asked));
	}

	private static void tap(LotteryFootType grid, int cell) {
		GridView gv = (GridView) grid.findViewById(R.id.lotteryball_gv);
		// The position and the id are both set to the cell index.
		gv.performItemClick(gv.getChildAt(cell), cell, cell);
	}

	private void back(LotteryFootType grid) {
		shadowOf(list).receiveResult(asked, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		idle();
	}

	@Test
	public void tapsPickScoresOkKeepsThemCancelAndBackDropThem() throws Exception {
		list = openList(3);
		LotteryFootType grid = grid();
		assertEquals("拜仁慕尼黑", ((TextView) grid.findViewById(R.id.lotteryball_home_team)).getText().toString());
		GridView gv = (GridView) grid.findViewById(R.id.lotteryball_gv);
		// Cell 0 is the 1:0 score and cell 3 is 胜其他, stored as keys "10" and "90".
		assertEquals("胜其他", ((TextView) gv.getChildAt(3).findViewById(R.id.itemName)).getText().toString());
		tap(grid, 0);
		tap(grid, 3);
		grid.findViewById(R.id.lotteryball_ok).performClick();
		assertEquals(1, shadowOf(grid).getResultCode());
		assertTrue(grid.isFinishing());
		back(grid);
		// The keys stay in tap order.
		assertEquals(Arrays.asList("10", "90"), new java.util.ArrayList<String>(EngineFoot.getInstance().getCurrenctSelectedResult().keySet()));
		assertEquals("1 场", text(list.getWindow().getDecorView(), R.id.lottery_down_count));
		// The row lists the picked scores, each followed by '|'.
		String shown = text(row(list, 0, 1), R.id.lotter_foot_select_1);
		assertTrue(shown, shown.startsWith("1:0|") && shown.contains("胜其他|"));

		grid = grid();
		tap(grid, 4);
		// Tapping cell 4 and then cancelling must not add it to the picks.
		grid.findViewById(R.id.lotteryball_cancel).performClick();
		assertEquals(2, shadowOf(grid).getResultCode());
		back(grid);
		grid = grid();
		tap(grid, 5);
		// The back key also ends with code 2, so cell 5 is dropped as well.
		grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(grid).getResultCode());
		back(grid);
		assertEquals(Arrays.asList("10", "90"), new java.util.ArrayList<String>(EngineFoot.getInstance().getCurrenctSelectedResult().keySet()));
		// the system's back gives no result data; the list's popup still opens the rules
		grid = grid();
		// onBackPressed leaves no result intent; the list must still take it and keep working.
		grid.onBackPressed();
		back(grid);
		list.findViewById(R.id.lottery_content_select).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lottery_goutong).performClick();
		assertEquals(LotteryIntro.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void onePickedCellIsUnpickedByOneTap() throws Exception {
		list = openList(3);
		LotteryFootType grid = grid();
		tap(grid, 0);
		tap(grid, 3);
		grid.findViewById(R.id.lotteryball_ok).performClick();
		back(grid);
		grid = grid();
		// The reopened grid shows the earlier picks as ticked, so one tap on cell 0 unpicks it and
		// OK keeps only "90".
		tap(grid, 0);
		grid.findViewById(R.id.lotteryball_ok).performClick();
		assertEquals(Arrays.asList("90"), new java.util.ArrayList<String>(EngineFoot.getInstance().getCurrenctSelectedResult().keySet()));
	}

	@Test
	public void winDrawLossOptionsPairEachLabelWithItsOdds() throws Exception {
		openList(0);
		// Current bean is the first match of play 0's first day.
		EngineFoot.getInstance().setCurrentBean(LotteryMain.footListsMap.values().iterator().next().get(0));
		java.util.HashMap<String, java.util.ArrayList<String>> lists = EngineFoot.getInstance().getLists(app);
		// getLists pairs win, draw and loss (3, 1, 0) with their odds in the same order.
		assertEquals(Arrays.asList("3", "1", "0"), lists.get("keys"));
		assertEquals(Arrays.asList("1.50", "3.80", "4.70"), lists.get("values"));
	}
}
