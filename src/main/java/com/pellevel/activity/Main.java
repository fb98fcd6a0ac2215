/*
 * Shows a page built from a stream, either bytes passed in the intent or a document fetched from
 * the intent's href on a worker thread, parsed into the main layout by XMLReader.parser. The
 * handler is the hub: the loader thread posts 100 (show a cancellable spinner), then 102 (parse on
 * the UI thread), and 102 posts 101 (close the spinner and show any pending alert). Message 103
 * restarts the intent after a request and applies its action, 200 shows an alert that may lead to
 * downFile, and 500/501 load the cart panel. All instances share the static XMLReader.modal, a
 * stack of activity stacks: onCreate pushes each activity, and the back key and "close"/"home"
 * actions pop them.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevel.dev.DevConst;
import com.pellevel.service.MyReceiver;
import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.ThreeDes;
import com.pellevel.tools.XMLReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * onCreate pushes each instance onto the top stack of XMLReader.modal, and init and onResume make
 * it XMLReader.main, so static code that reaches XMLReader.main or XMLReader.handler targets
 * whichever instance last ran those.
 */
public class Main extends Activity {
	//页面初始化时model栈里的模型的个数
	public static final int FIRST_PAGE=100;
	//弹出模型时传递的表头参数
	public HashMap<String,HashMap<String,String>> dropdown=new HashMap<String,HashMap<String,String>>();
	//分组下拉框的组
	public HashMap<String,List<String>> groupAndItem=new HashMap<String,List<String>>();
	//分组下拉框组里的选项
	public HashMap<String,HashMap<String,String>> groupitem=new HashMap<String,HashMap<String,String>>();
	//所有分组下拉框子节点key与值
	public HashMap<String,HashMap<String,String>> allDropItem=new HashMap<String,HashMap<String,String>>();
	//下拉框已选项
	public HashMap<String,String> dropdownselect=new HashMap<String,String>();
	//下拉框所有选项需要请求，second是传递的参数
	public HashMap<String,Object> dropdownreques=new HashMap<String,Object>();
	//本页模型输入框
	public HashMap<String,EditText> inputVar=new HashMap<String,EditText>();
	//具有父节点的下拉框
	public HashMap<String,List<Button>> hasParentdropdown=new HashMap<String,List<Button>>();
	//要传递的参数
	public HashMap<String,String> var=new HashMap<String,String>();
	//用于请求的参数
	public HashMap<String,List<TextView>> viewVar=new HashMap<String,List<TextView>>();
	//各种链接生成的map，second存放的是连接的地址
	public HashMap<String,String> linkmap=new HashMap<String,String>();
	//单选框
	public HashMap<String,List<RadioButton>> radiobox=new HashMap<String,List<RadioButton>>();
	//座位
	public HashMap<String,Object> seatVar=new HashMap<String,Object>();
	//菜单的各项
	public ArrayList<View> menuList=new ArrayList<View>();
	//购物车的支付项与赠品项
	public List<String> paymentList=new ArrayList<String>(),giftList=new ArrayList<String>();
	
	/**
	 * is holds the stream opened by init's loader thread and is read on the UI thread by case 102;
	 * cartIs is read by case 501.
	 */
	public InputStream is,cartIs;
	//保存要解析的xml的主体
	public LinearLayout main;
	public boolean first=true,isback=false;
	public ProgressDialog dialog=null;
	String url=null;
	URLConnection conn=null;
	/**
	 * Set when the back key dismisses the loading spinner; cases 102 and 103 check it, clear it,
	 * and drop the one result that arrives after the cancel.
	 */
	public boolean iscancel=false;
	/**
	 * True while a load started by init is pending: cancelling that load finishes the activity,
	 * since it has no page yet, and case 101 clears the flag once the page is parsed.
	 */
	public boolean fromMainActivity=false;
	private MyReceiver mr=new MyReceiver();
	
	/**
	 * 主线程的事件处理
	 */
	public Handler handler=new Handler(){

		// Codes 100 and 500 begin a load and leave the tapped control disabled; every other code
		// re-enables XMLReader.clicked before its own case runs.
		@Override
		public void handleMessage(Message msg) {
			// 100 and 500 start a load; every other message ends the tapped button's request
			if(msg.what!=100&&msg.what!=500&&XMLReader.clicked!=null)
				XMLReader.clicked.setClickable(true);
			switch (msg.what) {
			//开始加载页面时执行
			case 100:
				// Hides the soft keyboard of the focused field so it doesn't stay above the modal
				// spinner.
				if(getCurrentFocus()!=null)
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Main.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				dialog=ProgressDialog.show(Main.this, "请稍等",
						"数据正在加载中...",
						true);
				// Back while the spinner shows dismisses it and sets iscancel, so the next 102 or
				// 103 is ignored; if the load came from init, the activity also finishes.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK&&dialog!=null&&((ProgressDialog)dialog).isShowing()){
							dialog.dismiss();
							iscancel=true;
							if(fromMainActivity){
								fromMainActivity=false;
								Main.this.finish();
							}
							return true;
						}
						return false;
					}
					
				});
				dialog.setCancelable(true);
				break;
			//副线程完成页面解析的渲染后执行
			case 101:
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				if(fromMainActivity){
					fromMainActivity=false;
				}
				// An alert left pending by the parse (XMLReader.hasalert) is shown through case
				// 200; clearing the flag keeps the next 101 from showing it again.
				if(XMLReader.hasalert){
					handler.sendEmptyMessage(200);
					XMLReader.hasalert=false;
				}
				break;
			//副线程解析页面事执行
			case 102:
				if(iscancel){
					iscancel=false;
					break;
				}
				// Parsing runs here rather than on the loader thread because it builds views into
				// main; 101 then closes the spinner.
				XMLReader.parser(main,getLayoutInflater(), is, handler);
				handler.sendEmptyMessage(101);
				break;
			//副线程发送请求事执行
			case 103:
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				if(iscancel){
					iscancel=false;
					break;
				}
				// Starts a fresh copy of this activity with the same intent extras, then applies
				// the intent's "action" extra to the modal stacks; "next" and "popup" do nothing
				// beyond that start.
				Intent success=Main.this.getIntent();
				startActivity(success);
				//请求成功之后的分支
				String successact=Main.this.getIntent().getStringExtra("action");
				if(successact!=null){
					if("close".equals(successact)){
						XMLReader.modalClose();
					}else if("modal".equals(successact)){
						// Opens an empty inner stack, so the activity started above pushes itself
						// into it in its onCreate.
						XMLReader.modal.add(new Stack<Activity>());
					}else if("reload".equals(successact)){
						// Finishing this instance leaves only the copy just started, which reloads
						// the page.
						finish();
					}else if("next".equals(successact)){
					}else if("popup".equals(successact)){
					}else if("home".equals(successact)){
						// Finishes every activity in every inner stack; modal ends empty, so the
						// new copy's onCreate creates a fresh first stack.
						while(!XMLReader.modal.isEmpty()){
							Stack<Activity> stack=XMLReader.modal.pop();
							while(!stack.isEmpty())
								stack.pop().finish();
						}
					}else if("close|next".equals(successact)){
						XMLReader.modalClose();
					}else if("close|reload".equals(successact)){
						XMLReader.modalClose();
					}
				}
				break;
			//副线程取消加载
			case 109:
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				break;
			//副线程发送请求时异常
			case -1:
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(Main.this, "网络链接异常,请退出程序检查网络链接！", Toast.LENGTH_SHORT).show();
				break;
			//请求出现的情况
			case 200:
				//保存key到缓存中
				SharedPreferences sp=getSharedPreferences("script", Context.MODE_PRIVATE);
				String key=sp.getString("user.ukey", null);
				if(key!=null){
					if(XMLReader.key!=null&&!"".equals(XMLReader.key)){
						XMLReader.uukey=key;
						key=ThreeDes.DataEncrypt(key,XMLReader.key);
						SharedPreferences.Editor editor=sp.edit();
						
						editor.putString("keykey", key);
						editor.remove("user.ukey");
						editor.commit();
					}
				}
				// For "download_apk", confirming the alert builds a spinner that downFile shows
				// before fetching XMLReader.href.
				if("download_apk".equals(XMLReader.action)){
					AlertTools.showConfirmAlert3(Main.this, XMLReader.caption, XMLReader.ok, XMLReader.text, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialogInterface, final int which) {
							final ProgressDialog dialog=new ProgressDialog(Main.this);
							dialog.setTitle("正在下载");
							dialog.setMessage("请稍候...");
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							downFile(XMLReader.href, dialog);
						}
					});
				}else{
					AlertTools.showConfirmAlert2(Main.this, XMLReader.caption, XMLReader.text, new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
							// Action and href are read when the button is clicked, so they hold
							// XMLReader's values at that moment. A non-empty href goes to
							// handleRequest with the action; otherwise the action is applied
							// locally as in case 103.
							String handleaction=XMLReader.action;
							final String handlehref=XMLReader.href;
							if(handlehref!=null&&!"".equals(handlehref)){			
								XMLReader.handleRequest(handlehref,handleaction,null);
							}else if("close".equals(handleaction)){
								XMLReader.modalClose();
							}else if("modal".equals(handleaction)){
								XMLReader.modal.add(new Stack<Activity>());
							}else if("reload".equals(handleaction)){
								Main.this.finish();
							}else if("next".equals(handleaction)){
							}else if("popup".equals(handleaction)){
							}else if("home".equals(handleaction)){
								while(!XMLReader.modal.isEmpty()){
									Stack<Activity> stack=XMLReader.modal.pop();
									while(!stack.isEmpty())
										stack.pop().finish();
								}
							}else if("close|next".equals(handleaction)){
								XMLReader.modalClose();
							}else if("close|reload".equals(handleaction)){
								XMLReader.modalClose();
							}
						}
					}, null);
				}
				break;
			//请求弹出错误
			case 201:
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				//弹出提示框
				Bundle data=msg.getData();
				String content=data.getString("content");
				AlertTools.showConfirmAlert(Main.this, "提示", content);
				break;
			//弹出模型
			case 500:
				if(getCurrentFocus()!=null)
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Main.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				dialog=ProgressDialog.show(Main.this, "请稍等",
						"数据正在加载中...",
						true);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK&&dialog!=null&&((ProgressDialog)dialog).isShowing()){
							dialog.dismiss();
							iscancel=true;
							if(fromMainActivity){
								fromMainActivity=false;
								Main.this.finish();
							}
							return true;
						}
						return false;
					}
					
				});
				dialog.setCancelable(true);
				// Same spinner as case 100, but it also sets XMLReader.iscart, which case 501
				// clears after parsing into the cart container.
				XMLReader.iscart=true;
				break;
			//解析购物车布局
			case 501:
				// Clears the cart container first so a repeated load replaces its views instead of
				// adding to them, then opens the Panel.
				ViewGroup vg=(ViewGroup) Main.this.findViewById(R.id.cartContent);
				vg.removeAllViews();
				XMLReader.parser(vg,getLayoutInflater(), cartIs, handler);
				handler.sendEmptyMessage(101);
				XMLReader.iscart=false;
				Panel panel=(Panel) Main.this.findViewById(R.id.Panel);
				panel.setOpen(true,true);
				break;
			// General request failure: closes the spinner and shows a fixed error alert.
			case 1000:
				if(dialog!=null&&dialog.isShowing())
					dialog.dismiss();
				AlertTools.showConfirmAlert(Main.this, "提示", "请求出错了!");
				break;
			}
		}
		
	};
	
	/**
	 * 下载APK更新
	 */
	final void downFile(final String url, final ProgressDialog dialog) {
		// Called from the alert's click listener, so the spinner is shown on the UI thread before
		// the worker thread starts.
		dialog.show();
		// The file name is the text after the last '/', e.g. "a/b/app.apk" gives "app.apk".
		final String apkname=url.substring(url.lastIndexOf("/") + 1, url.length());
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				// Becomes true only after the whole body is written; the finally block uses it to
				// decide whether to start the installer.
				boolean done = false;
				try {
					response = client.execute(get);
					// An error status (not found, say) fails the download as an unreadable file does.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new IOException(response.getStatusLine().toString());
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// Writes to the root of external storage in 1024-byte chunks and replaces
						// any file with the same name.
						File file = new File(
								Environment.getExternalStorageDirectory(), apkname);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					done = true;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// The toast is posted to the handler because this worker thread cannot touch
					// the UI; a ClientProtocolException is only logged.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(Main.this, "无法在存储卡上创建文件!", 2).show();
						}
					});
				} finally {
					//对话框仍在显示时关闭它，下载完成才开启安装
					final boolean install = done;
					// The finally block runs on success and on failure. The close is posted to the
					// UI thread, and only a finished download is handed to the system installer
					// through ACTION_VIEW with the package-archive type.
					if (dialog.isShowing()) {
						handler.post(new Runnable() {
							public void run() {
								dialog.cancel();
								if (!install)
									return;
								Intent intent = new Intent(Intent.ACTION_VIEW);
								try {
									intent.setDataAndType(Uri.fromFile(new File(
											Environment.getExternalStorageDirectory() + "/" + apkname)),
											"application/vnd.android.package-archive");
								} catch (Exception e) {
									e.printStackTrace();
								}
								startActivity(intent);
							}
						});
					}
				}
			}
		}.start();
	}
	
	@SuppressWarnings("unchecked")
	public void init(){
		// A height of 0 with weight 1 lets main fill whatever space the layout's other views
		// leave.
		main=(LinearLayout) findViewById(R.id.main);
		main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		findViewById(R.id.spinView1).setVisibility(View.GONE);
		XMLReader.main=this;
		try{
			url=this.getIntent().getStringExtra("href");
			// A "streambyte" extra is parsed at once on the UI thread without a spinner; otherwise
			// a non-empty href is fetched in the background. With neither, the page stays empty.
			byte[] streamBytes=this.getIntent().getByteArrayExtra("streambyte");
			if(streamBytes!=null&&streamBytes.length>0){
				XMLReader.parser(main,getLayoutInflater(), new ByteArrayInputStream(streamBytes), handler);
			}else if(url!=null&&!"".equals(url)){
				new Thread(new Runnable() {
					
					public void run() {
						// Set before 100 is posted, so a cancel from the spinner finishes this
						// activity. On failure -1 is posted and the thread returns; on success 102
						// parses the stream.
						fromMainActivity=true;
						handler.sendEmptyMessage(100);
						if(url!=null){	
							try {
								conn=ConnManager.getConn(XMLReader.handleURL(Main.this, url));
								is=conn.getInputStream();
							} catch (Exception e) {
								handler.sendEmptyMessage(-1);
								e.printStackTrace();
								return;
							}
						}
						if(is!=null)
							handler.sendEmptyMessage(102);
					}
				}).start();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isback=false;
		//加载常量
		try {
			// Loading the class by name runs ComConst's static initializers before any constant is
			// used.
			Class.forName("com.pellevel.common.ComConst");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		DevConst.SCREEN_WIDTH=this.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(R.layout.main);
		// The first activity creates the outer stack's first inner stack; later ones join
		// whichever inner stack is on top, including one opened by a "modal" action.
		if(XMLReader.modal.size()==0){
			XMLReader.modal.push(new Stack<Activity>());
			XMLReader.modal.peek().push(this);
		}else{
			XMLReader.modal.peek().push(this);
		}
		this.getWindow().setWindowAnimations(0);
		//把所有的静态全局变量置空
		XMLReader.header=null;
		XMLReader.headerLayer=null;
		XMLReader.footer=null;
		XMLReader.footerLayer=null;
		XMLReader.vbox=null;
		XMLReader.list=null;
		XMLReader.caption=null;
		XMLReader.text=null;
		XMLReader.ok=null;
		XMLReader.cancel=null;
		XMLReader.href=null;
		XMLReader.action=null;
		XMLReader.hasalert=false;
		menuList.clear();
		init();
		// Only the synchronous "streambyte" path can have set the flag by this point; a fetched
		// page reports its alert through case 101.
		if(XMLReader.hasalert){
			handler.sendEmptyMessage(200);
			XMLReader.hasalert=false;
		}
	}
	
	/**
	 * 创建menu
	 */
	@SuppressWarnings("unchecked")
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		this.setMenuBackground();
		//向menu里添加菜单的各项
		for(View view:menuList){
			// Each Button in menuList whose tag is a map becomes a menu item: "id" must be a
			// numeric string, "name" is the title, and "class", if present, an Integer drawable
			// resource.
			if(view instanceof Button&&view.getTag()!=null){
				HashMap<String, Object> tag=(HashMap<String, Object>) view.getTag();
				MenuItem item=menu.add(Menu.NONE, Integer.parseInt((String)tag.get("id")), 1, (String)tag.get("name"));
				if(tag.get("class")!=null)
					item.setIcon((Integer)tag.get("class"));
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back removes the top entry of the top inner stack, or drops that inner stack if it is
		// already empty, before finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(XMLReader.modal.size()>0){
				if(XMLReader.modal.peek().size()>0)
					XMLReader.modal.peek().pop();
				else
					XMLReader.modal.pop();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * menu事件处理
	 */
	@SuppressWarnings("unchecked")
	public boolean onOptionsItemSelected(MenuItem item){
		// Every menuList view whose tag "id" matches the selected item sends its href and action
		// to handleRequest, so duplicate ids fire more than one request.
		for(View view:menuList){
			if(view.getTag()!=null){
				HashMap<String, String> tag=(HashMap<String, String>)view.getTag();
				if(Integer.parseInt(tag.get("id"))==item.getItemId()){
					String href=tag.get("href");
					String action=tag.get("action");
					XMLReader.handleRequest(href,action,null);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Runs on return from another activity too, so XMLReader's static main and handler point
		// at the activity now visible.
		XMLReader.main=this;
		XMLReader.handler=this.handler;
		super.onResume();
	}

	/**
	 * 设置菜单项的背景
	 */
	protected void setMenuBackground(){
		// Intercepts inflation of the internal icon-menu item view only. Setting the background in
		// a posted task lets it run after the framework's own setup of the view; returning null
		// for every other name leaves inflation to the default.
		this.getLayoutInflater().setFactory(new LayoutInflater.Factory(){
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
					try { 
						final View v = Main.this.getLayoutInflater().createView(name, null, attrs);
						new Handler().post(new Runnable() {
							public void run() {
								v.setBackgroundResource(R.drawable.more_list_normal);
							}
						});
						return v;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
			}});
		
	}
}
