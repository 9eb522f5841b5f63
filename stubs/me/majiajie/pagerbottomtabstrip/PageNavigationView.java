// A small stand-in for the pager-bottom-tab-strip library (me.majiajie.pagerbottomtabstrip),
// written for this project from how it is called here.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * A bottom tab bar. custom() gives a builder that takes the tab items; build() lays them out side
 * by side in equal widths and returns the controller that selects them.
 */
public class PageNavigationView extends LinearLayout {

    public PageNavigationView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    /**
     * Collects the tab items in order.
     */
    public class CustomBuilder {
        private final List<BaseTabItem> items = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        /**
         * Puts the items into the bar (replacing any earlier ones) and selects the first.
         */
        public NavigationController build() {
            removeAllViews();
            for (BaseTabItem item : items) {
                addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            return new NavigationController(items);
        }
    }
}
