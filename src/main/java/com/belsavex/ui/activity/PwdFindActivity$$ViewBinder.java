/*
 * Copies views from the inflated layout into the password-recovery activity's fields, and clears
 * them again later. bind runs the parent binder first for the toolbar views. It then resolves each
 * of the sixteen fields by resource ID and casts each view to the field's declared widget type.
 * unbind clears the fields in the same order. bind needs the layout already set on the source, and
 * the activity must not use these fields after unbind.
 */
package com.belsavex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder;

/**
 * T is generic, so the same binder serves the activity or any subclass of it. Extending the
 * toolbar binder means the parent handles the shared base fields.
 */
public class PwdFindActivity$$ViewBinder<T extends com.belsavex.ui.activity.PwdFindActivity>
  extends BaseToolbarActivity$$ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The parent binds the toolbar fields first; without this call those base fields would stay
    // null.
    super.bind(finder, target, source);
    // Each view is looked up as required, so a missing ID stops binding with an error that quotes
    // the field description. castView then checks that the view matches the field type (here
    // ImageView) before it is assigned.
    target.ivFindPwdStep1 = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131230938, "field 'ivFindPwdStep1'"), 2131230938, "field 'ivFindPwdStep1'"));
    target.tvFindPwdStep1 = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131231281, "field 'tvFindPwdStep1'"), 2131231281, "field 'tvFindPwdStep1'"));
    target.ivFindPwdStep2 = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131230939, "field 'ivFindPwdStep2'"), 2131230939, "field 'ivFindPwdStep2'"));
    target.tvFindPwdStep2 = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131231282, "field 'tvFindPwdStep2'"), 2131231282, "field 'tvFindPwdStep2'"));
    target.ivFindPwdStep3 = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131230940, "field 'ivFindPwdStep3'"), 2131230940, "field 'ivFindPwdStep3'"));
    target.tvFindPwdStep3 = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131231283, "field 'tvFindPwdStep3'"), 2131231283, "field 'tvFindPwdStep3'"));
    target.tvFindPwdTip = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131231284, "field 'tvFindPwdTip'"), 2131231284, "field 'tvFindPwdTip'"));
    target.tvFindPwdTip2 = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131231285, "field 'tvFindPwdTip2'"), 2131231285, "field 'tvFindPwdTip2'"));
    target.etFindPwdCode = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131230856, "field 'etFindPwdCode'"), 2131230856, "field 'etFindPwdCode'"));
    target.tvFindPwdResend = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131231280, "field 'tvFindPwdResend'"), 2131231280, "field 'tvFindPwdResend'"));
    target.rlFindPwdCode = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, 2131231108, "field 'rlFindPwdCode'"), 2131231108, "field 'rlFindPwdCode'"));
    target.etFindPwdAccount = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131230855, "field 'etFindPwdAccount'"), 2131230855, "field 'etFindPwdAccount'"));
    target.etFindPwdPwd = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131230857, "field 'etFindPwdPwd'"), 2131230857, "field 'etFindPwdPwd'"));
    target.ivFindPwdPwdMode = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131230937, "field 'ivFindPwdPwdMode'"), 2131230937, "field 'ivFindPwdPwdMode'"));
    target.rlFindPwdPwd = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, 2131231109, "field 'rlFindPwdPwd'"), 2131231109, "field 'rlFindPwdPwd'"));
    target.btnGo = ((Button)finder.castView((View)finder.findRequiredView(source, 2131230795, "field 'btnGo'"), 2131230795, "field 'btnGo'"));
  }
  
  /**
   * Releases the views so the activity keeps no references into a layout that is being discarded.
   * The parent clears its toolbar fields first, then each field bound above is set to null, so any
   * later access in the activity throws a NullPointerException.
   */
  public void unbind(T target)
  {
    super.unbind(target);
    target.ivFindPwdStep1 = null;
    target.tvFindPwdStep1 = null;
    target.ivFindPwdStep2 = null;
    target.tvFindPwdStep2 = null;
    target.ivFindPwdStep3 = null;
    target.tvFindPwdStep3 = null;
    target.tvFindPwdTip = null;
    target.tvFindPwdTip2 = null;
    target.etFindPwdCode = null;
    target.tvFindPwdResend = null;
    target.rlFindPwdCode = null;
    target.etFindPwdAccount = null;
    target.etFindPwdPwd = null;
    target.ivFindPwdPwdMode = null;
    target.rlFindPwdPwd = null;
    target.btnGo = null;
  }
}
