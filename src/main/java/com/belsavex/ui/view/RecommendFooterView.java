/*
 * A list footer that inflates item_head_footer into itself and reports a click anywhere on it to
 * an optional listener. Both constructors run the same setup. The listener can be set or replaced
 * at any time, because the click handler reads mListener when the click happens.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belsavex.R;

public final class RecommendFooterView extends LinearLayout {

    public RecommendFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendFooterView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_head_footer, this);
        ButterKnife.bind(this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the footer itself as the clicked view, and does nothing while no listener
                // is set.
                if (null != mListener) {
                    mListener.onClick(RecommendFooterView.this);
                }
            }
        });
    }

    public final void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    View.OnClickListener mListener;
}
