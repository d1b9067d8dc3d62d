/*
 * Shaped like an AIDL interface, but Stub declares no onTransact and there is no proxy class.
 * Every call is therefore a direct Java call on the service object. RemoteException is declared
 * only to match that shape, and what each method does is defined by the implementing service.
 */
package com.belsavex.media.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls DownloadManager makes on MediaDownloadService, in the form of an AIDL interface. The
 * service runs in the app's process, so the binder is always the local Stub.
 */
public interface IDownloadService extends IInterface {

    int getProgress() throws RemoteException;

    void pause() throws RemoteException;

    void download() throws RemoteException;

    void resume() throws RemoteException;

    void cancel() throws RemoteException;

    int getDownloadStatus() throws RemoteException;

    void reset() throws RemoteException;

    void exit() throws RemoteException;

    /**
     * The binder that MediaDownloadService returns from onBind.
     */
    abstract class Stub extends Binder implements IDownloadService {
        /**
         * The key that attachInterface and queryLocalInterface share; both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.belsavex.media.download.IDownloadService";

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface find this same object again
            // through queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind the binder from onServiceConnected, or null for no binder or one of
         * another process.
         */
        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also yields null for a local interface registered under this
            // descriptor that is not an IDownloadService.
            return iin instanceof IDownloadService ? (IDownloadService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
