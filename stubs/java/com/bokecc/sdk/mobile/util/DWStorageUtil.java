// Stand-in for the CC video SDK, which is not served: holds the app's DWSdkStorage.
package com.bokecc.sdk.mobile.util;

/**
 * Keeps the storage the app registers for the SDK.
 */
public class DWStorageUtil {

    private static DWSdkStorage sStorage;

    public static void setDWSdkStorage(DWSdkStorage storage) {
        sStorage = storage;
    }
}
