/*
 * Fetches the country code list from the location service, choosing the list's language from the
 * device's default locale.
 */
package com.evderix.jcoplus.account.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.countrycode.Language;
import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.evderix.jcoplus.account.model.IObtainCountryModel;

import java.util.Locale;

import rx.Observable;

/**
 * 获取国码
 */
public class ObtainCountryModelImpl implements IObtainCountryModel {

  @Override
  public Observable<CountryCodeResult> obtainCountryCodeList() {
    // getLanguage() yields only the language part, so "zh" matches every Chinese locale, zh_CN and
    // zh_TW alike; any other language, such as fr_FR, falls through to the English list.
    if (Locale.getDefault().getLanguage().equals("zh")) {
      return Velravik.get()
          .getLocaitonService()
          .getCountryCodes(1, Language.CHINESE);
    } else {
      return Velravik.get()
          .getLocaitonService()
          .getCountryCodes(1, Language.ENGLISH);
    }
  }
}
