package com.pellevel.tools;

import com.pellevel.view.HorizontalPicker;
import com.pellevel.view.Picker;

class XMLReader$8 implements Picker {
    private final HorizontalPicker scrollView;

    XMLReader$8(HorizontalPicker horizontalPicker) {
        this.scrollView = horizontalPicker;
    }

    /**
     * Called by the picker; passes its current href and action with a null target.
     */
    public void action() {
        XMLReader.handleRequest(this.scrollView.getHref(), this.scrollView.getAction(), null);
    }
}
