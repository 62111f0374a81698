/*
 * Backs the portrait screen. It uploads a Base64 portrait through the model and reports the
 * outcome on the main thread. It also offers two checks the screen can run first: one tries to
 * open the back camera, the other checks a permission for a process and package.
 */
package com.evderix.jcoplus.account.presenter.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.velravik.sdk.platform.result.user.SetAccountPortraitResult;
import com.evderix.jcoplus.account.model.ISetPortraitModel;
import com.evderix.jcoplus.account.model.impl.SetPortraitModelImpl;
import com.evderix.jcoplus.account.presenter.ISetPortraitPresenter;
import com.evderix.jcoplus.account.view.ISetPortraitView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：设置头像的presenter的实现类
 */
public class SetPortraitPresenterImpl implements ISetPortraitPresenter {

  private ISetPortraitView setPortraitView;
  private ISetPortraitModel setPortraitModel;
  /**
   * Equal to PackageManager's constants, so checkSelfPermission results compare directly against
   * either pair.
   */
  public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
  public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;

  public SetPortraitPresenterImpl(ISetPortraitView iSetPortraitView) {
    this.setPortraitView = iSetPortraitView;
    setPortraitModel = new SetPortraitModelImpl();
  }

  @Override
  public void setPortrait(String photoBase64) {
    setPortraitModel.setPortrait(photoBase64).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<SetAccountPortraitResult>() {
          // Unlike the other presenters, failures pass the Throwable itself to the view, which
          // picks the message to show.
          @Override public void call(SetAccountPortraitResult setAccountPortraitResult) {
            if (setPortraitView != null) {
              setPortraitView.notifySetPortraitState("SUCCESS");
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            if (setPortraitView != null) {
              setPortraitView.setPortraitError(throwable);
            }
          }
        });
  }

  /**
   * Tests the back camera by actually opening it. Any exception from open or from
   * setDisplayOrientation makes the result false. When both succeed, the camera is released before
   * true is returned.
   */
  @Override public boolean checkCameraCanUse() {
    boolean canUse = true;
    Camera mCamera = null;
    try {
      mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
      mCamera.setDisplayOrientation(90);
    } catch (Exception e) {
      canUse = false;
    }
    if (canUse) {
      mCamera.release();
      mCamera = null;
    }
    return canUse;
  }

  @Override public int checkSelfPermission(Context context, final String permission, int pid,
      int uid, String packageName) {
    // A denial from the system check wins at once. Otherwise, a null packageName still requires
    // uid to map to at least one package, or the result is denied. Example: a granted permission
    // with a null packageName and a uid that has no packages gives PERMISSION_DENIED.
    if (context.checkPermission(permission, pid, uid) == PERMISSION_DENIED) {
      return PERMISSION_DENIED;
    }

    if (packageName == null) {
      // 没有包名时，uid 必须至少对应一个包
      String[] packages = context.getPackageManager().getPackagesForUid(uid);
      if (packages == null || packages.length <= 0) {
        return PERMISSION_DENIED;
      }
      packageName = packages[0];
    }

    return PERMISSION_GRANTED;
  }
}
