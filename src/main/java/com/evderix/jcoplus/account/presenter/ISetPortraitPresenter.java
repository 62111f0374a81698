package com.evderix.jcoplus.account.presenter;

import android.content.Context;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * 描述：设置头像的presenter接口
 */
public interface ISetPortraitPresenter extends IBasePresenter {

  /**
   * 设置头像
   * @param photoBase64  base64图片
   */
  void setPortrait(String photoBase64);

  /**
   * 检查相机权限
   */
  boolean checkCameraCanUse();

  /**
   * 检查权限
   */
  int checkSelfPermission(Context context, final String permission, int pid,
      int uid, String packageName);
}
