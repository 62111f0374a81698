// Stand-in for the vendor platform SDK: language of the country name list.
package com.velravik.sdk.platform.constant.countrycode;

public enum Language {
    CHINESE, ENGLISH
}
