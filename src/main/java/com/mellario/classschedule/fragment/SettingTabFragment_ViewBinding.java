/*
 * Connects SettingTabFragment to its inflated layout. The constructor looks up each required view
 * by id, stores five rows and two labels in the fragment's fields, and gives six rows a click
 * listener that forwards to the fragment's onClick. unbind reverses this by nulling the fragment
 * fields and detaching every listener, and it can run only once. The opinion row gets a listener
 * but no fragment field, so only this class keeps a reference to it.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

public class SettingTabFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which uses a null value here to detect a second
   * call.
   */
  private SettingTabFragment target;

  /**
   * Each clickable row is kept here so that unbind can remove its listener after the fragment's
   * own fields are cleared.
   */
  private View rlClassTimeView;
  private View rlEvaluationView;
  private View rlExaminationTimeView;
  private View rlPolicyView;
  private View rlProtocolView;
  private View rlOpinionView;

  @UiThread
  public SettingTabFragment_ViewBinding(final SettingTabFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is not found in source, so
    // every id listed here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.rl_class_time, "field 'rlClassTime' and method 'onClick'");
    target.rlClassTime = Utils.castView(view, R.id.rl_class_time, "field 'rlClassTime'", RelativeLayout.class);
    rlClassTimeView = view;
    // DebouncingOnClickListener ignores a click that arrives in quick succession after another, so
    // a fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_evaluation, "field 'rlEvaluation' and method 'onClick'");
    target.rlEvaluation = Utils.castView(view, R.id.rl_evaluation, "field 'rlEvaluation'", RelativeLayout.class);
    rlEvaluationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_examination_time, "field 'rlExaminationTime' and method 'onClick'");
    target.rlExaminationTime = Utils.castView(view, R.id.rl_examination_time, "field 'rlExaminationTime'", RelativeLayout.class);
    rlExaminationTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_policy, "field 'rlPolicy' and method 'onClick'");
    target.rlPolicy = Utils.castView(view, R.id.rl_policy, "field 'rlPolicy'", RelativeLayout.class);
    rlPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_protocol, "field 'rlProtocol' and method 'onClick'");
    target.rlProtocol = Utils.castView(view, R.id.rl_protocol, "field 'rlProtocol'", RelativeLayout.class);
    rlProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The labels are bound without listeners; findRequiredViewAsType also checks that each view is
    // a TextView.
    target.tvClassTimeSet = Utils.findRequiredViewAsType(source, R.id.tv_class_time_set, "field 'tvClassTimeSet'", TextView.class);
    target.tvExaminationTimeSet = Utils.findRequiredViewAsType(source, R.id.tv_examination_time_set, "field 'tvExaminationTimeSet'", TextView.class);
    // The opinion row is looked up only to attach its click listener.
    view = Utils.findRequiredView(source, R.id.rl_opinion, "method 'onClick'");
    rlOpinionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingTabFragment target = this.target;
    // A second call throws here, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlClassTime = null;
    target.rlEvaluation = null;
    target.rlExaminationTime = null;
    target.rlPolicy = null;
    target.rlProtocol = null;
    target.tvClassTimeSet = null;
    target.tvExaminationTimeSet = null;

    // Removing the listeners drops the references from the row views back to the fragment held by
    // the anonymous listeners.
    rlClassTimeView.setOnClickListener(null);
    rlClassTimeView = null;
    rlEvaluationView.setOnClickListener(null);
    rlEvaluationView = null;
    rlExaminationTimeView.setOnClickListener(null);
    rlExaminationTimeView = null;
    rlPolicyView.setOnClickListener(null);
    rlPolicyView = null;
    rlProtocolView.setOnClickListener(null);
    rlProtocolView = null;
    rlOpinionView.setOnClickListener(null);
    rlOpinionView = null;
  }
}
