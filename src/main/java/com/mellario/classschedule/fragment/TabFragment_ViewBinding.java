/*
 * Binds TabFragment's RecyclerView by id, failing if the id is missing or the view is not a
 * RecyclerView, and clears that field again on unbind. unbind works only once; a second call
 * throws because the stored target is already null.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

public class TabFragment_ViewBinding implements Unbinder {
  private TabFragment target;

  @UiThread
  public TabFragment_ViewBinding(TabFragment target, View source) {
    this.target = target;

    target.rvTabExamIng = Utils.findRequiredViewAsType(source, R.id.rv_tab_exam_ing, "field 'rvTabExamIng'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTabExamIng = null;
  }
}
