/*
 * Connects a ClassScheduleFragment to its inflated layout. The constructor looks up required views
 * by id, stores them in the fragment's fields, and forwards fab clicks to the fragment. unbind
 * must be called at most once after construction: it clears target first, then the fields, then
 * the listener.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

/**
 * Binds the four views of ClassScheduleFragment and sends clicks on the fab to onViewClicked.
 * unbind undoes both.
 */
public class ClassScheduleFragment_ViewBinding implements Unbinder {
    private ClassScheduleFragment target;

    /**
     * Kept only so unbind can detach the click listener from the same fab view.
     */
    private View viewSource;

    @UiThread
    public ClassScheduleFragment_ViewBinding(final ClassScheduleFragment target, View source) {
        this.target = target;

        target.bannerViewContainer = Utils.findRequiredViewAsType(source, R.id.banner_view_container, "field 'bannerViewContainer'", LinearLayout.class);
        target.center = Utils.findRequiredViewAsType(source, R.id.center, "field 'center'", FrameLayout.class);
        // findRequiredView throws if the layout has no view with this id; the quoted text names
        // the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.separate = Utils.findRequiredView(source, R.id.separate, "field 'separate'");
        viewSource = view;
        // The listener sits on the fab, as @OnClick(R.id.fab) names it. DebouncingOnClickListener
        // collapses rapid repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassScheduleFragment target = this.target;
        // Because target is set to null right after this check, a second unbind call throws here
        // instead of touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerViewContainer = null;
        target.center = null;
        target.fab = null;
        target.separate = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
