/*
 * Binds SDPlanManageActivity's title bar, list, empty view, refresh layout, channel row and
 * divider, and sends taps on the channel row to selectChannel. unbind clears those fields and the
 * row's listener, and a second call throws.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SDPlanManageActivity_ViewBinding<T extends SDPlanManageActivity> implements Unbinder {
  protected T target;

  /**
   * The channel row is kept so unbind can remove its click listener.
   */
  private View view2131755251;

  @UiThread
  public SDPlanManageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.sdPlanLv = Utils.findRequiredViewAsType(source, R.id.setting_sd_manage_list_lv, "field 'sdPlanLv'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.sd_manage_empty_layout, "field 'emptyView'");
    target.refreshSwl = Utils.findRequiredViewAsType(source, R.id.setting_sd_manage_refresh_swl, "field 'refreshSwl'", SwipeRefreshLayout.class);
    // One lookup serves both the viewSelect field and the click binding, which is why the error
    // text names both.
    View view = Utils.findRequiredView(source, R.id.channel_select, "field 'viewSelect' and method 'selectChannel'");
    // castView checks that the found view is a SettingsItemView before it is stored in the field.
    target.viewSelect = Utils.castView(view, R.id.channel_select, "field 'viewSelect'", SettingsItemView.class);
    view2131755251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectChannel();
      }
    });
    target.lineView = Utils.findRequiredView(source, R.id.setting_view_line, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.sdPlanLv = null;
    target.emptyView = null;
    target.refreshSwl = null;
    target.viewSelect = null;
    target.lineView = null;

    // The listener is removed before the reference is dropped, so the row no longer calls back
    // into the activity.
    view2131755251.setOnClickListener(null);
    view2131755251 = null;

    this.target = null;
  }
}
