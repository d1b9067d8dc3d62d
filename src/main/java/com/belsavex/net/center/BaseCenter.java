/*
 * Creates the shared Retrofit service proxies once, when the class loads, for subclasses to call.
 * Calling init again replaces both static instances for every subclass.
 */
package com.belsavex.net.center;

import com.belsavex.net.retrofit.RetrofitAPI;
import com.belsavex.net.retrofit.RetrofitWWW;

public class BaseCenter {

    protected static RetrofitWWW.WWW mWWW = null;
    protected static RetrofitAPI.IAPI mAPI = null;
    static {
        init();
    }

    public static void init() {
        mWWW = (RetrofitWWW.WWW) new RetrofitWWW().create();
        mAPI = (RetrofitAPI.IAPI) new RetrofitAPI().create();

    }

}
