/*
 * Manages image files in the app cache and keeps the media scanner informed. getCacheDirPath picks
 * external or internal cache. saveImage writes a full-quality JPEG there and returns its path, or
 * null. deleteRecursively removes a tree depth-first and passes every deleted path to
 * notifyMediaScanner, which uses MediaScannerConnection on API 19 and up and a scan broadcast
 * below that.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.mellario.classschedule.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /**
     * External cache is chosen when media is mounted or storage is not removable. The internal
     * cache is used otherwise. If the chosen folder is null, the result is null, with no fallback
     * to the other folder.
     */
    public static String getCacheDirPath() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if (MyApplication.getInstance().getExternalCacheDir() != null) {
                cachePath = MyApplication.getInstance().getExternalCacheDir().getPath();
            } else cachePath = null;
        } else if (MyApplication.getInstance().getCacheDir() != null) {
            cachePath = MyApplication.getInstance().getCacheDir().getPath();
        } else cachePath = null;
        return cachePath;
    }


    public static String saveImage(String name, Bitmap bm) {
        String result = null;
        try {
            File file = new File(getCacheDirPath(), name + ".jpg");
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the most detail, at the largest file size.
            boolean compressed = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // The path is returned only when compress reports success. Any exception also leaves
            // the result null.
            if (compressed) {
                result = file.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Recursively deletes the file or directory, then notifies the media scanner
    public static boolean deleteRecursively(File dir) {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory.
        boolean res = false;
        if (dir != null && dir.exists()) {
            String[] children = dir.list();
            if (children != null) {
                int len = children.length;
                for (int i = 0; i < len; i++) {
                    boolean deleted = deleteRecursively(new File(dir, children[i]));
                    Log.d("ImageUtil", "delete file:" + children[i] + " = " + deleted);
                }
            }
            // res reflects only this entry's own delete, not whether every child was removed.
            res = dir.delete();
            // Each entry is scanned after its delete, so a tree of n entries triggers n scans.
            notifyMediaScanner(dir);
        }
        return res;
    }

    public static void notifyMediaScanner(File f) {
        final Context ctx = MyApplication.getInstance();
        // From API 19 the scan goes through MediaScannerConnection. It first scans the storage
        // root and then the given path; the completion listener does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Tell the media scanner about the new files so our app can display
            // them without having to reboot.
            MediaScannerConnection.scanFile(ctx, new String[]{Environment.getExternalStorageDirectory().toString()}, null, null);
            MediaScannerConnection.scanFile(ctx, new String[]{f.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            return;
        }
        // Below API 19 a scan broadcast carries the file Uri instead.
        Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        it.setData(Uri.fromFile(f));
        ctx.sendBroadcast(it);
    }
}
