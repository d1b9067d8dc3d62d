package com.belsavex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.PurchaseEvent;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.ui.activity.MessageBoxActivity;
import com.belsavex.ui.activity.MyCollectionActivity;
import com.belsavex.ui.activity.NewMyCoursesActivity;
import com.belsavex.ui.activity.SettingActivity;
import com.belsavex.ui.activity.UserInfoActivity;
import com.belsavex.ui.activity.WebViewActivity;
import com.belsavex.ui.base.BaseFragment;
import com.belsavex.ui.i.IMyFragmentView;
import com.belsavex.ui.presenter.MyFragmentPresenter;
import com.belsavex.ui.view.ThreeItemMyCourseView;
import com.belsavex.util.LogUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 用户个人信息
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, IMyFragmentView {
    public static final String TAG = LogUtils.makeLogTag(MyFragment.class);

    @Bind(R.id.iv_avatar)
    ImageView mIvAvatar;

    @Bind(R.id.tv_login_txt)
    TextView mTvLoginTxt;

    @Bind(R.id.tv_sign)
    TextView mTvSign;

    @Bind(R.id.rl_login)
    RelativeLayout mRlLogin;

    @Bind(R.id.rl_my_study)
    RelativeLayout mRlMyStudy;

    @Bind(R.id.rl_my_message)
    RelativeLayout mRlMyMessage;

    @Bind(R.id.rl_my_account)
    RelativeLayout mRlMyAccount;
    @Bind(R.id.rl_my_setting)
    RelativeLayout mRlMySetting;
    @Bind(R.id.badge_number)
    TextView mBadgeNumber;
    @Bind(R.id.iv_avator_arrow)
    ImageView mIvAvatorArrow;
    @Bind(R.id.timcv_my_courses)
    ThreeItemMyCourseView mTimcvMyCourses;

    @Bind(R.id.rl_my_collect)
    RelativeLayout rlMyCollect;

    @Bind(R.id.rl_my_test)
    RelativeLayout rlMyTest;

    AccountManager mAccountManger;
    MyFragmentPresenter mPresenter;

    /**
     * The bus registration lasts from onCreate to onDestroy, longer than the view. A purchase
     * event is still recorded while the view is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getBus().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_info, container, false);
        // The bound fields are valid only until onDestroyView unbinds them. After that they are
        // null.
        ButterKnife.bind(this, root);

        mRlLogin.setOnClickListener(this);
        mRlMySetting.setOnClickListener(this);
        mRlMyMessage.setOnClickListener(this);
        mRlMyStudy.setOnClickListener(this);
        mRlMyAccount.setOnClickListener(this);
        rlMyCollect.setOnClickListener(this);
        rlMyTest.setOnClickListener(this);

        mTimcvMyCourses.setOnTitleViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course list needs a login. If checkLogin returns false, nothing opens.
                if (!AccountManager.checkLogin(getActivity())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NewMyCoursesActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mTimcvMyCourses.setReloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.reloadData();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the views are bound, because the presenter is given this fragment as its
        // view. loadData then drives the show and set callbacks.
        mAccountManger = AccountManager.getInstance(getActivity());
        mPresenter = new MyFragmentPresenter(getActivity(), this);
        mPresenter.loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_login:
                // A logged-out user is sent to login. A logged-in user opens the profile page.
                if (!mAccountManger.isLogin()) {
                    AccountManager.justLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_setting:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_my_study:
                if (!AccountManager.checkLogin(getActivity())) {
                    return;
                }
                break;
            case R.id.rl_my_message:
                if (!AccountManager.checkLogin(getActivity())) {
                    return;
                }
                Intent it = new Intent(getActivity(), MessageBoxActivity.class);
                getActivity().startActivity(it);
                break;
            case R.id.rl_my_account:
                if (!AccountManager.checkLogin(getActivity())) {
                    return;
                }
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                // The same activity serves several rows. The "type" extra tells them apart: 2 here
                // and 5 for the test row.
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;
            case R.id.rl_my_collect://我的收藏
                if (!AccountManager.checkLogin(getActivity())) {
                    return;
                }
                Intent intentMyCollect = new Intent(getActivity(), MyCollectionActivity.class);
                getActivity().startActivity(intentMyCollect);
                break;

            case R.id.rl_my_test://我的测试
                if (!AccountManager.checkLogin(getActivity())) {
                    return;
                }
                Intent intentMyTest = new Intent(getActivity(), WebViewActivity.class);
                intentMyTest.putExtra("type", 5);
                startActivity(intentMyTest);
                break;
        }
    }


    @Override
    public void setLoginName(String name) {
        mTvLoginTxt.setText(name);
    }

    @Override
    public void setSign(String sign) {
        mTvSign.setText(sign);
    }

    @Override
    public void showAvatarArrow() {
        mIvAvatorArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDefaultAvatar() {
        mIvAvatar.setImageResource(R.mipmap.ic_default_avatar);
    }

    @Override
    public void showLearningRecord(List<MyRecord> list) {
        mTimcvMyCourses.update(list);
    }

    @Override
    public void showSnackBar(final String message, final String action, final View.OnClickListener listener) {
        // The account row only serves as the anchor that Snackbar uses to find a parent view.
        final Snackbar snackbar = Snackbar.make(mRlMyAccount, message, Snackbar.LENGTH_LONG);
        // With an action, the snackbar is made indefinite, and the handler below dismisses it 5000
        // ms after it is shown. Without an action, LENGTH_LONG applies.
        if (!TextUtils.isEmpty(action)) {
            snackbar.setAction(action, listener);
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            snackbar.setCallback(new Snackbar.Callback() {

                Handler handler = new Handler();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        snackbar.dismiss();
                    }
                };

                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    // Removes the pending dismiss when the snackbar closes some other way first.
                    handler.removeCallbacks(runnable);
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);
                    handler.postDelayed(runnable, 5000);
                }
            });
        }
        snackbar.setActionTextColor(getResources().getColor(R.color.color_2b87da));
        snackbar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void setBadgeNumber(int count) {
        // A count of zero or below hides the badge instead of showing "0".
        if (count > 0) {
            mBadgeNumber.setText(String.valueOf(count));
            mBadgeNumber.setVisibility(View.VISIBLE);
        } else {
            mBadgeNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayImage(String url) {
        // A null or empty url falls back to the default avatar.
        if (TextUtils.isEmpty(url)) {
            mIvAvatar.setImageResource(R.mipmap.ic_default_avatar);
        } else {
            LogUtils.LOGD(TAG, url);
            ImageLoader.loadImage(getContext(), mIvAvatar, url);
        }
    }

    /**
     * Set by a purchase event and consumed by the next switchIn.
     */
    boolean mNeedReload = false;

    @Subscribe
    public void onUserEvent(UserChangedEvent userChangedEvent) {
        mPresenter.handleUserEvent(userChangedEvent);
    }

    @Override
    public void switchIn() {
        if (mNeedReload) {
            // The reload runs 200 ms later. The flag is cleared right away, so repeated switchIn
            // calls queue no more reloads.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPresenter.reloadData();
                }
            }, 200);
            mNeedReload = false;
        }
        // Redraws the course view on every switch in, whether or not a reload was queued.
        // MainActivity's login action switches to this page before the view exists.
        if (mTimcvMyCourses != null) {
            mTimcvMyCourses.invalidate();
        }
    }

    @Subscribe
    public void onPurchaseEvent(PurchaseEvent event) {
        mNeedReload = true;
    }

    @Override
    public void showLoadingMode() {
        mTimcvMyCourses.showLoadingMode();
    }

    @Override
    public void showNoLoginMode() {
        mTimcvMyCourses.showNoLoginMode();
    }

    @Override
    public void showNetErrorMode() {
        mTimcvMyCourses.showNetErrorMode();
    }
}
