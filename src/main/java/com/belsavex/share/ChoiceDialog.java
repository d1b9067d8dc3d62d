/*
 * A dialog shown at a given offset from the bottom of the screen, with the share animation, that
 * closes on outside touches; showDialog positions the window before calling show. It also declares
 * the item-click callback used by share menus.
 */
package com.belsavex.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.belsavex.R;

public class ChoiceDialog extends Dialog {
	private Window window = null;

	public ChoiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChoiceDialog(Context context) {
		super(context);
	}

	public void showDialog(int x, int y) {
		windowDeploy(x, y);
		setCanceledOnTouchOutside(true);
		show();
	}

	public void windowDeploy(int x, int y) {
		window = getWindow();
		window.setWindowAnimations(R.style.anim_share);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = x;
		layoutParams.y = y;
		layoutParams.gravity = Gravity.BOTTOM;
		// Pushes the edited attributes to the window; with bottom gravity, y is measured up from
		// the bottom edge.
		onWindowAttributesChanged(layoutParams);
	}
	
	public interface OnDialogItemClickListener {
		void onItemClick(int id);
	}
}
