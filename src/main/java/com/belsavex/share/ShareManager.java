/*
 * Builds a share dialog and sends the chosen content to a channel. getDialogBuilder creates a
 * ShareDialogBuilder. That builder inflates the dialog and fills its first row with one item per
 * ShareElement. Tapping an item closes the dialog and calls share. share asks the subclass for
 * data with getShareData only at that moment. It then either calls the Share channel object or
 * starts an SMS or email intent. The caller can also add a second row of ShareMenuInfo entries and
 * a list of text rows. Each entry keeps its bound view, so it can redraw itself later. The builder
 * is an inner class, so it uses the outer mContext and calls share directly.
 */
package com.belsavex.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavex.R;
import com.belsavex.ui.view.AppToast;
import com.belsavex.util.LogUtils;

import java.util.List;

/**
 * Builds the bottom share dialog: the first row holds the share targets, a second row and a list
 * of text entries can be added by the caller. A tap on a target asks the subclass for the data of
 * that target and hands it to {@link Share}.
 */
public abstract class ShareManager {

	public static final String TAG = LogUtils.makeLogTag(ShareManager.class);

	/**
	 * The activity behind every dialog, toast, string lookup and startActivity call here. It is
	 * also what Share.getInstance receives.
	 */
	protected Activity mContext;

	public ShareManager(Activity context) {
		this.mContext = context;
	}

	/**
	 * The data to share with one target, read at the moment the target is tapped.
	 */
	public abstract ShareData getShareData(ShareElement element, ShareType type);

	/**
	 * A new dialog builder whose first row already holds every share target.
	 */
	public ShareDialogBuilder getDialogBuilder() {
		return new ShareDialogBuilder();
	}

	/**
	 * Hands the data of one target to the matching channel; a missing app gets a toast.
	 */
	void share(ShareElement element) {
		Share share = Share.getInstance(mContext);
		switch (element) {
		case QQ:
			// The install check runs before getShareData, so the subclass is never asked for data
			// for an app that is missing.
			if (share.checkIsQQInstall()) {
				share.shareToQQ(mContext, getShareData(element, ShareType.WEBPAGE));
			} else {
				AppToast.makeText(mContext.getString(R.string.share_qq_not_installed)).show();
			}
			break;
		case QZONE:
			if (share.checkIsQQInstall()) {
				share.shareToQZone(mContext, getShareData(element, ShareType.WEBPAGE));
			} else {
				AppToast.makeText(mContext.getString(R.string.share_qq_not_installed)).show();
			}
			break;
		case WEIXIN:
		// Both WeChat targets share one branch. The element is not passed to shareToWechatAsyn,
		// only the data returned for it, so any difference between them must be carried in that
		// ShareData.
		case WEIXIN_FIRENDS:
			if (share.checkWeixinInstall()) {
				share.shareToWechatAsyn(mContext, getShareData(element, ShareType.WEBPAGE));
			} else {
				AppToast.makeText(mContext.getString(R.string.share_weixin_not_installed)).show();
			}
			break;
		case SMS: {
			// data is used without a null check, so getShareData must return non-null data for SMS
			// and EMAIL.
			ShareData data = getShareData(element, ShareType.TEXT);
			// An smsto URI with no number leaves the recipient to the user. The body goes in the
			// sms_body extra.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", data.text);
			startTextApp(intent, R.string.share_sms_not_found);
			break;
		}
		case EMAIL: {
			ShareData data = getShareData(element, ShareType.TEXT);
			// The mailto URI limits the chooser to mail apps. The title becomes the subject and
			// the text becomes the body.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
			intent.putExtra(Intent.EXTRA_TEXT, data.text);
			startTextApp(intent, R.string.share_email_not_found);
			break;
		}
		// Any element without a case here does nothing when tapped, not even a toast.
		default:
			break;
		}
	}

	/**
	 * If no app can handle the intent, startActivity throws ActivityNotFoundException. The catch
	 * turns that into a toast with the given string resource instead of a crash.
	 */
	private void startTextApp(Intent intent, int notFoundRes) {
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppToast.makeText(mContext.getString(notFoundRes)).show();
		}
	}

	/**
	 * The share targets of the first row; the code is what ShareElementBean stores.
	 */
	public enum ShareElement {
		QQ(1, R.string.share_qq, R.drawable.share_qq),
		QZONE(2, R.string.share_qzone, R.drawable.share_qzone),
		WEIXIN(3, R.string.share_weixin, R.drawable.share_weixin),
		WEIXIN_FIRENDS(4, R.string.share_weixin_friends, R.drawable.share_weixin_friends),
		SMS(5, R.string.share_sms, R.drawable.share_sms),
		EMAIL(6, R.string.share_email, R.drawable.share_email);

		/**
		 * A fixed number, separate from ordinal(). Each code must be unique, because valueOf(int)
		 * returns the first match.
		 */
		private final int code;
		private final int strId;
		private final int imgId;

		ShareElement(int code, int strId, int imgId) {
			this.code = code;
			this.strId = strId;
			this.imgId = imgId;
		}

		public int getCode() {
			return code;
		}

		public int getStrId() {
			return strId;
		}

		public int getImgId() {
			return imgId;
		}

		/**
		 * The element with this code, or null for an unknown code.
		 */
		public static ShareElement valueOf(int code) {
			// This is a linear scan over the six values and an overload of the name-based valueOf.
			// For example, 4 gives WEIXIN_FIRENDS and 7 gives null, so callers must handle null.
			for (ShareElement element : values()) {
				if (element.code == code) {
					return element;
				}
			}
			return null;
		}
	}

	/**
	 * What a target shares: a web page (QQ, QZone, WeChat) or a text (SMS, email).
	 */
	public enum ShareType {
		WEBPAGE, TEXT
	}

	/**
	 * An entry of the dialog's second row. The view it is shown in is kept, so refresh() can show
	 * a changed label and icon.
	 */
	public abstract static class ShareMenuInfo {
		/**
		 * These fields are public so a caller can change the label or icon and then call refresh()
		 * to show it.
		 */
		public int nameResId;
		public int imageResId;
		/**
		 * Null until bindView. If the same entry is added twice, only the last view is kept, so
		 * refresh() updates only that one.
		 */
		private View mView;

		public ShareMenuInfo(int nameResId, int imageResId) {
			this.nameResId = nameResId;
			this.imageResId = imageResId;
		}

		/** Callers mark entries that open another screen; the dialog shows every entry alike. */
		public ShareMenuInfo(int nameResId, int imageResId, boolean opensScreen) {
			this(nameResId, imageResId);
		}

		public abstract void onClick(View view);

		/**
		 * The first display of the entry goes through refresh(), so the initial view and any later
		 * change use the same code.
		 */
		final void bindView(View view) {
			mView = view;
			refresh();
		}

		/**
		 * Shows the current label and icon in the entry's view, if it has one.
		 */
		public void refresh() {
			if (mView == null) {
				return;
			}
			((TextView) mView.findViewById(R.id.tv_share_name)).setText(nameResId);
			((ImageView) mView.findViewById(R.id.iv_share_icon)).setImageResource(imageResId);
		}
	}

	/**
	 * The dialog: the share targets, then the rows added by the caller.
	 */
	public final class ShareDialogBuilder {
		private final ChoiceDialog mDialog;
		private final LayoutInflater mInflater;
		private final LinearLayout mSecondRow;
		private final LinearLayout mListArea;

		ShareDialogBuilder() {
			mInflater = LayoutInflater.from(mContext);
			mDialog = new ChoiceDialog(mContext, R.style.CommonDialogStyle);
			// setLayout comes after setContentView and gives a window as wide as the screen and as
			// tall as its content.
			View root = mInflater.inflate(R.layout.dialog_share, null);
			mDialog.setContentView(root);
			mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			LinearLayout firstRow = (LinearLayout) root.findViewById(R.id.ll_share_targets);
			mSecondRow = (LinearLayout) root.findViewById(R.id.ll_share_menu);
			mListArea = (LinearLayout) root.findViewById(R.id.ll_share_list);

			for (ShareElement element : ShareElement.values()) {
				// The item's label and icon come from a bean built from the element's code. The
				// tap passes the bean's getShareElement() to share.
				final ShareElementBean bean = new ShareElementBean(element.getCode());
				// Inflating with attachToRoot false gives the item layout params for firstRow
				// without adding it. addView at the end of the loop adds it.
				View item = mInflater.inflate(R.layout.item_share_menu, firstRow, false);
				((TextView) item.findViewById(R.id.tv_share_name)).setText(bean.getTitleId());
				((ImageView) item.findViewById(R.id.iv_share_icon)).setImageResource(bean.getResId());
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before share runs, so any toast or opened app is not
						// shown under it.
						dismiss();
						share(bean.getShareElement());
					}
				});
				firstRow.addView(item);
			}
		}

		/**
		 * Shows the dialog at the bottom of the screen; it can be shown again after a dismiss.
		 */
		public Dialog show() {
			mDialog.showDialog(0, 0);
			return mDialog;
		}

		public void dismiss() {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		/**
		 * Adds the second row; a tap runs the entry's onClick and closes the dialog.
		 */
		public void addHorizontalList(List<ShareMenuInfo> list) {
			// Each call appends to the row. Visibility follows only this call's list, so a later
			// call with an empty list hides entries added earlier.
			for (ShareMenuInfo info : list) {
				View item = mInflater.inflate(R.layout.item_share_menu, mSecondRow, false);
				info.bindView(item);
				item.setOnClickListener(new ShareMenuItemClickListener(this, info));
				mSecondRow.addView(item);
			}
			mSecondRow.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		}

		/**
		 * Adds one text row per string; a tap reports the row's position and closes the dialog.
		 */
		public void addList(List<Integer> textRes, final ChoiceDialog.OnDialogItemClickListener listener) {
			// Each element of textRes is used as a string resource id. The position reported on
			// tap is the 0-based index in textRes.
			for (int i = 0; i < textRes.size(); i++) {
				TextView item = (TextView) mInflater.inflate(R.layout.item_share_list, mListArea, false);
				item.setText(textRes.get(i));
				final int position = i;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null listener is allowed; the tap then only closes the dialog. Unlike
						// the first row, the callback runs before dismiss.
						if (listener != null) {
							listener.onItemClick(position);
						}
						dismiss();
					}
				});
				// These explicit params override the ones from inflate, so every row fills the
				// list's width.
				mListArea.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}
}
