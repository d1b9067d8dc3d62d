/*
 * Exercises NewSearchActivity: hot keyword tags from the server or the "hot_labels_1" cache entry,
 * typed and tag searches, the fallback query for an empty input, saved history, and retry after
 * failure. type sets the msb_input text and fires the IME search action, the same path a keyboard
 * search takes. resultCount reads the wrapped adapter so only course rows count. searchIntent
 * shows the screen is reached from MainActivity's title-bar button and returns that intent.
 */
package com.belsavex.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belsavex.R;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.MoreCoursesActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewSearchActivity;
import com.belsavex.util.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** NewSearchActivity, opened from MainActivity's search button. */
public class SearchTest extends BrowseTestBase {

    private static Intent searchIntent() {
        // The MainActivity is built only to click its search button. The started intent is
        // returned so the search screen is built from exactly what MainActivity sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivTitleBarOpAreaRight).performClick();
        Intent search = nextStarted();
        assertEquals(NewSearchActivity.class.getName(), search.getComponent().getClassName());
        return search;
    }

    private static View results(NewSearchActivity s) {
        return s.findViewById(R.id.v2_lv_courses);
    }

    private static int resultCount(NewSearchActivity s) {
        // Unwraps the HeaderViewListAdapter so footer rows are left out of the count.
        return ((HeaderViewListAdapter) ((ListView) results(s)).getAdapter()).getWrappedAdapter().getCount();
    }

    private static void type(NewSearchActivity s, String query) {
        EditText input = (EditText) s.findViewById(R.id.msb_input);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void tagsQueriesAndHistory() throws Exception {
        ActivityController<NewSearchActivity> controller = Robolectric.buildActivity(NewSearchActivity.class,
                searchIntent()).setup();
        NewSearchActivity s = controller.get();
        waitForText(s, "JavaScript");
        // A hot keyword tag searches it; a result opens its course.
        tap(content(s), "Android");
        waitForText(results(s), "Android 进阶：自定义控件");
        // The "Android" tag finds exactly two courses, and tapping one of them opens its detail
        // screen.
        assertEquals(2, resultCount(s));
        tap(results(s), "Android 开发入门");
        assertEquals(NewDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A typed query.
        type(s, "Excel");
        waitForText(results(s), "Excel 数据处理");
        assertEquals(1, resultCount(s));
        // An empty query searches "金融", which finds nothing.
        type(s, "");
        waitForText(s, "没有找到相关课程");
        // The input is filled with the fallback keyword, so the shown text matches what was
        // searched.
        assertEquals("金融", ((EditText) s.findViewById(R.id.msb_input)).getText().toString());
        // Cleared, the tags come back with the button to the hot courses.
        ((EditText) s.findViewById(R.id.msb_input)).setText("");
        tap(content(s), "看看大家都在学什么");
        Intent more = nextStarted();
        assertEquals(MoreCoursesActivity.class.getName(), more.getComponent().getClassName());
        assertEquals((byte) 1, more.getByteExtra("type", (byte) 0));
        // The nav button closes; the typed query is kept for the next visit.
        s.findViewById(R.id.msb_navigation).performClick();
        assertTrue(s.isFinishing());
        // The controller completes the lifecycle after finish. The second screen is built with no
        // intent and must list the saved "Excel" query in msb_suggestions, which searches again
        // when tapped.
        controller.pause().stop().destroy();

        NewSearchActivity again = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        waitForText(again.findViewById(R.id.msb_suggestions), "Excel");
        tap(again.findViewById(R.id.msb_suggestions), "Excel");
        waitForText(results(again), "Excel 数据处理");
    }

    @Test
    public void aQueryTypedWhileTheLastAnswersShowsOnlyItsOwnResults() throws Exception {
        NewSearchActivity s = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        waitForText(s, "JavaScript");
        // The second query is typed while the first is still answering.
        type(s, "Java");
        type(s, "Excel");
        waitForText(results(s), "Excel 数据处理");
        // Waiting another 500 ms gives a late "Java" reply time to land; the count staying at 1
        // shows it was dropped.
        settle(500);
        assertEquals(1, resultCount(s));
    }

    @Test
    public void hotKeywordsFromCacheOrRetry() throws Exception {
        // With a cached keyword and no server, the cached word shows, and no "重试" appears even
        // after settling.
        ACache.get(app()).put("hot_labels_1", "[\"缓存词\"]");
        goOffline();
        NewSearchActivity cached = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        waitForText(cached, "缓存词");
        settle(500);
        assertNull(viewWithText(content(cached), "重试"));

        // Clearing the cache while still offline leaves nothing to show, so the retry appears.
        // Once online, it loads the server's keywords.
        ACache.get(app()).clear();
        NewSearchActivity empty = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        waitForText(empty, "重试");
        goOnline();
        tap(content(empty), "重试");
        waitForText(empty, "JavaScript");
    }

    @Test
    public void failedSearchRetriesAndOnePageHasNoFooter() throws Exception {
        NewSearchActivity s = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        waitForText(s, "JavaScript");
        goOffline();
        type(s, "Java");
        waitForText(s, "重试");
        goOnline();
        tap(content(s), "重试");
        // "Java" matches three courses, which fit on one page.
        waitFor(() -> resultCount(s) == 3);
        // Page 1 of 1: the load-more footer is gone.
        ListView list = (ListView) results(s);
        // Selecting the last position scrolls to where a footer would be; none of its three texts
        // may be there.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(200);
        assertTrue(Arrays.asList("点击加载更多", "加载失败，点击重试", "正在加载...").stream()
                .noneMatch(texts(list)::contains));
    }
}
