/*
 * Covers SettingActivity and the screens it opens: feedback, about, project mode and the update
 * check. Each screen is built with Robolectric's setup() and driven by view clicks. Results are
 * read from toasts and started intents, from shared preferences and static fields such as
 * Config.MODE_NAVIGATION_BAR_TOP and App.loginState, and from the test server's records. Several
 * steps change static state (hosts, Config.DEBUG_WEB, the login), so the assertions follow the
 * order in which the steps set it. choose() works the list-then-input dialogs of project mode.
 */
package com.belsavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.Config;
import com.belsavex.R;
import com.belsavex.model.v2.VersionInfo;
import com.belsavex.net.API;
import com.belsavex.net.center.BaseCenter;
import com.belsavex.net.center.MessageCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.activity.AboutActivity;
import com.belsavex.ui.activity.FeedBackActivity;
import com.belsavex.ui.activity.MQTTActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.ProjectModeActivity;
import com.belsavex.ui.activity.SettingActivity;
import com.belsavex.ui.activity.WebViewActivity;
import com.belsavex.util.ACache;
import com.belsavex.util.update.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import retrofit.client.Response;

/** Settings and the screens it leads to: feedback, about, project mode, the update check. */
public class SettingsTest extends MineTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an item (if any) of the latest AlertDialog; with text, fills and confirms the input dialog. */
    private static void choose(int item, String text) {
        // A negative item skips the list, for dialogs that open straight to the input, as the nid
        // prompt does with -1.
        if (item >= 0) {
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        }
        if (text != null) {
            // After an item click, the latest dialog is the input dialog that the click opened.
            // Its view is cast directly to EditText, so the input must be the dialog's whole
            // custom view.
            AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(input).getView()).setText(text);
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs what the positive button posted to the main looper, so its effects are visible
            // to the next assertion.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void settingsKeepSwitchesClearCacheOpenRowsAndLogOut() throws Exception {
        login("settings@example.com", "secret123");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.switch_wifi).performClick();
        s.findViewById(R.id.switch_notice).performClick();
        s.findViewById(R.id.switch_main_normal).performClick();
        assertTrue(Config.MODE_NAVIGATION_BAR_TOP);

        // A probe entry is stored first, so the cache clear can be checked by its absence
        // afterwards.
        ACache.get(app()).put("probe", "x");
        s.findViewById(R.id.rl_setting_cache).performClick();
        // The confirm text asks "sure you want to clear the cache?". The success toast ("cache
        // cleared") is awaited, since it may come after the click returns.
        assertTrue(confirmDialog().startsWith("[确定要清除缓存吗?]"));
        waitFor(() -> "已清除缓存信息!".equals(toast()));
        assertNull(ACache.get(app()).getAsString("probe"));

        s.findViewById(R.id.rl_setting_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextActivityName());
        s.findViewById(R.id.rl_setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextActivityName());
        s.findViewById(R.id.rl_setting_rate).performClick();
        // The started intent wraps the market intent in EXTRA_INTENT, as a chooser does. The URI
        // names the app's own package.
        Intent market = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.belsavex", market.getDataString());

        // Kept in the account's preferences, which the next start reads (logout clears them).
        SharedPreferences account = app().getSharedPreferences(AccountManager.SHARE_PREFERENCES_NAME, 0);
        // The default is true, so false can only come from a stored false: both switches were
        // saved as off.
        assertFalse(account.getBoolean("wifiState", true));
        assertFalse(account.getBoolean("notice", true));
        s.findViewById(R.id.rl_setting_logout).performClick();
        // Logout finishes the screen and clears App.loginState. A new SettingActivity then hides
        // the logout row and offers the login row instead.
        assertTrue(s.isFinishing());
        assertFalse(App.loginState);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.rl_setting_logout).isShown());
        again.findViewById(R.id.rl_setting_login).performClick();
        assertEquals(NewLoginActivity.class.getName(), nextActivityName());
    }

    @Test
    public void feedbackRefusesEmptyAndTooLongThenSendsAndCloses() throws Exception {
        String uid = login("feedback@example.com", "secret123").getUid();
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = (EditText) f.findViewById(R.id.et_feedback);
        TextView count = (TextView) f.findViewById(R.id.tv_feedback_count);
        assertEquals("此刻您想对我们说些什么", input.getHint().toString());
        tap(f.getWindow().getDecorView(), "发送");
        assertEquals("请输入反馈内容", toast());
        // new char[141] is all '\0', and replace turns each one into 'x', giving 141 characters:
        // one over the 140 limit that the counter shows.
        input.setText(new String(new char[141]).replace('\0', 'x'));
        assertEquals("141/140", count.getText().toString());
        tap(f.getWindow().getDecorView(), "发送");
        assertEquals("反馈内容请控制在140字以内", toast());
        // Neither refused send reached the server, which has recorded no feedback yet.
        assertTrue(server.feedbacks().isEmpty());

        // Ordinary text ("the course is good") is sent together with the logged-in uid, and the
        // screen closes on the "submitted" toast.
        input.setText("课程很好");
        tap(f.getWindow().getDecorView(), "发送");
        waitFor(() -> "提交成功！".equals(toast()));
        assertTrue(f.isFinishing());
        Map<String, String> sent = server.feedbacks().get(0);
        assertEquals("课程很好", sent.get("message"));
        assertEquals(uid, sent.get("uid"));
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyAndProjectMode() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：V1.0.0", ((TextView) about.findViewById(R.id.app_number)).getText().toString());
        assertEquals("Copyright © 2015 - " + Calendar.getInstance().get(Calendar.YEAR) + " BelsaVex. All Rights Reserved.",
                ((TextView) about.findViewById(R.id.copyright)).getText().toString());
        about.findViewById(R.id.private_policy).performClick();
        Intent privacy = nextActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // Type 4 is the privacy policy page in WebPagesTest's table.
        assertEquals(4, privacy.getIntExtra("type", 0));
        // performLongClick returns whether the long click was consumed, so true also proves that
        // the logo handles it.
        assertTrue(about.findViewById(R.id.logo).performLongClick());
        assertEquals(ProjectModeActivity.class.getName(), nextActivityName());
    }

    @Test
    public void projectModeKeepsHostsAndAppliesThemOnLeaving() throws Exception {
        // The host and protocol start wrong (a closed loopback port over https), so the final
        // request can succeed only if leaving project mode replaced both.
        API.SERVER_HOST_API = "127.0.0.1:1";
        API.SERVER_PROTOCOL = "https://";
        BaseCenter.init();
        SharedPreferences sp = app().getSharedPreferences("belsavex_normal", Context.MODE_PRIVATE);
        // The guide version starts at 1, so the reset to 0 is visible.
        sp.edit().putInt("splash_guide_version_code", 1).commit();
        ActivityController<ProjectModeActivity> controller = Robolectric.buildActivity(ProjectModeActivity.class).setup();
        ProjectModeActivity pm = controller.get();
        // Item 3 of the API host list opens an input dialog, into which the test server's
        // host:port is typed.
        click(pm, R.id.pm_item_api);
        choose(3, server.hostPort());
        click(pm, R.id.pm_item_protocol);
        choose(1, null);
        click(pm, R.id.pm_item_web);
        choose(1, null);
        assertEquals(server.hostPort(), ((TextView) pm.findViewById(R.id.tv_project_api)).getText().toString());
        assertEquals("t.m.host.example", ((TextView) pm.findViewById(R.id.tv_project_web)).getText().toString());

        click(pm, R.id.pm_item_guide);
        assertEquals("已重置开机引导", toast());
        assertEquals(0, sp.getInt("splash_guide_version_code", -1));
        // The stetho switch leaves Config.DEBUG_WEB off. Only the web debug switch sets it, and
        // that switch also stores web_debug.
        pm.findViewById(R.id.switch_project_stetho_debug).performClick();
        assertFalse(Config.DEBUG_WEB);
        pm.findViewById(R.id.switch_project_web_debug).performClick();
        assertTrue(Config.DEBUG_WEB);
        assertTrue(sp.getBoolean("web_debug", false));

        click(pm, R.id.pm_nid_detail);
        // With -1, "1001" goes straight into the prompt, which opens that course's detail screen.
        choose(-1, "1001");
        Intent detail = nextActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("nid"));
        click(pm, R.id.project_go_mqtt);
        assertEquals(MQTTActivity.class.getName(), nextActivityName());

        // Leaving saves the hosts and rebuilds the network layer, which then reaches the server.
        controller.pause().stop().destroy();
        assertEquals(server.hostPort(), sp.getString("server_api_url", null));
        assertEquals("http://", sp.getString("server_protocol", null));
        // A one-element array lets the callback hand its result out, since captured locals must be
        // effectively final.
        VersionInfo[] got = new VersionInfo[1];
        // Only a network layer rebuilt with the saved http host can reach the test server. Success
        // returns the server's version, "1.1.0".
        MessageCenter.getInstance(app()).getVersionInfo(new CallbackWrapperV2<VersionInfo>(app()) {
            public void onSuccess(VersionInfo info, Response response) {
                got[0] = info;
            }
        });
        waitFor(() -> got[0] != null);
        assertEquals("1.1.0", got[0].getVersion());
    }

    @Test
    public void updateCheckOffersTheNewerVersionDownloadsItAndElseSaysLatest() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The "checking for new version" toast appears at once. The "new version found" dialog
        // comes after the server replies, showing latest version 1.1.0, and the "start
        // downloading" toast follows.
        s.findViewById(R.id.rl_setting_update).performClick();
        assertEquals("正在检查新版本中...", toast());
        waitFor(() -> latestDialog() != null && viewWithText(latestDialog().getWindow().getDecorView(), "发现新版本！") != null);
        assertTrue(confirmDialog().contains("[最新版本：1.1.0\n"));
        assertEquals("开始下载...", toast());
        // Other services may have been started as well, so intents are skipped until
        // DownloadService's. If none was started, the loop reaches a null intent and throws
        // NullPointerException.
        Intent start = shadowOf(app()).getNextStartedService();
        while (!start.getComponent().getClassName().equals(DownloadService.class.getName())) {
            start = shadowOf(app()).getNextStartedService();
        }
        assertEquals(server.baseUrl() + "/files/app/belsavex-1.1.0.apk", start.getStringExtra("url"));

        // The system runs the service: the APK is fetched, then the installer opens.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        waitFor(() -> (install[0] = nextActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK lands at update/update.apk under the app's files directory, and notification 1
        // reads "download complete, tap to install".
        assertTrue(new File(app().getFilesDir(), "update/update.apk").length() > 0);
        android.app.NotificationManager nm = app().getSystemService(android.app.NotificationManager.class);
        assertEquals("下载完成，点击安装", shadowOf(shadowOf(nm).getNotification(1)).getContentText());

        // Once the installed versionCode is raised to 2, the same check answers "already the
        // latest version", so the comparison uses the package's versionCode.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        s.findViewById(R.id.rl_setting_update).performClick();
        waitFor(() -> "已经是最新版本!".equals(toast()));
    }
}
