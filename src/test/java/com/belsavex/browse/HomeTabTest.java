/*
 * Drives the home tab of MainActivity against the test server. The tests check that the course
 * list and banner fill first from the ACache entries "hot_1", "free_1" and "head", and that the
 * server's replies then replace them. Each test builds a fresh MainActivity and steers the network
 * with goOffline and goOnline. Pull-to-refresh is driven by hand-made touch events, and reply
 * timing by holding the server's monitor while ShadowChoreographer is paused. The item count of 18
 * and the scroll positions all follow one list layout, so changing the server's fixture courses or
 * the section rows shifts several assertions together.
 */
package com.belsavex.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.ui.activity.HomeWebViewActivity;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.MoreCoursesActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.view.RecommendHeadView;
import com.belsavex.ui.widget.refresh.PullToRefreshView;
import com.belsavex.util.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.Set;

/** The home tab of MainActivity: NewRecommendFragment with RecommendPresenter. */
public class HomeTabTest extends BrowseTestBase {

    /**
     * Looks the RecyclerView up again on every call, so a test that builds two activities reads
     * each one from its own view tree.
     */
    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.course_fragment_list);
    }

    @Test
    public void homeShowsCacheFirstThenTheServers() throws Exception {
        // The cache is filled before any activity is built, so the first layout can only come from
        // these entries: one hot row, one free row and a "head" array with one ad of ad_type 0 and
        // one of ad_type 1.
        ACache cache = ACache.get(app());
        cache.put("hot_1", "[{\"id\":\"9\",\"course_name\":\"缓存课程\",\"course_price\":5,\"student_count\":7}]");
        cache.put("free_1", "[{\"id\":\"8\",\"course_name\":\"缓存免费课\",\"course_price\":0,\"student_count\":3}]");
        cache.put("head", "[{\"ad_type\":0,\"title\":\"b\",\"action\":\"http://x/\"},{\"ad_type\":1,\"action\":\"http://x/\"}]");
        // With the server unreachable the cached rows stay.
        goOffline();
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(cached, "缓存课程");
        settle(500);
        // The cached hot course shows with its price formatted as "￥5". The free row is below the
        // first screen, hence the scroll to position 5 before looking for it.
        assertTrue(texts(list(cached)).containsAll(Arrays.asList("大家都在学", "缓存课程", "￥5")));
        list(cached).scrollToPosition(5);
        waitForText(list(cached), "缓存免费课");
        assertTrue(texts(list(cached)).containsAll(Arrays.asList("免费课程", "免费")));
        // The cached head entry gives one banner page and one channel icon, matching its single ad
        // of each ad_type.
        assertEquals(1, ((ViewPager) cached.findViewById(R.id.vp_banner)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) cached.findViewById(R.id.layout_banner_icons)).getChildCount());

        goOnline();
        // Online, the server's replies replace the cached rows entirely, so the cached course name
        // must be gone from the screen.
        MainActivity main = startMain();
        assertNull(viewWithText(content(main), "缓存课程"));
        // Header, "hot" title + 10 courses, "free" title + 4 courses, footer.
        assertEquals(18, list(main).getAdapter().getItemCount());
        assertTrue(texts(list(main)).containsAll(Arrays.asList("大家都在学", "Android 开发入门", "2100", "免费")));
        // The server's ads give three banner dots and four channel icons.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.dots)).getChildCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.layout_banner_icons)).getChildCount());
        // The banner advances by itself.
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
        // The current page is captured first, so the wait ends only once the banner has moved off
        // it by itself.
        int shown = banner.getCurrentItem();
        waitFor(() -> banner.getCurrentItem() != shown);
        // The cache keeps the courses without the section title rows.
        assertFalse(cache.getAsString("hot_1").contains("\"tag\""));

        // The header is at 0, the hot title at 1, its courses at 2 to 11, the free title at 12,
        // the free courses at 13 to 16 and the footer at 17. Position 3 is therefore a paid hot
        // course, 12 the free title and 17 the footer.
        list(main).scrollToPosition(3);
        waitForText(list(main), "￥49");
        list(main).scrollToPosition(12);
        waitForText(list(main), "免费课程");
        list(main).scrollToPosition(17);
        waitForText(list(main), "查看更多热门课程");
    }

    @Test
    public void pullingDownReloadsAllThreeAndHidesTheSpinner() throws Exception {
        MainActivity main = startMain();
        ACache cache = ACache.get(app());
        // Overwriting the three entries with "[]" after the first load gives a marker: each
        // changes again only when its request is repeated and the reply is written back.
        for (String key : new String[]{"hot_1", "free_1", "head"}) {
            cache.put(key, "[]");
        }
        // The old adapter is kept so a rebuilt banner can be told from it by identity.
        PagerAdapter before = ((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter();
        PullToRefreshView refresh = (PullToRefreshView) main.findViewById(R.id.course_fragment_refresh);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 10, moves in 30-pixel steps from 40 to 610 (20 moves) and lifts
        // at 610. That is a pull of 600 pixels, and event times rise with y so the gesture has a
        // forward clock.
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 610; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
        // Released past the threshold: the spinner shows and all three requests run again.
        assertTrue(refresh.isRefreshing());
        // The waits below pass only when every cache entry has been rewritten and the banner has
        // been given a new adapter, which shows all three requests ran again.
        idleFor(300);
        waitFor(() -> !"[]".equals(cache.getAsString("hot_1")) && !"[]".equals(cache.getAsString("free_1"))
                && !"[]".equals(cache.getAsString("head")));
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter() != before);
        // The spinner stays up for about a second after the last reply, so the clock is moved on
        // 1100 ms before checking that it is gone.
        idleFor(1100);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void serverDownShowsRetryWhichReloads() throws Exception {
        // Offline from the start and with no cache, the list shows the error text and a "重试"
        // button. Tapping it after goOnline must load the server's courses.
        goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "重试");
        assertTrue(texts(list(main)).contains("网络不给力，请稍后重试"));
        goOnline();
        tap(list(main), "重试");
        waitForText(main, "Android 开发入门");
    }

    @Test
    public void failedFreeRequestStillShowsTheFreshHotCourses() throws Exception {
        MainActivity main;
        // The server holds the hot and ad replies until the free request can only fail.
        synchronized (server) {
            // The activity is built and settled while the monitor is held, so the hot and ad
            // requests are still waiting; going offline before the release leaves the free request
            // to fail. The hot courses must still appear, without the error row.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle(500);
            goOffline();
        }
        waitForText(list(main), "Android 开发入门");
        assertTrue(texts(list(main)).contains("大家都在学"));
        assertFalse(texts(list(main)).contains("网络不给力，请稍后重试"));
    }

    @Test
    public void closingTheHomeScreenLeavesNoSpinnerTaskNorBannerThread() throws Exception {
        // Closed within the second that the spinner stays after the last reply. The server holds
        // its replies until frames no longer move the clock on by themselves.
        ActivityController<MainActivity> early;
        synchronized (server) {
            early = Robolectric.buildActivity(MainActivity.class).setup();
            ShadowChoreographer.setPaused(true);
        }
        // stepUntil moves the paused clock step by step until all 18 rows are in and the head
        // reply is cached. That point falls right after the last reply, while the spinner's
        // delayed task is still pending.
        stepUntil(() -> list(early.get()).getAdapter().getItemCount() == 18
                && ACache.get(app()).getAsString("head") != null);
        // After destroy, running the clock 1100 ms lets any queued spinner task fire on a gone
        // activity; an exception from it fails the test.
        early.pause().stop().destroy();
        idleFor(1100);

        // Closed while the banner advances: its thread ends.
        ShadowChoreographer.setPaused(false);
        // A frame asked for while paused waits for the clock: let it run.
        idleFor(100);
        // The snapshot is taken before the activity exists, so any later thread with
        // RecommendHeadView on its stack is the new banner thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> bannerThreadSince(before));
        shown.pause().stop().destroy();
        waitFor(() -> !bannerThreadSince(before));
    }

    /**
     * True while some thread missing from the snapshot has RecommendHeadView in its stack trace.
     * The thread is found by matching class names because the test holds no reference to it.
     */
    private static boolean bannerThreadSince(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !before.contains(t)
                && Arrays.toString(t.getStackTrace()).contains(RecommendHeadView.class.getName()));
    }

    @Test
    public void moreAndFooterOpenHotCourses() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.message_more).performClick();
        Intent more = nextStarted();
        assertEquals(MoreCoursesActivity.class.getName(), more.getComponent().getClassName());
        // Type 1 is the extra the hot-course list is opened with; 0 is only the default used when
        // the extra is missing.
        assertEquals((byte) 1, more.getByteExtra("type", (byte) 0));

        // Position 17 is the footer, and its "查看更多热门课程" row opens the same hot list with type 1.
        list(main).scrollToPosition(17);
        waitForText(main, "查看更多热门课程");
        tap(list(main), "查看更多热门课程");
        assertEquals((byte) 1, nextStarted().getByteExtra("type", (byte) 0));
    }

    @Test
    public void channelTapsOpenWebPageOrCategory() throws Exception {
        MainActivity main = startMain();
        ViewGroup icons = (ViewGroup) main.findViewById(R.id.layout_banner_icons);
        // Channel icon 3 opens HomeWebViewActivity with a page URL built on the server's base URL.
        icons.getChildAt(3).performClick();
        Intent web = nextStarted();
        assertEquals(HomeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/page/guide.html", web.getStringExtra("url"));

        // belsavex://course-categories?id=2: MainActivity turns to the category tab, which opens 设计创意.
        waitForText(main, "Java");
        // Waiting for "Java" first makes sure the category tab has its data before icon 1's link
        // asks it to open category 2.
        icons.getChildAt(1).performClick();
        waitForText(main, "UI设计");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals("分类", ((TextView) main.findViewById(R.id.tvTitleBarTitle)).getText().toString());
        assertEquals(Arrays.asList("平面设计", "UI设计"), texts(main.findViewById(R.id.expandable_list_view)));
    }

    @Test
    public void courseCardOpensDetail() throws Exception {
        MainActivity main = startMain();
        // Tapping a course card starts NewDetailActivity with the course id as the "nid" string
        // extra.
        tap(list(main), "Android 开发入门");
        Intent detail = nextStarted();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("nid"));
    }
}
