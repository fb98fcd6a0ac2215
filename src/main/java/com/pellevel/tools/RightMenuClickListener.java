/*
 * Forwards a click on its view to XMLReader.handleRequest, with the href, action and target fixed
 * when the listener was built.
 */
package com.pellevel.tools;

import android.view.View;

class RightMenuClickListener implements View.OnClickListener {

    private final String href;
    private final String action;
    private final String target;

    RightMenuClickListener(String href,String action,String target){
        this.href=href;
        this.action=action;
        this.target=target;
    }
    public void onClick(View v) {
        XMLReader.handleRequest(this.href, this.action, this.target);
    }
}
