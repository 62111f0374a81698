// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.cloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Puts the four views of CloudServiceFragment's layout into its fields and clears them on unbind;
 * the caller supplies the root view to search.
 */
public class CloudServiceFragment_ViewBinding implements Unbinder {
  private CloudServiceFragment target;

  @UiThread
  public CloudServiceFragment_ViewBinding(CloudServiceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is of another class, naming
    // the quoted field.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.pullRefresh = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the check above and throws.
    this.target = null;

    // After this the fragment holds none of the old views, even if the fragment itself lives on.
    target.tlTitle = null;
    target.rlEmpty = null;
    target.recyclerView = null;
    target.pullRefresh = null;
  }
}
