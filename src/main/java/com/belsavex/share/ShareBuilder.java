/*
 * Base class that turns a subclass's share fields into a share dialog. Subclasses supply title,
 * description, picture, URL, QQ share type and per-element text. Each build makes a ShareManager
 * whose getShareData packs these into a ShareData for the chosen element, then adds the optional
 * restList row and a cancel item. showShareDialog and showShareDialogOneRow clear
 * mShareDialogBuilder on dismiss, so the next call rebuilds. showReuseShareDialog and rebuild keep
 * it for reuse.
 */
package com.belsavex.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.belsavex.R;
import com.belsavex.share.ChoiceDialog.OnDialogItemClickListener;
import com.belsavex.share.ShareManager.ShareDialogBuilder;
import com.belsavex.share.ShareManager.ShareElement;
import com.belsavex.share.ShareManager.ShareMenuInfo;
import com.belsavex.share.ShareManager.ShareType;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareBuilder {
	protected Activity mContext;
	protected ShareDialogBuilder mShareDialogBuilder;

	protected List<ShareMenuInfo> restList;

	public ShareBuilder(Activity context) {
		this.mContext = context;
	}
	
	public final void showShareDialog() {
		// With no cached dialog it builds even when hasData is false; with a cached one it
		// rebuilds only when hasData is true, and otherwise does nothing.
		if (mShareDialogBuilder == null || hasData()) {
			mShareDialogBuilder = getShareDialogBuilderWithFirstFloorReady();
			
			buildSecondFloor();
			buildCancelButton();
			
			mShareDialogBuilder.show().setOnDismissListener(new OnDismissListener() {
				
				@Override
				public final void onDismiss(DialogInterface dialog) {
					mShareDialogBuilder = null;
				}
			});
		}
	}

	public void showReuseShareDialog() {
		if(!hasData())
			return ;
		
		// A cached dialog is shown again without rebuilding its rows.
		if(mShareDialogBuilder != null){
			mShareDialogBuilder.show();
			return ;
		}
		
		mShareDialogBuilder = getShareDialogBuilderWithFirstFloorReady();
		buildSecondFloor();
		buildCancelButton();
		
		mShareDialogBuilder.show();
	}
	
	/**
	 * Replaces the cached dialog without showing it, so the next showReuseShareDialog displays the
	 * new one; it does nothing when hasData is false.
	 */
	public void rebuild(){
		if(!hasData())
			return ;
		
		mShareDialogBuilder = getShareDialogBuilderWithFirstFloorReady();
		buildSecondFloor();
		buildCancelButton();
	}
	
	/**
	 * Like showShareDialog but without the restList row, and its ShareData leaves img unset.
	 */
	public void showShareDialogOneRow(){
		if (mShareDialogBuilder == null || hasData()) {
			mShareDialogBuilder = new ShareManager(mContext) {
				@Override
				public final ShareData getShareData(ShareElement element, ShareType type) {
					ShareData dto = new ShareData();
					dto.title = getTitle();
					dto.desc = getDesc();
					dto.picUrl = getPictureUrl();
					dto.thumb = getPictureRight(element);
					dto.thumbDef = R.drawable.share_default_thumb;
					dto.bundle = null;
					dto.mQQShareType = getQQShareType();
					
					switch (element) {
					case QQ:
					case QZONE:
						dto.targetUrl = getUrl();
						break;
					case WEIXIN:
						dto.targetUrl = getUrl();
						dto.isCircleFriend = false;
						break;
					case WEIXIN_FIRENDS:
						dto.targetUrl = getUrl();
						dto.isCircleFriend = true;
						break;
					case SMS:
						dto.text = buildContentForShare(ShareElement.SMS);
						break;
					case EMAIL:
						dto.text = buildContentForShare(ShareElement.EMAIL);
					default:
						break;
					}
					return dto;
				}
			}.getDialogBuilder();
			
			buildCancelButton();
			
			mShareDialogBuilder.show().setOnDismissListener(new OnDismissListener() {
				
				@Override
				public final void onDismiss(DialogInterface dialog) {
					mShareDialogBuilder = null;
				}
			});
		}
	}

	protected abstract String getTitle();

	protected abstract String getDesc();

	protected abstract Bitmap getPicture();

	protected abstract String getUrl();

	protected abstract boolean hasData();

	protected abstract String getPictureUrl();
	
	protected abstract int getQQShareType();

	private ShareDialogBuilder getShareDialogBuilderWithFirstFloorReady() {

		return new ShareManager(mContext) {
			@Override
			public final ShareData getShareData(ShareElement element, ShareType type) {
				ShareData dto = new ShareData();
				
				dto.title = getTitle();
				dto.desc = getDesc();
				dto.picUrl = getPictureUrl();
				dto.thumb = getPictureRight(element);
				dto.thumbDef = R.drawable.share_default_thumb;
				// img gets the same bitmap as thumb, so a consumer reading img also gets the
				// default image when the subclass has none.
				dto.img = dto.thumb;
				dto.bundle = null;
				dto.mQQShareType = getQQShareType();
				
				// QQ, Qzone and both WeChat targets carry the page URL, with WEIXIN_FIRENDS
				// marking the Moments target; SMS and EMAIL carry prebuilt text instead.
				switch (element) {
				case QQ:
				case QZONE:
					dto.targetUrl = getUrl();
					break;
				case WEIXIN:
					dto.targetUrl = getUrl();
					dto.isCircleFriend = false;
					break;
				case WEIXIN_FIRENDS:
					dto.targetUrl = getUrl();
					dto.isCircleFriend = true;
					break;
				case SMS:
					dto.text = buildContentForShare(ShareElement.SMS);
					break;
				case EMAIL:
					dto.text = buildContentForShare(ShareElement.EMAIL);
				default:
					break;
				}
				return dto;
			}
		}.getDialogBuilder();
	}

	protected abstract String buildContentForShare(ShareElement se);

	private void buildSecondFloor() {
		if (restList != null) {
			mShareDialogBuilder.addHorizontalList(restList);
		}
	}

	private void buildCancelButton() {
		// The list holds string resource ids, and the click position indexes it.
		final List<Integer> itemList = new ArrayList<Integer>(1);
		itemList.add(R.string.cancel);

		mShareDialogBuilder.addList(itemList, new OnDialogItemClickListener() {
			
			@Override
			public final void onItemClick(int position) {
				switch (itemList.get(position)) {
				default:
					break;
				}
			}
		});
	}
	
	public List<ShareMenuInfo> getRestList() {
		return restList;
	}

	public void setRestList(List<ShareMenuInfo> restList) {
		this.restList = restList;
	}
	
	/**
	 * The element is not consulted; a null or recycled picture is replaced by the default
	 * thumbnail drawn through drawableToBitmap.
	 */
	public Bitmap getPictureRight(ShareElement element){
		Bitmap bm = getPicture();
		if (bm == null || bm.isRecycled())
			return  drawableToBitmap(mContext.getResources().getDrawable(R.drawable.share_default_thumb));
		else 
			return bm;
	}
	
	 public static Bitmap drawableToBitmap(Drawable drawable)
	  {
	    // createBitmap needs both intrinsic dimensions above zero; the bounds match them so the
	    // whole drawable fills the bitmap.
	    int w = drawable.getIntrinsicWidth();
	    int h = drawable.getIntrinsicHeight();
	    // Any opacity other than -1 gets ARGB_8888 with alpha; -1 gets RGB_565.
	    Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
	    Bitmap bitmap = Bitmap.createBitmap(w, h, config);
	    
	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0, 0, w, h);
	    drawable.draw(canvas);
	    return bitmap;
	  }
}
