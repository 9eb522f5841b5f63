/*
 * Binds HomeActivity's view fields to views found under a root view, routes clicks on three of
 * them to the activity's single onClick, and undoes all of this in unbind. The one-argument
 * constructor delegates to the two-argument one, which does every lookup and keeps each clickable
 * view in its own field so unbind can detach its listener later. unbind may run only once, because
 * it clears target and a second call finds it null.
 */
package com.mellario.classschedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;
import com.mellario.classschedule.view.CustomViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the views; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private HomeActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the home_hint_ui view.
   */
  private View view2131296431;

  private View view2131296467;

  private View view2131296717;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is absent under source, so every id
    // looked up here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.home_hint_ui, "field 'homeHintUi' and method 'onClick'");
    target.homeHintUi = Utils.castView(view, R.id.home_hint_ui, "field 'homeHintUi'", RelativeLayout.class);
    view2131296431 = view;
    // Each debouncing listener forwards to the same target.onClick, which must tell home_hint_ui,
    // iv_icon and tv_cancel apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onClick'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    view2131296467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBannerAd = Utils.findRequiredViewAsType(source, R.id.ll_banner_ad, "field 'llBannerAd'", LinearLayout.class);
    target.pnvBottomTab = Utils.findRequiredViewAsType(source, R.id.pnv_bottom_tab, "field 'pnvBottomTab'", PageNavigationView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vpViewpager = Utils.findRequiredViewAsType(source, R.id.vp_viewpager, "field 'vpViewpager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Clearing target first makes any later call land here and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeHintUi = null;
    target.ivIcon = null;
    target.llBannerAd = null;
    target.pnvBottomTab = null;
    target.tvCancel = null;
    target.tvHint = null;
    target.tvTitle = null;
    target.vpViewpager = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer reference the activity.
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;
  }
}
