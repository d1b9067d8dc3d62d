/*
 * Presents a two-level category list with advertisement rows appended after the category rows.
 * loadData reads cached categories and cached ads on an IO thread and shows them on the main
 * thread, then requests categories from the network. That callback's finish step requests ads, and
 * the ad callback replaces the ad rows and decides whether the list view is visible. mData is the
 * one list the view holds from the constructor on, so each update clears or appends to it and then
 * notifies. A click on a category or sub-category fetches its courses as numbered leaf rows, or,
 * once loaded, just shows, expands or collapses them.
 */
package com.belsavex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belsavex.model.v2.Advertisement;
import com.belsavex.model.v2.Category;
import com.belsavex.model.v2.Course;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.center.LogCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.i.ICategoryFragmentView;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryPresenter {
    /**
     * Used both as the log tag and as the prefix of the activity-log entries written when loaded
     * categories are opened.
     */
    public static final String TAG = LogUtils.makeLogTag(CategoryPresenter.class);
    /**
     * This is the same object handed to the view in the constructor, so it is only cleared and
     * appended to, never reassigned. Category rows come first and rows with isAdvertisement set
     * follow them.
     */
    List<Category> mData = new ArrayList<>();//列表缓存
    /**
     * Last ad list seen, either from the cache in loadData or the network result itself (assigned,
     * not copied). The ad failure path rebuilds ad rows from it.
     */
    List<Advertisement> mAdData = new ArrayList<>();//广告缓存
    ICategoryFragmentView mCategoryView;
    private Context mContext;
    CourseCenter mCourseCenter;
    /**
     * Kept as a field so that each loadData call reuses the same category callback.
     */
    Callback<List<Category>> mCallback;
    /**
     * Assigned after mCallback. This still works because mCallback's finish step reads the field
     * when it runs, not when it is built.
     */
    Callback<List<Advertisement>> mAdCallback;

    public CategoryPresenter(Context context,ICategoryFragmentView fragmentView) {
        this.mCategoryView = fragmentView;
        this.mContext = context;
        mCourseCenter = CourseCenter.getInstance(mContext);

        mCallback = new CallbackWrapperV2<List<Category>>(mContext) {
            @Override
            public void onSuccess(@NonNull List<Category> result, Response response) {
                // An empty network result leaves mData as it was, including any cached rows, and
                // only switches to no-data mode.
                if (Lists.isEmpty(result)) {
                    LogUtils.LOGD(TAG, "result is empty");
                    mCategoryView.setNoDataMode();
                } else {
                    // Replacing the rows also drops the cached ad rows that loadData appended; the
                    // ad request started in onFinish puts ad rows back.
                    mData.clear();
                    mData.addAll(result);
                    mCategoryView.notifyCategoryDataChange();
                    if (!Lists.isEmpty(mData)) {
                        // The first category's items are shown as the default selection.
                        mCategoryView.showItemsData(mData.get(0).getItems());
                    }
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                LogUtils.LOGE(TAG, error.getMessage());
                // On failure the cached rows, cached ads included, stay in mData; only the page
                // state changes.
                mCategoryView.setNetErrorMode();
            }

            @Override
            public void onFinish() {
                // Ads are requested from this finish step so that their rows land after the
                // category rows just written into mData.
                mCourseCenter.getCategoryAdvertisement(mAdCallback);
            }
        };

        mAdCallback = new CallbackWrapperV2<List<Advertisement>>(mContext) {
            @Override
            public void onSuccess(@NonNull List<Advertisement> result, Response response) {
                // An empty ad result keeps whatever ad rows mData already has.
                if (!Lists.isEmpty(result)) {
                    mAdData = result;
                    List<Category> tempData = new ArrayList<>();
                    for (Advertisement ad : mAdData) {
                        // Each ad becomes a non-category row flagged isAdvertisement, with the ad
                        // title as its name. Its content is what handleCategoryClick later passes
                        // to setAdvertisementSelected.
                        Category category = new Category();
                        category.isAdvertisement = true;
                        category.isCategory = false;
                        category.setName(ad.getTitle());
                        category.content = ad.getContent();
                        tempData.add(category);
                    }
                    // Old ad rows are removed before the new ones are appended, so there is one ad
                    // row per ad. For example, cached [catA, ad1] plus a new [ad1, ad2] gives
                    // [catA, ad1, ad2].
                    removeAdRows();
                    mData.addAll(tempData);
                    mCategoryView.notifyCategoryDataChange();
                }
            }

            // Overrides failure itself, calling super first. It then rebuilds ad rows from
            // mAdData, the ads loadData read from the cache, so ads still appear after a category
            // refresh has dropped the old ad rows.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                if (!Lists.isEmpty(mAdData)) {
                    List<Category> tempData = new ArrayList<>();
                    for (Advertisement ad : mAdData) {
                        Category category = new Category();
                        category.isAdvertisement = true;
                        category.isCategory = false;
                        category.setName(ad.getTitle());
                        category.content = ad.getContent();
                        tempData.add(category);
                    }
                    removeAdRows();
                    mData.addAll(tempData);
                    mCategoryView.notifyCategoryDataChange();
                }
            }

            @Override
            public void onFinish() {
                // Decided after the ad request: the list view is hidden only when mData holds
                // neither categories nor ads.
                if (Lists.isEmpty(mData)) {
                    mCategoryView.hideItemListView();
                } else {
                    mCategoryView.showItemListView();
                }
            }

        };
        // Hands over the live mData while it is still empty; the rows appear once loadData fills
        // it.
        mCategoryView.showCategoryData(mData);//展示展开的栏目

    }

    public void loadData() {
        // The loading state is set before the cache read, which runs off the main thread.
        mCategoryView.setLoadingMode();
        //先加载缓存数据
        Observable.create(new Observable.OnSubscribe<List<Category>>() {
            @Override
            public void call(Subscriber<? super List<Category>> subscriber) {
                // The cached ads read next are appended to this list, in the same ad-row shape the
                // network callbacks build.
                List<Category> categories = mCourseCenter.getCategoryFromCache();
                //缓存里的栏目数据
                mAdData = mCourseCenter.getCategoryAdvertisementFromCache();
                //广告数据
                if (!Lists.isEmpty(mAdData)) {
                    List<Category> tempData = new ArrayList<>();
                    for (Advertisement ad : mAdData) {
                        Category category = new Category();
                        category.isAdvertisement = true;
                        category.isCategory = false;
                        category.setName(ad.getTitle());
                        category.content = ad.getContent();
                        tempData.add(category);
                    }
                    categories.addAll(tempData);
                }
                // Exactly one list is emitted, then the stream completes, so onNext always runs
                // before onCompleted starts the network request.
                subscriber.onNext(categories);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Category>>() {
                    // The network request starts only after the cached rows are shown, so network
                    // data replaces cache data and never the reverse.
                    @Override
                    public void onCompleted() {
                        //net data
                        mCourseCenter.getCategory(mCallback);
                    }

                    // A failed cache read still goes on to the network request.
                    @Override
                    public void onError(Throwable e) {
                        mCourseCenter.getCategory(mCallback);
                    }

                    @Override
                    public void onNext(List<Category> categories) {
                        // Cache empty and no cached ads: no-data mode is set, and the network
                        // request in onCompleted still follows.
                        if (Lists.isEmpty(categories)) {
                            LogUtils.LOGD(TAG, "result is empty");
                            mCategoryView.setNoDataMode();
                        } else {
                            // Cached categories plus cached ad rows replace mData.
                            mData.clear();
                            mData.addAll(categories);
                            mCategoryView.notifyCategoryDataChange();
                            if (!Lists.isEmpty(mData)) {//默认选择第一项
                                mCategoryView.showItemsData(mData.get(0).getItems());
                            }
                        }
                    }
                });

    }

    /**
     * Drops the ad rows already in mData (the cached ones that loadData added and that stay when
     * the category request fails), so the ads appended next are not listed twice.
     */
    private void removeAdRows() {
        // Walks from the end so that removing an index does not shift rows not yet checked. For
        // example, [cat, ad, ad]: i=2 removes, i=1 removes, i=0 keeps, leaving [cat].
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).isAdvertisement) {
                mData.remove(i);
            }
        }
    }

    //跳转至某个栏目
    public void onCategoryEvent(String categoryId) {
        // A null or empty id does nothing.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        // Matches top-level rows first, then each row's direct items. A match at either level
        // clicks the top-level row at that position, so a sub-category is reached by opening its
        // parent.
        int categoryCount = mData.size();//父栏目数
        for (int position = 0; position < categoryCount; position++) {
            Category category = mData.get(position);
            if (categoryId.equals(category.getId())) {//是父栏目
                mCategoryView.performCategoryClick(position);
                return;
            }
            List<Category> subItems = category.getItems();
            // Only items already loaded are searched. An id found at neither level leaves the view
            // untouched.
            if (!Lists.isEmpty(subItems)) {//父栏目不是要找的栏目
                int subCount = subItems.size();
                for (int subPosition = 0; subPosition < subCount; subPosition++) {
                    Category subItem = subItems.get(subPosition);
                    if (categoryId.equals(subItem.getId())) {//是子栏目
                        mCategoryView.performCategoryClick(position);
                        return;
                    }
                }
            }
        }
    }

    //点击父栏目的处理
    public void handleCategoryClick(int position) {
        // position is an index into mData, ad rows included.
        final Category category = mData.get(position);
        //点击广告的处理
        if (category.isAdvertisement) {
            // Ad rows only report their content; nothing is fetched.
            mCategoryView.setAdvertisementSelected(position, category.content);
        } else {
            List<Category> items = category.getItems();
            // Courses are fetched only when the row has no items and was never loaded. isLoad is
            // set after a successful fetch, so a category whose fetch returned no courses is not
            // fetched again; it falls to the else branch with an empty list.
            if (Lists.isEmpty(items) && !category.isLoad) {//子栏目为空且没有请求过
                mCategoryView.showLoadingDialog();
                mCourseCenter.getCategoryCourses(category.getId(), new CallbackWrapperV2<List<Course>>(mContext) {
                    @Override
                    public void onSuccess(@NonNull List<Course> result, retrofit.client.Response response) {
                        // Each course becomes a leaf row (isCategory false) numbered from 1. For
                        // example, courses A and B become "1.A" and "2.B". handleGroupItemClick
                        // opens the detail screen for such rows.
                        List<Category> subCategories = new ArrayList<Category>();
                        int i = 1;
                        for (Course subItem : result) {//组装数据
                            Category subCategory = new Category();
                            subCategory.setId(subItem.getId());
                            subCategory.setName(i + "." + subItem.getCourse_name());
                            subCategory.isCategory = false;
                            subCategories.add(subCategory);
                            i++;
                        }
                        category.isLoad = true;//此栏目已经请求过
                        category.setItems(subCategories);
                        mCategoryView.showCategoryItemsData(position, category.getItems(), false);
                    }

                    @Override
                    public void onFinish() {
                        mCategoryView.hideLoadingDialog();
                        mCategoryView.showCategory();
                    }
                });
            } else {
                // Items already present or already fetched are shown without a request, and the
                // category id is logged as an activity entry.
                mCategoryView.showCategoryItemsData(position, items, true);
                LogCenter.getInstance().addActLog(TAG + " " + category.getId());
            }
        }
    }

    //点击子栏目的处理
    public void handleGroupItemClick(final Category subItem, boolean isExpanded, final int position) {
        // Leaf rows open the course detail screen, but only when the context is an Activity.
        // Otherwise they fall through to the fetch-or-toggle logic below.
        if (!subItem.isCategory && mContext instanceof Activity) {//详情页
            Activity act = (Activity) mContext;
            NewDetailActivity.launchActivity(act, subItem.getId());
            return;
        }

        // Unlike handleCategoryClick, this uses "or". A sub-category is fetched again on every
        // click while its items are empty, for instance after a fetch that returned no courses.
        // Items it already had are also replaced by a fetch until isLoad is set.
        if (Lists.isEmpty(subItem.getItems()) || !subItem.isLoad) {//条目为空或没有请求过
            mCategoryView.showLoadingDialog();
            mCourseCenter.getCategoryCourses(subItem.getId(), new CallbackWrapperV2<List<Course>>(mContext) {
                @Override
                public void onSuccess(@NonNull List<Course> result, retrofit.client.Response response) {
                    // Same numbered leaf rows as in handleCategoryClick: 1.first, 2.second, and so
                    // on.
                    List<Category> items = new ArrayList<Category>();
                    int i = 1;
                    for (Course item : result) {//组装数据
                        Category temp = new Category();
                        temp.setId(item.getId());
                        temp.setName(i + "." + item.getCourse_name());
                        temp.isCategory = false;
                        items.add(temp);
                        i++;
                    }
                    subItem.isLoad = true;//设为请求过
                    subItem.setItems(items);

                    // The item data is refreshed before the group at position is expanded, so the
                    // expansion shows the new rows.
                    mCategoryView.notifyItemDataChange();
                    mCategoryView.expandGroupWithAnimation(position);
                }

                @Override
                public void onFinish() {
                    mCategoryView.hideLoadingDialog();
                }
            });

        } else {//子栏目不为空时
            // Already loaded: the id is logged and the group toggles according to its current
            // isExpanded state.
            LogCenter.getInstance().addActLog(TAG + " " + subItem.getId());
            if (isExpanded) {
                mCategoryView.collapseGroupWithAnimation(position);
            } else {
                mCategoryView.expandGroupWithAnimation(position);
            }
        }
    }

}
