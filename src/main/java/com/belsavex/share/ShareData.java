/*
 * Mutable holder filled by ShareBuilder and read by the share calls; which fields matter depends
 * on the target, such as text for SMS and email.
 */
package com.belsavex.share;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class ShareData{
	public String title;
	public String desc;
	public Bitmap img;
	/*微信分享和qq分享的不同*/
	public Bitmap thumb;
	public int thumbDef;
	public String picUrl;
	public String text;
	public Bundle bundle;
	public String targetUrl;
	public boolean isCircleFriend;
	public int mQQShareType;
	public Object wxReq;
}
