// A small stand-in for the MZBannerView library (com.zhouwei.mzbanner), written for this project
// from how it is called here.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and binds that page's data to it.
 */
public interface MZViewHolder<T> {

    /**
     * Returns the page view.
     */
    View createView(Context context);

    /**
     * Shows data, the item at position, in the view made by createView.
     */
    void onBind(Context context, int position, T data);
}
