/*
 * Static helpers that show MaterialDialog dialogs with Chinese button labels and the
 * btn_resend_enable color resource. The simpler entry points fill in default labels and funnel
 * into showMaterialDialogWithTitle or the showMaterialDialogWithoutTitle overloads. Only the
 * positive button is wired to DialogListener.onConfirmClick; no method here attaches a negative
 * callback, so onCancelClick is never called from this class.
 */
package com.belsavex.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belsavex.R;

@SuppressWarnings("deprecation")
public final class DialogBuilder {

	public static void showUpdateDialog(Context context, String title, Spannable message,
			final DialogListener dialogListener) { 
		// Update prompts use 升级 as the confirm label and 忽略 as the dismiss label.
		DialogBuilder.showMaterialDialogWithTitle(context, title, message, "升级", "忽略", dialogListener);
	}

	public static void showPopupWindow(Context context, View parent, String content,
			final DialogListener dialogListener) {  
		// The parent view is not used; this delegates to the content-only overload.
		DialogBuilder.showPopupWindow(context, content, dialogListener);
	}

	public static void showTipPopupWindow(Context context, String content) {
		// A single-button notice with no listener; the dialog is shown at once and not returned.
		MaterialDialog materialDialog = new MaterialDialog.Builder(context).content(content)
				                .positiveText("我知道了")
				                .positiveColorRes(R.color.btn_resend_enable).show();
		
	}

	public static void showPopupWindow(final Context context, String content,
			final DialogListener dialogListener){
		// Defaults the buttons to 是 and 否.
		DialogBuilder.showPopupWindow(context, content, "是", "否", dialogListener);
	}

	public static void showPopupWindow(final Context context, String content, String positive,
			String negative,final DialogListener dialogListener){
		DialogBuilder.showMaterialDialogWithoutTitle(context, content, positive, negative, dialogListener);
	}


	public static void showMaterialDialogWithTitle(Context context, String title, CharSequence content, String positive, String nagative, final DialogListener listener){

		MaterialDialog materialDialog = new MaterialDialog.Builder(context)
				.title(title)
				.content(content)
				.positiveText(positive)
				.positiveColorRes(R.color.btn_resend_enable)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// listener is called without a null check, so callers of this method and
						// showUpdateDialog must pass one.
						listener.onConfirmClick();
					}
				})
				.negativeText(nagative)
				.negativeColorRes(R.color.btn_resend_enable)
				.show();
	}

	public static void showMaterialDialogWithoutTitle(final Context context, String content, String positive, String nagative, final DialogListener listener){

		MaterialDialog materialDialog = new MaterialDialog.Builder(context)
				.content(content)
				.positiveText(positive)
				.positiveColorRes(R.color.btn_resend_enable)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// A null listener is allowed here; the positive button then triggers no
						// callback.
						if(listener!=null){
							listener.onConfirmClick();
						}

					}
				})
				.negativeText(nagative)
				.negativeColorRes(R.color.btn_resend_enable)
				.show();
	}

	/**
	 * Unlike the other overloads, this one takes a color resource id for each button and returns
	 * the dialog, so the caller can dismiss it later.
	 */
	public static Dialog showMaterialDialogWithoutTitle(final Context context, String content, String positive, int positiveColor, String nagative, int colorRes, final DialogListener listener){

		MaterialDialog materialDialog = new MaterialDialog.Builder(context)
				.content(content)
				.positiveText(positive)
				.positiveColorRes(positiveColor)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if(listener!=null){
							listener.onConfirmClick();
						}

					}
				})
				.negativeText(nagative)
				.negativeColorRes(colorRes)
				.build();

		// build() and show() are separate steps so the same instance can be returned after it is
		// displayed.
		materialDialog.show();

		return materialDialog;
	}



	/**
	 * Button callback; implementers must supply onCancelClick even though these helpers call only
	 * onConfirmClick.
	 */
	public static interface DialogListener {
		void onConfirmClick();

		void onCancelClick();
	}
}
