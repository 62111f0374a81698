// Stand-in for the vendor platform SDK: the platform's country list (ISO region, localized name, calling code).
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.constant.countrycode.Language;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

public class LocationService {

    /** Region:calling code of the countries the platform serves. */
    private static final String CALLING_CODES = "CN:86,HK:852,MO:853,TW:886,US:1,CA:1,GB:44,DE:49,FR:33,IT:39,"
            + "ES:34,PT:351,NL:31,BE:32,CH:41,AT:43,SE:46,NO:47,DK:45,FI:358,PL:48,CZ:420,RU:7,UA:380,TR:90,"
            + "IL:972,AE:971,SA:966,IN:91,PK:92,BD:880,TH:66,VN:84,MY:60,SG:65,ID:62,PH:63,JP:81,KR:82,"
            + "AU:61,NZ:64,BR:55,AR:54,CL:56,CO:57,MX:52,PE:51,ZA:27,EG:20,NG:234,KE:254";

    private static final LocationService SERVICE = new LocationService();

    private LocationService() {
    }

    public static LocationService getService() {
        return SERVICE;
    }

    /** The country of the phone's locale is marked default (the first country when it is not served). */
    public Observable<CountryCodeResult> getCountryCodes(int requestId, final Language language) {
        return Observable.fromCallable(new Callable<CountryCodeResult>() {
            @Override
            public CountryCodeResult call() {
                Locale nameLocale = language == Language.CHINESE ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
                String here = Locale.getDefault().getCountry();
                boolean served = CALLING_CODES.contains(here + ":") && !here.isEmpty();
                List<CountryCode> list = new ArrayList<>();
                for (String entry : CALLING_CODES.split(",")) {
                    String[] parts = entry.split(":");
                    boolean isDefault = served ? parts[0].equals(here) : list.isEmpty();
                    list.add(new CountryCode(parts[0], new Locale("", parts[0]).getDisplayCountry(nameLocale),
                            parts[1], isDefault));
                }
                return new CountryCodeResult(list);
            }
        });
    }
}
