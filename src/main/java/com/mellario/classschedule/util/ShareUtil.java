package com.mellario.classschedule.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares an image file with other apps through the app's FileProvider.
 */
public class ShareUtil {

    /**
     * Called at start-up before any share. Nothing needs preparing: the FileProvider that
     * shareImage uses is declared in the manifest.
     */
    public static void init() {
    }

    /**
     * Opens a chooser to send the image at path, as a content uri the receiver may read.
     */
    public static void shareImage(Activity activity, String path) {
        Uri uri = AndroidQUitls.getFileUri(activity, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(chooser);
    }
}
