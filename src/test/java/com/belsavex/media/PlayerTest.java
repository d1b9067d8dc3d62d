/*
 * Tests the course player end to end against the backend replacement. It covers starting the
 * player from the detail screen with and without Wi-Fi or a login, play and pause by buttons and
 * keys, seeking, moving between chapters, fullscreen, switching definitions, subtitles, marking a
 * chapter learned, offline play of a downloaded file, downloading and sharing, and the slides
 * screen with its floating video. Each test logs in a contact of its own. It then checks views,
 * drawables, toasts, dialogs and the shadow player's data source, moving time on with idleFor or
 * waitFor.
 */
package com.belsavex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.VideoMarkEvent;
import com.belsavex.media.widget.NewVideoView;
import com.belsavex.ui.activity.MediaPlayerActivity;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.PPTShowActivity;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerTest extends MediaTestBase {
    /**
     * Video ids of course 1001's chapters 1.1 and 1.2. The tests expect definition 20 to be played
     * unless another is chosen.
     */
    static final String JAVA_1_1 = "26C1CC05236239E4430D17FDFFBFAF4C";
    static final String JAVA_1_2 = "4E314AA537191709367706F3EF77ACFD";

    /**
     * Presses a button of the latest dialog, which must be a MaterialDialog, without idling
     * afterwards.
     */
    static void answer(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    @Test
    public void detailScreenAsksOffWifiThenPlaysTheChapter() throws Exception {
        loginWithCourse("play@example.com", "1001");
        // After buying on Wi-Fi the test switches to mobile, so pressing the learn bar asks the
        // mobile-data question first.
        network(ConnectivityManager.TYPE_MOBILE);
        NewDetailActivity d = openDetail("1001");
        d.findViewById(R.id.layout_learning_progress).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您当前正在使用非WIFI网络,继续播放将使用流量", ask.getContentView().getText().toString());
        // Declining the question starts nothing.
        answer(DialogAction.NEGATIVE);
        assertNull(shadowOf(d).getNextStartedActivity());
        // A second press asks again, and accepting starts the player.
        d.findViewById(R.id.layout_learning_progress).performClick();
        answer(DialogAction.POSITIVE);
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("nid"));
        // A logged-in buyer gives user_state 2; the guest trial test gets 1.
        assertEquals(2, intent.getIntExtra("user_state", 0));
        assertFalse(intent.getStringExtra("playerId").isEmpty());

        MediaPlayerActivity p = startPlayer(intent).get();
        // Three seconds of playback show as 00:03, against the 417 s (06:57) that startPlayer
        // registered.
        idleFor(3000);
        assertEquals("第1章 Java 概述", text(p, R.id.tv_video_chapter_name));
        assertEquals("1.1 Java 简介与环境搭建", text(p, R.id.tv_video_section_name));
        assertEquals("1.1 Java 简介与环境搭建", text(p, R.id.tv_video_title));
        // Without a choice the player uses definition 20.
        assertEquals(served(JAVA_1_1, 20), source(video(p)));
        assertEquals(R.drawable.video_icon_puse, image(p.getWindow().getDecorView(), R.id.iv_video_play));
        assertEquals(R.drawable.icon_media_controller_pause_btn, image(p.getWindow().getDecorView(), R.id.btn_play));
        assertEquals("00:03", text(p, R.id.tv_current_time));
        assertEquals("06:57", text(p, R.id.tv_total_time));
        // 3000 / 417000 × 1000 ≈ 7.2, shown as 7. The seek test's 500 giving 208 s fits the same
        // 1000-step bar.
        assertEquals(7, ((SeekBar) p.findViewById(R.id.sb_progress)).getProgress());
    }

    @Test
    public void playPauseByButtonsAndKeysAndSeekByTheBar() throws Exception {
        MediaPlayerActivity p = playJava("pause@example.com").get();
        NewVideoView v = video(p);
        // Pausing from the panel button switches both the panel icon and the controller's btn_play
        // to their play images.
        p.findViewById(R.id.iv_video_play).performClick();
        assertFalse(v.isPlaying());
        assertEquals(R.drawable.video_icon_play, image(p.getWindow().getDecorView(), R.id.iv_video_play));
        assertEquals(R.drawable.icon_media_controller_play_btn, image(v, R.id.btn_play));
        p.findViewById(R.id.fl_btn_video_player_play).performClick();
        assertTrue(v.isPlaying());
        // A space key down alone toggles playback, and so does a headset hook down.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        assertFalse(v.isPlaying());
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        assertTrue(v.isPlaying());
        // a whole press, down and up, toggles once
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(v.isPlaying());
        p.findViewById(R.id.iv_video_play).performClick();
        assertTrue(v.isPlaying());

        // Playback runs for a second before the drag, so the seek moves away from the current
        // position.
        idleFor(1000);
        SeekBar bar = p.findViewById(R.id.sb_progress);
        // The bar's listener is driven as a drag would drive it: start, a change to 500 marked as
        // from the user, then stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        idleFor(0);
        // 500 / 1000 × 417 s = 208.5 s, which truncates to 208 and shows as 03:28.
        assertEquals(208, v.getPosition() / 1000);
        assertEquals("03:28", text(p, R.id.tv_current_time));
    }

    @Test
    public void nextAndPreviousCheckListEndsAndNetwork() throws Exception {
        MediaPlayerActivity p = playJava("next@example.com").get();
        // On the first chapter, "previous" is refused with a toast.
        p.findViewById(R.id.iv_video_last).performClick();
        assertEquals("已经是第一节视频了", ShadowToast.getTextOfLatestToast());
        // With no network, "next" is refused and the chapter stays 1.1.
        network(-1);
        p.findViewById(R.id.iv_video_next).performClick();
        assertEquals("当前网络连接未连接", ShadowToast.getTextOfLatestToast());
        assertEquals("1.1 Java 简介与环境搭建", text(p, R.id.tv_video_section_name));

        // On mobile, "next" asks the question first; accepting plays 1.2 at definition 20.
        network(ConnectivityManager.TYPE_MOBILE);
        p.findViewById(R.id.iv_video_next).performClick();
        answer(DialogAction.POSITIVE);
        waitFor(video(p)::isPlaying);
        assertEquals("1.2 第一个 Java 程序", text(p, R.id.tv_video_section_name));
        assertEquals(served(JAVA_1_2, 20), source(video(p)));

        network(ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi, the controller's btn_last returns to 1.1 without a question.
        video(p).findViewById(R.id.btn_last).performClick();
        waitFor(video(p)::isPlaying);
        assertEquals("1.1 Java 简介与环境搭建", text(p, R.id.tv_video_section_name));
        assertEquals(served(JAVA_1_1, 20), source(video(p)));
    }

    @Test
    public void playKeyBeforeThePlayerExistsLeavesItToStart() throws Exception {
        loginWithCourse("early@example.com", "1001");
        Intent intent = learn("1001");
        // startPlayer is not used here, so 1.1's length of 417000 ms is registered by hand before
        // setup.
        ShadowMediaPlayer.addMediaInfo(served(JAVA_1_1, 20), new ShadowMediaPlayer.MediaInfo(417000, 0));
        MediaPlayerActivity p = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        // The headset key comes before the surface exists. Playback must still begin once the
        // surface is created.
        video(p).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        createSurface(video(p));
        waitFor(video(p)::isPlaying);
    }

    @Test
    public void guestTrialNeedsLoginThenPurchaseToSwitch() throws Exception {
        // No login, so ticket is null and openDetail waits for the join bar.
        NewDetailActivity d = openDetail("1002");
        RecyclerView list = d.findViewById(R.id.rcv_goods_list);
        // The test waits until the goods row at position 1 is laid out, then opens it as a trial.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_layout).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        // A guest trial gives user_state 1.
        assertEquals(1, intent.getIntExtra("user_state", 0));
        MediaPlayerActivity p = startPlayer(intent).get();
        assertEquals("1.1 线程的创建与启动", text(p, R.id.tv_video_section_name));

        // A guest's "next" is refused with a login toast and starts the login screen for a result.
        p.findViewById(R.id.iv_video_next).performClick();
        assertEquals("此功能需要登录，请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(p).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // After logging in, "next" is refused again because the course is not bought, and the same
        // chapter keeps playing.
        login("trial@example.com", "secret123");
        idleFor(0);
        p.findViewById(R.id.iv_video_next).performClick();
        assertEquals("您还没有购买此课程，无法进行此操作", ShadowToast.getTextOfLatestToast());
        assertEquals("1.1 线程的创建与启动", text(p, R.id.tv_video_section_name));
        assertTrue(video(p).isPlaying());
    }

    @Test
    public void fullscreenHidesThePanelsAndBackLeavesIt() throws Exception {
        ActivityController<MediaPlayerActivity> c = playJava("full@example.com");
        MediaPlayerActivity p = c.get();
        // The button asks for sensor landscape. The test then applies the landscape configuration
        // itself, which hides the panels and the video title bar.
        p.findViewById(R.id.btn_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, p.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(View.GONE, p.findViewById(R.id.ll_video_op_panel).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.rl_video_title_bar).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_title_bar).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.btn_full_screen).getVisibility());
        assertTrue(video(p).isPlaying());

        // In fullscreen, back only asks for portrait and does not finish the activity.
        p.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, p.getRequestedOrientation());
        assertFalse(p.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_video_op_panel).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_full_screen).getVisibility());
        // In portrait, back finishes the activity.
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    @Test
    public void definitionMenuPlaysOnFromTheSamePosition() throws Exception {
        MediaPlayerActivity p = playJava("definition@example.com").get();
        NewVideoView v = video(p);
        // Two seconds of playback first, so the position compared later is not zero.
        idleFor(2000);
        TextView button = p.findViewById(R.id.btn_definitions);
        // The button shows the name of the definition in play, here the default.
        assertEquals("高清", button.getText().toString());
        button.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = menu.getContentView().findViewById(R.id.lv_popmenu);
        // the menu lists the video's own definitions, in the catalogue's order
        Map<String, Integer> offered = definitions(JAVA_1_1);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            names.add(items.getAdapter().getItem(i));
        }
        assertEquals(new ArrayList<>(offered.keySet()), names);
        // The position just before switching, for the check that playback resumes near it.
        int before = v.getPosition();
        int last = names.size() - 1;
        // Clicks the menu's last entry through its adapter view.
        items.performItemClick(items.getAdapter().getView(last, null, items), last, 0);
        assertEquals("视频清晰度切换中", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());
        waitFor(v::isPlaying);
        // The new source is the served URL for the code mapped to the chosen name, and the
        // position stays within 1000 ms of before.
        assertEquals(served(JAVA_1_1, offered.get(names.get(last))), source(v));
        assertTrue(Math.abs(v.getPosition() - before) < 1000);
        assertEquals(names.get(last), button.getText().toString());
    }

    @Test
    public void nextChapterWithFewerDefinitionsPlaysInItsOwn() throws Exception {
        // The test buys course 1007, whose second chapter offers fewer definitions than its first.
        loginWithCourse("fewer@example.com", "1007");
        MediaPlayerActivity p = startPlayer(learn("1007")).get();
        assertEquals("1.1 构图与排版", text(p, R.id.tv_video_section_name));
        video(p).findViewById(R.id.btn_next).performClick();
        waitFor(video(p)::isPlaying);
        assertEquals("1.2 色彩基础", text(p, R.id.tv_video_section_name));
        // The next chapter starts at definition 20, and its menu holds a single entry.
        assertEquals(served("7280C11C5D172AE1C93C0EEA00CCE27D", 20), source(video(p)));
        TextView button = p.findViewById(R.id.btn_definitions);
        assertEquals("高清", button.getText().toString());
        button.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(1, ((ListView) menu.getContentView().findViewById(R.id.lv_popmenu)).getAdapter().getCount());
    }

    @Test
    public void subtitlesFollowThePosition() throws Exception {
        MediaPlayerActivity p = playJava("subtitle@example.com").get();
        TextView line = p.findViewById(R.id.tv_subtitle);
        // Polls, idling 200 ms per round, until the first subtitle line appears.
        waitFor(() -> {
            idleFor(200);
            return line.getText().length() > 0;
        });
        assertEquals("Java 简介与环境搭建（第1句）", line.getText().toString());
        // Seeking to 7000 ms and playing one more second brings the second line.
        video(p).seekTo(7000);
        idleFor(1000);
        assertEquals("Java 简介与环境搭建（第2句）", line.getText().toString());
    }

    @Test
    public void markLearnedReachesServerAndDetailScreen() throws Exception {
        MediaPlayerActivity p = playJava("mark@example.com").get();
        List<VideoMarkEvent> events = new ArrayList<>();
        // An anonymous otto subscriber collects every VideoMarkEvent posted on the app's bus
        // during the test.
        Bus.getBus().register(new Object() {
            @Subscribe
            public void onMark(VideoMarkEvent e) {
                events.add(e);
            }
        });
        // The course analysis for this user; it reports chapter_progress 100 while the chapter is
        // marked.
        String judge = "/v3/analysis/courses/1001?ticket=" + ticket.getTicket();
        // The first press marks the chapter: the tip text, the icon, an event for nid 100102 with
        // mark true, and the server all change.
        p.findViewById(R.id.iv_video_study_mark).performClick();
        waitFor(() -> "已经学完".equals(text(p, R.id.tv_video_tip)));
        assertEquals(R.drawable.video_icon_marked, image(p.getWindow().getDecorView(), R.id.iv_video_study_mark));
        assertEquals("100102", events.get(0).getNid());
        assertTrue(events.get(0).getIsMark());
        assertTrue(http("GET", judge).contains("\"chapter_progress\":100"));

        // The second press unmarks it: the icon returns, a second event has mark false, and the
        // server drops the 100.
        p.findViewById(R.id.iv_video_study_mark).performClick();
        waitFor(() -> "标记为已完成".equals(text(p, R.id.tv_video_tip)));
        assertEquals(R.drawable.video_icon_unmark, image(p.getWindow().getDecorView(), R.id.iv_video_study_mark));
        assertFalse(events.get(1).getIsMark());
        assertFalse(http("GET", judge).contains("\"chapter_progress\":100"));
    }

    @Test
    public void downloadedChapterPlaysFromTheSdCardOffline() throws Exception {
        loginWithCourse("local@example.com", "1001");
        // Puts a 4096-byte file of zeros at 1.1's download path and registers it as a 417000 ms
        // video under its file path.
        File file = sd("BelsaVex/video/" + JAVA_1_1 + ".mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[4096]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(417000, 0));
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile with the chapter on the card, the learn bar still starts an intent.
        Intent intent = learn("1001");
        assertNotNull(intent);
        // Offline from here: the player must play the file path, and the download icon shows the
        // downloaded image.
        network(-1);
        MediaPlayerActivity p = startPlayer(intent).get();
        assertEquals(DataSource.toDataSource(file.getPath()), source(video(p)));
        assertEquals(R.drawable.video_icon_downloaded, image(p.getWindow().getDecorView(), R.id.iv_video_download));
    }

    @Test
    public void downloadAndShareFromThePlayer() throws Exception {
        MediaPlayerActivity p = playJava("share@example.com").get();
        // The player's download button fetches the chapter. The wait ends when the file reaches 80
        // × 1024 = 81920 bytes.
        p.findViewById(R.id.fl_btn_download).performClick();
        File file = sd("BelsaVex/video/" + JAVA_1_1 + ".mp4");
        // the whole file, in the video's last definition (超清, 30)
        waitFor(() -> file.length() == 80 * 1024);
        // The share dialog's first menu entry exits playback and finishes the player.
        video(p).findViewById(R.id.btn_media_controller_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        LinearLayout menu = share.findViewById(R.id.ll_share_menu);
        assertEquals("退出播放", text(menu.getChildAt(0), R.id.tv_share_name));
        menu.getChildAt(0).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void slidesFollowTheVideoAndBackToVideoSeeksToTheSlide() throws Exception {
        MediaPlayerActivity p = playJava("slides@example.com").get();
        // At 60 s the second of the three slides is the current one; the slides screen opens for a
        // result.
        video(p).seekTo(60000);
        idleFor(0);
        p.findViewById(R.id.fl_btn_ppt).performClick();
        Intent open = shadowOf(p).getNextStartedActivityForResult().intent;
        PPTShowActivity s = Robolectric.buildActivity(PPTShowActivity.class, open).setup().get();
        assertEquals("2/3", text(s, R.id.tv_pos));
        File cache = sd("BelsaVex/ppt/1001/5001");
        // All three slides are cached under ppt/1001/5001 on the card.
        waitFor(() -> cache.list().length == 3);
        // Two steps right from 2 end at 3/3, so the last slide holds; one step left returns to
        // 2/3.
        s.findViewById(R.id.iv_right).performClick();
        s.findViewById(R.id.iv_right).performClick();
        assertEquals("3/3", text(s, R.id.tv_pos));
        s.findViewById(R.id.iv_left).performClick();
        assertEquals("2/3", text(s, R.id.tv_pos));
        ((ViewPager) s.findViewById(R.id.gallery_viewpager)).setCurrentItem(0);
        idleFor(0);
        assertEquals("1/3", text(s, R.id.tv_pos));

        // the floating video plays on from the player's position; its button seeks to the slide
        createSurface(video(s));
        waitFor(video(s)::isPlaying);
        assertEquals(60, video(s).getPosition() / 1000);
        idleFor(1000);
        assertEquals("06:57", text(s, R.id.tv_ppt_totalTime));
        // The play-video button seeks to the shown slide's time, which for slide 1 is 0 s.
        s.findViewById(R.id.iv_ppt_play_video).performClick();
        idleFor(0);
        assertEquals(0, video(s).getPosition() / 1000);

        // Two steps right reach slide 3. Going back to the video finishes the slides screen with a
        // result, which is handed to the player by hand; the player then seeks to that slide's 120
        // s.
        s.findViewById(R.id.iv_right).performClick();
        s.findViewById(R.id.iv_right).performClick();
        s.findViewById(R.id.iv_back_video).performClick();
        assertTrue(s.isFinishing());
        shadowOf(p).receiveResult(open, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idleFor(0);
        assertEquals(120, video(p).getPosition() / 1000);
    }

    @Test
    public void slidesOpenAtTheSlidePlayingAndAskBeforeMobileData() throws Exception {
        MediaPlayerActivity p = playJava("between@example.com").get();
        // between the slides at 60 and 120 s
        video(p).seekTo(90000);
        // At 90 s the screen opens on 2/3, the slide at 60 s.
        idleFor(0);
        // Mobile data is set before the slides screen opens.
        network(ConnectivityManager.TYPE_MOBILE);
        p.findViewById(R.id.fl_btn_ppt).performClick();
        Intent open = shadowOf(p).getNextStartedActivityForResult().intent;
        PPTShowActivity s = Robolectric.buildActivity(PPTShowActivity.class, open).setup().get();
        assertEquals("2/3", text(s, R.id.tv_pos));

        // Wi-Fi only is on: the floating video asks before it uses mobile data
        assertEquals(View.GONE, video(s).getVisibility());
        s.findViewById(R.id.iv_ppt_play_video).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您当前正在使用非WIFI网络,继续播放将使用流量", ask.getContentView().getText().toString());
        answer(DialogAction.POSITIVE);
        assertEquals(View.VISIBLE, video(s).getVisibility());
        createSurface(video(s));
        waitFor(video(s)::isPlaying);
    }

    @Test
    public void slidesWithoutSdCardCloseAgain() throws Exception {
        MediaPlayerActivity p = playJava("nocard@example.com").get();
        p.findViewById(R.id.fl_btn_ppt).performClick();
        Intent open = shadowOf(p).getNextStartedActivityForResult().intent;
        // The card is unmounted after the player started but before the slides screen opens; that
        // screen shows its card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<PPTShowActivity> s = Robolectric.buildActivity(PPTShowActivity.class, open).setup();
        assertEquals("请检查SD卡", ShadowToast.getTextOfLatestToast());
        // With the slides screen torn down, the player behind it is still playing.
        s.pause().stop().destroy();
        assertTrue(video(p).isPlaying());
    }
}
