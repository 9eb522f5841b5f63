/*
 * Binds CourseManageFragment's delete button and course grid from the given layout and routes
 * debounced delete-button clicks to the fragment's onClick with the clicked view. Because the
 * clicked view is passed on, the id switch in onClick sees fb_delete. unbind must run once: it
 * clears both fields and removes the listener, and a second call throws IllegalStateException.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class CourseManageFragment_ViewBinding implements Unbinder {
    private CourseManageFragment target;

    /**
     * Held so unbind can remove the click listener from the delete button.
     */
    private View viewFbDelete;

    @UiThread
    public CourseManageFragment_ViewBinding(final CourseManageFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fb_delete, "field 'fbDelete' and method 'onClick'");
        target.fbDelete = Utils.castView(view, R.id.fb_delete, "field 'fbDelete'", FancyButton.class);
        viewFbDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Required lookup: a layout without rv_edit_course makes this constructor throw.
        target.rvEditCourse = Utils.findRequiredViewAsType(source, R.id.rv_edit_course, "field 'rvEditCourse'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseManageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fbDelete = null;
        target.rvEditCourse = null;

        viewFbDelete.setOnClickListener(null);
        viewFbDelete = null;
    }
}
