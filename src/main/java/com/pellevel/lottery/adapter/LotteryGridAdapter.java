/*
 * Fills grid cells from three parallel lists: cell i shows keys[i] as its name and values[i] in
 * its second text view, and is tagged with keysPrototype[i]. A cell is drawn as selected when
 * tempSelect holds that prototype key. The map is kept by reference, so changes made to it
 * elsewhere show after the adapter redraws.
 */
package com.pellevel.lottery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.lottery.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LotteryGridAdapter extends BaseAdapter {

	private ArrayList<String> keys;
	private ArrayList<String> keysPrototype;
	private ArrayList<String> values;
	private Context context;
	private LinkedHashMap<String, String> tempSelect;

	public LotteryGridAdapter(Context context, ArrayList<String> keys,
			ArrayList<String> values,ArrayList<String> keysPrototype,LinkedHashMap<String, String> tempSelect) {

		this.keys = keys;
		this.values = values;
		this.keysPrototype=keysPrototype;
		this.context = context;
		this.tempSelect=tempSelect;
	}

	@Override
	public int getCount() {
		// The count comes from keys alone, so values and keysPrototype must be at least as long.
		return keys.size();
	}

	@Override
	public Object getItem(int index) {
		return keys.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(context, R.layout.bonus_temp_item, null);
		}
		TextView itemName = ((TextView) view.findViewById(R.id.itemName));
		TextView shouKou = ((TextView) view.findViewById(R.id.shouKou));
		itemName.setText(keys.get(index));
		shouKou.setText(values.get(index));
		// The row tag is the prototype key, not the displayed name.
		view.setTag(keysPrototype.get(index));
		// The shouKou view's tag records the state: 1 when selected and 0 when not.
		if (tempSelect.containsKey(keysPrototype.get(index))) {
			// item被选中，变黄色
			view.findViewById(R.id.shouKouBg).setBackgroundResource(
					R.drawable.shouko_yellow);
			((TextView) shouKou).setTag(1);
		} else {
			// item未选中，变灰色
			view.findViewById(R.id.shouKouBg).setBackgroundResource(
					R.drawable.shouko_gray);
			((TextView) shouKou).setTag(0);
		}

		return view;
	}

}
