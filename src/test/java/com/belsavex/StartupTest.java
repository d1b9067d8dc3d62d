/*
 * Checks app start-up against the backend replacement. The cases are: restoring a saved login when
 * the application is created again; the splash choosing between the guide and the main screen by
 * the stored guide version code; the install record the server receives on a fresh install; the
 * guide's last page storing that code and opening the main screen; and the main screen's four
 * tabs. Each test starts from AppTestBase's reset server and cleared singletons.
 */
package com.belsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belsavex.model.v2.Ticket;
import com.belsavex.ui.activity.GuideActivity;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartupTest extends AppTestBase {

    /**
     * Six seconds of clock let the splash's delayed start fire. The first started intent is
     * returned; it is null if nothing started, and callers dereference it directly.
     */
    private Intent runSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void appRestoresSavedLogin() throws Exception {
        Ticket ticket = login("restore@example.com", "secret123");
        // Clearing the singletons and running App.onCreate again acts as a restart, so the login
        // must come back from what was stored, not from memory.
        dropSingletons();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(App.loginState);
        assertEquals(ticket.getUid(), App.account.getUid());
        assertEquals(ticket.getTicket(), App.account.getTGT());
    }

    @Test
    public void splashOpensGuideOnFreshInstallAndLogsTheInstall() throws Exception {
        Intent next = runSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Polls until the first-install flag turns false, and only then searches the server's stat
        // requests for one whose _type is install.
        waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("belsavex_normal",
                Context.MODE_PRIVATE).getBoolean("splash_first_install", true));
        boolean logged = false;
        for (java.util.Map<String, String> request : server.statRequests()) {
            logged |= "install".equals(request.get("_type"));
        }
        assertTrue(logged);
    }

    @Test
    public void splashOpensMainOnceGuideWasSeen() {
        // commit writes synchronously, so the version code is in place before the splash is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("belsavex_normal", Context.MODE_PRIVATE)
                .edit().putInt("splash_guide_version_code", 1).commit();
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideLastPageStoresKeyAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide_show);
        // Same route through the guide as AppLauncher: the last page without animation, one idle
        // for layout, then click every page that has a listener.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(1, guide.getSharedPreferences("belsavex_normal", Context.MODE_PRIVATE)
                .getInt("splash_guide_version_code", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsItsTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // Four pages; the mine tab selects index 3, the last, and retitles the bar.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("首页", ((TextView) main.findViewById(R.id.tvTitleBarTitle)).getText().toString());
        main.findViewById(R.id.main_tab_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tvTitleBarTitle)).getText().toString());
    }
}
