/*
 * Builds and shows a themed dialog in one of three layouts: a prompt with a title, a prompt
 * without one, or a single-choice list. A Builder collects text, custom views, button labels,
 * flags and listeners, and show or build then creates a CustomDialog and hands it the builder. The
 * dialog's onCreate picks the layout type from the builder and asks the header, content and
 * button-group helpers for the pieces, which it stacks vertically. The helpers read their flags
 * back through the dialog's builder reference, so the builder stays attached for the dialog's
 * whole life. Clicks may dismiss the dialog before reporting to their listener, and every dismiss
 * also notifies the builder's cancel listener.
 */
package com.belsavex.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.belsavex.R;

/**
 * Holds only nested types and has no members of its own.
 */
public final class CommonDialog {

    /**
     * Mutable settings for one dialog, created only through the two static factory methods, which
     * fix whether a prompt or a choice dialog results. Setters that return the builder can be
     * chained; the void ones cannot. The dialog keeps this same builder object, so values read at
     * click time, such as auto-dismiss, still take effect if changed after show.
     */
    public static final class Builder {
        private Context mContext;
        /**
         * True for the prompt layouts and false for the single-choice list. Only the factory
         * methods set it, and CustomDialog.onCreate reads it to pick the dialog type.
         */
        boolean mIsPromptDialog;

        private String mTitleText;

        /**
         * When non-empty, this plain text is used instead of mSpannableContent in both prompt
         * layouts.
         */
        private String mContentText;
        private Spannable mSpannableContent;
        /**
         * Used as the body only when neither text field has content; see hasContentText.
         */
        private View mContentView;

        /**
         * Rows of the choice dialog. They must be set before a choice dialog is created, because
         * the content helper reads the array's length directly.
         */
        private ChoiceItem[] mSingleChoiceMenus;

        private String mBtn1Text;// first button text
        private String mMidBtnText;// middle button text
        private String mBtn2Text;// last button text

        /**
         * Applied to both back-key cancel and cancel on an outside touch in show and build.
         * onKeyDown also uses it to decide whether the back key notifies the cancel listener
         * itself.
         */
        private boolean mCancelable = true;

        /**
         * When true, a button or row click dismisses the dialog before the click listener runs.
         */
        private boolean mIsAutoDismiss = true;

        private OnDialogClickListener mDialogClickListener;
        private OnSingleChoiceDialogClickListener mSingleChoiceDialogClickListener;
        /**
         * Notified with a null view on every dismiss, and on the back key when the dialog is not
         * cancelable.
         */
        private OnDialogCancelListener mDialogCancelListener;

        private Factory mFactory;

        /**
         * True when the content view scrolls by itself; the content helpers then wrap it in a
         * plain FrameLayout instead of a ScrollView. The choice layout reads it as well.
         */
        boolean mScrollable;
        /**
         * When true, show skips the max-height listener, so the window keeps wrapping its content.
         */
        private boolean mWrapHeight;

        /**
         * Height cap in pixels for the titled prompt; zero or less falls back to the
         * dialog_max_height_margin dimension.
         */
        private int mDialogWithTitleMaxHeight;

        /**
         * Switches the titled prompt's content background from the top-only drawable to the full
         * container drawable.
         */
        boolean mIsMarkDialog = false;

        /**
         * Centers the text of the titled prompt and of the choice rows; the untitled prompt
         * centers its text regardless of this flag.
         */
        boolean mIsContextCenter = false;

        private Builder(Context context) {
            mContext = context;
        }

        /**
         * Creates the prompt variant; whether it gets a title is decided later from the title
         * text.
         */
        public static Builder createPromptDialog(Context context, OnDialogClickListener listener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mDialogClickListener = listener;
            return builder;
        }

        /**
         * Rows are supplied afterwards through setSingleChoiceStringMenus.
         */
        public static Builder createSingleChoiceDialog(Context context, OnSingleChoiceDialogClickListener listener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mSingleChoiceDialogClickListener = listener;
            return builder;
        }

        public final void setIsMarkDialog(boolean isPopShadow) {
            mIsMarkDialog = isPopShadow;
        }

        public final void setContextCenter(boolean isCenter) {
            mIsContextCenter = isCenter;
        }

        public final Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public final String getTitleText() {
            return mTitleText;
        }

        public final Builder setContentText(String contentText) {
            mContentText = contentText;
            return this;
        }


        public final Builder setSpannableContent(Spannable ssb) {
            mSpannableContent = ssb;
            return this;
        }

        public final String getContentText() {
            return mContentText;
        }

        public final Spannable getSpannableContentText() {
            return mSpannableContent;
        }

        /**
         * True if either text form has at least one character. For example, null text plus an
         * empty Spannable gives false, and the layouts then fall back to the custom content view.
         */
        public final boolean hasContentText() {
            if (TextUtils.isEmpty(mContentText) && (mSpannableContent == null || mSpannableContent.length() == 0)) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Clears the scrollable flag, so the body is wrapped in a ScrollView. Whichever of this
         * and setScrollableView is called last wins.
         */
        public final Builder setContentView(View contentView) {
            mScrollable = false;
            mContentView = contentView;
            return this;
        }

        /**
         * Marks the view as scrolling on its own, so it is placed in a plain frame rather than a
         * ScrollView.
         */
        public final Builder setScrollableView(View contentView) {
            mScrollable = true;
            mContentView = contentView;
            return this;
        }

        public final View getContentView() {
            return mContentView;
        }

        public final boolean isScrollable() {
            return mScrollable;
        }

        /**
         * Wraps each string in a ChoiceItem with the default color and no custom view, keeping the
         * order. An empty array gives a list with no rows, and a null array throws when its length
         * is read.
         */
        public final Builder setSingleChoiceStringMenus(String[] stringMenu) {
            mSingleChoiceMenus = new ChoiceItem[stringMenu.length];
            int i = 0;
            for (String str : stringMenu) {
                ChoiceItem item = new ChoiceItem();
                item.itemText = str;
                mSingleChoiceMenus[i] = item;
                ++i;
            }
            return this;
        }

        /**
         * Keeps the caller's array itself. Items whose text is empty and whose itemView is set
         * show that view instead of text.
         */
        public final Builder setSingleChoiceStringMenus(ChoiceItem[] stringMenu) {
            mSingleChoiceMenus = stringMenu;
            return this;
        }


        public final ChoiceItem[] getSingleChoiceMenus() {
            return mSingleChoiceMenus;
        }

        public final Builder setButton1Text(String btn1Text) {
            mBtn1Text = btn1Text;
            return this;
        }

        public final String getButton1Text() {
            return mBtn1Text;
        }

        public final Builder setMidButtonText(String midBtnText) {
            mMidBtnText = midBtnText;
            return this;
        }

        public final String getMidButtonText() {
            return mMidBtnText;
        }

        public final Builder setButton2Text(String btn2Text) {
            mBtn2Text = btn2Text;
            return this;
        }

        public final String getButton2Text() {
            return mBtn2Text;
        }

        public final Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public final boolean isCancelable() {
            return mCancelable;
        }

        /**
         * Not chainable. The value is read at click time, so it can be changed after the dialog is
         * built.
         */
        public final void setAutoDismiss(boolean dismiss) {
            mIsAutoDismiss = dismiss;
        }

        public final boolean isAutoDismiss() {
            return mIsAutoDismiss;
        }

        public final OnDialogClickListener getDialogClickListener() {
            return mDialogClickListener;
        }

        public final OnSingleChoiceDialogClickListener getSingleChoiceDialogClickListener() {
            return mSingleChoiceDialogClickListener;
        }

        public final OnDialogCancelListener getDialogCancelListener() {
            return mDialogCancelListener;
        }

        /**
         * Not chainable; every call made to this listener passes null as its view.
         */
        public final void setDialogCancelListener(OnDialogCancelListener listener) {
            mDialogCancelListener = listener;
        }

        /**
         * show and build replace a null factory with a new default one.
         */
        public final Builder setFactory(Factory factory) {
            mFactory = factory;
            return this;
        }

        public final Factory getFactory() {
            return mFactory;
        }

        /**
         * Affects only the titled prompt, the only type that gets the max-height listener.
         */
        public final Builder setWrapHeight(boolean wrapHeight) {
            mWrapHeight = wrapHeight;
            return this;
        }

        public final boolean isWrapHeight() {
            return mWrapHeight;
        }

        /**
         * Values of zero or less make show use the dimension resource instead.
         */
        public final Builder setDialogWithTitleMaxHeight(int maxHeight) {
            mDialogWithTitleMaxHeight = maxHeight;
            return this;
        }

        public final int getDialogWithTitleMaxHeight() {
            return mDialogWithTitleMaxHeight;
        }

        /**
         * Creates, configures and shows the dialog in one step. The cancelable flag covers both
         * the back key and outside touches.
         */
        public final Dialog show() {
            if (mFactory == null) {
                mFactory = new Factory();
            }
            Dialog dialog;
            if (mIsPromptDialog) {
                dialog = new CustomDialog(mContext, R.style.CommonDialogStyle);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                ((CustomDialog) dialog).setBuilder(this);
                // Showing triggers onCreate, which reads the builder attached just above, so
                // setBuilder has to come first.
                dialog.show();
            } else {
                dialog = new CustomDialog(mContext, R.style.CommonDialogStyle);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                ((CustomDialog) dialog).setBuilder(this);
                dialog.show();
            }
            return dialog;
        }

        /**
         * Does the same setup as show but returns the dialog unshown; onCreate and the layout run
         * on the caller's first show.
         */
        public final Dialog build() {
            if (mFactory == null) {
                mFactory = new Factory();
            }
            Dialog dialog;
            if (mIsPromptDialog) {
                dialog = new CustomDialog(mContext, R.style.CommonDialogStyle);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                ((CustomDialog) dialog).setBuilder(this);
            } else {
                dialog = new CustomDialog(mContext, R.style.CommonDialogStyle);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                ((CustomDialog) dialog).setBuilder(this);
            }
            return dialog;
        }
    }

    /**
     * A Dialog that assembles its layout from the attached Builder in onCreate and sizes its
     * window in show. setBuilder must run before the first show, because both methods dereference
     * mBuilder.
     */
    public static class CustomDialog extends Dialog {
        public int mDialogType; // 1:PromptDialog with title; 2:PromptDialog without title; 3:ChoiceDialog

        /**
         * Set in onCreate: the header only for type 1, the footer only when a button row was
         * added, so either can stay null.
         */
        public ViewGroup mTitleView = null;
        public ViewGroup mContextView = null;
        public ViewGroup mFooterButton = null;

        /**
         * Shared with the helper views, which read the builder's flags through this field both
         * while building and when clicked.
         */
        public Builder mBuilder;

        /**
         * Set once show() has added the max-height layout listener, so showing again adds no
         * other.
         */
        boolean mMaxHeightListened;

        /**
         * Builder.show and build use this constructor with the CommonDialogStyle theme.
         */
        public CustomDialog(Context context, int theme) {
            super(context, theme);
        }

        public CustomDialog(Context context) {
            super(context);
        }

        /**
         * Runs once, on the first show. The type comes from the builder: a prompt with a non-empty
         * title is 1, a prompt with a null or empty title is 2, and a choice dialog is 3.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (mBuilder.mIsPromptDialog) {
                if (!TextUtils.isEmpty(mBuilder.getTitleText())) {
                    mDialogType = 1;
                } else {
                    mDialogType = 2;
                }
            } else {
                mDialogType = 3;
            }
            // Vertical root that holds the header, content and footer in that order.
            LinearLayout dialogLayout = new LinearLayout(getContext());
            ViewGroup.LayoutParams extLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogLayout.setLayoutParams(extLayoutParams);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);

            // The helpers receive this dialog so their click handlers can dismiss it and read its
            // builder.
            final AbstractDialogHeaderView dialogHeaderView = new DialogHeaderView(getContext(), this);

            final AbstractDialogContentView dialogContentView = new DialogContentView(getContext(), this);

            final AbstractDialogButtonGroupView dialogButtonGroupView = new DialogButtonGroupView(getContext(), this);

            switch (mDialogType) {
                case 1:
                    mTitleView = dialogHeaderView.getDialogHeaderView(mBuilder.getTitleText());
                    dialogLayout.addView(mTitleView);

                    mContextView = dialogContentView.getStyle1PromptDialogContentView(mBuilder);
                    dialogLayout.addView(mContextView);

                    // The footer is left out only when all three button texts are null or empty; a
                    // single non-empty text is enough to add the row.
                    if (!(TextUtils.isEmpty(mBuilder.getButton2Text()) && TextUtils.isEmpty(mBuilder.getMidButtonText()) && TextUtils.isEmpty(mBuilder.getButton1Text()))) {
                        // Arguments go in the order button2, middle, button1, the same order in
                        // which the row adds its children.
                        mFooterButton = dialogButtonGroupView.getDialogButtonGroupView(mBuilder.getButton2Text(), mBuilder.getMidButtonText(), mBuilder.getButton1Text(), mBuilder.getDialogClickListener());
                        dialogLayout.addView(mFooterButton);
                    }
                    break;
                case 2:
                    mContextView = dialogContentView.getStyle2PromptDialogContentView(mBuilder);
                    dialogLayout.addView(mContextView);

                    // Here the footer is added unconditionally, so with no button text it is an
                    // empty bar of the container height.
                    mFooterButton = dialogButtonGroupView.getDialogButtonGroupView(mBuilder.getButton2Text(), mBuilder.getMidButtonText(), mBuilder.getButton1Text(), mBuilder.getDialogClickListener());
                    dialogLayout.addView(mFooterButton);
                    break;
                case 3:
                    // The choice list has neither header nor footer; when auto-dismiss is on, the
                    // rows close the dialog themselves.
                    mContextView = dialogContentView.getChoiceDialogContentView(mBuilder.getSingleChoiceMenus(), mBuilder.getSingleChoiceDialogClickListener());
                    dialogLayout.addView(mContextView);

                    break;
            }
            setContentView(dialogLayout);
        }

        public void setBuilder(Builder builder) {
            mBuilder = builder;
        }

        /**
         * Calls super.show first, which creates the dialog on its first use, then sets the window
         * width and gravity. For a titled prompt that does not wrap its height, it also installs a
         * listener that caps the window height.
         */
        @Override
        public void show() {
            super.show();
            final Context context = getContext();
            // set the dialog width
            final int DIALOG_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.dialog_padding) * 2 + context.getResources().getDimensionPixelSize(R.dimen.dialog_width_base);
            // For example, dialog_padding of 16 px and dialog_width_base of 280 px give a width of
            // 16 * 2 + 280 = 312 px, with the padding counted once per side.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = DIALOG_WIDTH;

            // set dialog location
            params.gravity = 136;
            // Width and gravity are applied on every show, so showing again resets them.
            getWindow().setAttributes(params);
            // set the dialog max height
            if (!mBuilder.isWrapHeight() && mDialogType == 1 && !mMaxHeightListened) {
                // Set before the listener is added, so a second show does not stack another
                // listener on the same decor view.
                mMaxHeightListened = true;
                // For example, a builder cap of 600 is used as is, while a cap of 0 falls back to
                // the dimension resource.
                final int DIALOGMAXHEIGHT = mBuilder.getDialogWithTitleMaxHeight() > 0 ? mBuilder.getDialogWithTitleMaxHeight() : context.getResources()
                        .getDimensionPixelSize(R.dimen.dialog_max_height_margin);
                getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Last height applied to the window, starting at WRAP_CONTENT. It is compared
                    // before each change so setAttributes runs only when the height really
                    // switches, since setting attributes triggers another layout and calls this
                    // callback again.
                    private int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

                    @Override
                    public final void onGlobalLayout() {

                        // Example with a cap of 600 px: a decor height of 750 pins the window at
                        // 600, and a height equal to the cap also counts as over. A height of 400
                        // after pinning restores WRAP_CONTENT.
                        int currentHeight = getWindow().getDecorView().getHeight();
                        WindowManager.LayoutParams dialogLayoutParams = getWindow().getAttributes();
                        if (currentHeight >= DIALOGMAXHEIGHT) {
                            if (DIALOGMAXHEIGHT != dialogHeight) {
                                dialogHeight = DIALOGMAXHEIGHT;
                                dialogLayoutParams.height = dialogHeight;
                                getWindow().setAttributes(dialogLayoutParams);
                            }
                        } else {
                            if (WindowManager.LayoutParams.WRAP_CONTENT != dialogHeight) {
                                dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                                dialogLayoutParams.height = dialogHeight;
                                getWindow().setAttributes(dialogLayoutParams);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void dismiss() {
            // The cancel listener runs after every dismiss, whether from a button, a row, a cancel
            // or a direct call, and always receives a null view.
            super.dismiss();
            if (mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(null);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // On a dialog that is not cancelable the back key notifies the cancel listener here; a
            // cancelable one is dismissed by the default handling, and dismiss notifies it. The
            // view argument is always null.
            if (keyCode == KeyEvent.KEYCODE_BACK && !mBuilder.isCancelable() && mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(null);
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // interface
    ////////////////////////////////////////////////////////////////////////////////////////////

    public interface OnDialogCancelListener {
        /**
         * Every call made to this method passes null.
         */
        void onClick(View v);
    }

    /**
     * Exactly one flag is true per call. The first child of the button row reports the third flag,
     * the middle child the second, and the last child the first.
     */
    public interface OnDialogClickListener {
        void onClick(boolean leftbtn, boolean middlebtn, boolean rightbtn);
    }

    /**
     * itemText is null or empty for rows shown through a custom itemView; itemView is the view
     * that was clicked.
     */
    public interface OnSingleChoiceDialogClickListener {
        void onClick(String itemText, View itemView);
    }

    /**
     * One row of the choice list. A color of 0 selects the dialog_message_text color. itemView is
     * shown only when itemText is empty, and building the list overwrites its background, padding,
     * layout params and click listener.
     */
    public final static class ChoiceItem {
        public String itemText;
        public int itemTextColor = 0;
        public View itemView = null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // factory
    ////////////////////////////////////////////////////////////////////////////////////////////

    public final static class Factory {

    }

    /**
     * Builds the title strip for type 1.
     */
    public final static class DialogHeaderView extends AbstractDialogHeaderView {

        public DialogHeaderView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        @Override
        public final ViewGroup getDialogHeaderView(String titleText) {
            // The strip has a fixed height of dialog_padding plus dialog_ext_padding_bottom, for
            // example 16 + 40 = 56 px, whatever the size of the title.
            LinearLayout extContainer = new LinearLayout(mContext);
            Resources resources = mContext.getResources();
            final int extContainerPaddingBottom = resources.getDimensionPixelSize(R.dimen.dialog_padding);
            final int extContainerHeight = extContainerPaddingBottom + resources.getDimensionPixelSize(R.dimen.dialog_ext_padding_bottom);
            ViewGroup.LayoutParams extContainerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    extContainerHeight);
            extContainer.setOrientation(LinearLayout.VERTICAL);
            extContainer.setLayoutParams(extContainerLp);
            extContainer.setBackgroundResource(R.drawable.dialog_ext_bg);

            // set text message
            TextView messageText = new TextView(mContext);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            messageText.setText(titleText);
            messageText.setTextColor(resources.getColor(R.color.dialog_ext_message_text));
            // Keeps the title to one line and ends it with an ellipsis once it reaches the maximum
            // width.
            messageText.setSingleLine(true);
            messageText.setMaxWidth(resources.getDimensionPixelSize(R.dimen.dialog_message_max_width));
            messageText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Centers the title horizontally and pushes it down from the strip's top by the
            // margin.
            messageLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            messageLp.topMargin = resources.getDimensionPixelSize(R.dimen.dialog_message_margin_top);
            extContainer.addView(messageText, messageLp);
            return extContainer;
        }

    }

    /**
     * Base for header builders; it holds the context used to create views and the dialog whose
     * builder they read.
     */
    public abstract static class AbstractDialogHeaderView {
        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogHeaderView(Context mContext, CustomDialog mDialog) {
            this.mContext = mContext;
            this.mDialog = mDialog;
        }

        public abstract ViewGroup getDialogHeaderView(String title);
    }

    /**
     * Builds the body for each dialog type. The mark, scrolling and centering flags are read
     * through mDialog.mBuilder, which onCreate passes in as the same builder.
     */
    public final static class DialogContentView extends AbstractDialogContentView {
        public DialogContentView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        /**
         * Body for the titled prompt: a container with weight 1 holding a frame or scroll view,
         * which in turn holds the text or the custom view.
         */
        @Override
        public final ViewGroup getStyle1PromptDialogContentView(Builder builder) {
            LinearLayout containerLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams containerLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);
            containerLayoutLp.weight = 1;
            containerLayout.setLayoutParams(containerLayoutLp);
            containerLayout.setBackgroundResource(R.drawable.dialog_container_bg_top);
            // A mark dialog replaces the top-only background set just above.
            if (mDialog.mBuilder.mIsMarkDialog) {
                containerLayout.setBackgroundResource(R.drawable.dialog_container_bg);
            }

            // a scrollable content view scrolls by itself, so it only gets a plain frame
            FrameLayout scrollView;
            FrameLayout.LayoutParams scrollViewLp;
            if (mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
                scrollViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                // Otherwise a ScrollView lets long text or a tall custom view scroll inside the
                // body.
                scrollView = new ScrollView(mContext);
                scrollViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Fading edges and scroll bars are turned off for both kinds of container.
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);

            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            final Resources resources = mContext.getResources();
            final int padding = resources.getDimensionPixelSize(R.dimen.dialog_padding);
            // The side margins add dialog_padding to the content margins, for example 20 + 16 = 36
            // px per side; the top and bottom margins use the content margins alone.
            scrollViewParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_left) + padding;
            scrollViewParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_right) + padding;
            scrollViewParams.topMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_top);
            scrollViewParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_bottom);
            scrollView.setLayoutParams(scrollViewParams);

            View contentView;
            // Text is used before the custom view, and plain text before the Spannable. With no
            // text, the builder must hold a content view, because layout params are set on it
            // directly.
            if (builder.hasContentText()) {
                TextView textView = new TextView(mContext);
                contentView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

                if (!TextUtils.isEmpty(builder.getContentText())) {
                    textView.setText(builder.getContentText());
                } else {
                    textView.setText(builder.getSpannableContentText());
                }
                // Adds extra spacing in pixels between lines and leaves the multiplier at 1.
                textView.setLineSpacing(resources.getDimensionPixelSize(R.dimen.dialog_line_spacing), 1.0f);
                textView.setTextColor(resources.getColor(R.color.dialog_message_text));

                if (mDialog.mBuilder.mIsContextCenter) {
                    textView.setGravity(Gravity.CENTER);
                }
            } else {
                contentView = builder.getContentView();
            }
            // The same dimension sets both the top and the bottom margin of the content inside its
            // frame.
            scrollViewLp.topMargin = scrollViewLp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dialog_scroll_margin_bottom);
            contentView.setLayoutParams(scrollViewLp);
            // The content view is added to a newly created frame, so it must not already have a
            // parent, or addView throws.
            scrollView.addView(contentView);
            containerLayout.addView(scrollView);

            return containerLayout;
        }

        /**
         * Body for the untitled prompt. It has a fixed height instead of wrapping, always centers
         * its text, and adds dialog_padding to the top margin since no header sits above it.
         */
        @Override
        public final ViewGroup getStyle2PromptDialogContentView(Builder builder) {
            LinearLayout contentLayout = new LinearLayout(mContext);
            // set layout
            Resources resources = mContext.getResources();
            final int padding = resources.getDimensionPixelSize(R.dimen.dialog_padding);
            // For example, dialog_padding of 16 and dialog_content_height of 120 give a 136 px
            // body whatever the text length; longer text scrolls inside when the builder is not
            // marked scrollable.
            final int height = padding + resources.getDimensionPixelSize(R.dimen.dialog_content_height);
            LinearLayout.LayoutParams contentLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            contentLayoutLp.weight = 1;
            contentLayout.setLayoutParams(contentLayoutLp);
            contentLayout.setBackgroundResource(R.drawable.dialog_content_bg);

            // setLayout
            FrameLayout scrollContentLayout;
            FrameLayout.LayoutParams scrollParams;
            if (mDialog.mBuilder.mScrollable) {
                scrollContentLayout = new FrameLayout(mContext);
                scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                scrollContentLayout = new ScrollView(mContext);
                scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            scrollContentLayout.setVerticalFadingEdgeEnabled(false);
            scrollContentLayout.setVerticalScrollBarEnabled(false);
            scrollContentLayout.setHorizontalFadingEdgeEnabled(false);
            scrollContentLayout.setHorizontalScrollBarEnabled(false);

            LinearLayout.LayoutParams contentMessageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentMessageLp.leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_left) + padding;
            contentMessageLp.rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_right) + padding;
            contentMessageLp.topMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_top) + padding;
            contentMessageLp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_bottom);
            // The frame's width already fills the horizontal body, so this gravity centers it
            // vertically within the fixed height.
            contentMessageLp.gravity = Gravity.CENTER;
            scrollContentLayout.setLayoutParams(contentMessageLp);

            View contentView;
            if (builder.hasContentText()) {
                TextView textView = new TextView(mContext);
                contentView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                if (!TextUtils.isEmpty(builder.getContentText())) {
                    textView.setText(builder.getContentText());
                } else {
                    textView.setText(builder.getSpannableContentText());
                }
                textView.setLineSpacing(resources.getDimensionPixelSize(R.dimen.dialog_line_spacing), 1.0f);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(resources.getColor(R.color.dialog_message_text));
            } else {
                contentView = builder.getContentView();
            }
            // Unlike in the titled layout, these params carry no margins.
            contentView.setLayoutParams(scrollParams);
            scrollContentLayout.addView(contentView);
            contentLayout.addView(scrollContentLayout);
            return contentLayout;

        }

        /**
         * Builds the choice rows inside a vertical wrapper, placed in a ScrollView, or in a plain
         * frame when the builder is marked scrollable. The returned view goes straight into the
         * root without a background container.
         */
        @Override
        public final ViewGroup getChoiceDialogContentView(ChoiceItem[] choiceItems, OnSingleChoiceDialogClickListener listener) {
            final int choiceItemCount = choiceItems.length;
            FrameLayout scrollView;
            if (mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
            } else {
                scrollView = new ScrollView(mContext);
            }

            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);

            LinearLayout.LayoutParams scrollViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);
            scrollView.setLayoutParams(scrollViewLp);
            LinearLayout wrapper = new LinearLayout(mContext);
            wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
            wrapper.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(wrapper);

            Resources resources = mContext.getResources();

            final int padding = resources.getDimensionPixelSize(R.dimen.dialog_padding);
            final int textHeight = resources.getDimensionPixelSize(R.dimen.dialog_list_text_height);
            final int horizonPadding = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_left);
            // Each row adds dialog_padding to its side content margins; its vertical padding
            // depends on its position.
            final int horizonPaddingLeft = horizonPadding + padding;
            final int horizonPaddingRight = resources.getDimensionPixelSize(R.dimen.dialog_content_margin_right) + padding;
            for (int i = 0; i < choiceItemCount; i++) {
                ChoiceItem singleChoiceItem = choiceItems[i];
                View itemView;
                // A row shows its custom view only when its text is null or empty. Otherwise a
                // TextView is built, even if a view is also set.
                if (TextUtils.isEmpty(singleChoiceItem.itemText) && singleChoiceItem.itemView != null) {
                    itemView = singleChoiceItem.itemView;
                } else {
                    // set text message
                    TextView messageText = new TextView(mContext);
                    itemView = messageText;
                    if (mDialog.mBuilder.mIsContextCenter) {
                        messageText.setGravity(Gravity.CENTER);
                    } else {
                        messageText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }

                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                    messageText.setText(singleChoiceItem.itemText);
                    messageText.setSingleLine(true);
                    messageText.setEllipsize(TextUtils.TruncateAt.END);
                    // A value of 0 selects the resource color instead of a custom one.
                    if (singleChoiceItem.itemTextColor != 0) {
                        messageText.setTextColor(singleChoiceItem.itemTextColor);
                    } else {
                        messageText.setTextColor(resources.getColor(R.color.dialog_message_text));
                    }
                }
                View childView = itemView;// for inner class

                int itemHeightOverride;
                // Position decides background, height and padding. Example with three rows,
                // textHeight 48 and padding 16: row 0 gets the middle background, height 64 and
                // top padding 16; row 1 gets the single background and height 48; row 2 gets the
                // bottom background, height 64 and bottom padding 16.
                if (i == 0) {
                    // With the same numbers, a lone row gets room for padding on both ends, 48 +
                    // 16 * 2 = 80 px, yet no vertical padding is set on the view itself.
                    if (choiceItemCount == 1) {
                        itemView.setBackgroundResource(R.drawable.dialog_item_bg_top);
                        itemView.setPadding(horizonPaddingLeft, 0, horizonPaddingRight, 0);
                        itemHeightOverride = textHeight + padding * 2;
                    } else {
                        itemView.setBackgroundResource(R.drawable.dialog_item_bg_middle);
                        itemHeightOverride = textHeight + padding;
                        itemView.setPadding(horizonPaddingLeft, padding, horizonPaddingRight, 0);
                    }
                } else if (i == choiceItemCount - 1) {
                    // This is the last row when there are two or more rows; with exactly two rows
                    // there is no middle row.
                    itemView.setBackgroundResource(R.drawable.dialog_item_bg_bottom);
                    itemHeightOverride = textHeight + padding;
                    itemView.setPadding(horizonPaddingLeft, 0, horizonPaddingRight, padding);
                } else {
                    itemView.setBackgroundResource(R.drawable.dialog_item_bg_single);
                    itemHeightOverride = textHeight;
                    itemView.setPadding(horizonPaddingLeft, 0, horizonPaddingRight, 0);
                }
                // The listener captures this row's item and view. With auto-dismiss on, the dialog
                // is dismissed first, which also fires the cancel listener. Any exception from
                // dismiss is swallowed, so the choice is still reported.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                        if (listener != null) {
                            listener.onClick(singleChoiceItem.itemText, childView);
                        }
                    }
                });
                // Row heights are fixed pixel sizes, so long text is cut to one line with an
                // ellipsis rather than growing the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeightOverride);
                wrapper.addView(itemView, params);
            }

            return scrollView;

        }

    }

    /**
     * Base for body builders, with one method per dialog type, each called from
     * CustomDialog.onCreate.
     */
    public abstract static class AbstractDialogContentView {
        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogContentView(Context mContext, CustomDialog mDialog) {
            this.mContext = mContext;
            this.mDialog = mDialog;
        }

        public abstract ViewGroup getStyle1PromptDialogContentView(Builder builder);

        public abstract ViewGroup getStyle2PromptDialogContentView(Builder builder);

        public abstract ViewGroup getChoiceDialogContentView(ChoiceItem[] choiceItems, OnSingleChoiceDialogClickListener listener);

    }

    /**
     * Builds the row of up to three buttons for both prompt types.
     */
    public final static class DialogButtonGroupView extends AbstractDialogButtonGroupView {

        public DialogButtonGroupView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        /**
         * Arguments arrive as button2, middle, button1, the order in which the buttons are added
         * as children.
         */
        @Override
        public final ViewGroup getDialogButtonGroupView(String button2Text, String midButtonText, String button1Text, OnDialogClickListener listener) {
            final boolean hasBtn2 = !TextUtils.isEmpty(button2Text);
            final boolean hasMiddleBtn = !TextUtils.isEmpty(midButtonText);
            final boolean hasBtn1 = !TextUtils.isEmpty(button1Text);
            boolean hasThreeBtn = false;
            // When all three texts are set, the row padding and the button margins both switch to
            // the single dimensions.
            if (hasBtn2 && hasMiddleBtn && hasBtn1) {
                hasThreeBtn = true;
            }
            LinearLayout linearLayout = new LinearLayout(mContext);
            Resources resources = mContext.getResources();
            final int padding = resources.getDimensionPixelSize(R.dimen.dialog_padding);
            // The row height is dialog_button_container_height plus dialog_padding, and it applies
            // whether or not any button is shown.
            final int containerHeight = resources.getDimensionPixelSize(R.dimen.dialog_button_container_height) + padding;
            int leftPadding;
            int rightPadding;
            if (hasThreeBtn) {
                leftPadding = padding + resources.getDimensionPixelSize(R.dimen.dialog_buttons_padding_left_single);
                rightPadding = resources.getDimensionPixelSize(R.dimen.dialog_buttons_padding_right_single) + padding;
            } else {
                leftPadding = padding + resources.getDimensionPixelSize(R.dimen.dialog_buttons_padding_left);
                rightPadding = resources.getDimensionPixelSize(R.dimen.dialog_buttons_padding_right) + padding;
            }
            ViewGroup.LayoutParams linearLayoutLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearLayoutLp);
            linearLayout.setBackgroundResource(R.drawable.dialog_container_bg);
            linearLayout.setPadding(leftPadding, 0, rightPadding, 0);

            // The order is fixed: index 0 is button2, 1 the middle button and 2 button1. A missing
            // text skips its index with continue before the new TextView is added, so only present
            // buttons become children.
            for (int i = 0; i < 3; ++i) {
                // set button
                TextView button = new TextView(mContext);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                button.setGravity(Gravity.CENTER);

                if (i == 0) {
                    if (!hasBtn2) {
                        continue;
                    }
                    button.setTextColor(resources.getColor(R.color.dialog_button_text));
                    button.setShadowLayer(1.0f, 0, 2, resources.getColor(R.color.dialog_button_shadow));
                    button.setText(button2Text);
                    button.setBackgroundResource(R.drawable.dialog_button_bg);
                    // Auto-dismiss runs first, so the cancel listener fires before this click is
                    // reported. Exceptions from dismiss are ignored, so the click listener still
                    // runs.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog.mBuilder.isAutoDismiss()) {
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    // do no thing
                                }
                            }
                            if (listener != null) {
                                listener.onClick(false, false, true);
                            }
                        }
                    });

                } else if (i == 1) {
                    if (!hasMiddleBtn) {
                        continue;
                    }
                    button.setTextColor(resources.getColor(R.color.dialog_button_text));
                    button.setShadowLayer(1.0f, 0, 2, resources.getColor(R.color.dialog_button_shadow));
                    button.setText(midButtonText);
                    button.setBackgroundResource(R.drawable.dialog_button_bg);
                    // Follows the same dismiss-then-report order as the first button, but sets the
                    // middle flag.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog.mBuilder.isAutoDismiss()) {
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    // do no thing
                                }
                            }
                            if (listener != null) {
                                listener.onClick(false, true, false);
                            }
                        }
                    });

                } else if (i == 2) {
                    if (!hasBtn1) {
                        continue;
                    }
                    // button1 has its own text color and background and no shadow, unlike the
                    // other two buttons.
                    button.setTextColor(resources.getColor(R.color.dialog_single_button_text));
                    button.setText(button1Text);
                    // Labels longer than 12 characters drop from 15 sp to 14 sp, so a 13-character
                    // label shrinks and a 12-character one does not. The empty check always passes
                    // here, because the continue above already skipped empty text.
                    if (!TextUtils.isEmpty(button1Text) && button1Text.length() > 12) {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    }
                    button.setBackgroundResource(R.drawable.dialog_button_single_bg);
                    // Follows the same dismiss-then-report order, but sets only the first flag.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog.mBuilder.isAutoDismiss()) {
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                    // do no thing
                                }
                            }
                            if (listener != null) {
                                listener.onClick(true, false, false);
                            }
                        }
                    });
                }
                // MATCH_PARENT width with a weight of 1 on each child makes the present buttons
                // share the row, and their height fills the fixed row height minus the margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .MATCH_PARENT);
                int marginLeft;
                int marginRight;
                if (hasThreeBtn) {
                    marginLeft = resources.getDimensionPixelSize(R.dimen.dialog_buttons_padding_left_single);
                    marginRight = resources.getDimensionPixelSize(R.dimen.dialog_buttons_padding_left_single);
                } else {
                    marginLeft = resources.getDimensionPixelSize(R.dimen.dialog_button_margin_left);
                    marginRight = resources.getDimensionPixelSize(R.dimen.dialog_button_margin_right);
                }
                int marginTop = resources.getDimensionPixelSize(R.dimen.dialog_button_margin_top);
                // The bottom margin adds dialog_padding, the same padding added to the row height.
                // For example, a 60 px container height, padding 16 and top and bottom margins of
                // 8 give a 76 px row and a 76 - 8 - 24 = 44 px button.
                int marginBottom = padding + resources.getDimensionPixelSize(R.dimen.dialog_button_margin_bottom);
                params.leftMargin = marginLeft;
                params.rightMargin = marginRight;
                params.topMargin = marginTop;
                params.bottomMargin = marginBottom;
                params.weight = 1.0f;
                linearLayout.addView(button, params);

            }

            return linearLayout;
        }

    }

    /**
     * Base for button-row builders; subclasses attach click handlers that dismiss mDialog and then
     * call the listener.
     */
    public abstract static class AbstractDialogButtonGroupView {
        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogButtonGroupView(Context mContext, CustomDialog mDialog) {
            this.mContext = mContext;
            this.mDialog = mDialog;
        }

        public abstract ViewGroup getDialogButtonGroupView(String button2Text, String midButtonText, String button1Text, OnDialogClickListener listener);
    }

}
