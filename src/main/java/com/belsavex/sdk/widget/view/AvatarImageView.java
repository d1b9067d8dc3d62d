/*
 * Runs a three-step pick flow from a tap. showDialog leads to takePhoto or choosePicture, which
 * starts a screen; the host activity passes its result to onActivityResult, which starts the crop;
 * the crop result then hands a Bitmap to the listener. No state is kept between steps except the
 * listener. The camera file is recomputed from the cache dir each time, so both steps agree on its
 * path. The view must be created with an Activity context, since getActivity casts it.
 */
package com.belsavex.sdk.widget.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belsavex.R;

import java.io.File;

/**
 * 头像控件: a tap offers the camera or the gallery in an AvatarDialog, the picked picture is
 * cropped to a square by the system crop screen, and the cropped Bitmap goes to the
 * AfterCropListener. All three screens are started through the host activity, which forwards its
 * onActivityResult here. On API 24+ the camera writes through a FileProvider Uri
 * (authority &lt;package&gt;.fileprovider, res/xml/avatar_paths.xml).
 */
public class AvatarImageView extends ImageView {
    /**
     * Every forwarded result is matched by these codes, so they must not clash with the host
     * activity's own request codes; REQUEST_CAMERA also serves as the permission request code.
     */
    private static final int REQUEST_CAMERA = 3021;
    private static final int REQUEST_GALLERY = 3022;
    private static final int REQUEST_CROP = 3023;
    /**
     * Size in pixels of the cropped picture. The crop screen returns it as the "data" extra, so it
     * stays small.
     */
    private static final int AVATAR_SIZE = 200;

    /**
     * While null, cropped pictures are dropped.
     */
    private AfterCropListener mAfterCropListener;

    public interface AfterCropListener {
        void afterCrop(Bitmap bitmap);
    }

    public AvatarImageView(Context context) {
        super(context);
        init();
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setAfterCropListener(AfterCropListener listener) {
        mAfterCropListener = listener;
    }

    private void showDialog() {
        AvatarDialog dialog = new AvatarDialog(getContext());
        dialog.mPhotoButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takePhoto();
            }
        };
        dialog.mChoosePicListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choosePicture();
            }
        };
        dialog.show();
    }

    private Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * The file the camera writes to; a fixed name, so it survives the host being recreated.
     */
    private File getCameraFile() {
        // The file lives in the app cache under avatar/; the provider paths file must cover this
        // folder, or getUriForFile throws an IllegalArgumentException.
        File dir = new File(getContext().getCacheDir(), "avatar");
        // The result is ignored; mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        return new File(dir, "avatar_camera.jpg");
    }

    private void takePhoto() {
        // Apps that declare the camera permission must hold it to start the camera (API 23+).
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        File file = getCameraFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to the file, and its result may
        // carry no data; that is why the REQUEST_CAMERA case reads the file instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the pick to images in shared media storage; the result's data is a content Uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        getActivity().startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void cropPicture(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop screen read FileProvider and gallery content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect with 200x200 output gives a square avatar; return-data asks for the Bitmap
        // in the result extras instead of a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        getActivity().startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Called by the host activity with every result it gets; results of other requests and
     * cancelled ones are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling any of the three screens ends the flow with nothing delivered.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA: {
                File file = getCameraFile();
                // Uses the same path and Uri rule as takePhoto, so the crop reads the picture the
                // camera has just written.
                if (Build.VERSION.SDK_INT >= 24) {
                    cropPicture(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file));
                } else {
                    cropPicture(Uri.fromFile(file));
                }
                break;
            }
            case REQUEST_GALLERY:
                // A picker that returns no Uri ends the flow without a word.
                if (data != null && data.getData() != null) {
                    cropPicture(data.getData());
                }
                break;
            case REQUEST_CROP:
                // The "data" extra holds the cropped Bitmap because of return-data; if the crop
                // screen returns none, the listener is not called.
                Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                if (bitmap != null && mAfterCropListener != null) {
                    mAfterCropListener.afterCrop(bitmap);
                }
                break;
        }
    }

    /**
     * 选择头像来源: 拍照 (positive button) or 从相册选择 (negative button).
     */
    static class AvatarDialog extends Dialog {
        Context mContext;
        /**
         * Set by showDialog before show(), so they are in place when onCreate wires the buttons.
         */
        DialogInterface.OnClickListener mPhotoButtonListener;
        DialogInterface.OnClickListener mChoosePicListener;

        AvatarDialog(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, which fixes the window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_avatar);
            findViewById(R.id.btn_avatar_photo).setOnClickListener(new AvatarDialogPhotoClickListener(this));
            findViewById(R.id.btn_avatar_choose).setOnClickListener(new AvatarDialogChoosePicClickListener(this));
            findViewById(R.id.btn_avatar_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without a choice, so no request is started.
                    dismiss();
                }
            });
        }
    }
}
