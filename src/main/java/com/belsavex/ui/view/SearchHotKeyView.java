/*
 * Shows a titled grid of hot search keywords with a clear button, and reports events to a single
 * callback. Construction inflates view_search_hot_key, binds the three views and attaches the
 * inner adapter, which reads the outer mHotLabels list directly. update copies a non-empty list
 * into mHotLabels, refreshes the grid and makes all three views visible. An empty list leaves the
 * old labels in place and only notifies the callback. Tapping a keyword or the button is forwarded
 * to the callback when one is set.
 */
package com.belsavex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.util.Jumper;
import com.belsavex.util.Lists;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyView extends LinearLayout {

    @Bind(R.id.tv_search_title)
    TextView mTitle;

    @Bind(R.id.gv_search)
    GridView mGridView;

    @Bind(R.id.tv_clear_btn)
    TextView mButton;

    /**
     * update clears and refills this same list instead of reassigning it, so the adapter keeps
     * reading the current labels.
     */
    List<String> mHotLabels = new ArrayList<>();
    KeyWordAdapter mAdapter = new KeyWordAdapter();
    SearchHotKeyViewCallback mCallback;

    public SearchHotKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchHotKeyView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_hot_key, this, true);
        ButterKnife.bind(this);
        mGridView.setAdapter(mAdapter);
        new Jumper(1000, 30).attachToView(mButton, null);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onButtonClick();
                }
            }
        });
    }

    public void setCallback(SearchHotKeyViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Example: an update with two labels makes getCount return 2 and shows the grid. A later
     * update with an empty list keeps those two labels and leaves visibility unchanged.
     */
    public void update(List<String> hotLabel) {
        if (Lists.isEmpty(hotLabel)) {
            if (mCallback != null) {
                mCallback.onUpdateEmpty();
            }
        } else {
            mHotLabels.clear();
            mHotLabels.addAll(hotLabel);
            mAdapter.notifyDataSetChanged();

            mButton.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams") public final class KeyWordAdapter extends BaseAdapter {

        @Override public final int getCount() {
            return mHotLabels.size();
        }

        @Override public final String getItem(int position) {
            return mHotLabels.get(position);
        }

        @Override public final long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh item view for each call, using App.context and no parent. The click
         * listener captures this position's word, so a tap reports the label that is shown.
         */
        @Override public final View getView(int position, View convertView, ViewGroup viewGoup) {
            View view = LayoutInflater.from(App.context).inflate(R.layout.item_key_word, null);
            TextView keyWord = (TextView) view.findViewById(R.id.tv_key_word);
            final String word = getItem(position);
            keyWord.setText(word);

            view.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onSelectKey(word);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Each method is called only when a callback is set: onUpdateEmpty from update on an empty
     * list, onSelectKey from a keyword tap, and onButtonClick from the clear button.
     */
    public interface SearchHotKeyViewCallback {
        void onUpdateEmpty();

        void onSelectKey(String word);

        void onButtonClick();
    }

}
