/*
 * Lets the user edit the bank account used for withdrawals, as either a debit card or a credit
 * card. The form is prefilled from the launching intent's extras. On confirm the fields are
 * validated, URL-encoded into a query string and sent on a background AsyncTask. A "0000" response
 * code puts the decoded values back on the intent and returns them with result code 3. It also
 * records the card type in the "magsSP" preferences.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ToCashMsgActivity extends Activity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	/**
	 * These hold the URL-encoded field values from the last confirm click, except obankcard, which
	 * stays raw. The AsyncTask reads them again when building the result extras.
	 */
	String obankcity,obank,obankname,obankusername,obankcard;
	EditText city,obankEdit,obanknameEdit,obankusernameEdit,obankcardEdit;
	RadioGroup rg;
	private Intent intent;
	String path;
	ProgressDialog dialog;
	boolean isCreditCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changebank);
		intent = getIntent();
		city = (EditText)findViewById(R.id.changeCity);
		obankEdit = (EditText)findViewById(R.id.changeName);
		obanknameEdit = (EditText)findViewById(R.id.changeAccountName);
		obankusernameEdit = (EditText)findViewById(R.id.changeAccountUserName);
		obankcardEdit = (EditText)findViewById(R.id.changeAccount);
		String oldCity = intent.getStringExtra("obankcity");
		city.setText(intent.getStringExtra("obankcity"));
		obankEdit.setText(intent.getStringExtra("obank"));
		obanknameEdit.setText(intent.getStringExtra("obankname"));
		obankusernameEdit.setText(intent.getStringExtra("obankusername"));
		obankcardEdit.setText(intent.getStringExtra("ucard"));
		findViewById(R.id.changeYes).setOnClickListener(this);
		findViewById(R.id.user_back).setOnClickListener(this);
		rg = (RadioGroup) findViewById(R.id.changeRadioGroup);
		rg.setOnCheckedChangeListener(this);
		// A non-empty saved city means the stored account was a debit card, so the debit button is
		// checked. Checking it also fires onCheckedChanged, which shows the debit-only fields.
		if(oldCity!=null&&!"".equals(oldCity)){
			rg.check(R.id.changeRBDebitCard);
		}
	}
	/**
	 * A credit card needs only the bank, the holder name and the card number, so the city and
	 * account-name fields are hidden. Any other selection shows them all again.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(R.id.changeRBCreditCard == checkedId){// 信用卡
			city.setVisibility(View.GONE);
			obanknameEdit.setVisibility(View.GONE);
		}else{// 借记卡
			city.setVisibility(View.VISIBLE);
			obankEdit.setVisibility(View.VISIBLE);
			obanknameEdit.setVisibility(View.VISIBLE);
		}
		
	}

	public void onClick(View v) {
		// This local shadows the field but refers to the same launching intent. The result extras
		// are written onto it.
		final Intent intent  = getIntent();
		switch(v.getId()){
		case R.id.changeYes:
			isCreditCard = rg.getCheckedRadioButtonId()==R.id.changeRBCreditCard;
			// Encoding an empty string still gives an empty string, so the emptiness checks below
			// work the same on encoded values.
			obankcity = URLEncoder.encode(city.getText().toString().trim());
			obank = URLEncoder.encode(obankEdit.getText().toString().trim());
			obankname = URLEncoder.encode(obanknameEdit.getText().toString().trim());
			obankusername = URLEncoder.encode(obankusernameEdit.getText().toString().trim());
			obankcard = obankcardEdit.getText().toString().trim();
			if (isCreditCard) {
				if (obankcard.equals("") || obankusername.equals("") || obank.equals("")){
					AlertTools.showConfirmAlert(ToCashMsgActivity.this, "提示","请填写全部信息");
					return;
				}
			}else{
				if (obankcard.equals("") || obankcity.equals("") || obankname.equals("") || obank.equals("") || obankusername.equals("")){
					AlertTools.showConfirmAlert(ToCashMsgActivity.this, "提示","请填写全部信息");
					return;
				}
			}
			// The card number must be exactly 16 characters after trimming. No digit check is
			// made, so "1234-5678-9012-3" would pass.
			if (obankcard.length()!=16){
				AlertTools.showConfirmAlert(ToCashMsgActivity.this, "提示","提现账户必须为16位");
				return;
			}
			
			path = "http://api.example:8080/palottery/lotteryType_updateUserByuid2.htm?";
			if(!isCreditCard){
				path+="obankcity="+obankcity+
				"&obank="+obank+
				"&obankname="+obankname+
				"&obankcard="+obankcard+
				"&obankusername="+obankusername;
			}else{
				// For a credit card the city and account-name parameters are sent empty. Clearing
				// both fields makes the decoded result extras empty, whatever the hidden inputs
				// still hold.
				path+="obankcity=&obank="+obank+
				"&obankname=&obankcard="+obankcard+
				"&obankusername="+obankusername;
				obankcity = "";
				obankname = "";
			}
			
			// The request runs off the UI thread. Any exception leaves re_json as "", which
			// onPostExecute treats as a failed fetch.
			AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>(){
				@Override
				protected String doInBackground(String... params) {
					String re_json = "";
					try {
						re_json = ConnManager.getJsonData(path);
					}catch(Exception e){
						e.printStackTrace();
					}
					return re_json;
				}
				protected void onPostExecute(String result) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (result != null && !"".equals(result)) {
						try {
							JSONObject r = new JSONObject(result);
							JSONObject r_status = r.getJSONObject("status");
							String code = r_status.getString("respCode");
							String msgString="";
							if (r_status.has("respMsg")) {
								msgString = r_status.getString("respMsg");
							}
							// For "0000", extras are updated on the same intent that was passed to
							// setResult. Bank, holder, branch and city are decoded back to plain
							// text first.
							if("0000".equals(code)){
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra("obankcard", obankcard);
								intent.putExtra("obankusername", URLDecoder.decode(obankusername));
								intent.putExtra("obank", URLDecoder.decode(obank));
								intent.putExtra("obankname", URLDecoder.decode(obankname));
								intent.putExtra("obankcity", URLDecoder.decode(obankcity));
								//记录信用卡和借记卡
								SharedPreferences sp = getSharedPreferences("magsSP", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								if (obankname != null && !obankname.equals("")) {
									editor.putBoolean("isCreditCard", false);//借记卡
									editor.commit();
								}
								// This test runs after the debit test, so any empty city, branch
								// or bank overrides it to true. A credit save always clears city
								// and branch, so it always ends up true.
								if (obankcity == null || obankcity.equals("") || obankname == null || obankname.equals("") || obank == null || obank.equals("")) {
									editor.putBoolean("isCreditCard", true);//信用卡
									editor.commit();
								}
								setResult(3,intent);
								Toast.makeText(ToCashMsgActivity.this, "保存修改成功！", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								AlertTools.showConfirmAlert(ToCashMsgActivity.this, "提示", msgString);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						super.onPostExecute(result);
					} else {
						AlertTools.showConfirmAlert(ToCashMsgActivity.this, "提示", "获取数据失败！");
					}
					
				}
				protected void onPreExecute() {
					dialog = ProgressDialog.show(ToCashMsgActivity.this, "提示", "数据正在加载中,请稍候...");
					super.onPreExecute();
					
				}
				
			};
			task.execute("");
			break;
		// Back returns result code 3 with the launching intent. Extras are unchanged unless a
		// successful save already rewrote them.
		case R.id.user_back:
			setResult(3, getIntent());
			finish();
			break;
		}
		
	}

}
