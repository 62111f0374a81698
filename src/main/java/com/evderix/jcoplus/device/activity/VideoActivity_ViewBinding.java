/*
 * Connects the live video screen's layout to its activity. The constructor looks up every required
 * view and stores it in the activity's fields, and for tappable icons it installs a debouncing
 * click listener that forwards to an activity method. Several normal-mode and full-screen icons
 * share one handler; for example, iv_record and iv_full_record both call clickRecord. Views that
 * carry a listener are also kept in this binding's private fields, so unbind can detach those
 * listeners, drop every reference and leave the activity with null view fields.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velravik.player.SPlayer;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.VertListView;
import com.yunantong.iosapp.R;

public class VideoActivity_ViewBinding<T extends VideoActivity> implements Unbinder {
  protected T target;

  /**
   * Each private View field from here on holds a view whose click listener this constructor
   * installed; it is read only by unbind, which removes that listener.
   */
  private View screenView;

  private View msgView;

  private View fullView;

  private View setView;

  private View recordView;

  private View captureView;

  private View talkView;

  private View voiceView;

  private View cloudView;

  private View snapShowView;

  private View snapPlayView;

  private View displayView;

  private View fullMoreView;

  private View fullScreenView;

  private View fullDisplayView;

  private View fullSetView;

  private View fullVoiceView;

  private View fullRecordView;

  private View fullCaptureView;

  private View fullTalkView;

  private View fullBackView;

  /**
   * Must run on the UI thread after the layout is inflated into source. Each findRequiredView or
   * findRequiredViewAsType throws if an id is absent, and castView throws if the found view is not
   * the expected type, so a layout missing any of these ids fails here rather than later with a
   * null field.
   */
  @UiThread
  public VideoActivity_ViewBinding(final T target, View source) {
    // target is stored first so unbind can later find the activity whose fields it must clear.
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'listView'", ListView.class);
    // splayer is typed as SPlayer, so the view with R.id.splayer in the layout must be that class
    // or a subclass of it.
    target.splayer = Utils.findRequiredViewAsType(source, R.id.splayer, "field 'splayer'", SPlayer.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    // For views that are both a field and a click target, the view is first found untyped so the
    // same reference can be cast into the field, remembered in a private field and given a
    // listener. The description string names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.iv_screen, "field 'ivScreen' and method 'clickScreen'");
    target.ivScreen = Utils.castView(view, R.id.iv_screen, "field 'ivScreen'", ImageView.class);
    screenView = view;
    // DebouncingOnClickListener drops a repeated tap that arrives before it re-enables itself on
    // the main thread, so a rapid double tap calls clickScreen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final constructor parameter target, not this.target, so it
        // would still reach the activity after unbind nulls this.target; unbind removes the
        // listener to stop that.
        target.clickScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg, "field 'ivMessage' and method 'clickDeviceMessage'");
    target.ivMessage = Utils.castView(view, R.id.iv_msg, "field 'ivMessage'", ImageView.class);
    msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeviceMessage();
      }
    });
    // iv_full forwards to clickFullScreen, and iv_full_back further down forwards to
    // clickCancelFullScreen; no other view calls either method.
    view = Utils.findRequiredView(source, R.id.iv_full, "field 'ivFull' and method 'clickFullScreen'");
    target.ivFull = Utils.castView(view, R.id.iv_full, "field 'ivFull'", ImageView.class);
    fullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFullScreen();
      }
    });
    // ivQuality and ivPtz are bound as plain fields with no listener here, so any click handling
    // for them is left to the activity.
    target.ivQuality = Utils.findRequiredViewAsType(source, R.id.iv_quality, "field 'ivQuality'", ImageView.class);
    target.ivPtz = Utils.findRequiredViewAsType(source, R.id.iv_ptz, "field 'ivPtz'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'ivSet' and method 'clickDeviceSetting'");
    target.ivSet = Utils.castView(view, R.id.iv_set, "field 'ivSet'", ImageView.class);
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeviceSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'clickRecord'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_capture, "field 'ivCapture' and method 'clickCapture'");
    target.ivCapture = Utils.castView(view, R.id.iv_capture, "field 'ivCapture'", ImageView.class);
    captureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_talk, "field 'ivTalk' and method 'clickTalk'");
    target.ivTalk = Utils.castView(view, R.id.iv_talk, "field 'ivTalk'", ImageView.class);
    talkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTalk();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'clickVoice'");
    target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cloud, "field 'ivCloud' and method 'clickCloud'");
    target.ivCloud = Utils.castView(view, R.id.iv_cloud, "field 'ivCloud'", ImageView.class);
    cloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloud();
      }
    });
    target.llRecordTime = Utils.findRequiredViewAsType(source, R.id.ll_record_time, "field 'llRecordTime'", LinearLayout.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    // iv_snap_show forwards to clickPicture and iv_snap_show_play to clickRecordPlay. llShowSnap,
    // bound between them, is a RelativeLayout with no listener.
    view = Utils.findRequiredView(source, R.id.iv_snap_show, "field 'ivSnapShow' and method 'clickPicture'");
    target.ivSnapShow = Utils.castView(view, R.id.iv_snap_show, "field 'ivSnapShow'", ImageView.class);
    snapShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPicture();
      }
    });
    target.llShowSnap = Utils.findRequiredViewAsType(source, R.id.ll_show_snap, "field 'llShowSnap'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_snap_show_play, "field 'ivSnapPlay' and method 'clickRecordPlay'");
    target.ivSnapPlay = Utils.castView(view, R.id.iv_snap_show_play, "field 'ivSnapPlay'", ImageView.class);
    snapPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecordPlay();
      }
    });
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_display, "field 'ivDisplay' and method 'clickDisplay'");
    target.ivDisplay = Utils.castView(view, R.id.iv_display, "field 'ivDisplay'", ImageView.class);
    displayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDisplay();
      }
    });
    // btnChannel is a plain Button field; this binding attaches no click handler to it.
    target.btnChannel = Utils.findRequiredViewAsType(source, R.id.btn_channel, "field 'btnChannel'", Button.class);
    target.rlFullTop = Utils.findRequiredViewAsType(source, R.id.rl_full_top, "field 'rlFullTop'", RelativeLayout.class);
    target.rlFullBottom = Utils.findRequiredViewAsType(source, R.id.rl_full_bottom, "field 'rlFullBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_full_more, "field 'ivFullMore' and method 'clickFullMore'");
    target.ivFullMore = Utils.castView(view, R.id.iv_full_more, "field 'ivFullMore'", ImageView.class);
    fullMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFullMore();
      }
    });
    // iv_full_screen repeats the clickScreen handler used by iv_screen. The full-screen display,
    // set, voice, record, capture and talk icons below likewise share handlers with their non-full
    // counterparts, so a change to one handler affects both icons.
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'ivFullScreen' and method 'clickScreen'");
    target.ivFullScreen = Utils.castView(view, R.id.iv_full_screen, "field 'ivFullScreen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_display, "field 'ivFullDisplay' and method 'clickDisplay'");
    target.ivFullDisplay = Utils.castView(view, R.id.iv_full_display, "field 'ivFullDisplay'", ImageView.class);
    fullDisplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDisplay();
      }
    });
    // ivFullQuality, ivFullFlipType and, below, ivFullPtz get no listener, matching ivQuality and
    // ivPtz above.
    target.ivFullQuality = Utils.findRequiredViewAsType(source, R.id.iv_full_quality, "field 'ivFullQuality'", ImageView.class);
    target.ivFullFlipType = Utils.findRequiredViewAsType(source, R.id.iv_full_flip_type, "field 'ivFullFlipType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_full_set, "field 'ivFullSet' and method 'clickDeviceSetting'");
    target.ivFullSet = Utils.castView(view, R.id.iv_full_set, "field 'ivFullSet'", ImageView.class);
    fullSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeviceSetting();
      }
    });
    target.ivFullPtz = Utils.findRequiredViewAsType(source, R.id.iv_full_ptz, "field 'ivFullPtz'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_full_voice, "field 'ivFullVoice' and method 'clickVoice'");
    target.ivFullVoice = Utils.castView(view, R.id.iv_full_voice, "field 'ivFullVoice'", ImageView.class);
    fullVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_record, "field 'ivFullRecord' and method 'clickRecord'");
    target.ivFullRecord = Utils.castView(view, R.id.iv_full_record, "field 'ivFullRecord'", ImageView.class);
    fullRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_capture, "field 'ivFullCapture' and method 'clickCapture'");
    target.ivFullCapture = Utils.castView(view, R.id.iv_full_capture, "field 'ivFullCapture'", ImageView.class);
    fullCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_talk, "field 'ivFullTalk' and method 'clickTalk'");
    target.ivFullTalk = Utils.castView(view, R.id.iv_full_talk, "field 'ivFullTalk'", ImageView.class);
    fullTalkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTalk();
      }
    });
    // tvFullTitle is looked up by R.id.iv_full_title and checked as a TextView, so the layout view
    // with that id must be a TextView or the lookup throws.
    target.tvFullTitle = Utils.findRequiredViewAsType(source, R.id.iv_full_title, "field 'tvFullTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_full_back, "field 'ivFullBack' and method 'clickCancelFullScreen'");
    target.ivFullBack = Utils.castView(view, R.id.iv_full_back, "field 'ivFullBack'", ImageView.class);
    fullBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelFullScreen();
      }
    });
    target.llFullIcon = Utils.findRequiredViewAsType(source, R.id.ll_full_icon, "field 'llFullIcon'", LinearLayout.class);
    // The channel container, pager, vertical list and llChannelVert are bound last, with no
    // listeners. mChannelPager uses the support-library ViewPager, so the layout must declare that
    // class.
    target.mChannelView = Utils.findRequiredViewAsType(source, R.id.fl_channel_view, "field 'mChannelView'", FrameLayout.class);
    target.mChannelPager = Utils.findRequiredViewAsType(source, R.id.channel_pager, "field 'mChannelPager'", ViewPager.class);
    target.vertListView = Utils.findRequiredViewAsType(source, R.id.vert_channel_list, "field 'vertListView'", VertListView.class);
    target.llChannelVert = Utils.findRequiredViewAsType(source, R.id.ll_channel_vert, "field 'llChannelVert'", LinearLayout.class);
  }

  /**
   * Clears every bound field and detaches each listener the constructor installed. It assumes the
   * constructor finished, since each stored click view is dereferenced without a null check, and a
   * second call throws because this.target is then null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity's references to the bound views, so any later use of these fields in the
    // activity sees null instead of views from the old layout.
    target.tlTitle = null;
    target.listView = null;
    target.splayer = null;
    target.tvTime = null;
    target.tvWeek = null;
    target.ivScreen = null;
    target.ivMessage = null;
    target.ivFull = null;
    target.ivQuality = null;
    target.ivPtz = null;
    target.ivSet = null;
    target.ivRecord = null;
    target.ivCapture = null;
    target.ivTalk = null;
    target.ivVoice = null;
    target.ivCloud = null;
    target.llRecordTime = null;
    target.tvRecordTime = null;
    target.ivSnapShow = null;
    target.llShowSnap = null;
    target.ivSnapPlay = null;
    target.llTop = null;
    target.llBottom = null;
    target.ivDisplay = null;
    target.btnChannel = null;
    target.rlFullTop = null;
    target.rlFullBottom = null;
    target.ivFullMore = null;
    target.ivFullScreen = null;
    target.ivFullDisplay = null;
    target.ivFullQuality = null;
    target.ivFullFlipType = null;
    target.ivFullSet = null;
    target.ivFullPtz = null;
    target.ivFullVoice = null;
    target.ivFullRecord = null;
    target.ivFullCapture = null;
    target.ivFullTalk = null;
    target.tvFullTitle = null;
    target.ivFullBack = null;
    target.llFullIcon = null;
    target.mChannelView = null;
    target.mChannelPager = null;
    target.vertListView = null;
    target.llChannelVert = null;

    // Removing each listener matters because the listener objects capture target directly; left
    // attached, they would keep the activity reachable from any view that outlives this binding.
    screenView.setOnClickListener(null);
    screenView = null;
    msgView.setOnClickListener(null);
    msgView = null;
    fullView.setOnClickListener(null);
    fullView = null;
    setView.setOnClickListener(null);
    setView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    captureView.setOnClickListener(null);
    captureView = null;
    talkView.setOnClickListener(null);
    talkView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    cloudView.setOnClickListener(null);
    cloudView = null;
    snapShowView.setOnClickListener(null);
    snapShowView = null;
    snapPlayView.setOnClickListener(null);
    snapPlayView = null;
    displayView.setOnClickListener(null);
    displayView = null;
    fullMoreView.setOnClickListener(null);
    fullMoreView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    fullDisplayView.setOnClickListener(null);
    fullDisplayView = null;
    fullSetView.setOnClickListener(null);
    fullSetView = null;
    fullVoiceView.setOnClickListener(null);
    fullVoiceView = null;
    fullRecordView.setOnClickListener(null);
    fullRecordView = null;
    fullCaptureView.setOnClickListener(null);
    fullCaptureView = null;
    fullTalkView.setOnClickListener(null);
    fullTalkView = null;
    fullBackView.setOnClickListener(null);
    fullBackView = null;

    // target is cleared last so the null check at the top detects a repeated unbind.
    this.target = null;
  }
}
