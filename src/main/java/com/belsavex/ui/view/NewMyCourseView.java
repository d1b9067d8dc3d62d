/*
 * Shows a user's joined courses as a horizontal row of up to five item views, or else one of three
 * placeholder panels: a login prompt, a no-course message, or a loading view. initView inflates
 * the layout, binds the fields and picks the first panel from the login state. Callers then switch
 * panels with the show methods and pass records to update. Each show method and the non-empty path
 * of update set the visibility of all four panels, so the most recent call alone decides what is
 * shown.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.util.Lists;

import java.util.List;

public class NewMyCourseView extends LinearLayout {
    
    @Bind(R.id.hsMyJoinCourse)
    HorizontalScrollView mHsMyJoinCourse;
    
    @Bind(R.id.llNoLogin)
    LinearLayout mLlNoLogin;
    
    @Bind(R.id.ll_my_join_course)
    LinearLayout mLlMyJoinCourse;
    
    @Bind(R.id.tv_no_course)
    TextView mTvNoCourse;
    
    @Bind(R.id.rl_my_course)
    RelativeLayout mRlMyCourse;
    
    @Bind(R.id.tvCourseCount)
    TextView mTvCourseCount;
    
    @Bind(R.id.lev_loading)
    LoadingEmptyView mLEVLoading;
    
    /**
     * Gap in pixels to the right of each course item except the last: half of the space_middle
     * dimension, computed once in initView.
     */
    private int rightMargin;
    
    public NewMyCourseView(Context context) {
        super(context);
        initView();
    }
    
    public NewMyCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        // The layout must be inflated into this view before ButterKnife.bind, because bind finds
        // the annotated fields among the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.new_my_course_view_layout, this, true);
        ButterKnife.bind(this);
        // A logged-in user starts on the no-course panel until update or showLoadingMode is
        // called; anyone else sees the login prompt.
        if(AccountManager.getInstance(getContext()).isLogin()){
            showNoDataMode();
        } else{
            showNoLoginMode();
        }
        rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.space_middle) / 2;
    }
    
    /**
     * Rebuilds the course row from the first five records; a list that Lists.isEmpty reports as
     * empty switches to the no-course panel instead.
     */
    public void update(List<MyRecord> records){
        if(Lists.isEmpty(records)){
            showNoDataMode();
        } else{
            mLlNoLogin.setVisibility(GONE);
            mHsMyJoinCourse.setVisibility(VISIBLE);
            mTvNoCourse.setVisibility(GONE);
            mLEVLoading.setVisibility(GONE);
            int leftCount = Math.min(5, records.size());
            // Old items are removed first, so repeated calls replace the row rather than append to
            // it.
            mLlMyJoinCourse.removeAllViews();
            for(int i = 0; i < leftCount; i++){
                MyCourseGridItemView itemView = new MyCourseGridItemView(getContext());
                itemView.update(records.get(i));
                mLlMyJoinCourse.addView(itemView);
                // Every item but the last gets the gap: with eight records, five items are shown
                // and items 0 to 3 get a right margin.
                if(i != leftCount - 1){
                    // The margin is set after addView, so the item already carries layout params
                    // from this LinearLayout, which the MarginLayoutParams cast relies on.
                    MarginLayoutParams layoutParams = (MarginLayoutParams) itemView.getLayoutParams();
                    layoutParams.rightMargin = rightMargin;
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }
    
    /**
     * Each placeholder mode also clears the course count text.
     */
    public void showNoDataMode(){
        mLlNoLogin.setVisibility(GONE);
        mHsMyJoinCourse.setVisibility(GONE);
        mTvNoCourse.setVisibility(VISIBLE);
        mLEVLoading.setVisibility(GONE);
        mTvCourseCount.setText("");
    }
    
    public void showNoLoginMode(){
        mLlNoLogin.setVisibility(VISIBLE);
        mHsMyJoinCourse.setVisibility(GONE);
        mTvNoCourse.setVisibility(GONE);
        mLEVLoading.setVisibility(GONE);
        mTvCourseCount.setText("");
    }
    
    public void showLoadingMode(){
        mLlNoLogin.setVisibility(GONE);
        mHsMyJoinCourse.setVisibility(GONE);
        mTvNoCourse.setVisibility(GONE);
        mLEVLoading.setVisibility(VISIBLE);
        mTvCourseCount.setText("");
    }
    
    /**
     * The listener is attached to the header row, not to the course items.
     */
    public void setOnTitleViewClickListener(OnClickListener l){
        mRlMyCourse.setOnClickListener(l);
    }
}
