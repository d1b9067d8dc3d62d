/*
 * Drives MainActivity's mine tab under Robolectric. openMain builds and resumes the activity and
 * taps the tab. tab() pulls the MyFragment's root view out of the fragment manager, and each test
 * reads texts, visibility and started intents from that view. Logged-in cases first sign in and
 * record play history through the base class. They then use waitFor, because the badge, the
 * learning card and the error state fill in after network calls rather than during setup. The
 * tests treat each nextActivity call as consuming one started intent.
 */
package com.belsavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.PurchaseEvent;
import com.belsavex.net.API;
import com.belsavex.net.center.BaseCenter;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.MessageBoxActivity;
import com.belsavex.ui.activity.MyCollectionActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.NewMyCoursesActivity;
import com.belsavex.ui.activity.SettingActivity;
import com.belsavex.ui.activity.WebViewActivity;
import com.belsavex.ui.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The "me" tab in MainActivity: the header, the learning card, the rows and the unread badge.
 */
public class MyTabTest extends MineTestBase {

    private static MainActivity openMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        return main;
    }

    private static View tab(MainActivity main) {
        // Searches every fragment the manager holds, so the tab is found whichever pager page it
        // sits on. When it is missing, the AssertionError names the problem instead of a later
        // NullPointerException.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no MyFragment");
    }

    private static boolean shown(View root, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false. The id must exist under
        // root, or findViewById returns null and this throws NullPointerException.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loggedOutTabAsksForLogin() throws Exception {
        // With ACTION_LOGIN the activity is expected to land on pager item 3 and to start
        // NewLoginActivity by itself, before any row is tapped.
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(MainActivity.ACTION_LOGIN));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(NewLoginActivity.class.getName(), nextActivityName());
        View tab = tab(main);
        // Logged out, the tab shows placeholder texts ("not logged in, tap to log in" and "no
        // signature yet") and the no-login block, and the unread badge stays hidden.
        assertEquals("未登录 请点击登录", text(tab, R.id.tv_login_txt));
        assertEquals("暂无个性签名", text(tab, R.id.tv_sign));
        assertTrue(shown(tab, R.id.rl_no_login));
        assertTrue(!shown(tab, R.id.badge_number));
        // MainActivity checks for an update at start: the server has a newer version.
        waitFor(() -> latestDialog() != null && viewWithText(latestDialog().getWindow().getDecorView(), "发现新版本！") != null);

        // A row that needs an account refuses with the toast "this feature needs login, please log
        // in first" and opens the login screen instead of its own.
        tab.findViewById(R.id.rl_my_message).performClick();
        assertEquals("此功能需要登录，请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), nextActivityName());
        tab.findViewById(R.id.rl_login).performClick();
        assertEquals(NewLoginActivity.class.getName(), nextActivityName());
    }

    @Test
    public void loggedInTabShowsProfileCardBadgeAndRows() throws Exception {
        // The card asserted below depends on the play recorded here with the ids "1001" and "5001"
        // at the current time: the title "[Java 入门基础]" and the recent-lesson line.
        String uid = login("mytab@example.com", "secret123").getUid();
        played(uid, "1001", "5001", System.currentTimeMillis());
        MainActivity main = openMain(null);
        final View tab = tab(main);
        // All three conditions are awaited together because the badge, the first card slot and the
        // "continue learning" button may appear at different times.
        waitFor(() -> shown(tab, R.id.badge_number) && shown(tab, R.id.mciv_my_join_one)
                && viewWithText(main.getWindow().getDecorView(), "继续学习") != null);
        assertEquals("学员" + uid, text(tab, R.id.tv_login_txt));
        assertEquals("2", text(tab, R.id.badge_number));
        assertTrue(texts(tab.findViewById(R.id.mciv_my_join_one)).contains("[Java 入门基础]"));
        // With only one course played, the second card slot stays hidden.
        assertTrue(!shown(tab, R.id.mciv_my_join_two));
        assertNotNull(viewWithText(main.getWindow().getDecorView(), "您最近学习:1.1 Java 简介与环境搭建"));

        // Drops one already-started intent, so the next read returns the one that the "continue
        // learning" tap starts.
        nextActivity();
        tap(main.getWindow().getDecorView(), "继续学习");
        Intent detail = nextActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("nid"));
        tab.findViewById(R.id.mciv_my_join_one).performClick();
        assertEquals("1001", nextActivity().getStringExtra("nid"));

        // Each row is {view id, expected activity, expected "type" extra}. getIntExtra defaults to
        // 0, so 0 also covers an absent extra. Types 2 and 5 are the account and quiz pages that
        // WebPagesTest loads.
        Object[][] rows = {{R.id.rl_my_course, NewMyCoursesActivity.class, 0}, {R.id.rl_my_message, MessageBoxActivity.class, 0},
                {R.id.rl_my_setting, SettingActivity.class, 0}, {R.id.rl_my_collect, MyCollectionActivity.class, 0},
                {R.id.rl_my_account, WebViewActivity.class, 2}, {R.id.rl_my_test, WebViewActivity.class, 5}};
        for (Object[] row : rows) {
            tab.findViewById((Integer) row[0]).performClick();
            Intent next = nextActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // row[2] is a boxed Integer and the int result is boxed too, so assertEquals compares
            // Integer values, for example 5 against 5.
            assertEquals(row[2], next.getIntExtra("type", 0));
        }
    }

    @Test
    public void cardReloadsAfterPurchaseAndRetriesAfterError() throws Exception {
        String uid = login("reload@example.com", "secret123").getUid();
        MainActivity main = openMain(null);
        final View tab = tab(main);
        // A fresh account has no history, so the empty-state text ("no learning record yet, go
        // pick a course") shows instead of the card.
        waitFor(() -> shown(tab, R.id.tv_no_course));
        assertEquals("您还没有学习记录，快去选课吧", text(tab, R.id.tv_no_course));

        // A purchase while the server can't be reached: the reload on the next switch fails.
        API.SERVER_HOST_API = "127.0.0.1:1";
        // The test relies on init to rebuild the network layer from the newly set
        // API.SERVER_HOST_API, both here and after the host is restored.
        BaseCenter.init();
        Bus.getBus().post(new PurchaseEvent("1001"));
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Advances the main looper by 300 ms, so that work the tab switch posted with a delay runs
        // before the wait for the error view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> shown(tab, R.id.ll_error));

        API.SERVER_HOST_API = server.hostPort();
        BaseCenter.init();
        // The play is recorded before the retry, so the reload returns a course and the card
        // appears rather than the empty text.
        played(uid, "1001", "5001", System.currentTimeMillis());
        tab.findViewById(R.id.btn_reload).performClick();
        waitFor(() -> shown(tab, R.id.ll_my_join_course));
        assertTrue(texts(tab.findViewById(R.id.mciv_my_join_one)).contains("[Java 入门基础]"));
    }
}
