/*
 * Shows one course as a tappable item that opens that course's detail screen. update fills the
 * picture, count, title and price from a Course and keeps its id in mNid. The click listener set
 * in initView reads mNid, so taps before any update, or for a course with an empty id, do nothing.
 */
package com.belsavex.ui.view;

import android.content.Context;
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

public class SearchItemView extends FrameLayout {
    @Bind(R.id.iv_course)
    ImageView mIVCourse;

    @Bind(R.id.tv_title)
    TextView mTVTitle;

    @Bind(R.id.tv_people_count)
    TextView mTVCount;

    @Bind(R.id.tv_price)
    TextView mTVPrice;

    String mNid;

    private Context mContext;

    public SearchItemView(Context context) {
        super(context);
        initView(context);
    }

    public SearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_search_item, this, true);
        ButterKnife.bind(this);
        setOnClickListener(mClickListener);
    }


    public void update(Course course) {
        if (course == null) {
            return;
        }
        mNid = course.getId();
        ImageLoader.loadImage(mContext, mIVCourse, course.getCourse_picture());
        // Prefers the joined_count text and falls back to student_count when it is null or empty.
        if (TextUtils.isEmpty(course.getJoined_count())) {
            mTVCount.setText(course.getStudent_count() + "");
        } else {
            mTVCount.setText(course.getJoined_count());
        }

        mTVTitle.setText(course.getCourse_name());
        double price = course.getCourse_price();
        // A zero price shows the free label instead of a number and skips the formatting below.
        if (price == 0) {
            mTVPrice.setText("免费");
            return;
        }
        String priceStr = doubleTrans(price);
        mTVPrice.setText("￥" + priceStr);
    }

    /**
     * Drops a zero fraction: 12.0 rounds to 12, the difference is 0, so it returns "12"; 12.5
     * rounds to 13, so it returns "12.5".
     */
    public static String doubleTrans(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((int) num);
        }
        return String.valueOf(num);
    }


    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mNid)) {
                return;
            }
            NewDetailActivity.launchActivity(mContext, mNid);
        }
    };

}
