/*
 * Closes the dialog when its take-photo view is tapped, then calls the dialog's photo listener, if
 * set, with the dialog and DialogInterface.BUTTON_POSITIVE. A handler shared with the
 * choose-picture path, which passes BUTTON_NEGATIVE, can tell the two apart.
 */
package com.belsavex.sdk.widget.view;

import android.content.DialogInterface;
import android.view.View;

// 点击拍照
final class AvatarDialogPhotoClickListener implements View.OnClickListener {
    final AvatarImageView.AvatarDialog dialog;
    AvatarDialogPhotoClickListener(AvatarImageView.AvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (dialog.mPhotoButtonListener != null) {
            dialog.mPhotoButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
