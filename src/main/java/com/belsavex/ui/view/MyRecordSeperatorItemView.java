/*
 * A row view that inflates its own layout into itself in the constructor and binds tvRecordYear
 * with ButterKnife. After that, update only sets that view's text.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;

/**
 * Year separator row of the my-courses lists, e.g. "2016年", put by MyCourseAdapter ahead of the
 * records of an earlier year.
 */
public class MyRecordSeperatorItemView extends LinearLayout {

    @Bind(R.id.tv_record_year)
    TextView tvRecordYear;

    public MyRecordSeperatorItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_my_record_seperator_item_view, this, true);
        // Must run after the inflate, since binding looks up tv_record_year among the children
        // just added.
        ButterKnife.bind(this);
    }

    public void update(String year) {
        tvRecordYear.setText(year);
    }
}
