/*
 * Hosts a web view whose page is chosen by the integer "type" intent extra: 1 course test, 2
 * account, 3 and 4 bundled asset pages, 5 test list. It also handles back navigation and token
 * access for page scripts. onCreate sets the title and URL, and remote pages go through loadUrl,
 * which records the URL and syncs cookies for app hosts. onPageStartedEvent tracks the current URL
 * and decides whether back simply closes the screen, and handleBack serves both the toolbar button
 * and the hardware back key. getToken and pop are exposed to page JavaScript, and getToken answers
 * only for https pages that isAppPage accepts.
 */
package com.belsavex.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belsavex.AccountManager;
import com.belsavex.Config;
import com.belsavex.net.API;
import com.belsavex.ui.base.BaseWebViewActivity;
import com.belsavex.util.DialogBuilder;
import com.belsavex.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseWebViewActivity {
    public static final String TAG = LogUtils.makeLogTag(WebViewActivity.class);
    private WebView webView;
    /**
     * Read from the intent's "type" extra, defaulting to 0, in which case no page is loaded.
     */
    private int type;
    /**
     * For type 1 this gets the course id and exam id appended in onCreate.
     */
    private String testUrl = "https://www.learnhub.example/m/exams";  // 课程测验任务列表页地址前缀后续需加上 课程id和任务id
    private String mExamId;
    private String courseId;
    /**
     * Set to true only for type 1, which makes back ask for confirmation instead of going back in
     * history.
     */
    private boolean mIsCourseTestUrl = false;
    private String accountUrl = "https://www.learnhub.example/m/account";

    /**
     * Starts as true, so back closes the activity until the first page start recomputes it.
     */
    private Boolean mFinishWhenBackPress = true;

    /**
     * The field is volatile because getToken, a JavaScript bridge method, runs on a thread other
     * than the UI thread that writes the field.
     */
    private volatile String mCurrentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            courseId = getIntent().getStringExtra("courseId");
            mExamId = getIntent().getStringExtra("examId");

            // For example, courseId "12" and examId "7" append "/12/7" to the base test address.
            testUrl = testUrl + "/" + courseId + "/" + mExamId;
        }

        webView = getWebView();
        setMode((byte) 1);
        if (type == 2) {
            setTitle("云帆账号");
            loadUrl(accountUrl);
        } else if (type == 1) {
            setTitle("课程测验");
            loadUrl(testUrl);
            mIsCourseTestUrl = true;
        } else if (type == 3) {
            setTitle("用户付费协议");
            // The asset pages are loaded directly, without loadUrl, so no cookie is synced and
            // mCurrentUrl is first set when the page starts.
            webView.loadUrl("file:///android_asset/policy_pay.html");
        } else if (type == 4) {
            setTitle("隐私政策");
            webView.loadUrl("file:///android_asset/policy_privacy.html");
        } else if (type == 5) {
            setTitle("我的测验");
            // Type 5 loads the base test address without ids and leaves mIsCourseTestUrl false, so
            // back walks the web history.
            loadUrl(testUrl);

        }

        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

    }

    @Override
    public void onPageStartedEvent(WebView view, String url, Bitmap favicon) {
        // This is updated on every page start so getToken follows in-page navigation and not only
        // the first URL.
        mCurrentUrl = url;

        // The flag is true only for the account page and the two asset pages; any other page,
        // including pages reached by links, makes back use the history or confirmation path.
        mFinishWhenBackPress = accountUrl.equals(url)
                || "file:///android_asset/policy_pay.html".equals(url)
                || "file:///android_asset/policy_privacy.html".equals(url);

        LogUtils.LOGD(TAG, "网络连接 " + mFinishWhenBackPress);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
    }

    private void loadUrl(String url) {
        if (Config.DEBUG_WEB) {
            // In debug web builds the mobile host is replaced by API.WEB_SERVER_MOBILE_DEBUG
            // before cookies are synced for the final URL.
            url = url.replace("m.learnhub.example", API.WEB_SERVER_MOBILE_DEBUG);
            LogUtils.LOGD(TAG, "web host load:" + url);
        }

        // 设置 cookie
        // getSUP reads getToken(), which answers for the https page being loaded, not only once
        // onPageStarted has run.
        mCurrentUrl = url;
        // This is a plain substring test, and only matching hosts get the cookie sync.
        if (url.contains(".learnhub.example")) {
            syncCookie(this, url);
        }

        webView.loadUrl(url);
    }

    /**
     * The checks run in order: close on the finish flag, then confirm for the course test, then go
     * back in history, otherwise close. It always returns true, so a back key is consumed here.
     */
    final boolean handleBack() {
        if (mFinishWhenBackPress) {
            finish();
            return true;
        }

        if (mIsCourseTestUrl) {
            // Cancel leaves the test page open; only confirm closes the activity.
            DialogBuilder.showPopupWindow(this, webView, "是否退出课程测验？",
                    new DialogBuilder.DialogListener() {
                        @Override
                        public void onConfirmClick() {
                            finish();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 解析URL参数，并且返回Map
     *
     * @param url 要解析的URL
     * @return 返回一个Map，键为name参数名，值为value参数值。
     */
    public Map<String, String> URLRequest(String url) {
        // Everything after the first "?" is split on "&" and then on "=", with no
        // percent-decoding. For example, "a?x=1&y&z=2=3" gives x="1", y="" and z="2", because only
        // the part after the first "=" is kept.
        Map<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplit = null;

        LogUtils.LOGE(TAG, "url=" + url);
        String strUrlParam = url.trim();
        int index = strUrlParam.indexOf("?");
        if (index != -1) {
            strUrlParam = strUrlParam.substring(index + 1);
        } else {
            // With no "?", the empty string splits to a single empty piece that the isEmpty check
            // skips, so an empty map is returned.
            strUrlParam = "";
        }

        LogUtils.LOGE(TAG, "urlParam=" + strUrlParam);
        // 开始解析参数部分
        if (strUrlParam == null) {
            // 如果参数部分为空，也就是说传入的URL里面没有参数，直接退出，返回Map
            return mapRequest;
        } else {
            // 下面开始分割参数部分，多个参数之间通过&分割，得到一个字符串数组
            arrSplit = strUrlParam.split("[&]");
            // 一次循环每一个参数
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = null;
                arrSplitEqual = strSplit.split("[=]");
                if (arrSplitEqual.length > 1) {
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                    LogUtils.LOGE(TAG, arrSplitEqual[0] + "=" + arrSplitEqual[1]);
                } else {
                    if (!arrSplitEqual[0].isEmpty()) {
                        mapRequest.put(arrSplitEqual[0], "");
                    }
                }
            }
        }

        return mapRequest;
    }


    @Override
    @JavascriptInterface
    public String getToken() {
        String currentUrl = mCurrentUrl;
        // The https check ignores case; null is returned when no URL is known yet, for non-https
        // pages, or when isAppPage rejects the URL.
        if (currentUrl == null || !currentUrl.regionMatches(true, 0, "https://", 0, 8) || !isAppPage(currentUrl)) {
            return null;
        }
        AccountManager accountManager = AccountManager.getInstance(this);
        // The token given to the page is the account's TGT, read fresh on every call.
        return accountManager.getTGT();
    }

    @JavascriptInterface
    public void pop() {
        finish();
    }

    @Override
    public String getActLogTag() {
        // The log tag gets the target address in brackets; a type outside 1 to 5 gives "[]".
        String tgtUrl = "";
        int type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            tgtUrl = accountUrl;
        } else if (type == 1) {
            tgtUrl = testUrl;
        } else if (type == 3) {
            tgtUrl = "file:///android_asset/policy_pay.html";
        } else if (type == 4) {
            tgtUrl = "file:///android_asset/policy_privacy.html";
        } else if (type == 5) {
            tgtUrl = testUrl;
        }

        return super.getActLogTag() + "[" + tgtUrl + "]";
    }
}
