/*
 * Assigns the six views of the device-information screen to the activity's fields by id, and
 * clears them again on unbind. No click listeners are involved.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.InfoItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalInfoActivity_ViewBinding<T extends LocalInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LocalInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent from the layout or the view has the
    // wrong type.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.infoItemView1 = Utils.findRequiredViewAsType(source, R.id.view_info_1, "field 'infoItemView1'", InfoItemView.class);
    target.infoItemView2 = Utils.findRequiredViewAsType(source, R.id.view_info_2, "field 'infoItemView2'", InfoItemView.class);
    target.infoItemView3 = Utils.findRequiredViewAsType(source, R.id.view_info_3, "field 'infoItemView3'", InfoItemView.class);
    target.infoItemView4 = Utils.findRequiredViewAsType(source, R.id.view_info_4, "field 'infoItemView4'", InfoItemView.class);
    target.infoItemView5 = Utils.findRequiredViewAsType(source, R.id.view_info_5, "field 'infoItemView5'", InfoItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views.
    target.tlTitle = null;
    target.infoItemView1 = null;
    target.infoItemView2 = null;
    target.infoItemView3 = null;
    target.infoItemView4 = null;
    target.infoItemView5 = null;

    this.target = null;
  }
}
