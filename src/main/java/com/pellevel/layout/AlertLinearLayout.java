/*
 * Builds a one-row dropdown from [label, value] items. init creates the two text views and the tap
 * handler, and showItems runs the choice dialog. On confirm, the chosen index is stored in
 * choosed, the label goes to the right-hand text, and the value goes into Main.var under the
 * dropdown id. The change listener runs only after all of these updates.
 */
package com.pellevel.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.activity.Main;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line dropdown: the caption on the left, the chosen label on the right. A tap opens a
 * single-choice list of the items; confirming a choice shows its label, stores its value in the
 * page variable named by the dropdown id and tells the change listener, whose view carries that id
 * as its tag.
 */
public class AlertLinearLayout extends LinearLayout {

	private String dropId;
	// each entry is [label, value]
	private List<ArrayList<String>> contentList = new ArrayList<ArrayList<String>>();
	/**
	 * Index into contentList of the current choice; it is also the item checked when the dialog
	 * opens.
	 */
	private int choosed = 0;
	private String title;
	private TextView nameText;
	private TextView rightText;
	private OnClickListener onChange;

	public AlertLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each item must hold at least two entries, label at 0 and value at 1. onTap and onChange are
	 * called without null checks. init adds views each time it runs, so a second call adds a
	 * second pair of text views.
	 */
	public void init(String id, ArrayList<ArrayList<String>> items, String caption, String selLabel,
			String title, final OnClickListener onTap, OnClickListener onChange, int selected) {
		this.dropId = id;
		this.contentList = items;
		this.title = title;
		this.onChange = onChange;
		this.choosed = selected;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Tagging the layout with the id lets listeners that receive this view find out which
		// dropdown fired.
		setTag(id);

		List<String> labels = new ArrayList<String>();
		for (ArrayList<String> item : items) {
			labels.add(item.get(0));
		}
		nameText = new TextView(getContext());
		nameText.setTextColor(Color.BLACK);
		nameText.setText(caption);
		// The caption view carries the label list as its tag, so other code can read the labels
		// without the item lists.
		nameText.setTag(labels);
		addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightText = new TextView(getContext());
		rightText.setTextColor(Color.DKGRAY);
		rightText.setText(selLabel);
		addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setClickable(true);
		setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// onTap runs before the dialog opens, even when the list is empty and no dialog
				// appears.
				onTap.onClick(AlertLinearLayout.this);
				showItems();
			}

		});
	}

	private void showItems() {
		// With no items there is nothing to pick, so the dialog is skipped and choosed is left
		// unchanged.
		if (contentList.isEmpty()) {
			return;
		}
		String[] labels = new String[contentList.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = contentList.get(i).get(0);
		}
		// A one-element array lets the anonymous listener update the pending pick. Taps only
		// change this copy, so pressing cancel leaves choosed, the text and var as they were.
		final int[] picked = { choosed };
		new AlertDialog.Builder(getContext()).setTitle(title)
				.setSingleChoiceItems(labels, choosed, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						picked[0] = which;
					}

				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						choosed = picked[0];
						setRightText(contentList.get(choosed).get(0));
						((Main) getContext()).var.put(dropId, contentList.get(choosed).get(1));
						dialog.dismiss();
						onChange.onClick(AlertLinearLayout.this);
					}

				}).setNegativeButton("取消", null).show();
	}

	public TextView getNameText() {
		return nameText;
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}

	public List<ArrayList<String>> getContentList() {
		return contentList;
	}

	public int getChoosed() {
		return choosed;
	}

	public String getDropId() {
		return dropId;
	}
}
