/*
 * Handles app upgrades. getData reads server upgrade flags through DataService and stores the
 * state in preferences; its editor is needed by every later write. checkUpdate then either shows
 * the update dialog or continues through the Goback callback. Confirming downloads the APK on a
 * worker thread to the external storage root. down is then posted to the handler: it launches the
 * package installer if the download cleared upgradePending, otherwise it continues through Goback.
 * For a forced upgrade, declining or a failed download ends the process. resume ends it again if
 * the user returns from the installer.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellevel.service.DataService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * app升级
 *
 */
public class Upgrade {

	/**
	 * Set by getData when the server reports an upgrade, and cleared only after a complete
	 * download. down reads it to tell success from failure.
	 */
	boolean upgradePending = false;
	SharedPreferences.Editor editor;
	String url;
	/**
	 * Set once the installer has been launched. resume checks it.
	 */
	boolean upgrading = false;
	
	
	private static final String DOWN_FILE_NAME = "cmbmagus.apk";
	
	 ProgressDialog pBar;
	 /**
	  * Built with the no-argument constructor, so it is bound to the looper of the thread that
	  * creates this object. Any message shows an error dialog whose button kills the process. Only
	  * the forced-upgrade download failure sends one.
	  */
	 Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            pBar.cancel();
           
            new AlertDialog.Builder(activity)
    		.setTitle("创建文件失败")
    		.setMessage("无法在存储卡上创建文件!")
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				android.os.Process.killProcess(android.os.Process.myPid());
    				
    			}
    		})
    		.create().show();
           
            removeMessages(msg.what);
        }
    };
    
	
    /**
     * Streams the APK in 1 KB chunks to DOWN_FILE_NAME. On success it stores "skip" and clears
     * upgradePending before down runs. The finally block calls down whatever happens, so the
     * spinner is always dismissed.
     */
    final void downFile(final String url) { 
        new Thread() { 
                public void run() {
                        HttpClient client = new DefaultHttpClient(); 
                        HttpGet get = new HttpGet(url); 
                        HttpResponse response; 
                        try { 
                                response = client.execute(get); 
                                // An error status (not found, say) fails the download as an unreadable file does.
                                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                                        throw new IOException(response.getStatusLine().toString());
                                HttpEntity entity = response.getEntity(); 
                                entity.getContentLength(); 
                                InputStream is = entity.getContent(); 
                                FileOutputStream fileOutputStream = null; 
                                if (is != null) { 

                                        File file = new File( 
                                                        Environment.getExternalStorageDirectory(), 
                                                        DOWN_FILE_NAME); 

                                        fileOutputStream = new FileOutputStream(file); 

                                        byte[] buf = new byte[1024]; 
                                        int ch = -1; 
                                        while ((ch = is.read(buf)) != -1) { 
                                                fileOutputStream.write(buf, 0, ch); 
                                        } 

                                } 
                                if (fileOutputStream != null) { 
                                        fileOutputStream.flush(); 
                                        fileOutputStream.close(); 
                                } 
                                // "skip" is not "force", so the next getData asks the server again
                                // instead of assuming a forced upgrade.
                                editor.putString("upgrade", "skip");
                				editor.commit();
                				upgradePending = false;
                        } catch (ClientProtocolException e) { 
                                e.printStackTrace(); 
                        } catch (IOException e) {
                        	// A non-forced failure only shows a toast. The forced path goes
                        	// through handleMessage, whose dialog ends the process.
                        	handler.post(new Runnable() {
        						public void run() {
        							if(!forceUpgrade){
										Toast.makeText(activity, "无法在存储卡上创建文件!", 2).show();
        							}else{
        								handler.sendEmptyMessage(0);
        							}
        					}});
                                e.printStackTrace(); 
                        }finally{
                        	down();
                        }

                        
                } 

        }.start(); 

	   	
    } 
    
    private String ver; 
    boolean forceUpgrade;
    /**
     * The dialog cannot be dismissed by back or an outside touch, so one of its two buttons must
     * be chosen. The forced flag adds a warning line and makes cancel kill the process. Otherwise
     * cancel continues through Goback.
     */
    private void update() { 
            new AlertDialog.Builder(activity) 
            .setTitle("系统更新") 
            .setMessage("发现新版本"+ver+"，请更新！"+(forceUpgrade?"\n若不更新将无法继续使用":"")) 
            .setPositiveButton("确定", 
                            new DialogInterface.OnClickListener() { 
                                    public void onClick( 
                                                    DialogInterface dialog, 
                                                    int whichButton) { 
                                    		
                                    		
                                    		 pBar =new ProgressDialog(activity);   
                                             pBar.setTitle("正在下载");   
                                             pBar.setMessage("请稍候...");   
                                             pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
                                             pBar.show(); 
                                    		downFile(url);

                                    } 
                            }) 
            .setNegativeButton("取消", 
                            new DialogInterface.OnClickListener() { 
                                    public void onClick( 
                                                    DialogInterface dialog, 
                                                    int whichButton) {
                                    	dialog.cancel();
                                    	if(forceUpgrade){
                                    		activity.finish();
                                    		android.os.Process.killProcess(android.os.Process.myPid());
                                    	}else{
                                    		go.back();
                                    	}
                                    	
                                                    } 
                            }) 
                            .setCancelable(false)
            .create() 
            .show(); 
    }

    Activity activity;
    /**
     * 检查更新
     * @param activity
     * @return true 显示更新提示
     */
    public boolean checkUpdate(Activity activity,Goback goback){
    	 go = goback;
    	 this.activity = activity;
    	if(upgradePending){
    		update();
    		return true;
    	}else{
    		goback.back();
    		return false;
    	}
    }
    

    public interface Goback{
    	void back();
    }
    
    Goback go;
   
    /**
     * Runs on the handler's thread. A successful download leaves upgradePending false, which opens
     * the installer on the saved file and finishes the activity. A failed one leaves it true and
     * continues through Goback only when the upgrade is optional.
     */
    void down() {
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                if(!upgradePending){
                	Intent intent = new Intent(Intent.ACTION_VIEW);
                    try{
                    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/"+DOWN_FILE_NAME)),
                                    "application/vnd.android.package-archive");
                    }catch(Exception e){
                    	e.printStackTrace();
                    }
                    activity.startActivity(intent);
                	activity.finish();
                	upgrading = true;
                }else{
                	if(!forceUpgrade){
                		go.back();
                	}
                }
                
            }
            
        });
    }

	/**
	 * 获取升级信息
	 * @param data
	 * @return true 有升级信息
	 */
	public boolean getData(SharedPreferences data) {
		// The stored "upgrade" value is read before any server call. Only "force" changes the flow
		// below.
		String upgrade = data.getString("upgrade", "");
		editor = data.edit();
		System.out.println(forceUpgrade+"|"+upgrade);
        try {
        	JSONObject upgradeUUID = DataService.getUUIDData();
        	// When "force" was stored, the server flags are not consulted and upgradePending keeps
        	// its current value.
        	forceUpgrade = "force".equals(upgrade);
        	if(!forceUpgrade){
        		// These casts throw if a key is missing or not a Boolean. The Throwable catch then
        		// leaves the earlier state in place. For example, force_upgrade false with upgrade
        		// true gives a pending optional upgrade and stores "upgrade".
        		forceUpgrade = (Boolean)upgradeUUID.get("force_upgrade");
            	if( forceUpgrade|| (Boolean)upgradeUUID.get("upgrade")){
            		upgradePending = true;
            		editor.putString("upgrade",  "upgrade");
            	}
            }
        	ver = (String)upgradeUUID.get("version");
        	if(upgradePending){
        		url = (String)upgradeUUID.get("upgrade_url");
        	}
        	
        } catch (Throwable e) {
        	e.printStackTrace();
        } 
        // The commit runs even after a failure, so the reset editor is still saved.
        editor.commit();
        return upgradePending;
	}
/**
 * 	若是强制升级，更新apk返回，则关闭当前界面	
 */
	public void resume() {
		// Only a forced upgrade that has already launched the installer ends the process here. It
		// first writes "upgrade" back over the "skip" stored after the download.
		if(upgrading){
			if(forceUpgrade){
				 editor.putString("upgrade", "upgrade");
				 editor.commit();
				 if(activity!=null){
					 activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
				 }
			}
		}
		
		
	}
    
    
}
