/*
 * Handles the submit action of a text field. A blank entry (after trimming) shows an alert;
 * otherwise the trimmed text is stored in Main's var map under id, the field is cleared, and href
 * is requested with the configured action.
 */
package com.pellevel.tools;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.activity.Main;

class EditorSubmitListener implements TextView.OnEditorActionListener
{
    private final String    id;
    private final String    href;
    private final String    action;

    EditorSubmitListener(String id, String href, String action)
    {
        this.id = id;
        this.href = href;
        this.action = action;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        EditText et = (EditText)v;
        System.out.println(et.getText().toString() + "-------");
        String text = et.getText().toString().trim();
        System.out.println(text + "------------------");
        if(text == null || "".equals(text))
        {
            AlertTools.showConfirmAlert(XMLReader.main, "提示", "内容不能为空！");
        }
        else
        {
            ((Main)XMLReader.main).var.put(id, text);
            et.setText("");
            XMLReader.handleRequest(href, action, null);
        }
        // Returning false leaves the event unconsumed, so the editor's default action still runs
        // after this handler.
        return false;
    }
}
