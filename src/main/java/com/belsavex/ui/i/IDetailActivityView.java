/*
 * View side of a course detail screen. On top of IBase's loading and page states, it sets the
 * header from a course, a judge and chapter totals, the title and refresh spinner, and the bottom
 * bar (start state, favourite, type, last play, progress, price). It also shows or hides the
 * download button, shows a snackbar, and navigates to download, to a test or away.
 */
package com.belsavex.ui.i;

import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.CourseDetail;
import com.belsavex.model.v2.Judge;

public interface IDetailActivityView extends IBase {
    void showContent();

    void updateHeaderView(Course course);

    void showLoadingEmptyView();

    void initHeaderViewByJudge(int type, Judge judge);

    /**
     * The number of chapters and the sum of their video durations, for the header.
     */
    void setHeaderViewChapterInfo(int chapterCount, int totalTime);

    void setTitle(String title);

    void setRefreshing(boolean refreshing);

    void setBottomBarIsStart(boolean isStart);

    void setFav(boolean fav);

    void setBottomBarType(byte type);

    void setBottomLastPlay(Judge.LastPlay lastPlay);

    void showDownloadButton();

    void hideDownloadButton();

    void setBottomBarProgress(int progress);

    void setBottomBarPrice(double price);

    void showSnackBar(String msg);

    void goToDownload(String courseId, CourseDetail courseDetail);

    void notifyDataSetChanged();

    void finish();

    void goToTest(String courseId,String examId);}
