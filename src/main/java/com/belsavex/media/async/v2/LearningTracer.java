/*
 * Tracks how far a user has watched a video and reports that progress to two server endpoints,
 * keeping it in a local offline store when the network is down. initNewTracing loads or creates
 * the LearningRecord for the tracker's video, user and course, and initStartPoint merges the
 * server's saved progress, seeks the player and enables counting. startTracing starts a one-second
 * Handler tick that updates the record. Every fifth counted tick, or a stop, flushes a snapshot to
 * a three-thread pool. Network state arrives through bus events, and startAsync replays stored
 * offline rows; close ends the tracer.
 */
package com.belsavex.media.async.v2;

import static com.belsavex.util.LogUtils.LOGD;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.event.Bus;
import com.belsavex.event.NetworkEvent;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.media.widget.NewVideoView;
import com.belsavex.model.v2.VideoRecord;
import com.belsavex.net.center.VideoCenter;
import com.belsavex.net.model.response.MarkInfo;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.sdk.util.SPUtils;
import com.belsavex.util.LogUtils;
import com.belsavex.util.MD5Utils;
import com.belsavex.util.NetUtils;
import com.belsavex.util.Utils;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

import retrofit.Callback;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LearningTracer {

    private static final String TAG = LogUtils.makeLogTag(LearningTracer.class);

    /**
     * Declared before the fields that read it: field initializers run in textual order, so
     * mNetWorkEnable and mAccountManager see it set.
     */
    private Context mContext = App.getInstance();

    /**
     * The offline manager checks this before each row it replays and stops when it is false.
     */
    public boolean isNetEnable() {
        return mNetWorkEnable;
    }

    /**
     * Starts from a direct check; after that only onNetEvent writes it. It is read on the main
     * thread and on pool threads.
     */
    private boolean mNetWorkEnable = NetUtils.isNetworkConnected(mContext);

    /**
     * Changed by the Handler tick and read by flush; each send takes a snapshot of it, and a
     * successful send saves it again on a pool thread.
     */
    private LearningRecord mData;

    /**
     * Runs live sends and offline replays; after close it accepts no new tasks.
     */
    ExecutorService mThreadPool;
    OfflineLearningRecordDataManager mOfflineManager;

    /**
     * When true, login changes do not reload the record.
     */
    private boolean mIsGlobal;

    public static LearningTracer createGlobal() {
        return new LearningTracer(true);
    }

    public static LearningTracer create() {
        return new LearningTracer(false);
    }

    private LearningTracer(boolean isGlobal) {
        // Registered first so network and login events reach this tracer from the start.
        Bus.getBus().register(this);

        initIDT();

        mThreadPool = Executors.newFixedThreadPool(3);
        mCount = 0;
        mIsGlobal = isGlobal;

        // The manager keeps this tracer to read network state and to reuse its two push methods.
        mOfflineManager = OfflineLearningRecordDataManager.create(this);
    }

    /**
     * The tracker supplies vid, cid, chid and position; without one, vid and cid read as empty
     * strings. Returns this for chaining.
     */
    public LearningTracer registerTracker(Tracker tracker) {
        mTracker = tracker;
        return this;
    }

    /**
     * The player is used only to seek to the restored position when initStartPoint finishes.
     */
    public LearningTracer registerPlayer(NewVideoView player) {
        mPlayer = player;
        return this;
    }

    //全局只有一份IDT, 保存在SharedPreferences中
    private static String _IDT;

    private NewVideoView mPlayer;

    /**
     * Resolves the device id once per process: first the static field, then SharedPreferences,
     * else an MD5 of the device id plus the current time, which is stored so later launches reuse
     * it.
     */
    private void initIDT() {
        if (TextUtils.isEmpty(_IDT)) {
            String idt = SPUtils.getInstance(mContext).getString("learning_tracer_idt", null);
            if (TextUtils.isEmpty(idt)) {
                idt = MD5Utils.md5(Utils.getDeviceID(mContext) + System.currentTimeMillis());
                SPUtils.getInstance(mContext).put("learning_tracer_idt", idt);
            }

            _IDT = idt;
        }
    }

    /**
     * Replay does database reads and blocking network calls, so it runs on a pool thread.
     */
    final class LearningRecordUploader implements Runnable {
        @Override
        public void run() {
            LOGD(TAG, "开始处理学习日志");
            mOfflineManager.async();
        }
    }

    /**
     * 开始一个新的跟踪
     */
    public void initNewTracing() {
        // Sends the previous video's pending ticks before mData is replaced, so they are not lost.
        flush();//当前若有学习记录,先做保存
        // Ticks count nothing until initStartPoint's onFinish sets this back to true.
        mIsCurrentSync = false;//新的学习,未同步学习进度
        LearningRecord data = null;

        // With no vid, mData becomes null, and ticks and flushes then do nothing. So too with no
        // uid (a free-trial chapter watched logged out): a null query argument would throw.
        if(!TextUtils.isEmpty(getVid()) && !TextUtils.isEmpty(mAccountManager.getUid())){
            // Reuses the stored row for this video, user and course, so _pt keeps adding up across
            // sessions.
            data =DataSupport.where("_vid=? AND _uid=? AND _cid=?",getVid(),mAccountManager.getUid(),getCid()).findFirst(LearningRecord.class);
            if(data == null) {
                data = new LearningRecord();
                data.set_idt(_IDT);
                data.set_uid(mAccountManager.getUid());
                data.set_cid(getCid());
                data.set_vid(getVid());
                data._chid = mTracker==null?"":mTracker.getChid();
                // Saved at once so the row exists and later save() calls update it.
                data.save();
            }
        }

        mData = data;
        // Runs even when data is null.
        initStartPoint();
    }

    private boolean mIsCurrentSync;

    public void startTracing() {
        // The player reports "playing" on every progress tick: restarting here each time would
        // push the 1 s tick back before it ever runs, so a running trace is left alone.
        if (mIsTracing) return;
        // Removes any pending tick before posting, so only one tick chain is running.
        stopTracing();
        // The first tick runs one second after start.
        mHandler.postDelayed(mRunnable, 1000);
        mIsTracing = true;
    }

    private boolean mIsTracing;

    public void stopTracing() {
        mIsTracing = false;
        flush();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Call last: bus events stop arriving and the pool takes no new work.
     */
    public void close() {
        stopTracing();
        // With no tracker, ticks count nothing and getVid and getCid return empty strings.
        mTracker = null;
        Bus.getBus().unregister(this);
        // The last send queued by stopTracing still runs; then the pool's threads end.
        mThreadPool.shutdown();
    }


    public String getIDT() {
        return _IDT;
    }

    /**
     * Uses the current tracker's vid and cid, which are empty without a tracker.
     */
    public void sendMark(String mark, Callback<MarkInfo> cb) {
        mVideoCenter.sendMark(getIDT(), getVid(), getCid(), mark, cb);
    }

    /**
     * Sends only when at least one tick was counted since the last send; ts is stamped and the
     * counter reset first, so five counted ticks give one send and mCount goes back to 0.
     */
    private void flush() {
        LOGD(TAG, "flush:" + mCount);
        if (mCount == 0 || mData == null)
            return;
        mData. setTs(System.currentTimeMillis());
        mCount = 0;

        sendData(mData);//send
    }

    /**
     * Takes the snapshot now, on the caller's thread, so later ticks do not change what this task
     * sends.
     */
    private RecordUpdater createUpdateTask(LearningRecord record) {
        return new RecordUpdater(new RecordData(record));
    }

    private void sendData(LearningRecord data) {
        if(TextUtils.isEmpty(data.get_vid())){//不发vid 为 空的!!
            return;
        }
        // The flag may already be stale here, and sendDataAsync checks it again and keeps the
        // record offline instead of sending.
        if (mNetWorkEnable) {
            // Both pushes block, so they run on the pool rather than the Handler's thread.
            mThreadPool.submit(createUpdateTask(data));
        } else {
            //网络不可用, 保存到本地
            saveDataInLocal(data);
        }
    }

    /**
     * Ticks counted since the last flush; reaching 5 triggers a send.
     */
    private int mCount;

    /**
     * A copy of a record's fields for one send. It keeps a reference to its source record so a
     * successful send can raise that record's async_ts, and the offline manager uses it to read a
     * record.
     */
    public static final class RecordData {
        public String _idt;
        public String _uid;
        public String _vid;
        public String _cid;
        public String _chid;
        public int _pt;
        public int _cpt;
        public int _mpt;
        public long ts;

        LearningRecord record;

        public RecordData(LearningRecord data) {
            _idt = data.get_idt();
            _vid = data.get_vid();
            _cid = data.get_cid();
            _uid = data.get_uid();
            _chid = data._chid;
            _pt = data.get_pt();
            _cpt = data.get_cpt();
            _mpt = data.get_mpt();
            this.ts = data.getTs();
            this.record = data;
        }
    }

    final class RecordUpdater implements Runnable {
        RecordData data;

        public RecordUpdater(RecordData data) {
            this.data = data;
        }

        @Override
        public void run() {
            LOGD(TAG, "Sending Data:" + RetrofitBase.mGson.toJson(data));
            sendDataAsync(data);
        }
    }

    /**
     * Both pushes block on the calling thread. The send counts as delivered when either endpoint
     * returns a success status; when both fail, or an exception is caught and printed, async_ts
     * stays as it was.
     */
    public void sendDataAsync(RecordData data) {
        // The network went down after the record was queued: it is kept offline instead.
        if(!mNetWorkEnable){
            saveDataInLocal(data.record);
            return;
        }
        try {
            // Type "0" marks a live send; offline replays send "1".
            com.squareup.okhttp.Response logRet =  pushVideoProgress(data._idt, data._uid, data._vid,data._cid, data._chid, data._pt, data._mpt, data._cpt, data.ts, "0");
            com.squareup.okhttp.Response apiRet= pushVideoProgressToApi(data._idt, data._uid, data._vid, data._cid,  data._chid, data._pt, data._mpt, data._cpt, data.ts, "0");
            if(!apiRet.isSuccessful() && !logRet.isSuccessful()){
                return;
            }
            LearningRecord r =data.record;
            if(r == null){
                return;
            }
            // Several pool threads may finish sends for the same record, and async_ts only moves
            // forward: sends stamped 1000 and 2000 that finish in reverse order leave 2000.
            synchronized (r){
                if(data.ts>r.getAsync_ts()) {
                    r.setAsync_ts(data.ts);
                    r.save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so the offline manager can push rows through the same endpoints; IOException is left
     * to the caller.
     */
    public com.squareup.okhttp.Response pushVideoProgress(String idt, String uid, String videoId, String courseID, String chid, int pt, int mpt, int cpt, long timestamp,String type) throws IOException {
        return mVideoCenter.pushVideoProgress( idt,uid,videoId,courseID,chid,pt, mpt,cpt, timestamp,type);
    }

    public com.squareup.okhttp.Response pushVideoProgressToApi(String idt, String userId,String videoId, String courseID,  String chid,int pt, int mpt, int cpt, long timestamp,String type) throws IOException {
        return mVideoCenter.pushVideoProgressToApi( idt,userId, videoId,courseID,  chid,pt, mpt,cpt, timestamp,type);
    }

    /**
     * The cache write runs on an RxJava io thread, off the caller's thread. The log line depends
     * on the network flag at the moment it runs.
     */
    private void saveDataInLocal(final LearningRecord data) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                if (mNetWorkEnable)
                    LOGD(TAG, getVid() + " sending fail, save data:" + RetrofitBase.mGson.toJson(data));
                else
                    LOGD(TAG, getVid() + " no network, save data:" + RetrofitBase.mGson.toJson(data));
                mOfflineManager.cache(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCacheObserver);
    }

    /**
     * Values are ignored: the observer only ends the subscription, and onError drops any failure
     * from caching.
     */
    Observer<Boolean> mCacheObserver = new Observer<Boolean>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Boolean aBoolean) {

        }
    };

    /**
     * Runs on the Handler's thread. It counts only when a tracker is set, the start point is
     * merged, the user is logged in and the record has a vid, and only if the position moved. For
     * example, with cpt 10 and position 11, cpt becomes 11, pt grows by one, mpt rises to 11 if it
     * was lower, and mCount grows by one. A paused player keeps the same position, so nothing is
     * counted.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTracker != null && mIsCurrentSync) {
                if (mAccountManager.isLogin() && mData != null && !TextUtils.isEmpty(mData.get_vid())) {
                    int pt = mTracker.getPosition();
                    if (mData.get_cpt() != pt) {
                        mData.set_cpt(pt);
                        mData.set_pt(mData.get_pt() + 1);

                        if (mData.get_cpt() > mData.get_mpt()) {
                            mData.set_mpt(mData.get_cpt());
                        }
                        mCount++;
                        LOGD(TAG, "count:" + mCount);

                        if (mCount >= 5) {//每累计5次存储 数据
                            flush();
                        }
                    }
                }
            }
            // Reposted every second whether or not a tick was counted, until stopTracing removes
            // it.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Bound to the Looper of the thread that builds the tracer, which therefore needs one, such as
     * the main thread; all ticks run on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Asks the server for the saved progress of this device, user, video and course.
     */
    public void initStartPoint() {

        CallbackWrapperV2<VideoRecord> video =
                new CallbackWrapperV2<VideoRecord>(mContext) {
                    @Override
                    public void onSuccess(VideoRecord data, retrofit.client.Response response) {
                        super.onSuccess(data, response);
                        // Server values replace local ones only when the server's accumulated time
                        // is larger. With server pt 300 and local pt 120, all three values are
                        // taken; with local pt 400 the local values stay. mpt and cpt follow pt
                        // and are not compared on their own.
                        if (mData != null && data.pt > mData.get_pt()) {
                            mData.set_pt(data.pt);
                            mData.set_mpt(data.mpt);
                            mData.set_cpt(data.cpt);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if(mPlayer!=null && mData!=null) {
                            // _cpt is in seconds and seekTo takes milliseconds.
                            mPlayer.seekTo(mData.get_cpt() * 1000);
                        }
                        // Tick counting begins only after the merge and the seek.
                        mIsCurrentSync = true;

                    }
                };
        mVideoCenter.getNewVideoProgress(getIDT(), mAccountManager.getUid(), getVid(), getCid(), video);
    }

    //region trackers
    private Tracker mTracker;

    /**
     * Queues one replay of all offline rows on the pool.
     */
    public void startAsync() {
        mThreadPool.submit(new LearningRecordUploader());
    }

    /**
     * getPosition is stored as _cpt, which initStartPoint turns into milliseconds by multiplying
     * by 1000.
     */
    public interface Tracker {
        String getCid();

        String getVid();

        String getChid();

        int getPosition();
    }

    private String getCid() {
        if (mTracker == null)
            return "";
        return mTracker.getCid();
    }

    final String getVid() {
        if (mTracker == null)
            return "";
        return mTracker.getVid();
    }
    //endregion

    //region Event
    @Subscribe
    public void onNetEvent(NetworkEvent event) {
        // The only place that updates the flag; sends read it both before queueing and on the pool
        // thread.
        mNetWorkEnable = event.isNetworkConnected();
    }

    @Subscribe
    public void onUserLoginEvent(UserChangedEvent event) {
        // A global tracer keeps its record when the user changes.
        if (mIsGlobal)
            return;
        // On event type 1 with a user logged in, the record is reloaded for the current uid.
        if (event.getType() == 1 && mAccountManager.isLogin()) {
            initNewTracing();
        }
    }
    //endregion


    //region API client
    private AccountManager mAccountManager = AccountManager.getInstance(mContext);
    private VideoCenter mVideoCenter = VideoCenter.getInstance();
    //endregion

}
