/*
 * Links the six child views of a MyDownloadItemView to its fields. bind resolves each id inside
 * the source, casts the view to the field's type and stores it. unbind sets the same six fields to
 * null.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

public class MyDownloadItemView$$ViewBinder<T extends MyDownloadItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If any id is absent from the layout, binding stops with an error that names the field.
    view = (View) finder.findRequiredView(source, R.id.iv_course_img, "field 'ivCourseImg'");
    target.ivCourseImg = finder.castView(view, R.id.iv_course_img, "field 'ivCourseImg'");
    view = (View) finder.findRequiredView(source, R.id.tv_download_title, "field 'tvDownloadTitle'");
    target.tvDownloadTitle = finder.castView(view, R.id.tv_download_title, "field 'tvDownloadTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_audio_size, "field 'tvAudioSize'");
    target.tvAudioSize = finder.castView(view, R.id.tv_audio_size, "field 'tvAudioSize'");
    view = (View) finder.findRequiredView(source, R.id.tv_video_size, "field 'tvVideoSize'");
    target.tvVideoSize = finder.castView(view, R.id.tv_video_size, "field 'tvVideoSize'");
    // The separator image is bound like any other child; showSeparator and hideSeparator later
    // switch its visibility.
    view = (View) finder.findRequiredView(source, R.id.iv_separator, "field 'ivSeparator'");
    target.ivSeparator = finder.castView(view, R.id.iv_separator, "field 'ivSeparator'");
    view = (View) finder.findRequiredView(source, R.id.cb_download, "field 'cbDownload'");
    target.cbDownload = finder.castView(view, R.id.cb_download, "field 'cbDownload'");
  }

  @Override public void unbind(T target) {
    target.ivCourseImg = null;
    target.tvDownloadTitle = null;
    target.tvAudioSize = null;
    target.tvVideoSize = null;
    target.ivSeparator = null;
    target.cbDownload = null;
  }
}
