/*
 * Shows a swipeable guide of three full-screen images. When the last image is tapped, it opens the
 * main screen and records a guide version in private preferences. The ImageViews are built once in
 * onCreate and kept in list, and the inner pager adapter only attaches and detaches those same
 * instances. So list must be filled before the adapter is set, and the page count always equals
 * drawables.length.
 */
package com.belsavex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavex.R;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.util.GUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<ImageView> list;
	private SharedPreferences.Editor editor;
	
	private int[] drawables = new int[]{
			R.drawable.guide_page_1, 
			R.drawable.guide_page_2, 
			R.drawable.guide_page_3
	};
	
	public GuideActivity() {
		list = new ArrayList<>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		editor = getSharedPreferences("belsavex_normal", Context.MODE_PRIVATE).edit();
		
		setContentView(R.layout.activity_guide);
		
		for (int i = 0; i < drawables.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(drawables[i]);
			list.add(imageView);
		}
		
		// Only the last page reacts to taps; the earlier pages are left by swiping.
		ImageView enter = list.get(list.size() - 1);
		// 进入主页
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				
				// 记录引导页版本
				editor.putInt("splash_guide_version_code", 1);
				// commit writes synchronously. The finish() call above does not end this method,
				// so the version is still saved after the main screen has been started.
				editor.commit();
			}
		});
		
		viewPager = (ViewPager) findViewById(R.id.vp_guide_show);
		viewPager.setAdapter(new guidePagerAdapter());
		
		// Translucent status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			GUIUtils.makeTheStatusbarTranslucent(this);
		}
	}
	
	final class guidePagerAdapter extends PagerAdapter {
		@Override
		public final int getCount() {
			return list.size();
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which is why isViewFromObject compares by
			// identity.
			ImageView imageView = list.get(position);
			container.addView(imageView);
			return imageView;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the cached view without discarding it, so swiping back re-adds the same
			// instance.
			container.removeView(list.get(position));
		}
		
		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
