/*
 * Runs a lottery user's account screen with three tabs: balances with a dated account-detail
 * query, bet records shown through an embedded web activity, and management of follow-bet plans.
 * Network work runs on plain threads or AsyncTasks. Plain threads post to the shared handler: what
 * 0 fills the balance labels, 1 fills the profile fields and -1 shows an alert carrying a
 * "message" string. Balances reload on every resume and the profile loads in onCreate and again
 * when a child screen returns the refresh result code. Filter strings, page counters, balance
 * strings and profile strings are plain fields that the threads write and the click handlers read.
 */
package com.pellevel.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pellevel.dev.DevConst;
import com.pellevel.tools.AlertTools;
import com.pellevel.tools.CheckIDCard;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.DataWheelViewFactory;
import com.pellevel.tools.DataWheelViewFactory.ActionSeter;
import com.pellevel.tools.StreamTool;
import com.pellevel.tools.StringRegExUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ActivityGroup so refreshRecordData can start the record web page as a local activity and
 * place its window inside recordList.
 */
public class LotteryUserMain extends ActivityGroup implements OnClickListener,OnCheckedChangeListener {
	/**
	 * Result code a child screen returns to make onActivityResult reload the profile and bank
	 * fields; the bank screens are started with request code 3 too.
	 */
	public final static int refresh = 3;
	public final static int noRefresh = 3;
	TabHost th;
	TabWidget tw;
	/**
	 * Tab tags that onTabChanged compares to pick which indicator to highlight and which data to
	 * load.
	 */
	String tab1id = "time";
	String tab2id = "info";
	String tab3id = "contact";
	/**
	 * Detail endpoint ending in "?", switched between the deposit and premium variants by
	 * onCheckedChanged; refreshDetail appends its query after it.
	 */
	private String pathDetail = "https://pay.example/pafgpay/premium/detailed.json?";
	/**
	 * dataStart and dataEnd hold "yyyy-MM-dd" strings from the date wheels and stay empty until
	 * chosen; lot, statu and time hold server keys picked in the filter dialogs; page is the
	 * 1-based record page kept as a string.
	 */
	String dataStart = "", dataEnd = "", lot = "", statu = "", time = "", page = "1";
	/**
	 * Page count for the current record query, written by the background thread in
	 * refreshRecordData and compared with page by the next button.
	 */
	private String totalpage = "";

	/**
	 * Total and deposit amounts as display strings; getAccountData shifts the server value two
	 * places left (12345 becomes "123.45") and red2 shifts it back before handing it on.
	 */
	String zongyue;
	String chuzhiyue;
	/**
	 * Bank card number from the profile, passed to the bank-card screen.
	 */
	String obankcard;
	// 提现余额
	String balance;
	/**
	 * Loading dialog shared by every task; the handler and each onPostExecute dismiss whichever
	 * dialog this field currently refers to.
	 */
	ProgressDialog progress;
	SharedPreferences sp;
	/**
	 * uid comes from preferences and goes into most lottery requests; userType "1" selects the
	 * first balance endpoint in getAccountData.
	 */
	String uid,userType;
	private RadioButton deposite;
	/**
	 * Labels of the last opened choice dialog; its click handler indexes this array with the
	 * chosen position.
	 */
	String[] arr;
	private String webpath;
	private PopupWindow startWin, endWin;
	private ProgressDialog dialog;
	/**
	 * Static, so the filter options survive across instances and are fetched only while a map is
	 * empty; keys are display labels, values the server keys, and the insertion order of
	 * LinkedHashMap lets position "which" in the dialog index values().toArray() for the matching
	 * key.
	 */
	static LinkedHashMap<String,String> status = new LinkedHashMap<String,String>();;
	static LinkedHashMap<String,String> times = new LinkedHashMap<String,String>();;
	/*** userinfo ***/
	String cardid = "", realname = "", address = "", zipcode = "", email = "",
			phone = "", ucard = "", obankusername = "",
			obankcity = "", obankname = "", obank = "", userToken;
	private String ubank = "";
	private Button tocashButton;
	/**
	 * Labels "1" to "99" for the add-terms dialog, filled in onCreate; entry i holds the number
	 * i+1.
	 */
	private String[] number = new String[99]; 
	/**
	 * 编辑框焦点事件监听
	 */
private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each edit field is tagged with its read-only label; losing focus hides the
				// editor and shows the label carrying the typed text.
				if(!hasFocus){
					v.setVisibility(View.GONE);
					
					((View)v.getTag()).setVisibility(View.VISIBLE);
					((TextView)v.getTag()).setText(((EditText)v).getEditableText().toString());
				}
			}
		};
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reverse swap for a label: hide it, show the tagged editor and give it focus, so a
			// later focus loss swaps back through onFocusChangeListener.
			v.setVisibility(View.GONE);
			
			((View)v.getTag()).setVisibility(View.VISIBLE);
			((EditText)v.getTag()).requestFocus();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_usermain);
		// Token passed in by the caller under "ut"; the balance, detail and follow-bet requests
		// send it as userToken.
		userToken = getIntent().getStringExtra("ut");
		sp = getSharedPreferences("script", MODE_PRIVATE);
		uid = sp.getString("user.uid", "");
		userType = sp.getString("user.userType", "");
		Button b = (Button) findViewById(R.id.status);
		Button b1 = (Button) findViewById(R.id.time);
		// When an earlier instance already filled the static maps, the filter buttons start on
		// their first label.
		if (status.size() > 0) {
			b.setText(status.keySet().iterator().next());
		}
		
		if (times.size() > 0) {
			b1.setText(times.keySet().iterator().next());
		}
		b.setOnClickListener(this);
		b1.setOnClickListener(this);
		findViewById(R.id.bankcard).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.red2).setOnClickListener(this);
		findViewById(R.id.statusAll).setOnClickListener(this);
		findViewById(R.id.left_arrow).setOnClickListener(this);
		findViewById(R.id.lots).setOnClickListener(this);
		findViewById(R.id.pre).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		deposite = (RadioButton) findViewById(R.id.deposite);
		
		
		// Touching the root makes it focusable; returning false leaves the touch to normal
		// handling.
		findViewById(R.id.main).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				return false;
			}
		});
		// Index i-1 receives the label for i, so number[0] is "1" and number[98] is "99".
		for (int i = 1; i < 100; i++) {
			number[i-1] = i + "";
		}
		th = (TabHost) findViewById(R.id.tabhost);
		// setup() is required before adding tabs to a TabHost found in a layout rather than
		// supplied by a TabActivity.
		th.setup();
		tw = th.getTabWidget();
		// The profile loads on a background thread; its message 1 may arrive after the tabs below
		// are built, and the handler checks th before filling the fields.
		refreshData();
		TabSpec tabSpec1 = th
				.newTabSpec(tab1id)
				.setContent(R.id.right).setIndicator("账户查询");
		TabSpec tabSpec2 = th
				.newTabSpec(tab2id)
				.setContent(R.id.info).setIndicator("投注记录");
		TabSpec tabSpec3 = th
				.newTabSpec(tab3id)
				.setContent(R.id.contact).setIndicator("追号管理");

		th.addTab(tabSpec1);
		th.addTab(tabSpec2);
		th.addTab(tabSpec3);
		 th.setOnTabChangedListener(onTabChangeListener);
		// The first tab starts selected, so it gets the same highlighted background and black
		// title that onTabChanged gives the chosen tab.
		tw.getChildAt(0).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.tabbtn2));
		((TextView) tw.getChildAt(0).findViewById(android.R.id.title))
				.setTextColor(Color.BLACK);
		tw.getChildAt(1).setBackgroundDrawable(null);
		tw.getChildAt(2).setBackgroundDrawable(null);
		// Each indicator is a quarter of the screen wide and 50 units tall scaled from an
		// 854-pixel reference height; on a 1280-pixel screen the height is (int)(50*1280/854) =
		// 74.
		LayoutParams lp = new LayoutParams((int) (DevConst.SCREEN_WIDTH * 0.25), (int)(50*(DevConst.SCREEN_HEIGHHT/854f)));
		tw.getChildAt(0).setLayoutParams(lp);
		tw.getChildAt(1).setLayoutParams(lp);
		tw.getChildAt(2).setLayoutParams(lp);
		// The platform's tab indicator pads its sides; the four-character labels need the whole width.
		for (int i = 0; i < tw.getChildCount(); i++)
			tw.getChildAt(i).setPadding(0, 0, 0, 0);
		// Replaces the strip drawables drawn beside the tab row through reflection; the private
		// field names differ from Froyo (API 8) on, and any failure is only printed, leaving the
		// default strips.
		try {
			Field leftStrip, rightStrip;
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
				leftStrip = tw.getClass().getDeclaredField("mLeftStrip");
				rightStrip = tw.getClass().getDeclaredField("mRightStrip");
			} else {
				leftStrip = tw.getClass().getDeclaredField(
						"mBottomLeftStrip");
				rightStrip = tw.getClass().getDeclaredField(
						"mBottomRightStrip");
			}
			leftStrip.setAccessible(true);
			rightStrip.setAccessible(true);
			leftStrip
					.set(tw, getResources().getDrawable(R.drawable.tabbtn_bi));
			rightStrip
					.set(tw, getResources().getDrawable(R.drawable.tabbtn_bi));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((RadioGroup) th.findViewById(R.id.radio)).setOnCheckedChangeListener(this);
		th.findViewById(R.id.send2).setOnClickListener(this);
		th.findViewById(R.id.detail).setOnClickListener(this);
		th.findViewById(R.id.right_arrow).setOnClickListener(this);
		th.findViewById(R.id.start_date).setOnClickListener(this);
		th.findViewById(R.id.end_date).setOnClickListener(this);
		

		// Six profile editors share the focus listener that swaps them back to their labels.
		th.findViewById(R.id.zipcode).setOnFocusChangeListener(onFocusChangeListener);
		th.findViewById(R.id.name).setOnFocusChangeListener(onFocusChangeListener);
		th.findViewById(R.id.id).setOnFocusChangeListener(onFocusChangeListener);
		th.findViewById(R.id.address).setOnFocusChangeListener(onFocusChangeListener);
		th.findViewById(R.id.email).setOnFocusChangeListener(onFocusChangeListener);
		th.findViewById(R.id.phone).setOnFocusChangeListener(onFocusChangeListener);
		
		// Editors and labels are tagged in both directions: each editor points at its label for
		// onFocusChangeListener and each label at its editor for onClickListener.
		th.findViewById(R.id.zipcode).setTag(th.findViewById(R.id.zipcode2));
		th.findViewById(R.id.name).setTag(th.findViewById(R.id.name2));
		th.findViewById(R.id.id).setTag(th.findViewById(R.id.id2));
		th.findViewById(R.id.address).setTag(th.findViewById(R.id.address2));
		th.findViewById(R.id.email).setTag(th.findViewById(R.id.email2));
		th.findViewById(R.id.phone).setTag(th.findViewById(R.id.phone2));
		
		((TextView)th.findViewById(R.id.id2)).setTag(th.findViewById(R.id.id));
		((TextView)th.findViewById(R.id.name2)).setTag(th.findViewById(R.id.name));
		((TextView)th.findViewById(R.id.address2)).setTag(th.findViewById(R.id.address));
		((TextView)th.findViewById(R.id.zipcode2)).setTag(th.findViewById(R.id.zipcode));
		((TextView)th.findViewById(R.id.email2)).setTag(th.findViewById(R.id.email));
		((TextView)th.findViewById(R.id.phone2)).setTag(th.findViewById(R.id.phone));
		
		((TextView)th.findViewById(R.id.id2)).setFocusable(true);
		((TextView)th.findViewById(R.id.name2)).setFocusable(true);
		((TextView)th.findViewById(R.id.address2)).setFocusable(true);
		((TextView)th.findViewById(R.id.zipcode2)).setFocusable(true);
		((TextView)th.findViewById(R.id.email2)).setFocusable(true);
		((TextView)th.findViewById(R.id.phone2)).setFocusable(true);
		

		tocashButton = (Button) findViewById(R.id.tocash_btn);
		tocashButton.setOnClickListener(this);
		((TextView)th.findViewById(R.id.id2)).setOnClickListener(onClickListener);
		((TextView)th.findViewById(R.id.name2)).setOnClickListener(onClickListener);
		((TextView)th.findViewById(R.id.address2)).setOnClickListener(onClickListener);
		((TextView)th.findViewById(R.id.zipcode2)).setOnClickListener(onClickListener);
		((TextView)th.findViewById(R.id.email2)).setOnClickListener(onClickListener);
		((TextView)th.findViewById(R.id.phone2)).setOnClickListener(onClickListener);
   
	}

	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every message first closes the loading dialog, since worker threads cannot touch
			// views and rely on this main-thread handler.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				((TextView) findViewById(R.id.usr_total)).setText(zongyue);
				((TextView) findViewById(R.id.usr_deposite)).setText(balance);
				((TextView) findViewById(R.id.usr_extract)).setText(chuzhiyue);
				// Re-enables the cash button, which the cash click disables when no withdrawable
				// balance is present.
				tocashButton.setClickable(true);
				break;
			case 1:
				// Fills both each editor and its label so the label shows the loaded value until
				// the user taps to edit.
				if (th != null) {
					// 编辑区域
					((TextView) th.findViewById(R.id.id)).setText(cardid);
					((TextView) th.findViewById(R.id.name)).setText(realname);
					((TextView) th.findViewById(R.id.address)).setText(address);
					((TextView) th.findViewById(R.id.zipcode)).setText(zipcode);
					((TextView) th.findViewById(R.id.email)).setText(email);
					((TextView) th.findViewById(R.id.phone)).setText(phone);
					
					((TextView) th.findViewById(R.id.id2)).setText(cardid);
					((TextView) th.findViewById(R.id.name2)).setText(realname);
					((TextView) th.findViewById(R.id.address2)).setText(address);
					((TextView) th.findViewById(R.id.zipcode2)).setText(zipcode);
					((TextView) th.findViewById(R.id.email2)).setText(email);
					((TextView) th.findViewById(R.id.phone2)).setText(phone);
				
				}
				break;
			// Alert path for errors and server replies; the text travels in the message bundle
			// under "message".
			case -1:
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						msg.getData().getString("message"));
				break;
			}
		}

	};
	private PopupWindow getDataWheel() {
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		// Builds a date wheel popup from DataWheelViewFactory, passing 2000 and the current year
		// read from Calendar.
		DataWheelViewFactory factory = new DataWheelViewFactory(this, new ActionSeter() {
			
			@Override
			public void onDataConfirm(int year, int month, int day) {
				// 选择日期完成
				StringBuffer buffer = new StringBuffer();
				buffer.append(year).append("-");
				// Pads month and day to two digits: year 2024, month 3, day 7 produce
				// "2024-03-07".
				if(month<10){
					buffer.append("0").append(month);
				}else{
					buffer.append(month);
				}
					buffer.append("-");
				if(day<10){
					buffer.append("0").append(day);
				}else{
					buffer.append(day);
				}
				
			}
		},2000,curYear);
		
		PopupWindow w = factory.getPopWindow();
		
		return w;
	}
	/**
	 * tab切换事件
	 */
	private TabHost.OnTabChangeListener onTabChangeListener = new OnTabChangeListener() {
		
		@Override
		public void onTabChanged(String tabId) {
			// Any tab switch hides the left panel that left_arrow opens.
			findViewById(R.id.left).setVisibility(View.INVISIBLE);
			if (tabId.equals(tab1id)) {
				tw.getChildAt(0).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tabbtn2));
				((TextView) tw.getChildAt(0).findViewById(android.R.id.title))
						.setTextColor(Color.BLACK);
				tw.getChildAt(1).setBackgroundDrawable(null);
				tw.getChildAt(2).setBackgroundDrawable(null);
			} else if (tabId.equals(tab2id)) {
				tw.getChildAt(0).setBackgroundDrawable(null);
				tw.getChildAt(1).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tabbtn2));
				((TextView) tw.getChildAt(1).findViewById(android.R.id.title))
						.setTextColor(Color.BLACK);
				tw.getChildAt(2).setBackgroundDrawable(null);
				
				// 加载投注记录的状态和时间选项
				if (times.size() == 0||status.size()==0 ){
					new AsyncTask<String, Integer, String>() {
						@Override
						protected String doInBackground(String... params) {
							return ConnManager.getJsonData(params[0]);
						}

						@Override
						protected void onPostExecute(String result) {
							if (progress != null && progress.isShowing()) {
								progress.dismiss();
							}
							try {
								// Each "statuss" entry maps its label "stavalue" to the key
								// "stakey" and each "times" entry maps "tmvalue" to "tmkey"; the
								// first label of each list goes on its filter button.
								JSONObject object = new JSONObject(result);
								JSONArray statuss = object.getJSONArray("statuss");
								JSONArray timess = object.getJSONArray("times");
								for (int i = 0; i < statuss.length(); i++) {
									if(i==0){
										((Button)findViewById(R.id.status)).setText(statuss.getJSONObject(i).getString("stavalue"));
									}
									status.put(statuss.getJSONObject(i).getString("stavalue"),statuss.getJSONObject(i).getString("stakey"));
								}
								
								for (int i = 0; i < timess.length(); i++) {
									if(i==0){
										((Button)findViewById(R.id.time)).setText(timess.getJSONObject(i).getString("tmvalue"));
									}
									times.put(timess.getJSONObject(i).getString("tmvalue"),timess.getJSONObject(i).getString("tmkey"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						protected void onPreExecute() {
							progress = ProgressDialog.show(LotteryUserMain.this, "提示",
									"数据正在加载中,请稍候...");
						}
					}.execute("http://lottery.example:8080/palottery/lotteryType_getlotteryTypeList.htm?clientId="+uid);
				}

				// 刷新历史记录
				refreshRecordData();

			} else if (tabId.equals(tab3id)) {
				tw.getChildAt(0).setBackgroundDrawable(null);
				tw.getChildAt(1).setBackgroundDrawable(null);
				tw.getChildAt(2).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tabbtn2));
				((TextView) tw.getChildAt(2).findViewById(android.R.id.title))
						.setTextColor(Color.BLACK);
				// The plan list is filled once; a non-empty list skips the request on later
				// visits, so new plans appear only with a new instance.
				LinearLayout l  = (LinearLayout) th.findViewById(R.id.phoneRgList);
				if (l.getChildCount() == 0) {
				new AsyncTask<String, Integer, String>() {

					@Override
					protected String doInBackground(String... params) {
						return ConnManager.getJsonData(params[0]);
					}

					@Override
					protected void onPostExecute(String result) {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						try {
							String content = new String(result);
							JSONArray prebets = new JSONObject(content)
									.getJSONArray("prebets");
							if (prebets != null && prebets.length() > 0) {
								
								for (int i = 0; i < prebets.length(); i++) {
									JSONObject jsonObject = prebets
											.getJSONObject(i);
									JSONArray widgets = jsonObject
											.getJSONArray("widgets");
									// Missing numeric fields default to 0 and missing names to "",
									// so a sparse plan still renders a row.
									int termeds = jsonObject.has("termeds") ? jsonObject
											.getInt("termeds") : 0;
									String lotname = jsonObject.has("lotname") ? jsonObject
											.getString("lotname") : "";
									String pattern = jsonObject.has("pattern") ? jsonObject
											.getString("pattern") : "";
									int prebetid = jsonObject.has("prebetid") ? jsonObject
											.getInt("prebetid") : 0;
									int untermeds = jsonObject.has("untermeds") ? jsonObject
											.getInt("untermeds") : 0;
									if (jsonObject.has("times")) {
										jsonObject.getString("times");
									}
									int terms = jsonObject.has("terms") ? jsonObject
											.getInt("terms") : 0;
									if (jsonObject.has("prebetsum")) {
										jsonObject.getInt("prebetsum");
									}
									// Each plan row shows "lotname,pattern", total terms, finished
									// terms and remaining terms, then one "widgetname:widgetwager"
									// line per widget.
									LinearLayout l = (LinearLayout) LotteryUserMain.this
											.getLayoutInflater().inflate(
													R.layout.user_item, null);
									((TextView) l.findViewById(R.id.name2))
											.setText(lotname + "," + pattern);
									((TextView) l.findViewById(R.id.usr_item)).setText(String.valueOf(terms));
									((TextView) l.findViewById(R.id.usr_date)).setText(String.valueOf(termeds));
									((TextView) l.findViewById(R.id.usr_order)).setText(String.valueOf(untermeds));
									LinearLayout content2 = (LinearLayout) l
											.findViewById(R.id.content2);
									for (int m = 0; m < widgets.length(); m++) {
										JSONObject jsonObject2 = widgets
												.getJSONObject(m);
										TextView widgetText = new TextView(LotteryUserMain.this);
										widgetText.setTextColor(Color.BLACK);
										widgetText.setText(jsonObject2
												.getString("widgetname")
												+ ":"
												+ jsonObject2
														.getString("widgetwager"));
										content2.addView(widgetText);
									}
									Button jb1 = (Button) l
											.findViewById(R.id.add);
									Button jb2 = (Button) l
											.findViewById(R.id.stop);
									// Both row buttons share one tag map; the add and stop cases
									// in onClick read prebetid from it.
									HashMap<String,String> map = new HashMap<String, String>();
									map.put("prebetid", prebetid+"");
									map.put("terms", terms+"");
									jb1.setTag(map);
									jb2.setTag(map);
									jb1.setOnClickListener(LotteryUserMain.this);
									jb2.setOnClickListener(LotteryUserMain.this);
									((LinearLayout) th.findViewById(R.id.phoneRgList))
											.addView(l);
									
								}
								
							}
							
						} catch (Exception e) {
							// A malformed reply shows a failure alert through the handler instead
							// of an empty list.
							Message message = new Message();
							message.getData().putString("message","获取用户数据失败!");
							message.what=-1;
							handler.sendMessage(message);
							e.printStackTrace();
						}

					}

					@Override
					protected void onPreExecute() {
						progress = ProgressDialog.show(LotteryUserMain.this,
								"提示", "数据正在加载中,请稍候...");
					}

				}.execute("http://lottery.example:8080/palottery/outer/bets_getPrebetsByuid.htm?uid="
						+ uid + "&clientId=" + uid);
				}
			}
		}
	};
	/**
	 * 刷新余额信息
	 */
	private void getAccountData() {
		// Runs on a plain thread; userType "1" reads the balances from the first endpoint's
		// "result" object, any other type from the second endpoint's "response".
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject m = null;
				try {
					if ("1".equals(userType)) {
						String t = ConnManager
								.getJsonData("https://pay.example/UniversalPay/account/all.json?userToken="
										+ userToken);
						m = new JSONObject(t).getJSONObject("result");
					}else {
						String t = ConnManager
								.getJsonData("https://pay.example/pafgpay/user/account.json?userToken="
										+ userToken);
						m = new JSONObject(t).getJSONObject("response");
						
					}

					// The total can arrive as "amount" or "total"; when both are present "total"
					// wins because it is read second.
					if (m.has("amount")) {
						zongyue = m.getString("amount");
					}
					
					if (m.has("total")) {
						zongyue = m.getString("total");
					}
					
					
					// Server amounts are in cents: "12300" becomes 123.00, stripTrailingZeros
					// gives 123 and toPlainString "123"; "5" becomes "0.05".
					if (zongyue != null && !"".equals(zongyue))
						zongyue = new BigDecimal(zongyue).movePointLeft(2).stripTrailingZeros().toPlainString();
					if (m.has("premium")) {
						balance = m.getString("premium");

					}

					if (balance != null && !"".equals(balance))

						balance = new BigDecimal(balance).movePointLeft(2).stripTrailingZeros().toPlainString();
					if (m.has("deposit")) {
						chuzhiyue = m.getString("deposit");
					}

					if (chuzhiyue != null && !"".equals(chuzhiyue))
						chuzhiyue = new BigDecimal(chuzhiyue).movePointLeft(2).stripTrailingZeros().toPlainString();

					// Message 0 copies the three converted strings into the balance labels.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					Message message = new Message();
					message.getData().putString("message","获取数据失败!");
					message.what=-1;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取记录类型
	 */
	final String getHistoryType(int type) {
		// Maps a detail row's act code to a label: 1 is a purchase, and any other code is labelled
		// deposit or winnings depending on which radio button is checked when the rows are drawn.
		switch (type) {
		case 1:
			return "购彩";
		default:
			if (deposite.isChecked())
				return "储值";
			else
				return "中奖";
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// POSTs the uid and reads the "basic" object; optString yields "" for absent
					// keys, so each field except phone is replaced on every successful load.
					String path = "http://lottery.example:8080/palottery/lotteryType_getUserByuid.htm?uid="+ uid;
					JSONObject m = new JSONObject(
							ConnManager.getJsonDataPost(path));
					JSONObject u = null;
					if (m.has("basic")) {
						u = m.getJSONObject("basic");
					}
					if (u != null) {

						email = u.optString("email").trim();
						address = u.optString("address").trim();
						zipcode = u.optString("zipcode").trim();
						realname = u.optString("realname").trim();
						cardid = u.optString("cardid").trim();
						ucard = u.optString("obankcard").trim();
						obankusername = u.optString("obankusername").trim();
						obankname = u.optString("obankname").trim();
						obankcity = u.optString("obankcity").trim();
						obank = u.optString("obank").trim();
						obankcard = u.optString("obankcard").trim();
						// Phone is overwritten only when present, so an earlier value survives a
						// reply without it.
						if (u.has("phone")) {
							phone = u.optString("phone").trim();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.getData().putString("message","获取用户数据失败!");
					message.what=-1;
					handler.sendMessage(message);
				}
				// Message 1 is sent even after a failure, refilling the editors with whatever the
				// fields still hold, initially empty strings.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	/**
	 * 按起止日期查询账户明细
	 * @param limit 分页参数
	 */
	int curPage=1,maxPage=0;
	
	private void refreshDetail(final String limit) {
		// Because pathDetail ends in "?", the query reads "?&clientId=...", followed by token,
		// dates and the page part such as "&page=2&limit=10"; curPage and maxPage track which page
		// was last requested and how many exist.
		final String path = pathDetail + "&clientId="
				+ sp.getString("user.clientId", "") + "&userToken=" + userToken
				+ "&start_date=" + dataStart + "&end_date=" + dataEnd + limit;
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				// 2.读取json 文件
				String jsonStr = "";
				try {
					// A network error yields "", which fails to parse in onPostExecute and takes
					// the JSONException path.
					jsonStr = ConnManager.getJsonData(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonStr;
			}

			@Override
			protected void onCancelled() {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				this.cancel(true);
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(String result) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				//解析数据
				LinearLayout ll = (LinearLayout) findViewById(R.id.detailContent);
				try {
					JSONObject jo = new JSONObject(result);
					JSONObject jo2 = jo.getJSONObject("response");
					JSONArray rows = jo2.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject jo3 = rows.getJSONObject(i);
						String date = jo3.optString("date");
						int act = jo3.getInt("act");
						// The cent amount is divided as an int, so 12345 is shown as "123" and any
						// fraction is dropped.
						String amount = String.valueOf(jo3.getInt("amount") / 100);
						View item = View.inflate(LotteryUserMain.this,R.layout.history_item, null);
						((TextView) item.findViewById(R.id.price)).setText(amount);
						((TextView) item.findViewById(R.id.meteor1)).setText(date);
						((TextView) item.findViewById(R.id.type)).setText(getHistoryType(act));
						// The last row gets the bottom-rounded background, middle rows the
						// borderless one and the first keeps the layout's own; a single row counts
						// as last.
						if (i == rows.length() - 1) {
							item.setBackgroundResource(R.drawable.km_pink_bg_noborder_bottom);
						} else if (i > 0) {
							item.setBackgroundResource(R.drawable.km_pink_bg_noborder);
						}
						ll.addView(item);
					}
					JSONObject jo3 = jo2.getJSONObject("pageinfo");
					// The shown count is curPage times ten capped at total-result: page 3 of 23
					// results gives 30, capped to 23.
					maxPage = jo3.getInt("total-page");
					String totalResult = jo3.optString("total-result");
					String curResult = String.valueOf(curPage * 10);
					if (Integer.parseInt(curResult)> Integer.parseInt(totalResult)) {
						curResult = totalResult;
					}
					((TextView) findViewById(R.id.current_result)).setText(curResult);
					 ((TextView) findViewById(R.id.total_result)).setText(totalResult);
				} catch (JSONException e) {
					// 加载失败，数据为空
					if(curPage>1){
						// A failed later page steps curPage back, so pressing send again retries
						// the same page.
						curPage--; 
					}
					e.printStackTrace();
				}
			}

			@Override
			protected void onPreExecute() {
				progress = ProgressDialog.show(LotteryUserMain.this, "提示",
						"数据正在加载中,请稍候...");
				super.onPreExecute();
			}

		}.execute("");
	}

	
	/**
	 * 刷新投注历史等记录
	 */
	final void refreshRecordData() {
		// Filter, page, mobile number and uid go into one query used for both the web page and the
		// page-count request.
		String params = "&status=" + statu + "&time=" + time + "&lotid=" + lot
				+ "&page=" + page + "&mobileNo="
				+ getSharedPreferences("script", MODE_PRIVATE).getString(
						"user.mobile", "") + "&uid="
				+ getSharedPreferences("script", MODE_PRIVATE).getString("user.uid", "");
		
		((LinearLayout)th.findViewById(R.id.recordList)).removeAllViews();
		
		// The visible record list is a web page; ConnManager.getUrl prepares its base before the
		// filter query is appended.
		webpath = ConnManager.getUrl("http://lottery.example:8080/palottery/lotteryType_getUserbitsWeb.htm?pagesize=10") + params;
		// 同一查询的数据接口给出总页数, 供"下一页"判断
		final String countPath = "http://lottery.example:8080/palottery/lotteryType_getUserbits.htm?pagesize=10" + params;
		// The page count arrives asynchronously; until it does, the next button compares against
		// the previous query's value.
		new Thread() {
			public void run() {
				try {
					totalpage = new JSONObject(ConnManager.getJsonData(countPath)).optString("totalpage");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Reusing this screen's intent carries its extras, such as ut, into the web activity
		// alongside path and title false.
		Intent intent = getIntent();
		intent.putExtra("path", webpath);
		intent.putExtra("title", false);
		// The local activity is keyed by the full web path, so each distinct filter or page starts
		// its own embedded activity.
		intent.setClass(LotteryUserMain.this, LotteryWebViewActivity.class);
		((LinearLayout)findViewById(R.id.recordList)).addView(getLocalActivityManager().startActivity(webpath,
				intent).getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Balances reload on every resume, which picks up changes made in the recharge or cash
		// screens.
		getAccountData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the refresh result code reloads the profile and bank fields, after the bank-card
		// screen returns.
		if(resultCode ==refresh){//刷新id
			refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching the radio button only changes the endpoint; the list reloads when right_arrow
		// is pressed.
		if(checkedId == R.id.deposite){//我查储值记录
			pathDetail="https://pay.example/pafgpay/deposit/detailed.json?";
		}else {//我查中心记录
			pathDetail = "https://pay.example/pafgpay/premium/detailed.json?";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.start_date: {
			// The start-date popup is built once and reused; its callback writes the padded date
			// into dataStart and the button, so 2024, 11, 5 gives "2024-11-05".
			if (startWin == null) {
				int curYear = Calendar.getInstance().get(Calendar.YEAR);
				DataWheelViewFactory factory = new DataWheelViewFactory(this, new ActionSeter() {
					
					@Override
					public void onDataConfirm(int year, int month, int day) {
						// 选择日期完成
						StringBuffer buffer = new StringBuffer();
						buffer.append(year).append("-");
						if(month<10){
							buffer.append("0").append(month);
						}else{
							buffer.append(month);
						}
						buffer.append("-");
						if(day<10){
							buffer.append("0").append(day);
						}else{
							buffer.append(day);
						}
						dataStart = buffer.toString();
						((Button) findViewById(R.id.start_date)).setText(buffer.toString());
					}
				},2000,curYear);
				
				startWin = factory.getPopWindow();
			}
			// Shown anchored to the bottom of the win view.
			startWin.showAtLocation((View) findViewById(R.id.win), Gravity.BOTTOM, 0, 0);
			break;
		}
		case R.id.end_date: {
			// Same popup scheme as the start date, writing dataEnd and the end-date button.
			if (endWin == null) {
				int curYear = Calendar.getInstance().get(Calendar.YEAR);
				DataWheelViewFactory factory = new DataWheelViewFactory(this, new ActionSeter() {
					
					@Override
					public void onDataConfirm(int year, int month, int day) {
						// 选择日期完成
						StringBuffer buffer = new StringBuffer();
						buffer.append(year).append("-");
						if(month<10){
							buffer.append("0").append(month);
						}else{
							buffer.append(month);
						}
						buffer.append("-");
						if(day<10){
							buffer.append("0").append(day);
						}else{
							buffer.append(day);
						}
						dataEnd = buffer.toString();
						((Button) findViewById(R.id.end_date)).setText(buffer.toString());
					}
				}, 2000, curYear);
				endWin = factory.getPopWindow();
			}
			endWin.showAtLocation((View) findViewById(R.id.win), Gravity.BOTTOM, 0, 0);
			break;
		}
		case R.id.lots:{
			// Lottery choices come from LotteryMain.lots; the chosen label's server value is taken
			// by position from values().toArray(), relying on keys and values iterating in the
			// same order.
			arr = LotteryMain.lots.keySet().toArray(
							new String[LotteryMain.lots.size()]);
			if (arr == null || arr.length == 0) {
				AlertTools.showConfirmAlert(LotteryUserMain.this,
						"提示", "没有彩种可供选择!");
				return;
			} else {
				String a = ((Button)v).getText().toString();
				new AlertDialog.Builder(LotteryUserMain.this).setTitle("请选择彩种")
						.setSingleChoiceItems(arr, Arrays.asList(arr).indexOf(a), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								lot = (String) LotteryMain.lots.values().toArray()[which];
								((Button)findViewById(R.id.lots)).setText(arr[which]);
								dialog.dismiss();
								// Any filter change returns to page 1 before reloading the
								// records.
								page = "1";
								refreshRecordData();
							}
						}).show();
				return;
			}
		}
		case R.id.status:{
			if (status == null || status.size() == 0) {
				AlertTools.showConfirmAlert(LotteryUserMain.this,
						"提示", "没有状态可供选择!");
				return;
			} else {
				String a = ((Button)v).getText().toString();
				// Status labels come from the static map filled when the record tab first loaded.
				arr = status.keySet().toArray(new String[status.size()]);;
				new AlertDialog.Builder(LotteryUserMain.this).setTitle("请选择投注状态")
						.setSingleChoiceItems(arr, Arrays.asList(arr).indexOf(a), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								statu = (String) status.values().toArray()[which];
								((Button)findViewById(R.id.status)).setText(arr[which]);
								dialog.dismiss();
								page = "1";
								refreshRecordData();
							}
						}).show();
				return;
			}
		}
		case R.id.time:{
			if (times == null || times.size() == 0) {
				AlertTools.showConfirmAlert(LotteryUserMain.this,
						"提示", "没有时间可供选择!");
				return;
			} else {
				String a = ((Button)v).getText().toString();
				// Time labels come from the static times map, chosen the same way as status.
				arr = times.keySet().toArray(new String[times.size()]);;
				new AlertDialog.Builder(LotteryUserMain.this).setTitle("请选择时间")
						.setSingleChoiceItems(arr, Arrays.asList(arr).indexOf(a), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								time = (String) times.values().toArray()[which];
								((Button)findViewById(R.id.time)).setText(arr[which]);
								dialog.dismiss();
								page = "1";
								refreshRecordData();
							}
						}).show();
				return;
			}
		}

		case R.id.send2:
			try {
			// Reads all six editors trimmed; if every value equals the loaded one, nothing is
			// sent.
			String newZipcode = ((EditText) th.findViewById(R.id.zipcode))
					.getText().toString().trim();
			String newRealname = ((EditText) th.findViewById(R.id.name))
					.getText().toString().trim();
			String newCardid = ((EditText) th.findViewById(R.id.id))
					.getText().toString().trim();
			String newAddress = ((EditText) th.findViewById(R.id.address))
					.getText().toString().trim();
			String newEmail = ((EditText) th.findViewById(R.id.email))
					.getText().toString().trim();
			String newPhone = ((EditText) th.findViewById(R.id.phone))
					.getText().toString().trim();

			
			if (cardid.equals(newCardid) && realname.equals(newRealname)
					&& address.equals(newAddress)&& zipcode.equals(newZipcode) 
					&& email.equals(newEmail)&& phone.equals(newPhone)) {

				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						"信息无任何修改,请修改后再提交!");
				break;
			}

			// Required fields are checked in the order name, ID, zipcode, address, email and
			// phone; the first empty one stops the save with its own alert.
			if (newRealname == null || "".equals(newRealname)) {
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						"姓名不能为空!");
				break;
			}
			if (newCardid == null || "".equals(newCardid)) {
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						"身份证号不能为空!");
				break;
			}
			if (newZipcode == null || "".equals(newZipcode)) {
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						"邮政编码不能为空!");
				break;
			}if (newAddress == null || "".equals(newAddress)) {
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						"通讯地址不能为空!");
				break;
			}
			if (newEmail == null || "".equals(newEmail)) {
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						"email不能为空!");
				break;
			}if (newPhone == null || "".equals(newPhone)) {
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
						"电话号码不能为空!");
				break;
			}
				// CheckIDCard.chekIdCard returns a non-empty message for an invalid ID number;
				// then postcode, email and phone go through StringRegExUtil in that order.
				String idCardError = CheckIDCard.chekIdCard(newCardid);
				if (!TextUtils.isEmpty(idCardError)) {
					AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
							"请输入正确身份证号码！");
					break;
				}
				// 邮政编码
				if (!StringRegExUtil.validPostCode(newZipcode)) {
					AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
							"请输入正确邮政编码！");
					break;
				}
				// 邮箱验证
				if (!StringRegExUtil.validMail(newEmail)) {
					AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
							"请输入正确邮箱地址！");
					break;
				}
				//电话号码
				if (!StringRegExUtil.validPhoneNum(newPhone)) {
					AlertTools.showConfirmAlert(LotteryUserMain.this, "提示",
							"请输入正确手机号码！");
					break;
				}
				// Name and address are URL-encoded since they may hold non-ASCII text; the other
				// values are appended as typed after validation.
				final String path = "http://lottery.example:8080/palottery/lotteryType_updateUserByuid.htm?uid="
						+ getSharedPreferences("script", MODE_PRIVATE).getString("user.uid", "")
						+ "&realname=" + URLEncoder.encode(newRealname)+"&cardid="+newCardid
						+"&address=" + URLEncoder.encode(newAddress)+"&zipcode="+newZipcode+"&email="+newEmail+"&phone="+newPhone;
						
				
				// The reply's status.respCode "0000" shows the success text, any other code the
				// server's respMsg (empty if absent); both go through the -1 alert.
				new Thread(new Runnable() {
					public void run() {
						Message message = new Message();
						message.what = -1;
						try {
							JSONObject json = new JSONObject(
									ConnManager.getJsonData(path));
							JSONObject status = json.getJSONObject("status");
							String code = status.getString("respCode");
							String respMsg = "";
							if (status.has("respMsg")) {
								respMsg = status.getString("respMsg");
							}
							message.getData().putString("message", "0000".equals(code) ? "保存修改成功！" : respMsg);
						} catch (Exception e) {
							message.getData().putString("message", "保存信息失败,请稍候再试!");
							e.printStackTrace();
						}
						handler.sendMessage(message);
					}
				}).start();
				break;
			} catch (Exception e) {
				Message message = new Message();
				message.getData().putString("message","保存信息失败,请稍候再试!");
				message.what=-1;
				handler.sendMessage(message);
				e.printStackTrace();
				e.printStackTrace();
				break;
			}

		// 提现
		case R.id.tocash_btn:
			// A withdrawal needs a balance that is neither missing, empty nor "0"; without a bank
			// card (ucard empty) the card screen opens first with request code 3, otherwise the
			// cash screen gets the balances and bank details.
			if (balance != null && !"".equals(balance)&& !"0".equals(balance)) {
				tocashButton.setClickable(true);
				Intent i2;
				if (ucard == null || "".equals(ucard)) {
					i2 = new Intent(this, ToCashMsgActivity.class);
					i2.putExtra("obankcity", obankcity);
					i2.putExtra("obankname", obankname);
					i2.putExtra("obank", obank);
					i2.putExtra("balance", balance);
					i2.putExtra("ucard", ucard);
					i2.putExtra("obankusername", obankusername);
					startActivityForResult(i2, 3);
				} else {
					i2 = new Intent(this,
							ToCashActivity.class);
					i2.putExtra("ut", userToken);
					i2.putExtra("zongyue", zongyue);
					i2.putExtra("chuzhiyue", chuzhiyue);
					i2.putExtra("balance", balance);
					i2.putExtra("ucard", ucard);
					i2.putExtra("obankcity", obankcity);
					i2.putExtra("obankname", obankname);
					i2.putExtra("obankusername", obankusername);
					i2.putExtra("obank", obank);
					startActivity(i2);
				}
			} else {
				// Disabled until the next balance load, whose message 0 makes the button clickable
				// again.
				tocashButton.setClickable(false);

			}

			break;

		case R.id.bankcard:// 银行卡信息
			// Opens the bank-card screen for result; returning with the refresh code reloads the
			// profile through onActivityResult.
			Intent i3 = new Intent(this, ToCashMsgActivity.class);
			i3.putExtra("obankcity", obankcity);
			i3.putExtra("obank", obank);
			i3.putExtra("obankname", obankname);
			i3.putExtra("ucard", ucard);
			i3.putExtra("obankcard", obankcard);
			i3.putExtra("obankusername", obankusername);
			startActivityForResult(i3, 3);
			break;
		case R.id.red2:// 立即转账充值
			Intent i1 = new Intent(this, RechargeActivity.class);
			// Converts the display strings back to cents for the recharge screen: "123.45" becomes
			// "12345" and "0.5" becomes "50"; a null amount is passed as null.
			i1.putExtra("zongyue", zongyue == null ? null : new BigDecimal(zongyue).movePointRight(2).toPlainString());
			i1.putExtra("chuzhiyue", chuzhiyue == null ? null : new BigDecimal(chuzhiyue).movePointRight(2).toPlainString());
			i1.putExtra("balance", balance == null ? null : new BigDecimal(balance).movePointRight(2).toPlainString());
			i1.putExtra("ut", userToken);

			startActivity(i1);
			break;
		case R.id.detail:
			// The detail button returns to the balance panel; left_arrow opens the date-query
			// panel in its place.
			findViewById(R.id.left).setVisibility(View.INVISIBLE);
			findViewById(R.id.right).setVisibility(View.VISIBLE);
			break;
		case R.id.left_arrow:
			findViewById(R.id.left).setVisibility(View.VISIBLE);
			findViewById(R.id.right).setVisibility(View.INVISIBLE);
			break;
		case R.id.right_arrow:
			// Both dates must be chosen before a query.
			if((dataStart==""||dataEnd=="")){
				 AlertTools.showConfirmAlert(LotteryUserMain.this, "提示", "请选择起止日期!");
				 break;
				}

			// A new query restarts at page 1 with ten rows per page and clears the old rows first.
			curPage=1;
			((LinearLayout) findViewById(R.id.detailContent)).removeAllViews();
			refreshDetail("&page=1&limit=10");
			break;
		case R.id.send:
			// 加载下一页明细
			if (maxPage > 0 && ++curPage <= maxPage) {
				String limit = "&page=" + curPage + "&limit=10";
				System.out.println("pageeee" + curPage);
				refreshDetail(limit);
			}
			break;
			
			
		case R.id.statusAll:
			// Disables itself and shows that all follow records are displayed; nothing is
			// reloaded.
			v.setClickable(false);
			((Button)v).setText("已显示所有追号记录!");
			break;
			
		case R.id.pre:
			// The record page is kept as a string, so it is parsed, moved by one and turned back
			// into text.
			if ("1".equals(page)) {
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示", "当前已是第一页。");
			} else {
				page = (Integer.parseInt(page) - 1) + "";
				refreshRecordData();
			}
			break;
			
			
		case R.id.next://下一页
			// Stops when page equals the page count string fetched for the current query.
			if(page.equals(totalpage)){
				AlertTools.showConfirmAlert(LotteryUserMain.this, "提示", "当前已是最后一页。");
			}else{
				page = (Integer.parseInt(page) + 1) + "";
				refreshRecordData();
			}
			break;
		case R.id.add:
			// The tag is the map attached to this plan row, holding its prebetid.
			final HashMap<String,String> tag = (HashMap<String, String>) v.getTag();
			   new AlertDialog.Builder(LotteryUserMain.this).setTitle("请选择追加追号的期数:")
                .setSingleChoiceItems(number, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Choice position 0 is label "1", so which + 1 is the number of terms to
                    	// add.
                    	final int term = 1+which; 
                        dialog.dismiss();
                        AlertTools.showConfirmAlert2(LotteryUserMain.this, "提示", "您确定要继续追加"+term+"期吗?", new DialogInterface.OnClickListener() {
                        	
                        	@Override
                        	public void onClick(DialogInterface dialog, int which) {
                        		//网络请求
                        		dialog.dismiss();
                        		// The dialog shown here is closed by the handler when the -1
                        		// result message arrives.
                        		progress = ProgressDialog.show(LotteryUserMain.this, "提示",
                    					"数据正在加载中,请稍候...");
                        		new Thread(new Runnable() {
                        			
                        			@Override
                        			public void run() {
                        				// Sends the plan id, the added term count, the user token
                        				// and the device id stored under "user.udid"; the reply is
                        				// read as a JSON string.
                        				URLConnection conn = ConnManager.getConn("http://lottery.example:8080/palottery/getbets.js?prebetid="+
                        						tag.get("prebetid")+"&addterms="+term+"&userToken="+userToken+"&userMobileSn="+sp.getString("user.udid", ""));
                        				Message msg = new Message();
                        				msg.what = -1;
                        				try {
                        					JSONObject m = new JSONObject(new String(StreamTool
                        							.readInputStream(conn.getInputStream())));
                        					JSONObject status = m
                        							.getJSONObject("status");
                        					String code = status.getString("respCode");
                        					String respMsg = status.getString("respMsg");
                        					// respCode "0000" means success; otherwise the code
                        					// and respMsg are joined into the failure alert.
                        					if ("0000".equals(code)) {
                        						msg.getData().putString("message","追加投注成功!");
                        						handler.sendMessage(msg);
                        					} else {
                        						msg.getData().putString("message","追加投注失败,"+code+respMsg+"!");
                        						handler.sendMessage(msg);
                        					}
                        				} catch (Exception e) {
                        					msg.getData().putString("message","追加投注失败!");
                        					handler.sendMessage(msg);
                        					e.printStackTrace();
                        				}
                        			}
                        		}).start();
                        	}
                        }, new DialogInterface.OnClickListener() {
                        	
                        	@Override
                        	public void onClick(DialogInterface dialog, int which) {
                        		dialog.dismiss();
                        		
                        	}
                        });
                      
                    }
                }).show();
			break;
			
		case R.id.stop:
			final HashMap<String,String> tag2 = (HashMap<String, String>) v.getTag();
			// Asks for confirmation before stopping the plan in this row.
			AlertTools.showConfirmAlert2(LotteryUserMain.this, "提示", "您确定要取消该期的追号吗?", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//网络请求
					progress = ProgressDialog.show(LotteryUserMain.this, "提示",
							"数据正在加载中,请稍候...");
            		new Thread(new Runnable() {
            			
            			@Override
            			public void run() {
            				// The stop request is the add request without addterms, sending only
            				// the plan id, token and device id.
            				URLConnection conn = ConnManager.getConn("http://lottery.example:8080/palottery/getbets.js?prebetid="+
            						tag2.get("prebetid") +"&userToken="+userToken+"&userMobileSn="+sp.getString("user.udid", ""));
            				Message msg = new Message();
            				msg.what = -1;
            				try {
            					JSONObject m = new JSONObject(new String(StreamTool
            							.readInputStream(conn.getInputStream())));
            					JSONObject status = m
            							.getJSONObject("status");
            					String code = status.getString("respCode");
            					String respMsg = status.getString("respMsg");
            					// As with adding terms, "0000" reports success and any other code
            					// shows code and message in the alert.
            					if ("0000".equals(code)) {
            						msg.getData().putString("message","终止追加投注成功!");
            						handler.sendMessage(msg);
            					} else {
            						msg.getData().putString("message","终止追加投注失败,"+code+respMsg+"!");
            						handler.sendMessage(msg);
            					}
            				} catch (Exception e) {
            					msg.getData().putString("message","终止追加投注失败!");
            					handler.sendMessage(msg);
            					e.printStackTrace();
            				}
            			}
            		}).start();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			break;
		}

	}
}
