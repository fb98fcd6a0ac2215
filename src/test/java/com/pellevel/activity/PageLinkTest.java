package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

/** Job 2: links of a page open the next page, do their stack step, call and go back. */
public class PageLinkTest extends ServerPageBase {

	@Test
	public void listRowOpensTheNextPageThroughTheLoader() throws Exception {
		Main m = open("http://portal.example/pafgml/server/s.p?city_ids=010");
		ListView lv = (ListView) com.pellevel.tools.XMLReader.list;
		lv.performItemClick(null, 1, 0);
		final Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = nextStarted()) != null, 10000));
		assertEquals(Main.class.getName(), next[0].getComponent().getClassName());
		Main page = start(Main.class, next[0]);
		assertEquals("水电缴费", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(page.main).contains("北京地区"));
	}

	@Test
	public void buttonPassesItsActionHomeClosesEveryPage() throws Exception {
		Main first = open("http://portal.example/pafgml/item.p?id=m2");
		Main second = open("http://portal.example/pafgml/shanghu/list.p?limit=10&page=1");
		find(second.main, "首页").performClick();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void telWithTwoNumbersAsksWhichThenCalls() throws Exception {
		Main m = open("http://portal.example/pafgml/item.p?id=m1");
		find(m.main, "电话").performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("01065005678"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065005678", call.getDataString());
	}

	@Test
	public void lotteryRowOpensTheNumberGame() throws Exception {
		Main m = open("http://portal.example/pafgml/lottery/rows.p");
		((android.view.View) find(m.main, "双色球").getParent().getParent()).performClick();
		Intent sub = nextStarted();
		assertEquals(LotterySub.class.getName(), sub.getComponent().getClassName());
		assertEquals("[33, 16]", java.util.Arrays.toString(sub.getIntArrayExtra("s")));
		assertEquals("[6, 1]", java.util.Arrays.toString(sub.getIntArrayExtra("m")));
		assertEquals("2026148", sub.getStringExtra("issue"));
		LotterySub game = start(LotterySub.class, sub);
		assertTrue(!game.isFinishing());
		assertEquals("双色球", ((android.widget.TextView) game.findViewById(R.id.b1)).getText().toString());
	}
}
