/*
 * Header for a course detail screen that fills in title, price, lecturer descriptions, suggested
 * audience and outline from one Course object. Both constructors inflate the layout and bind the
 * fields, and update can be called again to refresh every field from a new course.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.Lecturer;

/**
 * 详情页介绍课程老师等信息
 */

public class DetailMoreInfoHeader extends LinearLayout{

    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Bind(R.id.tv_price)
    TextView mTvPrice;

    @Bind(R.id.ll_teachers)
    LinearLayout mLlTeachers;

    @Bind(R.id.tv_suite)
    TextView mTvSuite;

    @Bind(R.id.tv_introduce)
    TextView mTvIntroduce;

    public DetailMoreInfoHeader(Context context) {
        super(context);
        initView();
    }

    public DetailMoreInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates with attachToRoot true so the views are children of this layout before
        // ButterKnife.bind looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_more_info_header, this,true);
        ButterKnife.bind(this);
    }

    /**
     * 刷新界面
     * @param course 课程信息
     */
    public void update(Course course) {
        mTvTitle.setText(course.getCourse_name());

        double price = course.getCourse_price();
        // Example: a price of 0 shows 价格：免费, while 99.0 shows 价格：99.0紫荆币, because the double is
        // appended in its default string form.
        String priceStr =  (price == 0) ? "免费" : price + "紫荆币";
        mTvPrice.setText("价格：" + priceStr);

        // getLecturers must not return null. The rows of an earlier update are dropped; lecturers
        // with an empty description are skipped, and each of the others adds one row.
        mLlTeachers.removeAllViews();
        for (Lecturer lecturer : course.getLecturers()) {
            String desc = lecturer.getDesc();
            if (TextUtils.isEmpty(desc)){
                continue;
            }
            // Inflated with a null parent, so the row gets this LinearLayout's default layout
            // params when it is added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_teacher_desc, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_desc);
            textView.setText(desc);
            mLlTeachers.addView(view);
        }

        mTvSuite.setText(course.getRecommends_audience());
        // Course outlines are parsed as HTML, so markup in them is rendered rather than shown as
        // plain text.
        mTvIntroduce.setText(Html.fromHtml(course.getCourse_outlines()));
    }
}
