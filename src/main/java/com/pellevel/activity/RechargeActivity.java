/*
 * Shows the account balance and lets the user pick a recharge amount, then hands off to
 * LotteryLogin for payment. onCreate must read userType before calling getaccount, because both
 * the balance request and the go button branch on it. For type "1" the go button first creates a
 * deposit order in an AsyncTask and forwards the order number; other types forward the chosen
 * value directly. A worker thread stores the balance in amount and signals the Handler, which
 * formats it on the UI thread.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 充值
 * 
 */
public class RechargeActivity extends Activity implements View.OnClickListener {
	private SeekBar seekBar;
	public ProgressDialog dialog = null;
	public String amount = "0";
	private SharedPreferences sp;
	/**用户类型*/
	String userType;
	String remark = "";

	/**
	 * Selectable recharge amounts; the seek bar progress indexes this array, so its max is length
	 * - 1, giving progress 0 to 4.
	 */
	static final int[] emuValue = { 20, 50, 100, 200, 500 };
	Intent intent;
	String orderNo;

	private void getaccount() {
		findViewById(R.id.lottery_but_left).setOnClickListener(this);
		findViewById(R.id.register_gotoRegister).setOnClickListener(this);
		findViewById(R.id.go).setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.charge_value_seekbar);
		seekBar.setMax(emuValue.length - 1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Points are shown at 500 per unit: progress 2 selects 100 and displays 50000.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView)findViewById(R.id.red)).setText("充值金额:"+emuValue[progress]+"元");
				((TextView)findViewById(R.id.red1)).setText("等价积分:"+emuValue[progress]*500+"分");

			}
		});

		((TextView)findViewById(R.id.red)).setText("充值金额:"+emuValue[0]+"元");
		((TextView)findViewById(R.id.red1)).setText("等价积分:"+emuValue[0]*500+"分");
		// A balance passed in the "chuzhiyue" extra skips the network fetch and is displayed
		// directly.
		amount = getIntent().getStringExtra("chuzhiyue");
		
		if(amount==null||"".equals(amount)){
		new Thread(new Runnable() {
			public void run() {
				try {
					// The two user types read different endpoints and JSON shapes; if the balance
					// key is absent, no message is sent and the balance text stays unset.
					if("1".equals(userType)){
					String json = ConnManager
							.getJsonData("https://pay.example/UniversalPay/account/all.json?userToken="
									+ getIntent().getStringExtra("ut"));
					JSONObject jsonO = new JSONObject(json).getJSONObject("result");
					if (jsonO.has("total")) {
						amount = jsonO.getString("total");
						hand.sendEmptyMessage(0);
					}
					} else {
						String json = ConnManager
						.getJsonData("https://pay.example/pafgpay/user/account.json?userToken="
								+ getIntent().getStringExtra("ut"));
						JSONObject jsonO = new JSONObject(json).getJSONObject("response");
						if (jsonO.has("amount")) {
							amount = jsonO.getString("amount");
							hand.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					// Failures post what -1 with the exception message, which the Handler shows in
					// an alert.
					Message message = new Message();
					message.what = -1;
					message.getData().putString("message", e.getMessage());
					hand.sendMessage(message);
					e.printStackTrace();
				}
			}
		}).start();
		}else{
			hand.sendEmptyMessage(0);
		}
	}

	/**
	 * Runs on the thread that created the activity, so the worker thread posts here instead of
	 * touching views itself.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 0:
				String balanceYuan="0";
				try {
					// The stored balance is divided by 100 for display: "12345" gives 123.45 and
					// "5000" gives 50. Null or unparsable input leaves "0".
					balanceYuan=new BigDecimal(amount).movePointLeft(2).stripTrailingZeros().toPlainString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				((TextView) findViewById(R.id.expireDate_red))
						.setText("您的账户余额为"+balanceYuan+"元，请选择充值金额");
				break;
			case -1:

				AlertTools.showConfirmAlert(RechargeActivity.this, "提示",
						"获取账户余额失败!  错误信息:" + msg.getData().getString("message"));
			}
		}
	};

	public void onClick(View v) {
		// Reusing the launching intent carries its extras, such as "ut", on to LotteryLogin.
		intent = getIntent();
		switch (v.getId()) {
		case R.id.go:			
			if("1".equals(userType)){
				// The chosen amount is multiplied by 100 for the request, so 50 is sent as 5000.
				String url = "https://pay.example/UniversalPay/deposit/create.json?amount="
					+ emuValue[seekBar.getProgress()] * 100 + "&userToken="
					+ getIntent().getStringExtra("ut");

			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					// 创建充值订单接口
					String value = null;
					try {
						String json = ConnManager.getJsonDataPost(params[0]);
						JSONObject jsonO = new JSONObject(json).getJSONObject("response");
						// remark is kept even when no order number comes back, so the failure
						// alert can show the server's message.
						remark = jsonO.optString("remark");
						if (jsonO.has("orderNo")) {
							value = jsonO.getString("orderNo");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return value;
				}
				@Override
				protected void onPostExecute(String result) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					if (result != null) {
						orderNo = result;
						// 根据订单号 跳转到 登录界面 进行支付
						intent.setClass(RechargeActivity.this,
								LotteryLogin.class);
						intent.putExtra("pay", "true");
						intent.putExtra("orderNo", orderNo);
						startActivity(intent);
						finish();
					}else{
						if(remark!=null && !"".equals(remark))
							AlertTools.showConfirmAlert(RechargeActivity.this, "提示", remark);
						else
							AlertTools.showConfirmAlert(RechargeActivity.this, "提示", "获取数据失败!");
					}
				}
				@Override
				protected void onPreExecute() {
					// A single dialog is created lazily and shown again on later clicks.
					if (dialog == null)
						dialog = ProgressDialog.show(RechargeActivity.this,
								"提示", "数据正在加载中,请稍后...");
					else if (!dialog.isShowing())
						dialog.show();
				}
			}.execute(url);	
			// Returns so the activity stays open until the order result arrives; onPostExecute
			// finishes it only on success.
			return;
			}else{
			intent.setClass(this, LotteryLogin.class);
			intent.putExtra("pay", "true");
			intent.putExtra("value", emuValue[seekBar.getProgress()]);
			// type 0 marks this hand-off as coming from the go button, while register_gotoRegister
			// sends type 1.
			intent.putExtra("type", 0);
			startActivity(intent);
			}			
			finish();
			break;
		case R.id.lottery_but_left:
			finish();
			break;
		case R.id.register_gotoRegister:
			intent.setClass(this, LotteryLogin.class);
			intent.putExtra("pay", "true");
			intent.putExtra("value", emuValue[seekBar.getProgress()]);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);	
		sp = getSharedPreferences("script", Context.MODE_PRIVATE);
		userType=sp.getString("user.userType", "");
		getaccount();
		// User type "1" gets only the confirm-payment button and no points line.
		if("1".equals(userType)){
			findViewById(R.id.register_gotoRegister).setVisibility(View.GONE);	
			findViewById(R.id.red1).setVisibility(View.GONE);	
			((TextView)findViewById(R.id.go)).setText("确认支付");
		}
	}
}
