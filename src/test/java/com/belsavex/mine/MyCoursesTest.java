/*
 * Checks the my-courses screen's learning and purchase tabs and the collection screen. Server
 * state is built first with played(), coin grants, orders and collection POSTs; then the activity
 * is built and polled until rows appear. Tab lists are found by scanning the activity's fragments
 * for the MyCoursesFragment with the matching initial type. Record counts leave out the load-more
 * footer, and a list that is not there yet counts as zero.
 */
package com.belsavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belsavex.R;
import com.belsavex.model.v2.Ticket;
import com.belsavex.ui.activity.MyCollectionActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewMyCoursesActivity;
import com.belsavex.ui.fragment.MyCoursesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/**
 * My courses (learning and purchase records) and my collection.
 */
public class MyCoursesTest extends MineTestBase {

    /** The list of the tab's page (0 learning, 1 purchases). */
    private static ListView list(NewMyCoursesActivity screen, int page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // The int page is compared with the byte argument after widening, so 0 and 1 match.
            // The method returns null while no such fragment is attached.
            if (fragment instanceof MyCoursesFragment && fragment.getArguments().getByte("ARG_INITIAL_TYPE") == page) {
                return (ListView) fragment.getView().findViewById(R.id.lv_my_courses);
            }
        }
        return null;
    }

    /** The load-more footer, the list's last adapter row. */
    private static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Needs a non-empty adapter. When a footer is attached, ListView wraps its adapter so that
        // this last position returns the footer view itself.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static int records(ListView list) {
        // A missing list counts as zero, so this can be polled before the tab's fragment exists.
        return list == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void learningRecordsWithYearSeparatorAndPurchaseRecordsWithCategory() throws Exception {
        Ticket login = login("courses@example.com", "secret123");
        String ticket = login.getTicket();
        String uid = login.getUid();
        // 400L forces long arithmetic: 400 × 24 × 3600 × 1000 = 34 560 000 000 ms, well beyond int
        // range. Since 400 days exceed any year, this always lies in an earlier calendar year,
        // which is why the expected year is computed from it.
        long lastYear = System.currentTimeMillis() - 400L * 24 * 3600 * 1000;
        played(uid, "1001", "5001", System.currentTimeMillis());
        played(uid, "1012", "5027", lastYear);
        // 1012, bought today and studied last year, stands under last year in the learning tab.
        server.addCoins(uid, 39);
        http("POST", "/v3/commerce/orders?ticket=" + ticket, "items=1012&payment_method=10");
        // 1012 is ordered before 1001; the purchase tab later shows 1001 first, so the later order
        // is listed on top.
        http("POST", "/v3/commerce/orders?ticket=" + ticket, "items=1001&payment_method=10");

        NewMyCoursesActivity screen = Robolectric.buildActivity(NewMyCoursesActivity.class).setup().get();
        assertEquals("我的课程", texts(screen.findViewById(R.id.tvTitleBarTitle)).replaceAll("[\\[\\]]", ""));
        ListView learning = list(screen, 0);
        // Three rows are expected: today's course, the year separator, then the older course.
        waitFor(() -> learning.getChildCount() >= 3);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastYear);
        // Row 0 is course 1001, studied today; its progress text comes from the server record that
        // played() created.
        assertEquals("[今天][Java 入门基础][已学习][11%]", texts(learning.getChildAt(0)));
        assertEquals("[" + calendar.get(Calendar.YEAR) + "年]", texts(learning.getChildAt(1)));
        assertTrue(texts(learning.getChildAt(2)).contains("[职场沟通技巧]"));
        learning.getChildAt(0).performClick();
        // Clicking the row starts the detail screen with the course id in the nid extra.
        assertEquals("1001", nextActivity().getStringExtra("nid"));

        tap(screen.getWindow().getDecorView(), "购买记录");
        // list(screen, 1) is looked up on every poll because it stays null until the purchase
        // tab's fragment is attached.
        waitFor(() -> records(list(screen, 1)) == 2 && list(screen, 1).getChildCount() > 0);
        assertEquals("[今天][Java 入门基础][编程开发 / Java]", texts(list(screen, 1).getChildAt(0)));
    }

    @Test
    public void purchaseRecordsPageUntilTheLastPage() throws Exception {
        Ticket login = login("paging@example.com", "secret123");
        String ticket = login.getTicket();
        server.addCoins(login.getUid(), 1000);
        // Eleven courses are bought in a single order, one more than the first page shows.
        http("POST", "/v3/commerce/orders?ticket=" + ticket,
                "items=1001,1002,1003,1004,1005,1006,1007,1008,1009,1010,1011&payment_method=10");
        NewMyCoursesActivity screen = Robolectric.buildActivity(NewMyCoursesActivity.class).setup().get();
        tap(screen.getWindow().getDecorView(), "购买记录");
        waitFor(() -> records(list(screen, 1)) == 10);
        ListView purchases = list(screen, 1);
        View footer = footer(purchases);
        // Worked: ten rows on the first page leave one record, so the footer offers to load more.
        assertEquals("[点击加载更多]", texts(footer));
        footer.performClick();
        waitFor(() -> records(purchases) == 11);
        // After the eleventh record loads, the footer is hidden but not removed, so it is fetched
        // again and its visibility checked.
        assertEquals(View.GONE, footer(purchases).getVisibility());
    }

    @Test
    public void collectionOpensDetailAndLongPressUncollects() throws Exception {
        String ticket = login("collect@example.com", "secret123").getTicket();
        // An empty form makes these POSTs with no body; 1002 is collected before 1004.
        http("POST", "/v3/els/rel-courses-students/1002/collection?ticket=" + ticket, "");
        http("POST", "/v3/els/rel-courses-students/1004/collection?ticket=" + ticket, "");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_activity_my_collection);
        waitFor(() -> list.getChildCount() >= 2);
        assertTrue(texts(list.getChildAt(0)).matches("\\[Android 进阶：自定义控件]\\[\\d+名学员]"));
        assertTrue(texts(list.getChildAt(1)).startsWith("[Java 并发编程实战]"));
        // Row 0 is course 1004, the later collection, as the server check at the end shows.
        list.getChildAt(0).performClick();
        assertEquals(NewDetailActivity.class.getName(), nextActivity().getComponent().getClassName());

        // performLongClick returns true when the press is handled. The earlier nextActivity call
        // already took the detail Intent, so null here shows the long press opened no screen.
        assertTrue(list.getChildAt(0).performLongClick());
        assertNull(nextActivity());
        assertTrue(confirmDialog().startsWith("[确认取消收藏该课程?]"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getChildAt(0)).startsWith("[Java 并发编程实战]"));
        String left = http("GET", "/v3/analysis/my-courses/collection-list?ticket=" + ticket, null);
        // The server list keeps 1002 and drops 1004, which ties the removed top row to course
        // 1004.
        assertTrue(left.contains("\"1002\""));
        assertFalse(left.contains("\"1004\""));
    }
}
