/*
 * Runs the course search screen: the user types a keyword or taps a hot label, and results come in
 * page by page into a list with load-more at its end. A new search resets mPage to 1, clears mData
 * and asks CourseCenter for that page. Load-more raises mPage and asks for the next page. Every
 * request goes through newestOnly, so only the latest reply reaches mSearchCallback, which appends
 * results, shows the empty view when nothing was found and steps mPage back on failure. Hot labels
 * come from the cache first and are then refreshed from the network.
 */
package com.belsavex.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.belsavex.R;
import com.belsavex.adpter.NewSearchResultAdapter;
import com.belsavex.animation.ActionBarInterpolator;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.net.PageHeaderHandler;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.base.BaseTitleBarActivity;
import com.belsavex.ui.view.CustomListView;
import com.belsavex.ui.view.EmptyGuideCommonView;
import com.belsavex.ui.view.SearchHotKeyView;
import com.belsavex.util.Lists;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("ViewHolder")
public class SearchActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * SearchActivity$$ViewBinder fills these fields and nulls them again on unbind.
     */
    @Bind(R.id.list_result) CustomListView listView;
    @Bind(R.id.empty_view) EmptyGuideCommonView mEmptyView;
    @Bind(R.id.search_bar) View mSearchBar;
    @Bind(R.id.search_content) View mSearchContent;
    @Bind(R.id.main_content) View mMainContent;

    /**
     * This is set from getInputView partway through onCreate. The listeners registered before that
     * line read it only when they fire.
     */
    EditText mEtInput;
    SearchHotKeyView mSearchHotKeyView;

    NewSearchResultAdapter mAdapter;
    CourseCenter mCourseCenter;

    /**
     * mData is the same list handed to the adapter, so any change to it shows on the next
     * notifyDataSetChanged.
     */
    List<Course> mData;
    ArrayList<String> keyWordArray;

    /**
     * mCurrentSearchKey is the keyword that load-more continues. mPage is the last page requested:
     * 0 while the input is empty and 1 right after a new search.
     */
    String mCurrentSearchKey;
    int mPage = 0;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        mEmptyView.updateWithOutShow(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCourseCenter = CourseCenter.getInstance(this);
        mData = new ArrayList<Course>();
        keyWordArray = new ArrayList<String>();
        setMode((byte) 3);
        initInputTitle("请输入关键词, 如:金融", EditorInfo.IME_ACTION_SEARCH, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text starts a new search from
                // page 1. Returning false for empty text leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = mEtInput.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        return false;
                    } else {
                        mPage = 1;
                        mCurrentSearchKey = text;
                        // Clearing the old results before the request keeps the previous keyword's
                        // pages from mixing with the new ones.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mSearchHotKeyView.setVisibility(View.GONE);
                        mSearchContent.setVisibility(View.VISIBLE);
                        mEmptyView.setLoadingMode();
                        // Load-more is switched back on because the last page of an earlier search
                        // may have hidden it.
                        listView.setCanLoadMore(true);
                        // newestOnly numbers this request, so any reply still coming for an
                        // earlier keyword is dropped.
                        mCourseCenter.search(text, mPage, newestOnly());
                        closeInputMethod(mEtInput);
                        return true;
                    }
                }
                return false;
            }
        }, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the input returns to the hot-key state: page 0, no results and focus
                // back in the field.
                if (s.length() == 0) {
                    mPage = 0;
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mEmptyView.setSearchKeyMode();
                    mEtInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchHotKeyView = mEmptyView.getSearchHotKey();
        mSearchHotKeyView.setCallback(mHotKeyCallBack);
        mAdapter = new NewSearchResultAdapter(this);
        listView.setAdapter(mAdapter);
        // The list shows mEmptyView whenever the adapter is empty, which is how the loading,
        // no-data and hot-key modes become visible.
        listView.setEmptyView(mEmptyView);
        mAdapter.setData(mData);
        listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request; mSearchCallback steps it back if
                // that request fails.
                mPage++;
                mCourseCenter.search(mCurrentSearchKey, mPage, newestOnly());
                closeInputMethod(mEtInput);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging or flinging the list hides the keyboard; the idle state leaves it
                // alone.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    closeInputMethod(mEtInput);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mEmptyView.setBlankMode();
        mEtInput = getInputView();
        // The animator is built here but started only when inputRevertAnimation ends. It moves the
        // search bar down by 50 pixels over 500 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchBar, "translationY", 0f, 50f);
        animator.setDuration(500);
        animator.setInterpolator(new ActionBarInterpolator());

        Animation inputAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_input);
        inputAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEmptyView.setSearchKeyMode();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // setFillAfter keeps the bar in the animation's final state instead of snapping back when
        // it ends.
        Animation inputRevertAnimation = AnimationUtils.loadAnimation(this, R.anim._input);
        inputRevertAnimation.setFillAfter(true);
        inputRevertAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animator.start();
                mEtInput.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The two animations run together. When the bar's animation ends, the slide starts and the
        // input gets focus; when the hot-key view's animation ends, the empty view switches to its
        // hot-key mode.
        mSearchBar.startAnimation(inputRevertAnimation);
        mSearchHotKeyView.startAnimation(inputAnimation);
        mEtInput.setFocusable(true);
        mEtInput.setFocusableInTouchMode(true);

        // Cached labels, if any, fill the view at once. getHotLabel then asks the network for
        // fresh ones, which mLabelCallback shows when they arrive.
        List<String> labels = mCourseCenter.getHotLabelFromCache();
        if (labels != null) {
            mSearchHotKeyView.update(labels);
        }
        mCourseCenter.getHotLabel(mLabelCallback);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press that starts outside the focused EditText hides the keyboard. Take a field
        // at window position (20, 100) that is 300 wide and 40 high: its box is 20 < x < 320 and
        // 100 < y < 140, so a press at (50, 200) hides the keyboard and one at (50, 120) keeps it.
        // Points on the edge count as outside.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + v.getHeight(),
                        right = left + v.getWidth();
                boolean isInEt = ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom;
                if (!isInEt) {
                    // 隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (null != v) {
                        IBinder appToken = v.getWindowToken();
                        if (null != appToken) {
                            imm.hideSoftInputFromWindow(appToken, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        }
        // The event always goes on to normal dispatch, so the touched view still receives the
        // press.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * On success these labels replace whatever cached labels onCreate already showed.
     */
    CallbackWrapperV2<List<String>> mLabelCallback = new CallbackWrapperV2<List<String>>(SearchActivity.this, "hot_labels_1") {
        @Override
        public void onSuccess(final List<String> data, Response response) {
            mSearchHotKeyView.update(data);
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            mEmptyView.setGuideType(2);
            mEmptyView.setNoDataMode();
        }
    };

    CallbackWrapperV2<List<Course>> mSearchCallback = new CallbackWrapperV2<List<Course>>(this) {
        @Override
        public void onSuccess(List<Course> data, Response response) {
            // Each page is appended to mData, so load-more grows the list while a new search
            // starts from a cleared one.
            if (!Lists.isEmpty(data)) {
                mData.addAll(data);
                mAdapter.notifyDataSetChanged();
                closeInputMethod(mEtInput);
            }
            // mData is empty here only when the current search has returned no results so far.
            if (mData.size() == 0) {
                mEmptyView.setNoDataMode();
                mEmptyView.setGuideType(3);
            }

            PageHeaderHandler.PageHeader pageHeader = PageHeaderHandler.getPageHeader(response);
            // When the page just answered is the last one (for example page 3 of 3), load-more is
            // hidden until the next new search turns it back on.
            if (pageHeader.mCurrentPage == pageHeader.mPageCount) {
                listView.hideLoadMoreView();
            }
        }

        @Override
        public void onFailure(RetrofitError retrofitError) {
            // The next load-more asks for the failed page again.
            if (mPage > 1) {
                mPage--;
            }
        }

        @Override
        public void onServerError(ServerInfo info) {
            // A server error is handled like a failed request, so mPage keeps pointing at the last
            // page that loaded.
            if (mPage > 1) {
                mPage--;
            }
        }

        @Override
        public void onFinish() {
            listView.onLoadMoreComplete();
        }
    };

    /**
     * Numbers the search requests. Only the reply to the newest one reaches mSearchCallback, so a
     * search started while another request is answering shows only its own results.
     */
    int mRequest = 0;

    /**
     * Each call takes the next number, and the returned callback forwards only if no newer call
     * has happened since. Example: search A gets 1, then search B gets 2 before A's reply arrives.
     * A's reply sees 1 != 2 and is dropped, never reaching mSearchCallback at all; a reply to an
     * earlier load-more is dropped the same way.
     */
    Callback<List<Course>> newestOnly() {
        final int request = ++mRequest;
        return new Callback<List<Course>>() {
            @Override
            public void success(List<Course> data, Response response) {
                if (request == mRequest) {
                    mSearchCallback.success(data, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (request == mRequest) {
                    mSearchCallback.failure(error);
                }
            }
        };
    }

    private SearchHotKeyView.SearchHotKeyViewCallback mHotKeyCallBack = new SearchHotKeyView.SearchHotKeyViewCallback() {
        @Override
        public void onSelectKey(final String label) {
            // Puts the label in the input with the cursor at its end, then runs the same
            // new-search steps as the keyboard search action.
            mEtInput.setText(label);
            mEtInput.setSelection(label.length());
            mPage = 1;
            mCurrentSearchKey = label;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            mSearchHotKeyView.setVisibility(View.GONE);
            mSearchContent.setVisibility(View.VISIBLE);
            mEmptyView.setLoadingMode();
            listView.setCanLoadMore(true);
            mCourseCenter.search(label, mPage, newestOnly());
            closeInputMethod(mEtInput);
        }

        @Override
        public void onUpdateEmpty() {
            mEmptyView.setGuideType(1);
            mEmptyView.setNoDataMode();
        }

        @Override
        public void onButtonClick() {
            MoreCoursesActivity.launchMoreCoursesActivity(SearchActivity.this, (byte) 1);
        }
    };

    /**
     * Starts the search screen from the given activity, with no extras.
     */
    public static void launchSearchActivity(Activity startActivity) {
        Intent searchIntent = new Intent(startActivity, SearchActivity.class);
        startActivity.startActivity(searchIntent);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard and cancels both callbacks before the base class's own teardown runs.
        closeInputMethod(mEtInput);
        mLabelCallback.cancel();
        mSearchCallback.cancel();
        super.onDestroy();
    }
}
