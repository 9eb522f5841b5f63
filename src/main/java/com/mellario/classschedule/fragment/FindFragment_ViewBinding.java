/*
 * Looks up the find fragment's spinner, info and load layouts and load text in an inflated view
 * and stores them on the fragment. It also routes clicks on five rows to onViewClicked. unbind()
 * clears the fields and detaches every row listener, and can succeed only once.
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
import com.wang.avi.AVLoadingIndicatorView;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  /**
   * Rows in the order of adIds, so index 0 is rl_ad1; null after unbind.
   */
  private View[] viewAds;

  @UiThread
  public FindFragment_ViewBinding(final FindFragment target, View source) {
    this.target = target;

    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.rlLoad = Utils.findRequiredViewAsType(source, R.id.rl_load, "field 'rlLoad'", RelativeLayout.class);
    target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tvLoad'", TextView.class);
    // The five rows are kept so unbind() can detach their click listeners.
    int[] adIds = {R.id.rl_ad1, R.id.rl_ad2, R.id.rl_ad3, R.id.rl_ad4, R.id.rl_ad5};
    viewAds = new View[adIds.length];
    for (int i = 0; i < adIds.length; i++) {
      viewAds[i] = Utils.findRequiredView(source, adIds[i], "method 'onViewClicked'");
      // The debouncing listener ignores a click that comes before the main thread has handled the
      // previous one, so a quick double tap opens one page.
      viewAds[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onViewClicked(view);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFragment target = this.target;
    // target is cleared first, so a second unbind() throws here instead of detaching listeners
    // from a null array.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avi = null;
    target.rlInfo = null;
    target.rlLoad = null;
    target.tvLoad = null;

    for (View view : viewAds) {
      view.setOnClickListener(null);
    }
    viewAds = null;
  }
}
