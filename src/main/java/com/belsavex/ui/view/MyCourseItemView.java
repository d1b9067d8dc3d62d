/*
 * Shows one course record as a list row with a cover image, a title, a progress bar and the
 * matching percentage text, and opens the course detail screen on tap. The constructors inflate
 * the layout and bind the views before any call to update. update stores the record id that
 * onClick later reads.
 */
package com.belsavex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.NewDetailActivity;

public class MyCourseItemView extends LinearLayout implements View.OnClickListener {
    private MyRecord mData;
    /**
     * Record id from the latest update. It is null before the first update, so taps do nothing
     * until then.
     */
    String mNid;

    @Bind(R.id.iv_course_img)
    ImageView mIvCourseImg;
    @Bind(R.id.tv_download_title)
    TextView mTvDownloadTitle;
    @Bind(R.id.tv_study_percent)
    TextView mTvStudyPercent;
    @Bind(R.id.pb_project)
    ProgressBar mPbProject;

    public MyCourseItemView(Context context) {
        super(context);
        initView();
    }

    public MyCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_course_item, this);
        ButterKnife.bind(this);
        // The whole row is clickable, not just the image or the title.
        setOnClickListener(this);
    }


    public void update(MyRecord myRecord) {
        // One progress value drives both the bar and the text: 60 sets the bar to 60 and shows
        // "60%".
        mPbProject.setProgress(myRecord.getProgress());
        mTvStudyPercent.setText(myRecord.getProgress() + "%");
        mTvDownloadTitle.setText(myRecord.getTitle());
        String url = myRecord.getPicture();
        ImageLoader.loadImage(getContext(), mIvCourseImg, url);
        mNid = myRecord.getId();
        mData = myRecord;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(mNid)) return;
        if (getContext() instanceof Activity) {
            NewDetailActivity.launchActivity(getContext(), mNid);
        }
    }
}
