/*
 * Shows one course record as a grid cell with a cover image, a title and a study percentage, and
 * opens the course detail screen when tapped. Construction inflates the layout, binds the views
 * and registers the cell as its own click listener. After that, update fills the views and keeps
 * the record id that onClick needs.
 */
package com.belsavex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.NewDetailActivity;

public class MyCourseGridItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Id of the record shown last. It stays null until update runs, so a tap before then does
     * nothing.
     */
    String mNid;

    @Bind(R.id.iv_course_img)
    ImageView mIvCourseImg;

    @Bind(R.id.tv_download_title)
    TextView mTvDownloadTitle;

    @Bind(R.id.tv_study_percent)
    TextView mTvStudyPercent;

    public MyCourseGridItemView(Context context) {
        super(context);
        initView();
    }

    public MyCourseGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_course_grid_item, this);
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    public void update(MyRecord myRecord) {
        // Progress is shown as text with a percent sign, so 45 becomes "45%".
        mTvStudyPercent.setText(myRecord.getProgress() + "%");
        mTvDownloadTitle.setText(myRecord.getTitle());
        String url = myRecord.getPicture();
        ImageLoader.loadImage(getContext(), mIvCourseImg, url);
        mNid = myRecord.getId();
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(mNid)) return;
        // Navigation happens only when the context is an Activity; otherwise the tap is ignored.
        if (getContext() instanceof Activity) {
            NewDetailActivity.launchActivity(getContext(), mNid);
        }
    }
}
