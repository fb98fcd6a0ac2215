/*
 * Shows the text of one information item. The item id comes from the "infoid" extra of the
 * launching intent. The JSON is fetched on a background task, and the "content" field of its
 * "info" object is shown in the title text view. Any JSONException instead shows a confirm alert
 * asking the user to check the network.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryInfomationItem extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lotterynewinfoitem);
		
		this.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// doInBackground runs the network call off the UI thread, and onPostExecute runs back on
		// it, so views are touched only there.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				return ConnManager.getJsonData(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					System.out.println((int) result.charAt(0));
					JSONObject jo = new JSONObject(result).getJSONObject("info");
					TextView input_title=(TextView)findViewById(R.id.input_info_title);
					input_title.setText(jo.getString("content"));
				} catch (JSONException e) {
					AlertTools.showConfirmAlert(LotteryInfomationItem.this, "提示","获取数据失败,请检查手机网络。如确认网络正常,请与客服联系,或稍候再试!");
					e.printStackTrace();
				}
			}
		}.execute("http://lottery.example:8080/palottery/getinfo.htm?infoid="+getIntent().getStringExtra("infoid"));
	}
	
}
