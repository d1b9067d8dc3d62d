/*
 * Turns a subclass's base URL and interface class into a Retrofit proxy. Each create() call builds
 * a new OkHttpClient with a 15-second connect and 20-second read timeout, a Gson converter over
 * the shared mGson, and an interceptor that adds the ticket to requests. Callers should therefore
 * keep the returned proxy rather than call create() for every request.
 */
package com.belsavex.net.retrofit;

import android.text.TextUtils;

import com.belsavex.App;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit interface of a host. create() reads getBaseUrl() at call time, so a new host
 * set in project mode takes effect on the next BaseCenter.init(). Every request carries the current
 * ticket as the query parameter "ticket" while a user is logged in.
 */
public abstract class RetrofitBase {

    /**
     * One Gson for every adapter; MQTTCenter also parses pushes with it.
     */
    public static Gson mGson = new Gson();

    public abstract String getBaseUrl();

    abstract Class getInterface();

    public Object create() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(getBaseUrl())
                .setConverter(new GsonConverter(mGson))
                .setClient(new OkClient(client))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Read on every request, not once at create(), so a login or logout
                        // changes the later requests of an existing proxy.
                        String tgt = App.account == null ? null : App.account.getTGT();
                        if (!TextUtils.isEmpty(tgt)) {
                            request.addQueryParam("ticket", tgt);
                        }
                    }
                })
                .build();
        return adapter.create(getInterface());
    }
}
