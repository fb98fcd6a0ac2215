/*
 * Loads and shows the rules of one lottery type, chosen by the "lotid" extra of the launching
 * intent. A background task fetches the JSON, and onPostExecute checks it on the UI thread. A
 * null, empty or "error" result shows a load-failure alert. A "status" object whose respCode is
 * "0000" fills the header with the lottery name and the body with the rule text, and any other
 * code shows the server message together with the code.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import org.json.JSONObject;

public class LotteryIntro extends Activity implements View.OnClickListener {
	/**
	 * Set only after a successful response, from the "lotname" and "rule" fields of the "rule"
	 * object.
	 */
	String lotname,content;
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.header_back:
			this.finish();
			break;
		}
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lotteryintro);
		
		String url="http://lottery.example:8080/palottery/lotteryType_getOneLottoryType.htm?lotid="+getIntent().getExtras().get("lotid");
		
		new AsyncTask<String, Integer, String>(){
			@Override
			protected String  doInBackground(String... params) {
				// With no URL passed, this returns "", which onPostExecute treats as a failed
				// load.
				if(params!=null&&params.length>0){
					return ConnManager.getJsonData(params[0]);
				}
				return "";
			}
			@Override
			protected void onPostExecute(String result) {
				if(result==null||"".equals(result)||"error".equals(result)){
					AlertTools.showConfirmAlert(LotteryIntro.this, "提示", "获取玩法信息失败!");
				}else{
					try {
						JSONObject jo=new JSONObject(result);
						// A response without a "status" object leaves the screen as it is and
						// shows no alert.
						if(jo.has("status")){
							JSONObject status=jo.getJSONObject("status");
							String code=status.getString("respCode");
							String msg=status.getString("respMsg");
							if("0000".equals(code)){
								jo=jo.getJSONObject("rule");
								lotname= jo.getString("lotname");
								content=jo.getString("rule");
								((TextView)findViewById(R.id.top_title_tv)).setText(lotname+"玩法");
								((TextView)findViewById(R.id.input_info_title)).setText(content);
							}else{
								AlertTools.showConfirmAlert(LotteryIntro.this, "提示", msg+",错误代码:"+code);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						AlertTools.showConfirmAlert(LotteryIntro.this, "提示", "解析玩法信息失败!");
					}
				}
			}
		}.execute(url);
	
		this.findViewById(R.id.header_back).setOnClickListener(this);
	
		
	}
}
