/*
 * Behaves as a plain HorizontalScrollView but forwards every scroll position change to one
 * registered listener, passing itself with the new and old offsets.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * ScrollView滑动监听
 *
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private ScrollViewListener listener = null;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


   public interface ScrollViewListener {
        void onScrolled(ObservableHorizontalScrollView scrollView,
                        int x, int y, int oldx, int oldy);
    }


    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollViewListener(ScrollViewListener l) {
        listener = l;
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handler runs before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }
    }

}
