/*
 * Long-running service that watches connectivity and starts background work when a network comes
 * up. onCreate registers with MQTTCenter and installs a connectivity receiver. Each broadcast
 * rereads the active network. On Wi-Fi or mobile it handles crash log files once per service
 * instance and starts the global LearningTracer, then it posts a NetworkEvent on the shared bus.
 * onDestroy removes the receiver and flushes LogCenter.
 */
package com.belsavex.media.async;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belsavex.event.Bus;
import com.belsavex.event.NetworkEvent;
import com.belsavex.media.async.v2.LearningTracer;
import com.belsavex.net.center.LogCenter;
import com.belsavex.push.MQTTCenter;
import com.belsavex.util.NetUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import static com.belsavex.util.LogUtils.LOGD;
import static com.belsavex.util.LogUtils.makeLogTag;

/**
 * 
 * @Description: 行为数据记录
 */
public class TracingService extends Service {

    private static final String TAG = makeLogTag(TracingService.class);

    /**
     * Set only after handleLogFile returns, so log files are handled at most once per instance; if
     * it throws, the flag stays false and the next connection tries again.
     */
    private boolean mHandleCrashLog = false;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    /** 是否有网络 */
    private boolean mNetWorkEnable;

    private MQTTCenter mMqttCenter;

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // Stays -1 when no network is available, and that value is posted in the event.
                int netType = -1;
                if (netInfo != null && netInfo.isAvailable()) {
                    String name = netInfo.getTypeName();
                    LOGD(TAG, "network available:" + name);
                    mNetWorkEnable = true;
                    netType = netInfo.getType();
                    // Wi-Fi and mobile take the same steps; other available types only update the
                    // flag and post the event.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        try {
                            if (!mHandleCrashLog) {
                                LogCenter.getInstance().handleLogFile();
                                mHandleCrashLog = true;
                            }
                            // Runs on every Wi-Fi or mobile broadcast, not only the first.
                            LearningTracer.createGlobal().startAsync();
                        }catch (Exception e) {
                           e.printStackTrace();
                        }
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        try {
                            if (!mHandleCrashLog) {
                                LogCenter.getInstance().handleLogFile();
                                mHandleCrashLog = true;
                            }
                            LearningTracer.createGlobal().startAsync();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    LOGD(TAG, "no network!");
                    mNetWorkEnable = false;
                }
                // Posted for every connectivity broadcast, whether a network is connected or not.
                Bus.getBus().post(new NetworkEvent(mNetWorkEnable , netType));
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        LOGD(TAG, "tracing server start!");

        // Sets the flag before the first broadcast arrives.
        mNetWorkEnable = NetUtils.isNetworkConnected(this);

        mMqttCenter = MQTTCenter.getInstance(this);
        // Algorithm and key errors are printed, and the service continues starting up.
        try {
            mMqttCenter.register();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // 注册一个网络监听器
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two must stay paired, or
        // unregisterReceiver throws.
        registerReceiver(myNetReceiver, mFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(myNetReceiver);
        LOGD(TAG, "flushing act log");
        // Runs after the receiver is removed, so no further broadcasts start work during the
        // flush.
        LogCenter.getInstance().flush();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; returning null refuses binding.
        return null;
    }
}
