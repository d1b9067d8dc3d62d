/*
 * Shows one downloaded course as a row with an image, a title and a count of downloaded videos, in
 * one of two modes chosen by update. In normal mode a tap opens the course download screen for the
 * stored id. In multi-choice mode the checkbox is shown and a tap flips it instead. Selection
 * changes reach the owner through the listener set by setCheckListener.
 */
package com.belsavex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.media.download.DownloadInfo;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.NewCourseDownloadActivity;

public class MyDownloadItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Course id taken from the last DownloadInfo; a tap sends it as the "nid" extra.
     */
    String mNid;

    /**
     * Set by update. When true, taps toggle the checkbox instead of navigating.
     */
    boolean mMultiChoice;

    @Bind(R.id.iv_course_img)
    ImageView ivCourseImg;
    @Bind(R.id.tv_download_title)
    TextView tvDownloadTitle;
    @Bind(R.id.tv_audio_size)
    TextView tvAudioSize;
    @Bind(R.id.tv_video_size)
    TextView tvVideoSize;
    @Bind(R.id.iv_separator)
    ImageView ivSeparator;
    @Bind(R.id.cb_download)
    CheckBox cbDownload;

    public MyDownloadItemView(Context context) {
        super(context);
        initView();
    }

    public MyDownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_download_item_view, this, true);
        ButterKnife.bind(this);
        setOnClickListener(this);
    }


    public void update(DownloadInfo downloadInfo, int fileCount, boolean multiChoice) {
        tvDownloadTitle.setText(downloadInfo.getTitle());
        String image = downloadInfo.getImage();
        ImageLoader.loadImage(getContext(), ivCourseImg, image);
        // For example, a fileCount of 3 and a section number of 10 give the label followed by
        // "3/10".
        tvVideoSize.setText("下载视频" + fileCount + "/" + downloadInfo.getSectionNumber());
        // Cleared on every update so that a reused row never keeps old audio text.
        tvAudioSize.setText("");
        mNid = downloadInfo.getNid();
        cbDownload.setVisibility(multiChoice ? VISIBLE : GONE);
        mMultiChoice = multiChoice;
    }

    public void check(boolean check) {
        // When the state actually changes, setChecked calls the listener from setCheckListener,
        // just as a user tap does.
        cbDownload.setChecked(check);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        cbDownload.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public void onClick(View v) {
        if (mMultiChoice) {
            // Flipping the state here also notifies the check listener, so selection tracking
            // needs no separate path.
            cbDownload.setChecked(!cbDownload.isChecked());
            return;
        }
        if (TextUtils.isEmpty(mNid)) return;
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), NewCourseDownloadActivity.class);
            intent.putExtra("nid", mNid);
            getContext().startActivity(intent);
        }
    }

    public void showSeparator() {
        ivSeparator.setVisibility(View.VISIBLE);
    }

    public void hideSeparator() {
        ivSeparator.setVisibility(View.GONE);
    }
}
