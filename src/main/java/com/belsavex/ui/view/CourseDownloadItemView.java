/*
 * Declares a download list item as a RelativeLayout whose child views are bound to fields by id.
 * These include a CheckBox icon, title, time and size texts, a status image and a progress bar.
 * The constructors only call the superclass, so no layout is inflated or bound here, and the
 * fields stay null until a binder fills them.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.net.model.Section;

public class CourseDownloadItemView extends RelativeLayout {

    /**
     * Declared as a CheckBox, so the view with this id must be a CheckBox or the binder's cast
     * fails.
     */
    @Bind(R.id.iv_download_icon)
    CheckBox mIvDownloadIcon;
    @Bind(R.id.tv_download_title)
    TextView mTvDownloadTitle;
    @Bind(R.id.tv_file_time)
    TextView mTvFileTime;
    @Bind(R.id.tv_file_size)
    TextView mTvFileSize;
    @Bind(R.id.iv_download_icon_status)
    ImageView mIvDownloadIconStatus;
    @Bind(R.id.state_progress)
    EmptyCircleProgressBar mStateProgress;
    @Bind(R.id.fl_right_part)
    FrameLayout mFlRightPart;
    @Bind(R.id.rl_item_top)
    RelativeLayout mRlTop;
    @Bind(R.id.rl_download_item)
    RelativeLayout mRlDownloadItem;

    boolean mIsMutiChoiceMode = false;

    public CourseDownloadItemView(Context context) {
        super(context);
    }

    public CourseDownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(Section section) {
    }

}
