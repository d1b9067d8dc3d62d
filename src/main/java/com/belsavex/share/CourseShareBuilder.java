/*
 * Share content for a course page. Either initValue overload fills title, description, node id,
 * picture URL and an optional bitmap, and the ShareBuilder overrides read them back. The share
 * link is the course node URL built from mNid, and SMS and email get text made from a localized
 * template, that link and a friend line. hasData requires both title and node id.
 */
package com.belsavex.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belsavex.R;
import com.belsavex.share.ShareManager.ShareElement;
import com.belsavex.util.LogUtils;

public class CourseShareBuilder extends ShareBuilder {

	public static final String TAG = LogUtils.makeLogTag(CourseShareBuilder.class);

	String mTitle;
	String mContent;
	String mNid;
	String mPicUrl;
	Bitmap mImg;

	public CourseShareBuilder(Activity context) {
		super(context);
	}

	public void initValue(String title, String content, String nid, String picUrl,Bitmap img) {
		mTitle = title;
		mContent = content;
		mNid = nid;
		mPicUrl = picUrl;
		mImg = img;
		LogUtils.LOGD(TAG, "Title=" + title + " Desc=" + content + " Nid=" + nid);
	}
	
	public void initValue(com.belsavex.net.model.ShareData data) {
		mTitle = data.getTitle();
		mContent = data.getDesc();
		mNid = data.getNid();
		mPicUrl = data.getImage();
		mImg = null;
	}

	@Override
	protected final String getTitle() {
		return mTitle;
	}

	@Override
	protected final String getDesc() {
		return mContent;
	}

	@Override
	protected final Bitmap getPicture() {
		// A missing or recycled bitmap falls back to the bundled default thumbnail, decoded again
		// on every call.
		if (mImg == null || mImg.isRecycled())
			return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_default_thumb);

		return mImg;
	}

	@Override
	protected final String getUrl() {
		return buildUrlForShare();
	}

	@Override
	protected final String buildContentForShare(ShareElement se) {
		// Only EMAIL and SMS get text; any other element returns an empty string without the link.
		// For SMS with node "42", the result is the formatted template, then the link ending in
		// "/node/42", then a newline and the friend line.
		String content = "";
		if (se == ShareElement.EMAIL) {
			content = String.format(mContext.getString(R.string.share_content_email), mTitle);
		} else if (se == ShareElement.SMS) {
			content = String.format(mContext.getString(R.string.share_content_sms), mTitle);
		} else
			return content;
		
		content += buildUrlForShare();
		content += "\n" + mContext.getString(R.string.share_content_friend);
		return content;
	}

	private String buildUrlForShare() {
		return "http://www.courses.example/node/" + mNid;
	}

	@Override
	protected final boolean hasData() {
		return !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mNid);
	}

	@Override
	protected final String getPictureUrl() {
		return mPicUrl;
	}

	@Override
	protected final int getQQShareType() {
		return Share.QQShareType.TEXT_IMG;
	}
}
