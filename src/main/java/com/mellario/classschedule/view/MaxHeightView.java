/*
 * A LinearLayout whose measured height is capped. The cap is resolved once, at construction, from
 * an optional ratio of the screen height and an optional absolute maximum read from XML
 * attributes. onMeasure then clamps the height spec to it before LinearLayout measures.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellario.classschedule.R;

public class MaxHeightView extends LinearLayout {

    //布局高度占屏幕的百分比
    private float heightRatio = 0f;
    //直接设置了最大高度
    private float maxHeight = 0f;

    /**
     * Pixel cap used by onMeasure; computeMaxHeight fills it from the two fields above.
     */
    private float resolvedMaxHeight = 0f;

    public MaxHeightView(Context context) {
        super(context);
        computeMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        computeMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        computeMaxHeight();
    }

    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);

        // Only attributes actually present are visited, so an absent one keeps its 0 default,
        // which counts as unset.
        int N = typedArray.getIndexCount();

        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);

            //0：高度比例，1：最大高度
            if (attr == R.styleable.MaxHeightView_mhv_heightRatio) {
                heightRatio = typedArray.getFloat(attr, 0f);
            } else if (attr == R.styleable.MaxHeightView_mhv_maxHeight) {
                maxHeight = typedArray.getDimension(attr, 0f);
            }
        }

        typedArray.recycle();

    }

    /**
     * Non-positive values count as unset, and the four branches cover every combination; with both
     * set, e.g. maxHeight 800 px and ratio 0.5 on a 1920 px screen, the smaller 800 wins.
     */
    private void computeMaxHeight() {


        //两个都没有设置，默认比例是高度的60%
        if (maxHeight <= 0 && heightRatio <= 0) {
            // For example, a 1920 px screen gives a 1152 px cap.
            resolvedMaxHeight = getScreenHeight(getContext()) * 0.60f;
        } else if (maxHeight <= 0 && heightRatio > 0) {
            //设置了比例，没有设置实际高度
            resolvedMaxHeight = getScreenHeight(getContext()) * heightRatio;
        } else if (maxHeight > 0 && heightRatio <= 0) {
            //仅仅设置了最大高度
            resolvedMaxHeight = maxHeight;
        } else if (maxHeight > 0 && heightRatio > 0) {
            //两个都设置了
            resolvedMaxHeight = Math.min(maxHeight, getScreenHeight(getContext()) * heightRatio);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height above the cap is shrunk but stays EXACTLY, so the view takes the cap
        // itself.
        if (heightMode == MeasureSpec.EXACTLY && heightSize > resolvedMaxHeight) {
            heightSize = (int) resolvedMaxHeight;
        }

        // An unspecified height may grow up to the cap.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) resolvedMaxHeight;
            heightMode = MeasureSpec.AT_MOST;
        }
        // An AT_MOST bound above the cap is lowered to it; smaller bounds pass through, as do
        // exact heights under the cap.
        if (heightMode == MeasureSpec.AT_MOST && heightSize > resolvedMaxHeight) {
            heightSize = (int) resolvedMaxHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }
}
