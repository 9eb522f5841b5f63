/*
 * Fills ExamEdFragment's rvTabExamEd with the required RecyclerView from the given layout, and the
 * constructor throws if the id is missing. unbind clears that field; because target is nulled
 * first, a second call throws IllegalStateException.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

public class ExamEdFragment_ViewBinding implements Unbinder {
    private ExamEdFragment target;

    @UiThread
    public ExamEdFragment_ViewBinding(ExamEdFragment target, View source) {
        this.target = target;

        target.rvTabExamEd = Utils.findRequiredViewAsType(source, R.id.rv_tab_exam_ed, "field 'rvTabExamEd'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExamEdFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTabExamEd = null;
    }
}
