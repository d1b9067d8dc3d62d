/*
 * Keeps one MQTT connection per process and turns its messages into PushMessage objects for the
 * app. register() builds and connects the client once. The Paho callback thread then calls
 * connectComplete, which resubscribes, and messageArrived, which parses each message and posts it
 * to the main thread. User-change events from the Bus resubscribe through the same synchronized
 * subscribeUser, which tracks the current topic in mTopic. Observers must be added and removed on
 * the main thread, since dispatch walks mObservers there without locking.
 */
package com.belsavex.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.belsavex.AccountManager;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.net.API;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.util.LogUtils;
import com.belsavex.util.Utils;
import com.squareup.otto.Subscribe;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Push channel. register() connects to the MQTT broker on the API host (port 1883) and subscribes
 * to the logged-in user's topic "belsavex/user/&lt;uid&gt;", again after each login. A push is
 * offered on the main thread to the observers, newest first, until one handles it; an unhandled
 * push goes out as the local broadcast "mqtt_push" with the extra "push_data".
 */
public class MQTTCenter {
    private static final String TAG = LogUtils.makeLogTag(MQTTCenter.class);
    private static final String SIGN_KEY = "YOUR_MQTT_SIGN_KEY";
    private static final int BROKER_PORT = 1883;
    private static MQTTCenter sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<MQTTObserver> mObservers = new ArrayList<MQTTObserver>();
    private MqttAsyncClient mClient;
    private String mTopic;

    public interface MQTTObserver {
        boolean handlePushMessage(PushMessage pushMessage);
    }

    private MQTTCenter(Context context) {
        // Application context, so the singleton never keeps an activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized MQTTCenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MQTTCenter(context);
        }
        return sInstance;
    }

    /**
     * Connects in the background, signing the client id with HMAC-SHA1 as the password.
     */
    public void register() throws NoSuchAlgorithmException, InvalidKeyException {
        // Once the client exists, a second call returns here.
        if (mClient != null) {
            return;
        }
        // The timestamp makes each client id unique across app restarts on the same device.
        String clientId = "android_" + Utils.getDeviceID(mContext) + "_" + System.currentTimeMillis();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // NO_WRAP keeps the signature on one line; a line break would become part of the password.
        String sign = Base64.encodeToString(mac.doFinal(clientId.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(clientId);
        options.setPassword(sign.toCharArray());
        options.setAutomaticReconnect(true);
        // A clean session drops subscriptions on the broker at each connect, which is why
        // connectComplete subscribes again after every automatic reconnect.
        options.setCleanSession(true);
        // Keeps only the host part of the API address and drops any port, because the broker
        // listens on BROKER_PORT.
        String host = API.SERVER_HOST_API.split(":")[0];
        try {
            mClient = new MqttAsyncClient("tcp://" + host + ":" + BROKER_PORT, clientId, new MemoryPersistence());
            mClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // The broker no longer holds the old subscription, so the old topic is
                    // forgotten rather than unsubscribed.
                    mTopic = null;
                    subscribeUser();
                }

                @Override
                public void connectionLost(Throwable cause) {
                    LogUtils.LOGD(TAG, "connection lost");
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Runs on the Paho thread; dispatch moves the work to the main thread.
                    dispatch(new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            mClient.connect(options);
        } catch (MqttException e) {
            LogUtils.LOGE(TAG, "connect failed", e);
        }
        // Registered after connecting, so user changes from now on reach onUserChanged.
        Bus.getBus().register(this);
    }

    public boolean isConnected() {
        return mClient != null && mClient.isConnected();
    }

    /**
     * The user topic subscribed to, or null before the first subscription.
     */
    public String getTopic() {
        return mTopic;
    }

    public void registerObserver(MQTTObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(MQTTObserver observer) {
        mObservers.remove(observer);
    }

    @Subscribe
    public void onUserChanged(UserChangedEvent event) {
        // Only type 1 events resubscribe; other user events leave the subscription unchanged.
        if (event.getType() == 1) {
            subscribeUser();
        }
    }

    /**
     * synchronized because it is reached from both the Paho callback thread and the Bus thread. It
     * does nothing until the client is connected and a uid exists; connectComplete calls it again
     * once the connection is up.
     */
    private synchronized void subscribeUser() {
        String uid = AccountManager.getInstance(mContext).getUid();
        if (mClient == null || !mClient.isConnected() || TextUtils.isEmpty(uid)) {
            return;
        }
        String topic = "belsavex/user/" + uid;
        try {
            // A changed uid unsubscribes the previous topic first, and the same topic is simply
            // subscribed again. Example: uid 42 after uid 7 drops belsavex/user/7 and subscribes
            // belsavex/user/42.
            if (mTopic != null && !mTopic.equals(topic)) {
                mClient.unsubscribe(mTopic);
            }
            // QoS 1 means the broker delivers at least once, so a push can arrive twice.
            mClient.subscribe(topic, 1);
            mTopic = topic;
        } catch (MqttException e) {
            LogUtils.LOGE(TAG, "subscribe failed", e);
        }
    }

    private void dispatch(String payload) {
        final PushMessage message;
        try {
            // Malformed JSON is logged and dropped; a payload without a tag is also dropped below.
            message = RetrofitBase.mGson.fromJson(payload, PushMessage.class);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "bad push " + payload, e);
            return;
        }
        if (message == null || message.getTag() == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Observers are asked newest first. Walking backwards also lets an observer
                // unregister itself while handling a push without skipping the ones before it.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (mObservers.get(i).handlePushMessage(message)) {
                        return;
                    }
                }
                Intent intent = new Intent("mqtt_push");
                // PushMessage is Serializable, which is what lets it travel as an extra.
                intent.putExtra("push_data", message);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        });
    }
}
