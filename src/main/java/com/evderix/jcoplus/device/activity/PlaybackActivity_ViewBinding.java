/*
 * Wires the views of a PlaybackActivity layout into the activity's fields and routes clicks on
 * three of them to its methods, then undoes all of it on unbind. The constructor looks up each
 * required view by id under source, casts it to the field's type and stores it on target. The
 * three clickable views are also kept in this object's own fields so unbind can detach their
 * listeners. Construct once and unbind at most once, because a second unbind throws.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velravik.player.SPlayer;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class PlaybackActivity_ViewBinding<T extends PlaybackActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Holds the play/pause view so unbind can remove its click listener; the next two view fields do
   * the same for the full-screen toggle and the full-screen back button.
   */
  private View view2131755757;

  private View view2131755761;

  private View view2131755385;

  @UiThread
  public PlaybackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a layout change fails here instead of leaving a null field.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.splayer = Utils.findRequiredViewAsType(source, R.id.splayer, "field 'splayer'", SPlayer.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.rlPlayArea = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'rlPlayArea'", RelativeLayout.class);
    target.llPlayBottom = Utils.findRequiredViewAsType(source, R.id.video_controller_bottom, "field 'llPlayBottom'", LinearLayout.class);
    target.tvPlayerDuration = Utils.findRequiredViewAsType(source, R.id.player_duration, "field 'tvPlayerDuration'", TextView.class);
    target.tvPlayerProgress = Utils.findRequiredViewAsType(source, R.id.player_progress, "field 'tvPlayerProgress'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'mSeekBar'", SeekBar.class);
    // The play/pause view is both a field and a click target, so it is fetched untyped first, then
    // cast for the field, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.player_pause, "field 'mVideoPlayState' and method 'clickPlay'");
    target.mVideoPlayState = Utils.castView(view, R.id.player_pause, "field 'mVideoPlayState'", ImageView.class);
    view2131755757 = view;
    // The debouncing listener ignores repeat clicks in quick succession, so a rapid double tap
    // does not run clickPlay twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_full_screen, "field 'mVideoFullScreen' and method 'clickFullScreen'");
    target.mVideoFullScreen = Utils.castView(view, R.id.video_full_screen, "field 'mVideoFullScreen'", ImageView.class);
    view2131755761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFullScreen();
      }
    });
    target.mScreenLock = Utils.findRequiredViewAsType(source, R.id.player_lock_screen, "field 'mScreenLock'", ImageView.class);
    target.mVideoSave = Utils.findRequiredViewAsType(source, R.id.video_save, "field 'mVideoSave'", ImageView.class);
    target.llTransparent = Utils.findRequiredViewAsType(source, R.id.ll_transparent, "field 'llTransparent'", RelativeLayout.class);
    target.llFullTop = Utils.findRequiredViewAsType(source, R.id.rl_full_top, "field 'llFullTop'", RelativeLayout.class);
    target.tvFullTitle = Utils.findRequiredViewAsType(source, R.id.tv_full_title, "field 'tvFullTitle'", Button.class);
    // The back button in the full-screen bar has no field; it runs the same clickFullScreen
    // handler as the full-screen toggle.
    view = Utils.findRequiredView(source, R.id.iv_full_back, "method 'clickFullScreen'");
    view2131755385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFullScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null once a first unbind has finished, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.splayer = null;
    target.llTop = null;
    target.rlPlayArea = null;
    target.llPlayBottom = null;
    target.tvPlayerDuration = null;
    target.tvPlayerProgress = null;
    target.mSeekBar = null;
    target.mVideoPlayState = null;
    target.mVideoFullScreen = null;
    target.mScreenLock = null;
    target.mVideoSave = null;
    target.llTransparent = null;
    target.llFullTop = null;
    target.tvFullTitle = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture target.
    view2131755757.setOnClickListener(null);
    view2131755757 = null;
    view2131755761.setOnClickListener(null);
    view2131755761 = null;
    view2131755385.setOnClickListener(null);
    view2131755385 = null;

    this.target = null;
  }
}
