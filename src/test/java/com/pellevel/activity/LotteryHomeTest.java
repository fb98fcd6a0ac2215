/*
 * Drives the number-lottery home screen (LotteryMain) against a simulated server and checks the
 * lot rows, the static lotteryList and lots map, and the quick-bet spinners. Each test first
 * changes what the server answers, by editing server.store() or rerouting LIST, and only then
 * calls the inherited home(), which waits for the loading dialog to close. Tapping a row passes
 * through ImtateVoice, and the Intent it yields is started by hand to reach the ball screen or the
 * play chooser. Quick bet fills the static LotteryMathineResult.result, which the basket then
 * reads.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import standin.Response;

/** The number lotteries' home (LotteryMain): the lot list, opening a lot, the quick bet. */
public class LotteryHomeTest extends LotteryOnStandIn {

	/**
	 * The lot list is fetched from this path. Rerouting it replaces the server's whole answer for
	 * the home() that follows.
	 */
	static final String LIST = "pay.widgets.example/palottery/lotteryType_findLotteryTypeList2.htm";

	@Test
	public void homeShowsEveryLotWithIconLastDrawAndOpenTerm() throws Exception {
		LotteryMain main = home();
		// The seeded list gives seven rows, so this count changes if lots are added to the store.
		assertEquals(7, main.content.getChildCount());
		View ssq = row(main, "双色球");
		// The last draw shows the reds separated by spaces, with the blue ball joined by '+'.
		assertEquals("03 07 12 18 25 33+09", ((TextView) ssq.findViewById(R.id.winNumberText)).getText().toString());
		// The icon is checked through the drawable resource id that Robolectric's shadow records
		// for the background.
		assertEquals(R.drawable.head_icon_ssq,
				shadowOf(((ImageView) ssq.findViewById(R.id.imageview)).getBackground()).getCreatedFromResId());
		// The football lot has no draw-number segment, so it hides it with INVISIBLE, which keeps
		// the row's spacing.
		assertEquals(View.INVISIBLE, row(main, "竞彩足球").findViewById(R.id.displaySegment).getVisibility());
		// lotteryList is static and holds whatever the last home() loaded. Index 0 is the first
		// lot in the server's list.
		LotteryBean bean = LotteryMain.lotteryList.get(0);
		assertEquals(2026147, bean.getTermid());
		assertTrue(bean.getRemainingtime() > 0);
		assertEquals("1", LotteryMain.lots.get("双色球"));
		// quick bet offers the single games and the plays, not the football lot
		assertEquals(9, main.type.getAdapter().getCount());
		// Plays are listed under their full names, so item 3 is the 组三 play of 福彩3D.
		assertEquals("福彩3D组三", main.type.getAdapter().getItem(3));
	}

	@Test
	public void refusedOrFailedListSaysSo() throws Exception {
		// Turning sales off in the stored system object makes the list request come back refused.
		// The home shows that refusal as an alert and builds no rows.
		server.store().object("system").put("lottery_open", false);
		LotteryMain main = home();
		assertEquals("彩票暂停销售", alert());
		assertEquals(0, main.content.getChildCount());
		// With no list loaded, quick bet has no games to offer, so it alerts instead of starting
		// the basket.
		main.findViewById(R.id.quickBet).performClick();
		assertEquals("获取快速投注彩种失败!", alert());

		// A 500 plain-text answer exercises the transport-failure alert, which is separate from
		// the refusal above.
		server.route(r -> Response.text(500, "text/plain", "down"), LIST);
		home();
		assertEquals("获取数据失败！", alert());
	}

	/** A play's own term is read even when its lot has none; an empty play does not stop the list. */
	@Test
	public void playTermIsReadAndEmptyPlayIsSkipped() throws Exception {
		// One group of ten single digits, 0..9, with 1 to 10 picks; both lots below share it.
		JSONArray widgets = new JSONArray().put(new JSONObject().put("title", "号码").put("pickmin", "1")
				.put("minimum", "0").put("maximum", "9").put("pickmax", "10"));
		// 福彩3D has no termid of its own. Its first sublot is an empty object, and its second is
		// the play that carries the term and remaining time.
		JSONObject lot3d = new JSONObject().put("lotname", "福彩3D").put("lotid", "3").put("money", 2)
				.put("sublots", new JSONArray().put(new JSONObject()).put(new JSONObject().put("lotname", "福彩3D直选")
						.put("lotid", "31").put("termid", "2026341").put("remainingtime", "600000")
						.put("moneymulti", "1").put("widgets", widgets)));
		// 排列三 holds its term at lot level and has no sublots.
		JSONObject pl3 = new JSONObject().put("lotname", "排列三").put("lotid", "5").put("money", 2)
				.put("termid", "2026341").put("moneymulti", "1").put("sublots", new JSONArray()).put("widgets", widgets);
		final String list = new JSONObject().put("status", new JSONObject().put("respCode", "0000"))
				.put("lots", new JSONArray().put(lot3d).put(pl3)).toString();
		server.route(r -> Response.json(list), LIST);

		home();
		// Both lots are kept, so the empty sublot did not abort the parse.
		assertEquals(2, LotteryMain.lotteryList.size());
		// Sublot 0 is the 直选 play, which shows the empty object added no entry.
		LotteryBean play = LotteryMain.lotteryList.get(0).getSubLot().get(0);
		assertEquals(2026341, play.getTermid());
		// The remaining time, sent as the string "600000", is read as the same number.
		assertEquals(600000, play.getRemainingtime());
	}

	@Test
	public void lotOpensBallScreenOrPlayChoice() throws Exception {
		LotteryMain main = home();
		// open() taps the row, starts ImtateVoice and returns the Intent that screen starts next.
		Intent sub = open(main, "双色球");
		// The home leaves with the zoom_exit transition.
		assertEquals(R.anim.zoom_exit, shadowOf(main).getPendingTransitionExitAnimationResourceId());
		assertEquals(LotterySub.class.getName(), sub.getComponent().getClassName());
		// The term travels as a string extra, although the bean holds it as an int.
		assertEquals("2026147", sub.getStringExtra("termid"));
		// The first value of the int array "s" is 33, the same as the highest red ball that quick
		// bet draws further down.
		assertEquals(33, sub.getIntArrayExtra("s")[0]);
		LotterySub screen = start(LotterySub.class, sub);
		assertEquals("双色球", text(screen, R.id.b1));

		// A lot with several plays opens the LotteryChoose list instead of a ball screen.
		Intent choose = open(main, "福彩3D");
		assertEquals(LotteryChoose.class.getName(), choose.getComponent().getClassName());
		LotteryChoose plays = start(LotteryChoose.class, choose);
		LinearLayout buttons = (LinearLayout) plays.findViewById(R.id.lotteyr_choose_vbody);
		// There is one button per play, and button 1 is the 组三 play.
		assertEquals(3, buttons.getChildCount());
		assertEquals("福彩3D组三", ((Button) buttons.getChildAt(1)).getText().toString());
		buttons.getChildAt(1).performClick();
		Intent zs = nextStarted();
		assertEquals("福彩3D组三", zs.getStringExtra("title"));
		assertEquals("2026341", zs.getStringExtra("termid"));
		assertEquals("2", zs.getStringExtra("moneymulti"));
		// startZero makes the ball screen number its balls from 0, which the first ball's "0"
		// below confirms.
		assertTrue(zs.getBooleanExtra("startZero", false));
		LotterySub screen3d = start(LotterySub.class, zs);
		assertEquals("福彩3D组三", text(screen3d, R.id.b1));
		// b9 holds the ball groups, and child 1 of the first group is its first line of balls.
		LinearLayout box = (LinearLayout) ((LinearLayout) screen3d.findViewById(R.id.b9)).getChildAt(0);
		assertEquals("0", ((Button) ((LinearLayout) box.getChildAt(1)).getChildAt(0)).getText().toString());
	}

	@Test
	public void lotWithOnePlayKeepsItsTerm() throws Exception {
		// This drops the second play of the sixth seeded lot, 重庆时时彩, so only one play is left.
		server.store().list("lots").getJSONObject(5).getJSONArray("sublots").remove(1);
		Intent choose = open(home(), "重庆时时彩");
		LotteryChoose plays = start(LotteryChoose.class, choose);
		((LinearLayout) plays.findViewById(R.id.lotteyr_choose_vbody)).getChildAt(0).performClick();
		// The single remaining play still passes its term to the screen it starts.
		assertEquals("261216072", nextStarted().getStringExtra("termid"));
	}

	@Test
	public void quickBetPutsRandomRowsOfTheGameInTheBasket() throws Exception {
		// remainTime is static on LotterySub, so it is zeroed first to prove that quick bet sets
		// it.
		LotterySub.remainTime = 0;
		LotteryMain main = home();
		// Game 0 is 双色球, and position 2 of the count spinner gives three rows, as the basket size
		// below shows.
		main.type.setSelection(0);
		main.num.setSelection(2);
		main.findViewById(R.id.quickBet).performClick();
		Intent basket = nextStarted();
		assertEquals(LotteryMathineResult.class.getName(), basket.getComponent().getClassName());
		assertTrue("the open term's time goes along", LotterySub.remainTime > 0);
		assertEquals(3, LotteryMathineResult.result.size());
		for (ArrayList<ArrayList<Integer>> r : LotteryMathineResult.result) {
			assertEquals(6, r.get(0).size());
			for (int i = 0; i < 6; i++)
				assertTrue(r.get(0).get(i) >= 1 && r.get(0).get(i) <= 33 && (i == 0 || r.get(0).get(i - 1) < r.get(0).get(i)));
			assertEquals(1, r.get(1).size());
			assertTrue(r.get(1).get(0) >= 1 && r.get(1).get(0) <= 16);
		}
		LotteryMathineResult b = start(LotteryMathineResult.class, basket);
		assertEquals(3, LotteryMathineResult.contentList.size());
		// Three single rows make 6, that is 2 per row.
		assertEquals("合计金额：6元", text(b, R.id.total_money));
	}

	@Test
	public void quickBetOnClosedTermIsRefusedAtTheBasket() throws Exception {
		// Every term of lot id 1 gets an end time in the past, so the basket finds the term
		// closed.
		JSONArray terms = server.store().list("terms");
		for (int i = 0; i < terms.length(); i++)
			if ("1".equals(terms.getJSONObject(i).getString("lotid")))
				terms.getJSONObject(i).put("endtime", "2020-01-01 20:00:00");
		LotterySub.remainTime = 100; // a ball screen of another lot was open
		LotteryMain main = home();
		main.type.setSelection(0);
		main.findViewById(R.id.quickBet).performClick();
		LotteryMathineResult b = start(LotteryMathineResult.class, nextStarted());
		// The closed term is refused only when the basket is confirmed, not when quick bet builds
		// it.
		b.findViewById(R.id.btn_sure).performClick();
		assertEquals("当前彩期已关闭，请等待下一期!", alert());
	}
}
