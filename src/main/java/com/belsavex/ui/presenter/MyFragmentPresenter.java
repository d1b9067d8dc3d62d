/*
 * Drives the "my" screen through IMyFragmentView. loadData chooses logged-in or logged-out mode
 * from AccountManager. Logged-in mode first fills the name, signature and avatar from the cached
 * account. It then starts three requests: a profile refresh, page 1 of the learning list and the
 * unread message count. Each callback updates its own part of the view as it returns.
 * handleUserEvent reruns these modes when the account changes, and reloadData fetches only the
 * learning list again.
 */
package com.belsavex.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belsavex.AccountManager;
import com.belsavex.App;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.Judge;
import com.belsavex.model.v2.MyRecord;
import com.belsavex.model.v2.ServerInfo;
import com.belsavex.model.v2.User;
import com.belsavex.net.center.CourseCenter;
import com.belsavex.net.center.MessageCenter;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.model.MessageUnreadCount;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.ui.activity.NewDetailActivity;
import com.belsavex.ui.i.IMyFragmentView;
import com.belsavex.util.Lists;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MyFragmentPresenter {
    Context mContext;
    IMyFragmentView mFragmentView;
    AccountManager mAccountManger;
    private CourseCenter mCourseCenter;
    MessageCenter mMessageCenter;

    /**
     * Holds the last learning list delivered by mMyJoinCallback; it can be null or empty.
     */
    List<MyRecord> mJoinCourse;

    public MyFragmentPresenter(Context context, IMyFragmentView fragmentView) {
        mFragmentView = fragmentView;
        mContext = context;
        mCourseCenter = CourseCenter.getInstance(context);
        mAccountManger = AccountManager.getInstance(context);
        mMessageCenter = MessageCenter.getInstance(context);
    }

    public void loadData() {
        if (mAccountManger.isLogin()) {
            initLoginMode();
        } else {
            initNoLoginMode();
        }
    }

    private void initLoginMode() {
        mFragmentView.setLoginName(mAccountManger.getName());
        String signature = mAccountManger.getSignature();
        // A null or empty signature shows placeholder text instead of a blank line.
        mFragmentView.setSign(TextUtils.isEmpty(signature) ? "暂无个性签名" : signature);
        mFragmentView.displayImage(mAccountManger.getAvatar());
        getMyInfo();
        getMyJoinCourse();
        // The result reaches the badge through mUnreadCallback, separately from the two other
        // requests.
        mMessageCenter.getMessageUnreadCount(mUnreadCallback);
    }

    private void initNoLoginMode() {
        mFragmentView.setLoginName("未登录 请点击登录");
        mFragmentView.setSign("暂无个性签名");
        mFragmentView.showAvatarArrow();
        mFragmentView.setDefaultAvatar();
        // Resets the badge so a count from a logged-in session does not stay on screen after
        // logout.
        mFragmentView.setBadgeNumber(0);

        mFragmentView.showNoLoginMode();
    }

    /**
     * Handles the learning list. The view gets the list even when it is null or empty, and only a
     * non-empty list goes on to the snack bar.
     */
    private Callback<List<MyRecord>> mMyJoinCallback = new CallbackWrapperV2<List<MyRecord>>(mContext) {
        @Override
        public void onSuccess(List<MyRecord> myRecords, Response response) {
            mJoinCourse = myRecords;
            mFragmentView.showLearningRecord(mJoinCourse);

            if (Lists.isEmpty(myRecords)) return;

            // Only the first record decides the snack bar; its latest play picks between a plain
            // welcome and a message with a continue action.
            final MyRecord record = myRecords.get(0);
            Judge.LastPlay lastPlay = record.getLatest_play();
            if(lastPlay == null) {
                mFragmentView.showSnackBar("欢迎回来:)",null,null);
            } else {
                mFragmentView.showSnackBar("您最近学习:" + lastPlay.getChapter_name(), "继续学习" , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final record is captured, so the action opens the detail page of
                        // that first record's id.
                        NewDetailActivity.launchActivity(mContext, record.getId());
                    }
                });
            }
        }

        @Override
        public void onServerError(ServerInfo serverInfo) {
            // A server error and a transport failure both switch the view to the same network
            // error mode.
            mFragmentView.showNetErrorMode();
        }

        @Override
        public void onFailure(RetrofitError error) {
            mFragmentView.showNetErrorMode();
        }
    };

    private void getMyJoinCourse() {
        mFragmentView.showLoadingMode();
        // Puts the view in loading mode before the request; the callback later replaces it with
        // the list or the error mode.
        mCourseCenter.getMyLearningList(1, mMyJoinCallback);
    }

    public void getMyInfo() {
        SSOCenter.getInstance().getMyInfo(new CallbackWrapperV2<User>(mContext) {
            @Override
            public void onSuccess(User user, Response response) {
                // A null user leaves the cached values that initLoginMode already displayed.
                if (user != null) {
                    mAccountManger.updateInfo(user);
                    mFragmentView.setLoginName(mAccountManger.getName());
                    String signature = mAccountManger.getSignature();
                    mFragmentView.setSign(TextUtils.isEmpty(signature) ? "暂无个性签名" : signature);
                    mFragmentView.displayImage(mAccountManger.getAvatar());
                }
            }
        });
    }


    public void handleUserEvent(UserChangedEvent event) {
        // Only types 1, 2 and 4 do anything. Type 4 redraws the profile from App.getAccount()
        // without a network request, and other types are ignored.
        if (event.getType() == 1) {
            initLoginMode();
        } else if (event.getType() == 2) {
            initNoLoginMode();
        }else if(event.getType() == 4){
            mFragmentView.setLoginName(App.getAccount().getName());
            String signature = App.getAccount().getSignature();
            mFragmentView.setSign(TextUtils.isEmpty(signature) ? "暂无个性签名" : signature);
            mFragmentView.displayImage(App.getAccount().getAvatar());
        }
    }

    private Callback<MessageUnreadCount> mUnreadCallback = new Callback<MessageUnreadCount>() {
        @Override
        public void success(MessageUnreadCount messageUnreadCount, Response response) {
            // The badge stays at 0 when the count string is null or not numeric, because
            // Integer.parseInt throws NumberFormatException for both.
            int unreadNum = 0;
            try {
                unreadNum = Integer.parseInt(messageUnreadCount.getUnread_count());
            } catch (NumberFormatException e) {
            }
            mFragmentView.setBadgeNumber(unreadNum);
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed request clears the badge rather than keeping an old count.
            mFragmentView.setBadgeNumber(0);
        }
    };

    public void reloadData() {
        // Reloads only the learning list; the profile and the unread count are not requested
        // again.
        getMyJoinCourse();
    }
}
