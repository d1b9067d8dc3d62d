/*
 * View side of a recommendation list: courses, advertisements, the refresh indicator, and loading,
 * no-data or network-error states.
 */
package com.belsavex.ui.i;

import com.belsavex.model.v2.Advertisement;
import com.belsavex.model.v2.Course;

import java.util.List;

public interface IRecommendView {
    void showCourseData(List<Course> courseList);

    void showAdvertisement(List<Advertisement> advertisements);

    void setRefreshing(boolean isRefreshing);

    void setLoadingMode();

    void setNoDataMode();

    void setNetErrorMode();
}
