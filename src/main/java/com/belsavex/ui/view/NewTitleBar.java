/*
 * A title bar that inflates one layout holding every possible control, then uses setMode to show
 * and hide them in one of several arrangements: a title with or without a left button, an input
 * field, a row of tabs tied to a ViewPager, or the default logo with a menu button. On the right
 * side, showButtonRight shows either an image or a text. Texts, tabs and listeners are set apart
 * from the mode. setRightClickListener must run after the right control it targets has been made
 * visible.
 */
package com.belsavex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.R;
import com.belsavex.ui.widget.slidingtab.SlidingTabLayout;

public class NewTitleBar extends LinearLayout {
    
    @Bind(R.id.ivLogo)
    ImageView ivLogo;
    
    @Bind(R.id.ivTitleBarOpAreaLeft)
    ImageView ivTitleBarOpAreaLeft;
    
    @Bind(R.id.tvTitleBarOpAreaLeftSp)
    TextView tvTitleBarOpAreaLeftSp;
    
    @Bind(R.id.tvTitleBarTitle)
    TextView tvTitleBarTitle;
    
    @Bind(R.id.llTitleBarOpAreaLeft)
    LinearLayout llTitleBarOpAreaLeft;
    
    @Bind(R.id.ivTitleBarOpAreaRight)
    ImageView ivTitleBarOpAreaRight;
    
    @Bind(R.id.tvTitleBarOpAreaRight)
    TextView tvTitleBarOpAreaRight;
    
    @Bind(R.id.llTitleBarOpAreaRight)
    LinearLayout llTitleBarOpAreaRight;
    
    @Bind(R.id.llTitleBarOpAreaLeftBtn)
    LinearLayout llTitleBarOpAreaLeftBtn;
    
    @Bind(R.id.mSlidingTabLayout)
    SlidingTabLayout mSlidingTabLayout;
    
    /**
     * The input field shown in mode 3.
     */
    EditText etTitleBarInput;

    /**
     * Last value passed to setMode; only the switch in setMode reads it.
     */
    private byte mType;
    
    public NewTitleBar(Context context) {
        super(context);
        initView();
    }
    
    public NewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_title_bar_layout, this, true);
        ButterKnife.bind(this);
        // Looked up directly rather than through the binder; findViewById returns null when the
        // inflated layout has no such id.
        etTitleBarInput = (EditText) findViewById(R.id.etTitleBarInput);
        // Tabs are built from the tab_indicator layout with their label in the android.R.id.text1
        // view, marked with the orange colour, and spread evenly across the width.
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.font_orange));
        mSlidingTabLayout.setDistributeEvenly(true);
    }
    
    public void setMode(byte type){
        mType = type;
        // Any mode not listed shows the logo and the left menu button
        switch (mType) {
        // Mode 1 shows the left area with its button and hides the right controls; unlike mode 2,
        // it leaves the title text's visibility as the previous mode set it.
        case 1:
            showTitleAndButtonLeft();
            hideButtonRight();
            break;
        case 2:
            showTitle();
            hideButtonRight();
            break;
        case 3:
            // Back button and an input field in place of the title.
            showTitleAndButtonLeft();
            tvTitleBarTitle.setVisibility(View.GONE);
            etTitleBarInput.setVisibility(View.VISIBLE);
            hideButtonRight();
            break;
        // Mode 4 clears the left side and shows the tabs with the right image button; setTab fills
        // the tabs.
        case 4:
            ivLogo.setVisibility(View.GONE);
            llTitleBarOpAreaLeft.setVisibility(View.GONE);
            mSlidingTabLayout.setVisibility(View.VISIBLE);
            showButtonRight(false);
            break;
        // Modes 5 to 7 pair a right control with a title: 5 adds the left button and right text, 6
        // shows right text without a left button, and 7 shows the right image without a left
        // button.
        case 5:
            showTitleAndButtonLeft();
            showButtonRight(true);
            break;
        case 6:
            showTitle();
            showButtonRight(true);
            break;
        case 7:
            showTitle();
            showButtonRight(false);
            break;
        default:
            llTitleBarOpAreaLeftBtn.setVisibility(View.VISIBLE);
            ivTitleBarOpAreaLeft.setVisibility(View.VISIBLE);
            ivTitleBarOpAreaLeft.setImageResource(R.drawable.sidebar_menu_btn_normal);
            MarginLayoutParams layoutParams = (MarginLayoutParams) ivTitleBarOpAreaLeft.getLayoutParams();
            // The menu icon becomes a square twice the space_middle dimension, so a dimension of
            // 10 px gives a 20 by 20 px icon.
            layoutParams.width = layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.space_middle) << 1;
            ivTitleBarOpAreaLeft.setLayoutParams(layoutParams);
            tvTitleBarTitle.setVisibility(View.GONE);
            tvTitleBarOpAreaLeftSp.setVisibility(View.GONE);
            ivLogo.setVisibility(View.VISIBLE);
            mSlidingTabLayout.setVisibility(View.GONE);
            showButtonRight(false);
            break;
        }
    }
    
    /**
     * Sets up the mode 3 input field: its hint, the keyboard action (an EditorInfo.IME_ACTION_*),
     * the listener of that action and a watcher of the text.
     */
    public void initInput(String hint, int imeAction, TextView.OnEditorActionListener actionListener,
                          TextWatcher watcher){
        etTitleBarInput.setHint(hint);
        etTitleBarInput.setImeOptions(imeAction);
        etTitleBarInput.setOnEditorActionListener(actionListener);
        // addTextChangedListener adds a watcher rather than replacing one, so calling initInput
        // twice leaves both watchers active.
        etTitleBarInput.addTextChangedListener(watcher);
    }

    /**
     * Returns the same field that initInput configures, so callers can read or clear its text.
     */
    public EditText getInputView(){
        return etTitleBarInput;
    }

    public void setLeftClickListener(OnClickListener l){
        llTitleBarOpAreaLeftBtn.setOnClickListener(l);
    }
    
    /**
     * Sets the background of the right image button, not its image source.
     */
    public void setRightResource(int resId){
        ivTitleBarOpAreaRight.setBackgroundResource(resId);
    }
    
    public void setRightText(int text){
        tvTitleBarOpAreaRight.setText(text);
    }

    public void setRightText(String text){
        tvTitleBarOpAreaRight.setText(text);
    }
    
    /**
     * Attaches the listener only to the right control that is visible at call time, so call this
     * after setMode or showButtonRight; if both controls are visible, both get the listener.
     */
    public void setRightClickListener(OnClickListener l){
        if(tvTitleBarOpAreaRight.getVisibility() == View.VISIBLE){
            tvTitleBarOpAreaRight.setOnClickListener(l);
        }
        if(ivTitleBarOpAreaRight.getVisibility() == View.VISIBLE){
            ivTitleBarOpAreaRight.setOnClickListener(l);
        }
    }
    
    public void setTab(ViewPager viewPager){
        mSlidingTabLayout.setViewPager(viewPager);
    }
    
    public void setTitle(String title){
        tvTitleBarTitle.setText(title);
    }
    
    public void setTitle(int title){
        tvTitleBarTitle.setText(title);
    }
    
    /**
     * Hides the logo and the left button but keeps their container visible, and shows the title
     * text.
     */
    private void showTitle(){
        ivLogo.setVisibility(View.GONE);
        llTitleBarOpAreaLeft.setVisibility(View.VISIBLE);
        llTitleBarOpAreaLeftBtn.setVisibility(View.GONE);
        tvTitleBarTitle.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows the left area and its button without touching the title text, so the title stays as
     * the previous mode left it.
     */
    private void showTitleAndButtonLeft(){
        ivLogo.setVisibility(View.GONE);
        llTitleBarOpAreaLeft.setVisibility(View.VISIBLE);
        llTitleBarOpAreaLeftBtn.setVisibility(View.VISIBLE);
    }
    
    public View getRightButton(){
        return ivTitleBarOpAreaRight;
    }
    
    /**
     * Shows the right area and exactly one of its two children: the text when showText is true,
     * otherwise the image.
     */
    public void showButtonRight(boolean showText){
        llTitleBarOpAreaRight.setVisibility(View.VISIBLE);
        if(showText){
            tvTitleBarOpAreaRight.setVisibility(View.VISIBLE);
            ivTitleBarOpAreaRight.setVisibility(View.GONE);
        } else{
            ivTitleBarOpAreaRight.setVisibility(View.VISIBLE);
            tvTitleBarOpAreaRight.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides only the container and leaves its children alone, so setRightClickListener still finds
     * whichever child showButtonRight last made visible.
     */
    public void hideButtonRight(){
        llTitleBarOpAreaRight.setVisibility(View.GONE);
    }
}
