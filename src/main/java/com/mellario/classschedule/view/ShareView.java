/*
 * Renders this layout into a bitmap and stores it as an image, either on a background thread with
 * a result callback or synchronously with the path returned. Both methods first measure and lay
 * out the view from its layout parameters, then draw it into an ARGB_8888 bitmap.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.AndroidQUitls;
import com.mellario.classschedule.util.ImageUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.io.File;

public class ShareView extends LinearLayout {

    public ShareView(Context context) {
        super(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Creates DCIM/Camera under the external storage directory if it does not exist yet.
     */
    public void createCameraDir() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir != null) {
            File f = new File(sdcardDir, "DCIM/Camera");
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }

    public void saveImage(OnResult result) {
        createCameraDir();
        //指定这个 view 布局的矩形和大小
        measure(getLayoutParams().width, getLayoutParams().height);
        layout(getLeft(), getTop(), getMeasuredWidth() + getLeft(), getMeasuredHeight() + getTop());

        // Drawing and saving run on a new thread, so onSuccess and onFailure are called on that
        // thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                ShareView.this.draw(canvas);
                String filePath = AndroidQUitls.saveBitmap(MyApplication.getInstance(), bitmap, ResourceUtil.getString(R.string.app_name));
                // The bitmap is recycled only when saving failed; on success it is left as is.
                if (TextUtils.isEmpty(filePath)) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                if (TextUtils.isEmpty(filePath)) {
                    if (result != null) {
                        result.onFailure(ResourceUtil.getString(R.string.save_the_image));
                    }
                } else {
                    if (result != null) {
                        result.onSuccess(filePath);
                    }
                }
            }
        }).start();
    }

    public String saveToFile(String fileName,Context context) {
        if(context==null){
            // Returns an empty string when no context is given, before any measuring.
            return "";
        }
        //指定这个 view 布局的矩形和大小
        measure(getLayoutParams().width, getLayoutParams().height);
        layout(getLeft(), getTop(), getMeasuredWidth() + getLeft(), getMeasuredHeight() + getTop());
        // The bitmap uses the view's width but the screen height from ViewSizeUtil, not the view's
        // own height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), ViewSizeUtil.getScreenHeight(context), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ShareView.this.draw(canvas);
        String filePath = ImageUtil.saveImage(fileName, bitmap);
        // Recycled after saving whether or not it succeeded; the returned path comes from
        // ImageUtil.saveImage.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return filePath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public interface OnResult {
        void onSuccess(String imagePath);

        void onFailure(String error);
    }

}
