/*
 * Saves the user's profile: zip code, real name, ID number, address, email and phone. All six
 * fields are UTF-8 URL-encoded and must be non-empty. They are sent with the stored uid in one
 * request. A "0000" response opens the activity named by the intent's "class" extra, if there is
 * one, then closes this screen. Any other code shows the server message.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 修改用户信息，接收参数 class：保存成功后跳转的页面类名
 *
 */
public class UserInfoActivity extends Activity implements View.OnClickListener{
	private LinearLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_main);
		ll = (LinearLayout) findViewById(R.id.user_info);
		// Clears the static isru flag on LotteryMain each time this screen is created.
		LotteryMain.isru=false;
		findViewById(R.id.user_back).setOnClickListener(this);
		findViewById(R.id.user_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
			switch(view.getId()){
			case R.id.user_back:
				finish();
				break;
			case R.id.user_save:
				String msg = "";
				try {
					// Empty input stays empty after encoding, so the emptiness check below works
					// on the encoded text.
					String zipcode = URLEncoder.encode(((EditText)ll.findViewById(R.id.et_u_zipcode)).getText().toString().trim(),"utf-8");
					String realname = URLEncoder.encode(((EditText)ll.findViewById(R.id.et_u_realname)).getText().toString().trim(),"utf-8");
					String pid = URLEncoder.encode(((EditText)ll.findViewById(R.id.et_u_pid)).getText().toString().trim(),"utf-8");
					String address = URLEncoder.encode(((EditText)ll.findViewById(R.id.et_u_address)).getText().toString().trim(),"utf-8");
					String mail = URLEncoder.encode(((EditText)ll.findViewById(R.id.et_u_mail)).getText().toString().trim(),"utf-8");
					String telnum = URLEncoder.encode(((EditText)ll.findViewById(R.id.et_u_telnum)).getText().toString().trim(),"utf-8");

					if ((zipcode != null) && !"".equals(zipcode) && 
							(realname != null) && !"".equals(realname) && 
							(pid != null) && !"".equals(pid) && 
							(address != null) && !"".equals(address) && 
							(mail != null) && !"".equals(mail) && 
							(telnum != null) && !"".equals(telnum) ) {
						SharedPreferences sp = getSharedPreferences("script", MODE_PRIVATE);
						StringBuffer path = new StringBuffer("http://api.example:8080/palottery/lotteryType_updateUserByuid.htm"); 
						// The uid comes from the "script" preferences and is "" when none is
						// stored.
						path.append("?uid="+sp.getString("user.uid", ""));
						path.append("&realname="+realname);
						path.append("&cardid="+pid);
						path.append("&address="+address);
						path.append("&zipcode="+zipcode);
						path.append("&email="+mail);
						path.append("&phone="+telnum);
						// The request runs synchronously inside the click handler. A bad response
						// makes the JSONObject constructor throw, which reaches the catch below.
						String resultS = ConnManager.getJsonData(path.toString());
						JSONObject obj = new JSONObject(resultS);
						JSONObject status = obj.getJSONObject("status");
						String code = status.getString("respCode");
						if(status.has("respMsg"))
							msg = status.getString("respMsg");
						if("0000".equals(code)){
							Intent intent = getIntent();
							// "class" must be a fully qualified class name. An unknown name makes
							// Class.forName throw into the catch below. The launching intent is
							// reused, so its extras pass on to the next screen.
							String jump=intent.getStringExtra("class");
							
							if(jump!=null&&!"".equals(jump)){
								
								intent.setClass(this,Class.forName(jump));
								startActivity(intent);
							}
							finish();
						}else{
							AlertTools.showConfirmAlert(UserInfoActivity.this, "提示", msg);
						}
					}else{
						AlertTools.showConfirmAlert(UserInfoActivity.this, "提示", "所有信息必须填写!");
					}
				}catch(Exception e){
					// msg is appended only if respMsg was read before the exception. Otherwise the
					// text reads just "保存信息失败,请稍候再试!".
					AlertTools.showConfirmAlert(UserInfoActivity.this, "提示", "保存信息失败"+msg+",请稍候再试!");
					e.printStackTrace();
				}
				break;
			}
	}
}
