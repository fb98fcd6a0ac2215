/*
 * Lists each name with its chosen result, then shows the bet count and an amount of two per bet,
 * all read from the launching intent.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LotteryConfirm extends Activity{
	
	LinearLayout content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lotteryconfirm);
		Intent intent = this.getIntent();
		String[] names = intent.getStringArrayExtra("name");
		String[] result = intent.getStringArrayExtra("result");
		content = (LinearLayout)this.findViewById(R.id.lotteyr_choose_vbody);
		// names and result are parallel, and result must be at least as long as names.
		for(int i=0;i<names.length;i++){
			TextView textView = new TextView(this);
			textView.setText(names[i]+"："+result[i]);
			content.addView(textView);
		}
		
		((TextView)this.findViewById(R.id.lotteryconfirm_count)).setText("注数："+intent.getStringExtra("count"));
		
		// Example: count "3" displays 6; a missing or non-numeric count makes parseInt throw.
		String m2 = ((Integer)(Integer.parseInt(intent.getStringExtra("count"))*2)).toString();
		((TextView)this.findViewById(R.id.lotteryconfirm_sum)).setText("金额："+m2);
	}

}
