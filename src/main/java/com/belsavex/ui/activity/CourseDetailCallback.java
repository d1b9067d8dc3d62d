/*
 * Handles the network result for a course detail that NewCourseDownloadActivity requested after a
 * cache miss. Success stores the detail on the activity and builds its list, failure logs the
 * error message under the activity's tag, and finish hides the loading dialog.
 */
package com.belsavex.ui.activity;

import android.content.Context;

import com.belsavex.model.v2.CourseDetail;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.util.LogUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class CourseDetailCallback extends CallbackWrapperV2<CourseDetail> {

    final NewCourseDownloadActivity activity;
    CourseDetailCallback(NewCourseDownloadActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(CourseDetail data, Response response) {
        activity.mCourseData = data;
        activity.initViewByCourseDetail();
    }

    @Override
    public void onFailure(RetrofitError error) {
        LogUtils.LOGE(NewCourseDownloadActivity.TAG, error.getMessage());
    }

    @Override
    public void onFinish() {
        activity.hideLoadingDialog();
    }


}
