// Stand-in for the CC video SDK's DRM server, which is not served: a loopback socket that the
// player may be pointed at. Nothing here is encrypted, so it has nothing to decrypt.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a free port of 127.0.0.1 and closes each connection it accepts, since the stand-in
 * player reads its sources directly. Up to the request retry count of failed accepts in a row
 * are tolerated before the server gives up.
 */
public class DRMServer {

    private int mRetryCount = 1;
    private ServerSocket mServerSocket;

    public void setRequestRetryCount(int count) {
        mRetryCount = count;
    }

    /**
     * Binds the port and starts accepting; does nothing while already started.
     */
    public synchronized void start() throws IOException {
        if (mServerSocket != null && !mServerSocket.isClosed()) {
            return;
        }
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        mServerSocket = server;
        Thread thread = new Thread("DRMServer") {
            @Override
            public void run() {
                int failures = 0;
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        failures = 0;
                        socket.close();
                    } catch (IOException e) {
                        if (server.isClosed() || ++failures > mRetryCount) {
                            break;
                        }
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The bound port, or 0 when the server is not started.
     */
    public synchronized int getPort() {
        return mServerSocket == null ? 0 : mServerSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException ignored) {
            }
            mServerSocket = null;
        }
    }

    /**
     * Prepares for an online video. The server keeps no per-video state, so nothing changes.
     */
    public void reset() {
    }

    /**
     * Prepares for a local video. The server keeps no per-video state, so nothing changes.
     */
    public void resetLocalPlay() {
    }
}
