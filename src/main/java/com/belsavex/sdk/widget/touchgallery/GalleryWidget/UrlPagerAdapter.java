/*
 * Supplies gallery pages that each show one image loaded from a URL in the resource list.
 * instantiateItem builds a center-cropped TouchImageView for the list position, adds it to the
 * pager and starts ImageLoader.loadBigImage on it. setPrimaryItem then records the page the pager
 * settles on.
 */
package com.belsavex.sdk.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.sdk.widget.touchgallery.TouchView.TouchImageView;

import java.util.List;

public final class UrlPagerAdapter extends BasePagerAdapter {
	
	public UrlPagerAdapter(Context context, List<String> mResources) {
		super(context, mResources);
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		// After the base behavior, stores the settled page in GalleryViewPager.mCurrentView; the
		// casts assume the container is a GalleryViewPager and the object is the view returned by
		// instantiateItem.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		TouchImageView img = new TouchImageView(mContext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		container.addView(img, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		String imgurl = mResources.get(position);
		ImageLoader.loadBigImage(mContext, img, imgurl);
		
		img.requestLayout();
		return img;
	}

}
