/*
 * Builds Android view trees from an XML page description and resolves the placeholders and
 * client-side variables used by request targets. parser() walks one shared pull parser, keeps the
 * current parent ViewGroup in a local, and sends each known tag to an init method. Container tags
 * return a new parent on START_TAG, and END_TAG climbs back with getParent(). Top-level header,
 * body, list and footer are held in static fields and attached to the root only when the page tag
 * closes. Init methods fill maps on the Main activity (var, inputVar, seatVar, dropdown maps) that
 * later taps read through handleExpression and handleRequest, which routes a request by target
 * prefix and action.
 */
package com.pellevel.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DateKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pellevel.activity.AutoScrollTextView;
import com.pellevel.activity.LotterySub;
import com.pellevel.activity.Main;
import com.pellevel.activity.Panel;
import com.pellevel.activity.VideoActivity;
import com.pellevel.common.ComConst;
import com.pellevel.domain.ListData;
import com.pellevel.domain.MapData;
import com.pellevel.layout.AlertLinearLayout;
import com.pellevel.layout.CoverFlow;
import com.pellevel.layout.Gbox;
import com.pellevel.view.HorizontalPicker;
import com.pellevel.view.SeatMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLReader  {
    /**
     * Sizes equal to the platform's MATCH_PARENT and WRAP_CONTENT constants, used when
     * LayoutParams are built by hand in this class.
     */
    private static final int FILL_PARENT = -1;
    private static final int WRAP_CONTENT = -2;

    /**
     * Set on every parser() call; handleExpression posts what=201 messages carrying a "content"
     * string to it when input validation fails.
     */
    public static Handler handler;
    
    /**
     * Page parts found directly under the root (parser depth 2). parser() clears them when a page
     * starts, and when the page tag closes it adds header, vbox, list and footer to parentBase in
     * that order.
     */
    public static View header = null, footer = null,vbox = null,list = null;
    /**
     * Header or footer views found below depth 2. A push layer is attached only when headerLayer
     * is set, and at page end the children of footerLayer are copied into Main.menuList after it
     * is detached.
     */
    public static View headerLayer = null;
    public static ViewGroup footerLayer = null;
    public static View carLayer = null;
    /**
     * When true, initVBox does not wrap a top-level vbox in a ScrollView.
     */
    public static boolean iscart = false;
    /**
     * While key is set, button confirms use showConfirmAlert3 and their cancel sends text to
     * handleRequest with action "map"; that cancel then resets both fields to null. uukey equal to
     * "host" makes the show|refresh cart path call getPayment instead of setPayment, and it is
     * inserted into the full-layer cart refresh request.
     */
    public static String key = null,uukey = null;
    public static View panel = null;
    /**
     * The last tapped button, made unclickable to block repeat taps; handleRequest makes it
     * clickable again on the trailor, seat and non-http target paths.
     */
    public static View clicked = null;
    /**
     * One shared instance: initLayer gives it to every layer and setViewLayoutParams falls back to
     * it, so gravity written by setViewLayoutParams is seen by every layer holding it.
     */
    private static LayoutParams defualtLayoutParams = new LayoutParams(FILL_PARENT, WRAP_CONTENT);
    /**
     * Stack of activity stacks. A "home" action finishes every activity in every inner stack and
     * empties the outer stack, while modalClose pops only the top inner stack.
     */
    public static Stack<Stack<Activity>> modal = new Stack<Stack<Activity>>();
    /**
     * shareContent keeps the label of the last text element whose class is text_bold; sessionid
     * keeps the value taken from a web element's href.
     */
    private static String shareContent = "";
    private static String sessionid = "";
	private static boolean isCheck = false;
    
    static {
    	// Seeds the outer stack with one empty inner stack, so modal.peek() has a target before
    	// any modal screen is pushed.
    	modal.add(new Stack<Activity>());
    }

    /**
     * One parser shared by every method in this class: parser() rebinds its input and each init
     * method advances it in place, so one page must be read to its end before another parse
     * starts.
     */
    static XmlPullParser pullParser = Xml.newPullParser();
    /**
     * Tag name to position in ComConst.getTagNames(). parser() switches on these positions, so its
     * case numbers match only as long as that array keeps its order.
     */
    static HashMap<String, Integer> _elements = new HashMap<String, Integer>();
    /**
     * Lists of ListData built by initData and keyed by the data element's id; initcell reads them
     * through a list's datasource attribute.
     */
    private static HashMap<String, Object> dataSource = new HashMap<String, Object>();
    /**
     * MapData lists built by initData for the id "mapdata".
     */
    public static HashMap<String, Object> mapDataSource = new HashMap<String, Object>();
    //save all alert data
    public static String caption;
    public static String href;
    public static String action;
    /**
     * Besides the alert text, text is used as the target sent to handleRequest when a confirm
     * cancel runs while key is set.
     */
    public static String text;
    public static String ok;
    public static String cancel;

    /**
     * The confirm dialog currently shown by a button; its ok listener dismisses it after sending
     * the request.
     */
    static AlertDialog ad;
    /**
     * Both flags are set by initPage and initAlert and reset to false at the start of parser().
     */
    static boolean hasPage = false;
    public static boolean hasalert = false;

    /**
     * The hosting activity. Almost every method casts it to Main to reach the shared maps, so it
     * must be a Main before a page is parsed or a request handled.
     */
    public static Activity main = null;
    /**
     * The ListView most recently created by initList.
     */
    public static ListView lv_temp = null;
    /**
     * Root view of the current parse; page-level parts are added to it when the page tag closes.
     */
    private static ViewGroup parentBase = null;
    /**
     * Values from VAR script assignments, kept only in memory, unlike DB and LOCAL values, which
     * go to SharedPreferences.
     */
    private static HashMap<String, String> serviceVar = new HashMap<String, String>();
    private static ArrayList<CheckBox> checkbox = new ArrayList<CheckBox>();
    static String[] tags;
    static {
    	// Builds the name-to-index table once, when the class loads.
    	tags = ComConst.getTagNames();
    	for( int i = 0;i < tags.length; i ++ ) {
    		_elements.put(tags[i], new Integer(i) );
    	}
    }

  /**
   * Parses one DB assignment whose leading "DB[" was cut off by initScript. For "'uid']='7'":
   * indexOf("]") is 5, so the key is substring(1,4) = "uid"; indexOf("=") is 6, so the value is
   * substring(8,9) = "7". The pair is written to the "script" preferences and committed at once.
   */
  private static void handleDB(String assignment, SharedPreferences.Editor editor) {
        String key = assignment.substring(1,assignment.indexOf("]")-1);
        String value = assignment.substring(assignment.indexOf("=")+2,assignment.length()-1);
        System.out.println("DB:"+key+","+value);
        editor.putString(key, value);
        editor.commit();
    }
  
    /**
     * Replaces every #{name} placeholder in text with a URL-encoded value and returns the result,
     * or "erro" when validation fails. Each pass takes the text up to the first "}", swaps its
     * placeholder for the value, appends it to newText and continues with the rest. For "a=#{x}&b"
     * with var x = "1 2" and no input or seat named x: the segment "a=#{x}" becomes "a=1+2", the
     * rest is "&b", and the result is "a=1+2&b". The "erro" return is what handleRequest checks
     * after expansion.
     */
    static String handleExpression(String text,String tag) {
  		String newText = "";
		while (text.contains("#{")) {
			SeatMap seat = null;
			// Values are looked up in a fixed order: an input field with that id, then a seat map,
			// then the plain var map. The first match wins.
			EditText et = ((Main)main).inputVar.get(text.substring(text.indexOf("{")+1,text.indexOf("}")));
			seat = (SeatMap) ((Main)main).seatVar.get(text.substring(text.indexOf("{")+1,text.indexOf("}")));//只处理座位图
			String rs = null;
			if (et != null) {
				rs = et.getText().toString().trim();
				// Inputs tagged with inputType "phone" must hold exactly eleven digits after
				// trimming; "13800" or "1380000000x" both stop the expansion with a message on the
				// handler.
				if (et.getTag() != null && "phone".equals(((HashMap)et.getTag()).get("inputType"))) {
				if ("".equals(rs)) {//空值判断
					
					Message msg = new Message();
					msg.getData().putString("content", "手机号码不能为空！");
					msg.what = 201;
					handler.sendMessage(msg);
					return "erro";
				}else if(!rs.matches("\\d{11}")){//手机号规则判断
					
					Message msg = new Message();
					msg.getData().putString("content", "手机号码格式不正确");
					msg.what = 201;
					handler.sendMessage(msg);
					return "erro";
				}
			}
				// An empty value fails only when the input's tag marks it required; otherwise the
				// empty string is encoded and inserted.
				String isRequired = (String)((HashMap)et.getTag()).get("required");
				if (rs == null || ("".equals(rs) && "true".equals(isRequired))) {
					
					Message msg = new Message();
					msg.getData().putString("content", "输入内容不能为空！");
					msg.what = 201;
					handler.sendMessage(msg);
					return "erro";
				}
			}else if (seat != null) {
				rs = seat.getSeatStr();
			}else {
				rs = ((Main)main).var.get(text.substring(text.indexOf("{")+1,text.indexOf("}")));
			}
			System.out.println(text.substring(0, text.indexOf("}") + 1)+"_______");
			System.out.println(text.substring(text.indexOf("#{"), text.indexOf("}") + 1));
			if (rs != null) {
				try {
					// A tag of "GBK" selects GBK percent-encoding and anything else selects UTF-8;
					// if the charset is unsupported, the raw value is inserted unencoded.
					if ("GBK".equals(tag)) {
						rs = URLEncoder.encode(rs, "GBK");
					} else {
						rs = URLEncoder.encode(rs, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				newText += text.substring(0, text.indexOf("}") + 1).replace(
						text.substring(text.indexOf("#{"), text.indexOf("}") + 1),
						rs);
			} else {
				// A placeholder with no value anywhere is replaced by the empty string, so
				// "a=#{zz}&b" becomes "a=&b".
				newText += text.substring(0, text.indexOf("}") + 1).replace(
						text.substring(text.indexOf("#{"), text.indexOf("}") + 1),
						"");
			}
			
			System.out.println(newText + "=============================" + rs);
			// Moves past the consumed "}". When it was the last character, text becomes empty so
			// the loop ends and nothing is appended twice.
			if(text.indexOf("}") + 1 < text.length()){
				text = text.substring(text.indexOf("}") + 1);
			}else {
				text = "";
			}
			System.out.println(text);
		}
		return newText + text;
	}
	
	 /**
	  * Same placeholder replacement as handleExpression but without URL encoding, and failures are
	  * shown directly in a confirm alert instead of being posted to the handler. Returns "erro" on
	  * a failed check.
	  */
	 static String handleExpressionNoencoding(String text) {
		String newText = "";
		while (text.contains("#{")) {
			SeatMap seat = null;
			EditText et = ((Main)main).inputVar.get(text.substring(text.indexOf("{")+1,text.indexOf("}")));
			seat = (SeatMap) ((Main)main).seatVar.get(text.substring(text.indexOf("{")+1,text.indexOf("}")));//只处理座位图
			String rs = null;
			if (et != null) {
				rs = et.getText().toString().trim();
			if (et.getTag() != null && "phone".equals(((HashMap)et.getTag()).get("inputType"))) {
			if ("".equals(rs)) {//空值判断
			
				AlertTools.showConfirmAlert(XMLReader.main, "提示", "手机号码不能为空！");
				return "erro";
			}else if(!rs.matches("\\d{11}")){//手机号规则判断
			
				AlertTools.showConfirmAlert(XMLReader.main, "提示", "手机号码格式不正确");
				return "erro";
			}
			}
			// Unlike handleExpression, an empty input fails here whether or not it is marked
			// required.
			if (rs == null || "".equals(rs)) {
			
				AlertTools.showConfirmAlert(XMLReader.main, "提示", "输入内容不能为空！");
				return "erro";
			}
			}else if (seat != null) {
				rs = seat.getSeatStr();
			}else {
				rs = ((Main)main).var.get(text.substring(text.indexOf("{")+1,text.indexOf("}")));
			}
			System.out.println(text.substring(0, text.indexOf("}") + 1)+"_______");
			System.out.println(text.substring(text.indexOf("#{"), text.indexOf("}") + 1));
			if (rs != null) {
				newText += text.substring(0, text.indexOf("}") + 1).replace(
						text.substring(text.indexOf("#{"), text.indexOf("}") + 1),
						rs);
			} else {
				newText += text.substring(0, text.indexOf("}") + 1).replace(
						text.substring(text.indexOf("#{"), text.indexOf("}") + 1),
						"");
			}
			System.out.println(newText + "=============================" + rs);
			if(text.indexOf("}") + 1 < text.length()){
				text = text.substring(text.indexOf("}") + 1);
			}else {
				text = "";
			}
			System.out.println(text);
		}
		return newText + text;
	}

	/**
	 * Parses a LOCAL assignment exactly as handleDB does and writes it to the same "script"
	 * preferences file, so DB and LOCAL keys share one namespace and a later assignment overwrites
	 * an earlier one.
	 */
	private static void handleLOCAL(String assignment, SharedPreferences.Editor editor) {
		String key = assignment.substring(1, assignment.indexOf("]") - 1);
		String value = assignment.substring(assignment.indexOf("=") + 2,
				assignment.length() - 1);
		System.out.println("LOCAL:" + key + "," + value);
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Carries out a tapped request. It checks action and redirect first (map flag, trailer video,
	 * seat reset, home, cart hide), then expands target with handleExpression and handleURL, and
	 * finally routes by redirect/action for cart refreshes or by target prefix: http loads through
	 * redirect(), sms and tel ask for confirmation, nav goes back or exits, and "__exit__" kills
	 * the process. Several steps return early, and all of them put the tapped button back into
	 * service before leaving.
	 */
	public static void handleRequest(String target,String action,String redirect) {
		Intent intent = new Intent();
		System.out.println("action:"+action);
		if (action != null) {
		    // Any action containing "map" marks the intent, which initVBox later checks to choose
		    // the map layout for the loaded page.
		    if (action.indexOf("map") >= 0) {
		        intent.putExtra("ismap", "true");
		    }
			// A trailer action opens VideoActivity with the target as the video and skips every
			// other step.
			if(action.contains("trailor")){
				intent.setClass(XMLReader.main, VideoActivity.class);
				intent.putExtra("trailor", target);
				XMLReader.main.startActivity(intent);
				if (clicked != null)
					clicked.setClickable(true);
				return;
			}
		}
		if (redirect != null) {
		    System.out.println(redirect);
		}
		// A "seat" redirect only clears the seat map registered under "seat" and returns without
		// loading anything.
		if ("seat".equals(redirect)) {
		    ((SeatMap)((Main)XMLReader.main).seatVar.get("seat")).clear(XMLReader.main.getLayoutInflater());
		    if (clicked != null)
		    	clicked.setClickable(true);
		    return;
		}
		// A home action finishes every stacked modal activity but does not return, so the target
		// is still processed below.
		if (action != null && "home".equals(action)) {
			while(!modal.isEmpty()){
				Stack<Activity> ms = modal.pop();
				while(!ms.isEmpty()){
					Activity a = ms.pop();
					a.finish();
				}
			}
			
		}
		System.out.println(target + "-------------" + action
				+ "--------" + redirect);
		// Hiding the cart shows the panel handle, hides two views and closes the panel without
		// animation; no target is loaded on this path.
		if (redirect != null && "cart".equals(redirect)&& "hide".equals(action)) {
		    ((Panel)main.findViewById(2131034331)).getHandle().setVisibility(View.VISIBLE);
		    main.findViewById(2131034210).setVisibility(View.GONE);
		    main.findViewById(2131034208).setVisibility(View.GONE);
		    ((Panel)main.findViewById(2131034331)).setOpen(false, true);
		} else {
			if (target != null && target.length() > 0) {
				 // Placeholders are expanded before preference lookups. handleURL leaves "erro"
				 // unchanged because it has no '#', so one check after both calls catches a failed
				 // validation.
				 target = handleExpression(target,null);
				target = handleURL(XMLReader.main,target);
				if("erro".equals(target)){
					return;
				}
				// A cart refresh runs off the UI thread: the loader runs synchronously, then the
				// panel is redrawn and totals are recomputed.
				if (redirect != null && "cart".equals(redirect)&& "refresh".equals(action)) {
					// The anonymous thread copies target through setTarget because a local that is
					// reassigned cannot be captured by an inner class.
					new Thread() {
						private String target;
						public Thread setTarget (String target) {
							this.target = target;
							return this;
						}
						public void run() {
							new CartLoaderThread(target).run();
					        Panel.panelBase.postInvalidate();
					        CartTools.calTotle();
					        // Polls every 500 ms while var "settotal" is "00" and the payment or
					        // gift list sizes changed during the last sleep. For example, sizes 2
					        // and 1 read, then 3 and 1 after the sleep, means one more round.
					        // Totals are recalculated once both sizes hold steady for a round or
					        // "settotal" changes.
					        new Thread () {
					        	public void run() {
					        		int paymentShow = 0,giftShow = 0;
					    			do {
					    				paymentShow = ((Main)XMLReader.main).paymentList.size();
					    				giftShow = ((Main)XMLReader.main).giftList.size();
					    				try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
					    			} while("00".equals(((Main)XMLReader.main).var.get("settotal")) && (paymentShow != ((Main)XMLReader.main).paymentList.size() || giftShow != ((Main)XMLReader.main).giftList.size()));
					    			CartTools.calTotle();
								}
							}.start();
						}
					}.setTarget(target).start();
				} else if (redirect != null && "cart".equals(redirect)&& "show|refresh".equals(action)) {
					new Thread() {
						private String target;
						public Thread setTarget (String target) {
							this.target = target;
							return this;
						}
						public void run() {
							new CartLoaderThread(target).run();
							if(Panel.panelBase!=null){
								Panel.panelBase.postInvalidate();
								CartTools.calTotle() ;
							}else{
							    AlertTools.showConfirmAlert(XMLReader.main, "系统提示", "当前网络不稳定，请等待一会！");
							}
					        if ("host".equals(XMLReader.uukey)) {
					        	CartTools.getPayment();
					        } else {
						        CartTools.setPayment();
					        }
						}
					}.setTarget(target).start();
				} else {
					// Only http targets start a load. The URL is passed through handleURL a second
					// time with the main activity's preferences, then handed to redirect() with
					// its action.
					if (target.startsWith("http")) {
						target = handleURL(null,target);
					    intent.putExtra("href", target);
					    intent.putExtra("action", action);
					    Log.v("TEST", "href:" + target);
					    XMLReader.redirect(XMLReader.main,intent);
					} else if (target.startsWith("sms")) {
						TelephonyManager telephonyManager = (TelephonyManager)main.getSystemService(Context.TELEPHONY_SERVICE);
						// For "sms:123?body=hi" the phone is the text between ':' and '?', "123",
						// and the message is everything after the first '=', "hi".
						final String phone = target.substring(target.indexOf(':') + 1 ,target.indexOf('?'));
						final String message = target.substring(target.indexOf('=') + 1);
						// Nothing happens when the SIM is not ready; otherwise a confirm dialog
						// sends the SMS and reports success or failure.
						if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY){
							AlertTools.showConfirmAlert2(main, "提示", "确认向" + phone + "发送短信吗？\n" + message,
									new Runnable () {
										public void run() {
								            SmsManager smsManager;
								            try {
								                smsManager = SmsManager.getDefault();
								                smsManager.sendTextMessage(phone, null, message, null, null);
								                AlertTools.showConfirmAlert(XMLReader.main, "提示", "短信发送成功！");
								            } catch(Exception e) {
								            	e.printStackTrace();
								            	AlertTools.showConfirmAlert(XMLReader.main, "提示", "短信发送失败,请检查网络！");
								            }
										}
									}, new Runnable () {

										public void run() {

										}
									});
						}
					} else if (target.startsWith("tel")) {
						// "tel:111;222" offers a single-choice list of "111" and "222" with the
						// first preselected; without ';' the whole URI is dialed after
						// confirmation.
						if (target.contains(";")) {
							final String[] str = {target.substring(target.indexOf(":") + 1,target.indexOf(";")),target.substring(target.indexOf(";") + 1,target.length())};
							new AlertDialog.Builder(main)
							.setTitle("请选择要拨打的号码")
							.setSingleChoiceItems(str, 0, new TelNumberPickListener(str)).show();
							
						} else {
							final Uri uri = Uri.parse(target);
							AlertTools.showConfirmAlert2(main, "提示", "确认拨打" + target.substring(target.indexOf(":") + 1) + "吗？",
									new TelCallListener(uri), new TelCancelListener());
						}
					} else if (target.startsWith("nav")) {
						// "nav" targets ending in "back" finish the main activity; those ending in
						// "exit" restart the package and kill the current process.
						if (target.endsWith("back")) {
							XMLReader.main.finish();
						} else if (target.endsWith("exit")) {
							android.app.ActivityManager manager = (ActivityManager) XMLReader.main.getSystemService(Context.ACTIVITY_SERVICE);
							manager.restartPackage(XMLReader.main.getPackageName());
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					} else if (target.equals("__exit__")) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					// map, route and location targets are not handled
					// only an http target loads; the others (questions, nav, unhandled) end here
					if (!target.startsWith("http") && clicked != null)
						clicked.setClickable(true);
				}
			}
		}
	}
    
	/**
	 * Replaces #DB[...], #VAR[...] and #LOCAL[...] references in target with stored values. The
	 * target is split on '#', each later piece's key is read from between "['" and "']", and the
	 * piece becomes the stored value plus whatever follows its first '&'. For "a=#DB['uid']&b=1"
	 * with uid stored as "7", the pieces are "a=" and "DB['uid']&b=1", giving "a=7&b=1". A null
	 * context reads the main activity's "script" preferences.
	 */
	public static String handleURL(Context context,String target) {
		SharedPreferences settings;
		if (context == null) {
			settings = XMLReader.main.getSharedPreferences(
					"script", 0);
		} else {
			settings = context.getSharedPreferences("script", 0);
		}
	
		// A target that starts with '#' (index 0) or has none is returned unchanged.
		if (target.indexOf("#") > 0) {
			String[] splitStr = target.split("#");
			StringBuffer newUrl = new StringBuffer(splitStr[0]);
			for (int i = 1; i < splitStr.length; i++) {
				String key = splitStr[i].substring(splitStr[i].indexOf("[")+2,
						splitStr[i].indexOf("]")-1);
				// DB and LOCAL both read the "script" preferences, with "" as the default; VAR
				// reads the in-memory serviceVar map. Pieces with another prefix are appended
				// unchanged, apart from losing their '#'.
				if (splitStr[i].startsWith("DB")) {
					splitStr[i] = settings.getString(key, "") + 
		    		splitStr[i].substring(splitStr[i].indexOf('&') > 0 ? splitStr[i].indexOf('&') : splitStr[i].length());
				} else if (splitStr[i].startsWith("VAR")) {
					splitStr[i] = serviceVar.get(key) + 
					splitStr[i].substring(splitStr[i].indexOf('&') > 0 ? splitStr[i].indexOf('&') : splitStr[i].length());
				} else if (splitStr[i].startsWith("LOCAL")) {
					splitStr[i] = settings.getString(key, "") + 
		    		splitStr[i].substring(splitStr[i].indexOf('&') > 0 ? splitStr[i].indexOf('&') : splitStr[i].length());
				}
				newUrl.append(splitStr[i]);
			}
			target = newUrl.toString();
		}
		
		return target;
	}

	/**
	 * Parses a VAR assignment the same way as handleDB but stores it only in serviceVar; the
	 * editor is not written, so the value lasts only as long as this class stays loaded.
	 */
	private static void handleVAR(String assignment, SharedPreferences.Editor editor) {
		String key = assignment.substring(1, assignment.indexOf("]") - 1);
		String value = assignment.substring(assignment.indexOf("=") + 2,
				assignment.length() - 1);
		System.out.println("VAR:" + key + "," + value);
		serviceVar.put(key,value);
	}

	/**
	 * Resolves a whole-value reference. "#DB['uid']" yields the stored uid or "" when absent, and
	 * a missing "#VAR[...]" key also yields "". Any other value, including null, is returned
	 * unchanged.
	 */
	public static String handleValue(String value){
		SharedPreferences settings = XMLReader.main.getSharedPreferences("script", 0);
		if (value != null && (value.startsWith("#DB[") || value.startsWith("#VAR[") || value.startsWith("#LOCAL["))) {
			String key = value.substring(value.indexOf("[")+2,
					value.indexOf("]")-1);
			if (value.startsWith("#DB")) {
				value = settings.getString(key, "");
			} else if (value.startsWith("#VAR")) {
				if(serviceVar.get(key) != null){
					value = serviceVar.get(key);
				}else {
					value = "";
				}
			} else if (value.startsWith("#LOCAL")) {
				value = settings.getString(key, "");
			}
		}
		
		return value;
	}

	/**
	 * Expands #{name} placeholders with UTF-8 URL-encoded values from input fields or the var map,
	 * checking phone-type inputs as handleExpression does and alerting directly on failure. Unlike
	 * handleExpression, seat maps are not consulted, the required flag is not checked, and when no
	 * value is found the text before the placeholder is left out along with it.
	 */
	public static String handletext(String target,String tag) {
	  	String newText = "";
	  	String rs = null;
		while (target.contains("#{")) {
			EditText et = ((Main)main).inputVar.get(target.substring(target.indexOf("{")+1,target.indexOf("}")));
			if (et != null) {
				rs = et.getText().toString().trim();
				if (et.getTag() != null && "phone".equals(((HashMap)et.getTag()).get("inputType"))) {
					if ("".equals(rs)) {//空值判断
						AlertTools.showConfirmAlert(main, "提示", "手机号码不能为空！");
						return "erro";
					}else if(!rs.matches("\\d{11}")){//手机号规则判断
						AlertTools.showConfirmAlert(main, "提示", "手机号码格式不正确");
						return "erro";
					}
				}
			}else {
				rs = ((Main)main).var.get(target.substring(target.indexOf("{")+1,target.indexOf("}")));
			}
			if (rs != null) {
				try {
					rs = URLEncoder.encode(rs, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				newText += target.substring(0, target.indexOf("}") + 1).replace(
						target.substring(target.indexOf("#"), target.indexOf("}") + 1),
						rs);
			}
			if(target.indexOf("}") + 1 < target.length()){
				target = target.substring(target.indexOf("}") + 1);
			}else {
				target = "";
			}
		}
		return newText + target;
	}

	/**
	 * Copies the alert's caption, text, ok and cancel attributes into the static fields, sets
	 * hasalert and reads ahead to the closing alert or alertlay tag. The last request inside
	 * supplies href and action.
	 */
	private static void initAlert(Context ctx, ViewGroup viewGroup,
	        LayoutInflater inflater, XmlPullParser pullParser) {
	    caption = pullParser.getAttributeValue(pullParser.getNamespace(),
	            "caption");
	    text = pullParser.getAttributeValue(pullParser.getNamespace(), "text");
	    ok = pullParser.getAttributeValue(pullParser.getNamespace(), "ok");
	    cancel = pullParser.getAttributeValue(pullParser.getNamespace(),
	            "cancel");
	    hasalert = true;

	    try {
	        int eventType = pullParser.next();
	        // The loop stops at the first event named alert or alertlay, normally the end tag, so
	        // the outer parse resumes after the alert body.
	        while (!("alert".equals(pullParser.getName()) || "alertlay".equals(pullParser.getName()))) {
	            switch (eventType) {
	            case XmlPullParser.START_TAG:
	                if (pullParser.getName().equals("request")) {
	                    href = pullParser.getAttributeValue(
	                            pullParser.getNamespace(), "href");
	                    action = pullParser.getAttributeValue(
	                            pullParser.getNamespace(), "action");
	                }
	                break;

	            default:
	                break;
	            }

	            eventType = pullParser.next();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
}

/**
 * An alertlay is handled like an alert, using the main activity as context.
 */
private static void initAlertLay(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    initAlert(XMLReader.main, viewGroup, inflater, pullParser);
}

/**
 * Builds a button from a class-specific layout, reads nested request data into its tag map and
 * chooses one of three click behaviours. The tag map holds name, id, the request fields, an
 * optional image id under "class" and the inflated container under "ViewGroup_key", which the
 * click listeners read back.
 */
@SuppressWarnings("unchecked")
private static void initButton(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser, Handler handler) {
    String buttonText = pullParser.getAttributeValue(
            pullParser.getNamespace(), "label");
    String align = pullParser.getAttributeValue(pullParser.getNamespace(),
            "align");
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    String disabled = pullParser.getAttributeValue(pullParser.getNamespace(),
            "disabled");
    String id = pullParser.getAttributeValue(pullParser.getNamespace(), "id");
    System.out.println(viewGroup+"---------"+className);
    Button button = null;
    ViewGroup viewGroup2 = null;
    // inflate with a non-null root adds the layout to viewGroup and returns viewGroup itself, so
    // the new button is that group's last child.
    if (ComConst.classID.get(className) != null) {
    	Log.i("CLASS",className);
        viewGroup2 = (ViewGroup) inflater.inflate(ComConst.classID.get(className),viewGroup);
    } else {
        viewGroup2 = (ViewGroup) inflater.inflate(2130903061, viewGroup);
    }
    button = (Button)viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
    // The two oval_small classes get fixed left margins of 38 and 30 dp through new wrap-content
    // params.
    if ("oval_small_false".equalsIgnoreCase(className)) {
    	System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
    	LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	layoutParams.leftMargin = Utils.dip2px(ctx, 38);
    	button.setLayoutParams(layoutParams);
    }
    if ("oval_small".equalsIgnoreCase(className)) {
    	System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
    	LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	layoutParams.leftMargin = Utils.dip2px(ctx, 30);
    	button.setLayoutParams(layoutParams);
    }
    HashMap<String, Object> buttonAttrMap = new HashMap<String, Object>();
    buttonAttrMap.put("name", buttonText);
    if (id != null) {
    	buttonAttrMap.put("id", id);
    }
    button.setFocusable(false);
    if (buttonText != null) {
        button.setText(buttonText);
    }

    // Reads ahead to the button or tabitem end tag, so the outer parser never sees the nested
    // request; the request's href, action, redirect and confirm go into buttonAttrMap.
    try {
        int eventType = pullParser.next();
        while (!("button".equals(pullParser.getName()) || "tabitem".equals(pullParser.getName()))) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if (pullParser.getName().equals("request")) {
                    button.setClickable(true);
                    initRequest(buttonAttrMap, pullParser);
                }
                break;

            default:
                break;
            }

            eventType = pullParser.next();
        }
    } catch (Exception e) {

        e.printStackTrace();
    }

    // Three modes: disabled buttons get a fixed background and no clicks; an http redirect hands
    // clicks to TagClickListener; otherwise the anonymous listener below runs handleRequest,
    // asking first when a confirm is present.
    if ("true".equals(disabled)) {
        button.setBackgroundResource(2130837522);
        button.setClickable(false);
    } else if (buttonAttrMap.get("redirect") != null && ((String) buttonAttrMap.get("redirect")).startsWith("http")) {
        button.setOnClickListener(new TagClickListener(handler, ctx));
    } else {
        button.setClickable(true);
        button.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                // The listener reads the request from the tapped view's tag rather than from
                // locals, so it follows any later change to that map.
                final HashMap<String, Object> attr = (HashMap<String, Object>) arg0
                        .getTag();
                HashMap<String, Object> confirm = (HashMap<String, Object>) attr
                        .get("confirm");
                if (confirm != null) {
                    // The ok action disables its view before sending the request, to block a
                    // double send, then dismisses the dialog held in ad.
                    View.OnClickListener listener = new View.OnClickListener() {

                        public void onClick(View v) {
                            v.setClickable(false);
                            XMLReader.handleRequest(
                                    (String) attr.get("href"),
                                    (String) attr.get("action"),
                                    (String) attr.get("redirect"));
                            if (ad != null)
                                ad.dismiss();
                        }

                    };

                    // Cancel either sends the alert text as a map request (when key is set) or
                    // dismisses the shared AlertTools dialog; in both cases key and uukey are then
                    // cleared.
                    View.OnClickListener cancelListener = new View.OnClickListener() {

                        public void onClick(View v) {
                            try {
                            	if(key != null){
                            		XMLReader.handleRequest(XMLReader.text,"map","");
                            	}else {
	                                AlertTools.ad.dismiss();
                            	}
                            	key = null;
                            	uukey = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    };
                    // A set key selects the variant dialog that receives the key; otherwise the
                    // standard dialog uses the confirm's text, ok and cancel labels, and a failure
                    // to build it is only logged.
                    if (key != null) {
                    	ad = AlertTools.showConfirmAlert3(XMLReader.main, "提示", confirm.get(
                                "text").toString(), listener, cancelListener, key);
                    } else{
						try {
							ad = AlertTools.showConfirmAlert(XMLReader.main, "提示", true, confirm.get(
							        "text").toString(), confirm.get("ok")
							        .toString(), confirm.get("cancel").toString(),
							        listener, cancelListener,LayoutInflater.from(XMLReader.main));

						} catch (Exception e) {

							e.printStackTrace();
						}
                    }
                }else {
                	// Remembers and disables the tapped button so handleRequest can re-enable it
                	// once a non-loading path finishes.
                	clicked = arg0;
                	arg0.setClickable(false);
                    XMLReader.handleRequest(
                            (String) attr.get("href"),
                            (String) attr.get("action"),
                            (String) attr.get("redirect"));
                }
            }

        });
    }
    // The class name is lowercased before the image lookup, so "Oval" and "oval" map to the same
    // resource.
    if (className != null && ComConst.imageID.get(className.toLowerCase()) != null) {
    	buttonAttrMap.put("class",ComConst.imageID.get(className.toLowerCase())) ;
    }
    buttonAttrMap.put("ViewGroup_key", viewGroup2);
    button.setTag(buttonAttrMap);
    
}

/**
 * Adds a checkbox whose checked values build var[id]. Checked boxes sharing an id append their
 * values with "|": two checked boxes with values a and b give "a|b". An unchecked box still writes
 * var[id] back unchanged, which stays null if no earlier box set it.
 */
private static void initCheckBox(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    CheckBox checkBox = (CheckBox) inflater.inflate(2130903072,
            null);
    HashMap<String, Object> hash = new HashMap<String, Object>();

    try {
        String nameStr = pullParser.getAttributeValue(
                pullParser.getNamespace(), "name");
        String checked = pullParser.getAttributeValue(
                pullParser.getNamespace(), "checked");
        String label = pullParser.getAttributeValue(
                pullParser.getNamespace(), "label");
        final String id = pullParser.getAttributeValue(
                pullParser.getNamespace(), "id");
        String value = pullParser.getAttributeValue(
        		pullParser.getNamespace(), "value");
        
        // nextText reads the element's inner text and leaves the parser on its end tag, so the
        // outer loop does not see child content.
        String textStr = pullParser.nextText();
        if (nameStr != null) {
            hash.put("name", nameStr);
        }
        
        String lastVar = ((Main)main).var.get(id);
        if (checked != null) {
            if ("true".equals(checked)) {
                checkBox.setChecked(true);
                lastVar = lastVar == null ? value : lastVar + "|" + value;
            } else {
                checkBox.setChecked(false);
            }
        }
        ((Main)main).var.put(id, lastVar);
        if (value != null) {
            hash.put("value", value);
        }
        checkBox.setTextColor(Color.BLACK);
        // The label attribute is used when it is non-empty, or when it is present and the inner
        // text is blank; otherwise the trimmed inner text is shown.
        if (label != null && (!"".equals(label) || textStr == null || "".equals(textStr.trim()))) {
            checkBox.setText(label);
        } else {
            checkBox.setText(textStr.trim());
        }
        // Without an id, checking the box changes nothing in var.
        if (id != null) {
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(id));
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    checkBox.setTag(hash);
    viewGroup.addView(checkBox);
}

/**
 * Adds an inflated text view with an empty tag map; the confirm's attributes are not read here.
 */
private static void initConfirm(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    TextView button = (TextView) inflater.inflate(2130903268, null);
    HashMap<String, Object> hash = new HashMap<String, Object>();
    button.setTag(hash);
    viewGroup.addView(button);
}

/**
 * Parses JSON data lists and stores them for later lists and maps. For any id other than
 * "mapdata", the inner text must be an object with a "list" array; each entry becomes a ListData,
 * and the list is stored in dataSource under the id. For "mapdata", entries become MapData with
 * coordinates and go to mapDataSource.
 */
private static void initData(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String id = pullParser.getAttributeValue(pullParser.getNamespace(),
            "id");
    String format = pullParser.getAttributeValue(pullParser.getNamespace(),
            "format");
    if(!"mapdata".equals(id)){
    List<ListData> data = new ArrayList<ListData>();
    if ("json".equals(format)) {
        String json = null;
        try {
            json = pullParser.nextText();
            json = json.trim();
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (json != null && !"".equals(json.trim())) {
        	JSONArray array = null;
        	try {
        		// A JSON parse failure is only logged and leaves array null.
        		array = new JSONObject(json).getJSONArray("list");
        	} catch (JSONException e1) {
				e1.printStackTrace();
			}
            HashMap<String, Object> request = null;
            HashMap<String, Object> confirm = null;
            HashMap<String, Object> subrequest = null;
            HashMap<String, Object> subconfirm = null;
            for ( int i = 0; i < array.length(); i++) {
                ListData item = new ListData();
                JSONObject temp = null;
                try {
                    temp= array.getJSONObject(i);
                    String title = temp.getString("title");
                    // Full-width parentheses are replaced with ASCII ones in titles and subtitles
                    // before display.
                    title = title.replaceAll("（", "(").replaceAll("）", ")");
                    item.setTitle(title);
                } catch (Exception e) {
					e.printStackTrace();
				}
                // Each optional field sits in its own try, so a missing subtitle, image, subimage
                // or type leaves that field unset without dropping the item.
                try {
                	String subtitle = temp.getString("subtitle");
                	subtitle = subtitle.replaceAll("（", "(").replaceAll("）", ")");
                    item.setSubtitle(subtitle);
                } catch (Exception e) {
					e.printStackTrace();
				}
                try {
                	String image = temp.getString("image");
                    item.setImage(image);
                } catch (Exception e) {
					e.printStackTrace();
				}
                try {
                	String subimage = temp.getString("subimage");
                    item.setSubimage(subimage);
                } catch (Exception e) {
					e.printStackTrace();
				}
                try {
                	String type = temp.getString("type");
                    item.setType(type);
                } catch (Exception e) {
					e.printStackTrace();
				}
                JSONObject requestJson = null;
                JSONObject confirmJson = null;

                // Fresh maps for every item, so items never share request or confirm data.
                request = new HashMap<String, Object>();
                confirm = new HashMap<String, Object>();
                subrequest = new HashMap<String, Object>();
                subconfirm = new HashMap<String, Object>();
           
                // href and action go in before the confirm is read, so an entry without a confirm
                // keeps its request but gets no "confirm" key, and the button confirm path is
                // skipped for it.
                try {
                    requestJson = temp.getJSONObject("request");
                    request.put("href", requestJson.getString("href"));
                    request.put("action", requestJson.getString("action"));
                    confirmJson = requestJson.getJSONObject("confirm");
                    confirm.put("caption",confirmJson.getString("caption"));
                    confirm.put("text", confirmJson.getString("text"));
                    confirm.put("ok", confirmJson.getString("ok"));
                    confirm.put("cancel", confirmJson.getString("cancel"));
                    request.put("confirm", confirm);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                
                try {
                    requestJson = temp.getJSONObject("subrequest");
                    subrequest.put("href", requestJson.getString("href"));
                    subrequest.put("action", requestJson.getString("action"));
                    confirmJson = requestJson.getJSONObject("confirm");
                    subconfirm.put("caption",confirmJson.getString("caption"));
                    subconfirm.put("text", confirmJson.getString("text"));
                    subconfirm.put("ok", confirmJson.getString("ok"));
                    subconfirm.put("cancel", confirmJson.getString("cancel"));
                    subrequest.put("confirm", subconfirm);
                } catch (Exception e) {
                	e.printStackTrace();
                }

                item.setRequest(request);
                item.setSubrequest(subrequest);
                data.add(item);
            }

        }
        // The list is stored even when the format is not json or the text is empty, so initcell
        // finds an empty list rather than null.
        dataSource.put(id, data);
    }
    } else{
    	// Map entries read "lng" into the longitude field; each field is optional, and a request
    	// without href or action keeps the rest.
    	List<MapData> data = new ArrayList<MapData>();
    	if ("json".equals(format)) {
    	    JSONObject obj = null;
    	    try {
    	    	obj = new JSONObject(pullParser.nextText());
    	    } catch(Exception e) {
    	        e.printStackTrace();
    	    }
    	     
    	    JSONArray array = null;
    	    try {
    	    	array = obj.getJSONArray("list");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    	   
    	    for ( int i = 0; i < array.length(); i++) {
    	        MapData item = new MapData();
    	        JSONObject temp = null;

    	        try {
    	        	temp = array.getJSONObject(i);
					
	    	        try {
	    	        	item.setTitle(temp.getString("title"));
	    	        } catch (Exception e) {
	    	            e.printStackTrace();
	    	        }

	    	        try {
	    	        	item.setSubtitle(temp.getString("subtitle"));
	    	        } catch (Exception e) {
	    	            e.printStackTrace();
	    	        }
	    	        
	    	        try {
	    	        	item.setImage(temp.getString("image"));
	    	        } catch (Exception e) {
	    	            e.printStackTrace();
	    	        }
	    	        
	    	        try {
	    	        	item.setLat(temp.getString("lat"));
	    	        } catch (Exception e1) {
	    	            e1.printStackTrace();
	    	        }
	    	        
	    	        try {
	    	        	item.setLon(temp.getString("lng"));
	    	        } catch (Exception e1) {
	    	            e1.printStackTrace();
	    	        }
	    	        
	    	        HashMap<String, Object> request = null;
	    	        JSONObject requestJson = null;
	    	        request = new HashMap<String, Object>();
    	        	
				try {
					requestJson = temp.getJSONObject("request");
				} catch (Exception e2) {
					e2.printStackTrace();
				}  
				try {
					request.put("href", requestJson.getString("href"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
    	    	System.out.println("----->href:"+requestJson.getString("href"));
    	    	try {
    	    		request.put("action", requestJson.getString("action"));
    	    	} catch (Exception e1) {
					e1.printStackTrace();
				}
    	    	item.setRequest(request);
    	    	
				data.add(item);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    	    	
    	    }
	    	Log.i("TEST",id);
	    	// Map data is stored only for the json format.
	    	mapDataSource.put(id, data);
    	}
    }
    
}

/**
 * Builds a dropdown button and fills the Main maps that the item dialogs read: groupitem (group
 * label to group value), allDropItem (display key to item value), groupAndItem (group value to
 * item labels), linkmap, and dropdownreques (the last request seen for this id). A dropdown with a
 * parent id shows the items of the group selected in the parent, so a child dropdown depends on
 * its parent's var entry being set first.
 */
@SuppressWarnings({ "unchecked" })
private static void initDropdown(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    final HashMap<String, Object> btnatt = new HashMap<String, Object>();
    final String title;
    // Without a title attribute the dialog uses a fixed default title, which the click handlers
    // also treat as "nothing chosen".
    if (pullParser.getAttributeValue(pullParser.getNamespace(), "title") == null) {
        title = "请选择";
    } else {
        title = pullParser.getAttributeValue(pullParser.getNamespace(),
                "title");
    }
    String text = pullParser.getAttributeValue(pullParser
            .getNamespace(), "label");
    String key = pullParser
            .getAttributeValue(pullParser.getNamespace(), "value");
    String name = pullParser.getAttributeValue(pullParser.getNamespace(),"name");
    final String change = pullParser.getAttributeValue(pullParser.getNamespace(),"change");
    String itemType = pullParser.getAttributeValue(pullParser.getNamespace(),"type");
    String align = pullParser.getAttributeValue(pullParser.getNamespace(),"align");
    String multiple = pullParser.getAttributeValue(pullParser.getNamespace(),"multiple");
    final String parent = pullParser.getAttributeValue(pullParser.getNamespace(),"parent");
    final String id = pullParser.getAttributeValue(pullParser.getNamespace(),"id");
    
    // var[id] starts as the value attribute, and dropdownselect maps that value to the label
    // attribute; a dependent dropdown reads dropdownselect when its parent's value has no group.
    btnatt.put("dropdown", true);
    btnatt.put("name", name);
    ((Main)main).var.put(id,key);
    ((Main)main).dropdownselect.put(key, text);

    List<String> groups = new ArrayList<String>();
    List<String> items = new ArrayList<String>();
    try {
        int eventType = pullParser.next();
        while(!"dropdown".equals(pullParser.getName())){
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // An itemgroup's label is recorded under this dropdown's id with its value, and
                // its items are collected into itemz until the group's end tag.
                if("itemgroup".equals(pullParser.getName())){
                    List<String> itemz = new ArrayList<String> ();
                    String groupValue = pullParser.getAttributeValue(pullParser.getNamespace(), "value");
                    String text1 = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                    if (text1 != null && !"".equals(text1)) {
                        groups.add(text1);
                        if (((Main)main).groupitem.get(id) != null) {
                            ((Main)main).groupitem.get(id).put(text1,groupValue);
                        } else {
                            HashMap<String,String> value = new HashMap<String,String>();
                            value.put(text1,groupValue);
                            ((Main)main).groupitem.put(id, value);
                        }
                    }
                    eventType = pullParser.next();
                    while(!"itemgroup".equals(pullParser.getName())) {
                        switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if("item".equals(pullParser.getName())){
                                String text2 = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                                String value = pullParser.getAttributeValue(pullParser.getNamespace(),"value");
                                
                                itemz.add(text2);
                                // With a parent, an item is keyed by its own label; without one,
                                // by group label plus item label, so group "A" with item "x" is
                                // stored as "Ax".
                                if (((Main)main).allDropItem.get(id) != null) {
                                	if (parent != null && !"".equals(parent)) {
                                		((Main)main).allDropItem.get(id).put(text2, value) ;
                                	} else {
                                		((Main)main).allDropItem.get(id).put(text1 + text2, value) ;
                                	}
                                } else {
                                	HashMap map = new HashMap<String, String>();
                                	if (parent != null && !"".equals(parent)) {
                                		map.put(text2, value) ;
                                	} else {
                                		map.put(text1 + text2, value) ;
                                	}
                                	((Main)main).allDropItem.put(id, map) ;
                                }
                                
                                // Reads to the item's end tag; a request inside an item replaces
                                // any earlier request stored for this dropdown id.
                                eventType = pullParser.next();
                                while (!"item".equals(pullParser.getName())) {
                                    switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        if ("request".equals(pullParser.getName())) {
                                            HashMap<String, Object> request = new HashMap<String, Object>();
                                            XMLReader.initRequest(request, pullParser);
                                            ((Main)main).dropdownreques.put(id,request);
                                        }
                                        break;

                                    default:
                                        break;
                                    }

                                    eventType = pullParser.next();
                                }
                            }
                            break;

                        default:
                            break;
                        }
                        eventType = pullParser.next();
                    }
                    ((Main)main).groupAndItem.put(groupValue, itemz);
                }else if("item".equals(pullParser.getName())){
                    // Items outside any group go to the flat items list, keyed by label alone;
                    // linkvalue maps the item value to display text for initText.
                    String text1 = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                    String value = pullParser.getAttributeValue(pullParser.getNamespace(), "value");
                    String linkmap = pullParser.getAttributeValue(pullParser.getNamespace(), "linkvalue");
                    items.add(text1);
                    if (linkmap != null && !"".equals(linkmap)) {
                    	((Main)main).linkmap.put(value, linkmap);
                    }
                    if (((Main)main).allDropItem.get(id) != null) {
                    	((Main)main).allDropItem.get(id).put(text1,value) ;
                    } else {
                    	HashMap map = new HashMap<String, String>();
                    	map.put(text1, value) ;
                    	((Main)main).allDropItem.put(id, map) ;
                    }
                }else if ("request".equals(pullParser.getName())) {
                    HashMap<String, Object> request = new HashMap<String, Object>();
                    XMLReader.initRequest(request, pullParser);
                    ((Main)main).dropdownreques.put(id,request);
                }
                break;

            default:
                break;
            }
            
            eventType = pullParser.next();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    
    // Inflated like a button: the new button is the last child of viewGroup.
    ViewGroup viewGroup2 = null;
    if (ComConst.classID.get(className) != null) {
        viewGroup2 = (ViewGroup) inflater.inflate(ComConst.classID.get(className),viewGroup);
    } else {
        viewGroup2 = (ViewGroup) inflater.inflate(2130903061, viewGroup);
    }
    final Button button = (Button) viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
    button.setSingleLine(true);
    button.setEllipsize(TextUtils.TruncateAt.END);
    // Keeps btnatt "text" equal to whatever the button shows, so the dialogs read the current
    // selection.
    button.addTextChangedListener(new TextWatcher(){

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }

        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        	btnatt.put("text", arg0.toString()) ;
        }
    	
    }) ;
    button.addTextChangedListener(new ParentDropdownWatcher(id, btnatt));

    // A child dropdown registers itself under its parent id in hasParentdropdown so the parent can
    // update it.
    if (parent != null && !"".equals(parent)) {
        if (((Main)main).hasParentdropdown.get(parent) != null) {
        	((Main)main).hasParentdropdown.get(parent).add(button) ;
        } else {
        	List<Button> buttons = new ArrayList<Button>() ;
        	buttons.add(button) ;
        	((Main)main).hasParentdropdown.put(parent, buttons) ;
        }
        // When the parent's current value has a group, the first item of that group is
        // preselected: its label goes into btnatt, var[id] gets its item value and the button
        // shows the label.
        String pvalue = ((Main)main).var.get(parent) ;
        List<String> parentItems = ((Main)main).groupAndItem.get(pvalue) ;
        if (parentItems != null && parentItems.size() > 0) {
        	button.setClickable(true) ;
        	btnatt.put("text", ((Main)main).groupAndItem.get(pvalue).get(0)) ;
            ((Main)main).var.put(id, ((Main)main).allDropItem.get(id).get(((Main)main).groupAndItem.get(pvalue).get(0))) ;
        	// Labels longer than nine characters are cut to nine plus "...", so a twelve-character
        	// label shows its first nine characters and the ellipsis.
        	button.setText(((Main)main).groupAndItem.get(pvalue).get(0).length() > 9 ? ((Main)main).groupAndItem.get(pvalue).get(0).substring(0,9) + "..." : ((Main)main).groupAndItem.get(pvalue).get(0));
        } else {
        	// Otherwise the parent's selected label is shown if known; if not, the button is
        	// disabled and shows a dashed placeholder.
        	if (pvalue != null && ((Main)main).dropdownselect.get(pvalue) != null) {
        		button.setClickable(true) ;
        		button.setText(((Main)main).dropdownselect.get(pvalue));
                btnatt.put("text", ((Main)main).dropdownselect.get(pvalue)) ;
        	} else {
        		button.setClickable(false) ;
        		button.setText("------");
        	}
        }
        btnatt.put("item", parentItems);
        
        button.setOnClickListener(new OnClickListener(){

            public void onClick(View v) {
            	boolean flag = true ;
            	// flag turns false for change="onchange" dropdowns that still show nothing or the
            	// default title.
            	if ("onchange".equals(change) && ("".equals(((Button) v).getText().toString().trim()) || "请选择".equals(((Button) v).getText().toString().trim()))) {
            		flag = false ;
            	}
                AlertTools.showItemsAlert(XMLReader.main,
                        title, btnatt, parent,flag);
            }
            
        }) ;
    } else {
        // A standalone dropdown shows its flat items with their requests and starts with the label
        // attribute as text.
        button.setOnClickListener(new OnClickListener(){

            public void onClick(View v) {
                boolean flag = true ;
            	if ("onchange".equals(change) && ("".equals(((Button) v).getText().toString().trim()) || "请选择".equals(((Button) v).getText().toString().trim()))) {
            		flag = false ;
            	}
               Dialog dialog = AlertTools.showItemAndReqAlert(XMLReader.main, title,button, btnatt.get("dropdown") != null,flag);
               dialog.show();
            }
            
        });
        
        btnatt.put("text", text);
        if (text != null) {
            button.setText(text);
        }
        btnatt.put("item", items);
    }
    btnatt.put("id", id) ;
    button.setTag(btnatt);
}

/**
 * Creates a vertical bottom-aligned container. At depth 2 it is not added here; parser keeps it as
 * the page footer and attaches it at the page end.
 */
private static ViewGroup initFooter(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String align = pullParser.getAttributeValue(pullParser.getNamespace(), "class");
    HashMap<String, Object> footAttr = new HashMap<String, Object>() ;
    LinearLayout layout = new LinearLayout(ctx);
    layout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            android.view.WindowManager.LayoutParams.FILL_PARENT,
            android.view.WindowManager.LayoutParams.WRAP_CONTENT);
    param.gravity = Gravity.BOTTOM;
    layout.setLayoutParams(param);
    
    if (pullParser.getDepth() != 2) {
        viewGroup.addView(layout);
    }
    layout.setTag(footAttr);
    
    return layout;
}

/**
 * Adds a vertical full-width container tagged form=true; with no align value setViewLayoutParams
 * gives it left gravity.
 */
private static ViewGroup initForm(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    LinearLayout layout = new LinearLayout(viewGroup.getContext());
    HashMap<String, Object> formAttr = new HashMap<String, Object>();
    formAttr.put("form", "true");
    layout.setTag(formAttr);
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            android.view.WindowManager.LayoutParams.FILL_PARENT,
            android.view.WindowManager.LayoutParams.WRAP_CONTENT);
    setViewLayoutParams(layout, param, null);
    layout.setOrientation(LinearLayout.VERTICAL);
    viewGroup.addView(layout);
    return layout;
}

/**
 * Inflates a Gbox with an empty tag map, adds it and returns it as the new parent.
 */
private static ViewGroup initGBox(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    Gbox gbox = (Gbox) inflater.inflate(2130903103, null);
    HashMap<String, Object> hash = new HashMap<String, Object>();
    gbox.setTag(hash);
    viewGroup.addView(gbox);
    return gbox;
}

/**
 * Adds one image that opens an image alert. The image attribute is loaded from the web when it
 * starts with "http" and is also listed first; otherwise a fixed resource is shown. Nested image
 * src values are appended without duplicates until the gallery end tag.
 */
private static void initGallery(Activity ctx, ViewGroup viewGroup,
		  LayoutInflater inflater, XmlPullParser pullParser) {
	String imgurl = pullParser.getAttributeValue(pullParser.getNamespace(), "image") ;
	String className = pullParser.getAttributeValue(
			pullParser.getNamespace(), "class");
  final List<String> imgs = new ArrayList<String>() ;
  ImageView iv = new ImageView(XMLReader.main) ;
  LayoutParams lp = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
  iv.setLayoutParams(lp) ;
  iv.setClickable(true);
  // The listener reads imgs only when tapped, so it sees the images collected after it was
  // created.
  iv.setOnClickListener(new OnClickListener() {
	  public void onClick(View v) {
		  AlertTools.showImgAlert(XMLReader.main, "提示", "处理中", imgs, 0, v) ;
	  }
  }) ;
  if (imgurl.startsWith("http")) {
	  WebImageBuilder.setViewImage(new HashMap<>(), iv, imgurl);
	  imgs.add(imgurl) ;
  } else {
	  try {
		  iv.setBackgroundResource(2130837740) ;
	  } catch (Exception e) {
		  Log.i("Error", "初始化图片异常" + e.toString() + "," + e.getMessage()) ;
		  e.printStackTrace() ;
	  }
  }
  try {
	  int eventType = pullParser.next();
	  while (!("gallery".equals(pullParser.getName()))) {
		  switch (eventType) {
		  	case XmlPullParser.START_TAG:
	    		if ("image".equals(pullParser.getName())) {
	    			String img = pullParser.getAttributeValue(pullParser.getNamespace(), "src") ;
	    			if (!imgs.contains(img)) {
	    				imgs.add(img) ;
	    			}
	    		}
	    		break ;
	        default:
		        break;
		  }
		  eventType = pullParser.next();
	  }
  } catch(Exception e) {
	  e.printStackTrace() ;
  }
  viewGroup.addView(iv) ;
}

/**
 * Like initGBox, but with right gravity and a fixed background colour; the src and class
 * attributes are read but not applied.
 */
private static ViewGroup initGridBox(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    Gbox gbox = (Gbox) inflater.inflate(2130903103, null);
    HashMap<String, Object> hash = new HashMap<String, Object>();
    gbox.setTag(hash);
    gbox.setBackgroundColor(16764108);
    String size = pullParser.getAttributeValue(pullParser.getNamespace(), "src") ;
    String align = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    gbox.setGravity(Gravity.RIGHT) ;
    viewGroup.addView(gbox);
    return gbox ;
}

/**
 * Creates a horizontal container, or for classes starting with lottery_special or special, a fixed
 * widget that consumes the whole hbox element. Those two branches read up to the hbox end tag and
 * return the original parent, so the END_TAG case for hbox never runs for them and pv is
 * unchanged.
 */
@SuppressWarnings("unchecked")
private static ViewGroup initHBox(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    ViewGroup viewGroup2 = viewGroup;
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    if (ComConst.classID.get(className) != null) {
    	if (className.startsWith("lottery_special")) {
            LinearLayout layout = (LinearLayout)inflater.inflate(ComConst.classID.get(className),null);
            viewGroup.addView(layout);
            final String[] texts = new String[3];
            try {
                int eventType = pullParser.next();
                // The first text label goes to one view and the third to another; the second is
                // only kept for the click listeners.
                while (!"hbox".equals(pullParser.getName())) {
               
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                    	if ("image".equals(pullParser.getName())) {
                    		((ImageView)layout.findViewById(2131034134)).setBackgroundResource(2130837740) ;
                    	}
                        if ("text".equals(pullParser.getName())) {
                            if (texts[0] == null) {
                                texts[0] = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                                ((TextView)layout.findViewById(2131034122)).setText(texts[0]);
                            } else if (texts[1] == null) {
                                texts[1] = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                            } else if (texts[2] == null) {
                                texts[2] = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                                ((TextView)layout.findViewById(2131034213)).setText(texts[2]);
                            }
                        } else if ("request".equals(pullParser.getName())) {
                            // The href's text before its first "http" is split on '&' into at
                            // least five fields: a name=value pair, then action, key, product id
                            // and price. A '^' after the first character of the value selects the
                            // choose-style listener instead of the plain one.
                            String href = pullParser.getAttributeValue(pullParser.getNamespace(), "href");
                            String[] v_tmp = href.substring(0, href.indexOf("http")).split("&");
                            final String lottery = v_tmp[0].split("=")[1];
                            final String action = v_tmp[1];
                            final String key = v_tmp[2];
                            final String productID = v_tmp[3];
                            final String USDPrice = v_tmp[4];
                            // Starts the shared lottery timer once; a value of zero or more is
                            // left as is.
                            if(LotterySub.currentTime < 0){
                            	LotterySub.currentTime = System.currentTimeMillis();
                            }
                            if(lottery.indexOf('^')>0){
                                layout.setOnClickListener(new LotteryChooseClickListener(v_tmp[0], texts, action, key, productID, USDPrice));
                            } else {
                            	layout.setOnClickListener(new LotterySubClickListener(v_tmp[0], texts, action, key, productID, USDPrice));
                            }
                        }
                        break;

                    default:
                        break;
                    }
                    eventType = pullParser.next();
                }
                return viewGroup;
            } catch (Exception e) {
                e.printStackTrace();
            }
    	} else if (className.startsWith("special")) {
    		AlertLinearLayout layout = null ;
    		String caption = "" ;
    		ArrayList<ArrayList<String>> items = null ;
    		String value = "" ;
    		String title = "" ;
    		String id = "";
    		int selected = 0 ;
    		String selItem = "";
    		try {
                int eventType = pullParser.next();
                items = new ArrayList<ArrayList<String>>() ;
                while (!"hbox".equals(pullParser.getName())) {
               
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                    	if ("text".equals(pullParser.getName())) {
                    		caption = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                    	} else if ("dropdown".equals(pullParser.getName())) {
                    		title = pullParser.getAttributeValue(pullParser.getNamespace(), "title") ;
                    		value = pullParser.getAttributeValue(pullParser.getNamespace(), "value");
                    		id = pullParser.getAttributeValue(pullParser.getNamespace(), "id");
                    	} else if ("item".equals(pullParser.getName())) {
                            String label = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                            String itemValue = pullParser.getAttributeValue(pullParser.getNamespace(), "value");
                            ArrayList<String> item = new ArrayList<String>() ;
                            item.add(label) ;
                            item.add(itemValue) ;
                            items.add(item) ;
                            // The item whose value equals the dropdown value becomes selected:
                            // items (A,1),(B,2) with value "2" give index 1 and label "B". With no
                            // match the first index stays selected and the label empty.
                            if (itemValue.equals(value)) {
                            	selected = items.size() - 1 ;
                            	selItem = label ;
                            }
                    	}
                    	break ;
                    default:
                    	break;
                    }
                    eventType = pullParser.next();
                }
                // Inflated after all items are read, since init needs the full item list; the
                // widget is the last child of viewGroup, and the returned group is viewGroup
                // itself.
                viewGroup2 =  (ViewGroup)inflater.inflate(ComConst.classID.get(className),viewGroup);
				layout = (AlertLinearLayout) viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
				layout.init(id,items, caption,selItem,title,new OnClickListener(){

					public void onClick(View arg0) {
						List<String> item = (List<String>)((AlertLinearLayout)arg0).getNameText().getTag() ;
						if (item.size() > 0) {
							Utils.VibratorTip(XMLReader.main);
						}
					}
					
				}, new OnClickListener(){

					// Copies the chosen value into var with "00" for empty, and marks
					// addGiftPaymentis00 only for the setPayment call when the value moves away
					// from "00"; the flag is removed right after.
					public void onClick(View view) {
						String result = ((Main)main).var.get(view.getTag());
						String value = XMLReader.handletext("#{" + view.getTag() + "}", null) ;
						if ("".equals(value) || null == value) {
							value = "00";
						} 
						if ("00".equals(result) && !"00".equals(value)) {
						    ((Main) view.getContext()).var.put("addGiftPaymentis00",
						            "true");
						}
						((Main)view.getContext()).var.put(view.getTag().toString(), value) ;
						CartTools.setPayment(view.getTag()+"#{" + view.getTag() + "}");
						((Main)view.getContext()).var.remove("addGiftPaymentis00");
					}
				},selected);
				return viewGroup2;
    		} catch (XmlPullParserException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	} else {
    		// Other known classes inflate their layout into viewGroup; unknown classes use a
    		// default layout. Either way the added layout becomes the new horizontal parent.
    		viewGroup2 = (ViewGroup) inflater.inflate(ComConst.classID.get(className),viewGroup, true);
    	}
    } else {
    	viewGroup2 = (ViewGroup) inflater.inflate(2130903110, viewGroup, true);
    }
    LinearLayout layout = (LinearLayout)viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    HashMap<String, Object> hash = new HashMap<String, Object>();
    layout.setTag(hash);
    viewGroup2 = layout;
    return viewGroup2;
}

/**
 * Creates a vertical full-width container that becomes the parent for header children; at depth 2
 * it is left unattached and parser keeps it as the page header.
 */
private static ViewGroup initHeader(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    HashMap<String, Object> hash = new HashMap<String, Object>();
    LinearLayout layoutHeader = new LinearLayout(XMLReader.main);
    layoutHeader.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutHeader.setLayoutParams(param);
    
    if (pullParser.getDepth() != 2) {
    	viewGroup.addView(layoutHeader);
    }
    layoutHeader.setTag(hash);
    return layoutHeader;
}

/**
 * Adds an image from a class layout or a plain ImageView. An http src loads from the web, a known
 * name uses its resource, and anything else falls back to a fixed resource. zoomsrc and nested
 * requests make it clickable.
 */
private static void initImage(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String imgPath = pullParser.getAttributeValue(
            pullParser.getNamespace(), "src");
    String Align = pullParser.getAttributeValue(pullParser.getNamespace(),
            "align");
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    final String zoomsrc = pullParser.getAttributeValue(
            pullParser.getNamespace(), "zoomsrc");
	ImageView imageView;
	if (className != null && className.length() > 0
			&& ComConst.classID.containsKey(className)) {
		System.out.println("*******************>" + className);
		ViewGroup v = (ViewGroup) inflater.inflate(
				ComConst.classID.get(className), viewGroup);
		imageView = (ImageView) v.getChildAt(v.getChildCount() - 1);
	} else {
		imageView = new ImageView(XMLReader.main);
		LayoutParams lp = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		imageView.setLayoutParams(lp);
		viewGroup.addView(imageView);
	}
	if (null != zoomsrc && !"".equals(zoomsrc)) {
		imageView.setClickable(true);
		imageView.setOnClickListener(new ZoomImageClickListener(inflater, zoomsrc));

	}
	if (imgPath.startsWith("http")) {
		WebImageBuilder.setViewImage(new HashMap<>(), imageView, imgPath);
	} else {
		try {
			if (ComConst.imageID.get(imgPath) != null) {
				imageView.setBackgroundResource(ComConst.imageID.get(imgPath)) ;
			} else {
				imageView.setBackgroundResource(2130837740) ;
			}
		} catch (Exception e) {
			Log.i("Error", "初始化图片异常" + e.toString() + ","
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	try {
		int eventType = 0;
		eventType = pullParser.next();
		// Reads up to the image end tag; a later request replaces the listener set for an earlier
		// one.
		while (!("image".equals(pullParser.getName()))) {
			switch (eventType) {
			case XmlPullParser.START_TAG:

				if ("request".equals(pullParser.getName())) {
					final HashMap<String, Object> att = new HashMap<String, Object>();
					initRequest(att, pullParser);
					imageView.setClickable(true);
					imageView.setOnClickListener(new RequestClickListener(att));
				}
				break;

			default:
				break;
			}

			eventType = pullParser.next();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Adds an EditText configured from the attributes. Its tag map carries "required" and "inputType",
 * which handleExpression and handletext read when validating #{id} placeholders.
 */
private static void initInput(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String className = pullParser.getAttributeValue(pullParser.getNamespace(), "class");
    // The single-line attribute is read as "singline".
    String singleline = pullParser.getAttributeValue(pullParser.getNamespace(),"singline");
    String required = pullParser.getAttributeValue(pullParser.getNamespace(), "required");
    String type = pullParser.getAttributeValue(pullParser.getNamespace(), "type");
    HashMap<String, Object> hash = new HashMap<String, Object>();
    EditText editText = new EditText(viewGroup.getContext());
    hash.put("input", "true");
    if ("true".equals(singleline)) {
        editText.setSingleLine(true);
    }
    editText.setTextSize(15);
    LayoutParams param = new LayoutParams(
            android.view.WindowManager.LayoutParams.FILL_PARENT,
            android.view.WindowManager.LayoutParams.WRAP_CONTENT,1);
    if(ComConst.imageID.get(className)!=null){
    	editText.setBackgroundResource(ComConst.imageID.get(className)) ;
    }
    // The psinput class gets 20 px side margins, every other class 10 px.
    if ("psinput".equals(className)) {
    	param.setMargins(20, 0, 20, 0);
    } else {
    	param.setMargins(10, 0, 10, 0);
    }
    hash.put("required", required);
    editText.setLayoutParams(param);
    String name = pullParser.getAttributeValue(
            pullParser.getNamespace(), "name");
    final String id = pullParser.getAttributeValue(pullParser.getNamespace(), "id");
    String value = pullParser.getAttributeValue(pullParser.getNamespace(),"value");
    hash.put("name", name);
    // A value such as "#DB['uid']" is replaced by the stored value before display.
    value = XMLReader.handleValue(value);
    editText.setText(value);
    boolean isKeyAction = false;
    String placeHolder = pullParser.getAttributeValue(pullParser.getNamespace(),"placeholder");
    if (placeHolder != null && !"".equals(placeHolder)) {
        editText.setHint(placeHolder);
    }
    String maxLength = pullParser.getAttributeValue(pullParser.getNamespace(),"maxlength");
    if (maxLength != null && !"".equals(maxLength)) {
        // A non-numeric maxlength throws NumberFormatException, which is not caught here and ends
        // the parse in parser's handler.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(maxLength)) }); 
    }
    String align = pullParser.getAttributeValue(
            pullParser.getNamespace(), "align");
    // int and password accept only signed digits, float only decimals; wpassword hides text
    // without limiting keys.
    if (type != null && !"".equals(type)) {
        if ("float".equals(type)) {
            editText.setKeyListener(DigitsKeyListener.getInstance(false,true));
        } else if ("int".equals(type)) {
            editText.setKeyListener(DigitsKeyListener.getInstance(true,false));
        } else if ("password".equals(type)) {
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            editText.setKeyListener(DigitsKeyListener.getInstance(true,false));
        } else if ("wpassword".equals(type)) {
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else if ("phone".equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("date".equals(type)) {
            editText.setKeyListener(DateKeyListener.getInstance());
        } else if ("email".equals(type)) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_VARIATION_URI);
        } else if("url".equals(type)){
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        }
    }

    try {
        int eventType = pullParser.next();
        while (!("input".equals(pullParser.getName()))) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // A nested request turns the keyboard's done key into a submit through
                // EditorSubmitListener and forces one line.
                if ("request".equals(pullParser.getName())) {
                	isKeyAction = true ;
                	editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    editText.setSingleLine(true) ;
                    try {
                        // href and action are taken by position, so the request must list href
                        // first and action second.
                        final String href = pullParser.getAttributeValue(0);
                        final String action = pullParser.getAttributeValue(1);
                        editText.setOnEditorActionListener(new EditorSubmitListener(id, href, action)) ;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
            }

            eventType = pullParser.next();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Inputs that submit on their own are not registered in inputVar, so #{id} placeholders fall
    // back to var for them.
    if(id != null && !isKeyAction){
    	((Main)main).inputVar.put(id, editText) ;
    }
    hash.put("inputType", type);
    editText.setTag(hash);
    viewGroup.addView(editText);
}

/**
 * Creates a layer container that is not attached here. Its tag holds label, icons, refresh, type
 * and the current parent; at the layer's end tag parser restores that parent and moves the layer
 * into a panel for push or full types. Other types are not placed anywhere.
 */
private static ViewGroup initLayer(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String type = pullParser.getAttributeValue(pullParser.getNamespace(), "type");
    String refresh = pullParser.getAttributeValue(pullParser.getNamespace(), "refresh");
    String label = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
    String closeIcon = pullParser.getAttributeValue(pullParser.getNamespace(), "closeicon");
    String openIcon = pullParser.getAttributeValue(pullParser.getNamespace(), "openicon");
    LinearLayout layout = new LinearLayout(viewGroup.getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(defualtLayoutParams);
    HashMap<String,Object> map = new HashMap<String,Object>() ;
    map.put("label", label) ;
    if (closeIcon != null && !"".equals(closeIcon)) {
    	map.put("closeicon", closeIcon) ;
    }
    if (openIcon != null && !"".equals(openIcon)) {
    	map.put("openicon", openIcon) ;
    }
    if (refresh != null && !"".equals(refresh)) {
    	map.put("refresh", refresh) ;
    }
    if ("push".equals(type)) {
    	map.put("type", "push") ;
    } else if("full".equals(type)) {
    	map.put("type", "full") ;
    }
    map.put("parent", viewGroup) ;
    layout.setTag(map) ;
    
    return layout;
}

/**
 * Adds a rule whose height is the size attribute in pixels, 1 by default. A width like "50%" takes
 * that share of the display width (360 px on a 720 px display), a plain number is used as pixels,
 * and align picks centre, right or left.
 */
private static void initLine(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    View view = new View(ctx);
    String size = pullParser.getAttributeValue(pullParser.getNamespace(),"size");
    String width = pullParser.getAttributeValue(pullParser.getNamespace(),"width");
    String align = pullParser.getAttributeValue(pullParser.getNamespace(),"align");
    if (size == null || "".equals(size)) {
        size = "1";
    }
    LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, Integer.parseInt(size));
    if (width != null) {
        if (width.contains("%")) {
            float percent = (float)Integer.parseInt(width.substring(0, width.indexOf("%")))/(float)100;
            int length = (int)(percent * ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getWidth());
            layoutParams = new LayoutParams(length,Integer.parseInt(size));
        } else {
            int length = Integer.parseInt(width);
            layoutParams = new LayoutParams(length,Integer.parseInt(size));
        }
    }
    if ("center".equals(align)) {
        layoutParams.gravity = Gravity.CENTER;
    } else if ("right".equals(align)){
        layoutParams.gravity = Gravity.RIGHT;
    } else {
        layoutParams.gravity = Gravity.LEFT;
    }
    view.setLayoutParams(layoutParams);

    viewGroup.addView(view);
}

/**
 * Creates a ListView and lets initcell fill it; the returned view, not the ListView, becomes the
 * new parent and the page's list.
 */
private static ViewGroup initList(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    lv_temp = (ListView) inflater.inflate(
            2130903136, null);
    lv_temp.setLayoutParams(new LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
    viewGroup = initcell(ctx, lv_temp, inflater, pullParser);
    return viewGroup;
}

/**
 * Adds a non-selectable footer to the current list that hides the soft keyboard when tapped; its
 * end tag returns pv to the list.
 */
private static ViewGroup initListfooter(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    LinearLayout footerLayout = (LinearLayout)inflater.inflate(
 2130903275, null);
footerLayout.setClickable(true);
footerLayout.setOnClickListener(new OnClickListener() {

public void onClick(View arg0) {
		Utils.hideInputMethod();
}

});

((ListView) viewGroup).addFooterView(footerLayout, null, false);
return footerLayout;
}

/**
 * Adds a non-selectable header to the current list that hides the soft keyboard when tapped.
 */
private static ViewGroup initListheader(Context ctx, ViewGroup viewGroup,
      LayoutInflater inflater, XmlPullParser pullParser) {
      LinearLayout headerLayout = (LinearLayout)inflater.inflate(2130903275, null);
  String className = pullParser.getAttributeValue(
          pullParser.getNamespace(), "class");
headerLayout.setClickable(true);
headerLayout.setOnClickListener(new OnClickListener() {

public void onClick(View arg0) {
      Utils.hideInputMethod();
}

});

((ListView) viewGroup).addHeaderView(headerLayout, null, false);
return headerLayout;
}

/**
 * Produces no view; the map element is accepted and its children are parsed as ordinary elements.
 */
public static void initMap(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
	
}

/**
 * Fills the title bar's left and right buttons from the menu element and reads up to the menu end
 * tag. The left menu takes a button label and request, and the right menu takes either a button
 * with a request or a dropdown whose choices are shown in an items dialog.
 */
private static void initMenu(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    try {
        int eventType = pullParser.next();
        while (!"menu".equals(pullParser.getName())) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
            	
                if ("leftmenu".equals(pullParser.getName())) {
                    int menuEvent = pullParser.next();
                    while (!"leftmenu".equals(pullParser.getName())) {
                        if (menuEvent == XmlPullParser.START_TAG
                                && "button".equals(pullParser.getName())) {
                            Button lb = (Button) ((Activity) ctx)
                                    .findViewById(2131034328);
                            String text = pullParser.getAttributeValue(pullParser.getNamespace(), "label"); 
                            lb.setText(text);
                            lb.setVisibility(Button.VISIBLE);
                            menuEvent = pullParser.next();
                            while (!"button".equals(pullParser.getName())) {
                                if (menuEvent == XmlPullParser.START_TAG
                                        && "request".equals(pullParser.getName())) {
                                    // href is the request's first attribute; target is passed to
                                    // handleRequest as the redirect argument.
                                    final String href = pullParser
                                            .getAttributeValue(0);
                                    final String target = pullParser.getAttributeValue(pullParser.getNamespace(), "target");
                                    String action = null;
                                    try {
                                    	action = pullParser.getAttributeValue(pullParser.getNamespace(), "action");
                                    } catch (Exception e) {
										e.printStackTrace();
									}
									final String action1 = action ;
                                    lb.setOnClickListener(new OnClickListener() {

                                        public void onClick(View arg0) {
                                            XMLReader.handleRequest(
                                                    href,
                                                    action1,
                                                    target);
                                        }

                                    });
                                }
                                menuEvent = pullParser.next();
                            }
                        }
                        menuEvent = pullParser.next();
                    }
                }
                if ("rightmenu".equals(pullParser.getName())) {
                    int menuEvent = pullParser.next();
                    while (!"rightmenu".equals(pullParser.getName())) {
                        // Any start tag inside the right menu makes the right button visible.
                        if (menuEvent == XmlPullParser.START_TAG) {
                            Button rb = (Button) ((Activity) ctx)
                                    .findViewById(2131034330);
                            rb.setVisibility(Button.VISIBLE);
                            if ("button".equals(pullParser.getName())) {
                                String text = pullParser.getAttributeValue(
                                        pullParser.getNamespace(), "label");
                                rb.setText(text);
                                menuEvent = pullParser.next();
                                while (!"button".equals(pullParser.getName())) {
                                    if (menuEvent == XmlPullParser.START_TAG
                                            && "request".equals(pullParser.getName())) {
                                        final String href = pullParser
                                                .getAttributeValue(0);
                                        final String target = pullParser
                                                .getAttributeValue(pullParser.getNamespace(), "target");
                                        String action = null;
                                        try {
                                        	action = pullParser.getAttributeValue(
                                                    pullParser.getNamespace(), "action");
										} catch (Exception e) {
											e.printStackTrace();
										}
										final String action1 = action ;
										rb.setOnClickListener(new OnClickListener() {

                                            public void onClick(View arg0) {
                                                XMLReader.handleRequest(
                                                        href,
                                                        action1,
                                                        target);
                                            }

                                        });
                                    }
                                    menuEvent = pullParser.next();
                                }
                            } else if ("dropdown".equals(pullParser.getName())) {
                                // The right-menu dropdown keys grouped items as group label plus
                                // item label and flat items by their label alone, the same scheme
                                // as a standalone dropdown.
                                final HashMap<String, Object> btnatt = new HashMap<String, Object>();
                                String title = pullParser.getAttributeValue(
                                        pullParser.getNamespace(), "title");
                                String label;
                                if (title == null) {
                                    title = "请选择";
                                }
                                label = pullParser.getAttributeValue(
                                        pullParser.getNamespace(), "label");
                                String value = pullParser.getAttributeValue(
                                        pullParser.getNamespace(), "value");
                                String name = pullParser.getAttributeValue(
                                        pullParser.getNamespace(), "name");
                                String change = pullParser.getAttributeValue(pullParser.getNamespace(),"change");
                                String itemType = pullParser.getAttributeValue(pullParser.getNamespace(),"type");
                                String align = pullParser.getAttributeValue(pullParser.getNamespace(),"align");
                                String id = pullParser.getAttributeValue(pullParser.getNamespace(),"id");
                                List<String> groups = new ArrayList<String>();
                                final List<String> items = new ArrayList<String>();
                                rb.setText(label);
                                ((Main)main).var.put(id,value);
                                // Reads events until the dropdown's end tag, then attaches the tag
                                // map and click listener once all items are known.
                                while (true) {
                                    menuEvent = pullParser.next();
                                    if ("dropdown".equals(pullParser.getName())) {
                                        btnatt.put("item", groups);
                                        rb.setTag(btnatt);
                                        final String title2 = title ;
                                        final String id1 = id ;
                                        rb.setOnClickListener(new OnClickListener(){

                                            public void onClick(View v) {
                                                AlertTools.showItemsAlert(XMLReader.main,
                                                        title2, items, btnatt,id1);
                                                
                                            }
                                            
                                        }) ;
                                        break;
                                    } else {
                                        switch (menuEvent) {
                                        case XmlPullParser.START_TAG:
                                            // Group labels go into items, which the dialog shows,
                                            // while flat item labels go into groups, which is
                                            // stored as btnatt "item".
                                            if ("itemgroup".equals(pullParser
                                                    .getName())) {
                                                List<String> itemz = new ArrayList<String> ();
                                                String value2 = pullParser.getAttributeValue(
                                                        pullParser.getNamespace(), "value");
                                                String text = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                                                items.add(text);
                                                if (((Main)main).groupitem.get(id) != null) {
                                                    ((Main)main).groupitem.get(id).put(text,value2);
                                                } else {
                                                    HashMap<String,String> val = new HashMap<String,String>();
                                                    val.put(text,value2);
                                                    ((Main)main).groupitem.put(id, val);
                                                }
                                                menuEvent = pullParser.next();
                                                while(!"itemgroup".equals(pullParser.getName())) {
                                                    switch (menuEvent) {
                                                    case XmlPullParser.START_TAG:
                                                        if("item".equals(pullParser.getName())){
                                                            String text2 = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                                                            String value3 = pullParser.getAttributeValue(pullParser.getNamespace(), "value");
                                                            itemz.add(text2);
                                                            if (((Main)main).allDropItem.get(id) != null) {
                                                                ((Main)main).allDropItem.get(id).put(text + text2,value3) ;
                                                            } else {
                                                                HashMap<String,String> val = new HashMap<String,String>();
                                                                val.put(text + text2, value3) ;
                                                                ((Main)main).allDropItem.put(id, val) ;
                                                            }
                                                            menuEvent = pullParser.next();
                                                            while (!"item".equals(pullParser.getName())) {
                                                                switch (menuEvent) {
                                                                case XmlPullParser.START_TAG:
                                                                    if ("request".equals(pullParser.getName())) {
                                                                        HashMap<String, Object> request = new HashMap<String, Object>();
                                                                        XMLReader.initRequest(request, pullParser);
                                                                        ((Main)main).dropdownreques.put(id,request);
                                                                    }
                                                                    break;
                                                
                                                                default:
                                                                    break;
                                                                }
                                                
                                                                menuEvent = pullParser.next();
                                                            }
                                                        }
                                                        break;
                
                                                    default:
                                                        break;
                                                    }
                                                    menuEvent = pullParser.next();
                                                }
                                                ((Main)main).groupAndItem.put(value2, itemz);
                                                
                                            } else if ("item".equals(pullParser
                                                    .getName())) {
                                                String text = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                                                String value2 = pullParser.getAttributeValue(pullParser.getNamespace(), "value");
                                                String linkmap = pullParser.getAttributeValue(pullParser.getNamespace(), "linkvalue");
                                                groups.add(text);
                                                if (linkmap != null && !"".equals(linkmap)) {
                                                	((Main)main).linkmap.put(value2, linkmap);
                                                }
                                                if (((Main)main).allDropItem.get(id) != null) {
                                                	((Main)main).allDropItem.get(id).put(text,value2) ;
                                                } else {
                                                	HashMap<String,String> val = new HashMap<String,String>();
                                                	val.put(text, value2) ;
                                                	((Main)main).allDropItem.put(id, val) ;
                                                }
                                            } else if ("request".equals(pullParser.getName())) {
                                                HashMap<String, Object> request = new HashMap<String, Object>();
                                                XMLReader.initRequest(request, pullParser);
                                                ((Main)main).dropdownreques.put(id,request);
                                            }
                                            break;
        
                                        default:
                                            break;
                                        }
        
                                    }
                                }
        
                            }
                        }
                        menuEvent = pullParser.next();
                    }

                }
                break;

            default:
                break;
            }

            eventType = pullParser.next();
            
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Marks that a page was seen and shows its title in the title bar, cut to eight characters plus
 * "..." when longer.
 */
private static void initPage(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    hasPage = true;
    String title = pullParser.getAttributeValue(pullParser.getNamespace(),
            "title");
    if(title!=null){
    	((TextView) main.findViewById(2131034122)).setText(title.length()>8?title.substring(0,8)+"...": title);       
    }

}

/**
 * Creates a RadioGroup, vertical only for class "1", tagged with its id for initRadiobox.
 */
private static ViewGroup initRadioGroup(Context ctx, ViewGroup viewGroup,
      LayoutInflater inflater, XmlPullParser pullParser) {
  RadioGroup radioGroup = new RadioGroup(ctx);
  String id = pullParser.getAttributeValue(pullParser.getNamespace(), "id") ;
  String className = pullParser.getAttributeValue(
          pullParser.getNamespace(), "class");
  radioGroup.setLayoutParams(new LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
  if ("1".equals(className)) {
	  radioGroup.setOrientation(RadioGroup.VERTICAL) ;
  } else {
    radioGroup.setOrientation(RadioGroup.HORIZONTAL) ;
  }
  radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

      public void onCheckedChanged(RadioGroup arg0, int arg1) {
      }
      
  }) ;
  HashMap<String, Object> tag = new HashMap<String, Object>();
  tag.put("id",id) ;
  radioGroup.setTag(tag) ;
  viewGroup.addView(radioGroup);
  return radioGroup;
}

/**
 * Adds a radio button to the current group. A group attribute also lists it in Main.radiobox under
 * that name, and checked buttons store their value in var under that name or the parent's id.
 */
@SuppressWarnings("unchecked")
private static void initRadiobox(ViewGroup viewGroup, LayoutInflater inflater,
        XmlPullParser pullParser) {
	String className = pullParser.getAttributeValue(
    pullParser.getNamespace(), "class");
	String groupIDString = (String) ((HashMap<String, Object>) viewGroup
            .getTag()).get("id");
    String checkID = pullParser.getAttributeValue(pullParser.getNamespace(), "group") ;
    RadioButton button = new RadioButton(XMLReader.main);
    button.setLayoutParams(new LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT));
    String nameStr = pullParser.getAttributeValue(
            pullParser.getNamespace(), "name");
    String checked = pullParser.getAttributeValue(
            pullParser.getNamespace(), "checked");
    String valueStr = pullParser.getAttributeValue(
            pullParser.getNamespace(), "value");
    String labelStr = pullParser.getAttributeValue(
            pullParser.getNamespace(), "label");
    if (checkID != null && !"".equals(checkID)) {
        List<RadioButton> radiobox = ((Main)main).radiobox.get(checkID) ;
        if (radiobox == null) {
        	radiobox = new ArrayList<RadioButton>();
        	radiobox.add(button) ;
            ((Main)main).radiobox.put(checkID, radiobox); 
        } else {
        	radiobox.add(button);
        }
    }
    
    // The id is the number of children before this one, giving 0, 1, 2 within each group.
    button.setId(viewGroup.getChildCount());
    HashMap<String, Object> hash = new HashMap<String, Object>();
    hash.put("name", nameStr);
    if ("true".equals(checked)) {
        button.setChecked(true);
        if(checkID != null){
        	((Main)main).var.put(checkID, valueStr);
        }else {
        	((Main)main).var.put(groupIDString, valueStr);
        }
    } else {
        button.setChecked(false);
    }
    final String checkID_ = checkID ;
    final String v = valueStr ;
    final String groupIDString_ = groupIDString ;
    // Clicks with a group name go through VerificationTools.setDefaultLabel; otherwise the value
    // is written straight to var under the parent's id.
    button.setOnClickListener(new OnClickListener(){

		public void onClick(View arg0) {
			if (checkID_ != null) {
	        	VerificationTools.setDefaultLabel(XMLReader.main,checkID_, v) ;
	        }else {
	        	((Main)main).var.put(groupIDString_, v);
	        }
		}
        	
    });
    hash.put("value", valueStr);
    button.setTextColor(Color.BLACK);
    button.setText(labelStr);
    button.setTag(hash);
    viewGroup.addView(button);
}

/**
 * Adds a five-star bar showing value scaled from maxrating: value 6 with maxrating 10 gives 6/10*5
 * = 3.0 stars. Both attributes must parse as numbers, and var[id] starts with the raw value.
 */
private static void initRateit(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    RatingBar ratingbar = new RatingBar(viewGroup.getContext());
    String enabled = pullParser.getAttributeValue(pullParser.getNamespace(), "enabled") ;
    String value = pullParser.getAttributeValue(pullParser.getNamespace(), "value") ;
    final String maxrating = pullParser.getAttributeValue(pullParser.getNamespace(), "maxrating") ;
    final String id = pullParser.getAttributeValue(pullParser.getNamespace(), "id") ;
    
    if ("false".equals(enabled)) {
    	ratingbar.setIsIndicator(true) ;
    } else {
    	ratingbar.setIsIndicator(false) ;
    }
    
    ((Main)main).var.put(id, value) ;
    
    ratingbar.setLayoutParams(new LayoutParams(WRAP_CONTENT,
            WRAP_CONTENT));
    ratingbar.setNumStars(5);
    ratingbar.setRating(Float.parseFloat(value)/Float.parseFloat(maxrating)*5) ;
    ratingbar.setTag(new HashMap<String, Object>());
    ratingbar.setOnRatingBarChangeListener(new RatingChangeListener(id, maxrating)) ;
    viewGroup.addView(ratingbar);
}

/**
 * Copies request attributes into attr and reads up to the request end tag. redirect is stored only
 * when non-empty, target is always stored even when null, and a nested confirm becomes a map of
 * caption, text, ok and cancel under "confirm".
 */
private static void initRequest(HashMap<String, Object> attr,
        XmlPullParser pullParser) {
    String href = pullParser.getAttributeValue(pullParser.getNamespace(),
            "href");
    String action = pullParser.getAttributeValue(pullParser.getNamespace(),
            "action");
    String redirect = pullParser.getAttributeValue(pullParser.getNamespace(),
    "redirect");
    String target = pullParser.getAttributeValue(pullParser.getNamespace(),
    "target");
    String id = pullParser.getAttributeValue(pullParser.getNamespace(),
    	"id");
    
    if (redirect != null && !"".equals(redirect)) {
        attr.put("redirect",redirect);
    }
	attr.put("target", target);
    if (href != null) {
        attr.put("href", href);
    }
    if (action != null) {
        attr.put("action", action);
    }
    if (id != null) {
    	attr.put("id", id) ;
    }
    try {
        int eventType = pullParser.next();
        while (!"request".equals(pullParser.getName())) {
        	switch (eventType) {
            case XmlPullParser.START_TAG:
                System.out.println("," + pullParser.getName());
                if ("confirm".equals(pullParser.getName())) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String caption = pullParser.getAttributeValue(
                            pullParser.getNamespace(), "caption");
                    String text2 = pullParser.getAttributeValue(pullParser.getNamespace(), "text");
                    String cancel = pullParser.getAttributeValue(pullParser.getNamespace(), "cancel");
                    String ok = pullParser.getAttributeValue(pullParser.getNamespace(), "ok");
                    map.put("caption", caption);
                    map.put("text", text2);
                    map.put("ok",ok);
                    map.put("cancel", cancel);
                    attr.put("confirm", map);
                    
                } 
                break;

            default:
                break;
            }

            eventType = pullParser.next();
        }

    } catch (XmlPullParserException xe) {
        xe.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }

}

/**
 * Shows the element's inner HTML in a transparent WebView. At depth 2 it becomes the page body
 * through vbox instead of being added here.
 */
private static void initRichText(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    WebView web = new WebView(ctx);
    web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    web.getSettings().setBuiltInZoomControls(false);
    web.setHorizontalScrollBarEnabled(false);
    web.setVerticalScrollBarEnabled(false);
    web.setBackgroundColor(Color.TRANSPARENT);
    String data = null;
    try {
        data = pullParser.nextText();
    } catch (Exception e) {
        e.printStackTrace();
    }
    if (data != null && !"".equals(data)) {
        web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
    web.setLayoutParams(new LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT));
    if (pullParser.getDepth() == 2) {
		XMLReader.vbox = web;
	} else {
		viewGroup.addView(web);
	}
}

/**
 * Adds a table row that becomes the parent for its items.
 */
private static ViewGroup initRow(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    TableRow tableRow = new TableRow(viewGroup.getContext());
    HashMap<String, Object> hash = new HashMap<String, Object>();
    tableRow.setTag(hash);
    viewGroup.addView(tableRow);
    return tableRow;
}

/**
 * Adds a text cell showing the value attribute.
 */
private static void initRowItem(Context ctx, ViewGroup viewGroup,
      LayoutInflater inflater, XmlPullParser pullParser) {
  TextView rowText = new TextView(viewGroup.getContext());
  
  String text = pullParser.getAttributeValue(pullParser.getNamespace(),"value");
  rowText.setText(text);
  viewGroup.addView(rowText);
}

/**
 * Runs client-side assignments from the script text. With a ';' after the first character the text
 * is split on ';', otherwise on '#'. "#DB['uid']='7';#VAR['n']='x'" gives two parts; the first
 * loses everything up to "DB[" and handleDB stores uid=7 in preferences, the second goes through
 * handleVAR to serviceVar.
 */
static void initScript(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    SharedPreferences settings = null;
    settings = ctx.getSharedPreferences(
            "script", 0);

	SharedPreferences.Editor editor = settings.edit();

	try {
		String scriptStr = pullParser.nextText();
		if (scriptStr != null && scriptStr.contains("#")) {
			String[] strings = null;
			if(scriptStr.indexOf(';')>0){
				strings = scriptStr.split(";");
			}else {
				strings = scriptStr.split("#");
			}
			for (int i = 0; i < strings.length; i++) {
				strings[i] = strings[i].trim();
				// The three checks run one after another on the same piece, so each piece is
				// routed by the first prefix it contains and then reparsed for the next.
				if (strings[i].indexOf("DB") >= 0) {
					strings[i] = strings[i].substring(strings[i]
							.indexOf("DB") + 3);
					handleDB(strings[i], editor);
				}
				if (strings[i].indexOf("VAR") >= 0) {
					strings[i] = strings[i].substring(strings[i]
							.indexOf("VAR") + 4);
					handleVAR(strings[i], editor);
				}
				if (strings[i].indexOf("LOCAL") >= 0) {
					strings[i] = strings[i].substring(strings[i]
							.indexOf("LOCAL") + 6);
					handleLOCAL(strings[i], editor);
				}
			}
		}

	} catch (XmlPullParserException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

}

/**
 * Registers a seat map under its id in Main.seatVar, where handleExpression and the seat redirect
 * find it, and initialises it from the content attribute.
 */
private static void initSeatmap(Activity ctx,ViewGroup viewGroup,LayoutInflater inflater,XmlPullParser pullParser) {
	checkbox.clear();
    String seatData = pullParser.getAttributeValue(pullParser.getNamespace(), "content");
	String seatID = pullParser.getAttributeValue(pullParser.getNamespace(), "id");
	SeatMap seatMap = (SeatMap) inflater.inflate(2130903242, null);
	((Main)main).seatVar.put(seatID, seatMap);
	LinearLayout keys = new LinearLayout(ctx);
	LinearLayout table = new LinearLayout(ctx);
	table.setOrientation(LinearLayout.VERTICAL);
	table.addView(keys);
	seatMap.init(seatData,inflater);
	viewGroup.addView(seatMap);
}

/**
 * Adds a button whose tag holds the nested request; a tap sends href, action and redirect to
 * handleRequest.
 */
@SuppressWarnings("unchecked")
private static void initSubmit(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    Button button = new Button(viewGroup.getContext());
    String align = pullParser.getAttributeValue(pullParser.getNamespace(),
            "align");
    String value = pullParser.getAttributeValue(pullParser.getNamespace(),
    "label");
    System.out.println(value+"---------");
    LayoutParams layoutParams = new LayoutParams(WRAP_CONTENT,
            WRAP_CONTENT);
    setViewLayoutParams(button, layoutParams, align);
    HashMap<String, Object> formAttr = new HashMap<String, Object>();
    try {
        int eventType = pullParser.next();
        while (!"submit".equals(pullParser.getName())) {
        	switch (eventType) {
            case XmlPullParser.START_TAG:
                System.out.println("," + pullParser.getName());
                if (pullParser.getName().equals("request")) {
                    XMLReader.initRequest(formAttr, pullParser);
                }
                break;

            default:
                break;
            }

            eventType = pullParser.next();
        }

    } catch (Exception e) {
        e.printStackTrace();
    }
    button.setOnClickListener(new OnClickListener() {

		public void onClick(View arg0) {
			HashMap<String, Object> formAttr = (HashMap<String, Object>) arg0.getTag() ;
			if (formAttr != null) {
				XMLReader
				.handleRequest(
						(String) (((HashMap<String, Object>) arg0
								.getTag()).get("href")),
						(String) (((HashMap<String, Object>) arg0
								.getTag()).get("action")),
						(String) (((HashMap<String, Object>) arg0
								.getTag()).get("redirect")));
			}
		}

	});
    button.setText(value);
    button.setTag(formAttr);
    viewGroup.addView(button);
}

/**
 * Creates a horizontal tab strip, or for type "slider" a HorizontalPicker that consumes the whole
 * element. The picker's labels come from tabitem elements and its hrefs and actions from request
 * elements, matched by order.
 */
private static ViewGroup initTab(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    ViewGroup viewGroup2 = null;
    String type = pullParser.getAttributeValue(pullParser.getNamespace(),
            "type");
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    HashMap<String, Object> tab = new HashMap<String, Object>();
    LinearLayout layout = new LinearLayout(ctx);
    layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.HORIZONTAL);
    if ("slider".equals(type)) {
        try {
            String selected = pullParser.getAttributeValue(
                    pullParser.getNamespace(), "selected");
            List<String> buttonTitle = new ArrayList<String>();
            List<String> buthref = new ArrayList<String>();
            List<String> butaction = new ArrayList<String>();
            while (true) {
                int eventType = pullParser.next();
                if ("tab".equals(pullParser.getName())) {
                    break;
                }
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("tabitem".equals(pullParser.getName())) {
                        String buttonText = pullParser.getAttributeValue(
                                pullParser.getNamespace(), "label");
                        buttonTitle.add(buttonText);
                    } else if ("request".equals(pullParser.getName())) {
                        String href = pullParser.getAttributeValue(pullParser.getNamespace(), "href");
                        String action = pullParser.getAttributeValue(pullParser.getNamespace(), "action");
                        buthref.add(href);
                        butaction.add(action);
                    }
                    break;

                default:
                    break;
                }
            }
            // Each tabitem needs a following request: fewer requests than labels makes
            // buthref.get(i) throw and the picker is not added.
            String[] butTag = new String[buttonTitle.size()];
            String[] href1 = new String[buttonTitle.size()];
            String[] action1 = new String[buttonTitle.size()];
            for (int i = 0; i < butTag.length; i++) {
                butTag[i] = buttonTitle.get(i);
                href1[i] = buthref.get(i);
                action1[i] = butaction.get(i);
            }
            HorizontalPicker picker = new HorizontalPicker(ctx, null);
            picker.setContent(butTag);
            picker.setHref(href1, action1);
            picker.init();
            picker.addCallBack(new ScrollTypeAdapter(picker));
            // selected is a zero-based index passed straight to the picker.
            if(selected != null && !"".equals(selected)) {
        		picker.setSelectedItem(Integer.parseInt(selected));
        	}
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, Utils.dip2px(main, 40));
            picker.setLayoutParams(layoutParams);
            viewGroup.addView(picker);
            // the slider consumes the whole tab element, so children stay in the parent
            return viewGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else {
    	viewGroup.addView(layout);
    }
    if (type != null) {
        tab.put("type", type);
    }
    layout.setTag(tab);
    viewGroup2 = layout ;
    return viewGroup2;
}

/**
 * Adds a TableLayout that becomes the parent for its rows.
 */
private static ViewGroup initTable(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    TableLayout tableLayout = new TableLayout(ctx);
    HashMap<String, Object> hash = new HashMap<String, Object>();
    tableLayout.setTag(hash);
    viewGroup.addView(tableLayout);
    return tableLayout;
}

/**
 * Adds a text view from a class layout and fills it from the label or, without one, from the inner
 * text. A label holding a #{...} placeholder registers the view in Main.viewVar under the name and
 * shows the current var value.
 */
private static void initText(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    ViewGroup viewGroup2 = null;
    HashMap<String, Object> textAttr = new HashMap<String, Object>();
    String align = pullParser.getAttributeValue(
            pullParser.getNamespace(), "align");
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    String color = pullParser.getAttributeValue(pullParser.getNamespace(),"color");
    if (ComConst.classID.get(className) != null) {
        viewGroup2 = (ViewGroup) inflater.inflate(
                ComConst.classID.get(className),viewGroup);
    } else {
        viewGroup2 = (ViewGroup) inflater.inflate(
                2130903256, viewGroup);
    }

    TextView textView = (TextView) viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
    // Market-price text is struck through; third-colour text gets layout weight 1 so it takes the
    // leftover width.
    if ("text_market_price".equals(className)) {
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}
	if ("text_third_color".equals(className)) {
		if (textView.getLayoutParams() != null) {
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) textView
					.getLayoutParams();
			layout.weight = 1;
			textView.setLayoutParams(layout);
		} else {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1;
			
			textView.setLayoutParams(param);
		}
	}
	String label = pullParser.getAttributeValue(pullParser.getNamespace(),"label") ;
	if ("white".equals(color)) {
		textView.setTextColor(Color.WHITE) ;
	}
    if (label != null) {
        System.out.println(label);
        if("text_bold".equals(className))
        	shareContent = label;
        textView.setText(XMLReader.handleValue(label));
        // A dotted placeholder shows linkmap's text for the selected value: "#{city.name}"
        // registers under "city" and shows linkmap[var["city"]].
        if (label.contains("#{") && label.contains(".")) {
            String key = label.substring(label.indexOf("{") + 1,
                    label.indexOf("}")).split("\\.")[0];
        	if (((Main)main).viewVar.get(key) != null) {
        		((Main)main).viewVar.get(key).add(textView) ;
        	} else {
        		List<TextView> list = new ArrayList<TextView>() ;
        		list.add(textView) ;
        		((Main)main).viewVar.put(key, list) ;
        	}
        	textView.setText(((Main)main).linkmap.get(((Main)main).var.get(key)));
        }else if (label.contains("#{")){
            String key = label.substring(label.indexOf("{") + 1,
                    label.indexOf("}"));
            if (((Main)main).viewVar.get(key) != null) {
        		((Main)main).viewVar.get(key).add(textView) ;
        	} else {
        		List<TextView> list = new ArrayList<TextView>();
        		list.add(textView) ;
        		((Main)main).viewVar.put(key, list) ;
        	}
        	textView.setText(((Main)main).var.get(key));
        }
    } else {
    	// Inner text turns "<br/>" into newlines and common full-width punctuation into ASCII.
    	try {
    		String text = pullParser.nextText().trim();
            text = text.replaceAll("<br/>", "\n").replaceAll("，", ",").replaceAll("！", "!").replaceAll("；", ";").replaceAll("。", ".").replaceAll("？", "?").replaceAll("“", "\"").replaceAll("”", "\"").replaceAll("：", ":");
            textView.setText(text);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    textView.setTag(textAttr);
}

/**
 * Adds an auto-scrolling ticker of item labels. Each request is stored in "requestmap" under the
 * index of the item before it: item, request, item gives {0: request}, and a request before any
 * item is stored under -1.
 */
private static void initTicker(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    HashMap<String, Object> hash = new HashMap<String, Object>();
    HashMap<Integer, Object> reqmap = new HashMap<Integer, Object>();
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    List<String> items = new ArrayList<String>();
    AutoScrollTextView tv = new AutoScrollTextView(XMLReader.main);
    try {
        int eventType = pullParser.next();
        int count = -1;
        while (!"ticker".equals(pullParser.getName())) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("item".equals(pullParser.getName())) {
                    String text = pullParser.getAttributeValue(pullParser.getNamespace(), "label");
                    items.add(text);
                    count++;
                }
                if ("request".equals(pullParser.getName())) {
                    HashMap<String, Object> request = new HashMap<String, Object>();
                    initRequest(request, pullParser);
                    reqmap.put(count, request);
                }
                break;

            default:
                break;
            }
            eventType = pullParser.next();
        }
    } catch(Exception e) {
        e.printStackTrace();
    }
    // The ticker is 45 units high after hpx2otherHpx scaling and takes the leftover width by
    // weight.
    LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
            Utils.hpx2otherHpx(main, 45),1);
    param.gravity = Gravity.CENTER_VERTICAL;
    tv.setLayoutParams(param);
    tv.setGravity(Gravity.CENTER);
    tv.setTextSize(16);
    tv.setPadding(0, Utils.dip2px(main, 3), 0, 0);
    if ("top_ticker_style".equals(className)) {
        tv.setTextColor(2131099663);
    } else {
        tv.setTextColor(Color.WHITE);
    }
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    // init receives the window manager before text is set and scrolling starts.
    tv.init(wm);
    hash.put("requestmap", reqmap);
    tv.setTag(hash);
    tv.setText(items);
    tv.startScroll();
    LayoutParams param2 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    param2.gravity = Gravity.CENTER_VERTICAL;
    viewGroup.addView(tv, param2);
}

/**
 * Titles produce no view.
 */
private static void initTitle(ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
}

/**
 * Creates a vertical body container. A top-level vbox, outside the cart and outside a map page,
 * sits in a ScrollView that becomes the page body. On a map page the layout is inflated unattached
 * and becomes the body. Otherwise the layout is added to the current parent. When the layout's
 * last child is a LinearLayout, that child becomes the parent for the vbox's children.
 */
private static ViewGroup initVBox(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    LinearLayout layout = null;
    ViewGroup viewGroup2 = null;
    String className = pullParser.getAttributeValue(
            pullParser.getNamespace(), "class");
    if (pullParser.getDepth() == 2 && !XMLReader.iscart && ((Main)XMLReader.main).getIntent().getStringExtra("ismap") == null) {
        ScrollView view = new ScrollView(viewGroup.getContext());
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        System.out.println("--->" + className);
        if (ComConst.classID.get(className) != null) {
            System.out.println("***********" + className);
            viewGroup2 = (ViewGroup) inflater.inflate(ComConst.classID.get(className),view);
        } else {
            viewGroup2 = (ViewGroup) inflater.inflate(2130903275,view);
        }
        // The ScrollView, not the inner layout, is kept as vbox, so the page end adds the whole
        // scrolling body to the root.
        XMLReader.vbox = view;
        if(viewGroup2.getChildAt(viewGroup2.getChildCount() - 1) instanceof LinearLayout){
            layout = (LinearLayout) viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
        }else {
        	layout = null ;
        }
        System.out.println("vbox------------->");
    } else {
    	if (((Main)XMLReader.main).getIntent().getStringExtra("ismap") != null) {
    	    if (ComConst.classID.get(className) != null) {
    	        layout = (LinearLayout) inflater.inflate(ComConst.classID.get(className),null);
    	        viewGroup2 = layout;
    	    } else {
    	        layout = (LinearLayout) inflater.inflate(2130903275,null);
    	        viewGroup2 = layout;
    	    }
    	    layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
    	    XMLReader.vbox = viewGroup2;
    	    System.out.println("map------------->");
    	    
    	} else {
	        if (ComConst.classID.get(className) != null) {
	        	viewGroup2 = (ViewGroup)inflater.inflate(ComConst.classID.get(className), viewGroup);
	        } else {
	        	viewGroup2 = (ViewGroup)inflater.inflate(2130903275,viewGroup);
	        }
	    	
	    	if(viewGroup2.getChildAt(viewGroup2.getChildCount() - 1) instanceof LinearLayout){
	    		layout = (LinearLayout)viewGroup2.getChildAt(viewGroup2.getChildCount() - 1);
	    	} else {
	    		layout = null ;
	    	}
	        
        	System.out.println("other------------->");
    	}
        
    }
    // Only a LinearLayout child gets the vertical orientation and tag map; otherwise the inflated
    // group itself is returned.
    if(layout != null){
        HashMap<String, Object> hash = new HashMap<String, Object>();
        layout.setTag(hash);
        layout.setOrientation(LinearLayout.VERTICAL);
        viewGroup2 = layout;
    }
    return viewGroup2;
}

/**
 * Adds a WebView loading the href, or the inner HTML when there is no href. JavaScript is on
 * unless script="no", and the title bar shows the page's title while it loads and returns to its
 * original text once progress reaches 100.
 */
@SuppressLint("SetJavaScriptEnabled")
private static void initWeb(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    WebView web = new WebView(viewGroup.getContext());
    web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    String enableScript = pullParser.getAttributeValue(pullParser.getNamespace(), "script");
    if ("no".equals(enableScript)) {
    	web.getSettings().setJavaScriptEnabled(false);
    } else {
        web.getSettings().setJavaScriptEnabled(true);
    }
    web.setWebViewClient(new PayWebViewClient());
    final TextView tbtitle = (TextView)main.findViewById(2131034122);
    final String webTitle = (String)tbtitle.getText();
    web.setWebChromeClient(new WebChromeClient(){

        public void onReceivedTitle(WebView view, String title) {
            tbtitle.setText(title);      
        }

        public void onProgressChanged(WebView view, int newProgress){
            if(newProgress == 100){
                tbtitle.setText(webTitle);
            }
        }
        
    } );
    String href = pullParser.getAttributeValue(pullParser.getNamespace(), "href");
    if (href != null && !"".equals(href)) {
    	// For an href containing "&sessionid=abc&x=1", the part "sessionid=abc" is found among the
    	// '&' pieces and sessionid becomes "abc".
    	if (href.contains("&sessionid=")) {
    		String[] ss = href.split("&");
    		for (String url : ss) {
				if (url.startsWith("sessionid=") && url.length() > "sessionid=".length()) {
					sessionid = url.split("=")[1];
				}
			}
    	}
        web.loadUrl(href);
    } else {
        String data = null;
        try {
            data = pullParser.nextText();
        } catch (Exception e) {
            e.printStackTrace();
        }
            web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
    viewGroup.addView(web);
}

/**
 * Builds list content from the datasource list named by the element. The first entry's type (1 to
 * 6) picks the row layout for "plain" and "group" cells, and "cover" and "cover2" build a
 * CoverFlow instead. Rows and their requests are copied into maps for the adapter and click
 * handlers. Returns null when the data is empty or the cell type is none of these.
 */
@SuppressWarnings("unchecked")
private static ViewGroup initcell(Context ctx, ViewGroup viewGroup,
        LayoutInflater inflater, XmlPullParser pullParser) {
    String data = pullParser.getAttributeValue(pullParser.getNamespace(),
            "datasource");
    HashMap<String, Object> adapterMap = new HashMap<String, Object>();
    final ListView lv = (ListView) viewGroup;
    List<ListData> listData = (List<ListData>) dataSource.get(data);
    lv.setDivider(main.getResources().getDrawable(2130837777));
    lv.setFooterDividersEnabled(false);
    lv.setHeaderDividersEnabled(false);
    if (listData != null && listData.size() > 0 ) {
    	String type = listData.get(0).getType();
    	String cellType = pullParser.getAttributeValue(
                pullParser.getNamespace(), "type");
    	System.out.println(data+","+dataSource.containsKey(data));
    		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    		String[] imgUrls = new String[listData.size()] ;
    		System.out.println("listSize:"+listData.size());
    		int i = 0 ;
    		for (ListData temp : listData) {
    			HashMap<String, Object> imagemap = new HashMap<String, Object>() ;
    			imagemap.put("title", temp.getTitle());
    			imagemap.put("subtitle", temp.getSubtitle());
    			imagemap.put("image", temp.getImage());
    			imagemap.put("subimage", temp.getSubimage());
    			imagemap.put("request", temp.getRequest());
    			imagemap.put("subrequest", temp.getSubrequest());
    			// imgUrls is filled densely with non-null images only, so its indexes can drift
    			// from row positions when some rows have no image.
    			if (temp.getImage() != null) {
    				imgUrls[i] = temp.getImage() ;
    				i ++ ;
    			}
    			list.add(imagemap);
    		}
    		// The adapter is stored in the list's tag and set only at the list end tag, after any
    		// list headers or footers are added.
    		if ("plain".equals(cellType) || "group".equals(cellType)) {
                MySimpleAdapter simpleAdapter = null;
                if ("1".equals(type)) {
                    simpleAdapter = new MySimpleAdapter(ctx, list, 2130903130, new String[] { "title" },
                            new int[] { 2131034138});
                } else if ("2".equals(type)) {
                    simpleAdapter = new MySimpleAdapter(ctx, list, 2130903131, new String[] { "title",
                            "subtitle" }, new int[] { 2131034140, 2131034141 });
                } else if ("3".equals(type)) {
                    simpleAdapter = new MySimpleAdapter(ctx, list, 2130903132, new String[] { "title",
                            "image" }, new int[] { 2131034143, 2131034142 });
                } else if ("4".equals(type)) {
                    simpleAdapter = new MySimpleAdapter(ctx, list, 2130903133, new String[] { "title", "subtitle",
                            "image" }, new int[] { 2131034145, 2131034146, 2131034144 });
                } else if ("5".equals(type)) {
                    simpleAdapter = new MySimpleAdapter(ctx, list, 2130903134, new String[] { "title", "subtitle",
                            "image", "subimage" }, new int[] { 2131034148, 2131034149, 2131034147, 2131034150 });
                } else if ("6".equals(type)) {
                    simpleAdapter = new MySimpleAdapter(ctx, list, 2130903135, new String[] { "title", "subtitle",
                            "image", "subimage" }, new int[] { 2131034152, 2131034154, 2131034151, 2131034153 });
                }
				lv.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScroll(AbsListView view,
							int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}

					public void onScrollStateChanged(
							AbsListView view, int scrollState) {
					}
				});
                adapterMap.put("adapter", simpleAdapter);
                // Positions count header views, so they are subtracted to find the row's request.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> request = (HashMap<String, Object>) list
								.get(position - lv.getHeaderViewsCount()).get("request");
						if (request != null) {
							XMLReader.handleRequest((String) request.get("href"),
									(String) request.get("action"),
									(String) request.get("redirect"));
						}
					}
				});
            	lv.setTag(adapterMap);
            	lv.setCacheColorHint(Color.TRANSPARENT) ;
            	return lv ;
            } else if ("cover".equals(cellType)) {
            	// The cover views read title and subtitle for the selected item and send its
            	// request on tap; the inflated layout replaces the ListView as the returned
            	// parent.
            	viewGroup = (ViewGroup) inflater.inflate(
                        2130903127, null);
            	viewGroup.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
                CoverFlow flow = (CoverFlow) viewGroup.findViewById(2131034135);
                final TextView title = (TextView) viewGroup.findViewById(2131034136);
                final TextView subtitle = (TextView) viewGroup.findViewById(2131034137);
                flow.setAdapter(new ImageAdapter(ctx, list,imgUrls));
                flow.setSpacing(-30);
                flow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> request = (HashMap<String, Object>) list
								.get(position).get("request");
						if (request != null) {
							XMLReader.handleRequest((String) request.get("href"),
									(String) request.get("action"),
									(String) request.get("redirect"));
						}
					}
				});
                flow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						title.setText((String) list.get(position).get("title"));
						subtitle.setText((String) list.get(position).get("subtitle"));
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
                viewGroup.setTag(adapterMap);
                return viewGroup ;
            }else if ("cover2".equals(cellType)) {
            	viewGroup = (ViewGroup) inflater.inflate(
                        2130903128, null);
            	viewGroup.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1));
                CoverFlow flow = (CoverFlow) viewGroup.findViewById(2131034135);
                final TextView title = (TextView) viewGroup.findViewById(2131034136);
                final TextView subtitle = (TextView) viewGroup.findViewById(2131034137);
                flow.setAdapter(new ImageAdapter(ctx, list,imgUrls));
                flow.setSpacing(-30);
                flow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> request = (HashMap<String, Object>) list
								.get(position).get("request");
						if (request != null) {
							XMLReader.handleRequest((String) request.get("href"),
									(String) request.get("action"),
									(String) request.get("redirect"));
						}
					}
				});
                flow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						title.setText((String) list.get(position).get("title"));
						subtitle.setText((String) list.get(position).get("subtitle"));
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
                viewGroup.setTag(adapterMap);
                return viewGroup ;
            }
    }
    return null ;
}

/**
 * Closes the top modal group: the inner stack's top activity is popped first, the rest are
 * finished, and that top one is finished last. Calling with no inner stack or an empty one throws
 * EmptyStackException.
 */
public static void modalClose(){
	Stack<Activity> stack = modal.pop();
	Activity a = stack.pop();
	while(!stack.isEmpty()){
		Activity activity = stack.pop();
		activity.finish();
	}
	a.finish();
}

/**
 * Parses one page from inputStream into rootView. Static page state is cleared, then each start
 * tag is mapped through _elements to its init method; container tags replace pv, and matching end
 * tags climb back through getParent() or a saved parent. Any exception ends the parse and is only
 * logged, leaving the views built so far.
 */
@SuppressWarnings("unchecked")
public static void parser(View rootView, LayoutInflater inflater,
        InputStream inputStream, Handler handler) {
    try {
        caption = null;
        text = null;
        ok = null;
        cancel = null;
        href = null;
        action = null;
        hasalert = false;
        hasPage = false;
        header = null;
        footer = null;
        vbox = null;
        list = null;
        XMLReader.handler = handler;
        pullParser.setInput(inputStream, "utf-8");
        int eventType = pullParser.getEventType();
        // pv is the parent that new views are added to, starting at the root.
        ViewGroup pv = parentBase = (ViewGroup) rootView;
        System.out.println("time0:"+System.currentTimeMillis());
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
            	// Unknown tags get -1 and fall to the default case, so their children are added to
            	// the current parent.
            	int index = -1 ;
            	if (_elements.containsKey(pullParser.getName())) {
            		index = _elements.get(pullParser.getName()).intValue() ;
            	}
                System.out.println(index+","+pullParser.getName());
                switch (index) {
                case 2: // vbox
                    pv = initVBox(XMLReader.main, pv, inflater, pullParser);
                    break;
                case 3: // hbox
                    pv = initHBox(pv, inflater, pullParser);
                    break;
                case 4: // gridbox
                    pv = initGridBox(main, pv, inflater, pullParser);
                    break;
                case 5: // image
                    initImage(pv, inflater, pullParser);
                    break;
                case 6: // input
                    initInput(main, pv, inflater, pullParser);
                    break;
                case 7: // text
                    initText(main, pv, inflater, pullParser);
                    break;
                case 8: // button
                    initButton(main, pv, inflater, pullParser, handler);
                    break;
                case 9: // dropdown
                	System.out.println("time44:"+System.currentTimeMillis());
                    initDropdown(main, pv, inflater, pullParser);
                    break;
                case 10: // ticker
                    initTicker(main, pv, inflater, pullParser);
                    break;
                case 11: // submit
                    initSubmit(main, pv, inflater, pullParser);
                    break;
                case 12: // gbox
                  pv = initGBox(main, pv, inflater, pullParser);
                  break;
                case 14: // rateit
                    initRateit(pv, inflater, pullParser);
                    break;
                case 15: // seatmap
                    initSeatmap(main, pv, inflater, pullParser);
                    break;
                case 16: // form
                    pv = initForm(main, pv, inflater, pullParser);
                    break;
                case 17: // table
                    pv = initTable(main, pv, inflater, pullParser);
                    break;
                case 18: // row item
                    initRowItem(main, pv, inflater, pullParser);
                    break;
                case 19: // row
                    pv = initRow(main, pv, inflater, pullParser);
                    break;
                case 20: // header
                	// A top-level header is kept for the page end; a nested one is added to the
                	// current parent and remembered for push layers.
                	if(pullParser.getDepth()==2){
        				pv = initHeader(pv, inflater, pullParser);
        				XMLReader.header = pv ;
        			}else{
        				pv = initHeader(pv, inflater, pullParser);
        				XMLReader.headerLayer = pv ;
        			}
        			break;
                case 21: // alertlay
                    initAlertLay(pv, inflater, pullParser);
                    break;
                case 24: // confirm
                    initConfirm(pv, inflater, pullParser);
                    break;
                case 25: // page
                    initPage(pv, inflater, pullParser);
                    break;
                case 28: // checkbox
                    initCheckBox(pv, inflater, pullParser);
                    break;
                case 29: // list
                    // The list becomes both pv and XMLReader.list, so list headers and footers are
                    // added to it and the page end attaches it to the root.
                    pv = initList(main, pv, inflater, pullParser);
                    XMLReader.list = pv;
                    break;
                case 33: // map
                    initMap(pv, inflater, pullParser);
                    break;
                case 34: // web, also passed on to initData
                	initWeb(main, pv, inflater, pullParser);
                case 35: // data
                    initData(main, pv, inflater, pullParser);
                    break;
                case 36: // script
                    initScript(main, pv, inflater, pullParser);
                    break;
                case 37: // alert
                    initAlert(main, pv, inflater, pullParser);
                    break;
                case 38: // line
                    initLine(main, pv, inflater, pullParser);
                    break;
                case 41: // radiobox
                    initRadiobox(pv, inflater, pullParser);
                    break;
                case 42: // list header
                    pv = initListheader(main, pv, inflater, pullParser);
                    break;
                case 43: // list footer
                    pv = initListfooter(main, pv, inflater, pullParser);
                    break;
                case 45: // footer
                    // Footers follow the header rule: top-level ones are kept for the page end,
                    // nested ones are added and kept in footerLayer.
                    if(pullParser.getDepth()==2){
        				pv = initFooter(XMLReader.main, pv, inflater, pullParser);
        				XMLReader.footer = pv ;
        			}else{
        				pv = initFooter(main, pv, inflater, pullParser);
        				XMLReader.footerLayer = pv ;
        			}
                    break;
                case 46: // tab
                    pv = initTab(main, pv, inflater, pullParser);
                    break;
                case 47: // tab item
                    initButton(main, pv, inflater, pullParser, handler);
                    break;
                case 48: // radio group
                    pv = initRadioGroup(main, pv, inflater, pullParser);
                    break;
                case 49: // rich text
                	initRichText(main, pv, inflater, pullParser) ;
    				break;
    			case 50: // menu
    				initMenu(main, pv, inflater,pullParser) ;
    				break ;
    			case 51: // layer
    				pv = initLayer(main, pv, inflater, pullParser) ;
    				break ;
    			case 52: // gallery
    				initGallery(main, pv, inflater, pullParser) ;
            	break ;
                default:
                    break;
                }
                break;
            case XmlPullParser.END_TAG:

            	// End tags are mapped like start tags; only containers, pages, lists and layers
            	// need work here.
            	int index2 = -1 ;
            	if (_elements.containsKey(pullParser.getName())) {
            		index2 = _elements.get(pullParser.getName()).intValue() ;
            	}
            	switch (index2) {
            	case 2: // vbox
            		// A top-level vbox's end leaves pv inside the body, since its ScrollView has
            		// no parent yet to climb to.
            		if (pullParser.getDepth() != 2) {
            			pv = (ViewGroup) pv.getParent();
            		}
            		break ;
            	case 3: // hbox
            		pv = (ViewGroup) pv.getParent();
            		break ;
            	case 4: // gridbox
            		pv = (ViewGroup) pv.getParent();
            		break ;
            	case 9: // dropdown
					System.out.println("time55:"+System.currentTimeMillis());
					break ;	
            	case 12: // gbox
            		pv = (ViewGroup) pv.getParent();
            		break ;
            	case 16: // form
                    pv = (ViewGroup) pv.getParent();
                    break ;
            	case 17: // table
            		pv = (ViewGroup) pv.getParent() ;
            		break ;
            	case 19: // row
            		pv = (ViewGroup) pv.getParent() ;
            		break ;
            	case 20: // header
					if (pullParser.getDepth() != 2) {
            			pv = (ViewGroup) pv.getParent();	
					}
					break ;
				case 25: // page
					// Page parts are added in document order header, body, list and footer so they
					// stack top to bottom in the root.
					if(header != null){
						System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
						XMLReader.parentBase.addView(header);
					}
					if (XMLReader.vbox != null) {
						XMLReader.parentBase.addView(XMLReader.vbox);
					}
					if (XMLReader.list != null) {
						XMLReader.parentBase.addView(XMLReader.list);
					}
					if(footer != null){
						parentBase.addView(footer);
					}
					// The nested footer is detached and its children are listed in menuList; they
					// remain children of footerLayer.
					if (footerLayer != null) {
						if(footerLayer.getParent() != null ){
							((ViewGroup)footerLayer.getParent()).removeView(footerLayer);
						}
						if (footerLayer.getChildCount() > 0) {
							for (int i = 0; i < footerLayer.getChildCount(); i++) {
								((Main)main).menuList.add(footerLayer.getChildAt(i)) ;
							}
						}
						
					}
					System.out.println("time3:"+System.currentTimeMillis());
					break ;
				case 29: // list
					// Setting the adapter here, after list header and footer children are added,
					// matches the rule on older Android versions that headers be added before
					// setAdapter.
					if (XMLReader.list != null ) {
						Object adapter = ((HashMap<String, Object>) XMLReader.list.getTag()).get("adapter");
						if(null != adapter){
							((ListView) XMLReader.list).setAdapter((ListAdapter) adapter);
                        }
					}
					break ;
				case 42: // list header
					// List headers and footers return their own layout as pv, so their end tag
					// resets pv to the list.
					pv = (ViewGroup) XMLReader.list;
					break ;
				case 43: // list footer
					pv = (ViewGroup) XMLReader.list;
					break ;
				case 45: // footer
					if (pullParser.getDepth() != 2) {
            			pv = (ViewGroup) pv.getParent();	
					}
					break ;
				case 46: // tab
					// A non-slider tab returned its strip as parent and climbs one level here.
					if(!"slider".equals(((HashMap)pv.getTag()).get("type"))){
						pv = (ViewGroup) pv.getParent() ;
					}
					break ;
				case 47: // tab item
					break ;
            	case 48: // radio group
            		pv = (ViewGroup) pv.getParent() ;
            		break ;
				case 51: // layer
					// The layer's tag holds the parent saved by initLayer, which pv returns to
					// before the layer is placed.
					LinearLayout layer = (LinearLayout)pv;
					HashMap<String, Object> map = (HashMap<String, Object>) layer.getTag();
					if (null != map) {
						pv = (ViewGroup) map.get("parent");
						// A push layer goes into a panel container only when a nested header
						// exists; a panel child is hidden and a button opens the panel, dropping
						// any long-press view first.
						if ("push".equals(map.get("type"))) {
							if (XMLReader.headerLayer != null) {
								final Panel panel = (Panel) XMLReader.main.findViewById(2131034327);
			                    View v = (View) panel.findViewById(2131034116);
			                    v.setVisibility(View.GONE);
			                    ((LinearLayout)panel.findViewById(2131034117)).addView(layer);
			                    Button layerButton = (Button) XMLReader.main.findViewById(2131034329);
			                    layerButton.setVisibility(View.VISIBLE);
			                    layerButton.setOnClickListener(new OnClickListener(){

			                        public void onClick(View arg0) {
			                        	Utils.removeLongClickView();
			                            panel.setOpen(true, true);
			                            
			                        }
			                        
			                    });
							}
							break ;
						}else if("full".equals(map.get("type"))){
							// A full layer goes into a second panel, with its label on a title
							// view and optional open and close icons for the handle.
							final String refresh = (String) map.get("refresh") ;
							String label = (String) map.get("label") ;
							final String openIcon = (String) map.get("openicon") ;
							String closeIcon = (String) map.get("closeicon") ;
							if (label != null) {
								((TextView) XMLReader.main.findViewById(2131034208)).setText(label) ;
							}
                            ViewGroup panel3 = (ViewGroup) XMLReader.main.findViewById(2131034332);
                            panel3.addView(layer);
                            Panel panel2 = (Panel)XMLReader.main.findViewById(2131034331);
                            if (ComConst.imageID.get(openIcon) != null) {
                            	panel2.setMOpenedHandle(XMLReader.main.getResources().getDrawable(ComConst.imageID.get(openIcon))) ;
                            }
                            if (ComConst.imageID.get(closeIcon) != null) {
                            	panel2.setMclosedHandle(XMLReader.main.getResources().getDrawable(ComConst.imageID.get(closeIcon)));
                            	((Button) panel2.findViewById(2131034116)).setBackgroundResource(ComConst.imageID.get(closeIcon)) ;
                            }
                            panel2.findViewById(2131034116).setVisibility(View.VISIBLE) ;
                            panel2.setOnPanelListener(new Panel.OnPanelListener(){

								public void onPanelOpened(Panel panel) {
									Utils.removeLongClickView();
			                        if (ComConst.imageID.get(openIcon) != null) {
				                        panel.setMOpenedHandle(XMLReader.main.getResources().getDrawable(ComConst.imageID.get(openIcon)));
			                        }
			                        panel.findViewById(2131034116).setVisibility(View.VISIBLE);
			                        // With refresh="true", opening the panel sends a fixed cart
			                        // request built from ComConst.SERVER_ADDRESS and the current
			                        // uukey with action "refresh" and redirect "cart", which
			                        // handleRequest runs on the cart refresh threads.
			                        if ("true".equals(refresh)){
			                            XMLReader.handleRequest(
			                                    ComConst.SERVER_ADDRESS
			                                            + "&key=128|306&uukey="+XMLReader.uukey+"&action=home&MAS_Action=Booking-cart&Template=cart&Bookcategory=movie&Cinema=0000000039&Amount=1&ShowFT=2013-07-20,09:30",
			                                    "refresh", "cart");
			                            
			                        }
								}

								public void onPanelClosed(Panel panel) {
								}
	                        });
							
						}
					}
					break ;
					
				default:
					break;
				}
                break;

            default:
                break;
            }
            
            eventType = pullParser.next();
        }

    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Starts loading an intent's page: adds FLAG_ACTIVITY_NEW_TASK, sends message 100 to Main's
 * handler when the main activity is a Main, and runs StreamLoaderThread with the intent.
 */
public static void redirect(Activity ctx,final Intent content){
	content.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	Log.i("TEST", ""+(content.getStringExtra("ismap") == null));
	if (XMLReader.main instanceof Main) {
		((Main)XMLReader.main).handler.sendEmptyMessage(100);
	}
	new StreamLoaderThread(content).start();
  
}

/**
 * Applies align as gravity: right, center, bottom and top map to the same Gravity, while null,
 * empty or left give LEFT. Any other word leaves the existing gravity unchanged. A null param is
 * replaced by the shared default params, so their gravity changes for every view that holds them.
 */
static private void setViewLayoutParams(View view, LayoutParams param,
            String align) {
    if (param == null) {
        param = defualtLayoutParams;
    }
    if (align != null && !"".equals(align) && !"left".equals(align)) {
        if ("right".equals(align)) {
            param.gravity = Gravity.RIGHT;
        } else if ("center".equals(align)) {
            param.gravity = Gravity.CENTER;
        } else  if("bottom".equals(align)){
            param.gravity = Gravity.BOTTOM;
        }else if("top".equals(align)){
        	param.gravity = Gravity.TOP;
        }
    } else {
        param.gravity = Gravity.LEFT;
    }
    view.setLayoutParams(param);
}


}
