/*
 * Shows one course from the v2 model as a clickable tile with picture, people count, title and
 * price, and opens the detail screen for that course when tapped. Construction inflates the layout
 * into this frame and binds the child fields. update then fills them from a Course and stores its
 * id, which the click handler reads.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.util.LogUtils;

public class CourseGroupItemView extends FrameLayout{
    private Context mContext;

    /**
     * Id of the course last shown by update; while it is empty or null, taps are ignored.
     */
    String mNid;

    @Bind(R.id.iv_course)
    ImageView mIVCourse;
    @Bind(R.id.tv_people_count)
    TextView mTVCount;
    @Bind(R.id.tv_title)
    TextView mTVTitle;
    @Bind(R.id.tv_price)
    TextView mTVPrice;

    public CourseGroupItemView(Context context) {
        super(context);
        initView(context);
    }

    public CourseGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_course_item_group, this, true);
        ButterKnife.bind(this);

        setOnClickListener(mClickListener);
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mNid))
                return;
            Intent intent = new Intent(mContext, NewDetailActivity.class);
            intent.putExtra("nid", mNid);
            mContext.startActivity(intent);
        }
    };

    public void update(Course item) {
        if (item == null) {
            LogUtils.LOGD("course item", "item is null");
            return;
        }

        mNid = item.getId();
        ImageLoader.loadImage(mContext, mIVCourse, item.getCourse_picture());
            // Prefers the joined count text, and falls back to the student count, turned into a
            // string, only when that text is null or empty.
            if(TextUtils.isEmpty(item.getJoined_count())){
                mTVCount.setText(item.getStudent_count() + "");
            }else{
                mTVCount.setText(item.getJoined_count());
            }
        mTVTitle.setText(item.getCourse_name());
        double price = item.getCourse_price();
        // A price of exactly zero shows a free label instead of an amount.
        if (price == 0) {
            mTVPrice.setText("免费");
        } else {
            String strPrice = doubleTrans(price);
            mTVPrice.setText("￥" + strPrice);
        }
    }
    /**
     * Drops the fraction when the value is whole: 12.0 rounds to 12, the difference is 0, so it
     * returns "12". For 12.5, the value rounds to 13, the difference is 0.5, so it returns "12.5".
     */
    public static String doubleTrans(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((int) num);
        }
        return String.valueOf(num);
    }
}
