/*
 * Shows the signed-in user's profile from the locally cached account and lets the user change the
 * avatar and gender on the server. onCreate wires the row clicks and the avatar crop callback,
 * then fills the fields through loadData. After a server update succeeds, the cached account is
 * updated and a UserChangedEvent of type 4 is posted on the bus; onUserChangeEvent reloads every
 * field when such an event arrives. For the avatar, the row click is forwarded to the avatar view,
 * activity results are passed back to it, and the cropped bitmap is written to a cache file and
 * uploaded.
 */
package com.belsavex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belsavex.AccountManager;
import com.belsavex.R;
import com.belsavex.event.Bus;
import com.belsavex.event.UserChangedEvent;
import com.belsavex.model.v2.AvatarInfo;
import com.belsavex.model.v2.UpdateUserRequest;
import com.belsavex.model.v2.User;
import com.belsavex.net.center.SSOCenter;
import com.belsavex.net.retrofit.CallbackWrapperV2;
import com.belsavex.sdk.util.ImageLoader;
import com.belsavex.sdk.widget.view.AvatarImageView;
import com.belsavex.ui.base.BaseToolbarActivity;
import com.belsavex.ui.view.CommonDialog;
import com.belsavex.util.LogUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * These fields are assigned by UserInfoActivity$$ViewBinder.bind and reset to null by its
     * unbind; they are package-private so that binder can reach them.
     */
    @Bind(R.id.avatar)
    AvatarImageView mIvAvator;

    @Bind(R.id.rl_avatar)
    RelativeLayout mRlAvatar;

    @Bind(R.id.rl_realname)
    RelativeLayout mRlRealName;

    @Bind(R.id.rl_username)
    RelativeLayout mRlUserName;

    @Bind(R.id.rl_sex)
    RelativeLayout mRlSex;

    @Bind(R.id.rl_sign)
    RelativeLayout mRlSign;

    @Bind(R.id.rl_tel)
    RelativeLayout mRlTel;

    @Bind(R.id.rl_email)
    RelativeLayout mRlEmail;

    @Bind(R.id.tv_realname)
    TextView tvRealName;

    @Bind(R.id.tv_username)
    TextView tvUserName;

    @Bind(R.id.tv_sex)
    TextView tvSex;

    @Bind(R.id.tv_sign)
    TextView tvSign;

    @Bind(R.id.tv_tel)
    TextView tvTel;

    @Bind(R.id.tv_email)
    TextView tvEmail;

    /**
     * Both are set in onCreate, and every later callback and loadData rely on them being non-null.
     */
    SSOCenter mSSOCenter;
    AccountManager mAccountManager;

    /**
     * 性别选择条目
     */
    public static final String[] CHOICES_GENDER = new String[]{"女", "男"};

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound views are dereferenced immediately after this call, so they must already be
        // set when it returns.
        super.onCreate(savedInstanceState);
        mAccountManager = AccountManager.getInstance(this);
        mSSOCenter = SSOCenter.getInstance();
        setMode((byte) 1);
        setTitle("个人信息");

        mRlAvatar.setOnClickListener(this);
        mRlRealName.setOnClickListener(this);
        mRlUserName.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        mRlSign.setOnClickListener(this);
        mRlTel.setOnClickListener(this);
        mRlEmail.setOnClickListener(this);
        // Runs once the avatar view has produced a cropped bitmap; it saves the bitmap, then
        // uploads the saved file.
        mIvAvator.setAfterCropListener(new AvatarImageView.AfterCropListener() {
            @Override
            public void afterCrop(Bitmap bitmap) {
                // A null file means the bitmap was null or recycled, or the write failed; in that
                // case the storage-error toast is shown instead of uploading.
                File f = saveBitmap(bitmap);
                if (null != f) {
                    // The loading dialog is shown only when an upload actually starts and is
                    // hidden again in onFinish below.
                    showLoadingDialog();
                    mSSOCenter.updateAvatar(f, new CallbackWrapperV2<AvatarInfo>(UserInfoActivity.this) {

                        @Override
                        public void onSuccess(AvatarInfo avatarInfo, Response response) {
                            // The avatar address returned by the server is stored in the cached
                            // account, which is where loadData reads it from.
                            AccountManager.getInstance(UserInfoActivity.this.getApplication()).setAvatar(avatarInfo.getAvatar());

                            Toast.makeText(UserInfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();

                            // Type 4 is the only type onUserChangeEvent reacts to, so this
                            // triggers loadData and redraws the avatar from the updated cache.
                            Bus.getBus().post(new UserChangedEvent((byte) 4));
                        }

                        @Override
                        public void onFinish() {
                            // This pairs with the showLoadingDialog call made before the upload.
                            UserInfoActivity.this.hideLoadingDialog();
                        }
                    });
                } else {
                    Toast.makeText(UserInfoActivity.this, "本地存储错误，请检查本地空间", Toast.LENGTH_SHORT).show();
                }
            }


        });

        // Runs last, after the listeners are set, to fill every row from the cached account.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // loadData reads only the local AccountManager cache and makes no network call.
        setTextOrHint(tvRealName, mAccountManager.getRealName());
        tvUserName.setText(mAccountManager.getUsername());
        tvSex.setText(User.getGenderName(mAccountManager.getGender()));
        setTextOrHint(tvTel, mAccountManager.getMobile());
        setTextOrHint(tvEmail, mAccountManager.getEmail());

        displayImage(mAccountManager.getAvatar());

        setTextOrHint(tvSign, mAccountManager.getSignature());
    }

    /**
     * A null or empty value shows the no_signature string resource for whichever field is passed;
     * for example, an empty mobile number shows that same placeholder in the phone row.
     */
    private static void setTextOrHint(TextView tv, String text) {

        if (TextUtils.isEmpty(text)) {
            tv.setText(R.string.no_signature);
        } else {
            tv.setText(text);
        }
    }

    private void displayImage(String url) {

        // When no avatar address is cached, a local drawable is shown instead of starting an image
        // load.
        if (TextUtils.isEmpty(url)) {
            mIvAvator.setImageResource(R.drawable.avatar_not_login);
        } else {
            ImageLoader.loadImage(this, mIvAvator, url);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_avatar:
                // The row click is forwarded to the avatar view's own click handling; the picked
                // image comes back through onActivityResult and ends in the crop listener set in
                // onCreate.
                mIvAvator.performClick();
                break;

            case R.id.rl_realname:
                // Opens the editor pre-filled with the current real name; startActivity is used,
                // so no result is handled here.
                startActivity(EditorDialogActivity.buildIntent(this, 0, mAccountManager.getRealName()));
                break;

            case R.id.rl_sex:
                CommonDialog.Builder.createSingleChoiceDialog(this, new CommonDialog
                        .OnSingleChoiceDialogClickListener() {
                            @Override
                            public void onClick(String which, View parent) {
                                // 修改性别
                                int gender = 0;
                                // The chosen string is matched against CHOICES_GENDER: index 0
                                // maps to GENDER_FEMALE and index 1 to GENDER_MALE, and any other
                                // string returns without sending a request.
                                if (CHOICES_GENDER[0].equals(which)) {
                                    gender = User.GENDER_FEMALE;
                                } else if (CHOICES_GENDER[1].equals(which)) {
                                    gender = User.GENDER_MALE;
                                } else {
                                    return;
                                }

                                // The request carries only the gender.
                                UpdateUserRequest updateUserRequest = new
                                        UpdateUserRequest();
                                updateUserRequest.setGender(gender);
                                mSSOCenter.updateUser(updateUserRequest, new
                                        CallbackWrapperV2<User>(UserInfoActivity.this) {

                                            @Override
                                            public void onSuccess(User user, Response response) {
                                                // The cache is replaced with the User returned by
                                                // the server, and the label is then read back from
                                                // the cache, so it shows the server's value rather
                                                // than the choice made.
                                                mAccountManager.updateInfo(user);
                                                tvSex.setText(User.getGenderName(mAccountManager
                                                        .getGender()));
                                                Toast.makeText(UserInfoActivity.this, "修改成功",
                                                        Toast.LENGTH_SHORT).show();
                                                // Posting type 4 also makes onUserChangeEvent reload
                                                // every field from the updated cache.
                                                Bus.getBus().post(new UserChangedEvent((byte) 4));
                                            }

                                            @Override
                                            public void onFailure(RetrofitError error) {
                                                // On failure only a toast is shown; the gender label
                                                // and the cache stay as they were.
                                                Toast.makeText(UserInfoActivity.this, "网络错误",
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        });
                            }
                        }).setSingleChoiceStringMenus(CHOICES_GENDER)
                        .show();
                break;
        }
    }

    @Subscribe
    public void onUserChangeEvent(UserChangedEvent event) {
        // Other event types are ignored, so only type 4 refreshes the screen.
        if (event.getType() == 4) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The avatar view must receive the picker and crop results, or the crop listener set in
        // onCreate never fires.
        mIvAvator.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存图片到文件
     */
    public File saveBitmap(Bitmap bmp) {
        // A null or recycled bitmap cannot be compressed, so null is returned and the caller shows
        // the storage-error toast.
        if (null == bmp || bmp.isRecycled()) {
            return null;
        }

        LogUtils.LOGD(TAG, "保存图片");
        // A fixed file name in the cache directory is used, so each save replaces the previous
        // temporary avatar.
        File f = new File(getCacheDir(), "avatar_tmp" + ".png");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless and Android ignores the quality value of 90 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            LogUtils.LOGD(TAG, "已经保存");

            // The returned file is the one the crop listener uploads.
            return f;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception during writing ends here, and null is returned just as for a bad bitmap.
        return null;
    }
}
