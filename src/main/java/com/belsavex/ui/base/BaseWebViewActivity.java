/*
 * Hosts a web page in a WebView that is built in code, and gives subclasses hooks into it.
 * onCreate builds the view, applies its settings, progress bar and clients, and adds it to the
 * bound container. The page client records each page's URL in mPageUrl and forwards page start,
 * page finish and title events to the abstract or empty hooks. Page scripts reach the activity
 * through the bridge name, and getToken hands out the login ticket only while mPageUrl belongs to
 * one of the app's hosts. syncCookie replaces the cookie store with a signed _SUP cookie built
 * from that ticket, and onDestroy tears the web view down.
 */
package com.belsavex.ui.base;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belsavex.AccountManager;
import com.belsavex.Config;
import com.belsavex.R;
import com.belsavex.net.API;
import com.belsavex.pay.util.Base64;
import com.belsavex.util.LogUtils;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseWebViewActivity extends BaseToolbarActivity {

    public static final String TAG = LogUtils.makeLogTag(BaseWebViewActivity.class);

    @Bind(R.id.web_view_container)
    FrameLayout mWebViewContainer;
    @Bind(R.id.pb)
    ProgressBar mProgressBar;
    WebView mWebView;

    String url;
    public static final String JAVA_INTERFACE_NAME = "JavaScriptInterface";

    /**
     * The page the web view is loading or showing. Volatile: the bridge reads it on its own thread.
     */
    protected volatile String mPageUrl;

    @Override
    public int getContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWebView dereferences the bound container, progress bar and debug label, so those
        // views must be bound before it runs.
        initWebView();
    }

    @Bind(R.id.tv_debug)
    TextView mTvDebug;
    private void initWebView() {
        if (Config.DEBUG_WEB) {
            mTvDebug.setVisibility(View.VISIBLE);
        }
        // The bar runs from 0 to 100 to match the values onProgressChanged receives.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mWebView = new WebView(this);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        mWebView.setSaveEnabled(false);
        // Registers the activity itself, so every public @JavascriptInterface method here,
        // getToken included, can be called from loaded pages.
        mWebView.addJavascriptInterface(this, JAVA_INTERFACE_NAME);
        mWebView.getSettings().setDomStorageEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            public final void onProgressChanged(WebView webview, int newProgress) {
                // At 100 the bar hides. Any lower value shows the bar again if it is hidden and
                // then moves it, so a new load after a finished one brings the bar back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webview, newProgress);
            }

            @Override
            public final void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Forwards the title to the activity hook, which does nothing unless a subclass
                // overrides it.
                BaseWebViewActivity.this.onReceivedTitle(view, title);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pay links of this scheme are handed to whatever app takes ACTION_VIEW for them.
                // True is returned either way, so the web view never tries to load the scheme
                // itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app takes the pay link: the page stays as it is.
                    }
                    return true;
                }
                LogUtils.LOGE(TAG, "override:" + url);
                // Every other link is loaded in this same web view and the default handling is
                // suppressed, so navigation never leaves the activity.
                mWebView.loadUrl(url);
                return true;
            }

            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is recorded before the subclass hook runs, so a getToken call made
                // during or after the start event is checked against the new page.
                mPageUrl = url;
                LogUtils.LOGE(TAG, url);
                onPageStartedEvent(view, url, favicon);
            }

            public final void onPageFinished(WebView view, String url) {
                if (Config.DEBUG_WEB) {
                    mTvDebug.setText(url);
                }
                LogUtils.LOGE(TAG, "finished:" + url);
                onPageFinishedEvent(view, url);
                super.onPageFinished(view, url);
            }

        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebViewContainer.addView(this.mWebView, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is emptied and destroyed, and the field is then nulled, so getWebView returns
        // null afterwards.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Back first steps back through the web history; only when there is no history does the key
     * fall through to the superclass's handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void onPageFinishedEvent(WebView webView, String url);

    protected abstract void onPageStartedEvent(WebView webview, String url, Bitmap favicon);

    /**
     * Empty hook that a subclass may override; the chrome client calls it for every title the page
     * reports.
     */
    protected void onReceivedTitle(WebView view, String title) {

    }

    protected void onLoadResource(WebView view, String url) {

    }

    @OnClick(R.id.tv_debug)
    public void onWebDebugClick() {
        // Opens an input dialog prefilled with the current URL. Confirming loads whatever was
        // typed, and cancelling does nothing.
        final EditText et = new EditText(this);
        et.setText(mWebView.getUrl());
        new AlertDialog.Builder(this).setTitle("跳转到")
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String url = et.getText().toString();
                        mWebView.loadUrl(url);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static final String COOKIE_SALT = "YOUR_COOKIE_SALT";
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final String SERIALIZE = "a:2:{i:0;s:4:\"_SUP\";i:1;s:%d:\"%s\";}";
    /**
     * Builds the _SUP cookie value in steps. First the salt, the reversed login ticket and a
     * random number are joined and Base64-encoded, so each call differs. The result is then
     * wrapped, with its length, in the serialized two-element array of SERIALIZE; a 12-character
     * encoding gives a:2:{i:0;s:4:"_SUP";i:1;s:12:"...";}. Finally the HMAC-SHA256 hex signature
     * of that array is put in front and the whole string is URL-encoded. A failure in signing or
     * encoding yields an empty string.
     */
    private String getSUP() {
        StringBuilder sb = new StringBuilder();
        sb.append(COOKIE_SALT);
        sb.append(reverse(getToken()));
        sb.append(Math.random());

        String encodedString = Base64.encode(sb.toString().getBytes());

        String data = String.format(SERIALIZE, encodedString.length(), encodedString);
        try {
            String signature = getSignature(data, "YOUR_SIGNATURE_KEY");
            signature = signature.trim() + data;

            return URLEncoder.encode(signature, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final String HMAC_SHA256 = "HmacSHA256";
    private static String reverse(String s) {
        StringBuffer sb = new StringBuffer(s);
        return sb.reverse().toString();
    }

    /**
     * Returns the lowercase hex HMAC-SHA256 of message under key, with both taken as bytes in the
     * platform default charset. The 32-byte digest becomes 64 hex characters.
     */
    public static String getSignature(String message, String key)
            throws Exception {
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA256);
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(message.getBytes());
        StringBuilder result = new StringBuilder();
        for (byte b : rawHmac) {
            result.append(byteToHexString(b));
        }
        return result.toString();

    }

    private static String byteToHexString(byte b) {
        char[] temp = new char[2];
        // The byte widens to a sign-extended int, and the mask keeps only the high nibble. For
        // 0xA5 (-91), 0xFFFFFFA5 >>> 4 is 0x0FFFFFFA, which masks to 0xA; with the low nibble 5
        // the result is "a5".
        temp[0] = hexDigits[b >>> 4 & 0xf];
        temp[1] = hexDigits[b & 0xf];
        return new String(temp);
    }

    /**
     * Clears every cookie in the store (expired, session and all others), then sets only the _SUP
     * cookie for url, writes it out and returns the cookie header the store now holds for url. Any
     * exception gives an empty string.
     */
    protected String syncCookie(Context context, String url) {
        try {
            // The CookieSyncManager instance must exist before the private syncCookie calls its
            // getInstance on API levels below 21.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeExpiredCookie();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(url, String.format("_SUP=%s", getSUP()));
            syncCookie();
            return cookieManager.getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getGMT() {
        Date date = new Date(System.currentTimeMillis() + 864000000L);
        return date.toGMTString();
    }

    private void syncCookie() {
        // Below API 21 the sync manager writes the cookies out; from API 21 on,
        // CookieManager.flush does it directly.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Whether url is a page of the app's own hosts: the web hosts it loads and the API host. Only
     * these pages get the login ticket from the bridge.
     */
    protected static boolean isAppPage(String url) {
        // A null URL, or one with no host such as a relative path, is never an app page.
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        String host = uri.getHost().toLowerCase(Locale.US);
        // The API host is compared together with its port, which is appended only when the URL
        // gives one: a URL with host h and port 8443 yields h:8443, and without a port it yields
        // just h.
        String hostAndPort = uri.getPort() == -1 ? host : host + ":" + uri.getPort();
        // Accepts any subdomain of the first suffix, one exact host, the debug web host by name
        // alone, and the API host with its port.
        return host.endsWith(".learnhub.example") || host.equals("m.portal.example")
                || host.equalsIgnoreCase(API.WEB_SERVER_MOBILE_DEBUG)
                || hostAndPort.equalsIgnoreCase(API.SERVER_HOST_API);
    }

    /**
     * Called from page scripts on the bridge thread. Returns null unless the page now recorded in
     * mPageUrl is an app page, and otherwise returns the account's ticket.
     */
    @JavascriptInterface
    public String getToken() {
        if (!isAppPage(mPageUrl)) {
            return null;
        }
        return AccountManager.getInstance(this).getTGT();
    }
}
