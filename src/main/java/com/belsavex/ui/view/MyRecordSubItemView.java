/*
 * Shows one sub-record title inside a purchased record's list and opens that sub-record's detail
 * screen on tap. The parent toggles its two line views: for each visible row it calls exactly one
 * of the four position methods and then update.
 */
package com.belsavex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.ui.activity.NewDetailActivity;

public class MyRecordSubItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by update. It is null until then, and a tap does nothing while it is null.
     */
    MyRecord mData;

    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.v_line_2)
    View vLine2;
    @Bind(R.id.tv_record_sub_title)
    TextView tvRecordSubTitle;

    public MyRecordSubItemView(Context context) {
        super(context);
        initView(context);
    }

    public MyRecordSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_my_record_sub_item_view, this, true);
        ButterKnife.bind(this);
        setOnClickListener(this);
        setBackgroundResource(R.drawable.shape_white_with_gray_border);
    }

    /**
     * Lines are hidden with INVISIBLE rather than GONE, so a hidden line keeps its space and the
     * row's layout does not shift.
     */
    public void firstItem() {
        vLine.setVisibility(INVISIBLE);
        vLine2.setVisibility(VISIBLE);
    }

    public void midItem() {
        vLine.setVisibility(VISIBLE);
        vLine2.setVisibility(VISIBLE);
    }

    public void lastItem() {
        vLine.setVisibility(VISIBLE);
        vLine2.setVisibility(INVISIBLE);
    }

    public void singleItem() {
        vLine.setVisibility(INVISIBLE);
        vLine2.setVisibility(INVISIBLE);
    }

    public void update(MyRecord myRecord) {
        mData = myRecord;
        tvRecordSubTitle.setText(myRecord.getTitle());
    }

    @Override
    public void onClick(View v) {
        if (mData == null) return;
        // The detail screen starts only from an Activity context; otherwise the tap is ignored.
        if (getContext() instanceof Activity) {
            NewDetailActivity.launchActivity(getContext(), mData.getId());
        }
    }
}
