package com.pellevel.tools;

import android.widget.RadioGroup;

class XMLReader$7 implements RadioGroup.OnCheckedChangeListener {
    XMLReader$7() {
    }

    /**
     * No action runs when the checked radio button changes.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
