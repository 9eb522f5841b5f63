/*
 * Looks up the exam reminder fragment's tab strip and custom pager in an inflated view and stores
 * them on the fragment. unbind() clears both fields again. The constructor must run first, and
 * unbind() can succeed only once per binding.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;
import com.mellario.classschedule.view.CustomViewPager;

public class ExamReminderFragment_ViewBinding implements Unbinder {
  private ExamReminderFragment target;

  @UiThread
  public ExamReminderFragment_ViewBinding(ExamReminderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.tabTop = Utils.findRequiredViewAsType(source, R.id.tab_top, "field 'tabTop'", TabLayout.class);
    target.vpMid = Utils.findRequiredViewAsType(source, R.id.vp_mid, "field 'vpMid'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamReminderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind() throw instead of running again.
    this.target = null;

    target.tabTop = null;
    target.vpMid = null;
  }
}
