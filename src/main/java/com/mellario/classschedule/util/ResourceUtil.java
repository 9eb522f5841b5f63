/*
 * Static lookups of resources. getResourceIds takes the context it is given, while the drawable,
 * color and string getters use the application instance.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.mellario.classschedule.MyApplication;

public class ResourceUtil {

    /**
     * Each item of a typed-array resource is read as a resource id, with 0 where an item holds no
     * reference. The TypedArray is recycled after the copy, and it must not be used after that.
     */
    public static int[] getResourceIds(Context context, int idsArrayId) {
        TypedArray array = context.getResources().obtainTypedArray(idsArrayId);
        int[] resourceIds = new int[array.length()];
        for (int i = 0; i < resourceIds.length; ++i) {
            resourceIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return resourceIds;
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(MyApplication.getInstance(), id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(MyApplication.getInstance(), id);
    }

    public static String getString(int id){
        return MyApplication.getInstance().getResources().getString(id);
    }
}
