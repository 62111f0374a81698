package com.evderix.jcoplus.account.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * 描述：选择国码的presenter接口
 */
public interface ISelectCountryPresenter extends IBasePresenter {

  /**
   * 获取国码
   */
  void getCountryCodeList();
}
