/*
 * Fetches the list of information categories as JSON and shows each as a tab button in a top row.
 * Each tab's tag holds its infotypeid, and once the tabs are built the first tab's articles load.
 * addContent fetches that category's articles and lists them as buttons that open
 * LotteryInfomationItem with the article's infoid. A progress dialog is driven through the
 * handler: what 0 shows it, -1 shows an alert, and every message first dismisses any dialog
 * already open.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class LotteryInfomation extends Activity {
	
	LinearLayout items;
	LinearLayout content;
	ProgressDialog dialog;
	ArrayList<Button> titleList;
	/**
	 * Index of the tab drawn as selected when the tabs are built; nothing changes it, so tab 0
	 * starts highlighted.
	 */
	int select=0;
	Message message = new Message();
	/**
	 * Created while the activity is constructed, so handleMessage runs on the UI thread even for
	 * messages sent from doInBackground.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			switch(msg.what){
				case 0:{
					dialog = ProgressDialog.show(LotteryInfomation.this, "提示","数据正在加载中,请稍候...");
					break;
				}
				case -1:{
					AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", msg.getData().getString("message"));
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lotteryinfomation);
		items = (LinearLayout)findViewById(R.id.personinfobody_top);
		content = (LinearLayout)findViewById(R.id.lotteyr_choose_vbody);
		titleList = new ArrayList<Button>();
		findViewById(R.id.lottery_choose_top_back).setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				LotteryInfomation.this.finish();
				
			}
		});
		new AsyncTask<String,Integer,String>() {
			@Override
			protected String doInBackground(String... params) {
				String s = null;
				if(params!=null&&params.length>0){
					// Opens the dialog from the background thread by way of the handler.
					handler.sendEmptyMessage(0);
					s = ConnManager.getJsonData(params[0]);
					// The string "error" is taken as a failed fetch, and onPostExecute skips
					// parsing for it.
					if("error".equals(s)){
						message.getData().putString("message","获取数据失败,请检查网络链接!");
						message.what=-1;
						handler.sendMessage(message);
					}
				}
				return s;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// what 1 matches no case, so its only effect is the dismissal at the top of
				// handleMessage.
				handler.sendEmptyMessage(1);
				if(result!=null&&!"error".equals(result)){
					try{
						JSONObject jb = new JSONObject(result);
						JSONObject status = jb.getJSONObject("status");
						String respCode = status.getString("respCode");
						String respMsg = status.getString("respMsg");
						// Only respCode "0000" builds tabs; any other code is shown together with
						// respMsg.
						if("0000".equals(respCode)){
							JSONArray array = jb.getJSONArray("infotype");
							if(array!=null&&array.length()>0){
								for(int i=0;i<array.length();i++){
									JSONObject  item =  array.getJSONObject(i);
									
									Button button = new Button(LotteryInfomation.this);
									button.setTextSize(12);
									button.setText(item.getString("name"));
									// infotypeid travels in the tag and is later passed to
									// addContent.
									button.setTag(item.getString("infotypeid"));
									LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									button.setLayoutParams(params);
									if(i==select){
										button.setTextColor(Color.BLACK);
										button.setBackgroundResource(R.drawable.btn_personal);
									}else{
										button.setTextColor(Color.WHITE);
										button.setBackgroundDrawable(null);
									}
									button.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Restyles every tab: the tapped one gets black text
											// on btn_personal and the others white text with no
											// background, then its article list reloads.
											for(int i=0;i<titleList.size();i++){
												if(!titleList.get(i).equals(v)){
													titleList.get(i).setBackgroundDrawable(null);
													titleList.get(i).setTextColor(Color.WHITE);
												}else{
													titleList.get(i).setTextColor(Color.BLACK);
													titleList.get(i).setBackgroundResource(R.drawable.btn_personal);
												}
											}
											addContent((String)v.getTag());
										}
									});
									items.addView(button);
									titleList.add(button);
								}
								// The first tab's list loads on open.
								addContent((String)titleList.get(0).getTag());
							}else{
								AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", "暂无相关的资讯信息!");
							}
						}else{
							AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", respMsg+",错误代码:"+respCode);
						}
					}catch(Exception e){
						AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", "获取数据失败！"+e.getMessage());
					}
				}else {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				}
			}
		}.execute("http://api.example:8080/lottery/getinfotype.htm");
	}
	
	public void addContent(String infotypeid) {
		try{
			// Clears the old list before the request starts, so stale articles vanish at once.
			content.removeAllViews();
			new AsyncTask<String, Integer, JSONObject>(){
				@Override
				protected JSONObject doInBackground(String... params) {
					JSONObject jsonObj = null;
					try {
						// A body that is not JSON, such as "error", throws JSONException, which
						// leaves jsonObj null and leads to the failure alert.
						jsonObj = new JSONObject(ConnManager.getJsonData(params[0]));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return jsonObj;
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					if (result == null) {
						AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", "获取数据失败,请检查网络链接!");
					} else {
						try {
							JSONArray infosArray = result.getJSONArray("infos");
							if(infosArray!=null&&infosArray.length()>0){
								// Several articles get button_first, button_default or button_last
								// by position (two items give first then last); a single article
								// takes the else branch with button_single.
								if(infosArray.length()!=1){
									for(int j=0;j<infosArray.length();j++){
										JSONObject item = infosArray.getJSONObject(j);
										Button button = new Button(LotteryInfomation.this);
										if (j == 0) {
											button.setBackgroundResource(R.drawable.button_first);
										} else if (j == infosArray.length() - 1) {
											button.setBackgroundResource(R.drawable.button_last);
										} else {
											button.setBackgroundResource(R.drawable.button_default);
										}
										button.setText(item.getString("title"));
										button.setTag(item.getString("infoid"));
										button.setOnClickListener(new OnClickListener() {			
											@Override
											public void onClick(View v) {
												
												// Reuses this screen's own intent, so its original
												// extras go along with the new infoid.
												Intent intent=getIntent();
												intent.setClass(LotteryInfomation.this, LotteryInfomationItem.class);
												intent.putExtra("infoid", (String)v.getTag());
												LotteryInfomation.this.startActivity(intent);
											}
										});
										content.addView(button);
									}
								}else{
									JSONObject item = infosArray.getJSONObject(0);
									Button button = new Button(LotteryInfomation.this);
									button.setBackgroundResource(R.drawable.button_single);
									button.setTag(item.getString("infoid"));
									button.setText(item.getString("title"));
									button.setOnClickListener(new OnClickListener() {			
										@Override
										public void onClick(View v) {
											Intent intent=getIntent();
											intent.setClass(LotteryInfomation.this, LotteryInfomationItem.class);
											intent.putExtra("infoid", (String)v.getTag());
											LotteryInfomation.this.startActivity(intent);
										}
									});
									content.addView(button);
								}
							}else{
								AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", "暂无相关的资讯信息!");
							}
						} catch (Exception e) {
							AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", "解析数据失败!");
						}
					}
				}

				@Override
				protected void onPreExecute() {
					// Opens the dialog before the fetch, and onPostExecute dismisses it.
					handler.sendEmptyMessage(0);
					super.onPreExecute();
				}
			}.execute("http://api.example:8080/lottery/getinfos.htm?infotypeid="+infotypeid+"&page=1&pagesize=20");
		}catch(Exception e){
			// This only catches exceptions thrown while creating or starting the task; errors
			// inside the task are handled by its own methods.
			AlertTools.showConfirmAlert(LotteryInfomation.this, "提示", "获取数据失败！"+e.getMessage());
		}
	}
}
