// Stand-in for the old WeChat SDK, which is not served: the share request.
package com.tencent.mm.sdk.modelmsg;

/**
 * Holds the share request type.
 */
public class SendMessageToWX {

    /**
     * A message for a chat (WXSceneSession) or for Moments (WXSceneTimeline).
     */
    public static class Req {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
