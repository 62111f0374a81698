/*
 * Runs a ROM update for one device: it logs in, asks the platform whether the device has a newer
 * ROM, and if so hands the result to the RomUpdateManager made in onCreate. When the manager takes
 * the update, the device's RomUpdateInfo is bound to a ViewHolder. That holder is attached through
 * a weak reference to the update's callback, so each later event redraws the two text views from
 * that RomUpdateInfo.
 */
package com.velravik.rom.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.exception.RomUpdateException;
import com.velravik.rom.update.handler.RomUpdateHandler;
import com.velravik.rom.update.manager.RomUpdateManager;
import com.velravik.rom.update.service.RomUpdateService;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.example.library_velravik_romupdate.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

  private RomUpdateManager mUpdateManager;
  private ViewHolder holder;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    mUpdateManager  = RomUpdateService.getRomUpdateManager(this, Environment.getExternalStorageDirectory().getAbsolutePath());
    holder = new ViewHolder();
    holder.tvObjectKey = (TextView) findViewById(R.id.tv_objectkey);
    holder.tvInfo = (TextView) findViewById(R.id.tv_info);
  }

  public void romUpdate(View v) {
    // Each step starts only from the previous step's onSuccess: the version check needs the
    // session that login opens, and the update needs the check's result.
    Session.login(0, "10000000000", "PASSWORD_PLACEHOLDER", AppType.ANDROID, "", new PlatformResultHandler() {
      @Override public void onSuccess(PlatformResult result) {
        //已有设备拼接
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add("e4e9d804ff29fee9b44e45e25a315c74");
        Velravik.getSession().checkDeviceRomVersion(0, deviceIds, 1, 1, new PlatformResultHandler() {
          @Override public void onSuccess(PlatformResult result) {
            // Only the first entry is used, so the list must hold at least one; get(0) on an empty
            // list throws IndexOutOfBoundsException.
            RomCheckInfo info = ((CheckDeviceRomVersionResult) result).getRomCheckInfoList().get(0);
            if (info.isHasUpdate()) {
              Toast.makeText(MainActivity.this, "开始升级", Toast.LENGTH_SHORT).show();
              // A true return means the manager took over the update and keeps a RomUpdateInfo for
              // this device; the holder is bound only in that case.
              boolean unifiedDeal = mUpdateManager.romUpdate(info
                  , new MRomUpdateCallback());
              if (unifiedDeal) {
                RomUpdateInfo romUpdateInfo =
                    mUpdateManager.getRomUpdateInfoByDeviceId(info.getDeviceId());
                RomUpdateHandler handler = romUpdateInfo.handler;

                holder.update(romUpdateInfo);
                holder.refresh();
                Object requestCallBack = handler.getRequestCallBack();
                // The request callback is held as a plain Object, hence the check before the cast;
                // if it is not the manager's wrapper, no tag is set and the views stay as last
                // drawn.
                if (requestCallBack instanceof RomUpdateManager.RomUpdateCallback) {
                  RomUpdateManager.RomUpdateCallback romUpdateCallback =
                      (RomUpdateManager.RomUpdateCallback) requestCallBack;
                  ARomUpdateCallback baseCallback = romUpdateCallback.getBaseCallback();
                  // The tag is set only after romUpdate has started, so events that arrive earlier
                  // find a null tag and skip the redraw; the weak reference keeps the callback
                  // from holding the holder and its views alive.
                  baseCallback.setUserTag(new WeakReference<ViewHolder>(holder));
                }
              }
            }
          }

          @Override public void onCommandExecFailure(PlatformResult result, int errorCode) {

          }

          @Override public void onOtherFailure(PlatformResult result, HttpException exception) {

          }
        });
      }

      @Override public void onCommandExecFailure(PlatformResult result, int errorCode) {

      }

      @Override public void onOtherFailure(PlatformResult result, HttpException exception) {

      }
    });
  }

  class ViewHolder {
    private RomUpdateInfo mRomUpdateInfo;
    TextView tvObjectKey;
    TextView tvInfo;

    public ViewHolder() {
    }

    public ViewHolder(RomUpdateInfo info) {
      mRomUpdateInfo = info;
    }

    public void update(RomUpdateInfo info) {
      this.mRomUpdateInfo = info;
    }

    /**
     * Draws from the RomUpdateInfo bound last, or "null" in both views when none is bound; for
     * example progress 40 of total 100 shows as "State = <state> ; progress = 40 ; total = 100".
     */
    public void refresh() {
      if (mRomUpdateInfo == null) {
        tvObjectKey.setText("null");
        tvInfo.setText("null");
      } else {
        tvObjectKey.setText("deviceId : " + mRomUpdateInfo.deviceId);
        tvInfo.setText("State = "+mRomUpdateInfo.romUpdateState+" ; progress = "+mRomUpdateInfo.progress + " ; total = "+mRomUpdateInfo.totalProgress);
      }
    }
  }

  /**
   * Every event ignores its own arguments and just redraws the tagged holder from the holder's
   * RomUpdateInfo.
   */
  public class MRomUpdateCallback extends ARomUpdateCallback {
    public void refreshItem() {
      if (mUserTag == null) {
        return;
      }
      // The cast assumes the tag is a WeakReference to a ViewHolder, as romUpdate sets it; any
      // other tag type throws ClassCastException here.
      WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) mUserTag;
      ViewHolder viewHolder = tag.get();
      if (viewHolder != null) {
        viewHolder.refresh();
      }
    }

    @Override public void onSuccess(String objectKey, RomUpdateInfo.RomUpdateState currentState) {
      refreshItem();
    }

    @Override public void onProgress(String objectKey, RomUpdateInfo.RomUpdateState currentState,
        long increasedProgress, long progress) {
      refreshItem();
    }

    @Override public void onFailure(String objectKey, RomUpdateInfo.RomUpdateState currentState,
        RomUpdateException ex) {
      refreshItem();
    }
  }
}
