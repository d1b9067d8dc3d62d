/*
 * Keeps progress snapshots that could not be sent as OfflineLearningRecord rows grouped by video,
 * user and hour, and replays them later. The tracer calls cache on an RxJava io thread and async
 * on its pool. async pushes each stored row with type "1" through the tracer's two push methods
 * and deletes it once either push succeeds. async reads the rows from the database, not from
 * mCache.
 */
package com.belsavex.media.async.v2;

import static com.belsavex.util.LogUtils.LOGD;
import static com.belsavex.util.LogUtils.makeLogTag;

import android.text.TextUtils;

import com.belsavex.util.Lists;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Holds at most one offline row in memory (mCache), and its field changes are saved as they are
 * made.
 */
public class OfflineLearningRecordDataManager {
    public static final String TAG = makeLogTag(OfflineLearningRecordDataManager.class);

    /**
     * Reused when the next snapshot has the same hour, vid and uid.
     */
    OfflineLearningRecord mCache;
    LearningTracer mTracer;


    public static OfflineLearningRecordDataManager create(LearningTracer tracer) {
        return new OfflineLearningRecordDataManager(tracer);
    }

    private OfflineLearningRecordDataManager(LearningTracer tracer) {
        mTracer = tracer;
    }

    /**
     * Turns the record into a RecordData snapshot and merges it into the row for its vid, uid and
     * hour; a null record is ignored.
     */
    public void cache(LearningRecord record) {

        if (record == null) {
            return;
        }
        LearningTracer.RecordData data = new LearningTracer.RecordData(record);

        // Hours since the epoch: ts 5,400,000 gives 1.
        long point = data.ts / 3600000;//按小时分段

        LOGD(TAG, "current hour to save point:" + point);
        boolean hasFind = false;
        if (mCache != null) {
            // A record from a different hour saves the cached row once more before it is replaced.
            if (point != mCache.get_point()) {
                mCache.save();
            } else {
                // Same hour, vid and uid means the cached row matches and no query is needed; cid
                // is not part of the key, here or in the query.
                if (!TextUtils.isEmpty(mCache.get_vid()) && mCache.get_vid().equals(data._vid)
                        && !TextUtils.isEmpty(mCache.get_uid()) && mCache.get_uid().equals(data._uid)) {
                    hasFind = true;
                }
            }
        }

        if (!hasFind) {
            // Otherwise the stored row is looked up, and null leads to a new row.
            mCache = DataSupport.where("_vid=? AND _uid=? AND _point=?", data._vid, data._uid, String.valueOf(point)).findFirst(OfflineLearningRecord.class);
        }

        if (mCache == null) {
            // The new row is not stored in mCache, so the next call queries the database and finds
            // it there.
            OfflineLearningRecord created = new OfflineLearningRecord();
            created.set_idt(data._idt);
            created.set_uid(data._uid);
            created.set_cid(data._cid);
            created.set_vid(data._vid);
            created.set_chid(data._chid);
            created.set_point(point);
            created.setTs(data.ts);
            created.set_cpt(data._cpt);
            created.set_pt(data._pt);
            created.set_mpt(data._mpt);
            created.save();
        } else {

            // Keeps only the latest values for the hour, saved at once: the row may be replaced
            // by another video's or user's next, and async() reads the stored rows.
            mCache.setTs(data.ts);
            mCache.set_cpt(data._cpt);
            mCache.set_pt(data._pt);
            mCache.set_mpt(data._mpt);
            mCache.save();
        }
    }

    /**
     * Pushes every stored row in turn and stops as soon as the tracer reports no network; rows
     * left over wait for the next call.
     */
    public void async() {
        List<OfflineLearningRecord> olds = DataSupport.findAll(OfflineLearningRecord.class);
        if (Lists.isEmpty(olds)) {
            return;
        }
        for (OfflineLearningRecord offline : olds) {
            if (!mTracer.isNetEnable()) {
                return;
            }


            try {
                // Type "1" marks replayed rows.
                com.squareup.okhttp.Response logRet =  mTracer.pushVideoProgress(offline.get_idt(), offline.get_uid(), offline.get_vid(),offline.get_cid(), offline.get_chid(), offline.get_pt(), offline.get_mpt(), offline.get_cpt(), offline.getTs(), "1");
                com.squareup.okhttp.Response apiRet= mTracer.pushVideoProgressToApi(offline.get_idt(), offline.get_uid(), offline.get_vid(), offline.get_cid(),  offline.get_chid(), offline.get_pt(), offline.get_mpt(), offline.get_cpt(), offline.getTs(), "1");
                // Either endpoint succeeding deletes the row; when both fail, or an exception is
                // caught, the row stays for a later replay.
                if(apiRet.isSuccessful() || logRet.isSuccessful()) {
                    offline.delete();
                    LOGD(TAG, offline.get_uid() + " " + offline.get_vid() + "同步成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LOGD(TAG, offline.get_uid() + " " + offline.get_vid() + "同步失败");
            }
        }
    }
}
