/*
 * Links each field of AlarmMessageActivity annotated with @BindView to its view in the layout and
 * wires the buy button's click to cloudOperation. unbind undoes both and may be called only once.
 */
package com.evderix.jcoplus.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.HeaderExpandableListView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class AlarmMessageActivity_ViewBinding<T extends AlarmMessageActivity> implements Unbinder {
  protected T target;

  private View tvCloudBuyView;

  /**
   * Each required lookup throws if its view is missing or of the wrong type, and the error names
   * the field involved.
   */
  @UiThread
  public AlarmMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.sysmsg_expandable_listview, "field 'listView'", HeaderExpandableListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.rl_empty, "field 'emptyView'");
    target.refreshSwl = Utils.findRequiredViewAsType(source, R.id.msg_refresh_swl, "field 'refreshSwl'", SwipeRefreshLayout.class);
    target.tvLoadMore = Utils.findRequiredViewAsType(source, R.id.tv_load_more, "field 'tvLoadMore'", TextView.class);
    target.rlCloudTip = Utils.findRequiredViewAsType(source, R.id.view_cloud_tip, "field 'rlCloudTip'", RelativeLayout.class);
    target.tvCloudTip = Utils.findRequiredViewAsType(source, R.id.tv_cloud_tip, "field 'tvCloudTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cloud_buy, "field 'tvCloudBuy' and method 'cloudOperation'");
    target.tvCloudBuy = Utils.castView(view, R.id.tv_cloud_buy, "field 'tvCloudBuy'", TextView.class);
    tvCloudBuyView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap calls
    // cloudOperation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cloudOperation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target already null and throws IllegalStateException.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.listView = null;
    target.emptyView = null;
    target.refreshSwl = null;
    target.tvLoadMore = null;
    target.rlCloudTip = null;
    target.tvCloudTip = null;
    target.tvCloudBuy = null;

    // Removing the listener drops the button's reference to the activity.
    tvCloudBuyView.setOnClickListener(null);
    tvCloudBuyView = null;

    this.target = null;
  }
}
