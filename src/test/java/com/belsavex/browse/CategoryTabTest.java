/*
 * Tests the category tab, which has a category list on the left and an expandable list of groups
 * on the right. openCategoryTab builds MainActivity and clicks the tab. openCachedOffline seeds
 * ACache under "category_v1" and "ad_category_v1", then goes offline, so only cached data can
 * show. The tests cover cache-then-server display, the three kinds of rows (ad, category with
 * groups, and group with courses), and a category without items whose courses are fetched as
 * groups.
 */
package com.belsavex.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.util.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The category tab of MainActivity: NewCategoryFragment with CategoryPresenter. */
public class CategoryTabTest extends BrowseTestBase {
    /**
     * The left-hand rows that the test server returns, in order; position 4 is an ad row.
     */
    private static final String[] SERVER_ROWS = {"编程开发", "设计创意", "职场技能", "免费好课", "学习指南"};

    private static MainActivity openCategoryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_category).performClick();
        return main;
    }

    private static ListView left(MainActivity main) {
        return (ListView) main.findViewById(R.id.list_view_category);
    }

    private static View right(MainActivity main) {
        return main.findViewById(R.id.expandable_list_view);
    }

    private static void tapRow(MainActivity main, int position) {
        // performItemClick with no view and an id equal to the position is enough to select a row.
        left(main).performItemClick(null, position, position);
    }

    /** Offline, with the given categories and one ad in the cache: both requests fail. */
    private static MainActivity openCachedOffline(String categories) throws Exception {
        // Categories are JSON objects with id, name and an optional items list; the ad entry
        // carries its HTML in content.
        ACache.get(app()).put("category_v1", categories);
        ACache.get(app()).put("ad_category_v1", "[{\"ad_type\":0,\"title\":\"缓存广告\",\"content\":\"<p>广告</p>\"}]");
        goOffline();
        MainActivity main = openCategoryTab();
        // The cached ad appearing shows the cache was read; settle then lets both failed requests
        // finish before any checks.
        waitForText(left(main), "缓存广告");
        settle(800);
        return main;
    }

    @Test
    public void categoryTabShowsCacheThenServerCategoriesAndAds() throws Exception {
        MainActivity cached = openCachedOffline(
                "[{\"id\":\"9\",\"name\":\"缓存分类\",\"items\":[{\"id\":\"91\",\"name\":\"缓存子类\"}]}]");
        // The failed ad request puts the cached ad back once, not twice.
        assertEquals(Arrays.asList("缓存分类", "缓存广告"), texts(left(cached)));
        assertEquals(Arrays.asList("缓存子类"), texts(right(cached)));

        // goOnline affects only requests made after it, so a new MainActivity is opened to fetch
        // from the server.
        goOnline();
        MainActivity main = openCategoryTab();
        waitFor(() -> texts(left(main)).equals(Arrays.asList(SERVER_ROWS)));
        assertEquals(Arrays.asList("Java", "Android", "Web前端"), texts(right(main)));
    }

    @Test
    public void rowsShowAdsGroupsAndCourses() throws Exception {
        MainActivity main = openCategoryTab();
        waitFor(() -> texts(left(main)).equals(Arrays.asList(SERVER_ROWS)));
        // An ad row shows its HTML, with a live link.
        tapRow(main, 4);
        TextView ad = (TextView) main.findViewById(R.id.tv_advertisement);
        assertTrue(ad.isShown());
        assertFalse(right(main).isShown());
        assertEquals("如何选课、购买与下载，请看学习指南。", ad.getText().toString().trim());
        // The guide link in the ad's HTML is resolved against the test server's base URL.
        URLSpan[] links = ((Spanned) ad.getText()).getSpans(0, ad.length(), URLSpan.class);
        assertEquals(server.baseUrl() + "/files/page/guide.html", links[0].getURL());
        // Without a movement method the URLSpan could not be clicked.
        assertTrue(ad.getMovementMethod() != null);

        // A category shows its sub-categories as groups.
        tapRow(main, 1);
        waitFor(() -> texts(right(main)).equals(Arrays.asList("平面设计", "UI设计")));
        // A group fetches its courses and expands; the next taps collapse and expand it.
        tap(right(main), "UI设计");
        waitForText(right(main), "1.移动端 UI 设计规范");
        tap(right(main), "UI设计");
        // 600 ms of clock for the collapse to finish before the course must be gone.
        idleFor(600);
        assertNull(viewWithText(right(main), "1.移动端 UI 设计规范"));
        tap(right(main), "UI设计");
        waitForText(right(main), "1.移动端 UI 设计规范");
        // A course child opens its detail.
        tap(right(main), "1.移动端 UI 设计规范");
        // A tap on the course child starts NewDetailActivity with the course id as "nid".
        Intent detail = nextStarted();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1009", detail.getStringExtra("nid"));
    }

    @Test
    public void categoryWithoutItemsFetchesNumberedCourses() throws Exception {
        // Category "2" has no items field, so tapping it once online fetches its courses from the
        // server.
        MainActivity main = openCachedOffline("[{\"id\":\"2\",\"name\":\"缓存分类\"}]");
        goOnline();
        tapRow(main, 0);
        waitFor(() -> texts(right(main)).equals(Arrays.asList("1.平面设计基础", "2.Photoshop 修图技巧", "3.移动端 UI 设计规范")));
        // These groups are courses: a tap opens the detail.
        tap(right(main), "2.Photoshop 修图技巧");
        assertEquals("1008", nextStarted().getStringExtra("nid"));
    }
}
