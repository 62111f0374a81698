// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.localfile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evderix.jcoplus.bbplayer.video.JsPlayer;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Looks up the title bar, the player and the top layout of a LocalRecordActivity by id, stores
 * them in its fields, and sets them back to null on unbind. The one-argument constructor searches
 * the window's decor view, so the activity's content must already be set. The two-argument
 * constructor searches any given view.
 */
public class LocalRecordActivity_ViewBinding implements Unbinder {
  private LocalRecordActivity target;

  @UiThread
  public LocalRecordActivity_ViewBinding(LocalRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalRecordActivity_ViewBinding(LocalRecordActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view is of another class; the quoted field
    // name goes into that error.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", JsPlayer.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw at the check above.
    this.target = null;

    target.tlTitle = null;
    target.player = null;
    target.llTop = null;
  }
}
