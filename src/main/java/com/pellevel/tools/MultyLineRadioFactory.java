package com.pellevel.tools;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pellevel.lottery.engine.LotteryFootTool;

import java.util.ArrayList;

/**
 * Lays radio buttons out in rows and makes them act as one group: checking one unchecks the
 * others of the same list.
 */
public class MultyLineRadioFactory {

	public interface onCheckedChangedListener {
		/**
		 * Called with the radio button the user has just checked (isChecked is true).
		 */
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	}

	/**
	 * Builds a vertical layout of rows with perRow radio buttons each. The buttons keep their
	 * text, checked state and clickability; they are taken out of any rows they were laid in
	 * before, so the same list can be laid out again.
	 * 
	 * @param checkFirst
	 *            unused: the checked states stay as they are
	 * @param listener
	 *            told of each button that becomes checked, not of the ones unchecked with it
	 */
	public static LinearLayout getMultyLineRadioLayout(Context context, int perRow, final ArrayList<RadioButton> radios, boolean checkFirst,
			final onCheckedChangedListener listener) {
		LotteryFootTool.removeFromParent(radios);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		CompoundButton.OnCheckedChangeListener groupListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					return;
				}
				for (RadioButton other : radios) {
					if (other != buttonView && other.isChecked()) {
						other.setChecked(false);
					}
				}
				listener.onCheckedChanged(buttonView, isChecked);
			}
		};
		for (int i = 0, size = radios.size(); i < size; i++) {
			if (i % perRow == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setWeightSum(perRow);
				layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			RadioButton radio = radios.get(i);
			radio.setOnCheckedChangeListener(groupListener);
			row.addView(radio, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return layout;
	}
}
