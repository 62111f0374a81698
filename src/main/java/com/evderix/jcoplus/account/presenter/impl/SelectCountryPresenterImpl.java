/*
 * Loads the country code list for the country picker and passes the whole result to the view. The
 * request is subscribed on the io scheduler and observed on the main thread, so the view is
 * updated on the UI thread.
 */
package com.evderix.jcoplus.account.presenter.impl;

import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.evderix.jcoplus.account.model.impl.ObtainCountryModelImpl;
import com.evderix.jcoplus.account.presenter.ISelectCountryPresenter;
import com.evderix.jcoplus.account.view.ISelectCountryView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：获取国码的presenter实现类
 */
public class SelectCountryPresenterImpl implements ISelectCountryPresenter {

  private ISelectCountryView selectCountryView;
  private ObtainCountryModelImpl obtainCountryModel;

  public SelectCountryPresenterImpl(ISelectCountryView iSelectCountryView) {
    this.selectCountryView = iSelectCountryView;
    obtainCountryModel = new ObtainCountryModelImpl();
  }

  @Override
  public void getCountryCodeList() {
    // subscribeOn(Schedulers.io()) moves the subscription, and with it the start of the request,
    // off the calling thread. LoginPresenterImpl fetches the same list without it.
    obtainCountryModel.obtainCountryCodeList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<CountryCodeResult>() {
          @Override
          public void call(CountryCodeResult codeResult) {
            if (selectCountryView != null) {
              selectCountryView.showCountryCodeList(codeResult);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {

          }
        });
  }
}
