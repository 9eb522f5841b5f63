/*
 * Builds a horizontal bar of tabs, each an icon above a label, and keeps one tab shown as
 * selected. addTab appends a tab's view and its Tab data to two parallel lists, and their shared
 * index is also stored as the view's tag. A click, or setCurrentItem, reads that index, tells the
 * OnTabCheckListener and then repaints every tab's icon and text colour through refreshTabState.
 * Tab widths are set when the bar is attached to a window, and both lists are emptied when it is
 * detached.
 */
package com.mellario.classschedule.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.classschedule.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabView extends LinearLayout implements View.OnClickListener {

    private OnTabCheckListener checkListener;
    public void setOnTabCheckListener(OnTabCheckListener listener){
        this.checkListener = listener;
    }

    /**
     * Parallel to tabs: entry i of each list belongs to the same tab, and i is also the tag on
     * that tab's view.
     */
    private List<View> tabViews;
    private List<Tab> tabs;

    public CustomTabView(Context context) {
        super(context);
        initTabView();
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabView();
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabView();
    }

    @TargetApi(21)
    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTabView();
    }


    private void initTabView() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        tabViews = new ArrayList<>();
        tabs = new ArrayList<>();
    }

    /**
     * Adds a tab at the end: an icon over the tab's text, tagged with its index, which the tab's
     * icons and colours follow once a tab is selected.
     */
    public void addTab(Tab tab) {
        LinearLayout tabView = new LinearLayout(getContext());
        tabView.setOrientation(VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        ImageView customTabIcon = new ImageView(getContext());
        customTabIcon.setId(R.id.custom_tab_icon);
        TextView customTabText = new TextView(getContext());
        customTabText.setId(R.id.custom_tab_text);
        customTabText.setText(tab.text);
        tabView.addView(customTabIcon);
        tabView.addView(customTabText);
        // The tag is the list size before the add, so the first tab gets 0 and the second 1;
        // onClick turns it back into the index used in both lists.
        tabView.setTag(tabViews.size());
        tabView.setOnClickListener(this);
        tabViews.add(tabView);
        tabs.add(tab);
        addView(tabView);
    }

    public void setCurrentItem(int position) {
        // Any index outside 0..size-1 falls back to the first tab; with no tabs added at all,
        // tabViews.get(0) still throws IndexOutOfBoundsException.
        if (position>=tabs.size()||position<0) {
            position = 0;
        }
        // performClick runs onClick, so the listener hears about the selection just as it would
        // for a user tap.
        tabViews.get(position).performClick();
        refreshTabState(position);
    }

    private void refreshTabState(int position) {
        //重置公共状态
        View tabView;
        TextView customTabText;
        ImageView customTabIcon;
        // Every tab is repainted on each call, so when position is in range exactly one tab shows
        // its selected icon and colour.
        for (int i = 0; i < tabViews.size(); i++) {
              tabView = tabViews.get(i);
             customTabText = tabView.findViewById(R.id.custom_tab_text);
             customTabIcon = tabView.findViewById(R.id.custom_tab_icon);

            if (i == position) {
                //切换为选中状态
                customTabIcon.setImageResource(tabs.get(i).selectedIcon);
                customTabText.setTextColor(tabs.get(i).selectedTextColor);
            } else {
                //切换为未选中时的状态
                customTabIcon.setImageResource(tabs.get(i).normalIcon);
                customTabText.setTextColor(tabs.get(i).normalTextColor);
            }
        }
    }

    /**
     * tab点击事件触发更新
     */
    @Override
    public void onClick(View v) {
        // The tag set in addTab is an Integer index; the listener is called before the colours
        // change.
        final int position = (Integer) v.getTag();
        if (checkListener != null) {
            checkListener.onTabChecked(v, position);
        }
        refreshTabState(position);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabViews != null)
            tabViews.clear();
        if (tabs != null)
            tabs.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each tab gets the full screen width divided by the tab count, e.g. 1080 px over 4 tabs
        // gives 270 px, whatever this bar's own width is; tabs added after attachment keep their
        // default layout params.
        for (int i = 0; i < tabViews.size(); i++) {
            final View view = tabViews.get(i);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    getResources().getDisplayMetrics().widthPixels / tabs.size()
                    , LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
        }
    }

    public interface OnTabCheckListener {
        void onTabChecked(View view, int current);
    }

    public static class Tab {

        public String text;

        public int normalIcon;
        public int selectedIcon;

        public int normalTextColor;
        public int selectedTextColor;

    }
}
