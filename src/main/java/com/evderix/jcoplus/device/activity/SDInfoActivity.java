/*
 * Shows storage details for one device channel and lets the user format the card. onCreate reads
 * the device id, card flag and channel from the intent, then asks the presenter for the card
 * state, and the presenter answers through the ISdInfoView callbacks. A card with a positive size
 * fills the dial and percentages and enables the format button; otherwise the empty view replaces
 * the content. After a successful format request the screen waits on a timer, then shows the card
 * as fully free rather than querying it again.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.presenter.ISDInfoPresenter;
import com.evderix.jcoplus.device.presenter.impl.SDInfoPresenterImpl;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.device.view.ISdInfoView;
import com.evderix.jcoplus.ui.SdCardView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class SDInfoActivity extends BaseActivity implements ISdInfoView {
  @BindView(R.id.sd_card_view) SdCardView mSdCardView;
  @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
  @BindView(R.id.tv_capacity) TextView mTvCapacity;
  @BindView(R.id.tv_status) TextView mTvStatus;
  @BindView(R.id.tv_recorded) TextView mTvRecorded;
  @BindView(R.id.tv_remaining) TextView mTvRemaining;
  @BindView(R.id.content) View mContent;

  private Device mDevice;
  private boolean hasSDCard;
  private ISDInfoPresenter sdInfoPresenter;
  /**
   * Set only when onSdStatus receives a card with a positive size; formatSDCard does nothing until
   * then.
   */
  private boolean canFormat;
  private int mChn;
  private View mEmptyView;
  private Timer mTimer;
  private TimerTask mTimerTask;
  /**
   * Counts timer ticks on the main thread and goes back to 0 whenever a countdown completes.
   */
  private int mTime;
  /**
   * The last good card report. delaySucc rewrites it after a format, so it must already be set,
   * and canFormat ensures that by keeping the format button inactive until it is.
   */
  private GetBaseInfoResponse sdInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sd_info);
    ButterKnife.bind(this);

    initData();
    initViews();
    loadData();
  }

  private void initData() {
    Intent intent = getIntent();
    String deviceId = intent.getStringExtra("device_id");
    mDevice = DeviceCache.getInstance().getDevice(deviceId);
    hasSDCard = intent.getBooleanExtra("has_sdcard", false);
    // The channel defaults to 1 when the extra is missing.
    mChn = intent.getIntExtra("chn_no", 1);
  }

  private void initViews() {
    tlTitle.setTitle(R.string.storage_manager);
    tlTitle.setLeftButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityStackUtil.remove(SDInfoActivity.this);
      }
    });
    tlTitle.setRightText(R.string.format);
    tlTitle.setRightBackground(0);
    tlTitle.setRightButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        formatSDCard();
      }
    });

    // The stub is inflated once here and is afterwards only shown or hidden; a ViewStub cannot be
    // inflated a second time.
    mEmptyView = ((ViewStub) findViewById(R.id.empty_content)).inflate();

    sdInfoPresenter = new SDInfoPresenterImpl(this);
  }

  private void loadData() {
    // Starts from the normal layout, so a reload after an empty result shows the content area
    // again while loading.
    mEmptyView.setVisibility(View.GONE);
    mContent.setVisibility(View.VISIBLE);
    loading();
    sdInfoPresenter.getSDState(mDevice.getDeviceId(), mChn);
  }

  private void doFormatSDCard() {
    // The static flag on SDAndCloudRecordActivity is set before the request, so it is true even if
    // the format later fails.
    SDAndCloudRecordActivity.formatedSD = true;
    sdInfoPresenter.formatSDCard(mDevice.getDeviceId(), mChn);
  }

  private void formatSDCard() {
    // Does nothing until a card has been reported; the confirmation text differs for devices that
    // DeviceUtil.deviceIsNVR accepts.
    if (canFormat) {
      SureDialog.create(this,
          getResources().getString(DeviceUtil.deviceIsNVR(mDevice) ? R.string.setting_format_disk
              : R.string.setting_init_sd)).setOnDialogCallback(new SureDialog.OnDialogCallback() {
        @Override
        public void onCancel(SureDialog sureDialog) {
          sureDialog.dismiss();
        }

        @Override
        public void onOk(SureDialog sureDialog) {
          sureDialog.dismiss();
          // The format button stays hidden while a format runs; onFormatFail or delaySucc shows it
          // again.
          tlTitle.setRightVisibility(View.GONE);
          loading(getString(R.string.formatting));
          doFormatSDCard();
        }
      }).show();
    }
  }

  @Override
  public void onSdStatus(GetBaseInfoResponse baseInfoResponse) {
    cancelLoading();
    // A null response and a zero size are both treated as no card.
    if (baseInfoResponse != null && baseInfoResponse.getSdc_size() > 0) {
      sdInfo = baseInfoResponse;
      String mTotalSize = StringUtil.formatFileSizeFF(baseInfoResponse.getSdc_size());
      // Both values go through string concatenation and parseDouble to get a floating-point ratio.
      // For example, free 8000 of size 32000 gives 0.25, so freePre is 25, usedPre is 75 and the
      // dial gets 270 degrees. The int cast truncates, so a free share of one third gives 33 free
      // and 67 used.
      int freePre =
          (int) ((Double.parseDouble(baseInfoResponse.getSdc_free() + "") / Double
              .parseDouble(baseInfoResponse.getSdc_size() + "")) * 100);
      int usedPre = 100 - freePre;
      mSdCardView.setProgress((int) ((usedPre * 1.0f / 100) * 360), mTotalSize);
      mTvCapacity.setText(mTotalSize);
      mTvStatus.setText(R.string.normal);
      mTvRecorded.setText(usedPre + "%");
      mTvRemaining.setText(freePre + "%");
      canFormat = true;
      tlTitle.setRightVisibility(View.VISIBLE);
    } else {
      mContent.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
      tlTitle.setRightVisibility(View.GONE);
    }
  }

  @Override
  public void onSdCardStatusError(Throwable throwable) {
    cancelLoading();
    showError(throwable);
  }

  @Override
  public void onFormatSucc() {
    // A successful request does not refresh the card state; the timer later shows the card as
    // empty through delaySucc.
    startTimer();
  }

  @Override public void onFormatFail(Throwable throwable) {
    tlTitle.setRightVisibility(View.VISIBLE);
    cancelLoading();
    showError(throwable);
  }

  /**
   * Runs when the countdown ends. It marks the cached report as fully free and redraws, so freePre
   * becomes 100, usedPre 0 and the dial 0 degrees. It relies on sdInfo having been set by
   * onSdStatus.
   */
  private void delaySucc(){
    tlTitle.setRightVisibility(View.VISIBLE);
    cancelLoading();
    sdInfo.setSdc_free(sdInfo.getSdc_size());
    String mTotalSize = StringUtil.formatFileSizeFF(sdInfo.getSdc_size());
    int freePre =
        (int) ((Double.parseDouble(sdInfo.getSdc_free() + "") / Double
            .parseDouble(sdInfo.getSdc_size() + "")) * 100);
    int usedPre = 100 - freePre;
    mSdCardView.setProgress((int) ((usedPre * 1.0f / 100) * 360), mTotalSize);
    mTvCapacity.setText(mTotalSize);
    mTvStatus.setText(R.string.normal);
    mTvRecorded.setText(usedPre + "%");
    mTvRemaining.setText(freePre + "%");
  }

  /**
   * Bound to the main looper, so ticks posted from the Timer thread are handled where views may be
   * changed.
   */
  private Handler myHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0: // timer tick, finishes after 15 ticks
          mTime ++;
          // With a 5 second delay and a 1 second period, the 15th tick arrives about 19 seconds
          // after startTimer.
          if(mTime >= 15){
            mTime = 0;
            stopTimer();
            delaySucc();
          }
          break;
        case 1:
          cancelLoading();
          break;
        case 2: // timer tick, finishes after 5 ticks
          mTime ++;
          if(mTime >= 5){
            mTime = 0;
            stopTimer();
            delaySucc();
          }
          break;
        case 4: //格式化失败
          cancelLoading();
          ToastUtil.show(R.string.format_sd_card_fail);
          break;
        case 5:
          cancelLoading();
          startTimer();
          break;
        default:
          break;
      }
    }
  };

  private void startTimer() {
    // Any earlier timer is cancelled first, so only the new task keeps posting ticks and mTime
    // isn't advanced twice per second.
    stopTimer();
    mTimerTask = new TimerTask() {
      @Override
      public void run() {
        // Runs on the Timer's background thread, so it only posts a message and leaves the views
        // to the handler.
        myHandler.sendEmptyMessage(0);
      }
    };
    mTimer = new Timer();
    // The first tick comes after 5 seconds, then one each second.
    mTimer.schedule(mTimerTask, 5 * 1000, 1 * 1000);
  }

  private void stopTimer() {
    if (mTimerTask != null) {
      mTimerTask.cancel();
      mTimerTask = null;
    }
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  @Override
  public void onDestroy() {
    stopTimer();
    // The timer is stopped before queued messages are purged, so no new tick arrives after the
    // purge to run delaySucc on a destroyed screen.
    myHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
