/*
 * Two sources feed the three text views. mRefreshRunnable redraws the connection state and topic
 * from MQTTCenter once a second, and mObserver adds each arriving push to mPushes. Both start in
 * onStart and stop in onStop, so nothing updates while the screen is hidden. mPushes is a field,
 * so pushes logged before a stop are still shown after the next start.
 */
package com.belsavex.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.push.MQTTCenter;
import com.belsavex.push.PushMessage;
import com.belsavex.ui.base.BaseToolbarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MQTT测试 (from the project mode screen): shows whether the push channel is connected, the topic
 * it listens on and the pushes that arrive while this screen is shown. It only watches: every push
 * is passed on, so the kick-off handling of BaseActivity still runs.
 */
public class MQTTActivity extends BaseToolbarActivity {
    private static final int REFRESH_INTERVAL = 1000;

    TextView tvState;
    TextView tvTopic;
    TextView tvPushes;

    private MQTTCenter mMQTTCenter;
    private final StringBuilder mPushes = new StringBuilder();
    /**
     * Created on the thread that builds the activity, so the refresh runnable runs on that thread
     * and can touch the views.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            showState();
            // The runnable posts itself again after each run. removeCallbacks in onStop is what
            // ends the chain.
            mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    private final MQTTCenter.MQTTObserver mObserver = new MQTTCenter.MQTTObserver() {
        @Override
        public boolean handlePushMessage(PushMessage pushMessage) {
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            // Inserting at index 0 keeps the newest push at the top. Each entry is a time, two
            // spaces, the tag, then the message and a blank line.
            mPushes.insert(0, time + "  " + pushMessage.getTag() + "\n" + pushMessage.getMessage() + "\n\n");
            tvPushes.setText(mPushes);
            return false;
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_mqtt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMode((byte) 1);
        setTitle("MQTT测试");
        tvState = (TextView) findViewById(R.id.tv_mqtt_state);
        tvTopic = (TextView) findViewById(R.id.tv_mqtt_topic);
        tvPushes = (TextView) findViewById(R.id.tv_mqtt_pushes);
        mMQTTCenter = MQTTCenter.getInstance(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered after BaseActivity's observer, so it sees each push first.
        mMQTTCenter.registerObserver(mObserver);
        mHandler.post(mRefreshRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        mMQTTCenter.unRegisterObserver(mObserver);
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    private void showState() {
        // Both values are read again on every tick. A null topic shows as 无.
        tvState.setText(mMQTTCenter.isConnected() ? "连接状态：已连接" : "连接状态：未连接");
        String topic = mMQTTCenter.getTopic();
        tvTopic.setText("订阅主题：" + (topic == null ? "无" : topic));
    }
}
