/*
 * Loads the intent's "url" in a web view titled by its "name" extra, rewriting the address first.
 * It lets the page reach payment, login, toasts, detail pages and the token through methods marked
 * as JavaScript interfaces. netWorkPage records whether the page now loading is the starting
 * address, and the back key uses it to decide between closing and going back in history. A
 * successful result for request code 100 reloads the starting address.
 */
package com.belsavex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.belsavex.AccountManager;
import com.belsavex.Config;
import com.belsavex.net.API;
import com.belsavex.pay.Payer;
import com.belsavex.ui.base.BaseWebViewActivity;
import com.belsavex.util.LogUtils;

public class HomeWebViewActivity extends BaseWebViewActivity {
    private WebView webView;
    /**
     * The rewritten starting address; the back key and the result reload both compare against it
     * or load it.
     */
    private String loadUrl = "";
    private String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        loadUrl = getIntent().getStringExtra("url");
        initView();
    }

    private boolean netWorkPage = true;

    @Override
    public void onPageStartedEvent(WebView view, String url, Bitmap favicon) {
        // True only when the page just starting is exactly the rewritten loadUrl; any other
        // navigation makes it false.
        netWorkPage = loadUrl.equals(url);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void initView() {
        webView = getWebView();
        setMode((byte) 1);
        setTitle(name);
        if (Config.DEBUG_WEB) {
            // In debug web mode the production host inside the address is swapped for the debug
            // server before any other rewrite.
            loadUrl = loadUrl.replace("m.portal.example", API.WEB_SERVER_MOBILE_DEBUG);
            LogUtils.LOGD(TAG, "web host load:" + loadUrl);
        }
        // Every "ios" substring anywhere in the address, path and query included, becomes
        // "android".
        loadUrl = loadUrl.replace("ios", "android");
        mPageUrl = loadUrl;
        webView.loadUrl(loadUrl);

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @JavascriptInterface
    public void pay(String name, String price, String itemId) {
        try {
            // The price arrives as text; if it does not parse as a number the exception is
            // swallowed and no pay screen opens.
            Payer.launchPayActivity(this, itemId, name, Double.valueOf(price), true);
        } catch (NumberFormatException e) {

        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The page's own title is used only when no name extra was given.
        if (TextUtils.isEmpty(name)) {
            setTitle(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the starting page is shown, back closes the activity instead of walking web
            // history.
            if (netWorkPage) { //如果为网络页面则关闭整个webview
                finish();
                return true;
            }

            if (webView.getUrl() == null || webView.getUrl().equals(loadUrl)) { //没有获取到链接 或链接和加载的一致
                finish();
            }

            // Otherwise back steps through web history, and closes once there is none left.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    @JavascriptInterface
    public String getToken() {
        // The base answers only pages of the app's own hosts.
        return super.getToken();
    }

    @JavascriptInterface
    public void login() {
        AccountManager.justLogin(this);
    }

    @JavascriptInterface
    public void payTheCourse(String courseId, double price, String courseName) {
        Payer.launchPayActivity(this, courseId, courseName, price, true);
    }

    @JavascriptInterface
    public void payTheCourse(String courseId, double price, String courseName, String amount, String buttonTxt) {
        Payer.launchPayActivity(this, courseName, null, null, courseId, price, true);
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    //跳转到详情页
    @JavascriptInterface
    public void goToDetailsPage(String id) {
        NewDetailActivity.launchFromJS(this, id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Reloads the starting address rather than the current page.
            webView.loadUrl(loadUrl);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
