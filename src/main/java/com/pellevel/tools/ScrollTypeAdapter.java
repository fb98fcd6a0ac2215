package com.pellevel.tools;

import com.pellevel.view.HorizontalPicker;
import com.pellevel.view.Picker;

class ScrollTypeAdapter implements Picker {
    private final HorizontalPicker scrollView;

    ScrollTypeAdapter(HorizontalPicker horizontalPicker) {
        this.scrollView = horizontalPicker;
    }

    /**
     * Called by the picker; passes its current href and action with a null target.
     */
    public void action() {
        XMLReader.handleRequest(this.scrollView.getHref(), this.scrollView.getAction(), null);
    }
}
