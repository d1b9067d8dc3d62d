/*
 * Adapts a Retrofit 1 Callback to typed hooks, unwrapping CommonData and CommonListData envelopes
 * into a payload E or List<E>. success() picks a branch by the response's runtime type, optionally
 * stores the payload as JSON in ACache under mCacheKey, calls the matching onSuccess overload,
 * then onFinish. failure() reports a network error as type 2, then calls onFinish. All hooks
 * default to doing nothing.
 */
package com.belsavex.net.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.belsavex.App;
import com.belsavex.net.model.base.CommonData;
import com.belsavex.net.model.base.CommonListData;
import com.belsavex.util.ACache;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class CallbackWrapper<T, E> implements Callback<T> {

    /**
     * Held weakly so a pending request does not keep the context alive.
     */
    WeakReference<Context> mContext;

    String mCacheKey = "";

    boolean mNeedCache = false;

    public CallbackWrapper(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public CallbackWrapper(Context context, String cacheKey) {
        mCacheKey = cacheKey;
        // A null or empty key turns caching off.
        mNeedCache = !TextUtils.isEmpty(cacheKey);
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public void success(T t, Response response) {
        // Envelopes are tested before List. For getTn's CommonData<String>, E is String and
        // onSuccess(E) gets the unwrapped string; a plain List<Course> response reaches the third
        // branch and onSuccess(List).
        if (t instanceof CommonData) {
            // 如果是CommonData对象,则经Data对象取出
            CommonData<E> commonData = (CommonData<E>) t;
            if (CommonData.isDataValid(commonData)) {
                E data = commonData.getData();
                if (mNeedCache) {
                    // Only the unwrapped data is cached, not the envelope.
                    ACache.get(App.getInstance()).put(mCacheKey, RetrofitBase.mGson.toJson(data));
                }
                onSuccess(data, response);
            } else {
                // 1: 数据错误
                onFailure(null, 1);
            }
        } else if (t instanceof CommonListData) {
            // 如果是CommonListData,则经Data对象取出
            CommonListData<E> commonListData = (CommonListData<E>) t;
            if (CommonListData.isDataValid(commonListData)) {
                List<E> list = commonListData.getData();
                if (mNeedCache) {
                    ACache.get(App.getInstance()).put(mCacheKey, RetrofitBase.mGson.toJson(list));
                }
                onSuccess(list, response);
            } else {
                // Type 1 passes a null error, so the two-argument onFailure below does not forward
                // it; a subclass sees data errors only by overriding that two-argument form.
                onFailure(null, 1);
            }
        } else if (t instanceof List) {
            if (mNeedCache) {
                ACache.get(App.getInstance()).put(mCacheKey, RetrofitBase.mGson.toJson(t));
            }
            onSuccess((List<E>) t, response);
        } else {
            if (mNeedCache) {
                ACache.get(App.getInstance()).put(mCacheKey, RetrofitBase.mGson.toJson(t));
            }
            onSuccess((E) t, response);
        }
        onFinish();
    }

    @Override
    public void failure(RetrofitError error) {
        // 2: 网络错误
        onFailure(error, 2);
        onFinish();
    }

    public void onSuccess(E e, Response response) {
    }

    public void onFailure(RetrofitError error) {
    }

    public void onSuccess(List<E> e, Response response) {
    }

    public void onFinish() {

    }

    public void onFailure(RetrofitError error, int errorType) {
        if (error != null) {
            onFailure(error);
        }
    }

    /**
     * Changes only the key; mNeedCache keeps the value set by the constructor.
     */
    public void setCacheKey(String key) {
        mCacheKey = key;

    }
}
