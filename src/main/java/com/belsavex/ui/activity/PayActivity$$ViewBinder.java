/*
 * Binds the pay screen's views for the view-injection library. bind first lets the parent binder
 * fill the toolbar base's fields, then looks up each required view by resource id in the source
 * and casts it into the matching field of the target activity. unbind first lets the parent clear
 * its fields, then sets every field bound here back to null, so the activity keeps no view
 * references after unbinding.
 */
package com.belsavex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belsavex.R;

/**
 * Generic over the activity type, so a subclass of PayActivity can reuse this binder; the fields
 * declared by BaseToolbarActivity are handled by the parent binder.
 */
public class PayActivity$$ViewBinder<T extends com.belsavex.ui.activity.PayActivity> extends com.belsavex.ui.base.BaseToolbarActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so the base activity's views are set before the pay views.
    super.bind(finder, target, source);

    // findRequiredView reports the quoted field description when the id is absent from the source;
    // castView then casts the found view to the field's declared type, here a TextView.
    target.mBTNRecharge = finder.castView(finder.<View>findRequiredView(source, R.id.tv_buy_book_now, "field 'mBTNRecharge'"), R.id.tv_buy_book_now, "field 'mBTNRecharge'");
    target.mBTNAffirmRecharge = finder.castView(finder.<View>findRequiredView(source, R.id.ll_online_pay, "field 'mBTNAffirmRecharge'"), R.id.ll_online_pay, "field 'mBTNAffirmRecharge'");
    target.mAlipayRadioButton = finder.castView(finder.<View>findRequiredView(source, R.id.rb_alipay, "field 'mAlipayRadioButton'"), R.id.rb_alipay, "field 'mAlipayRadioButton'");
    target.mBankRadioButton = finder.castView(finder.<View>findRequiredView(source, R.id.rb_bankunion_pay, "field 'mBankRadioButton'"), R.id.rb_bankunion_pay, "field 'mBankRadioButton'");
    target.mRGPayingWay = finder.castView(finder.<View>findRequiredView(source, R.id.rg_paying_way, "field 'mRGPayingWay'"), R.id.rg_paying_way, "field 'mRGPayingWay'");
    target.mTVCourseTitle = finder.castView(finder.<View>findRequiredView(source, R.id.tv_book_name, "field 'mTVCourseTitle'"), R.id.tv_book_name, "field 'mTVCourseTitle'");
    target.mTVCoursePrice = finder.castView(finder.<View>findRequiredView(source, R.id.tv_book_price, "field 'mTVCoursePrice'"), R.id.tv_book_price, "field 'mTVCoursePrice'");
    target.mTVTotalPrice = finder.castView(finder.<View>findRequiredView(source, R.id.tv_total_price, "field 'mTVTotalPrice'"), R.id.tv_total_price, "field 'mTVTotalPrice'");
    target.mTVCoinPay = finder.castView(finder.<View>findRequiredView(source, R.id.tv_code_pay, "field 'mTVCoinPay'"), R.id.tv_code_pay, "field 'mTVCoinPay'");
    target.mTVMonetToPay = finder.castView(finder.<View>findRequiredView(source, R.id.tv_money_to_pay, "field 'mTVMonetToPay'"), R.id.tv_money_to_pay, "field 'mTVMonetToPay'");
    target.ivCourseImg = finder.castView(finder.<View>findRequiredView(source, R.id.iv_book_thumb, "field 'ivCourseImg'"), R.id.iv_book_thumb, "field 'ivCourseImg'");
    target.switchCoin = finder.castView(finder.<View>findRequiredView(source, R.id.switch_code, "field 'switchCoin'"), R.id.switch_code, "field 'switchCoin'");
    target.tvCoinRemain = finder.castView(finder.<View>findRequiredView(source, R.id.tv_code_remain, "field 'tvCoinRemain'"), R.id.tv_code_remain, "field 'tvCoinRemain'");
    target.tvPayTip = finder.castView(finder.<View>findRequiredView(source, R.id.tv_pay_tip, "field 'tvPayTip'"), R.id.tv_pay_tip, "field 'tvPayTip'");
    target.rbPayWechat = finder.castView(finder.<View>findRequiredView(source, R.id.rb_pay_wechat, "field 'rbPayWechat'"), R.id.rb_pay_wechat, "field 'rbPayWechat'");
    // The content container is found under the android_id resource id; PayActivity uses it as the
    // anchor for its snackbars.
    target.mContent = finder.castView(finder.<View>findRequiredView(source, R.id.android_id, "field 'mContent'"), R.id.android_id, "field 'mContent'");
  }

  @Override
  public void unbind(T target) {
    // The parent clears its own fields first, in the same order as in bind.
    super.unbind(target);

    // Each field bound above is nulled, so any access to these views after unbind sees null.
    target.mBTNRecharge = null;
    target.mBTNAffirmRecharge = null;
    target.mAlipayRadioButton = null;
    target.mBankRadioButton = null;
    target.mRGPayingWay = null;
    target.mTVCourseTitle = null;
    target.mTVCoursePrice = null;
    target.mTVTotalPrice = null;
    target.mTVCoinPay = null;
    target.mTVMonetToPay = null;
    target.ivCourseImg = null;
    target.switchCoin = null;
    target.tvCoinRemain = null;
    target.tvPayTip = null;
    target.rbPayWechat = null;
    target.mContent = null;
  }
}
