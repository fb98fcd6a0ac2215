/*
 * Runs a withdrawal screen. Account, bank and balance come from intent extras, and a bank city and
 * branch are shown only for non-credit-card users. A background thread fetches an info message,
 * which the `handler` shows as message 0. The confirm button validates input on another thread,
 * picks the create endpoint by `user.userType`, and on a "1000" response opens
 * `ToCashInfoActivity` with the returned fields. Errors reach the `handler` as what 1 with a
 * "remark" or what -1 with a "data" string. The `message` and `dialog` fields are shared between
 * these threads and the `handler`.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.StreamTool;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.io.InputStream;

import org.json.JSONObject;

public class ToCashActivity extends Activity implements OnClickListener {
	private Button confirmButton;
	private TextView balanceText;
	TextView toCashInfoText;
	private String obankusername;
	private String obankcard;
	private EditText accountName;
	private EditText accountNum;
	TextView tocase_name,tocase_account;
	private TextView bank_name,bank_city,bank_sub;
	/**
	 * The "ut" extra, sent as `userToken` on the create request.
	 */
	String userToken;
    /**
     * Normalised to "" in `onCreate`, so confirm treats a missing bank like an empty one.
     */
    String openbankStr;
	/**
	 * Shown when confirm starts. It is dismissed by the `handler`'s error cases or just before the
	 * success path opens the result screen.
	 */
	ProgressDialog dialog;
	private TextView openBank;
	EditText sum;
	/**
	 * Written by the info thread, then read by `handler` case 0 after that thread posts message 0.
	 */
	String message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tocash);
		Intent intent = getIntent();
		userToken = intent.getStringExtra("ut");
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		toCashInfoText = (TextView) findViewById(R.id.toCashInfoText);
		balanceText = (TextView) findViewById(R.id.balancetext);
		
		tocase_name = (TextView)findViewById(R.id.et_tocase_name);
		obankusername = intent.getStringExtra("obankusername");
		obankcard = intent.getStringExtra("ucard");
		tocase_name.setText(obankusername);
		tocase_account = (TextView)findViewById(R.id.et_tocase_account);
		tocase_account.setText(obankcard);
		
		bank_name = (TextView)findViewById(R.id.et_bank_name);
		bank_name.setText((intent.getStringExtra("obank")));
		
		SharedPreferences sp = getSharedPreferences("magsSP", Context.MODE_PRIVATE);
		// City and branch rows are shown and filled only when "isCreditCard" in "magsSP" is false.
		// Otherwise they stay as the layout sets them.
		if(!sp.getBoolean("isCreditCard", false)){
			//非信用卡需要显示银行城市
			findViewById(R.id.tv12).setVisibility(View.VISIBLE);
			findViewById(R.id.tv11).setVisibility(View.VISIBLE);
			findViewById(R.id.tv10).setVisibility(View.VISIBLE);
			bank_city = (TextView)findViewById(R.id.et_bank_city);
			if(intent.getStringExtra("obankcity")!=null){
				Log.i("提现界面-城市：：",intent.getStringExtra("obankcity"));
			}
			bank_city.setText(intent.getStringExtra("obankcity"));
			bank_sub = (TextView)findViewById(R.id.et_bank_sub);
			bank_sub.setText(intent.getStringExtra("obankname"));
		}

		openbankStr = intent.getStringExtra("obank");
		if (openbankStr == null) {
			openbankStr = "";
		}

		findViewById(R.id.to_cash_return).setOnClickListener(this);
		sum = (EditText) findViewById(R.id.et_sum);
		// Appends the balance to the label's existing text rather than replacing it.
		balanceText.setText(balanceText.getText()+intent.getStringExtra("balance"));
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// If the connection or parsing fails, the error is only logged and no message is
				// posted, so the info label keeps its layout text.
				URLConnection conn = ConnManager.getConn("https://pay.example/papay/tocash/info.json");
				InputStream is = null;
				try {
					is = conn.getInputStream();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (is != null) {
					try {
						byte[] data = StreamTool.readInputStream(is);
						String json = new String(data);
						JSONObject jsonObject = new JSONObject(json);
						message = jsonObject.getString("message");
						// Posted only after `message` is assigned, so case 0 sees the fetched
						// text.
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_cash_return:
			this.finish();
			break;
		// 提现
		case R.id.confirmButton:
			// The dialog blocks the screen while the worker thread validates input and calls the
			// server.
			dialog = ProgressDialog.show(this, "提示", "数据正在加载中,请稍候...");
			new Thread(new Runnable() {
				public void run() {
					String account = tocase_name.getText().toString();
					String account_num = tocase_account.getText().toString();
					String cash_sum = sum.getText().toString();
					String url = "";
					Message msg = new Message();
					msg.what = 1;
					try {
						// The bank name must be non-empty. Then name, account and amount are
						// checked in order, and the first empty one is reported as a "remark".
						if (openbankStr != null && !"".equals(openbankStr)) {
							if (account == null || "".equals(account)) {
								msg.getData().putString("remark", "开户名不能为空！");
								handler.sendMessage(msg);
								return;
							}
							if (account_num == null || "".equals(account_num)) {
								msg.getData().putString("remark", "开户账号不能为空！");
								handler.sendMessage(msg);
								return;
							}
							if (cash_sum == null || "".equals(cash_sum)) {
								msg.getData().putString("remark", "提取金额不能为空！");
								handler.sendMessage(msg);
								return;
							}
							// The balance is parsed as a double and the amount as an int. With
							// balance "120.50", entering 121 is rejected. An input like "10.5"
							// throws, which the catch reports as a data failure.
							String balance = getIntent().getStringExtra("balance");
							if (Integer.parseInt(cash_sum) > Double.parseDouble(balance)) {
								msg.getData().putString("data","余额不够!最多能提取"+ balance +"元");
								msg.what = -1;
								handler.sendMessage(msg);
								return;
							}
							// Runs after the balance check, so a zero or negative amount reaches
							// this check only once it passes the balance check.
							if (Integer.parseInt(cash_sum) <= 0) {
								msg.getData().putString("data", "金额错误!提现金额必须大于0");
								msg.what = -1;
								handler.sendMessage(msg);
								return;
							}
							
							SharedPreferences sp = ToCashActivity.this.getSharedPreferences("script", Activity.MODE_PRIVATE);
							// `userType` "1" selects the alternate create endpoint. Any other
							// value, including a missing key, uses the default one.
							if("1".equals(sp.getString("user.userType", ""))){
								// The text fields go through the one-argument `URLEncoder.encode`.
								// The amount gets "00" appended, so an entry of 50 is sent as
								// 5000.
								url = "https://api.example/UniversalPay/tocash/create.json?userToken="+userToken+"&bank_user_name="+URLEncoder.encode(account)+"&bank="+URLEncoder.encode(openbankStr)+"&bank_account="+URLEncoder.encode(account_num)+"&amount="+cash_sum+"00";
							}else{
								url = "https://pay.example/papay/tocash/create.json?userToken="+userToken+"&bank_user_name="+URLEncoder.encode(account)+"&bank="+URLEncoder.encode(openbankStr)+"&bank_account="+URLEncoder.encode(account_num)+"&amount="+cash_sum+"00";
							}
							String json = ConnManager.getJsonData(url);
							JSONObject answer = new JSONObject(json)
									.getJSONObject("response");
							// Stays "" when the response has no `respCode`, which sends it to the
							// error branch with the server's remark.
							String respCode = "";
							if (answer.has("respCode")) {
								respCode = answer.getString("respCode");
							}
							Intent intent = new Intent(ToCashActivity.this,
									ToCashInfoActivity.class);
							// Only the fields present in the response are copied, so
							// `ToCashInfoActivity` may receive a subset.
							if ("1000".equals(respCode)) {
								if (answer.has("id")) {
									intent.putExtra("id", answer.getString("id"));
								}
								if (answer.has("status")) {
									intent.putExtra("status",answer.getString("status"));
								}
								if (answer.has("amount")) {
									intent.putExtra("amount",answer.getString("amount"));
								}
								if (answer.has("last_amount")) {
									intent.putExtra("last_amount",answer.getString("last_amount"));
								}
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								// This screen is finished before the result screen starts, so back
								// from the result does not return here.
								finish();
								startActivity(intent);
							} else {
								// An empty remark still raises the alert, just with no detail
								// text.
								String remark = "";
								if (answer.has("remark")) {
									remark = answer.getString("remark");
								}
								msg.getData().putString("remark", remark);
								handler.sendMessage(msg);
							}
						} else {
							msg.getData().putString("remark", "开户行不能为空！");
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.getData().putString("data", "获取数据失败!");
						msg.what=-1;
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;
		}
	}

	/**
	 * Created with the activity on the main thread, so its cases update views and dialogs there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (message != null) {
					toCashInfoText.setText(message);
				}
				break;
			case 1:
				// Dismisses the loading dialog before showing the error, so the alert is not left
				// behind it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
                String remark = msg.getData().getString("remark");
				AlertTools.showConfirmAlert(ToCashActivity.this, "提示",
						"错误信息:" + remark);
			break;
			case -1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String data = msg.getData().getString("data");
				AlertTools.showConfirmAlert(ToCashActivity.this, "提示",
						data);
				break;
			}

		}

	};

	/**
	 * Only calls super; nothing is refreshed when the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
