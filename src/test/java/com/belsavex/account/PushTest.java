/*
 * Checks that a kick-off push from the MQTT broker logs the app out and tells the user, whatever
 * state the screen is in. loginWithPush logs in, creates TracingService and waits for MQTTCenter
 * to take the user's topic. It then publishes probes until one comes back as the "mqtt_push" local
 * broadcast, which shows the subscription is live. kickedOff logs the same account in elsewhere,
 * waits for the logout and checks that the latest dialog carries KICK_OFF. The three tests run
 * this against a resumed MainActivity, a stopped one, and MQTTActivity, which lists received
 * pushes.
 */
package com.belsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.media.async.TracingService;
import com.belsavex.model.v2.Ticket;
import com.belsavex.push.MQTTCenter;
import com.belsavex.ui.activity.MQTTActivity;
import com.belsavex.ui.activity.MainActivity;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.activity.ProjectModeActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The kick-off push through the mosquitto broker AppTestBase starts: the app is logged in, its
 * TracingService registers MQTTCenter, then the same account logs in on "another device".
 */
public class PushTest extends AccountTestBase {

    /**
     * Compared exactly, both as the dialog's content and as the line the MQTT screen adds after
     * the "kick_off" tag.
     */
    private static final String KICK_OFF = "您的账号已在其他设备登录";

    /** Logs in and waits until MQTTCenter has subscribed to the user's topic. */
    private static Ticket loginWithPush(String contact) throws Exception {
        Ticket ticket = login(contact, "abc123x");
        // create() runs only onCreate, with no start command; the wait below depends on that alone
        // to put MQTTCenter on the user's topic.
        Robolectric.buildService(TracingService.class).create();
        // Same topic format the MQTT screen must show as its subscribed topic in
        // mqttScreenShowsStateAndPushes.
        String topic = "belsavex/user/" + ticket.getUid();
        waitFor(() -> topic.equals(MQTTCenter.getInstance(App.getInstance()).getTopic()));
        // The SUBSCRIBE goes out asynchronously: probe until a push on the topic comes back (as
        // the unhandled-push broadcast, no screen being open yet).
        boolean[] back = {false};
        // A one-element array is used because the anonymous receiver and the lambda can only
        // capture effectively final locals; the receiver sets it when any probe arrives.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                back[0] = true;
            }
        }, new IntentFilter("mqtt_push"));
        // A separate client with a fresh id each run, so the broker does not confuse it with the
        // app's own connection; in-memory persistence writes no files.
        MqttClient probe = new MqttClient("tcp://127.0.0.1:1883", "probe-" + System.nanoTime(), new MemoryPersistence());
        probe.connect();
        int[] n = {0};
        waitFor(() -> {
            // n counts polls, so a probe is published on polls 0, 25, 50 and so on rather than on
            // every poll. This gives a slow SUBSCRIBE time to arrive without flooding the topic.
            // QoS 1 and no retain, so later subscribers never get a stale probe.
            if (!back[0] && n[0]++ % 25 == 0) {
                probe.publish(topic, "{\"tag\":\"probe\"}".getBytes(), 1, false);
            }
            return back[0];
        });
        // Disconnect comes before close, because Paho's close expects a client that is no longer
        // connected.
        probe.disconnect();
        probe.close();
        return ticket;
    }

    /**
     * Requires a push-subscribed login made first; returns the dialog so callers can check and
     * press its buttons.
     */
    private static MaterialDialog kickedOff() throws Exception {
        loginElsewhere(account().getEmail(), "abc123x");
        waitFor(() -> !account().isLogin());
        assertNull(account().getUid());
        // The cast assumes the kick-off dialog is the most recent dialog shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(KICK_OFF, dialog.getContentView().getText().toString());
        return dialog;
    }

    @Test
    public void kickOffLogsOutAndReopensLogin() throws Exception {
        loginWithPush("kick1@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MaterialDialog dialog = kickedOff();
        assertEquals("未登录 请点击登录", text(main, R.id.tv_login_txt));
        assertEquals("重新登录", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // getNextStartedActivity removes the intent from the queue; the positive button restarts
        // MainActivity with action "login".
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("login", again.getAction());
        // newIntent hands the intent to the existing MainActivity rather than building a new one,
        // which then asks for login with request code 111.
        controller.newIntent(again);
        // peek leaves the started intent queued so next(NewLoginActivity.class) can still find it.
        assertEquals(111, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        next(NewLoginActivity.class);
    }

    @Test
    public void kickOffReachesStoppedScreenThroughBroadcast() throws Exception {
        loginWithPush("kick2@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With the screen paused and stopped, every check in kickedOff must still pass.
        controller.pause().stop();
        kickedOff();
    }

    @Test
    public void mqttScreenShowsStateAndPushes() throws Exception {
        Ticket ticket = loginWithPush("kick3@example.com");
        // The project-mode screen is the way in to MQTTActivity.
        ProjectModeActivity project = Robolectric.buildActivity(ProjectModeActivity.class).setup().get();
        click(project, R.id.project_go_mqtt);
        MQTTActivity mqtt = next(MQTTActivity.class);
        assertEquals("连接状态：已连接", text(mqtt, R.id.tv_mqtt_state));
        assertEquals("订阅主题：belsavex/user/" + ticket.getUid(), text(mqtt, R.id.tv_mqtt_topic));
        assertEquals("暂无推送", text(mqtt, R.id.tv_mqtt_pushes));
        kickedOff();
        // The newest push is at the end: its tag line, its content line, then a blank line. The
        // earlier probe came before this screen opened, which is why the list first showed no
        // pushes.
        assertTrue(text(mqtt, R.id.tv_mqtt_pushes).endsWith("kick_off\n" + KICK_OFF + "\n\n"));
        // The MQTT screen stays open after the forced logout.
        assertFalse(mqtt.isFinishing());
    }
}
