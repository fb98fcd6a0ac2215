/*
 * Runs the start-up screen, which gathers everything `MainActivity` needs into one shared `Intent`
 * before starting it. `onCreate` stores screen density, size and the app version in shared
 * statics, then `load()` hands two callbacks to `LoadProcess`. The first seeds user defaults in
 * the "script" preferences and fetches ticker titles, the city list and a system option into the
 * intent's extras. Each fetch falls back or only logs on failure, so later steps still run. The
 * second callback runs the `Upgrade` check, passing this activity as its `Goback`. `back()` is the
 * callback that starts `MainActivity` and finishes the splash.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pellevel.activity.Upgrade.Goback;
import com.pellevel.dev.DevConst;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.LoadProcess;
import com.pellevel.tools.LoadProcess.RequestInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * application启动界面
 */
public class SplashActivity extends Activity  implements Goback{
	 /**
	  * Shared by both `load()` callbacks: the first fills it with `getData`, the second calls
	  * `checkUpdate` on it.
	  */
	 Upgrade ug = new Upgrade();
	 boolean isUpdate = false;
	 /**
	  * Set in `onCreate` before `load()` runs and sent as the `ver` parameter of the system-info
	  * request. It stays "" if the package lookup fails.
	  */
	 public static String verStr = "";
	 /**
	  * Taken in `onCreate` just before `load()`, so `back()` can measure how long the splash has
	  * shown.
	  */
	 private long startT;//开始时间
	 private long endT;//结束时间
	 /**
	  * The one intent that collects the ticker, city and `haslot` extras. `back()` starts it, so
	  * every extra must be put before that call.
	  */
	 Intent intent = new Intent();
	 /**
	  * Case 1 shows a network-error toast and only adds a flag to the intent. Case 2 shows a
	  * dialog whose button restarts the package and closes the splash.
	  */
	 Handler hand = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Toast.makeText(SplashActivity.this, "网络异常，请退出后检查网络再重试！", Toast.LENGTH_SHORT).show();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 2:
				new AlertDialog.Builder(SplashActivity.this).setTitle("提示").setMessage(
                "程序异常，退出！").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
           ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
			SplashActivity.this.finish();
            }
        }).show();
				break;
			}
		}
	 };
	 
	 
     
     //加载配置
     private void load(){
  	// The first `RequestInterface` gathers data and the second runs the update check. Both show
  	// and dismiss flags are false.
  	LoadProcess process = new LoadProcess();
  	process.setShowAndDismiss(false, false);
  	process.load(this, null, null, null, new RequestInterface(){

		@Override
		public Object doRequest(Object object, Object data) {
		
			try{
				
				long timesamp = System.currentTimeMillis();//时间戳
				SharedPreferences sp = getSharedPreferences("script", Activity.MODE_PRIVATE);
				TelephonyManager tm = (TelephonyManager)SplashActivity.this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
				Editor ed = sp.edit();
				// Each default is written only when the key is absent, so values saved on earlier
				// runs are kept. All three writes share the single `commit` below.
				if(sp.getString("user.citycode", null) == null){
					ed.putString("user.citycode", "10");
				}
				if(sp.getString("user.r", null) == null){
					ed.putString("user.r", "0");
				}
				if(sp.getString("user.udid", null) == null){
					ed.putString("user.udid", tm.getDeviceId());
				}
				ed.commit();

				// The UUID is generated once, saved, and read back on every later launch, so
				// `ConnManager.uuid` stays stable across runs.
				String uuid = sp.getString("user.uuid",null);
				if(uuid == null){//第一次时生成uuid
					UUID uid = UUID.randomUUID();
					sp.edit().putString("user.uuid", uid.toString()).commit();//写入SP的uuid
					ConnManager.uuid = uid.toString();
				}else{
					ConnManager.uuid = sp.getString("user.uuid","");
				}
				
				System.out.println("``````"+sp.getString("user.mobile", ""));

				// The "ticker" extra is always set: the parsed titles, or a single placeholder
				// entry when the list is empty or any step throws.
				List<String> ticker = new ArrayList<String>();
				try{
					String url_ = "";
					url_ = "http://api.example/fgapi/items/query/q.json?project_id=" +
							"YOUR_PROJECT_ID" +
							"&item_type=pingan_paomadeng";
					
					
					InputStream is = ConnManager.getConn(url_).getInputStream();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// `read` returns -1 at end of stream. Each pass copies only the `len` bytes
					// actually read into `bout`.
					while( (len = is.read(buffer)) != -1){
						bout.write(buffer, 0, len);
					}
					
					byte[] body = bout.toByteArray();
					bout.close();
					is.close();
			
					// `new String(body)` decodes with the platform default charset.
					JSONObject result=new JSONObject(new String(body));
					JSONArray tjItemAry = result.getJSONObject("results").getJSONArray("items");
					if (tjItemAry!=null&&tjItemAry.length()>0) {
						for(int i=0;i<tjItemAry.length();i++){
							ticker.add(tjItemAry.getJSONObject(i).getString("title"));
						}
						intent.putStringArrayListExtra("ticker", (ArrayList) ticker);
					} else {
						ticker.add("未获取到跑马灯数据");
						intent.putStringArrayListExtra("ticker", (ArrayList) ticker);
					}							
				}catch(Exception e){
					ArrayList<String> noTicker = new ArrayList<String>();
					noTicker.add("未获取到跑马灯数据");
					intent.putStringArrayListExtra("ticker", noTicker);
				}
				
				// Builds parallel `cityid`/`city` arrays. Entries whose id is "-1" are dropped
				// from the response, and one "-1" entry is added last. For a response with ids 10,
				// -1, 21 the ids become {10, 21, -1}.
				try{//MapCity
					List<String> getCityId = new ArrayList<String>();
					List<String> getCity = new ArrayList<String>();
					Map<String ,String> getCitynameAndId = new HashMap<String, String>();
					InputStream is = ConnManager.getConn("http://api.example/fgapi/cities.json?project_id=" +
							"YOUR_PROJECT_ID").getInputStream();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while( (len = is.read(buffer)) != -1){
						bout.write(buffer, 0, len);
					}
					
					byte[] body = bout.toByteArray();
					bout.close();
					is.close();
			
					JSONObject result=new JSONObject(new String(body));
					JSONArray cityAry = result.getJSONArray("cities");
					for(int i=0;i<cityAry.length();i++){
						JSONObject tjItem =cityAry.getJSONObject(i);
						String cityName= tjItem.getString("name");
						String cityId=tjItem.getString("id");
						if(!"-1".equals(cityId)){
							getCitynameAndId.put(cityId, cityName);
							getCityId.add(cityId);
							getCity.add(cityName);
						}
					}
					getCitynameAndId.put("-1", "其它");
					getCityId.add("-1");
					getCity.add("其它");
					
					is.close();
					// Both lists grow together in the loop and the append below, so the arrays
					// have equal length and one index works for both.
					String[] cityNames=new String[getCity.size()];
					String[] cityIds=new String[getCityId.size()];
					for(int i=0;i<getCity.size();i++){
						cityNames[i]=getCity.get(i);
						cityIds[i]=getCityId.get(i);						
					}
					intent.putExtra("cityid",cityIds);
					intent.putExtra("city",cityNames);
				}catch(Exception e){
					// On any failure a fixed two-city pair is used, so `MainActivity` always
					// receives both arrays.
					intent.putExtra("cityid",new String[]{"10","21"});
					intent.putExtra("city",new String[]{"北京","上海"});
				}
				
				try{//版本信息
					String url_ = "http://api.example/fgapi/sysinfo.json?os=android" +
							  "&ver="+verStr+"&project_id=" + "YOUR_PROJECT_ID";				
					String jsonData = ConnManager.getJsonData(url_);
					JSONObject sysinfo=new JSONObject(jsonData);
					// An option of "1" gives `haslot` "false". An option of "0" gives "true" and
					// records `local_haslot` once. Any other value leaves `haslot` unset, and
					// failures are only logged.
					if("1".equals(sysinfo.getString("option"))){
						intent.putExtra("haslot", "false");
					}else if("0".equals(sysinfo.getString("option"))){
						intent.putExtra("haslot", "true");
						if(!sp.getBoolean("local_haslot", false)){
							// Reuses the editor made earlier, so this commit is a second write to
							// the same preferences.
							ed.putBoolean("local_haslot", true);
							ed.commit();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
					
				
				
			}catch(Exception e){
				e.printStackTrace();
			}		
			// Runs even when the whole try block failed, so the update check below always gets its
			// data step.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Read again here because the earlier `sp` is scoped to the try block.
			SharedPreferences sp = SplashActivity.this.getSharedPreferences("script", Activity.MODE_PRIVATE);
			ug.getData(sp);//获取版本信息
			return null;
		}
  	},new RequestInterface(){
  	    @Override
          public Object doRequest(Object object, Object data) {
  	    	// Locks on the activity while `checkUpdate` runs and `isUpdate` is stored, with the
  	    	// activity also passed as the `Goback` target.
  	    	synchronized (SplashActivity.this) {
  	        isUpdate=ug.checkUpdate(SplashActivity.this, SplashActivity.this);}
  	        return null;
          }
  	});
  }
     
     //回调函数
     public void back(){
    	 // If under 2000 ms have passed since `onCreate`, it sleeps a fixed 1000 ms, not the
    	 // remainder. For example, 500 ms elapsed gives about 1500 ms in total.
    	 endT = System.currentTimeMillis();
  	     if ((endT - startT) < 2000) {//考虑时间停留
  	    	 try{
  	    		 Thread.sleep(1000);
  	    	 }catch(Exception e){
  	    		 e.printStackTrace();
  	    	 }
  	     }
		 // Starts `MainActivity` with every extra gathered by `load()`, then closes the splash so
		 // back does not return to it.
		 startActivity(intent);
		 SplashActivity.this.finish();
     }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);
		// Density and screen size go into `DevConst` statics that other screens read.
		final float density = getResources().getDisplayMetrics().density;//获取手机密度
		DevConst.DENSITY = density;

		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		DevConst.SCREEN_WIDTH = dm.widthPixels;
		DevConst.SCREEN_HEIGHHT = dm.heightPixels;
        
        // If the package lookup throws, the failure is ignored and `verStr` and the `ConnManager`
        // version stay unchanged.
        try{//获取版本信息
        	PackageManager pm = this.getPackageManager();
        	PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
        	verStr = pi.versionName;
        	ConnManager.setVer(verStr);//设置版本
        }catch(Exception e){
        	
        }
        
        
        startT = System.currentTimeMillis();
        // Fixes the target before `load()` adds extras to the same intent.
        intent.setClass(this, MainActivity.class);
        
        // Assigned before `load()`, so the `ConnManager` calls in the callbacks run after the
        // context is set.
        ConnManager.ct = this.getApplicationContext();
        
        this.load();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back restarts the package, finishes the activity, then kills the process, so the app
		// exits fully from the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());//杀死进程
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
    }
}
