/*
 * Exercises the detail screen's share dialog and the course's more-info screen. The dialog is
 * reopened through share before each tap because every choice closes it; its two rows are read as
 * comma-joined labels, and taps go either by child index or by label. Effects are checked in the
 * intents the detail screen starts, in toasts, and on the server through judged, which confirms
 * collect and uncollect. The second test opens the more-info screen from the dialog and makes sure
 * the related-courses page still lists and opens courses after its view is rebuilt.
 */
package com.belsavex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.Ticket;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewDetailMoreInfoActivity;
import com.belsavex.ui.activity.WebViewActivity;
import com.belsavex.ui.fragment.NewDetailRelatingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends DetailTestBase {
    /**
     * Ends both share texts; the SMS and e-mail bodies differ only in the phrase before it.
     */
    static final String LINK = "http://www.courses.example/node/1002\n来自BelsaVex在线课程";

    static String names(Dialog d, int row) {
        // Every child of the row must hold a tv_share_name TextView, or the lookup throws.
        // Example: children labelled A and B give "A,B"; a row with no children gives an empty
        // string.
        ViewGroup g = d.findViewById(row);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((TextView) g.getChildAt(i).findViewById(R.id.tv_share_name)).getText());
        }
        return s.toString();
    }

    @Test
    public void shareMenuSharesCollectsAndOpensTheTest() throws Exception {
        Ticket t = login("share@example.com", "secret123");
        // The course is bought before the screen opens, so the collect checks below read this
        // user's purchased course on the server.
        buy(t, PAID, 199);
        NewDetailActivity a = openDetail(PAID);
        Dialog d = share(a);
        assertTrue(d.isShowing());
        assertEquals("QQ好友,QQ空间,微信好友,朋友圈,短信,邮件", names(d, R.id.ll_share_targets));
        assertEquals("返回,收藏,课程详情,课程测验", names(d, R.id.ll_share_menu));
        // QQ and WeChat are not installed; SMS and e-mail get the text with the link
        ((ViewGroup) d.findViewById(R.id.ll_share_targets)).getChildAt(0).performClick();
        // A tap on a target closes the dialog even when the app it needs is missing, and a toast
        // reports the missing app.
        assertFalse(d.isShowing());
        assertEquals(a.getString(R.string.share_qq_not_installed), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) share(a).findViewById(R.id.ll_share_targets)).getChildAt(2).performClick();
        assertEquals(a.getString(R.string.share_weixin_not_installed), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) share(a).findViewById(R.id.ll_share_targets)).getChildAt(4).performClick();
        Intent sms = next(a);
        // The SMS intent carries no number, leaving the recipient to the messaging app, and the
        // text goes in the sms_body extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("我正在学习《" + PAID_NAME + "》，推荐给你：" + LINK, sms.getStringExtra("sms_body"));
        ((ViewGroup) share(a).findViewById(R.id.ll_share_targets)).getChildAt(5).performClick();
        Intent mail = next(a);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(PAID_NAME, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我正在学习《" + PAID_NAME + "》，一起来学习吧！" + LINK, mail.getStringExtra(Intent.EXTRA_TEXT));

        // collect, then uncollect: the label follows at the next opening
        tap(share(a).getWindow().getDecorView(), "收藏");
        waitFor(() -> has(a, "添加收藏成功!"));
        // The server check confirms what the on-screen message claims.
        assertTrue(judged(t, PAID, "is_collected"));
        tap(share(a).getWindow().getDecorView(), "已收藏");
        waitFor(() -> has(a, "取消收藏成功!"));
        assertFalse(judged(t, PAID, "is_collected"));

        tap(share(a).getWindow().getDecorView(), "课程测验");
        Intent test = next(a);
        assertEquals(WebViewActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("type", 0));
        assertEquals("7", test.getStringExtra("examId"));
        d = share(a);
        tap(d.getWindow().getDecorView(), "取消");
        // 取消 only dismisses the dialog, whereas 返回 finishes the detail screen itself.
        assertFalse(d.isShowing());
        tap(share(a).getWindow().getDecorView(), "返回");
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreInfoShowsTheIntroAndOpensRelatedCourses() throws Exception {
        // No login here: the more-info screen and related courses load for a guest.
        NewDetailActivity a = openDetail(PAID);
        tap(share(a).getWindow().getDecorView(), "课程详情");
        Intent more = next(a);
        assertEquals(PAID, more.getStringExtra("nid"));
        NewDetailMoreInfoActivity m = Robolectric.buildActivity(NewDetailMoreInfoActivity.class, more).setup().get();
        // Waiting for the title means the course info has arrived before the other fields are
        // read.
        waitFor(() -> has(m, PAID_NAME));
        // The price is shown with one decimal, so 199 reads as 199.0.
        assertTrue(has(m, "价格：199.0紫荆币"));
        assertTrue(has(m, "王明 学习网技术学院 高级工程师"));
        assertTrue(has(m, "希望系统学习Java的学员"));
        assertEquals("Java 并发编程实战：系统讲解核心知识，配有练习与讲义。",
                ((TextView) m.findViewById(R.id.tv_introduce)).getText().toString().trim());

        tap(m.getWindow().getDecorView(), "相关");
        Fragment relating = null;
        // Keeps the last related-courses fragment found; if the tab added none, relating stays
        // null and the next line throws.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewDetailRelatingFragment) {
                relating = f;
            }
        }
        // The page's view is dropped and made again while the page is kept, as a pager may do.
        ListView loaded = relating.getView().findViewById(R.id.lv_course);
        // Data is loaded before the detach, so the rebuilt view must show rows again without
        // another tap on the tab.
        waitFor(() -> loaded.getAdapter().getCount() > 0);
        m.getSupportFragmentManager().beginTransaction().detach(relating).commitNow();
        m.getSupportFragmentManager().beginTransaction().attach(relating).commitNow();
        // The old ListView went away with the old view, so the list is looked up afresh.
        ListView list = relating.getView().findViewById(R.id.lv_course);
        // The child count is checked too, because getChildAt needs the rows laid out, not just the
        // adapter filled.
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        Course first = (Course) list.getAdapter().getItem(0);
        View row = list.getChildAt(0);
        row.performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), open.getComponent().getClassName());
        // The started detail screen gets the tapped course's id, which differs from the course
        // already shown.
        assertEquals(first.getId(), open.getStringExtra("nid"));
        assertFalse(PAID.equals(first.getId()));
    }
}
