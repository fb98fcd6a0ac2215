/*
 * Shows what a lottery bet costs against the user's account balance. If the balance covers the
 * bet, it places and pays the bet in one pass; if not, it offers a top-up from fixed amounts.
 * onCreate starts a worker thread that reads the balance, places the bet and pays it, then posts 1
 * (paid), -1 (failed, with remark) or 0 (balance too low) to the handler. Money from the intent
 * and the server is in hundredths and is divided by 100 for display. The buttons pass the chosen
 * top-up on to LotteryLogin. For user type "1", a deposit order is created first.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.XMLReader;

import org.json.JSONException;
import org.json.JSONObject;

//充值
public class LotteryLoginMoney extends Activity implements View.OnClickListener {
	Intent intent;
	/**
	 * Top-up choices in yuan; the seek bar's progress is used as an index into this array, so
	 * progress 2 means 100 yuan.
	 */
	static final int[] emuValue = {20, 50, 100, 200, 500};
	private SeekBar seekBar;
	private SharedPreferences sp;
	/**
	 * userType comes from shared preferences; the value "1" switches to the other wallet endpoints
	 * and to a single confirm-pay button.
	 */
	String userType, orderNo;
	/**
	 * One progress dialog shared by the onCreate worker and the deposit task; each reuses it
	 * instead of stacking new ones.
	 */
	public ProgressDialog dialog = null;
	/**
	 * Balance in hundredths, kept as the server's string; it stays "0" when the response has no
	 * balance field, so parseInt still gets a number.
	 */
	public String amount = "0";
	String payPassword;
	/**
	 * Last server message; written by background code and read by the handler as the failure text.
	 */
	String remark = "";

	/**
	 * The default constructor binds to the creating thread's looper, here the main thread, so the
	 * worker thread's results reach the views through these messages.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// Paid: uses integer division, so amount "5000" with betmoney "1200" shows 12 yuan
				// spent and 38 yuan left.
				case 1:
					((TextView) findViewById(R.id.message21)).setText("恭喜您,下单成功.稍后请查询购买记录确认购买信息!");
					((TextView) findViewById(R.id.message22)).setText("本次购买金额" + Integer.parseInt(getIntent().getStringExtra("betmoney")) / 100 + "元，您的账户余额为" + (Integer.parseInt(amount) - Integer.parseInt(getIntent().getStringExtra("betmoney"))) / 100 + "元");
					break;
				case -1:
					((TextView) findViewById(R.id.message21)).setText("购买失败！");
					((TextView) findViewById(R.id.message22)).setText(remark);
					break;
				// Balance too low: the shortfall is floored by integer division, so amount 500
				// with betmoney 1200 shows 5, 12 and 7 yuan.
				case 0:
					((TextView) findViewById(R.id.message22)).setText("您的账户余额为" + Integer.parseInt(amount) / 100 + "元，本次购彩金额为" + Integer.parseInt(getIntent().getStringExtra("betmoney")) / 100 + "元，尚需" + (Integer.parseInt(getIntent().getStringExtra("betmoney")) - Integer.parseInt(amount)) / 100 + "元，请选择充值金额");
			}
		}

		;
	};

	@Override
	public void onClick(View v) {
		intent = getIntent();
		switch (v.getId()) {
			case R.id.button1:
				if ("1".equals(userType)) {
					// The deposit amount is sent in hundredths: progress 1 is 50 yuan, which gives
					// amount=5000.
					String s = "https://wallet.example/UniversalPay/deposit/create.json?amount=" + emuValue[seekBar.getProgress()] * 100 + "&userToken=" + getIntent().getStringExtra("ut");
					AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {

						@Override
						protected String doInBackground(String... params) {
							// This local shadows the field; it stays null when the request throws
							// or the response has no orderNo, and onPostExecute treats null as
							// failure.
							String orderNo = null;
							try {
								JSONObject jsyonObject = new JSONObject(ConnManager.getJsonDataPost(params[0]));
								JSONObject jsonObject = jsyonObject.getJSONObject("response");
								// remark is saved before the orderNo check so a failure can still
								// show the server's reason.
								remark = jsonObject.optString("remark");
								if (jsonObject.has("orderNo")) {
									orderNo = jsonObject.getString("orderNo");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return orderNo;
						}

						@Override
						protected void onPostExecute(String result) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// Once the order exists, LotteryLogin is opened with pay=true and the
							// deposit orderNo, reusing the incoming intent so its extras carry
							// over.
							if (result != null) {
								orderNo = result;
								intent.setClass(LotteryLoginMoney.this, LotteryLogin.class);
								intent.putExtra("pay", "true");
								intent.putExtra("orderNo", orderNo);
								startActivity(intent);
								finish();
							} else {
								// The server's remark is preferred; the generic message is shown
								// only when the remark is empty.
								if (remark != null && !"".equals(remark)) {
									AlertTools.showConfirmAlert(LotteryLoginMoney.this, "提示", remark);
								} else {
									AlertTools.showConfirmAlert(LotteryLoginMoney.this, "提示", "获取数据失败!");
								}
							}
						}

						@Override
						protected void onPreExecute() {
							if (dialog == null) {
								dialog = ProgressDialog.show(LotteryLoginMoney.this, "提示", "数据正在加载中,请稍后...");
							} else if (!dialog.isShowing()) {
								dialog.show();
							}
						}
					};
					asyncTask.execute(new String[]{s});
					// Returning here stops type-1 users from falling through to the direct
					// navigation below; their navigation waits for onPostExecute.
					return;
				}
				// Other users pass the chosen amount in yuan along with type 0; button2 does the
				// same with type 1.
				intent.setClass(this, LotteryLogin.class);
				intent.putExtra("pay", "true");
				intent.putExtra("value", emuValue[seekBar.getProgress()]);
				intent.putExtra("type", 0);
				startActivity(intent);
				finish();
				break;
			case R.id.button2:
				intent.setClass(this, LotteryLogin.class);
				intent.putExtra("pay", "true");
				intent.putExtra("value", emuValue[seekBar.getProgress()]);
				intent.putExtra("type", 1);
				startActivity(intent);
				finish();
				break;
			case R.id.imageView1:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_login_money02);

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);
		// The "script" preferences file holds the user fields read here and again inside the
		// worker thread.
		sp = this.getSharedPreferences("script", Activity.MODE_PRIVATE);
		userType = sp.getString("user.userType", "");
		// Type-1 users see one button, relabelled as confirm payment, and no points line.
		if ("1".equals(userType)) {
			findViewById(R.id.button2).setVisibility(View.GONE);
			findViewById(R.id.jifen).setVisibility(View.GONE);
			((TextView) findViewById(R.id.button1)).setText("确认支付");
		}
		// The bet label joins lotid, wid and, when present, prebetwager; getExtras() must not be
		// null here.
		String wName = getIntent().getExtras().get("lotid") + getIntent().getStringExtra("wid");
		if (getIntent().getStringExtra("prebetwager") != null) {
			wName = wName + getIntent().getStringExtra("prebetwager");
		}
		((TextView) findViewById(R.id.message3)).setText(String.format(getString(R.string.view_betinfo), wName));
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		// Caps progress at the last index of emuValue so every position maps to an amount.
		seekBar.setMax(emuValue.length - 1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				((TextView) findViewById(R.id.money)).setText("充值金额:" + emuValue[progress] + "元");
				((TextView) findViewById(R.id.jifen)).setText("等价积分:" + emuValue[progress] * 500 + "分");
			}
		});
		((TextView) findViewById(R.id.money)).setText("充值金额:" + emuValue[0] + "元");
		((TextView) findViewById(R.id.jifen)).setText("等价积分:" + emuValue[0] * 500 + "分");
		payPassword = getIntent().getStringExtra("payPassword");

		// Shown before the worker starts; the finally block dismisses it on every exit, including
		// the early return on a bad respCode.
		dialog = ProgressDialog.show(LotteryLoginMoney.this, "请稍等", "正在获取数据...", true);
		new Thread(new Runnable() {
			public void run() {
				try {
					String json = "", orderNo = "";
					// The two user types read the balance from different endpoints and JSON keys:
					// result.total for type "1", response.amount otherwise.
					if ("1".equals(userType)) {
						json = ConnManager.getJsonData("https://wallet.example/UniversalPay/account/all.json?userToken=" + getIntent().getStringExtra("ut"));
						JSONObject jsyonObject = new JSONObject(json);
						JSONObject jsonObject = jsyonObject.getJSONObject("result");
						if (jsonObject.has("total")) {
							amount = jsonObject.getString("total");
						}
					} else {
						json = ConnManager.getJsonData("https://wallet.example/pafgpay/user/account.json?userToken=" + getIntent().getStringExtra("ut"));
						JSONObject jsyonObject = new JSONObject(json);
						JSONObject jsonObject = jsyonObject.getJSONObject("response");
						if (jsonObject.has("amount")) {
							amount = jsonObject.getString("amount");
						}
					}
					// balance covers the bet: place the order and pay, otherwise ask for a top-up
					float balanceAfterBet = (Integer.parseInt(amount) - Integer.parseInt(getIntent().getStringExtra("betmoney"))) / 100f;
					// Example: 5000 minus 1200, divided by 100, gives 38.0, so the bet is placed;
					// a balance exactly equal to the bet also passes.
					if (balanceAfterBet >= 0) {
						String baseURI = "";
						getIntent().getStringExtra("prewid");
						// The bet-insert request sends betmoney in yuan with payType=6, and the
						// URL goes through XMLReader.handleURL before it is fetched.
						baseURI = "http://lottery.example:8080/palottery/outer/bets_betInsert.htm?uid=" +
								getSharedPreferences("script", Activity.MODE_PRIVATE).getString("user.uid", "") +
								"&userMobile=" + getSharedPreferences("script", Activity.MODE_PRIVATE).getString("user.mobile", "") +
								"&lotid=" + getIntent().getExtras().get("lotid") +
								"&termid=" + getIntent().getExtras().get("termid") +
								"&payType=6&wager=" + getIntent().getStringExtra("wid") +
								"&betsum=" + getIntent().getStringExtra("sum") +
								"&betmoney=" + Integer.parseInt(getIntent().getStringExtra("betmoney")) / 100 +
								"&prebetwager=" + getIntent().getStringExtra("prebetwager") +
								"&userToken=" + getIntent().getStringExtra("ut");
						String betType = getIntent().getStringExtra("betType");
						if (betType != null && !"".equals(betType)) {
							baseURI += "&betType=" + betType;
						}
						// Type-1 users also send _protype=0.
						if ("1".equals(userType)) {
							baseURI += "&_protype=0";
						}
						System.out.println(getIntent().getExtras().get("termid") + "lasttermid------->");
						System.out.println(getIntent().getExtras().get("issue") + "lastissue------->");

						String userToken = getIntent().getStringExtra("ut");

						String request = XMLReader.handleURL(LotteryLoginMoney.this, baseURI);
						System.out.println("11111:" + request);
						json = ConnManager.getJsonData(request);
						JSONObject jsyonObject = new JSONObject(json);
						JSONObject jsonObject = jsyonObject.getJSONObject("status");
						String status = jsonObject.getString("respCode");
						if (jsonObject.has("respMsg")) {
							remark = jsonObject.getString("respMsg");
						}
						// Only respCode "0000" continues; any other code shows failure with
						// respMsg as the text.
						if (!"0000".equals(status)) {
							hand.sendEmptyMessage(-1);
							return;
						}
						if (jsonObject.has("orderNo")) {
							orderNo = jsonObject.getString("orderNo");
							try {
								// The second request pays the order: the type-1 path adds
								// payPassword and payGateway=deposit, and both paths send the
								// stored udid as mobileSeq.
								if ("1".equals(userType)) {
									json = "https://wallet.example/UniversalPay/pay.json?signature=0000&userToken=" + userToken + "&orderNo=" + orderNo + "&payPassword=" + payPassword + "&payType=6&payGateway=deposit&mobileSeq=" + getSharedPreferences("script", Activity.MODE_PRIVATE).getString("user.udid", "");
								} else {
									json = "https://wallet.example/pafgpay/pay.json?signature=0000&userToken=" + userToken + "&orderNo=" + orderNo + "&payType=6&mobileSeq=" + getSharedPreferences("script", Activity.MODE_PRIVATE).getString("user.udid", "");
								}
								json = XMLReader.handleURL(LotteryLoginMoney.this, json);
								jsyonObject = new JSONObject(ConnManager.getJsonData(json));
								System.out.println(jsyonObject.toString());
								jsonObject = jsyonObject.getJSONObject("response");
								String orderState = "";
								if (jsonObject.has("orderState")) {
									orderState = jsonObject.getString("orderState");
								}
								if (jsonObject.has("remark")) {
									remark = jsonObject.getString("remark");
								}
								// Only orderState "1" counts as paid; any other value, or a
								// missing one, reports failure with the pay response's remark.
								if ("1".equals(orderState)) {
									hand.sendEmptyMessage(1);
								} else {
									hand.sendEmptyMessage(-1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								hand.sendEmptyMessage(-1);
							}
						} else {
							// Without an orderNo no payment is attempted, and a fixed message
							// replaces the remark.
							remark = "服务器未返回订单号！";
							hand.sendEmptyMessage(-1);
						}
					} else {
						// No order is placed; the handler shows the shortfall so the user can pick
						// a top-up.
						hand.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
					// A parse failure at any step reports failure; the remark may still hold a
					// message from an earlier step.
					hand.sendEmptyMessage(-1);
					e.printStackTrace();
				} finally {
					dialog.dismiss();
				}
			}
		}).start();
	}
}
