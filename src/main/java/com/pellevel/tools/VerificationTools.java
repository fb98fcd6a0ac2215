/*
 * Checks the radio button in Main.radiobox[group] whose tag value equals value, then runs
 * RadioButtonClickListener on it as if it had been clicked. Only the first match is handled, and
 * an unknown group or a null or unmatched value changes nothing.
 */
package com.pellevel.tools;

import android.app.Activity;
import android.widget.RadioButton;

import com.pellevel.activity.Main;

import java.util.HashMap;
import java.util.List;

public class VerificationTools {

	/**
	 * 选中group组里值为value的单选框：var[group]=value，同组其他的取消选中
	 */
	public static void setDefaultLabel(Activity activity, String group, String value) {
		List<RadioButton> buttons = ((Main) activity).radiobox.get(group);
		if (buttons == null) {
			return;
		}
		for (RadioButton rb : buttons) {
			Object tag = rb.getTag();
			if (tag instanceof HashMap && value != null && value.equals(((HashMap) tag).get("value"))) {
				rb.setChecked(true);
				new RadioButtonClickListener(group, value, null).onClick(rb);
				return;
			}
		}
	}
}
