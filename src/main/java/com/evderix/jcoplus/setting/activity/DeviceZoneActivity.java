/*
 * Lets the user pick one time zone from a string-array resource and returns the choice as the
 * activity result. initData reads the current zone, its index and the "from" mode from the intent,
 * builds the list and passes it through an Rx chain to onGetTimeZones. That method fills a
 * single-choice list and scrolls to the preselected row. Taps update timeZone and index, and both
 * back paths return them.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.adapter.SingleCheckAdapter;
import com.evderix.jcoplus.device.listener.OnSingleCheckSelectCallback;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceZoneActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.setting_device_time_zone_lv)
    ListView timeZoneLv;

    /**
     * The zone string passed in; after a tap it holds the first nine characters of the chosen
     * entry.
     */
    private String timeZone;
    private int from;

    /**
     * Row index returned to the caller; it stays -1 when no index was passed and nothing has been
     * tapped.
     */
    private int index;
    private List<String> zoneList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void onGetTimeZones(List<String> timeZones) {
        zoneList = timeZones;
        int position;
        // A passed-in index wins; otherwise the row is found from the zone string. Example: index
        // 5 preselects row 5 without searching, and index -1 searches, leaving position -1 if no
        // entry matches.
        if (index >= 0) {
            position = index;
        } else {
            position = findZonePosition(timeZones, timeZone);
        }

        timeZoneLv.setAdapter(new SingleCheckAdapter(this, timeZones, position, new OnSingleCheckSelectCallback() {
            @Override
            public void onSelect(View v, String item, int position) {
                // Each entry must be at least nine characters long, or substring throws.
                timeZone = zoneList.get(position).substring(0, 9);
                index = position;
            }
        }));
        timeZoneLv.smoothScrollToPosition(position);
        timeZoneLv.postInvalidate();
    }

    private int findZonePosition(List<String> list, String timeZone) {
        if (list == null || list.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            // With from 0 an entry must equal timeZone exactly; with any other value the first
            // entry containing it is taken. Example: from 1 and timeZone "ab" pick the first entry
            // with "ab" anywhere in it.
            if (from == 0) {
                if (TextUtils.equals(item, timeZone)) {
                    return i;
                }
            } else {
                if (item.indexOf(timeZone) >= 0) {
                    return i;
                }
            }

        }
        return -1;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
            ActivityStackUtil.remove(this);
        }
        timeZone = intent.getStringExtra("time_zone");
        from = getIntent().getIntExtra("from", 0);
        index = getIntent().getIntExtra("time_zone_index", -1);

        Resources res = getResources();
        String[] times = null;
        // from 1 selects the time_area_local array, and every other value selects time_area.
        if (from == 1) {
            times = res.getStringArray(R.array.time_area_local);
        } else {
            times = res.getStringArray(R.array.time_area);
        }

        List<String> list = new ArrayList<>();
        if (times != null) {
            for (int i = 0; i < times.length; i++) {
                list.add(times[i]);
            }
        }

        // Emits the finished list once. observeOn makes onGetTimeZones run on the main thread,
        // where it sets the adapter. Errors are logged and shown as a toast.
        Observable.just(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DeviceZoneActivity", "Failed to load time zones", e);
                        ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
                    }

                    @Override
                    public void onNext(List<String> timeZones) {
                        onGetTimeZones(timeZones);
                    }
                });
    }

    private void initViews() {
        tlTitle.setTitle(R.string.time_zone);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCallback();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishCallback();
    }

    private void finishCallback() {
        Intent intent = new Intent();
        intent.putExtra("time_zone", timeZone);
        intent.putExtra("time_zone_index", index);
        intent.putExtra("from", DeviceZoneActivity.class.getName());
        // Always reports RESULT_OK, even when nothing was tapped, in which case the values passed
        // in come back unchanged. The "from" extra now carries this class's name as a string,
        // unlike the int "from" read on entry.
        setResult(RESULT_OK, intent);
        ActivityStackUtil.remove(this);
    }
}
