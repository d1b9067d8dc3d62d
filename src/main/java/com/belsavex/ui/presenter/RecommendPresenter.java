/*
 * Fills the recommend screen with ads and courses and switches the view between loading,
 * refreshing, no-data and net-error modes. loadData first reads the cached ads and the cached hot
 * and free courses on the IO scheduler and shows them on the main thread. When the course read
 * completes or fails, it starts loadDataFromNet. That method sends three requests: hot courses,
 * then free courses (sent from the hot request's onFinish), and ads alongside them. The callbacks
 * share the datas list, the isNetWorkError flag and the interfaceCall counter, which
 * checkRefreshing counts down to end the refresh.
 */
package com.belsavex.ui.presenter;

import android.content.Context;
import android.os.Handler;

import com.belsavex.model.v2.Advertisement;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.i.IRecommendView;
import com.belsavex.util.Lists;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RecommendPresenter {

    Context mContext;

    IRecommendView mRecommendView;

    CourseCenter mCourseCenter;

    public RecommendPresenter(Context context, IRecommendView recommendView){
        this.mRecommendView = recommendView;
        this.mContext = context;
        mCourseCenter = CourseCenter.getInstance(context);
    }

    public final void loadData(){
        mRecommendView.setLoadingMode();
        Observable.create(new Observable.OnSubscribe<List<Advertisement>>() {
            @Override
            public final void call(Subscriber<? super List<Advertisement>> subscriber) {
                // Keeps the cached ads in mAd as well as emitting them.
                mAd = mCourseCenter.getAdvertisementFromCache();
                subscriber.onNext(mAd);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Advertisement>>() {
                    @Override
                    public final void onCompleted() {

                    }

                    @Override
                    public final void onError(Throwable e) {

                    }

                    @Override
                    public final void onNext(List<Advertisement> listResult) {
                        mRecommendView.showAdvertisement(listResult);
                    }
                });
        Observable.create(new Observable.OnSubscribe<List<Course>>() {
            @Override
            public final void call(Subscriber<? super List<Course>> subscriber) {
                List<Course> hotCourseList = mCourseCenter.getHotCourseFromCache();
                List<Course> freeCourseList = mCourseCenter.getFreeCourseFromCache();
                List<Course> courseList = new ArrayList<>();
                // A tagged empty Course goes in ahead of each section as its header. For example,
                // 14 cached hot courses and 3 free ones give hot header, 10 hot, free header, 3
                // free: 15 entries.
                if(Lists.isEmpty(hotCourseList)==false){
                    Course course = new Course();
                    course.setTag("hot");
                    courseList.add(course);
                    if(hotCourseList.size()>10){
                        courseList.addAll(hotCourseList.subList(0,10));
                    }else{
                        courseList.addAll(hotCourseList);
                    }
                }
                if(Lists.isEmpty(freeCourseList)==false){
                    Course course = new Course();
                    course.setTag("free");
                    courseList.add(course);
                    if(freeCourseList.size()>5){
                        courseList.addAll(freeCourseList.subList(0,5));
                    }else{
                        courseList.addAll(freeCourseList);
                    }
                }
                // If both caches are empty, this emits an empty list, which is still shown.
                subscriber.onNext(courseList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Course>>(){
                           // The network load runs after the cache load whether it succeeds or
                           // fails, and it starts on the main thread. The Handler in
                           // loadDataFromNet needs that thread's Looper.
                           @Override
                           public final void onCompleted() {
                               loadDataFromNet();
                           }

                           @Override
                           public final void onError(Throwable e) {
                               loadDataFromNet();
                           }

                            @Override
                           public final void onNext(List<Course> listResult) {
                               mRecommendView.showCourseData(listResult);
                           }
                       }
                );
    }

    public final void loadDataFromNet(){
        // Three onFinish callbacks are awaited: the hot, free and ad requests. Each one calls
        // checkRefreshing once.
        interfaceCall=3;
        // Shows the refresh indicator only after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                mRecommendView.setRefreshing(true);
            }
        },300);
        // Final so that all the callbacks can add to it. Free courses are requested only once the
        // hot request finishes, so hot entries always come before free ones.
        final List<Course> datas = new ArrayList<>();
        // Cleared on each load so that an error from an earlier load does not count.
        isNetWorkError = false;
        mCourseCenter.getHotCourses(new CallbackWrapperV2<List<Course>>(mContext) {
            @Override
            public final void onSuccess(List<Course> courses, Response response) {
                Course course = new Course();
                course.setTag("hot");
                // The header goes into datas, not into courses, which is still being written to
                // the cache; the cap of 10 counts courses only, as in the cache path.
                datas.add(course);
                if( courses.size() > 10){
                    datas.addAll(courses.subList(0,10));
                }else{
                    datas.addAll(courses);
                }
            }

            @Override
            public final void onFailure(RetrofitError error) {
                // A failure in either course request sets the flag. The flag matters only if datas
                // ends up empty.
                isNetWorkError = true;
            }

            @Override
            public final void onServerError(ServerInfo errorInfo) {
                isNetWorkError = true;
            }

            @Override
            public final void onFinish() {
                // Chained here, so this request runs whether the hot request succeeded or failed.
                mCourseCenter.getFreeCourses(new CallbackWrapperV2<List<Course>>(mContext) {
                    @Override
                    public final void onSuccess(List<Course> courses, Response response) {
                            Course course = new Course();
                            course.setTag("free");
                            // The header is added even when courses is empty, so any successful
                            // response makes datas non-empty.
                            datas.add(course);
                            // At most 5 free courses, as in the cache path.
                            if( courses.size() > 5){
                                datas.addAll(courses.subList(0,5));
                            }else{
                                datas.addAll(courses);
                            }
                    }

                    @Override
                    public final void onFailure(RetrofitError error) {
                        isNetWorkError = true;
                    }

                    @Override
                    public final void onServerError(ServerInfo errorInfo) {
                        isNetWorkError = true;
                    }

                    @Override
                    public final void onFinish() {
                        // Counts the free request as finished before the screen mode is chosen.
                        checkRefreshing();
                        // datas is empty only if neither onSuccess ran. Then net-error mode shows
                        // if any failure was flagged, and no-data mode otherwise.
                        if (Lists.isEmpty(datas)) {
                            if(isNetWorkError){
                                mRecommendView.setNetErrorMode();
                            }else {
                                mRecommendView.setNoDataMode();
                            }
                        } else {
                            // Shown here, so fresh hot courses show even when the free request
                            // fails.
                            mRecommendView.showCourseData(datas);
                        }
                    }
                });
                // Counts the hot request as finished. This runs right after the free request is
                // sent, not when it ends.
                checkRefreshing();
            }
        });
        // Runs at the same time as the course requests. On success, the ads replace the ones shown
        // from the cache.
        mCourseCenter.getAdvertisement(new CallbackWrapperV2<List<Advertisement>>(mContext) {
            @Override
            public final void onSuccess(List<Advertisement> adList, Response response) {
                    mRecommendView.showAdvertisement(adList);
            }

            @Override
            public final void onFinish() {
                checkRefreshing();
            }
        });
    }

    /**
     * Set by any course request failure and read only in the free request's onFinish.
     */
    boolean isNetWorkError;
    List<Advertisement> mAd;
    /**
     * Number of requests still to finish.
     */
    int interfaceCall;

    public final void checkRefreshing(){
        // The count goes 3, 2, 1, 0 and only the final call ends refreshing. Any extra call makes
        // it negative, so it cannot reach zero again until the next loadDataFromNet resets it.
        interfaceCall--;
        if(interfaceCall==0){
            mRecommendView.setRefreshing(false);
        }
    }
}
