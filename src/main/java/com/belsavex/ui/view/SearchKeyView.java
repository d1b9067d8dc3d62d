/*
 * Shows a titled set of keyword tags with a button, behind an empty-state view that starts in
 * loading mode. The host sets a callback and drives the view through load, update and fail. update
 * with keywords fills the tags and reveals the title, tags and button while hiding the empty
 * wrapper; with none it reports onUpdateEmpty and shows the no-data state. Once keywords have
 * arrived, load and fail no longer change the empty view.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.sdk.widget.tagview.TagContainerLayout;
import com.belsavex.sdk.widget.tagview.TagView;
import com.belsavex.util.Jumper;
import com.belsavex.util.Lists;

import java.util.List;

public class SearchKeyView extends LinearLayout {

    /**
     * Reports to the host when an update brings no keywords, when the button is tapped, and which
     * tag text was tapped.
     */
    public interface SearchHotKeyViewCallback {
        void onUpdateEmpty();
        void onButtonClick();
        void onSelectKey(String key);
    }

    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.tagview)
    TagContainerLayout mTagView;

    @Bind(R.id.button)
    TextView mButton;

    @Bind(R.id.empty_view)
    EmptyGuideCommonView mEmptyView;

    @Bind(R.id.empty_view_wrapper)
    FrameLayout mEmptyViewWrapper;

    SearchHotKeyViewCallback mCallback;

    /**
     * Set by the first non-empty update and never cleared, after which load and fail leave the
     * empty view alone.
     */
    private boolean mHasData;

    public SearchKeyView(Context context) {
        super(context);
        initView(context);
    }

    public SearchKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_key, this, true);
        ButterKnife.bind(this);
        Jumper jumper = new Jumper(1000, 30);
        jumper.attachToView(mButton, null);
        // Taps are passed on only when a callback is set; the same holds for tag clicks below.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onButtonClick();
                }
            }
        });
        mTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (mCallback != null) {
                    mCallback.onSelectKey(text);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });

        // Starts in loading mode so the section shows progress until update or fail is called.
        mEmptyView.setLoadingMode();
        mEmptyView.setVisibility(VISIBLE);
    }

    public void setCallback(SearchHotKeyViewCallback callback) {
        this.mCallback = callback;
    }

    public void update(List<String> strings) {
        if (Lists.isEmpty(strings)) {
            if (mCallback != null) {
                mCallback.onUpdateEmpty();
            }
            mEmptyView.setNoDataMode();
            return;
        }
        mHasData = true;
        mTagView.setTags(strings);
        mButton.setVisibility(VISIBLE);
        mTagView.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
        mEmptyViewWrapper.setVisibility(View.GONE);
    }

    public void load() {
        if (mHasData) {
            return;
        }
        mEmptyView.setLoadingMode();
    }

    public void fail() {
        if (mHasData) {
            return;
        }
        // Turns the empty view into a retry prompt whose button runs mListener; the listener is
        // read at this call, so setOnReloadClickListener must come before fail.
        mEmptyView.setGuideType(2);
        mEmptyView.setNoDataMode();
        mEmptyView.setButtonTextAndClick("重试", mListener);
    }

    /**
     * Reload action for the retry button; null until the host sets one.
     */
    private OnClickListener mListener;

    public void setOnReloadClickListener(OnClickListener listener) {
        this.mListener = listener;
    }
}
