/*
 * Tests NewDetailActivity, and once DeprecatedDetailActivity, against the test server. It covers
 * loading a course from the "course_detail_v2_<id>" cache entry and then from the server, the
 * error state, and how the bottom bar and chapter rows follow the user's state. That state changes
 * through login, buy and direct calls to the player and mark endpoints. pullToRefresh then reloads
 * the screen, and barSettled or learning wait for the bar to show the result. Chapter rows are
 * reached by adapter position, and launches are observed as intents returned by next.
 */
package com.belsavex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.media.PlayListManager;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Ticket;
import com.belsavex.ui.activity.DeprecatedDetailActivity;
import com.belsavex.ui.activity.MediaPlayerActivity;
import com.belsavex.ui.activity.NewCourseDownloadActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.util.ACache;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The course ids PAID, FREE and NOT_OPEN and the server, login and purchase helpers are inherited
 * from DetailTestBase.
 */
public class CourseDetailTest extends DetailTestBase {

    @Test
    public void opensTheCachedCopyThenTheServersOrTheErrorState() throws Exception {
        // The server's own JSON for the paid course is fetched first, so cache entries can be
        // built from it with only the name swapped.
        String json = call("GET", "/v3/assembler/courses/" + PAID, "", null).toString();
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // A course the server no longer has still shows from the cache (opened by a link).
        cache.put("course_detail_v2_1099", json.replace(PAID_NAME, "缓存的课程"));
        NewDetailActivity c = startDetail(new Intent(Intent.ACTION_VIEW, Uri.parse("belsavex://course?id=1099")));
        assertEquals("缓存的课程", text(c, R.id.tvTitleBarTitle));
        assertEquals("缓存的课程", text(c, R.id.tv_class_title));
        assertFalse(shown(c, R.id.empty_view));

        // Without a cache a failed load shows the error state.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // launchFromJS starts the detail screen for id 1098 from a plain activity. With no cache
        // entry, a failed load ends on the prompt picture and empty view, with neither the loading
        // prompt nor the bottom bar.
        NewDetailActivity.launchFromJS(list, "1098");
        NewDetailActivity e = Robolectric.buildActivity(NewDetailActivity.class, next(list)).setup().get();
        waitFor(() -> shown(e, R.id.iv_prompt_pic));
        assertTrue(shown(e, R.id.empty_view));
        assertFalse(shown(e, R.id.ll_loading_prompt) || shown(e, R.id.bottom_bar));

        // A stale cached copy is replaced by the server's.
        cache.put("course_detail_v2_" + PAID, json.replace(PAID_NAME, "缓存的课程"));
        NewDetailActivity a = openDetail(PAID);
        // The wait ends once the server's name replaces the cached one in the title bar.
        waitFor(() -> PAID_NAME.equals(text(a, R.id.tvTitleBarTitle)));
        assertEquals(PAID_NAME, text(a, R.id.tv_class_title));
        assertEquals("王明 学习网技术学院 高级工程师", text(a, R.id.tv_class_intro));
        assertEquals("4个章节 - 共 20分22秒", text(a, R.id.tv_class_chapter));
        assertNotNull(((ImageView) a.findViewById(R.id.iv_class_background)).getDrawable());
        // a guest's bar is built from the price
        assertEquals("购买课程", text(a, R.id.tv_join_class_tip));
        // A guest sees the price with two decimals and no download button.
        assertEquals("￥199.00", text(a, R.id.tv_class_price_tip));
        assertTrue(shown(a, R.id.tv_class_price_tip));
        assertFalse(shown(a, R.id.btn_title_down));
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.rcv_goods_list);
        // The adapter holds five items. Positions 1 and 3 fall under the sticky headers of chapter
        // 1 and chapter 2, and row 1 carries the free-trial mark.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("1.1 线程的创建与启动", ((TextView) row(a, 1).findViewById(R.id.tv_class_name)).getText().toString());
        assertTrue(row(a, 1).findViewById(R.id.tv_class_free_identity).isShown());
        StickyRecyclerHeadersDecoration heads = (StickyRecyclerHeadersDecoration) rows.getItemDecorationAt(0);
        assertEquals("第1章 线程基础", ((TextView) heads.getHeaderView(rows, 1).findViewById(R.id.text)).getText().toString());
        assertEquals("第2章 并发工具", ((TextView) heads.getHeaderView(rows, 3).findViewById(R.id.text)).getText().toString());
        // The server's copy is then written back over the stale cache entry.
        waitFor(() -> cache.getAsString("course_detail_v2_" + PAID).contains(PAID_NAME));
    }

    @Test
    public void barFollowsTheJudgeOnLoginRefreshAndRetry() throws Exception {
        onWifi();
        NewDetailActivity a = openDetail(PAID);
        Ticket t = login("state@example.com", "secret123");
        // After login, barSettled waits for the user's judge to be applied; an unbought course
        // still shows the buy text.
        waitFor(() -> barSettled(a));
        assertEquals("购买课程", text(a, R.id.tv_join_class_tip));

        // A failed judge offers a retry; the retry brings the price back.
        serverReachable(false);
        pullToRefresh(a);
        waitFor(() -> shown(a, R.id.tv_detail_retry));
        // A failed judge shows "个人数据加载失败" with a retry button and hides the price.
        assertEquals("个人数据加载失败", text(a, R.id.tv_detail_loading));
        assertFalse(shown(a, R.id.tv_class_price_tip));
        serverReachable(true);
        a.findViewById(R.id.tv_detail_retry).performClick();
        waitFor(() -> barSettled(a) && !shown(a, R.id.tv_detail_retry));
        assertEquals("购买课程", text(a, R.id.tv_join_class_tip));
        assertTrue(shown(a, R.id.tv_class_price_tip));

        // Bought: start learning, and the download button opens the course's downloads.
        buy(t, PAID, 199);
        pullToRefresh(a);
        waitFor(() -> learning(a, "开始学习"));
        a.findViewById(R.id.btn_title_down).performClick();
        Intent down = next(a);
        assertEquals(NewCourseDownloadActivity.class.getName(), down.getComponent().getClassName());
        assertEquals(PAID, down.getStringExtra("nid"));
        // The download screen gets the course id as "nid" and the whole CourseDetail as the
        // serializable "data" extra.
        assertEquals(PAID_NAME, ((CourseDetail) down.getSerializableExtra("data")).getCourse_brief().getCourse_name());

        // Played part of 1.2: continue from there.
        call("GET", "/v3/dc/upload/player?_uid=" + t.getUid() + "&_cid=" + PAID + "&_vid=5006&_cpt=60&_mpt=91", t.getTicket(), null);
        pullToRefresh(a);
        waitFor(() -> learning(a, "继续观看:1.2 线程安全"));
        assertEquals(12, ((ProgressBar) a.findViewById(R.id.pb_learning_progress)).getProgress());
        // The learning-progress row starts the player with 1.2 as PlayListManager's current item.
        a.findViewById(R.id.layout_learning_progress).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("1.2 线程安全", PlayListManager.getInstance().getCurrentPlayInfo().getChapter_name());

        // A bought course that has not opened yet.
        buy(t, NOT_OPEN, 149);
        NewDetailActivity n = openDetail(NOT_OPEN);
        assertEquals("暂未开课", text(n, R.id.tv_join_class_tip));
        assertFalse(shown(n, R.id.btn_title_down));
    }

    @Test
    public void joinsAFreeCourseAfterLoggingIn() throws Exception {
        NewDetailActivity a = openDetail(FREE);
        assertEquals("加入课程", text(a, R.id.tv_join_class_tip));
        assertFalse(shown(a, R.id.tv_class_price_tip));
        // A guest tapping join is sent to NewLoginActivity. After login, the same tap joins the
        // course, shows "加入课程成功" and turns the bar to "开始学习", and judged confirms on the server
        // that the course counts as purchased.
        a.findViewById(R.id.layout_join_class).performClick();
        assertEquals(NewLoginActivity.class.getName(), next(a).getComponent().getClassName());
        Ticket t = login("join@example.com", "secret123");
        waitFor(() -> barSettled(a));
        a.findViewById(R.id.layout_join_class).performClick();
        waitFor(() -> has(a, "加入课程成功"));
        waitFor(() -> learning(a, "开始学习"));
        assertTrue(judged(t, FREE, "is_purchased"));

        // A chapter marked as learned before any play: started, with no last play to continue.
        call("GET", "/v3/dc/upload/mark?_vid=5001&_mark=1", t.getTicket(), null);
        pullToRefresh(a);
        waitFor(() -> learning(a, "开始学习"));
        assertTrue(judged(t, FREE, "is_learned"));
    }

    @Test
    public void chapterRowsPlayFreeTrialsForAnyoneAndTheRestOnceBought() throws Exception {
        onWifi();
        NewDetailActivity a = openDetail(PAID);
        // Row 2 is not a free trial, so a guest gets the login toast and is sent to
        // NewLoginActivity, while row 1 plays for anyone.
        row(a, 2).performClick();
        assertEquals("此功能需要登录，请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), next(a).getComponent().getClassName());
        row(a, 1).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("1.1 线程的创建与启动", PlayListManager.getInstance().getCurrentPlayInfo().getChapter_name());

        Ticket t = login("rows@example.com", "secret123");
        waitFor(() -> barSettled(a));
        // Logged in but not bought, row 2 only shows "请先购买后再观看" and starts nothing, so next
        // returns null.
        row(a, 2).performClick();
        waitFor(() -> has(a, "请先购买后再观看"));
        assertNull(next(a));
        // After buying and refreshing, the same row plays 1.2.
        buy(t, PAID, 199);
        pullToRefresh(a);
        waitFor(() -> learning(a, "开始学习"));
        row(a, 2).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("1.2 线程安全", PlayListManager.getInstance().getCurrentPlayInfo().getChapter_name());
    }

    @Test
    public void deprecatedDetailScreenRunsWhenStarted() throws Exception {
        // A cached copy whose first chapter had no name yet; the server's copy names it.
        String json = call("GET", "/v3/assembler/courses/" + PAID, "", null).toString();
        ACache.get(RuntimeEnvironment.getApplication()).put("course_detail_v2_" + PAID, json.replace("1.1 线程的创建与启动", ""));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // launchActivity starts the screen from a plain activity, and next hands over that intent
        // for building it.
        DeprecatedDetailActivity.launchActivity(list, PAID);
        DeprecatedDetailActivity d = Robolectric.buildActivity(DeprecatedDetailActivity.class, next(list)).setup().get();
        waitFor(() -> has(d, "购买课程"));
        assertTrue(has(d, "￥199.00"));
        // Because the cached copy has this name blanked, this check passes only once the server's
        // copy has replaced it.
        assertTrue(has(d, "1.1 线程的创建与启动"));
        assertTrue(has(d, "第1章 线程基础"));
    }
}
