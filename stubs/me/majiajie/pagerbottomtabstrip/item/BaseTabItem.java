// A small stand-in for the pager-bottom-tab-strip library (me.majiajie.pagerbottomtabstrip),
// written for this project from how it is called here.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One item of the bottom tab bar. It is either checked or not, and shows its default drawable
 * while not checked.
 */
public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks or unchecks the item and updates how it looks.
     */
    public abstract void setChecked(boolean checked);

    /**
     * Replaces the drawable shown while the item is not checked.
     */
    public abstract void setDefaultDrawable(Drawable drawable);
}
