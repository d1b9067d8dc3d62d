/*
 * Binds and releases the nine view fields of CourseDownloadItemView using numeric view ids. For
 * each field, findRequiredView looks the id up in the source and fails with the quoted field name
 * when it is absent. castView then converts the result to the field's declared type, using the
 * same id and name in its error message. unbind nulls the same nine fields in the same order.
 */
package com.belsavex.ui.view;

import android.view.View;

import butterknife.ButterKnife;

public class CourseDownloadItemView$$ViewBinder<T extends com.belsavex.ui.view.CourseDownloadItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id appears twice per field, once for the lookup and once for the cast, so changing
        // a field's id means updating both numbers.
        view = finder.findRequiredView(source, 2131558710, "field 'mIvDownloadIcon'");
        target.mIvDownloadIcon = finder.castView(view, 2131558710, "field 'mIvDownloadIcon'");
        view = finder.findRequiredView(source, 2131558711, "field 'mTvDownloadTitle'");
        target.mTvDownloadTitle = finder.castView(view, 2131558711, "field 'mTvDownloadTitle'");
        view = finder.findRequiredView(source, 2131558713, "field 'mTvFileTime'");
        target.mTvFileTime = finder.castView(view, 2131558713, "field 'mTvFileTime'");
        view = finder.findRequiredView(source, 2131558715, "field 'mTvFileSize'");
        target.mTvFileSize = finder.castView(view, 2131558715, "field 'mTvFileSize'");
        view = finder.findRequiredView(source, 2131558714, "field 'mIvDownloadIconStatus'");
        target.mIvDownloadIconStatus = finder.castView(view, 2131558714, "field 'mIvDownloadIconStatus'");
        view = finder.findRequiredView(source, 2131558869, "field 'mStateProgress'");
        target.mStateProgress = finder.castView(view, 2131558869, "field 'mStateProgress'");
        view = finder.findRequiredView(source, 2131558712, "field 'mFlRightPart'");
        target.mFlRightPart = finder.castView(view, 2131558712, "field 'mFlRightPart'");
        view = finder.findRequiredView(source, 2131558709, "field 'mRlTop'");
        target.mRlTop = finder.castView(view, 2131558709, "field 'mRlTop'");
        view = finder.findRequiredView(source, 2131558708, "field 'mRlDownloadItem'");
        target.mRlDownloadItem = finder.castView(view, 2131558708, "field 'mRlDownloadItem'");
    }

    /**
     * After unbind, code that still holds the view must not use these fields without a null check.
     */
    @Override
    public void unbind(T target) {
        target.mIvDownloadIcon = null;
        target.mTvDownloadTitle = null;
        target.mTvFileTime = null;
        target.mTvFileSize = null;
        target.mIvDownloadIconStatus = null;
        target.mStateProgress = null;
        target.mFlRightPart = null;
        target.mRlTop = null;
        target.mRlDownloadItem = null;
    }

}
