/*
 * Wraps a MaterialDialog that shows a custom layout holding an image, plus two buttons. The
 * constructor builds and shows the dialog at once and looks up the ImageView inside the custom
 * view. setImage and the fluent setters then act on the dialog already on screen. Button presses
 * go through fixed builder callbacks that forward to positiveCallback or negativeCallback, so
 * those fields can be set after construction.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.ResourceUtil;

/**
 * 分享课程表照片的弹框。
 */
public class ShareDialog {

    private MaterialDialog materialDialog = null;

    private ImageView imageView;

    public MaterialDialog.SingleButtonCallback positiveCallback;
    public MaterialDialog.SingleButtonCallback negativeCallback;
    public DialogInterface.OnCancelListener cancelListener;

    public ShareDialog(Context context) {
        materialDialog = new MaterialDialog
                .Builder(context)
                .customView(R.layout.share_photo_dialog, false)
                .title(ResourceUtil.getString(R.string.share))
                .positiveText(ResourceUtil.getString(R.string.save_photo))
                .negativeText(ResourceUtil.getString(R.string.save))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With no callback set, a press does nothing beyond the dialog's own
                        // handling.
                        if (positiveCallback != null) {
                            positiveCallback.onClick(dialog,which);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (negativeCallback != null) {
                            negativeCallback.onClick(dialog,which);
                        }
                    }
                })
                .show();

        View v =materialDialog.getCustomView();
        // If no custom view is returned, imageView stays null and setImage skips the bitmap.
        if (v!= null) {
            imageView = (ImageView) v.findViewById(R.id.share_image_view);
        }
    }

    /**
     * Returns this so it can be chained with the callback setters.
     */
    public ShareDialog setImage(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    public ShareDialog setPositiveCallback(MaterialDialog.SingleButtonCallback callback) {
        this.positiveCallback = callback;
        return this;
    }
    public ShareDialog setNegativeCallback(MaterialDialog.SingleButtonCallback callback) {
        this.negativeCallback = callback;
        return this;
    }
    public ShareDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        // Unlike the button callbacks, the cancel listener is attached to the dialog directly, so
        // each call replaces the previous listener.
        materialDialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * Calls show on the same dialog that the constructor already displayed.
     */
    public void show() {
        materialDialog.show();
    }
}
