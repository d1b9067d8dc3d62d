/*
 * Checks MoreCoursesActivity's three kinds of list, chosen by the byte extra "type": 1 for hot
 * courses opened from the home tab, 2 for newest courses, and 3 for one category given by "tid"
 * and "title". names reads the adapter wrapped inside the ListView's HeaderViewListAdapter, so
 * header and footer rows never count. tapFooter works on the outer adapter to reach the load-more
 * footer. The hot test also covers failure and retry, both on the first page and on a later one.
 */
package com.belsavex.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.MoreCoursesActivity;
import com.belsavex.ui.view.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** MoreCoursesActivity: the paged course lists. */
public class MoreCoursesTest extends BrowseTestBase {

    private static CustomListView list(MoreCoursesActivity a) {
        return (CustomListView) a.findViewById(R.id.v2_lv_courses);
    }

    private static List<String> names(MoreCoursesActivity a) {
        // Unwrapping skips header and footer rows, so every item is a Course and the list size
        // equals the number of courses loaded.
        ListAdapter adapter = ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((Course) adapter.getItem(i)).getCourse_name());
        }
        return out;
    }

    /** Scrolls to the end of the list and taps the load-more footer showing text. */
    private static void tapFooter(MoreCoursesActivity a, String text) throws Exception {
        // The last position of the outer adapter is the footer, so selecting it brings the footer
        // into layout before its text is awaited and tapped.
        list(a).setSelection(list(a).getAdapter().getCount() - 1);
        waitForText(list(a), text);
        tap(list(a), text);
    }

    @Test
    public void hotCoursesRetryAndPageToTheEnd() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.message_more).performClick();
        Intent hot = nextStarted();
        // The first page fails: "重试" loads it again.
        goOffline();
        // Offline before setup, the first page fails and "重试" shows, while the "最热课程" title is
        // already set from the type extra.
        MoreCoursesActivity more = Robolectric.buildActivity(MoreCoursesActivity.class, hot).setup().get();
        waitForText(more, "重试");
        assertNotNull(viewWithText(content(more), "最热课程"));
        goOnline();
        tap(content(more), "重试");
        waitFor(() -> names(more).size() == 10);

        // Page 2 fails, then the footer asks for it again; it is the last page, so the footer goes.
        goOffline();
        tapFooter(more, "点击加载更多");
        waitForText(list(more), "加载失败，点击重试");
        // The failed page leaves the ten loaded courses in place.
        assertEquals(10, names(more).size());
        goOnline();
        tapFooter(more, "加载失败，点击重试");
        waitFor(() -> names(more).size() == 12);
        // Ten courses from page 1 plus two from page 2 make 12. The set check shows the retry did
        // not append any course twice.
        assertEquals(12, new LinkedHashSet<>(names(more)).size());
        // Page 2 is the last one, so after scrolling to the end neither footer text may be shown.
        list(more).setSelection(list(more).getAdapter().getCount() - 1);
        idleFor(200);
        List<String> shown = texts(list(more));
        assertTrue(shown.toString(), !shown.contains("点击加载更多") && !shown.contains("加载失败，点击重试"));
    }

    @Test
    public void newAndCategoryListsLoadTheirCourses() throws Exception {
        Intent free = new Intent(app(), MoreCoursesActivity.class).putExtra("type", (byte) 2);
        MoreCoursesActivity news = Robolectric.buildActivity(MoreCoursesActivity.class, free).setup().get();
        // Type 2 with no other extras lists the four newest courses in the server's order.
        waitFor(() -> names(news).size() == 4);
        assertNotNull(viewWithText(content(news), "最新课程"));
        assertEquals(Arrays.asList("Java 入门基础", "Android 开发入门", "平面设计基础", "PPT 演示设计"), names(news));

        // Type 3 takes the category id as "tid" and the screen title as "title"; category 2 has
        // three courses.
        Intent category = new Intent(app(), MoreCoursesActivity.class).putExtra("type", (byte) 3)
                .putExtra("tid", "2").putExtra("title", "设计创意");
        MoreCoursesActivity cat = Robolectric.buildActivity(MoreCoursesActivity.class, category).setup().get();
        waitFor(() -> names(cat).size() == 3);
        assertNotNull(viewWithText(content(cat), "设计创意"));
        assertEquals(Arrays.asList("平面设计基础", "Photoshop 修图技巧", "移动端 UI 设计规范"), names(cat));
    }
}
