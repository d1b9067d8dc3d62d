/*
 * Builds its content in code: a vertical, centred LinearLayout holding an indeterminate
 * ProgressBar drawn by the SpinKit CubeGrid drawable in the primary colour, followed by a grey
 * text line. It has no state or API of its own, so callers only toggle its visibility.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavex.R;
import com.github.ybq.android.spinkit.style.CubeGrid;

/**
 * Loading panel of the course cards: a spinner with "正在加载...". The cards only show and hide
 * it.
 */
public class LoadingEmptyView extends LinearLayout {

    public LoadingEmptyView(Context context) {
        super(context);
        initView();
    }

    public LoadingEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 32dp square for the spinner, e.g. 96 px at density 3.
        int size = (int) (getResources().getDisplayMetrics().density * 32);
        ProgressBar progressBar = new ProgressBar(getContext());
        CubeGrid cubeGrid = new CubeGrid();
        cubeGrid.setColor(getResources().getColor(R.color.colorPrimary));
        // Replaces the default indeterminate spinner graphic with the CubeGrid pattern, tinted by
        // the colour set just above.
        progressBar.setIndeterminateDrawable(cubeGrid);
        addView(progressBar, new LayoutParams(size, size));
        TextView textView = new TextView(getContext());
        textView.setText("正在加载...");
        textView.setTextColor(getResources().getColor(R.color.text_grey));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
