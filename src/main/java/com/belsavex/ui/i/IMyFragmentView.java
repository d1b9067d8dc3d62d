/*
 * View side of a personal page: signature, login name, default or URL-loaded avatar, badge count,
 * learning records, an action snackbar, and no-login, loading or network-error states.
 */
package com.belsavex.ui.i;

import android.view.View;

import com.belsavex.model.v2.MyRecord;

import java.util.List;

public interface IMyFragmentView {

    void setSign(final String sign);

    void setLoginName(String name);

    void setDefaultAvatar();

    void displayImage(String url);

    void showAvatarArrow();

    void setBadgeNumber(int count);

    void showNoLoginMode();

    void showLoadingMode();

    void showNetErrorMode();

    void showSnackBar(String msg, String actionMsg, View.OnClickListener onClickListener);

    void showLearningRecord(List<MyRecord> learningRecord);
}
