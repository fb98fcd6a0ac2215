/*
 * Shows a web page, given by the "path" extra, in a WebView with JavaScript on and a progress
 * dialog while pages load. An optional title bar has a left button that finishes the activity and
 * a right button that opens a date picker. The picker is a popup of year, month and day wheels,
 * built once on first use; changing the year or month rebuilds the day wheel through updateDays.
 * Confirming turns the wheel positions into a yyyyMMdd date and loads a lottery-result query for
 * that day into the same WebView.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.pellevel.view.NumericWheelAdapter;
import com.pellevel.view.OnWheelChangedListener;
import com.pellevel.view.WheelView;

import java.util.Calendar;

public class LotteryWebViewActivity extends Activity implements View.OnClickListener {

    private WebView web;
	/**
	 * Created on the first progress update below 100 and reused for later loads; dismissed when
	 * progress reaches 100.
	 */
	ProgressDialog dialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
        // getBoolean gives false when the key is absent, so the title bar keeps its layout
        // visibility then.
        boolean title = extras.getBoolean("title");  //是否显示标题栏

        if (title)  // 显示选期
        {
        	findViewById(R.id.title_view).setVisibility(View.VISIBLE);
        	findViewById(R.id.left_btn).setOnClickListener(this);
        	findViewById(R.id.right_btn).setOnClickListener(this);
        }
        
        web = (WebView) this.findViewById(R.id.web);
        String path;
		// 设置Web视图
        web.getSettings().setJavaScriptEnabled(true);
        web.setBackgroundColor(Color.TRANSPARENT);

		// 设定WebChromeClient对象
		web.setWebChromeClient(new WebChromeClient() {
			
			public void onReceivedTitle(WebView view, String title) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					
				} else {
					// ProgressDialog.show both creates and shows the dialog, so only later loads
					// need dialog.show().
					if (dialog == null)
						dialog = ProgressDialog.show(LotteryWebViewActivity.this, "提示",
								"数据正在加载中,请稍后...");
					else if (!dialog.isShowing()){
						dialog.show();
					}
				}

			}

			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts are acknowledged at once and never displayed; returning true stops the
				// WebView from showing its own dialog.
				result.confirm();
				return true;
			}
		});
		web.setWebViewClient(new WebViewClient() {
			// 点击 Web 视图中的链接时调用
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every navigation inside this WebView; only URLs starting
				// with "http" (which includes "https") are loaded, and any others are dropped.
				if (url.startsWith("http"))
					view.loadUrl(url);
				return true;
			}
		});
		path = intent.getStringExtra("path");
		System.out.println(path);
		// 加载指定的HTML网页
		web.loadUrl(path);
				
	}
	
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean ret = true;
	// Back moves through the WebView history while there is any; after that, default handling
	// finishes the activity.
	if (keyCode == KeyEvent.KEYCODE_BACK && web != null && web.canGoBack()) {
		web.goBack();
	} else {
		ret = super.onKeyDown(keyCode, event);
	}
	return ret;
   }
   
   	/**
   	 * Created on the first right-button click and reused afterwards, so the wheel fields stay null
   	 * until then; the yes and no buttons exist only inside this popup.
   	 */
   	private PopupWindow multyPop;
 	WheelView leftWheel, midWheel, rightWheel;
    public void onClick(View v) {
        switch(v.getId())
        {
        case R.id.right_btn:

        	if (multyPop == null) {
    			View ll = View.inflate(this, R.layout.calendar, null);
    			multyPop = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    			multyPop.setAnimationStyle(R.style.MenuAnimationFade);
    			multyPop.setBackgroundDrawable(new BitmapDrawable());
    			
    			ll.findViewById(R.id.yes).setOnClickListener(this);
    			ll.findViewById(R.id.no).setOnClickListener(this);
    			
    			leftWheel = (WheelView) ll.findViewById(R.id.leftWheel);
    			midWheel = (WheelView) ll.findViewById(R.id.midWheel);
    			rightWheel = (WheelView) ll.findViewById(R.id.rightWheel);
    			
    			// add listeners
    			OnWheelChangedListener listener = new OnWheelChangedListener() {
    				public void onChanged(WheelView wheel, int oldValue, int newValue) {
    					updateDays(leftWheel, midWheel, rightWheel);
    				}
    			};
    			
    			// The day wheel gets no listener, since only the year and month change how many
    			// days it offers.
    			leftWheel.addChangingListener(listener);
    			midWheel.addChangingListener(listener);
    			
    			// Wheel index maps to value by offset: year index 0 is 1990, so 2024 is index 34,
    			// and month index 0 is January.
    			NumericWheelAdapter year = new NumericWheelAdapter(this, 1990, 2050, "%d年");
    			NumericWheelAdapter mon = new NumericWheelAdapter(this, 1, 12, "%d月");
    			leftWheel.setViewAdapter(year);
    			midWheel.setViewAdapter(mon);
    			
    			Calendar calendar = Calendar.getInstance();
    			
    			int y = calendar.get(Calendar.YEAR);
    			// Calendar.MONTH is zero-based, so it equals the month wheel index directly.
    			final int mon1 = calendar.get(Calendar.MONTH);
    			int day = calendar.get(Calendar.DAY_OF_MONTH);
    			System.out.println( "year " + y);
    			System.out.println( "mon " + mon1);
    			System.out.println( "day " + day);
    			leftWheel.setCurrentItem(y - 1990);
    			midWheel.setCurrentItem(mon1);
    			
    			// The day adapter must exist before the current day is set; day - 1 turns the
    			// 1-based day into an index.
    			updateDays(leftWheel, midWheel, rightWheel);
    			rightWheel.setCurrentItem(day - 1);
    			
			}
        	// show
        	multyPop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        	break;
        case R.id.left_btn:
        	finish();
        	break;
        case R.id.yes:
        	
        	// Indices map back to values: year 34, month 2 and day 4 give "2024", "03" and "05"
        	// after padding.
        	String y = String.valueOf(leftWheel.getCurrentItem() + 1990);
        	String m = String.valueOf(midWheel.getCurrentItem() + 1);
        	if (m.length() == 1)
        		m = "0" + m;
        	String d = String.valueOf(rightWheel.getCurrentItem() + 1);
        	if (d.length() == 1)
        		d = "0" + d;
        	// An int plus a String concatenates, so this yields "20240305", not a sum.
        	String date = Integer.parseInt(y)
			+ m
			+ d;

        	System.out.println(date);
        	WebView web = (WebView) this.findViewById(R.id.web);
        	String url = "http://lottery-server.example:8080/palottery/outer/jrquery_getAthleticLotteryResultByDayWeb.htm?type=300&date=" + date;
        	web.loadUrl(url);
        	// falls through to dismiss the popup
        	
        case R.id.no:
        	multyPop.dismiss();
        	break;

        }
        
    }
	
	/**
	 * Updates day wheel. Sets max days according to selected month and year 
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day is set to 1 first so that changing the month cannot roll over; for example, day 31
		// in February would move the date into March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year.getCurrentItem() + 1990);
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new NumericWheelAdapter(this, 1, maxDays, "%d日"));
		// Keeps the chosen day, clamped to the new month length: day 31 with February 2024 (29
		// days) becomes 29, index 28.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1 );
		day.setCurrentItem(curDay - 1, true);
	}
	
}
