/*
 * Ignores every checked change, giving a radio group a listener that does nothing.
 */
package com.pellevel.tools;

import android.widget.RadioGroup;

class RadioGroupNoopListener implements RadioGroup.OnCheckedChangeListener {
    RadioGroupNoopListener() {
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
