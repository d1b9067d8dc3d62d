/*
 * Keeps SearchActivity and the ListView-based RecommendFragment working against the test server.
 * The search tests drive the title-bar input through its IME search action. They read results
 * through the list's wrapped adapter, so only course rows are counted. The recommend tests host
 * the fragment in a bare FragmentActivity and check its rows and callback codes. They also close
 * it right after loading with the clock paused, so a late spinner task would surface as a failure.
 */
package com.belsavex.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belsavex.R;
import com.belsavex.ui.activity.MoreCoursesActivity;
import com.belsavex.ui.activity.SearchActivity;
import com.belsavex.ui.fragment.RecommendFragment;
import com.belsavex.util.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

/** The older screens kept in the build: SearchActivity and the ListView RecommendFragment. */
public class OldScreensTest extends BrowseTestBase {

    @Test
    public void oldSearchShowsHotKeysAndSearches() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View results = s.findViewById(R.id.list_result);
        waitForText(s, "JavaScript");
        // Tapping the hot key "Java" searches it; the results include "JavaScript 进阶" and both
        // Java courses.
        tap(content(s), "Java");
        waitForText(results, "JavaScript 进阶");
        assertTrue(texts(results).containsAll(Arrays.asList("Java 入门基础", "Java 并发编程实战")));
        // The title-bar input searches on the keyboard's search action.
        EditText input = (EditText) s.findViewById(R.id.etTitleBarInput);
        input.setText("Excel");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(results, "Excel 数据处理");
        // Only one course matches "Excel", counted without header and footer rows.
        assertEquals(1, ((HeaderViewListAdapter) ((ListView) results).getAdapter()).getWrappedAdapter().getCount());
        // Cleared, the hot keys come back with the button to the hot courses.
        input.setText("");
        tap(content(s), "看看大家都在学什么");
        assertEquals(MoreCoursesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void oldSearchKeepsToTheNewestKeywordAndRetriesAFailedPage() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = (ListView) s.findViewById(R.id.list_result);
        EditText input = (EditText) s.findViewById(R.id.etTitleBarInput);
        waitForText(s, "JavaScript");
        // A second keyword while the first is still answering: only its own results show.
        input.setText("Java");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.setText("Excel");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(results, "Excel 数据处理");
        settle(500);
        // After settling, a late reply for "Java" would have raised the count above the single
        // Excel row.
        assertEquals(1, count(results));

        // With 3 a page, "a" finds 5 courses on two pages. Page 2 fails, then the next load-more
        // gets it.
        server.setPerPage(3);
        input.setText("a");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(results) == 3);
        goOffline();
        // Offline, the load-more tap fails and the footer comes back with the same text, so it can
        // be tapped again once online. The count reaching 5 (3 plus 2) shows page 2 was loaded.
        results.setSelection(results.getAdapter().getCount() - 1);
        waitForText(results, "点击加载更多");
        tap(results, "点击加载更多");
        waitForText(results, "点击加载更多");
        goOnline();
        tap(results, "点击加载更多");
        waitFor(() -> count(results) == 5);
    }

    @Test
    public void oldRecommendListClosedRightAfterLoading() throws Exception {
        // A plain FragmentActivity hosts the fragment, so it runs with no MainActivity around it.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // The server holds its replies until frames no longer move the clock on by themselves.
        synchronized (server) {
            // commitNow adds the fragment synchronously and starts its requests while the server
            // is held. Pausing the choreographer before the release stops frames from advancing
            // the clock.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendFragment()).commitNow();
            ShadowChoreographer.setPaused(true);
        }
        ListView list = (ListView) host.findViewById(R.id.lv_sub_view);
        // The courses are shown and the ads answered (and cached).
        stepUntil(() -> count(list) > 0 && ACache.get(app()).getAsString("head") != null);
        // Closed within the second that the spinner stays after the last reply.
        controller.pause().stop().destroy();
        // Moving the clock past the spinner's second after destroy runs any still-queued task on
        // the gone views, and an exception from it fails the test.
        idleFor(1100);
    }

    @Test
    public void oldRecommendListShowsCoursesAndMore() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendFragment fragment = new RecommendFragment();
        // A one-element array lets the lambda record the last code it receives.
        int[] event = {0};
        fragment.registerFragmentCallback(code -> event[0] = code);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) host.findViewById(R.id.lv_sub_view);
        waitForText(list, "Android 开发入门");
        assertTrue(texts(list).containsAll(Arrays.asList("大家都在学", "2100", "免费")));
        // Both "更多 >" and the "查看更多热门课程" footer send code 1. Resetting to 0 between the taps shows
        // the second tap sent its own code.
        tap(list, "更多 >");
        assertEquals(1, event[0]);
        event[0] = 0;
        list.setSelection(list.getCount() - 1);
        waitForText(list, "查看更多热门课程");
        tap(list, "查看更多热门课程");
        assertEquals(1, event[0]);
    }

    /**
     * Counts only course rows, leaving out header and footer views.
     */
    private static int count(ListView results) {
        return ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount();
    }
}
