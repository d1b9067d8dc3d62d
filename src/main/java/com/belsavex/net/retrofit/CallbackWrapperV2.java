/*
 * Retrofit 1 callback that skips its hooks once cancelled or once its host reports destruction,
 * and reads server error bodies as ServerInfo. On success it can write the raw response to ACache
 * as JSON on an IO thread, then calls onSuccess and onFinish. On failure it toasts the server
 * message, logs out and opens the login screen for codes 80201 and 20001 when enabled, then calls
 * onServerError or onFailure, and onFinish. The host reference is cleared after each delivery.
 */
package com.belsavex.net.retrofit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.ui.activity.NewLoginActivity;
import com.belsavex.ui.base.LifeCallback;
import com.belsavex.util.ACache;
import com.belsavex.util.LogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CallbackWrapperV2<T> implements Callback<T> {

	/**
	 * Set only when the context implements LifeCallback; otherwise lifecycle checks are skipped.
	 */
	LifeCallback mLifeCallback;

	String mCacheKey;

	boolean mNeedCache = false;

	boolean mIsHandleTicketOutDate = true;

	public CallbackWrapperV2(Context context) {
		mCacheKey = "";
		if (context instanceof LifeCallback)
			mLifeCallback = (LifeCallback) context;
	}

	public CallbackWrapperV2(Context context, String cacheKey) {
		mCacheKey = cacheKey;
		mNeedCache = !TextUtils.isEmpty(cacheKey);
		if (context instanceof LifeCallback)
			mLifeCallback = (LifeCallback) context;
	}

	public CallbackWrapperV2(Context context, boolean isHandle) {
		if (context instanceof LifeCallback)
			mLifeCallback = (LifeCallback) context;
		mIsHandleTicketOutDate = isHandle;
	}

	@Override
	public void success(final T t, Response response) {
		// 缓存数据
		if (mNeedCache) {
			// The cache write starts before the cancel and lifecycle checks, so it runs even when
			// no hook is called; its completion and errors are ignored.
			Observable.create(new Observable.OnSubscribe<String>() {
				@Override
				public void call(Subscriber<? super String> subscriber) {
					ACache.get(App.getInstance()).put(mCacheKey, RetrofitBase.mGson.toJson(t));
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<String>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onNext(String s) {

						}
					});
		}
		if (mCanceled)
			return;
		if(!needRunCallback())
			return;
		onSuccess(t, response);
		onFinish();
		mLifeCallback = null;
	}

	boolean mShowServerErrorToast = true;

	public CallbackWrapperV2<T> showToast(boolean isShow) {
		mShowServerErrorToast = isShow;
		return this;
	}

	@Override
	public void failure(RetrofitError error) {
		if (mCanceled)
			return;
		if(!needRunCallback())
			return;
		try {
			// getBodyAs may throw when the body cannot be parsed, and the catch then reports a
			// plain failure. An exception from onServerError also lands there, so onFailure can
			// follow it.
			ServerInfo info = (ServerInfo) error.getBodyAs(ServerInfo.class);
			if (info != null) {
				if (mShowServerErrorToast) {
					Toast.makeText(App.getInstance(), info.getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (info.getCode() == 80201 || info.getCode() == 20001) {
					if (mIsHandleTicketOutDate) {
						AccountManager.getInstance(App.getInstance()).logout();
						Bus.getBus().post(new UserChangedEvent((byte) 2));
						Intent intent = new Intent(App.getInstance(), NewLoginActivity.class);
						// NEW_TASK is needed because the activity is started from the application
						// context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						App.getInstance().startActivity(intent);
					}
				}
				onServerError(info);
			} else {
				onFailure(error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(error);
		} finally {
			// Runs on every path past the two early returns, including after an exception.
			onFinish();
			mLifeCallback = null;
		}
	}

	public void onServerError(ServerInfo error) {
	}

	public void onSuccess(T t, Response response) {
	}

	public void onFailure(RetrofitError error) {
	}

	public void onFinish() {
	}

	private boolean needRunCallback() {
		// A destroyed host clears the reference and suppresses the hooks.
		if (mLifeCallback != null && mLifeCallback.isDestroy()) {
			mLifeCallback = null;
			return false;
		}
		return !mCanceled;
	}

	public void setCacheKey(String key) {
		mCacheKey = key;
		mNeedCache = !TextUtils.isEmpty(key);
		LogUtils.LOGD("CallbackWrapperV2", "cache!");
	}

	boolean mCanceled = false;

	/**
	 * Only sets a flag; the request itself continues, and the flag is checked when the result
	 * arrives.
	 */
	public void cancel() {
		mCanceled = true;
	}
}
