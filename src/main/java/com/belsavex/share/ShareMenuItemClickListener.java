/*
 * Runs a share menu entry's own click handler with the tapped view, and only then dismisses the
 * share dialog, so the dialog closes after every choice.
 */
package com.belsavex.share;

import android.view.View;

 final class ShareMenuItemClickListener implements View.OnClickListener {
	 final ShareManager.ShareDialogBuilder builder;
	 final ShareManager.ShareMenuInfo info;
	 
	  ShareMenuItemClickListener(ShareManager.ShareDialogBuilder builder, ShareManager.ShareMenuInfo info) {
		this.builder = builder;
		this.info = info;
	}

	 @Override
	public final void onClick(View v) {
		info.onClick(v);
		builder.dismiss();
	}

}
