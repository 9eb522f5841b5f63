/*
 * Turns files into shareable Uris, and writes bitmaps as JPEG files that it registers with the
 * media store and announces to the gallery. getFileUri gives a FileProvider content Uri on API 24
 * and up, and a plain file Uri below that. saveBitmap uses an app-specific pictures folder from
 * API 29 and the external storage root below it. It writes a JPEG named by timestamp and returns
 * the file's absolute path, or an empty string when an IOException is thrown.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 适配android10
 */

public class AndroidQUitls {

    public static Uri getFileUri(Context context, File file) {
        // authorities 与 manifest 中 provider 的配置一致
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return FileProvider.getUriForFile(context, "com.mellario.classschedule.fileprovider", file);
        else
            return Uri.fromFile(file);
    }


    public static String saveBitmap(Context context, Bitmap bitmap, String cachePath) {
        // A null or empty cachePath falls back to the "PhotoTemp" subfolder, so the file never
        // lands straight in the base folder.
        if (cachePath == null || cachePath.equals(""))
            cachePath = "PhotoTemp";
        String photoTempDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// android 10 起写入应用专属目录
            photoTempDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()
                    + File.separator + cachePath;
        } else {
            photoTempDir = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + cachePath;
        }

        try {
            // The name is the current time in milliseconds, so each call in a new millisecond gets
            // its own file.
            File file = new File(photoTempDir + File.separator + System.currentTimeMillis()
                    + ".jpg");
            if (!file.exists()) {
                // Missing parent folders are created first; otherwise createNewFile would throw
                // IOException and the method would return an empty string.
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 50 on the 0–100 JPEG scale gives a smaller file at the cost of detail.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();

            // The media store insert runs only when compression reported success and the file is
            // still present.
            if (compressed && file.exists()) {
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), "avatarmakeer");
                Log.d("tuku", "saveBitmap: " + url);
            }

            //保存后通知gallery更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

            // The path is returned even when compression failed, as long as no IOException was
            // thrown.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
