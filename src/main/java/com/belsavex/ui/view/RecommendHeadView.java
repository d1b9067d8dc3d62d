/*
 * Builds a header that pages through banner advertisement images with indicator dots, above a row
 * of clickable channel icons. update splits the advertisements by ad type into mBanners (type 0)
 * and mChannels (type 1), rebuilds the icon row, then, when there are banners, replaces the pager
 * pages and dots. A background loop posts the index in mWhat to mHandler every two seconds and
 * skips posting while a touch has cleared mIsContinue; onPageSelected writes the shown page back
 * into mWhat. The loop thread runs only while the view is attached.
 */
package com.belsavex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.model.v2.Advertisement;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.HomeWebViewActivity;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;
import com.belsavex.util.SchemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RecommendHeadView extends LinearLayout {
    public static final String TAG = LogUtils.makeLogTag(RecommendHeadView.class);

    /**
     * Type 0 advertisements in input order; page i of the pager is built from entry i, and the
     * page click handler relies on that match.
     */
    List<Advertisement> mBanners = new ArrayList<>();
    List<Advertisement> mChannels = new ArrayList<>();

    ViewGroup mVGDots;

    /**
     * Dots in page order; null until the first update with banners, and its length is the page
     * count the loop wraps on.
     */
    ImageView[] mIVPics;

    LayoutInflater mInflater;

    @Bind(R.id.layout_banner)
    View mLayoutBanner;

    @Bind(R.id.layout_channel)
    LinearLayout mLayoutChannel;

    @Bind(R.id.layout_banner_icons)
    LinearLayout mLayoutBannerIcons;

    Thread mThread;
    /**
     * The auto-advance loop of mThread, kept so that onAttachedToWindow can start it again.
     */
    Runnable mAutoAdvance;
    /**
     * Touch down or move on the pager clears it and any other touch action sets it; while false
     * the loop keeps sleeping but sends no page change.
     */
    boolean mIsContinue = true;
    DecoratorViewPager mVPBannerPic;

    /**
     * Next page for the loop to show; atomic because the loop thread and the main thread's page
     * listener both write it.
     */
    AtomicInteger mWhat = new AtomicInteger(0);

    public RecommendHeadView(Context context) {
        super(context);
        init();
    }

    public RecommendHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_recommend_head, this);

        // Must run before the lookups below, since mLayoutBanner is null until bound.
        ButterKnife.bind(this);

        mVPBannerPic = (DecoratorViewPager) mLayoutBanner.findViewById(R.id.vp_banner);
        mVGDots = (ViewGroup) mLayoutBanner.findViewById(R.id.dots);

        initPlaceHoldView();
    }

    // ADV
    List<View> mADVPics = new ArrayList<>();

    /**
     * Gives the pager one default image page so it has content before any banners arrive; update
     * replaces it once banners come in.
     */
    private void initPlaceHoldView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_banner_default);
        mADVPics.add(imageView);
        mVPBannerPic.setAdapter(new PicsAdapter(mADVPics));
    }

    /**
     * A null or empty list is ignored and keeps what is shown. Ad types other than 0 and 1 are
     * dropped.
     */
    public void update(List<Advertisement> advertisements) {
        if (Lists.isEmpty(advertisements)) {
            return;
        }

        mBanners.clear();
        mChannels.clear();

        for (Advertisement advertisement : advertisements) {
            if (advertisement.getAd_type() == 0) {
                mBanners.add(advertisement);
            } else if (advertisement.getAd_type() == 1) {
                mChannels.add(advertisement);
            }
        }

        // The channel row is rebuilt even when there are no banners, in which case the pager keeps
        // its previous pages.
        initBannerIcons();

        if (Lists.isEmpty(mBanners)) {
            return;
        }

        mADVPics.clear();
        ImageView pic = null;
        for (int i = 0; i < mBanners.size(); i++) {
            pic = new ImageView(getContext());
            pic.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(pic, mBanners.get(i).getImage());
            mADVPics.add(pic);
        }

        // One dot per page, with the first marked as current to match page 0 of the new adapter.
        mIVPics = new ImageView[mADVPics.size()];
        mVGDots.removeAllViews();
        for (int i = 0; i < mADVPics.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(5, 5, 5, 5);
            mIVPics[i] = imageView;
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.pager_guide_item_pressed);
            } else {
                imageView.setBackgroundResource(R.drawable.pager_guide_item);
            }
            mVGDots.addView(imageView);
        }

        mVPBannerPic.setAdapter(new PicsAdapter(mADVPics));
        mVPBannerPic.setOnPageChangeListener(new GuidePageChangeListener());

        // Returning false lets the pager still handle the swipe; the listener only pauses
        // auto-advance while a finger is down.
        mVPBannerPic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mIsContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsContinue = true;
                        break;
                    default:
                        mIsContinue = true;
                        break;
                }
                return false;
            }
        });
        // One auto-advance thread runs while the view is attached. It reads mIVPics on each
        // pass, so it follows the page count of later updates.
        if (mThread == null) {
            mAutoAdvance = new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (mIsContinue) {
                            // Example with 3 pages: it sends 0, 1, 2, then mWhat becomes 3, which
                            // is above 2, so subtracting 3 wraps it back to 0.
                            mHandler.sendEmptyMessage(mWhat.get());
                            mWhat.incrementAndGet();
                            if (mWhat.get() > mIVPics.length - 1) { // 假如到了最后一张图片了，那么将current的值重新设置成0
                                mWhat.getAndAdd(-mIVPics.length);
                            }
                        }
                        try {
                            // Sleeps even while paused, so auto-advance resumes within two seconds
                            // after the touch ends.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            // Interrupted when the view is detached.
                            return;
                        }
                    }
                }
            };
            // A view not attached yet starts it in onAttachedToWindow.
            if (isAttachedToWindow()) {
                mThread = new Thread(mAutoAdvance);
                mThread.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop only when update has already created it and no thread is running, as
        // after a detach and reattach.
        if (mThread == null && mAutoAdvance != null) {
            mThread = new Thread(mAutoAdvance);
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the auto-advance thread, which would otherwise hold this view and its screen.
        if (mThread != null) {
            // Interrupting makes the loop's sleep throw, which returns from run; clearing the
            // field lets onAttachedToWindow start a new thread.
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Pages are the list's views themselves, so each view is also the object the pager tracks,
     * compared by identity.
     */
    final class PicsAdapter extends PagerAdapter {
        private List<View> views = null;

        public PicsAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView(views.get(position));
            } catch (Exception e) {
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(views.get(position), 0);
            // The listener is set each time the page is created and captures this position for
            // indexing mBanners.
            views.get(position).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards against pages shown while mBanners is empty, such as the default
                    // placeholder.
                    if (Lists.isEmpty(mBanners))
                        return;

                    Advertisement advertisement = mBanners.get(position);
                    // Tries the action as an in-app scheme first; if openScheme returns false, the
                    // action is opened as a url in HomeWebViewActivity. NEW_TASK is set because
                    // the activity is started from the application object, not from an activity.
                    if (!SchemeUtils.openScheme(getContext(), advertisement.getAction())) {
                        Intent intent = new Intent(App.context, HomeWebViewActivity.class);
                        intent.putExtra("url", advertisement.getAction());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getInstance().startActivity(intent);
                    }
                }
            });

            return views.get(position);
        }

    }

    final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the loop with swipes, so auto-advance continues from the page the user chose.
            mWhat.getAndSet(position);
            // Marks the selected dot as current and every other dot as normal.
            for (int i = 0; i < mIVPics.length; i++) {
                mIVPics[position].setBackgroundResource(R.drawable.pager_guide_item_pressed);
                if (position != i) {
                    mIVPics[i].setBackgroundResource(R.drawable.pager_guide_item);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // msg.what is the page index sent by the loop; the pager changes on the thread that
            // owns this handler.
            mVPBannerPic.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Hides the whole channel section when there are no channels; otherwise it replaces the icons
     * with one per channel, each opening its action the same way a banner click does.
     */
    public void initBannerIcons() {
        if (Lists.isEmpty(mChannels)) {
            mLayoutChannel.setVisibility(View.GONE);
            return;
        }
        mLayoutChannel.setVisibility(View.VISIBLE);
        mLayoutBannerIcons.removeAllViews();

        int width = getResources().getDimensionPixelSize(R.dimen.layout_recommend_icon_width);
        int height = getResources().getDimensionPixelSize(R.dimen.layout_recommend_icon_height);
        int rightMargin = getResources().getDimensionPixelSize(R.dimen.layout_recommend_icon_rightmargin);

        for (int i = 0; i < mChannels.size(); i++) {
            final Advertisement channel = mChannels.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!SchemeUtils.openScheme(getContext(), channel.getAction())) {
                        Intent intent = new Intent(App.context, HomeWebViewActivity.class);
                        intent.putExtra("url", channel.getAction());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getInstance().startActivity(intent);
                    }
                }
            });
            // Gaps go only between icons: with 4 channels the first 3 get the right margin and the
            // last gets none.
            if (i < mChannels.size() - 1) {
                params.rightMargin = rightMargin;
            }
            mLayoutBannerIcons.addView(imageView, params);
            imageView.requestLayout();

            loadImage(imageView, channel.getImage());
        }

    }

    private void loadImage(ImageView imageView, String url) {
        LogUtils.LOGD(TAG, "icon=" + url);
        ImageLoader.loadBigImage(getContext(), imageView, url);
    }
}
