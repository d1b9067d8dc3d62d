// Stand-in for the old WeChat SDK, which is not served: a shared web page.
package com.tencent.mm.sdk.modelmsg;

/**
 * A link to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
