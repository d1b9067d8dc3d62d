// Stand-in for the CC video SDK, which is not served: key-value storage the app hands the SDK.
package com.bokecc.sdk.mobile.util;

/**
 * String storage supplied by the app through {@link DWStorageUtil}.
 */
public interface DWSdkStorage {

    void put(String key, String value);

    String get(String key);
}
