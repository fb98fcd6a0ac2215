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

/** Links of a page open the next page, do their stack step, call and go back. */
public class PageLinkTest extends ServerPageBase {

	@Test
	public void listRowOpensTheNextPageThroughTheLoader() throws Exception {
		Main m = open("http://portal.example/pafgml/server/s.p?city_ids=10");
		// The list comes from XMLReader's static list field, read right after this page has been
		// rendered.
		ListView lv = (ListView) com.pellevel.tools.XMLReader.list;
		// Clicks list position 1 with a null view and id 0; the row must start another Main
		// through the loader rather than change this page in place.
		lv.performItemClick(null, 1, 0);
		Intent next = started();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		// Starting the captured intent renders the next page, so its title and body texts can be
		// checked.
		Main page = start(Main.class, next);
		assertEquals("水电缴费", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(page.main).contains("北京地区"));
	}

	@Test
	public void buttonPassesItsActionHomeClosesEveryPage() throws Exception {
		Main first = open("http://portal.example/pafgml/item.p?id=m2");
		// Two pages are opened in turn, so the home button on the second must finish both;
		// finishing only itself would leave first running.
		Main second = open("http://portal.example/pafgml/shanghu/list.p?limit=10&page=1");
		find(second.main, "首页").performClick();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void mapActionOpensTheNextPageAsAMap() throws Exception {
		open(ITEM);
		// The map action goes through handleRequest directly with a null third argument; the
		// started intent carries ismap as the string "true", not as a boolean extra.
		com.pellevel.tools.XMLReader.handleRequest(ITEM, "map", null); // as a pay confirm's cancel passes it
		assertEquals("true", started().getStringExtra("ismap"));
	}

	@Test
	public void telWithTwoNumbersAsksWhichThenCalls() throws Exception {
		Main m = open("http://portal.example/pafgml/item.p?id=m1");
		find(m.main, "电话").performClick();
		idle();
		// idle() lets the chooser of two numbers show; clickOnItem(1) picks the second, and the
		// confirm message must then contain that number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("01065005678"));
		// Only the positive button of the confirm leads to the call: an ACTION_CALL intent whose
		// data is a tel: URI of the chosen number.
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
		// The click goes to the view two levels above the label, since the label sits inside the
		// row; s and m arrive as int arrays and are compared through Arrays.toString.
		Intent sub = nextStarted();
		assertEquals(LotterySub.class.getName(), sub.getComponent().getClassName());
		assertEquals("[33, 16]", java.util.Arrays.toString(sub.getIntArrayExtra("s")));
		assertEquals("[6, 1]", java.util.Arrays.toString(sub.getIntArrayExtra("m")));
		assertEquals("2026147", sub.getStringExtra("issue"));
		assertEquals(1, sub.getIntExtra("lotid", 0));
		// The game must not finish on start, and its termid is taken from the issue extra.
		LotterySub game = start(LotterySub.class, sub);
		assertTrue(!game.isFinishing());
		assertEquals("2026147", game.termid);
		assertEquals("双色球", ((android.widget.TextView) game.findViewById(R.id.b1)).getText().toString());
	}

	@Test
	public void lotteryRowWithPlaysOpensTheChoiceThenAPlay() throws Exception {
		Main m = open("http://portal.example/pafgml/lottery/rows.p");
		((android.view.View) find(m.main, "福彩3D").getParent().getParent()).performClick();
		// A row with plays opens LotteryChoose instead of LotterySub; picking a play there starts
		// LotterySub with termid, moneymulti as a string and startZero, in place of issue.
		Intent choose = nextStarted();
		assertEquals(LotteryChoose.class.getName(), choose.getComponent().getClassName());
		LotteryChoose plays = start(LotteryChoose.class, choose);
		assertEquals("福彩3D", ((android.widget.TextView) plays.findViewById(R.id.lottery_choose_firsttitle)).getText().toString());
		find(plays.findViewById(R.id.lotteyr_choose_vbody), "福彩3D组三").performClick();
		Intent sub = nextStarted();
		assertEquals(LotterySub.class.getName(), sub.getComponent().getClassName());
		assertEquals("[9]", java.util.Arrays.toString(sub.getIntArrayExtra("s")));
		assertEquals("[2]", java.util.Arrays.toString(sub.getIntArrayExtra("m")));
		assertEquals(32, sub.getIntExtra("lotid", 0));
		assertEquals("2026341", sub.getStringExtra("termid"));
		assertEquals("2", sub.getStringExtra("moneymulti"));
		assertTrue(sub.getBooleanExtra("startZero", false));
		LotterySub game = start(LotterySub.class, sub);
		assertTrue(!game.isFinishing());
		assertEquals("福彩3D组三", ((android.widget.TextView) game.findViewById(R.id.b1)).getText().toString());
	}

	@Test
	public void smsAndExitLinks() throws Exception {
		Main m = open(ITEM);
		// The share link asks first: the message is the number and the text joined by a newline,
		// and only the positive button sends the text through SmsManager's default instance.
		find(m.main, "分享").performClick();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认向10086发送短信吗？\n老北京炸酱面", String.valueOf(shadowOf(ask).getMessage()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		assertEquals("老北京炸酱面", sms.getText());
		// The exit link on the settings page kills the app's own process, which ShadowProcess
		// records.
		Main settings = open("http://portal.example/pafgml/system/s.p?citycode=010&cardid=");
		find(settings.main, "退出").performClick();
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
