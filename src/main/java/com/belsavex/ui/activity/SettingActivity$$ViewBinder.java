/*
 * Binds the views of SettingActivity into its fields and clears them again. bind first lets the
 * parent binder fill the fields of the base toolbar screen. It then looks up thirteen views by id
 * and casts each one to the type of its target field: nine rows, three switches and one text view.
 * unbind calls the parent, then sets the same thirteen fields to null so the screen no longer
 * holds those views. Each description string names the field it belongs to and only labels errors.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;

public class SettingActivity$$ViewBinder<T extends com.belsavex.ui.activity.SettingActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the base-class fields are in place before this screen's own
    // fields are set.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is missing from the source instead of returning null, so
    // every field below is non-null once bind returns. castView fails the same way if the view is
    // not of the field's type.
    view = finder.findRequiredView(source, 2131231138, "field 'rlSettingWifi'");
    target.rlSettingWifi = finder.castView(view, 2131231138, "field 'rlSettingWifi'");
    view = finder.findRequiredView(source, 2131231135, "field 'rlSettingNotice'");
    target.rlSettingNotice = finder.castView(view, 2131231135, "field 'rlSettingNotice'");
    view = finder.findRequiredView(source, 2131231130, "field 'rlSettingCache'");
    target.rlSettingCache = finder.castView(view, 2131231130, "field 'rlSettingCache'");
    view = finder.findRequiredView(source, 2131231131, "field 'rlSettingFeedback'");
    target.rlSettingFeedback = finder.castView(view, 2131231131, "field 'rlSettingFeedback'");
    view = finder.findRequiredView(source, 2131231136, "field 'rlSettingRate'");
    target.rlSettingRate = finder.castView(view, 2131231136, "field 'rlSettingRate'");
    view = finder.findRequiredView(source, 2131231137, "field 'rlSettingUpdate'");
    target.rlSettingUpdate = finder.castView(view, 2131231137, "field 'rlSettingUpdate'");
    view = finder.findRequiredView(source, 2131231129, "field 'rlSettingAbout'");
    target.rlSettingAbout = finder.castView(view, 2131231129, "field 'rlSettingAbout'");
    view = finder.findRequiredView(source, 2131231133, "field 'rlSettingLogout'");
    target.rlSettingLogout = finder.castView(view, 2131231133, "field 'rlSettingLogout'");
    view = finder.findRequiredView(source, 2131231132, "field 'rlSettingLogin'");
    target.rlSettingLogin = finder.castView(view, 2131231132, "field 'rlSettingLogin'");
    view = finder.findRequiredView(source, 2131231203, "field 'switchWifi'");
    target.switchWifi = finder.castView(view, 2131231203, "field 'switchWifi'");
    view = finder.findRequiredView(source, 2131231200, "field 'switchNotice'");
    target.switchNotice = finder.castView(view, 2131231200, "field 'switchNotice'");
    view = finder.findRequiredView(source, 2131231199, "field 'switchMainNormal'");
    target.switchMainNormal = finder.castView(view, 2131231199, "field 'switchMainNormal'");
    view = finder.findRequiredView(source, 2131231319, "field 'tvSettingCache'");
    target.tvSettingCache = finder.castView(view, 2131231319, "field 'tvSettingCache'");
  }

  @Override public void unbind(T target) {
    // Parent fields are cleared first, mirroring bind. The list below matches the thirteen fields
    // bound above, so a field added to bind must be added here too.
    super.unbind(target);

    target.rlSettingWifi = null;
    target.rlSettingNotice = null;
    target.rlSettingCache = null;
    target.rlSettingFeedback = null;
    target.rlSettingRate = null;
    target.rlSettingUpdate = null;
    target.rlSettingAbout = null;
    target.rlSettingLogout = null;
    target.rlSettingLogin = null;
    target.switchWifi = null;
    target.switchNotice = null;
    target.switchMainNormal = null;
    target.tvSettingCache = null;
  }
}
