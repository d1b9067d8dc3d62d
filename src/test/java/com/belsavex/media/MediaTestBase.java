/*
 * Sets up the player tests with a mounted card and a Wi-Fi connection before each one, and
 * provides steps that follow a user's path: log in and buy a course over the backend's HTTP API,
 * open the detail screen, press its learn bar to get the player's intent, and start the player.
 * startPlayer relies on the play list that the detail screen filled. For each chapter, and for
 * each definition the catalogue file lists for that chapter's video, it gives Robolectric's
 * MediaPlayer the length of the served URL. It then creates the surface by hand and waits for
 * playback. served() builds that same URL, so tests compare the player's data source with it.
 */
package com.belsavex.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.belsavex.AppTestBase;
import com.belsavex.R;
import com.belsavex.media.widget.NewVideoView;
import com.belsavex.model.v2.Chapter;
import com.belsavex.model.v2.Ticket;
import com.belsavex.model.v2.VideoRecord;
import com.belsavex.net.API;
import com.belsavex.net.retrofit.RetrofitBase;
import com.google.gson.reflect.TypeToken;
import com.belsavex.ui.activity.MediaPlayerActivity;
import com.belsavex.ui.activity.NewDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays courses of the backend replacement: SD card mounted, Wi-Fi up, the player opened from the
 * detail screen as a user does, with Robolectric's MediaPlayer given the served videos' lengths.
 */
public abstract class MediaTestBase extends AppTestBase {
    /**
     * Set by loginWithCourse and left null for a guest, which openDetail's wait takes into
     * account.
     */
    protected Ticket ticket;
    /**
     * The controller of the last detail screen openDetail built.
     */
    protected ActivityController<NewDetailActivity> detail;

    @Before
    public void mountAndConnect() {
        // Every test starts with a mounted card and Wi-Fi; tests switch the network with network()
        // or connectivity().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The active network of the given type, or none for -1. */
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, so the app sees no connection. Any other type
        // is reported as connected.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Changes the network and sends the system's connectivity broadcast. */
    protected static void connectivity(int type) {
        // The network is set first, so receivers of the broadcast read the new state. Idling the
        // main looper then delivers the broadcast.
        network(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's progress on the video as the server keeps it. */
    protected VideoRecord record(String vid) throws Exception {
        // Needs a logged-in ticket for _uid. The JSON is parsed with the app's own Gson into
        // VideoRecord.
        return RetrofitBase.mGson.fromJson(http("GET", "/v3/dc/behaviors/progress/device-video?_uid="
                + ticket.getUid() + "&_vid=" + vid), VideoRecord.class);
    }

    protected static File sd(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    protected static String http(String method, String pathAndQuery) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        conn.setRequestMethod(method);
        // For POST, output is enabled and zero bytes are written, so the request goes out as a
        // POST with an empty body; callers put every parameter in the query.
        if (method.equals("POST")) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new byte[0]);
            }
        }
        // HttpURLConnection's getInputStream throws for an error status, so a failed backend call
        // fails the test. The body is decoded as UTF-8.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in a new user who has joined (or bought with coins) the course. */
    protected void loginWithCourse(String contact, String nid) throws Exception {
        // Every test user gets the same password; the ticket returned is kept for later calls.
        ticket = login(contact, "secret123");
        // Buys the course: the item is the nid, payment_method is 10, and the ticket goes in the
        // query.
        http("POST", "/v3/commerce/orders?items=" + nid + "&payment_method=10&ticket=" + ticket.getTicket());
    }

    /** Opens the course's detail screen and waits for the user's state to show in the bottom bar. */
    protected NewDetailActivity openDetail(String nid) throws Exception {
        // The intent carries only "nid", and setup() brings the screen to resumed.
        detail = Robolectric.buildActivity(NewDetailActivity.class, new Intent().putExtra("nid", nid)).setup();
        View learn = detail.get().findViewById(R.id.layout_learning_progress);
        View join = detail.get().findViewById(R.id.layout_join_class);
        // A logged-in user must see the progress bar. With no ticket, the join bar showing is
        // enough.
        waitFor(() -> learn.getVisibility() == View.VISIBLE || (ticket == null && join.getVisibility() == View.VISIBLE));
        return detail.get();
    }

    /** The detail screen's "learn" bar: the intent it starts. */
    protected Intent learn(String nid) throws Exception {
        NewDetailActivity d = openDetail(nid);
        d.findViewById(R.id.layout_learning_progress).performClick();
        // Idling the main looper lets the click start its activity. The result is null when
        // nothing was started, for example when a question dialog came up instead.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(d).getNextStartedActivity();
    }

    /**
     * Starts the player with the intent and the surface Robolectric never creates, each chapter of
     * the play list being a served video (each of its definitions) of its length.
     */
    protected ActivityController<MediaPlayerActivity> startPlayer(Intent intent) throws Exception {
        // Precondition: the play list was filled by the detail screen before this call. The loop
        // reads a copy of it.
        for (Chapter c : new ArrayList<>(PlayListManager.getInstance().mPlayList)) {
            for (int definition : definitions(c.getVideoUrl()).values()) {
                // The length is in milliseconds: a 417 s chapter becomes 417000, shown as 06:57.
                // Every entry is registered before setup(), since the activity hands the player
                // its data source while starting.
                ShadowMediaPlayer.addMediaInfo(served(c.getVideoUrl(), definition),
                        new ShadowMediaPlayer.MediaInfo(c.getVideoDuration() * 1000, 0));
            }
        }
        ActivityController<MediaPlayerActivity> player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
        NewVideoView video = player.get().findViewById(R.id.nvv_video_content);
        // Without this call surfaceCreated never fires, so playback would never begin.
        createSurface(video);
        waitFor(video::isPlaying);
        return player;
    }

    protected static void createSurface(NewVideoView video) {
        ShadowSurfaceView surface = Shadow.extract(video.findViewById(R.id.vv_content));
        // Iterates a copy, so a callback that changes the registered set does not break the loop;
        // each callback gets the fake holder.
        for (SurfaceHolder.Callback cb : new ArrayList<>(surface.getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(surface.getFakeSurfaceHolder());
        }
    }

    /** A logged-in user who joined course 1001 plays its first chapter, as from the detail screen on Wi-Fi. */
    protected ActivityController<MediaPlayerActivity> playJava(String contact) throws Exception {
        // Always course 1001, so the first chapter played is 1.1.
        loginWithCourse(contact, "1001");
        return startPlayer(learn("1001"));
    }

    protected static int image(View root, int id) {
        // The drawable resource the ImageView's current drawable was created from, for comparison
        // with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static NewVideoView video(Activity a) {
        return a.findViewById(R.id.nvv_video_content);
    }

    /** The definitions (name to code) of the video's entry in the server's catalogue, by its CC id. */
    protected static Map<String, Integer> definitions(String ccId) throws Exception {
        // A path relative to the working directory the tests run in.
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")), StandardCharsets.UTF_8);
        // Matches the entry whose "video_origional_ID" equals ccId, followed by its "definitions"
        // object. Because [^}]* cannot pass a closing brace, both keys must lie in one flat
        // stretch of the same object. Group 1 is the {...} map.
        Matcher m = Pattern.compile("\"video_origional_ID\":\"" + ccId + "\"[^}]*\"definitions\":(\\{[^}]*})").matcher(catalogue);
        // Fails the test when the catalogue has no such video.
        assertTrue(m.find());
        // A LinkedHashMap keeps the catalogue's key order, which the definition menu test compares
        // against.
        return RetrofitBase.mGson.fromJson(m.group(1), new TypeToken<LinkedHashMap<String, Integer>>() {
        }.getType());
    }

    /** A video file of the server, by its CC id. */
    protected static DataSource served(String ccId, int definition) {
        // Reads API.SERVER_PROTOCOL and SERVER_HOST_API at call time; it equals the player's
        // source only when the player built its URL from the same values.
        return DataSource.toDataSource(API.SERVER_PROTOCOL + API.SERVER_HOST_API + "/v3/videos/" + ccId
                + "/file?definition=" + definition);
    }

    protected static DataSource source(NewVideoView video) {
        // The data source most recently set on the video's shadow player.
        return shadowOf(video.getPlayer()).getDataSource();
    }
}
