/*
 * Closes the dialog when its choose-picture view is tapped, then calls the dialog's choose-picture
 * listener, if set, with the dialog and DialogInterface.BUTTON_NEGATIVE as the button id. Below
 * Lollipop a short toast is shown first.
 */
package com.belsavex.sdk.widget.view;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

// 点击选择图片
final class AvatarDialogChoosePicClickListener implements View.OnClickListener {
    final AvatarImageView.AvatarDialog dialog;

    AvatarDialogChoosePicClickListener(AvatarImageView.AvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(dialog.mContext, "点击 ", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
        if (dialog.mChoosePicListener != null) {
            dialog.mChoosePicListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
