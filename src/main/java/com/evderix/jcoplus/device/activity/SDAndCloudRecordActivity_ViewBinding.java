/*
 * Assigns three views of an SDAndCloudRecordActivity layout to the activity's fields: the title
 * bar, a vertical channel list and its container. It sets no click handlers. unbind nulls the
 * fields and then the target, so a repeated unbind fails at once.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.VertListView;
import com.yunantong.iosapp.R;

public class SDAndCloudRecordActivity_ViewBinding<T extends SDAndCloudRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SDAndCloudRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // Each lookup throws with the field name in its message when the id is missing or the view's
    // class does not match.
    target.vertListView = Utils.findRequiredViewAsType(source, R.id.vert_channel_list, "field 'vertListView'", VertListView.class);
    target.llChannelVert = Utils.findRequiredViewAsType(source, R.id.ll_channel_vert, "field 'llChannelVert'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.vertListView = null;
    target.llChannelVert = null;

    this.target = null;
  }
}
