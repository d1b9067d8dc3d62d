/*
 * Fills the view fields of a UserInfoActivity from an inflated layout and clears them again,
 * extending the toolbar base binder so the inherited fields are handled in the same pass. bind
 * looks up each required view by its resource id and then casts it to the declared field type.
 * unbind nulls exactly the same fields after the base unbind has run. The two methods must always
 * cover the same set of fields, and bind must have run before the activity touches any of them.
 */
package com.belsavex.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsavex.sdk.widget.view.AvatarImageView;
import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;

/**
 * T is bounded by UserInfoActivity so the binder can assign that class's package-private fields
 * directly.
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> extends BaseToolbarActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the toolbar fields declared on the base activity are set
        // before the subclass fields below.
        super.bind(finder, target, source);

        // A single scratch reference is reused for every lookup; only the typed field assignments
        // are kept.
        View view;
        // findRequiredView does not return null for a missing id: it fails, and the quoted field
        // name is only the description used in that error.
        view = finder.findRequiredView(source, 2131230919, "field 'mIvAvator'");
        // castView converts the found view to the type of the assigned field, here
        // AvatarImageView, and reports the same description if the type does not match.
        target.mIvAvator = finder.castView(view, 2131230919, "field 'mIvAvator'");
        view = finder.findRequiredView(source, 2131231102, "field 'mRlAvatar'");
        target.mRlAvatar = finder.castView(view, 2131231102, "field 'mRlAvatar'");
        view = finder.findRequiredView(source, 2131231128, "field 'mRlRealName'");
        target.mRlRealName = finder.castView(view, 2131231128, "field 'mRlRealName'");
        view = finder.findRequiredView(source, 2131231143, "field 'mRlUserName'");
        target.mRlUserName = finder.castView(view, 2131231143, "field 'mRlUserName'");
        view = finder.findRequiredView(source, 2131231139, "field 'mRlSex'");
        target.mRlSex = finder.castView(view, 2131231139, "field 'mRlSex'");
        view = finder.findRequiredView(source, 2131231140, "field 'mRlSign'");
        target.mRlSign = finder.castView(view, 2131231140, "field 'mRlSign'");
        view = finder.findRequiredView(source, 2131231141, "field 'mRlTel'");
        target.mRlTel = finder.castView(view, 2131231141, "field 'mRlTel'");
        view = finder.findRequiredView(source, 2131231107, "field 'mRlEmail'");
        target.mRlEmail = finder.castView(view, 2131231107, "field 'mRlEmail'");
        // The RelativeLayout rows above are the click targets; these TextViews hold the values
        // shown in those rows.
        view = finder.findRequiredView(source, 2131231303, "field 'tvRealName'");
        target.tvRealName = finder.castView(view, 2131231303, "field 'tvRealName'");
        view = finder.findRequiredView(source, 2131231333, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, 2131231333, "field 'tvUserName'");
        view = finder.findRequiredView(source, 2131231320, "field 'tvSex'");
        target.tvSex = finder.castView(view, 2131231320, "field 'tvSex'");
        view = finder.findRequiredView(source, 2131231321, "field 'tvSign'");
        target.tvSign = finder.castView(view, 2131231321, "field 'tvSign'");
        view = finder.findRequiredView(source, 2131231328, "field 'tvTel'");
        target.tvTel = finder.castView(view, 2131231328, "field 'tvTel'");
        view = finder.findRequiredView(source, 2131231277, "field 'tvEmail'");
        target.tvEmail = finder.castView(view, 2131231277, "field 'tvEmail'");
    }

    @Override
    public void unbind(T target) {
        // The base fields are released first, mirroring the order used in bind.
        super.unbind(target);

        // Nulling every bound field stops the activity from keeping references to views of a
        // layout that is no longer in use.
        target.mIvAvator = null;
        target.mRlAvatar = null;
        target.mRlRealName = null;
        target.mRlUserName = null;
        target.mRlSex = null;
        target.mRlSign = null;
        target.mRlTel = null;
        target.mRlEmail = null;
        target.tvRealName = null;
        target.tvUserName = null;
        target.tvSex = null;
        target.tvSign = null;
        target.tvTel = null;
        target.tvEmail = null;
    }
}
