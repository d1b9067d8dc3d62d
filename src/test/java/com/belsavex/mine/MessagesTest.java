/*
 * Drives the message box and a single chat screen against the test server. It checks both what is
 * drawn and what the server reports through direct /api requests made with the user's ticket. Each
 * test logs in a fresh account, opens the box through openBox, acts with taps, long presses and
 * dialogs, and waits for rows to change before asserting. On-screen text is compared through
 * texts(), so expected strings are bracketed runs of the visible, non-empty TextViews. The chat
 * screen is built from the Intent the box started, and that Intent's thread_id is reused for
 * server checks.
 */
package com.belsavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.ui.activity.MessageActivity;
import com.belsavex.ui.activity.MessageBoxActivity;
import com.belsavex.ui.view.ChatLeftItemView;
import com.belsavex.ui.view.ChatRightItemView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The message box and a conversation's chat (web host /api).
 */
public class MessagesTest extends MineTestBase {

    /**
     * The one-element array hands the list back alongside the activity. openBox returns only after
     * at least one row is drawn, so callers can read row 0 at once.
     */
    private static MessageBoxActivity openBox(ListView[] list) throws Exception {
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        list[0] = (ListView) box.findViewById(R.id.v2_lv_message_box);
        waitFor(() -> list[0].getChildCount() > 0);
        return box;
    }

    /** A long press on the first row, as the list reports it. */
    private static boolean longPress(ListView list) {
        // Calls the listener directly with position 0 and id 0 instead of simulating a touch; the
        // result is whether the listener consumed the press.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    }

    /**
     * The count is read with getAsString, so "0" is compared as text; a reply without unread_count
     * fails here instead of returning a value.
     */
    private static String unread(String ticket) throws Exception {
        return JsonParser.parseString(http("GET", "/api/message?ticket=" + ticket, null))
                .getAsJsonObject().get("unread_count").getAsString();
    }

    @Test
    public void openingAConversationMarksItReadAndASentMessageIsAppended() throws Exception {
        String ticket = login("box@example.com", "secret123").getTicket();
        ListView[] list = new ListView[1];
        openBox(list);
        // A new account's first row is the welcome conversation: a title, a yyyy.MM.dd date, a
        // body beginning 购买课程后, and the unread marker.
        assertTrue(texts(list[0].getChildAt(0)).matches("\\[欢迎加入]\\[\\d{4}\\.\\d\\d\\.\\d\\d]\\[购买课程后.*]\\[未读]"));
        list[0].performItemClick(list[0].getChildAt(0), 0, 0);
        // nextActivity takes the started Intent off Robolectric's queue; it is kept because the
        // chat screen is built from it and its thread_id is reused below.
        Intent open = nextActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // Opening the row must turn it to read both on screen and on the server.
        waitFor(() -> texts(list[0].getChildAt(0)).endsWith("[已读]"));
        assertEquals("0", unread(ticket));
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        ListView bubbles = (ListView) chat.findViewById(R.id.lv_message_box);
        // The welcome thread yields two bubbles, and the first is an incoming left bubble.
        waitFor(() -> bubbles.getChildCount() == 2);
        assertTrue(bubbles.getChildAt(0) instanceof ChatLeftItemView);
        assertTrue(texts(bubbles.getChildAt(0)).contains("[你好，欢迎加入！"));
        ((TextView) chat.findViewById(R.id.me_chat_input)).setText("你好，请问怎么下载？");
        chat.findViewById(R.id.tv_chat_send).performClick();
        // Sending must append a right-hand bubble as the third row, clear the input and store the
        // text in the server thread.
        waitFor(() -> bubbles.getChildCount() == 3);
        assertTrue(bubbles.getChildAt(2) instanceof ChatRightItemView);
        assertEquals("[你好，请问怎么下载？]", texts(bubbles.getChildAt(2)));
        assertEquals("", ((TextView) chat.findViewById(R.id.me_chat_input)).getText().toString());
        assertTrue(http("GET", "/api/thread/" + open.getStringExtra("thread_id") + "?ticket=" + ticket, null)
                .contains("你好，请问怎么下载？"));
    }

    @Test
    public void longPressMarksReadThenDeletes() throws Exception {
        String ticket = login("menu@example.com", "secret123").getTicket();
        ListView[] list = new ListView[1];
        MessageBoxActivity box = openBox(list);
        assertTrue(longPress(list[0]));
        // While the row is unread, the menu offers delete and mark read, in that order.
        assertEquals("[删除][标记为已读]", texts(latestDialog().getWindow().getDecorView()));
        tap(latestDialog().getWindow().getDecorView(), "标记为已读");
        waitFor(() -> texts(list[0].getChildAt(0)).endsWith("[已读]"));
        assertEquals("0", unread(ticket));

        longPress(list[0]);
        // Once the row is read, only delete remains.
        assertEquals("[删除]", texts(latestDialog().getWindow().getDecorView()));
        tap(latestDialog().getWindow().getDecorView(), "删除");
        waitFor(() -> list[0].getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(box.findViewById(R.id.tv_prompt_text).isShown());
        // An empty server thread list shows the delete reached the server, not just the adapter.
        assertEquals("[]", http("GET", "/api/thread?ticket=" + ticket, null));
    }

    @Test
    public void aRowLeftToAConversationWithNoMessagesShowsNoBody() throws Exception {
        // A second conversation with no messages is added for the same user before the box opens,
        // so the box loads two rows.
        server.addTalk(login("two@example.com", "secret123").getUid(), "课程通知");
        ListView[] list = new ListView[1];
        openBox(list);
        waitFor(() -> list[0].getChildCount() == 2);
        longPress(list[0]);
        tap(latestDialog().getWindow().getDecorView(), "删除");
        // Both the adapter count and the drawn rows must drop to one, since the drawn children can
        // lag behind the adapter.
        waitFor(() -> list[0].getAdapter().getCount() == 1 && list[0].getChildCount() == 1);
        // Only three bracketed texts match because texts() drops empty TextViews, which shows the
        // remaining row draws no body.
        assertTrue(texts(list[0].getChildAt(0)).matches("\\[课程通知]\\[\\d{4}\\.\\d\\d\\.\\d\\d]\\[已读]"));
    }

    @Test
    public void markAllReadThenAnEmptyChatShowsItsGuideAndAFailedSendAddsNothing() throws Exception {
        String ticket = login("empty@example.com", "secret123").getTicket();
        ListView[] list = new ListView[1];
        MessageBoxActivity box = openBox(list);
        // Mark all read asks for confirmation; confirmDialog returns the dialog text and then taps
        // the positive button.
        tap(box.getWindow().getDecorView(), "全部标为已读");
        assertTrue(confirmDialog().startsWith("[是否全部标为已读？]"));
        waitFor(() -> texts(list[0].getChildAt(0)).endsWith("[已读]"));
        assertEquals("0", unread(ticket));

        list[0].performItemClick(list[0].getChildAt(0), 0, 0);
        Intent open = nextActivity();
        // Deletes every message of the thread on the server before the chat screen exists, so the
        // chat loads an empty thread.
        for (JsonElement message : JsonParser.parseString(http("GET", "/api/thread/" + open.getStringExtra("thread_id")
                + "?ticket=" + ticket, null)).getAsJsonObject().getAsJsonArray("messages")) {
            http("DELETE", "/api/message/" + message.getAsJsonObject().get("mid").getAsString() + "?ticket=" + ticket, null);
        }
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        ListView bubbles = (ListView) chat.findViewById(R.id.lv_message_box);
        waitFor(() -> chat.findViewById(R.id.tv_prompt_text).isShown());
        // The brackets that texts() adds are stripped, so the prompt compares with the plain
        // resource string.
        assertEquals(chat.getString(R.string.guide_empty_default), texts(chat.findViewById(R.id.tv_prompt_text)).replaceAll("[\\[\\]]", ""));
        // Robolectric's drawable shadow records the resource id the image was created from, which
        // is compared with the empty-message guide.
        assertEquals(R.drawable.guide_empty_message,
                shadowOf(((ImageView) chat.findViewById(R.id.iv_prompt_pic)).getDrawable()).getCreatedFromResId());

        // The input is empty here; the send must end with the failure toast, an empty list and the
        // prompt still shown.
        chat.findViewById(R.id.tv_chat_send).performClick();
        waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, bubbles.getAdapter().getCount());
        assertTrue(chat.findViewById(R.id.tv_prompt_text).isShown());
    }
}
