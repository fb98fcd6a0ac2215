/*
 * Fills page forms the way a user does and checks what reaches the server or the page's var map.
 * Cases cover a top-up with validation alerts, settings with checkboxes, a radio and linked
 * dropdowns, forms built from inline page XML, a search sent on Done, a sign-in that stores keys,
 * seat picks and title-bar dropdowns. lastAlert() reads the newest dialog's message, and choose()
 * clicks a list item and then confirms. Each must follow the tap that raised its dialog, and
 * results of server round trips are polled with waitFor.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

/** Page forms send what was typed, ticked and chosen; the sign-in stores the user's keys. */
public class PageFormTest extends ServerPageBase {

	static String lastAlert() {
		// Returns "" when no dialog exists yet, so waitFor conditions can call it before any
		// alert.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	static void choose(int item) {
		// Clicks an item of the newest alert's list, then confirms it with ok().
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ok();
	}

	@Test
	public void topUpChecksThePhoneThenOrdersTheChosenAmount() throws Exception {
		Main m = open("http://portal.example/pafgml/rechage/r.p?mobileNo=&userType=0");
		EditText mobile = m.inputVar.get("mobile");
		tap(find(m.main, "充值"));
		// An empty number is refused with an alert before any request is sent.
		assertEquals("手机号码不能为空！", lastAlert());
		ok();
		mobile.setText("1380013");
		tap(find(m.main, "充值")); // a finger's second tap after the check's alert
		assertEquals("手机号码格式不正确", lastAlert());
		mobile.setText("13800138000");
		find(m.main, "30元").performClick();
		idle();
		// Item 1 of the amount list is 50, stored in var under "amount".
		choose(1);
		assertEquals("50", m.var.get("amount"));
		((CheckBox) find(m.main, "同意充值协议")).setChecked(true);
		// With the agreement ticked, the order goes through and the server records the number and
		// amount.
		find(m.main, "充值").performClick();
		assertTrue(waitFor(() -> lastAlert().contains("待支付"), 10000));
		JSONObject order = server.store().list("topups").getJSONObject(0);
		assertEquals("13800138000", order.getString("mobile"));
		assertEquals("50", order.getString("amount"));
	}

	@Test
	public void settingsSendTicksRadioAndTheChildDropdownsValue() throws Exception {
		Main m = open("http://portal.example/pafgml/system/s.p?citycode=010&cardid=");
		((CheckBox) find(m.main, "优惠")).setChecked(true);
		((CheckBox) find(m.main, "订单")).setChecked(true);
		((CheckBox) find(m.main, "优惠")).setChecked(false);
		// After two boxes are ticked and one is unticked, only the other box's value remains.
		assertEquals("order", m.var.get("notice"));
		((RadioButton) find(m.main, "红色")).performClick();
		// Choosing province item 1 sets the province and resets its child city dropdown to that
		// child's default.
		find(m.main, "北京").performClick();
		idle();
		choose(1);
		assertEquals("广州", find(m.main, "广州").getText().toString());
		assertEquals("gd", m.var.get("province"));
		assertEquals("020", m.var.get("city"));
		assertEquals("广州", m.dropdownselect.get("020")); // the child's default, under its own value
		find(m.main, "保存").performClick();
		assertTrue(waitFor(() -> lastAlert().equals("已保存"), 10000));
		JSONObject mine = server.store().object("choices").getJSONObject("guest");
		assertEquals("order", mine.getString("notice"));
		assertEquals("red", mine.getString("theme"));
		assertEquals("020", mine.getString("city"));
	}

	@Test
	public void formKeepsWhatItShows() throws Exception {
		// The page is built from XML bytes passed as the streambyte extra, with no request.
		Main m = start(Main.class, new Intent().putExtra("streambyte", ("<page><vbox><form><dropdown id=\"kind\" label=\"请选择\">"
				+ "<item label=\"火锅\" value=\"1\"/><item label=\"烧烤\" value=\"2\"/></dropdown><checkbox id=\"n\" value=\"sale\" label=\"促销\"/>"
				+ "<checkbox id=\"n\" value=\"presale\" label=\"预售\"/></form></vbox></page>").getBytes("UTF-8")));
		tap(find(m.main, "请选择"));
		ok(); // the first item shows checked
		assertEquals("1", m.var.get("kind"));
		assertEquals("火锅", find(m.main, "火锅").getText().toString());
		((CheckBox) find(m.main, "促销")).setChecked(true);
		((CheckBox) find(m.main, "预售")).setChecked(true);
		((CheckBox) find(m.main, "促销")).setChecked(false);
		// Both checkboxes share the id n, so var keeps only the value of the box still ticked.
		assertEquals("presale", m.var.get("n"));
	}

	@Test
	public void inputWithItsOwnRequestSendsTheTypedText() throws Exception {
		Main m = open("http://portal.example/pafgml/system/s.p?citycode=010&cardid=");
		// The field is found by its hint. Done sends the input's own request carrying the typed
		// text.
		EditText q = first(m.main, EditText.class, e -> "搜索帮助".equals(String.valueOf(e.getHint())));
		q.setText("违章");
		q.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Main found = start(Main.class, started());
		assertTrue(texts(found.main).contains("服务（1）"));
	}

	@Test
	public void signInFromTheBasketsPageStoresTheUsersKeysAndOpensTheAccount() throws Exception {
		Main m = open("http://lottery.example/system/account.p");
		m.inputVar.get("mobile").setText("13800138000");
		m.inputVar.get("password").setText("123456");
		find(m.main, "登录").performClick();
		android.content.SharedPreferences p = m.getSharedPreferences("script", 0);
		// The keys arrive after the sign-in request, so the uid is polled first and the other keys
		// are read after it.
		assertTrue(waitFor(() -> "10001".equals(p.getString("user.uid", null)), 10000));
		assertEquals("PA10001", p.getString("user.clientId", null));
		assertEquals("13800138000", p.getString("user.mobile", null));
		assertEquals("0", p.getString("user.userType", null));
		assertTrue(waitFor(() -> "登录成功".equals(lastAlert()), 10000));
		ok();
		// OK on the success alert starts the account page, which shows the signed-in number.
		Main account = start(Main.class, started());
		assertTrue(texts(account.main).containsAll(java.util.Arrays.asList("已登录：13800138000", "绑定银行卡")));
	}

	@Test
	public void seatsTickedAreSentAndTheResetClearsThem() throws Exception {
		Main m = open("http://portal.example/pafgml/item.p?id=f1");
		com.pellevel.view.SeatMap map = first(m.main, com.pellevel.view.SeatMap.class);
		java.util.List<CheckBox> seats = new java.util.ArrayList<CheckBox>();
		// collect() keeps only enabled, visible seats, so seats 0 and 1 can be ticked.
		collect(map, seats);
		seats.get(0).setChecked(true);
		seats.get(1).setChecked(true);
		find(m.main, "选好了").performClick();
		assertTrue(waitFor(() -> lastAlert().startsWith("已选座位"), 10000));
		// The server receives exactly the seat string the map reports.
		assertEquals(map.getSeatStr(), server.store().list("tickets").getJSONObject(0).getString("seats"));
		find(m.main, "重选").performClick();
		// 重选 leaves the map with an empty seat string.
		assertEquals("", ((com.pellevel.view.SeatMap) m.seatVar.get("seat")).getSeatStr());
	}

	@Test
	public void titleBarDropdownReloadsWithItsChoice() throws Exception {
		Main m = open("http://portal.example/pafgml/shanghu/list.p?limit=10&page=1&bcity_ids=10");
		// Choosing item 1 of the right-menu dropdown sets sort to rating and starts the reloaded
		// page.
		m.findViewById(R.id.rightmenu).performClick();
		idle();
		choose(1);
		assertEquals("rating", m.var.get("sort"));
		start(Main.class, started());
		// XMLReader.list and XMLReader.main are static, so here they refer to the page just
		// started.
		android.widget.ListView lv = (android.widget.ListView) com.pellevel.tools.XMLReader.list;
		// The first item after the header views is the first data row.
		assertEquals("老北京炸酱面", ((java.util.Map<?, ?>) lv.getAdapter().getItem(lv.getHeaderViewsCount())).get("title"));
		assertEquals("评分", ((android.widget.Button) find(com.pellevel.tools.XMLReader.main.getWindow().getDecorView(), "评分")).getText().toString());
	}

	@Test
	public void titleBarDropdownWithGroupsTakesTheGroupThenOneOfItsItems() throws Exception {
		Main m = start(Main.class, new Intent().putExtra("streambyte", ("<page><menu><rightmenu><dropdown id=\"area\" label=\"全部\" value=\"\">"
				+ "<itemgroup label=\"东区\" value=\"e\"><item label=\"甲\" value=\"e1\"/><item label=\"乙\" value=\"e2\"/></itemgroup>"
				+ "<itemgroup label=\"西区\" value=\"w\"><item label=\"丙\" value=\"w1\"/></itemgroup></dropdown></rightmenu></menu><vbox/></page>").getBytes("UTF-8")));
		tap(m.findViewById(R.id.rightmenu));
		// The first pick selects group 0, 东区, and the second selects that group's item 1, 乙.
		choose(0);
		choose(1);
		assertEquals("e2", m.var.get("area"));
		tap(m.findViewById(R.id.rightmenu));
		choose(1);
		ok(); // no item of 西区 picked: the group's value stays
		assertEquals("w", m.var.get("area"));
	}

	/**
	 * Walks the view tree depth-first and adds enabled, visible checkboxes in layout order.
	 */
	static void collect(android.view.View v, java.util.List<CheckBox> out) {
		if (v instanceof CheckBox && v.isEnabled() && v.getVisibility() == android.view.View.VISIBLE)
			out.add((CheckBox) v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}
}
