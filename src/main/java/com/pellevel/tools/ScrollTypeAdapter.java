/*
 * Adapts a HorizontalPicker to the Picker callback. When action() fires, it reads the picker's
 * current href and action and runs handleRequest on the UI thread with no target.
 */
package com.pellevel.tools;

import com.pellevel.view.HorizontalPicker;
import com.pellevel.view.Picker;

class ScrollTypeAdapter implements Picker {
    private final HorizontalPicker picker;

    ScrollTypeAdapter(HorizontalPicker picker) {
        this.picker = picker;
    }

    public void action() {
        final String href = this.picker.getHref(), action = this.picker.getAction();
        XMLReader.main.runOnUiThread(new Runnable() {
            public void run() {
                XMLReader.handleRequest(href, action, null);
            }
        });
    }
}
