package com.pellevel.tools;

import android.view.View;

class XMLReader$5 implements View.OnClickListener {

    private final String href;
    private final String action;
    private final String target;

    XMLReader$5(String href,String action,String target){
        this.href=href;
        this.action=action;
        this.target=target;
    }
    /**
     * Every tap sends the same stored href, action and target to handleRequest.
     */
    public void onClick(View v) {
        XMLReader.handleRequest(this.href, this.action, this.target);
    }
}
