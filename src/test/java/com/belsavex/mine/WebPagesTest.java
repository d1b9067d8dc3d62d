/*
 * Checks the web screens without running any page. Robolectric's WebView shadow records the loaded
 * URL, the WebViewClient, the chrome client and the registered JavaScript interface, and the tests
 * call these directly to act as the page. WebViewActivity picks its page and title from the "type"
 * extra, while HomeWebViewActivity loads the "url" extra. Both are BaseWebViewActivity, whose
 * getToken gives the login ticket. Logging in through the base class supplies that ticket.
 */
package com.belsavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.ui.activity.HomeWebViewActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.PayActivity;
import com.belsavex.ui.activity.WebViewActivity;
import com.belsavex.ui.base.BaseWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The web screens.
 */
public class WebPagesTest extends MineTestBase {

    /**
     * The WebView is reached as child 0 of web_view_container, so anything placed ahead of it
     * there would break every test in this class.
     */
    private static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.web_view_container)).getChildAt(0);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvTitleBarTitle)).getText().toString();
    }

    @Test
    public void webViewTypesLoadTheirPagesWithTheLoginCookie() throws Exception {
        String tgt = login("web@example.com", "secret123").getTicket();
        String exams = "https://www.learnhub.example/m/exams";
        // Each row is {type, expected title, expected URL}. Types 2 and 5 load server pages, and
        // type 1 appends courseId and examId, giving ".../exams/1001/77". Types 3 and 4 load
        // bundled asset files.
        Object[][] types = {{2, "云帆账号", "https://www.learnhub.example/m/account"}, {5, "我的测验", exams},
                {1, "课程测验", exams + "/1001/77"}, {3, "用户付费协议", "file:///android_asset/policy_pay.html"},
                {4, "隐私政策", "file:///android_asset/policy_privacy.html"}};
        for (Object[] type : types) {
            // Every page gets the same extras, and the types that do not use courseId and examId
            // must ignore them.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                    .putExtra("type", (Integer) type[0]).putExtra("courseId", "1001").putExtra("examId", "77")).setup().get();
            assertEquals(type[1], title(page));
            assertEquals(type[2], shadowOf(webView(page)).getLastLoadedUrl());
            if ((Integer) type[0] == 2) {
                // Only the account page is checked for the "_SUP=" cookie and for getToken giving
                // the ticket that login returned.
                assertTrue(CookieManager.getInstance().getCookie((String) type[2]).startsWith("_SUP="));
                assertEquals(tgt, page.getToken());
            }
        }
    }

    @Test
    public void bannerPageLoadsAndItsBridgeReachesTheAppScreens() throws Exception {
        // As a banner or channel icon starts it (browse area): the ad's action as "url".
        String url = server.baseUrl() + "/files/page/guide.html?os=ios";
        HomeWebViewActivity page = Robolectric.buildActivity(HomeWebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView web = webView(page);
        // The page rewrites os=ios to os=android: ".../guide.html?os=ios" is loaded as
        // ".../guide.html?os=android".
        assertEquals(url.replace("ios", "android"), shadowOf(web).getLastLoadedUrl());
        // No page runs, so the chrome client is called by hand to report the title, which the
        // screen copies into its title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "新学员指南");
        assertEquals("新学员指南", title(page));

        // The page's script calls the object registered as JavaScriptInterface.
        HomeWebViewActivity js = (HomeWebViewActivity) shadowOf(web).getJavascriptInterface("JavaScriptInterface");
        // The activity registers itself as the interface, so bridge calls act on the screen that
        // shows the page.
        assertSame(page, js);
        js.showToast("欢迎");
        assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
        js.login();
        assertEquals(NewLoginActivity.class.getName(), nextActivityName());
        js.goToDetailsPage("1002");
        Intent detail = nextActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("nid"));
        // pay takes a title, a price and a nid. Only the nid is checked, under
        // PayActivity.KEY_PAY_NID.
        js.pay("Android 进阶", "99.0", "1002");
        Intent pay = nextActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1002", pay.getStringExtra(PayActivity.KEY_PAY_NID));
        // This login happens after the page loaded, yet getToken returns the new ticket, so the
        // token is read at call time rather than kept from page load.
        String tgt = login("bridge@example.com", "secret123").getTicket();
        assertEquals(tgt, js.getToken());
    }

    @Test
    public void bridgeGivesTheTicketOnlyToTheAppsOwnPages() throws Exception {
        String tgt = login("own@example.com", "secret123").getTicket();
        BaseWebViewActivity[] pages = {
                Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("type", 2)).setup().get(),
                Robolectric.buildActivity(HomeWebViewActivity.class,
                        new Intent().putExtra("url", server.baseUrl() + "/files/page/guide.html")).setup().get()};
        for (BaseWebViewActivity page : pages) {
            WebView web = webView(page);
            String own = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The user follows a link out to another site, then comes back.
            client.shouldOverrideUrlLoading(web, "https://news.example.org/today");
            client.onPageStarted(web, "https://news.example.org/today", null);
            assertNull(page.getToken());
            client.onPageStarted(web, own, null);
            assertEquals(tgt, page.getToken());
        }
    }

    @Test
    public void closedWebScreenLeavesTheAppRunning() throws Exception {
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("type", 4)).setup();
        // Back is delivered as a key-down event. The activity must finish, and the full teardown
        // that follows must leave it destroyed without throwing.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertTrue(page.get().isDestroyed());
    }

    @Test
    public void wechatPayLinkWithoutWechatKeepsThePage() throws Exception {
        HomeWebViewActivity page = Robolectric.buildActivity(HomeWebViewActivity.class,
                new Intent().putExtra("url", server.baseUrl() + "/files/page/guide.html")).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = webView(page);
        // Returning true means the WebView does not load the pay link, so the last loaded URL is
        // still the guide page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        assertEquals(server.baseUrl() + "/files/page/guide.html", shadowOf(web).getLastLoadedUrl());
    }
}
