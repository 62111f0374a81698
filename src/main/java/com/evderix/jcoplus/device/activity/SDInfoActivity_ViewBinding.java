/*
 * Binds seven SDInfoActivity fields to views in its layout: the title bar, the card dial, four
 * TextViews for capacity, status and usage, and the content container. No listeners are set, so
 * unbind only nulls the fields and then target, and a second call throws.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SdCardView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SDInfoActivity_ViewBinding<T extends SDInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SDInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.mSdCardView = Utils.findRequiredViewAsType(source, R.id.sd_card_view, "field 'mSdCardView'", SdCardView.class);
    target.mTvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'mTvCapacity'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvRecorded = Utils.findRequiredViewAsType(source, R.id.tv_recorded, "field 'mTvRecorded'", TextView.class);
    target.mTvRemaining = Utils.findRequiredViewAsType(source, R.id.tv_remaining, "field 'mTvRemaining'", TextView.class);
    // mContent is typed as plain View, so the untyped lookup is enough; it still throws if the id
    // is absent.
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so this check catches a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.mSdCardView = null;
    target.mTvCapacity = null;
    target.mTvStatus = null;
    target.mTvRecorded = null;
    target.mTvRemaining = null;
    target.mContent = null;

    this.target = null;
  }
}
