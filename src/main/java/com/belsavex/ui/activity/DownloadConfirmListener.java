/*
 * Confirmation listener for one chapter: confirming hands it to the activity's download manager
 * with the same arguments as a direct row tap and then redraws the list, while cancelling does
 * nothing.
 */
package com.belsavex.ui.activity;

import com.belsavex.model.v2.Chapter;
import com.belsavex.util.DialogBuilder;

final class DownloadConfirmListener implements DialogBuilder.DialogListener {

    final NewCourseDownloadActivity activity;
    final Chapter chapter;

    DownloadConfirmListener(NewCourseDownloadActivity activity, Chapter chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }


    /**
     * Needs mCourseData and mChapters, which are set once any row exists.
     */
    public void onConfirmClick() {
        activity.mDownloadManager.handleDownloadItemClick(activity.mNid, activity.mCourseData.getCourse_brief(),
                chapter, activity.mChapters.size(), true);
        activity.adapter.notifyDataSetChanged();
    }

    public void onCancelClick() {
    }
}
