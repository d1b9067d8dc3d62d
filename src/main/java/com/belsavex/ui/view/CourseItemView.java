/*
 * Shows one course from the network model as a clickable tile with picture, member count, title
 * and a coloured price badge, and opens the detail screen for it when tapped. Construction
 * inflates the layout and binds the child fields. Either update overload fills picture and count
 * and stores the course id for the click handler. It then hands the Course to a shared helper that
 * sets the title and price.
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

import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.net.model.Course;
import com.belsavex.net.model.CourseItem;
import com.belsavex.net.model.SearchResult;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.util.Utils;

public class CourseItemView extends FrameLayout{
    private Context mContext;

    /**
     * Course id read by the click handler and set by either update; taps do nothing while it is
     * empty or null.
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

    public CourseItemView(Context context) {
        super(context);
        initView(context);
    }

    public CourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_course_item, this, true);
        ButterKnife.bind(this);

        setOnClickListener(mClickListener);
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mNid))
                return;

            NewDetailActivity.launchActivity(mContext, mNid);
        }
    };

    public void update(CourseItem item) {
        if (item == null || item.getCourse() == null) {
            return;
        }

        Course course = item.getCourse();
        mNid = course.getNid();
        ImageLoader.loadImage(mContext, mIVCourse, course.getImage());
        mTVCount.setText(item.getMember_count());
        initCommonPartByCourse(course);
    }

    /**
     * Takes the id, picture and member count from the search result itself rather than from its
     * Course, which supplies only the title and price.
     */
    public void update(SearchResult item) {
        if (item == null || item.getCourse() == null) {
            return;
        }

        mNid = item.getNid();
        ImageLoader.loadImage(mContext, mIVCourse, item.getImage());
        mTVCount.setText(item.getMember_count());
        initCommonPartByCourse(item.getCourse());
    }

    private void initCommonPartByCourse(Course course) {
        mTVTitle.setText(course.getTitle());

        // The price is compared as the string "0", so a free course shows a green free label.
        if (course.getPrice().equals("0")) {
            mTVPrice.setText("免费");
            mTVPrice.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        } else {
            // price is given in cents
            int price = Integer.parseInt(course.getPrice());
            // Splits the cent amount: 12305 gives left 123 and right 5, which ends as "￥" plus the
            // formatted 123 plus ".05". A price of 1200 gives right 0, so no decimal part is
            // added.
            int right = price % 100;
            int left = price / 100;
            StringBuilder priceBuilder = new StringBuilder();
            priceBuilder.append("￥").append(Utils.getDecimal(left));
            if (right > 0) {
                priceBuilder.append(".");
                if (right < 10) {
                    priceBuilder.append("0");
                }
                priceBuilder.append(right);
            }
            mTVPrice.setText(priceBuilder.toString());
            mTVPrice.setBackgroundColor(App.context.getResources().getColor(R.color.red));
        }

    }

}
