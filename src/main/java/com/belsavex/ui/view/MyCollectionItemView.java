/*
 * A list row for a collected course that inflates its layout, binds its children with ButterKnife
 * and registers itself as its own click listener. update stores the collection id and fills the
 * title, the joined count followed by "名学员", and the image. A click opens NewDetailActivity with
 * that stored id, so update must run before a click carries a real id.
 */
package com.belsavex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.model.v2.Collection;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.NewDetailActivity;

public class MyCollectionItemView extends LinearLayout implements View.OnClickListener{

    @Bind(R.id.iv_course_img)
    ImageView ivCourseImg;
    @Bind(R.id.tv_collection_title)
    TextView tvCollectionTitle;
    @Bind(R.id.tv_collection_join)
    TextView tvCollectionJoin;

    /**
     * Null until update runs. onClick passes it as the detail screen's id.
     */
    String id;

    public MyCollectionItemView(Context context) {
        super(context);
        initView();
    }

    public MyCollectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_my_collection_item, this, true);
        ButterKnife.bind(this);
        setOnClickListener(MyCollectionItemView.this);
    }

    @Override
    public void onClick(View v) {
        // Launches only when the view's context is an Activity; otherwise the click does nothing.
        if(getContext() instanceof Activity)
            NewDetailActivity.launchActivity(getContext(), id);
    }

    public void update(Collection collection){
        id = collection.getId();
        tvCollectionTitle.setText(collection.getTitle());
        tvCollectionJoin.setText(collection.getJoined_count()+"名学员");
        ImageLoader.loadImage(getContext(), ivCourseImg, collection.getPicture());
    }
}
