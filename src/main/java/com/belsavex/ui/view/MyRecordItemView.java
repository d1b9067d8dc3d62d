/*
 * Shows one learning or purchase record in one of two layouts, chosen by calling learningListMode
 * or purchasedListMode before update. In learning mode the row shows a percentage and a progress
 * bar. In purchase mode it shows either the course category or, when the record has sub-items, a
 * list of MyRecordSubItemView rows that are reused between updates. A tap on the row opens the
 * detail screen only for records without sub-items.
 */
package com.belsavex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.util.Lists;

import java.util.List;

public class MyRecordItemView extends LinearLayout implements View.OnClickListener {

    @Bind(R.id.tv_record_time)
    TextView tvRecordTime;
    @Bind(R.id.tv_record_title)
    TextView tvRecordTitle;
    @Bind(R.id.tv_record_learn)
    TextView tvRecordLearn;
    @Bind(R.id.tv_record_progress)
    TextView tvRecordProgress;
    @Bind(R.id.pb_project)
    ProgressBar pbProject;
    @Bind(R.id.v_line_2)
    View vLine2;
    @Bind(R.id.tv_record_category)
    TextView tvRecordCategory;
    @Bind(R.id.ll_record_items)
    LinearLayout llRecordItems;

    private MyRecord mData;

    /**
     * Mode values are kept in mType. mType starts at 0, which matches neither value, so update
     * then fills only the time and the title.
     */
    private static final byte TYPE_LEARNING = 1;
    private static final byte TYPE_PURCHASED = 2;
    private byte mType;

    public MyRecordItemView(Context context) {
        super(context);
        initView(context);
    }

    public MyRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_my_record_item_view, this, true);
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    public void learningListMode() {
        vLine2.setVisibility(GONE);
        llRecordItems.setVisibility(GONE);
        tvRecordCategory.setVisibility(GONE);
        tvRecordLearn.setVisibility(VISIBLE);
        tvRecordProgress.setVisibility(VISIBLE);
        pbProject.setVisibility(VISIBLE);
        // A max of 100 lets the record's progress be used directly as a percent.
        pbProject.setMax(100);
        mType = TYPE_LEARNING;
    }

    /**
     * The category, divider and sub-item list are not touched here because update sets them for
     * each record.
     */
    public void purchasedListMode() {
        mType = TYPE_PURCHASED;
        tvRecordLearn.setVisibility(GONE);
        tvRecordProgress.setVisibility(GONE);
        pbProject.setVisibility(GONE);
    }

    public void update(String time, MyRecord myRecord) {
        tvRecordTime.setText(time);
        tvRecordTitle.setText(myRecord.getTitle());
        mData = myRecord;
        if (mType == TYPE_LEARNING) {
            tvRecordProgress.setText(myRecord.getProgress() + "%");
            pbProject.setProgress(myRecord.getProgress());
        } else if (mType == TYPE_PURCHASED) {
            List<MyRecord> items = myRecord.getItems();
            if (Lists.isEmpty(items)) {
                tvRecordCategory.setVisibility(VISIBLE);
                tvRecordCategory.setText(myRecord.getCourse_category_info());
                vLine2.setVisibility(GONE);
                llRecordItems.setVisibility(GONE);
            } else {
                tvRecordCategory.setVisibility(GONE);
                vLine2.setVisibility(VISIBLE);
                llRecordItems.setVisibility(VISIBLE);
                handleSubItems(items);
            }
        }
    }

    /**
     * Adds child rows until there is one per record, then shows one row per record and hides any
     * surplus. Children are never removed, and every child must be a MyRecordSubItemView because
     * of the cast below. Example: with 3 existing rows and 2 records, no rows are added, rows 0
     * and 1 are shown as first and last, and row 2 is hidden.
     */
    private void handleSubItems(List<MyRecord> myRecordList) {
        int subCount = llRecordItems.getChildCount();
        int courseCount = myRecordList.size();
        if (courseCount > subCount) {
            int diff = courseCount - subCount;
            for (int i = 0; i < diff; i++) {
                MyRecordSubItemView subItemView = new MyRecordSubItemView(getContext());
                llRecordItems.addView(subItemView);
            }
        }
        int count = Math.max(courseCount, subCount);
        for (int i = 0; i < count; i++) {
            View view = llRecordItems.getChildAt(i);
            if (i < courseCount) {
                view.setVisibility(VISIBLE);
                MyRecord myRecord = myRecordList.get(i);
                MyRecordSubItemView subItemView = (MyRecordSubItemView) view;
                // Position decides the connecting lines. A single record gets singleItem; with
                // several records the first gets firstItem, the final one lastItem and those
                // between midItem, so 4 records give first, mid, mid, last.
                if (i == 0 && courseCount == 1) {
                    subItemView.singleItem();
                } else if (i == 0) {
                    subItemView.firstItem();
                } else if (i == courseCount - 1) {
                    subItemView.lastItem();
                } else {
                    subItemView.midItem();
                }
                subItemView.update(myRecord);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mData == null) return;
        List<MyRecord> items = mData.getItems();
        // Records with sub-items do not navigate from the row; each sub-item row opens its own
        // detail screen instead.
        if (Lists.isEmpty(items)) {
            if (getContext() instanceof Activity) {
                NewDetailActivity.launchActivity(getContext(), mData.getId());
            }
        }
    }
}
