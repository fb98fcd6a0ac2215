/*
 * Builds a seat grid inside the R.id.seats table from a layout string and tracks at most four
 * checked seats. init turns each character into a CheckBox tagged with its 1-based "row:col" and
 * attaches this view as listener only to selectable seats. onCheckedChanged keeps the sorted tag
 * set, the count and the R.id.buy_ticket_count text in step, and rebuilds seatStr as the tags
 * joined with "|". clear empties all of it and re-runs init with the last layout string.
 */
package com.pellevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pellevel.R;
import com.pellevel.tools.AlertTools;

import java.util.Set;
import java.util.TreeSet;

public class SeatMap extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private int ticketcount;// 已选座位
	private String seatBc;
	/**
	 * TreeSet keeps the tags in string order, so "1:10" sorts before "1:2".
	 */
	private Set<String> seatList = new TreeSet<String>();
	private int choosed = 0;
	private String seatStr;

	public SeatMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clear(LayoutInflater factory) {
		TableLayout layout = (TableLayout) findViewById(R.id.seats);
		layout.removeAllViews();
		ticketcount = 0;
		seatList.clear();
		// Needs an earlier init call, because it rebuilds the grid from the stored seatBc with the
		// inflater passed in.
		this.init(seatBc, factory);
		this.setSeatStr("");
		TextView buyCount = (TextView) findViewById(R.id.buy_ticket_count);
		buyCount.setText(String.valueOf(0));
	}

	public String getSeatStr() {
		return seatStr;
	}

	public void init(String seatBc, LayoutInflater factory) {
		this.seatBc = seatBc;
		TableLayout layout = (TableLayout) findViewById(R.id.seats);
		// seatBc is stored before this check, so a later clear also yields an empty grid.
		if (seatBc == null || seatBc.equals("")) {
			return;

		}
		// Rows are separated by 'S', and split drops trailing empty rows; for example, "0x1S00"
		// gives the rows "0x1" and "00".
		String[] row = seatBc.split("S");
		for (int i = 0; i < row.length; i++) {
			String rowSt = row[i];
			char[] col = rowSt.toCharArray();
			TableRow tr = new TableRow(getContext());
			for (int j = 0; j < rowSt.length(); j++) {
				char tempSeat = col[j];
				CheckBox seat = new CheckBox(getContext());
				// '0' is selectable and is the only case that gets the listener; '1' and '5' are
				// disabled, 'x' is an invisible placeholder, and any other character keeps the
				// plain CheckBox created above.
				if (tempSeat == '0') {
					seat = (CheckBox) factory.inflate(
							R.layout.seat_chackbox_checked, null);
					seat.setOnCheckedChangeListener(this);
				}
				if (tempSeat == '1') {
					seat = (CheckBox) factory
							.inflate(R.layout.seat_chackbox, null);
					seat.setClickable(false);
					seat.setEnabled(false);
				}

				if (tempSeat == 'x') {
					seat = (CheckBox) factory
							.inflate(R.layout.seat_chackbox, null);
					seat.setClickable(false);
					seat.setVisibility(View.INVISIBLE);
				}
				if (tempSeat == '5') {
					seat = (CheckBox) factory
							.inflate(R.layout.seat_chackbox, null);
					seat.setClickable(false);

					seat.setEnabled(false);
				}
				// Tags are 1-based; in "0x1S00" the first seat of the second row is tagged "2:1".
				String tag = new StringBuilder().append(i + 1).append(":")
						.append(j + 1).toString();
				seat.setTag(tag);
				tr.addView(seat);
			}
			layout.addView(tr, 
					new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox ck = (CheckBox) buttonView;

		if (isChecked) {
			if (ticketcount == 4) {
				// Unchecking here re-enters this method with isChecked false, which refreshes the
				// count text before the alert is shown.
				buttonView.setChecked(false);

				AlertTools.showConfirmAlert(getContext(), "提示", "最多可以选择四个座位！");
				return;
			}
			// seatStr briefly holds the single tag, then is replaced by the joined list.
			this.setSeatStr(ck.getTag().toString());
			seatList.add(this.getSeatStr());
			String seatStr = outSeatStr(seatList);
			ticketcount += 1;
			this.setSeatStr(seatStr);
		}
		if (!isChecked) {
			this.setSeatStr(ck.getTag().toString());
			// unchecking a rejected selection must not lower the count
			if (seatList.remove(this.getSeatStr())) {
				ticketcount -= 1;
			}
			String seatStr = outSeatStr(seatList);
			this.setSeatStr(seatStr);
		}

		TextView buyCount = (TextView) findViewById(R.id.buy_ticket_count);
		buyCount.setText(String.valueOf(ticketcount));
	}

	public String outSeatStr(Set<String> st) {
		// Joins tags in the set's iteration order with "|" between them; for example,
		// {"1:10","1:2"} gives "1:10|1:2".
		String str = "";
		int i = 0;
		for (String temp : st) {
			if (i != 0) {
				str += "|";
			}
			str += temp;
			i++;
		}
		return str;
	}

	public void setSeatStr(String seatStr) {
		this.seatStr = seatStr;
	}
}
