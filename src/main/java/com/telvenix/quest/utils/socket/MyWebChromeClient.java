/*
 * Routes a questionnaire page's alert() calls into the app's own dialog instead of the WebView
 * default.
 */
package com.telvenix.quest.utils.socket;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telvenix.quest.utils.DialogUtils;

/**
 * 问卷页面的 WebChromeClient：页面的 alert() 以对话框显示
 */
public class MyWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        DialogUtils.showDialog(view.getContext(), message);
        // confirm() releases the page script, which waits in alert() until the result is settled.
        // Returning true stops WebView from also showing its own dialog.
        result.confirm();
        return true;
    }
}
