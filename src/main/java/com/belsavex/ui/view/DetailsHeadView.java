/*
 * A header for a course detail screen: it inflates its layout into itself, binds its children with
 * ButterKnife, and keeps the title, intro, separator and chapter hidden until the cover image
 * finishes loading or fails. update(Course) builds an intro line from the first lecturer and hands
 * the title, intro and picture URL to the four-string update, which sets the texts and starts a
 * blurred image load whose two callbacks both call showContent. updateChapter and update(int,
 * Judge) fill the chapter line and the op-bar tip independently of that load. getCoverHeight and
 * setTextCoverAlpha expose the cover height and the text cover alpha to callers.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belsavex.App;
import com.belsavex.R;
import com.belsavex.model.v2.Course;
import com.belsavex.model.v2.Judge;
import com.belsavex.model.v2.Lecturer;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.util.BitmapGaussianUtils;
import com.belsavex.util.DateUtil;
import com.belsavex.util.Lists;
import com.belsavex.util.LogUtils;

import java.util.List;

public class DetailsHeadView extends LinearLayout{

    private static final String TAG = LogUtils.makeLogTag(DetailsHeadView.class);

    @Bind(R.id.iv_class_background)
    ImageView mIVClassBackground;
    @Bind(R.id.tv_class_chapter)
    TextView mTVClassChapter;
    @Bind(R.id.tv_class_title)
    TextView mTVClassTitle;
    @Bind(R.id.tv_class_intro)
    TextView mTVClassIntro;
    @Bind(R.id.v_class_separator)
    View mVClassSperator;
    @Bind(R.id.tv_class_time)
    TextView mTVClassTime;
    @Bind(R.id.tv_details_head_op_bar_tip)
    TextView tvDetailsHeaderOpBarTip;
    @Bind(R.id.tv_text_cover)
    ViewGroup mTextCover;
    public DetailsHeadView(Context context){
        super(context);
        initViews();
    }

    public DetailsHeadView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children this view's children, so
     * ButterKnife.bind must come after it to find the ids. The icon bounds come from one
     * dimension: with a size of 40 px the chapter icon is 40 by 20 and the intro icon is 20 by 40.
     * hideContent runs last so nothing shows before an image result arrives.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_details_head, this, true);
        ButterKnife.bind(this);
        int height = getResources().getDimensionPixelSize(R.dimen.flow_head_text_drawable_size);
        Drawable chapter = getResources().getDrawable(R.drawable.icon_chapter);
        chapter.setBounds(0, 0, height, (height / 2));
        mTVClassChapter.setCompoundDrawables(chapter, null, null, null);
        Drawable intro = getResources().getDrawable(R.drawable.icon_intro);
        intro.setBounds(0, 0, (height / 2), height);
        mTVClassIntro.setCompoundDrawables(intro, null, null, null);
        hideContent();
    }

    public void setClassTitle(String classTitle){
        mTVClassTitle.setText(classTitle);
    }

    public void setClassIntro(String classIntro){
        mTVClassIntro.setText(classIntro);
    }

    public void setTVClassChapter(String tvclassChapter){
        mTVClassChapter.setText(tvclassChapter);
    }

    /**
     * Both callbacks return false, so Glide still places the blurred image or error drawable on
     * the view itself. Content is revealed on failure too, so a missing cover never leaves the
     * texts hidden.
     */
    public void update(String title, String intro, String coverUrl, String chapter){
        setClassTitle(title);
        setClassIntro(intro);
        setTVClassChapter(chapter);
        ImageLoader.loadImage(getContext(), mIVClassBackground, coverUrl, new RequestListener<String, GlideDrawable>(){
            public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                showContent();
                return false;
            }

            public final boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                showContent();
                return false;
            }
        }, BlurTransformation.get());
    }

    /**
     * A null course is ignored. The literal text "null" counts as missing. Organization and title
     * are appended, each after one space, only when a lecturer name exists: name "A", org "null",
     * title "B" gives "A B". The chapter is passed as empty, so showContent will not reveal the
     * chapter line unless updateChapter fills it.
     */
    public void update(Course course){
        if(course == null)return;
        String name = course.getCourse_name();
        String intro = "";
        List<Lecturer> lecturers = course.getLecturers();
        if(!Lists.isEmpty(lecturers)) {
            Lecturer lecturer = lecturers.get(0);
            String lecturerName = lecturer.getLecturer_name();
            String lecturerOrg = lecturer.getLecturer_org();
            String lecturerTitle = lecturer.getLecturer_title();
            if(!TextUtils.isEmpty(lecturerName) && !lecturerName.equals("null")){
                intro = intro + lecturerName;
                if(!TextUtils.isEmpty(lecturerOrg) && !lecturerOrg.equals("null")){
                    intro = intro + " " + lecturerOrg;
                }

                if(!TextUtils.isEmpty(lecturerTitle) && !lecturerTitle.equals("null")){
                    intro = intro + " " + lecturerTitle;
                }
            }
        }

        String chapter = "";
        String picture = course.getCourse_picture();
        update(name, intro, picture, chapter);
    }

    /**
     * Each part is added only when its number is non-zero. For example, 3 chapters plus a stream
     * time give "3个章节 - 共 " followed by DateUtil.getTime's output, a zero chapter count gives text
     * starting with " - 共 ", and both zero give an empty string.
     */
    public void updateChapter(int chapter, int streamTime){
        StringBuilder builder = new StringBuilder();
        if(chapter != 0) {
            builder.append(chapter);
            builder.append("个章节");
        }

        if(streamTime != 0) {
            builder.append(" - 共 ");
            builder.append(DateUtil.getTime(streamTime));
        }

        this.setTVClassChapter(builder.toString());
    }

    /**
     * judge is read only for state 3, so other states accept a null judge. States 3 and 5 clear
     * the time text but leave its visibility as it was, then show the tip: the expiry date through
     * the expiring_date format string, or the full notice. State 3 with an empty date string shows
     * an empty but visible tip.
     */
    public void update(int state, Judge judge){
        switch (state){
            case 0:
            case 1:
            case 2:
            case 4:
            default:
                mTVClassTime.setText("");
                mTVClassTime.setVisibility(View.GONE);
                tvDetailsHeaderOpBarTip.setText("");
                tvDetailsHeaderOpBarTip.setVisibility(GONE);
                break;
            case 3:
                mTVClassTime.setText("");
                String time = DateUtil.getDateString(judge.getExpiring_date());
                String text = "";
                if(!TextUtils.isEmpty(time)){
                    text = String.format(getResources().getString(R.string.expiring_date), time);
                }
                tvDetailsHeaderOpBarTip.setText(text);
                tvDetailsHeaderOpBarTip.setVisibility(VISIBLE);
                break;
            case 5:
                mTVClassTime.setText("");
                tvDetailsHeaderOpBarTip.setText(R.string.has_been_full);
                tvDetailsHeaderOpBarTip.setVisibility(VISIBLE);
        }

    }

    private void hideContent(){
        mTVClassTitle.setVisibility(View.GONE);
        mTVClassIntro.setVisibility(View.GONE);
        mVClassSperator.setVisibility(View.GONE);
        mTVClassChapter.setVisibility(View.GONE);
    }

    /**
     * Intro and chapter are shown only when they hold text. This method never hides them, so text
     * cleared after a load does not hide a line that is already visible.
     */
    private void showContent(){
        mTVClassTitle.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(mTVClassIntro.getText().toString())){
            mTVClassIntro.setVisibility(View.VISIBLE);
        }
        mVClassSperator.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(mTVClassChapter.getText().toString())) {
            mTVClassChapter.setVisibility(View.VISIBLE);
        }
    }

    public Bitmap getHeadPic(){
        return null;
    }

    public int getCoverHeight(){
        return mIVClassBackground.getHeight();
    }

    public void setTextCoverAlpha(float alpha){
        mTextCover.setAlpha(alpha);
    }

    /**
     * A Glide bitmap transformation that ignores the pool and the requested size and returns
     * BitmapGaussianUtils.fastblur of the loaded bitmap.
     */
    public static final class BlurTransformation extends BitmapTransformation{

        public BlurTransformation(Context context){
            super(context);
        }

        /**
         * Each call builds a new instance on the application context, so no Activity is retained.
         */
        public static BlurTransformation get(){
            return new BlurTransformation(App.getInstance());
        }

        public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
            return BitmapGaussianUtils.fastblur(bitmap);
        }

        /**
         * Glide uses this id in its cache key, so every instance shares cached blurred results.
         */
        public final String getId() {
            return this.getClass().getName();
        }
    }
}
