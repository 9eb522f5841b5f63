/*
 * Connects ChangeClassTimeActivity's annotated view fields to views found by id, and routes clicks
 * on the save button and the back icon to its onViewClicked. The constructor does all lookups at
 * once and fails if any required view is absent. unbind reverses every assignment and detaches
 * both click listeners, and it may be called only once.
 */
package com.mellario.classschedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class ChangeClassTimeActivity_ViewBinding implements Unbinder {
  private ChangeClassTimeActivity target;

  private View viewFbAlbumSelection;

  private View viewIvBack;

  @UiThread
  public ChangeClassTimeActivity_ViewBinding(ChangeClassTimeActivity target) {
    // Without an explicit source view, the lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeClassTimeActivity_ViewBinding(final ChangeClassTimeActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and it appears in the failure message
    // when the id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.fb_album_selection, "field 'fbAlbumSelection' and method 'onViewClicked'");
    target.fbAlbumSelection = Utils.castView(view, R.id.fb_album_selection, "field 'fbAlbumSelection'", FancyButton.class);
    // The view is kept here so unbind can remove its listener after the target's fields have been
    // cleared.
    viewFbAlbumSelection = view;
    // The debouncing listener drops clicks that arrive before it is re-enabled on the main thread,
    // so a quick double tap does not save and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlTimes = Utils.findRequiredViewAsType(source, R.id.rl_times, "field 'rlTimes'", RecyclerView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.tvCleanAll = Utils.findRequiredViewAsType(source, R.id.tv_clean_all, "field 'tvCleanAll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeClassTimeActivity target = this.target;
    // A second unbind is rejected because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fbAlbumSelection = null;
    target.ivBack = null;
    target.rlTimes = null;
    target.rlTitle = null;
    target.tvCleanAll = null;

    viewFbAlbumSelection.setOnClickListener(null);
    viewFbAlbumSelection = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
