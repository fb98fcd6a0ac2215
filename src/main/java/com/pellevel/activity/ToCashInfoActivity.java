/*
 * Shows the result of a cash withdrawal from values passed in the launching intent: an optional
 * serial number, the withdrawn amount and the remaining balance. Both amounts arrive as strings in
 * hundredths of a yuan and are turned into yuan text. The back button and the cancel button both
 * just close the screen.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

public class ToCashInfoActivity extends Activity{
	private TextView number,toCashAmount,lastAmount;
	private Button cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_msg);
		Intent intent = this.getIntent();
		number = (TextView)findViewById(R.id.number);
		toCashAmount = (TextView)findViewById(R.id.cashAmount);
		lastAmount = (TextView)findViewById(R.id.lastAmount);
		cancel = (Button)findViewById(R.id.CashCancel);
		if(intent.getStringExtra("id")!=null){
			number.setText("流水号:  "+intent.getStringExtra("id"));
		}
		// The "amount" extra must be a numeric string, or the BigDecimal constructor throws and
		// the screen does not open. movePointLeft(2) divides by 100 and stripTrailingZeros drops
		// the trailing zeros. toPlainString keeps the result out of exponent form. For example,
		// "12500" becomes 125.00, which prints as "125".
		toCashAmount.setText("提取现金:  "+new BigDecimal(intent.getStringExtra("amount")).movePointLeft(2).stripTrailingZeros().toPlainString()+"元");
		// The "last_amount" extra gets the same conversion, so "1050" shows as "10.5".
		lastAmount.setText("余额:  "+new BigDecimal(intent.getStringExtra("last_amount")).movePointLeft(2).stripTrailingZeros().toPlainString()+"元");
		Button back = (Button)findViewById(R.id.user_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
