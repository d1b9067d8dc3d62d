/*
 * A centered vertical placeholder shown in place of content, switching between a loading spinner,
 * a picture-and-text prompt with an optional button, a blank state and a search keyword panel.
 * Integer guide types are keys into the static sResMap, which supplies the picture and text for
 * each; setGuideType applies them, 101 marks a caller-supplied error text and 102 a self-defined
 * picture and text that bypass the map. The view starts INVISIBLE and callers switch states
 * through the mode setters. When auto sizing is requested, a posted runnable resizes the view to
 * the height its parent's other visible children leave free.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavex.R;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.HashMap;
import java.util.Map;

public class EmptyGuideCommonView extends LinearLayout {


    /**
     * Pairs a drawable id with a string id for one guide type.
     */
    static final class GuideRes {
        //提示图片
        int promptPicId;
        //提示文字
        int promptTextId;

        public GuideRes(int picId, int textId) {
            this.promptPicId = picId;
            this.promptTextId = textId;
        }
    }

    //网络状态图片
    private static Map<Integer, EmptyGuideCommonView.GuideRes> sResMap = new HashMap();

    static {
        // Types 1 and 4 share the default picture and text, and 101 pairs the network picture with
        // default text that setOtherGuideType replaces. Types absent from the map, such as 102,
        // are never looked up successfully.
        sResMap.put(4, new EmptyGuideCommonView.GuideRes(R.drawable.guide_empty_default, R.string.guide_empty_default));
        sResMap.put(3, new EmptyGuideCommonView.GuideRes(R.drawable.guide_empty_search, R.string.guide_empty_search));
        sResMap.put(1, new EmptyGuideCommonView.GuideRes(R.drawable.guide_empty_default, R.string.guide_empty_default));
        sResMap.put(2, new EmptyGuideCommonView.GuideRes(R.drawable.guide_empty_network, R.string.guide_empty_network));
        sResMap.put(101, new EmptyGuideCommonView.GuideRes(R.drawable.guide_empty_network, R.string.guide_empty_default));
        sResMap.put(5, new EmptyGuideCommonView.GuideRes(R.drawable.guide_empty_message, R.string.guide_empty_default));
    }

    /**
     * Starts at 1, so init applies the default picture and text.
     */
    private int mGuideType = 1;
    /**
     * One-shot flag, cleared as soon as the resize runnable is posted, so each request resizes
     * once.
     */
    private boolean mAutoJustSize;
    private TextView mTvPromptText;
    private Button mBtPrompt;
    private TextView mLoadingTextView;

    private ProgressBar mProgressBar;

    private View mLoadingPrompt;

    private ImageView mIvPromptPic;

    /**
     * Read only when a picture is applied, so it must be set before setGuideType or setPromptPic
     * to take effect.
     */
    private boolean mPicHidden;

    private boolean mHide = false;

    /**
     * Hot keyword panel of the old search screen, created by getSearchHotKey.
     */
    private SearchHotKeyView mSearchHotKeyView;

    public EmptyGuideCommonView(Context context) {
        super(context);
        init(context);
    }

    public EmptyGuideCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The child views must be found before setGuideType runs, because it writes to all of them
     * except the progress bar. The CubeGrid spinner, tinted with the primary color, replaces the
     * progress bar's indeterminate drawable.
     */
    private void init(Context context) {
        //获取到页面的布局容器LayoutInflater来实例化xml布局文件
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_empty_guide, this);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setPadding(0, getResources().getDimensionPixelSize(R.dimen.btn_padding_height),
                0, getResources().getDimensionPixelSize(R.dimen.btn_padding_height));
        //图片
        mIvPromptPic = (ImageView) findViewById(R.id.iv_prompt_pic);
        //提示文字
        mTvPromptText = (TextView) findViewById(R.id.tv_prompt_text);
        //刷新按钮
        mBtPrompt = (Button) findViewById(R.id.bt_prompt_text);
        //加载中提示
        mLoadingPrompt = findViewById(R.id.ll_loading_prompt);
        //提示文字
        mLoadingTextView = (TextView) findViewById(R.id.loading_tv);
        this.setGuideType(mGuideType);
        //进度条
        mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        CubeGrid mCubeGrid = new CubeGrid();
        mCubeGrid.setColor(context.getResources().getColor(R.color.colorPrimary));
        mProgressBar.setIndeterminateDrawable(mCubeGrid);
        //显示状态基于此
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * The resize is posted to a Handler on the calling thread's looper, so it runs after the
     * current call returns, not inside it.
     */
    public void update(boolean autoJustSize) {
        mAutoJustSize = autoJustSize;
        autoAjustSize();
    }

    /**
     * Behaves the same as update: it sets the flag and, when true, posts one resize and clears the
     * flag.
     */
    public void updateWithOutShow(boolean autoJustSize) {
        mAutoJustSize = autoJustSize;
        if (mAutoJustSize) {
            mAutoJustSize = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 修改此view 的大小
                    fitChildItemSizeSameAsParent((ViewGroup) EmptyGuideCommonView.this.getParent(), EmptyGuideCommonView.this);
                }
            });
        }
    }


    public void hide() {
        mHide = true;
        this.setVisibility(View.GONE);
    }

    public void setPicHidden(boolean pictureHidden) {
        this.mPicHidden = pictureHidden;
    }

    /**
     * 是否网络错误
     */
    public boolean isNetWorkError() {
        // Type 1 is also the starting type, so a newly built view reports a network error until
        // another type is set.
        return mGuideType == 2 || mGuideType ==
                101 || mGuideType == 1;
    }

    /**
     * For a type missing from sResMap only the type is stored and the loading prompt hidden. For a
     * known type the button is hidden and restyled every time, so button text must be set after
     * this call. Type 101 leaves the prompt text untouched for setOtherGuideType to fill, and type
     * 5 alone uses orange text.
     */
    public EmptyGuideCommonView setGuideType(int guideType) {
        mGuideType = guideType;
        mLoadingPrompt.setVisibility(View.GONE);
        EmptyGuideCommonView.GuideRes res = sResMap.get(guideType);
        if (res != null) {
            if (mPicHidden) {
                mIvPromptPic.setVisibility(View.GONE);
            } else {
                mIvPromptPic.setVisibility(View.VISIBLE);
                mIvPromptPic.setImageResource(res.promptPicId);
            }

            mBtPrompt.setVisibility(View.GONE);
            mBtPrompt.setBackgroundResource(R.drawable.btn_normal_style);
            mBtPrompt.setTextColor(this.getContext().getResources().getColor(R.color.color_white));

            if (!isOtherType()) {
                mTvPromptText.setVisibility(View.VISIBLE);
                mTvPromptText.setText(res.promptTextId);
            }

            if (guideType == 5) {
                mTvPromptText.setTextColor(this.getContext().getResources().getColor(R.color.phone_orange));
            } else {
                mTvPromptText.setTextColor(this.getContext().getResources().getColor(R.color.text_black));
            }
        }
        return this;
    }

    public EmptyGuideCommonView setSelfDefGuideType(int promptpicId, int textResId) {
        return setSelfDefGuideType(promptpicId, this.getContext().getString(textResId));
    }

    /**
     * Type 102 has no map entry, so onSizeChanged will not overwrite this text with a resource
     * string.
     */
    public EmptyGuideCommonView setSelfDefGuideType(int promptpicId, String text) {
        mGuideType = 102;
        setPromptPic(promptpicId);
        mBtPrompt.setVisibility(View.GONE);
        mBtPrompt.setBackgroundResource(R.drawable.btn_normal_style);
        mBtPrompt.setTextColor(this.getContext().getResources().getColor(R.color.color_white));
        setPromptText(text);
        return this;
    }


    public void setPromptText(String text) {
        mTvPromptText.setVisibility(View.VISIBLE);
        mTvPromptText.setText(text);
        mTvPromptText.setTextColor(this.getContext().getResources().getColor(R.color.text_black));
    }

    public void setPromptPic(int picId) {
        if (mPicHidden) {
            mIvPromptPic.setVisibility(View.GONE);
            return;
        }
        mIvPromptPic.setVisibility(View.VISIBLE);
        mIvPromptPic.setImageResource(picId);
    }

    /**
     * Applies type 101 first, which leaves the text view alone, then shows the caller's message;
     * requestLayout remeasures for the new text.
     */
    public EmptyGuideCommonView setOtherGuideType(String errorText) {
        this.setGuideType(101);
        mTvPromptText.setVisibility(View.VISIBLE);
        mTvPromptText.setText(errorText);
        mTvPromptText.requestLayout();
        return this;
    }

    /**
     * For mapped types other than 101 the prompt is reloaded from resources on every size change,
     * so in landscape "A\nB" becomes "A  B" on one line. Any pending auto-resize request is also
     * posted here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Resources resources = getContext().getResources();
        EmptyGuideCommonView.GuideRes res = sResMap.get(mGuideType);
        Configuration c = resources.getConfiguration();
        if (!isOtherType() && res != null) {
            String text = resources.getString(res.promptTextId);
            switch (c.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:// 横屏
                    text = text.replace("\n", "  ");
                    break;
            }
            mTvPromptText.setText(text);
        }
        autoAjustSize();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void autoAjustSize() {
        if (mAutoJustSize) {
            mAutoJustSize = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 修改此view 的大小
                    fitChildItemSizeSameAsParent((ViewGroup) EmptyGuideCommonView.this.getParent(), EmptyGuideCommonView.this);
                }
            });
        }
    }

    /**
     * 判断是否是其它的请求错误
     */
    private boolean isOtherType() {
        return (mGuideType == 101);
    }

    // 对外接口
    public void setLoadingText(String text) {
        mLoadingTextView.setText(text);
    }

    /**
     * Passes a null listener, which keeps whatever click listener the button already has.
     */
    public EmptyGuideCommonView setButtonText(String text) {
        return setButtonTextAndClick(text, null);
    }

    public EmptyGuideCommonView setButtonTextAndClick(int textId, View.OnClickListener btnListener) {
        return setButtonTextAndClick(getContext().getResources().getText(textId), btnListener);
    }

    /**
     * Null or empty text hides the button. A null listener leaves the previous one attached.
     */
    public EmptyGuideCommonView setButtonTextAndClick(CharSequence text, View.OnClickListener btnListener) {
        if (!TextUtils.isEmpty(text)) {
            mBtPrompt.setText(text);
            mBtPrompt.setVisibility(View.VISIBLE);
            if (btnListener != null) {
                mBtPrompt.setOnClickListener(btnListener);
            }
        } else {
            mBtPrompt.setVisibility(View.GONE);
        }
        return this;
    }


    public void setLoadingMode() {
        mLoadingPrompt.setVisibility(View.VISIBLE);
        mIvPromptPic.setVisibility(View.GONE);
        mTvPromptText.setVisibility(View.GONE);
        mBtPrompt.setVisibility(View.GONE);
    }

    /**
     * Shows the picture regardless of mPicHidden.
     */
    public void setNoDataMode() {
        mLoadingPrompt.setVisibility(View.GONE);
        mIvPromptPic.setVisibility(View.VISIBLE);
        mTvPromptText.setVisibility(View.VISIBLE);
        mBtPrompt.setVisibility(View.GONE);
    }

    public void setBlankMode() {
        mLoadingPrompt.setVisibility(View.GONE);
        mIvPromptPic.setVisibility(View.GONE);
        mTvPromptText.setVisibility(View.GONE);
        mBtPrompt.setVisibility(View.GONE);
    }

    /**
     * The hot keyword panel (SearchActivity). It is added below the prompt views on the first call
     * and stays visible until the caller hides it.
     */
    public SearchHotKeyView getSearchHotKey() {
        if (mSearchHotKeyView == null) {
            mSearchHotKeyView = new SearchHotKeyView(getContext());
            addView(mSearchHotKeyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return mSearchHotKeyView;
    }

    /**
     * Shows only the hot keyword panel.
     */
    public void setSearchKeyMode() {
        // setBlankMode hides the prompt views first, so only the panel remains visible.
        setBlankMode();
        getSearchHotKey().setVisibility(View.VISIBLE);
    }

    /**
     * Sums the heights of the visible children other than contentView and gives contentView the
     * rest of the parent's inner height. For example, a 1000 px parent with 20 px top and bottom
     * padding has 960 px inside; with 200 px of visible siblings, heightNeed is 760. It returns
     * early when the sum already equals the inner height. Without layout params it creates
     * list-style params that match the parent's width; otherwise it also sets the width to the
     * parent's inner width.
     */
    public static <T extends ViewGroup> void fitChildItemSizeSameAsParent(T parent, View contentView) {
        if (parent == null || contentView == null) {
            return;
        }
        if (contentView.getParent() == null) {
            return;
        }
        int h = 0;
        // 计算此控件高度
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v != contentView) {
                if (v.getVisibility() == View.VISIBLE) {
                    h += v.getHeight();
                }
            }
        }
        int finalHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        int finalWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // 高度不需要设置
        if (contentView.getHeight() + h == finalHeight) {
            return;
        }
        int heightNeed = finalHeight - h;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightNeed);
        } else {
            lp.height = heightNeed;
            lp.width = finalWidth;
        }
        contentView.setLayoutParams(lp);
    }
}
