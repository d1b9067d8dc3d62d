/*
 * Runs a paged course search screen made of a search bar, a hot keyword panel with reload, and a
 * list that loads more pages on scroll. Picking a hot key or confirming the bar calls search,
 * which resets to page 1, clears the shared mData list and asks CourseCenter for that page;
 * onLoadMore raises mPage and asks for the next one with the same key. Each request gets its
 * callback from newestOnly, so only the latest reply reaches mSearchCallback, which appends
 * results, shows the empty view or steps mPage back. Hot labels are shown from cache first and
 * then fetched, and search history is read from ACache at start and saved in onDestroy.
 */
package com.belsavex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.adpter.NewSearchResultAdapter;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.PageHeaderHandler;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.net.retrofit.RetrofitBase;
import com.belsavex.ui.base.BaseActivity;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.SearchKeyView;
import com.belsavex.ui.widget.searchbar.MaterialSearchBar;
import com.belsavex.util.ACache;
import com.belsavex.util.GUIUtils;
import com.belsavex.util.Lists;

import com.google.gson.reflect.TypeToken;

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

public class NewSearchActivity extends BaseActivity implements MaterialSearchBar.OnSearchActionListener {
    /**
     * Holds the same list object as mData (set in onCreate), so appending to mData and calling
     * notifyDataSetChanged refreshes the list.
     */
    NewSearchResultAdapter mAdapter;
    CourseCenter mCourseCenter;
    /**
     * Key of the last search; load more and the retry button reuse it.
     */
    String mCurrentSearchKey;
    List<Course> mData;
    @Bind({R.id.empty_view})
    EmptyGuideCommonView mEmptyView;
    @Bind({R.id.v2_lv_courses})
    CustomListView mListView;
    /**
     * Page last requested. It is 0 until the first search or until the text is cleared, and both
     * of those set it to 1.
     */
    int mPage = 0;
    private SearchKeyView.SearchHotKeyViewCallback mHotKeyCallBack = new SearchKeyView.SearchHotKeyViewCallback() {
        public final void onButtonClick() {
            MoreCoursesActivity.launchMoreCoursesActivity(NewSearchActivity.this, (byte) 1);
        }

        // If the bar accepts search already, searches at once. Otherwise it enables search and
        // searches 200 ms later, the same delay onCreate uses before enabling the bar.
        public final void onSelectKey(final String key) {
            NewSearchActivity.this.mSearchBar.setText(key);
            if (NewSearchActivity.this.mSearchBar.isSearchEnabled()) {
                NewSearchActivity.this.search(key);
                return;
            }
            NewSearchActivity.this.mSearchBar.enableSearch();
            NewSearchActivity.this.mSearchBar.postDelayed(new Runnable() {
                public final void run() {
                    NewSearchActivity.this.search(key);
                }
            }, 200);
        }

        public final void onUpdateEmpty() {
        }
    };
    /**
     * Fills the hot key panel on success or puts it in its failed state; both the first load and
     * the reload button use this callback.
     */
    CallbackWrapperV2<List<String>> mLabelCallback = new CallbackWrapperV2<List<String>>(this, "hot_labels_1") {
        public final void onSuccess(List<String> result, Response response) {
            NewSearchActivity.this.mSearchKeyView.update(result);
        }

        public final void onFailure(RetrofitError error) {
            NewSearchActivity.this.mSearchKeyView.fail();
        }
    };
    @Bind({R.id.search_content})
    View mSearchContent;
    @Bind({R.id.search_key_view})
    SearchKeyView mSearchKeyView;
    CallbackWrapperV2<List<Course>> mSearchCallback = new CallbackWrapperV2<List<Course>>(this) {
        public final void onSuccess(List<Course> result, Response response) {
            // An empty page leaves the list and the keyboard as they are.
            if (!Lists.isEmpty(result)) {
                NewSearchActivity.this.mData.addAll(result);
                NewSearchActivity.this.mAdapter.notifyDataSetChanged();
                NewSearchActivity.this.closeInputMethod();
            }
            // mData is cleared by every new search, so a size of zero here means the current key
            // has no results at all.
            if (NewSearchActivity.this.mData.size() == 0) {
                NewSearchActivity.this.mEmptyView.setNoDataMode();
                NewSearchActivity.this.mEmptyView.setGuideType(3);
            }
            PageHeaderHandler.PageHeader header = PageHeaderHandler.getPageHeader(response);
            // On the last page, for example page 3 of 3, the load-more footer is hidden.
            if (header.mCurrentPage == header.mPageCount) {
                NewSearchActivity.this.mListView.hideLoadMoreView();
            }
        }

        public final void onFailure(RetrofitError error) {
            rollback();
        }

        public final void onServerError(ServerInfo info) {
            rollback();
        }

        // Ends the list's load-more state and closes the loading dialog that search opened.
        public final void onFinish() {
            NewSearchActivity.this.mListView.onLoadMoreComplete();
            NewSearchActivity.this.hideLoadingDialog();
        }

        public final void rollback() {
            NewSearchActivity.this.mEmptyView.setGuideType(2);
            NewSearchActivity.this.mEmptyView.setButtonTextAndClick("重试", new View.OnClickListener() {
                public final void onClick(View v) {
                    // Retry restarts from page 1 with the current key.
                    NewSearchActivity.this.search(NewSearchActivity.this.mCurrentSearchKey);
                }
            });
            // Steps back only above page 1. For example, a load more that raised mPage from 2 to 3
            // and failed returns it to 2, so the next load more asks for page 3 again.
            if (NewSearchActivity.this.mPage > 1) {
                NewSearchActivity.this.mPage = NewSearchActivity.this.mPage - 1;
            }
            NewSearchActivity.this.mListView.onLoadMoreFail();
        }
    };
    @Bind({R.id.search_bar})
    MaterialSearchBar mSearchBar;

    public static void launchSearchActivity(Activity from) {
        from.startActivity(new Intent(from, NewSearchActivity.class));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        ButterKnife.bind(this);
        // From Lollipop on, the status bar is made translucent. The search bar is pushed down by
        // the status bar height, and the list's bottom padding grows by the navigation bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GUIUtils.makeTheStatusbarTranslucent(this);
            int statusBarHeight = GUIUtils.getStatusBarHeight();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.mSearchBar.getLayoutParams();
            lp.topMargin = statusBarHeight;
            this.mSearchBar.setLayoutParams(lp);
            int bottomH = GUIUtils.getNavigationBarHeight();
            this.mListView.setPadding(0, 0, 0, bottomH + this.mListView.getPaddingBottom());
        }
        this.mCourseCenter = CourseCenter.getInstance(this);
        // One list instance is shared by the activity and the adapter; later code mutates it and
        // never replaces it.
        this.mData = new ArrayList();
        this.mAdapter = new NewSearchResultAdapter(this);
        this.mAdapter.setData(this.mData);
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setEmptyView(this.mEmptyView);
        this.mListView.setAutoLoadMore(true);
        this.mListView.setCanLoadMore(true);
        this.mEmptyView.setNoDataMode();
        this.mSearchBar.setHint("请输入关键词, 如:金融");
        this.mSearchBar.setSpeechMode(false);
        this.mSearchBar.setOnSearchActionListener(this);
        this.mSearchBar.setNavigationIcon(R.drawable.ic_search_back);
        this.mSearchBar.setTextWatcher(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text resets paging to 1, empties the results and brings back the
                // hot key panel in place of the result area.
                if (s.length() == 0) {
                    NewSearchActivity.this.mPage = 1;
                    NewSearchActivity.this.mData.clear();
                    NewSearchActivity.this.mAdapter.notifyDataSetChanged();
                    NewSearchActivity.this.mSearchBar.requestFocus();
                    NewSearchActivity.this.mSearchKeyView.setVisibility(View.VISIBLE);
                    NewSearchActivity.this.mSearchContent.setVisibility(View.GONE);
                }
            }

            public final void afterTextChanged(Editable s) {
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        this.mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            public final void onLoadMore() {
                NewSearchActivity.this.mPage = NewSearchActivity.this.mPage + 1;
                // Uses the key of the last search, not the bar's current text, and takes a new
                // request number from newestOnly.
                NewSearchActivity.this.mCourseCenter.search(NewSearchActivity.this.mCurrentSearchKey, NewSearchActivity.this.mPage, NewSearchActivity.this.newestOnly());
                NewSearchActivity.this.closeInputMethod();
            }
        });
        this.mSearchKeyView.setCallback(this.mHotKeyCallBack);
        this.mSearchKeyView.setOnReloadClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                NewSearchActivity.this.mSearchKeyView.load();
                NewSearchActivity.this.mCourseCenter.getHotLabel(NewSearchActivity.this.mLabelCallback);
            }
        });
        // Search is enabled on the bar only after 200 ms.
        this.mSearchBar.postDelayed(new Runnable() {
            public final void run() {
                NewSearchActivity.this.mSearchBar.enableSearch();
            }
        }, 200);
        // Reads cached hot labels on an io thread and delivers them on the main thread; a null
        // cache is skipped. onCompleted then shows the panel loading and fetches fresh labels. If
        // the cache read throws, onError runs instead and no fetch is started.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            public final void call(Subscriber<? super List<String>> subscriber) {
                subscriber.onNext(NewSearchActivity.this.mCourseCenter.getHotLabelFromCache());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {
            public final void onCompleted() {
                NewSearchActivity.this.mSearchKeyView.load();
                NewSearchActivity.this.mCourseCenter.getHotLabel(NewSearchActivity.this.mLabelCallback);
            }

            public final void onError(Throwable e) {
            }

            public final void onNext(List<String> cache) {
                if (cache != null) {
                    NewSearchActivity.this.mSearchKeyView.update(cache);
                }
            }
        });
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            public final void call(Subscriber<? super List<String>> subscriber) {
                // Parses the saved history JSON with the shared Gson off the main thread; only a
                // list that Lists.isEmpty rejects as empty becomes the bar's suggestions.
                String cache = ACache.get(NewSearchActivity.this).getAsString("search_history");
                subscriber.onNext(RetrofitBase.mGson.fromJson(cache, new TypeToken<List<String>>() {
                }.getType()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {
            public final void onCompleted() {
            }

            public final void onError(Throwable e) {
            }

            public final void onNext(List<String> cache) {
                if (!Lists.isEmpty(cache)) {
                    NewSearchActivity.this.mSearchBar.setLastSuggestions(cache);
                }
            }
        });
    }

    public void onSearchStateChanged(boolean enabled) {
    }

    public void onSearchConfirmed(CharSequence text) {
        String searchKey = text.toString();
        // An empty confirmation searches the hint's sample keyword and puts it in the bar.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "金融";
            this.mSearchBar.setText("金融");
        }
        search(searchKey);
    }

    public void onButtonClicked(int buttonCode) {
        // Only the navigation button closes the screen; other codes are ignored.
        if (buttonCode == MaterialSearchBar.BUTTON_NAVIGATION) {
            // Only the navigation button closes the screen; other button codes are ignored.
            finish();
        }
    }

    // Hides the soft keyboard when a touch lands outside the focused EditText.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean hideInput;
            View view = getCurrentFocus();
            if (view == null || !(view instanceof EditText)) {
                hideInput = false;
            } else {
                // The focused field's bounds come from its position in the window plus its size.
                // For a field at left 0, top 100, height 50, a tap at y 120 is inside and keeps
                // the keyboard, while a tap at y 160 is outside and hides it.
                int[] leftTop = new int[]{0, 0};
                view.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = view.getHeight() + top;
                if (ev.getX() > left && ev.getX() < view.getWidth() + left && ev.getY() > top) {
                    hideInput = ev.getY() < bottom;
                } else {
                    hideInput = false;
                }
                // hideInput first records whether the touch is inside the field, then is inverted
                // so that it is true for touches outside.
                hideInput = !hideInput;
            }
            if (hideInput) {
                IBinder token = view.getWindowToken();
                // A view with no window token hides nothing.
                if (token != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // The touch is always passed on, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    private void search(String searchKey) {
        // Resets paging and clears old results before the request, so a reply only ever appends to
        // this key's list.
        this.mPage = 1;
        this.mCurrentSearchKey = searchKey;
        this.mData.clear();
        this.mAdapter.notifyDataSetChanged();
        this.mSearchKeyView.setVisibility(View.GONE);
        this.mSearchContent.setVisibility(View.VISIBLE);
        showLoadingDialog();
        this.mEmptyView.setLoadingMode();
        this.mListView.setCanLoadMore(true);
        // newestOnly raises mRequest, so replies to any earlier search or load more are dropped
        // from here on.
        this.mCourseCenter.search(searchKey, this.mPage, newestOnly());
    }

    /**
     * Numbers the search requests. Only the reply to the newest one reaches mSearchCallback, so a
     * query started while another request is answering shows only its own results.
     */
    int mRequest = 0;

    /**
     * Each call takes the next request number. For example, search "A" gets 1 and search "B" gets
     * 2. When A's reply arrives after that, 1 is not equal to 2 and the reply is ignored, while
     * B's reply goes through to mSearchCallback.
     */
    Callback<List<Course>> newestOnly() {
        final int request = ++this.mRequest;
        return new Callback<List<Course>>() {
            public final void success(List<Course> result, Response response) {
                if (request == NewSearchActivity.this.mRequest) {
                    NewSearchActivity.this.mSearchCallback.success(result, response);
                }
            }

            public final void failure(RetrofitError error) {
                if (request == NewSearchActivity.this.mRequest) {
                    NewSearchActivity.this.mSearchCallback.failure(error);
                }
            }
        };
    }

    public void onDestroy() {
        super.onDestroy();
        // Saves the bar's suggestions as JSON under the same search_history key that onCreate
        // reads.
        ACache.get(this).put("search_history", RetrofitBase.mGson.toJson(this.mSearchBar.getLastSuggestions()));
    }
}
