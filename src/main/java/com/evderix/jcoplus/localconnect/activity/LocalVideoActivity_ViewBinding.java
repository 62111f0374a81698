/*
 * Connects a LocalVideoActivity to the views of its inflated layout. The constructor looks up each
 * required view under source, casts it, and stores it in a field of the target. On many of those
 * views it also installs a click listener that forwards to a method on the target. The normal and
 * full-screen controls share handlers, so voice, record, capture, talk and device setting each
 * answer to two views. Every view that gets a listener is also kept in a private field here so
 * that unbind can detach it later. unbind is meant to run once after construction: it clears the
 * target's fields, the listeners and these references, and a second call throws.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.localconnect.opengles.GLFrameSurface;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

/**
 * The type bound T extends LocalVideoActivity, so the same bindings also serve a subclass of the
 * activity.
 */
public class LocalVideoActivity_ViewBinding<T extends LocalVideoActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null value is how unbind detects
   * that bindings were already cleared.
   */
  protected T target;

  /**
   * Each view field below holds one view that received a click listener in the constructor. This
   * one holds the refresh icon. The field is kept only so unbind can remove that listener, and
   * nothing else in this class reads it.
   */
  private View view2131755358;

  private View view2131755405;

  private View view2131755375;

  private View view2131755376;

  private View view2131755406;

  private View view2131755377;

  private View view2131755403;

  private View view2131755363;

  private View view2131755364;

  private View view2131755391;

  /**
   * Holds the iv_full view, which has no field on the target; this is the only reference to it in
   * this class.
   */
  private View view2131755378;

  private View view2131755389;

  private View view2131755409;

  private View view2131755390;

  private View view2131755385;

  private View view2131755412;

  /**
   * Must be called on the UI thread. Each lookup fails with an exception that carries its
   * description string if the id is absent from source, or if the view is not of the requested
   * class. A layout change that drops or retypes any of these views therefore breaks binding here,
   * not later.
   */
  @UiThread
  public LocalVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Views that only need a field on the target are fetched and cast in one call and get no
    // listener.
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.mGlSurfaceView = Utils.findRequiredViewAsType(source, R.id.glsurface_main, "field 'mGlSurfaceView'", GLFrameSurface.class);
    target.viewBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'viewBg'", ImageView.class);
    target.pbPlay = Utils.findRequiredViewAsType(source, R.id.pb_local, "field 'pbPlay'", ProgressBar.class);
    // Reused for each view that needs both a field and a listener: it is found once untyped, then
    // cast for the field and kept for the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'restartVideo'");
    target.ivRefresh = Utils.castView(view, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    view2131755358 = view;
    // The anonymous listener captures target, so the view reaches the activity until unbind
    // removes the listener. DebouncingOnClickListener ignores clicks that come too soon after a
    // previous one, before it re-enables itself on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restartVideo();
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'ivSet' and method 'clickDeviceSetting'");
    target.ivSet = Utils.castView(view, R.id.iv_set, "field 'ivSet'", ImageView.class);
    view2131755405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeviceSetting();
      }
    });
    // clickRecord is also bound to ivFullRecord further down, so it runs for either view.
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'clickRecord'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    view2131755375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_capture, "field 'ivCapture' and method 'clickCapture'");
    target.ivCapture = Utils.castView(view, R.id.iv_capture, "field 'ivCapture'", ImageView.class);
    view2131755376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_talk, "field 'ivTalk' and method 'clickTalk'");
    target.ivTalk = Utils.castView(view, R.id.iv_talk, "field 'ivTalk'", ImageView.class);
    view2131755406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTalk();
      }
    });
    // clickVoice is shared with ivFullVoice; the clicked view p0 is not passed on, so the handler
    // cannot tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'clickVoice'");
    target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    view2131755377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_disk, "field 'ivDisk' and method 'clickSDCard'");
    target.ivDisk = Utils.castView(view, R.id.iv_disk, "field 'ivDisk'", ImageView.class);
    view2131755403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSDCard();
      }
    });
    // ivQuality, like the full-screen quality and flip icons below, is bound as a field only, with
    // no click handler here.
    target.ivQuality = Utils.findRequiredViewAsType(source, R.id.iv_quality, "field 'ivQuality'", ImageView.class);
    target.llRecordTime = Utils.findRequiredViewAsType(source, R.id.ll_record_time, "field 'llRecordTime'", LinearLayout.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    // Tapping the snapshot thumbnail calls clickPicture, while the play icon over it calls
    // clickRecordPlay; they are separate views with separate handlers.
    view = Utils.findRequiredView(source, R.id.iv_snap_show, "field 'ivSnapShow' and method 'clickPicture'");
    target.ivSnapShow = Utils.castView(view, R.id.iv_snap_show, "field 'ivSnapShow'", ImageView.class);
    view2131755363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPicture();
      }
    });
    target.llShowSnap = Utils.findRequiredViewAsType(source, R.id.ll_show_snap, "field 'llShowSnap'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_snap_show_play, "field 'ivSnapPlay' and method 'clickRecordPlay'");
    target.ivSnapPlay = Utils.castView(view, R.id.iv_snap_show_play, "field 'ivSnapPlay'", ImageView.class);
    view2131755364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecordPlay();
      }
    });
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlFullTop = Utils.findRequiredViewAsType(source, R.id.rl_full_top, "field 'rlFullTop'", RelativeLayout.class);
    target.rlFullBottom = Utils.findRequiredViewAsType(source, R.id.rl_full_bottom, "field 'rlFullBottom'", RelativeLayout.class);
    target.ivFullQuality = Utils.findRequiredViewAsType(source, R.id.iv_full_quality, "field 'ivFullQuality'", ImageView.class);
    target.ivFullFlipType = Utils.findRequiredViewAsType(source, R.id.iv_full_flip_type, "field 'ivFullFlipType'", ImageView.class);
    // The full-screen controls from here on mirror the normal ones and call the same target
    // methods: voice, record, capture, talk and setting.
    view = Utils.findRequiredView(source, R.id.iv_full_voice, "field 'ivFullVoice' and method 'clickVoice'");
    target.ivFullVoice = Utils.castView(view, R.id.iv_full_voice, "field 'ivFullVoice'", ImageView.class);
    view2131755391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_record, "field 'ivFullRecord' and method 'clickRecord'");
    target.ivFullRecord = Utils.castView(view, R.id.iv_full_record, "field 'ivFullRecord'", ImageView.class);
    view2131755389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_capture, "field 'ivFullCapture' and method 'clickCapture'");
    target.ivFullCapture = Utils.castView(view, R.id.iv_full_capture, "field 'ivFullCapture'", ImageView.class);
    view2131755390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_talk, "field 'ivFullTalk' and method 'clickTalk'");
    target.ivFullTalk = Utils.castView(view, R.id.iv_full_talk, "field 'ivFullTalk'", ImageView.class);
    view2131755409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTalk();
      }
    });
    // The view with id iv_full_title must be a TextView for this typed lookup to succeed.
    target.tvFullTitle = Utils.findRequiredViewAsType(source, R.id.iv_full_title, "field 'tvFullTitle'", TextView.class);
    // Leaving full screen goes through clickCancelFullScreen, the counterpart of the iv_full
    // listener bound at the end of the constructor.
    view = Utils.findRequiredView(source, R.id.iv_full_back, "field 'ivFullBack' and method 'clickCancelFullScreen'");
    target.ivFullBack = Utils.castView(view, R.id.iv_full_back, "field 'ivFullBack'", ImageView.class);
    view2131755385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelFullScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_set, "field 'ivFullSet' and method 'clickDeviceSetting'");
    target.ivFullSet = Utils.castView(view, R.id.iv_full_set, "field 'ivFullSet'", ImageView.class);
    view2131755412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeviceSetting();
      }
    });
    target.llFullIcon = Utils.findRequiredViewAsType(source, R.id.ll_full_icon, "field 'llFullIcon'", LinearLayout.class);
    // The description names only the method, since no field receives this view; the listener is
    // its sole binding.
    view = Utils.findRequiredView(source, R.id.iv_full, "method 'clickFullScreen'");
    view2131755378 = view;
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
    // Copied to a local so the checks and clearing below work on one value while this.target is
    // nulled at the end.
    T target = this.target;
    // A second unbind, or one after a failed clear, stops here instead of calling
    // setOnClickListener on null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments the activity's view fields are null, so any activity code that runs
    // after unbind must not assume they are set.
    target.rlMain = null;
    target.tlTitle = null;
    target.mGlSurfaceView = null;
    target.viewBg = null;
    target.pbPlay = null;
    target.ivRefresh = null;
    target.tvTime = null;
    target.tvWeek = null;
    target.ivSet = null;
    target.ivRecord = null;
    target.ivCapture = null;
    target.ivTalk = null;
    target.ivVoice = null;
    target.ivDisk = null;
    target.ivQuality = null;
    target.llRecordTime = null;
    target.tvRecordTime = null;
    target.ivSnapShow = null;
    target.llShowSnap = null;
    target.ivSnapPlay = null;
    target.llTop = null;
    target.llBottom = null;
    target.rlFullTop = null;
    target.rlFullBottom = null;
    target.ivFullQuality = null;
    target.ivFullFlipType = null;
    target.ivFullVoice = null;
    target.ivFullRecord = null;
    target.ivFullCapture = null;
    target.ivFullTalk = null;
    target.tvFullTitle = null;
    target.ivFullBack = null;
    target.ivFullSet = null;
    target.llFullIcon = null;

    // Each listener captured target, so removing it stops a view that outlives the activity from
    // still reaching it. The order among these pairs is free, but every listener must be removed
    // before its field is nulled.
    view2131755358.setOnClickListener(null);
    view2131755358 = null;
    view2131755405.setOnClickListener(null);
    view2131755405 = null;
    view2131755375.setOnClickListener(null);
    view2131755375 = null;
    view2131755376.setOnClickListener(null);
    view2131755376 = null;
    view2131755406.setOnClickListener(null);
    view2131755406 = null;
    view2131755377.setOnClickListener(null);
    view2131755377 = null;
    view2131755403.setOnClickListener(null);
    view2131755403 = null;
    view2131755363.setOnClickListener(null);
    view2131755363 = null;
    view2131755364.setOnClickListener(null);
    view2131755364 = null;
    view2131755391.setOnClickListener(null);
    view2131755391 = null;
    view2131755389.setOnClickListener(null);
    view2131755389 = null;
    view2131755390.setOnClickListener(null);
    view2131755390 = null;
    view2131755409.setOnClickListener(null);
    view2131755409 = null;
    view2131755385.setOnClickListener(null);
    view2131755385 = null;
    view2131755412.setOnClickListener(null);
    view2131755412 = null;
    // The iv_full view is released the same way even though the target never held it.
    view2131755378.setOnClickListener(null);
    view2131755378 = null;
    // Nulling target last marks the binding as cleared, so any later unbind call trips the null
    // check above.
    this.target = null;
  }
}
