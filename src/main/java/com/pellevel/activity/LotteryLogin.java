/*
 * Takes a six-digit password and logs the user in by one of two paths, chosen by the saved
 * "user.userType" preference. After login it either forwards to the next screen or completes a
 * payment, depending on whether the launching intent has a "pay" extra. Network work runs on plain
 * threads that report to the UI thread through the Handler: they set msginfo first and then send a
 * bare message code. Both forwarding paths reuse the launching intent, adding tokens before
 * changing its target class, so the caller's extras travel on.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.Md5;
import com.pellevel.tools.StreamTool;
import com.pellevel.tools.ThreeDes;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryLogin extends Activity implements View.OnClickListener {

	Button confirm;
	EditText et;
	/**
	 * Shown only by loginPingAn. It is dismissed in that thread's finally block, so it closes on
	 * every outcome of that path.
	 */
	public ProgressDialog dialog = null;
	/**
	 * The text the Handler shows. The message carries only a code, so this must be written before
	 * each send.
	 */
	String msginfo;
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread. Code 0 is a validation or login error, 1 is a payment result shown in an alert that
	 * closes the screen, 2 is the fixed timeout text used for exceptions, and -1 is a server error
	 * message.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("msginfo--->" + msginfo);
			confirm.setOnClickListener(LotteryLogin.this);
			switch (msg.what) {
			case 0:
				System.out.println("err--msginfo--->" + msginfo);
				AlertTools.showConfirmAlert(LotteryLogin.this, "提示", msginfo);
				break;
			case 1:
				System.out.println("succ--msginfo--->" + msginfo);
				AlertTools.showAlertAndClose(LotteryLogin.this, "提示", msginfo);
				break;
			case 2:
				AlertTools.showConfirmAlert(LotteryLogin.this, "提示", "连接超时！请重试！");
				break;
			case -1:
				System.out.println("-1 --msginfo--->" + msginfo);
				AlertTools.showConfirmAlert(LotteryLogin.this, "提示", msginfo);
				break;
			}
		}
	};

	/**
	 * Runs when userType is not "1". On a new thread it logs in with the saved "user.clientId" and
	 * the MD5 of the password. Without a "pay" extra it forwards the intent. With one it makes
	 * three calls in order: create an order, fetch its signature data, then pay with an HMAC-MD5
	 * signature.
	 */
	private void loginPingAn() {
		dialog = ProgressDialog.show(this, "请稍等", "正在验证，请不要返回...", true);
		new Thread(new Runnable() {
			public void run() {
				try {
					String loginJson;
					JSONObject jo;
					String password = et.getEditableText().toString().trim();
					if(password==null||"".equals(password)){
						msginfo = "输入密码不能为空！";
						hand.sendEmptyMessage(0);	
					}else{
						loginJson = ConnManager.getJsonData("https://pay.example/pafgpay/user/login.json?clientID="
								+ getSharedPreferences("script", Context.MODE_PRIVATE).getString("user.clientId", "") + "&password="
								+ LotteryLogin.md5(password));
						jo = new JSONObject(loginJson);
						// A response without a "response" object sends no message; only the
						// finally block's dismiss runs.
						if (jo.has("response")) {
						jo = jo.getJSONObject("response");
						// Code "0" means success. ut and ukey are the tokens needed by every later
						// step.
						if(jo.getString("code").equals("0")){
							String ut=jo.getString("ut");
							String ukey=jo.getString("ukey");
							
							if(getIntent().getStringExtra("pay")==null){
								Intent intent = getIntent();
								intent.putExtra("ut", ut);
								intent.putExtra("ukey", ukey);
								System.out.println(intent.getExtras().get("termid")+"---->");
								
								// Looks up the user by the saved "user.uid". Response code "0000"
								// sends the intent to LotteryLoginMoney. Any other code sends it
								// to UserInfoActivity, with LotteryLoginMoney's class name in the
								// "class" extra.
								InputStream inputStream = ConnManager.getConn(
										"http://lottery.example:8080/palottery/lotteryType_getUserByuid.htm?" +
												"uid="+getSharedPreferences("script", Context.MODE_PRIVATE).getString("user.uid","")).getInputStream();
								byte[] data = StreamTool.readInputStream(inputStream);
								String result = new String(data);
								JSONObject jo2=new JSONObject(result);
								jo2=jo2.getJSONObject("status");
								String respCode=jo2.getString("respCode");
								if("0000".equals(respCode)){
									intent.setClass(LotteryLogin.this, LotteryLoginMoney.class);
								}else{
									intent.setClass(LotteryLogin.this, UserInfoActivity.class);
									intent.putExtra("class", "com.pellevel.activity.LotteryLoginMoney");
								}
								startActivity(intent);
								finish();
							}else{
								try{								
									//去呼叫createOrder
									String urlCreateOrder="https://pay.example/pafgpay/deposit/create.json?orderAmount="+(getIntent().getIntExtra("value", 0)*100)+"&payType=6";
									JSONObject temp=new JSONObject(ConnManager.getJsonData(urlCreateOrder));
									JSONObject responseobj=temp.getJSONObject("response");

									String code=responseobj.getString("code");

									String remark=responseobj.getString("remark");
									String respCode=responseobj.getString("respCode");
									String orderAmount=responseobj.getString("orderAmount");
									String orderNo=responseobj.getString("orderNo");
									
									// The second step asks for signature data for the order number
									// from the first step. It sends the user token, the saved
									// "user.udid" as mobileSeq and the "type" extra as payType.
									urlCreateOrder="https://pay.example/pafgpay/pay_signature.json?userToken="+ut
									+"&orderNo="+orderNo
									+"&mobileSeq="+getSharedPreferences("script", Context.MODE_PRIVATE).getString("user.udid","")
									+"&payType="+getIntent().getIntExtra("type", 0);

									temp=new JSONObject(ConnManager.getJsonData(urlCreateOrder));
	
									responseobj=temp.getJSONObject("response");
									String signatureData=responseobj.getString("signatureData").trim();
									// Without a saved "keykey" no pay request is made and no
									// message is sent; the thread ends with only the dialog
									// dismissed.
									String savedKey=getSharedPreferences("script", Context.MODE_PRIVATE).getString("keykey", null);
									if(savedKey!=null){
										try {
											// 用ukey解出本地保存的密钥，作为签名的HMAC密钥
											String hmacKey = ThreeDes.DataDecrypt(ukey,savedKey);
	
											Md5 md =new Md5("");
											// The MD5 HMAC of the trimmed signature data under the
											// decrypted key becomes the signature parameter of the
											// pay request, in the form Md5.stringify gives.
											md.hmac_Md5(signatureData.trim(), hmacKey);
	
											String urlPayOrder="https://pay.example/pafgpay/pay.json?userToken="+ut+
													"&orderNo="+orderNo+
													"&signature="+Md5.stringify(md.getDigest())+
													"&payType="+getIntent().getIntExtra("type", 0)+
													"&mobileSeq="+getSharedPreferences("script", Context.MODE_PRIVATE).getString("user.udid","");
	
											temp=new JSONObject((ConnManager.getJsonData(urlPayOrder)).trim());
	
											responseobj=temp.getJSONObject("response");
											if(responseobj.has("validTime")){
												String validTime=responseobj.getString("validTime");
											}
											//交易号
											if(responseobj.has("acqSsn")){
												String acqSsn=responseobj.getString("acqSsn");
											}
											//交易结果描述
											String remark2=null;
											if(responseobj.has("remark")){
												remark2=responseobj.getString("remark");
											}
											//实际支付的金额
											if(responseobj.has("payAmountpayResponse")){
												String payAmount=responseobj.getString("payAmountpayResponse");
											}
											//货币ID
											if(responseobj.has("curCode")){
												String curCode=responseobj.getString("curCode");
											}
											//支付类型
											if(responseobj.has("payType")){
												String payType=responseobj.getString("payType");
											}
											//返回的签名的串
											if(responseobj.has("mac")){
												String mac=responseobj.getString("mac");
											}
											//订单状态
											if(responseobj.has("orderState")){
												String orderState=responseobj.getString("orderState");
											}
											//服务端返回的地址
											if(responseobj.has("returnAddress")){
												String returnAddress=responseobj.getString("returnAddress");
											}
											//请求结果
											String payRespCode=null;
									// If the response has no "respCode", payRespCode stays null.
									// The endsWith call below then throws, and the outer catch
									// reports it as code 2.
									if(responseobj.has("respCode")){
											payRespCode=responseobj.getString("respCode");
	
	
									}
											//手机所录的用户手机号码
	
											if(responseobj.has("payUserMobile")){
												String payUserMobile=responseobj.getString("payUserMobile");
	
											}
											//产品描述
											if(responseobj.has("description")){
												String description=responseobj.getString("description");
	
											}
											//订单金额
											if(responseobj.has("orderAmount")){
												String orderAmount2=responseobj.getString("orderAmount");
	
											}
											//订单编号
											if(responseobj.has("orderNo")){
												String orderNo2=responseobj.getString("orderNo");
	
											}
											//服务器响应时间
											if(responseobj.has("respTime")){
												String respTime=responseobj.getString("respTime");
	
											}
											
											// Both outcomes dismiss the dialog and show the
											// response "remark" through code 1, which closes the
											// screen after the alert.
											if(payRespCode.endsWith("4013")){
												dialog.dismiss();
												msginfo=remark2;
												hand.sendEmptyMessage(1);
											} else {
												dialog.dismiss();
												msginfo=remark2;
												hand.sendEmptyMessage(1);
											}
										
	
									} catch (JSONException e){
										e.printStackTrace();
										hand.sendEmptyMessage(2);
									}
									
									
								}
								}catch(Exception e){
									e.printStackTrace();
									hand.sendEmptyMessage(2);
								}
							}
							
									
								
						}else{
							// A non-"0" login code shows the server's "msg" through code -1.
							dialog.dismiss();
							msginfo = jo.getString("msg");
							hand.sendEmptyMessage(-1);
						}
							
						}
				}

				} catch (Exception e) {
					e.printStackTrace();
					hand.sendEmptyMessage(2);
				} finally {
					dialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Hashes the string's bytes in the platform default charset. The digest is read as a
	 * non-negative BigInteger and formatted as 32 upper-case hex digits, zero-padded on the left,
	 * so a digest starting with byte 0x0A still gives "0A…" and never a shorter string. The
	 * RuntimeException covers a runtime with no MD5 provider.
	 */
	public static String md5(String str) {
		try {
			String result = "";
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			BigInteger bi = new BigInteger(1, md5.digest());
			result = String.format("%1$032X", bi);
			return result;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lotteryLogin_confirm:
			SharedPreferences preferences=this.getSharedPreferences("script", MODE_PRIVATE);
			String userType=preferences.getString("user.userType", "");
			String userNo=preferences.getString("user.mobile", "");
			final String password=et.getEditableText().toString().trim();
			// The length must be exactly 6. For example, a five-character entry shows the alert
			// and nothing is sent.
			if (password==null||"".equals(password)||password.length()!=6) {
				AlertTools.showConfirmAlert(LotteryLogin.this, "提示", "密码不能为空,且必须为六位数字");
			}else {
				
				// userType "1" uses the mobile-number login here. Any other value, including the
				// "" default, goes to loginPingAn.
				if ("1".equals(userType)) {
					// Without a "pay" extra this logs in with the saved "user.mobile" and the
					// hashed password on a new thread, then forwards the intent the same way
					// loginPingAn does.
					if(getIntent().getStringExtra("pay")==null){
					new Thread(new Runnable() {
						public void run() {
							try {
								JSONObject jo=new JSONObject(ConnManager.getJsonData("https://pay.example/UniversalPay/user/login.json?mobile="+userNo+"&password="+md5(password)));
								jo=jo.getJSONObject("result");
								String code=jo.getString("code");
								// ut and msg are read before the code is checked. A response
								// missing either throws and shows the timeout text rather than the
								// server message.
								String ut=jo.getString("ut");
						
								String msg=jo.getString("msg");
								if(!"0".equals(code)){
									msginfo=msg;
									hand.sendEmptyMessage(0);
								}else{
							
									Intent intent = getIntent();
									intent.putExtra("ut", ut);
									// The hashed password travels on as "payPassword" alongside
									// the token, so the next screen gets it without asking again.
									intent.putExtra("payPassword", md5(password));
									InputStream inputStream = ConnManager.getConn(
											"http://lottery.example:8080/palottery/lotteryType_getUserByuid.htm?" +
													"uid="+getSharedPreferences("script", Context.MODE_PRIVATE).getString("user.uid","")).getInputStream();
									byte[] data = StreamTool.readInputStream(inputStream);
									String result = new String(data);
									JSONObject jo2=new JSONObject(result);
									jo2=jo2.getJSONObject("status");
									String respCode=jo2.getString("respCode");
									if("0000".equals(respCode)){
										intent.setClass(LotteryLogin.this, LotteryLoginMoney.class);
									}else{
										intent.setClass(LotteryLogin.this, UserInfoActivity.class);
										intent.putExtra("class", "com.pellevel.activity.LotteryLoginMoney");
									}
										startActivity(intent);
										finish();
							
								}
						
							} catch (Exception e) {
								e.printStackTrace();
								hand.sendEmptyMessage(2);
						
							}
						}
					}).start();
					
				}else{
					// With a "pay" extra no request is made here. A URL carrying the hashed
					// password, the "orderNo" extra and the saved mobile number goes to Main in
					// the "href" extra, and this screen closes.
					String orderno=getIntent().getStringExtra("orderNo");
					String realUrl="https://pay.example/pafgml/pay/chooseBank.p?password="+LotteryLogin.md5(password)+"&orderno="+orderno
							+"&mobileNo="+userNo+"&userType=1&moduleType=2";
					Intent intent =new Intent(LotteryLogin.this,Main.class);
					intent.putExtra("href", realUrl);
					startActivity(intent);
					finish();
					
					
				}
				
			}else{
				loginPingAn();
			}		}
		
			break;
		case R.id.header_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lotterylogin);
		
		TextView tv = (TextView) findViewById(R.id.lotterygo_login_intro);
		tv.setText("不保证通过\"手机彩票\"功能进行购彩，可参加各地方彩票中心组织的任何活动");

		
		confirm = (Button) findViewById(R.id.lotteryLogin_confirm);
		
		et = (EditText) this.findViewById(R.id.should_money_et);

		// The header back button and the confirm button both go to onClick, which picks the action
		// by view id.
		this.findViewById(R.id.header_back).setOnClickListener(this);
		confirm.setOnClickListener(this);
	}
}
