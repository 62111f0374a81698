/*
 * Lets the user view and change a device's mains frequency, 50Hz or 60Hz, shown as a two-row
 * single-choice list. The "from" extra picks the route: 0 reads and writes through the presenter's
 * remote calls for a cached Device, and 1 uses its local calls. The presenter reports back through
 * the IPowerFrequencyView methods. Remote reads update the list directly. Local reads, save
 * success and save failures without an exception are posted as message codes to myHandler. That
 * handler runs on the main looper and hides the loading indicator before it updates the list or
 * shows a toast.
 */
package com.evderix.jcoplus.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.adapter.SingleCheckAdapter;
import com.evderix.jcoplus.device.listener.OnSingleCheckSelectCallback;
import com.evderix.jcoplus.setting.presenter.IPowerFrequencyPresenter;
import com.evderix.jcoplus.setting.presenter.impl.PowerFrequencyPresenterImpl;
import com.evderix.jcoplus.setting.view.IPowerFrequencyView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

public class PowerFrequencyActivity extends BaseActivity implements IPowerFrequencyView, OnSingleCheckSelectCallback{

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.setting_device_power_freq_lv)
    ListView listView;

    private IPowerFrequencyPresenter powerFrequencyPresenter;
    private String deviceId;
    private int mChn;
    /**
     * Looked up from DeviceCache in remote mode only; null there means the screen is asked to
     * close and no load is started.
     */
    private Device device;

    private int from; //0,表示远程连接，1，表示本地连接

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_frequency);
        ButterKnife.bind(this);

        initData();
        initViews();
        // Remote mode with no cached device skips loading, since initData has already asked to
        // close the screen.
        if (from == 0 && device == null) return;
        loadData();
    }

    private void initData(){
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }

        from = getIntent().getIntExtra("from", 0);
        if(from == 0) {
            deviceId = getIntent().getStringExtra("device_id");
            mChn = getIntent().getIntExtra("chn_no", 1);
            device = DeviceCache.getInstance().getDevice(deviceId);
            if (device == null) {
                ActivityStackUtil.remove(this);
            }
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.setting_power);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(PowerFrequencyActivity.this);
            }
        });

        List<String> list = new ArrayList<>();
        list.add("50Hz");
        list.add("60Hz");
        // Row 0 is 50Hz and row 1 is 60Hz. The 0 argument preselects 50Hz until the device's value
        // arrives, and taps reach this activity through onSelect.
        listView.setAdapter(new SingleCheckAdapter(this, list, 0, this));

        // Created after the list so that loadData, which runs next in onCreate, has a presenter to
        // call.
        powerFrequencyPresenter = new PowerFrequencyPresenterImpl(this);
    }

    private void loadData() {
        if(from == 1){
            powerFrequencyPresenter.getPowerFrequencyFromLocal();
        }else {
            powerFrequencyPresenter.getPowerFrequencyFromRemote(deviceId, mChn);
        }

    }

    private void onGetPowerFreq(PowerFrequency powerFreqent) {
        ListAdapter objAdapter = listView.getAdapter();
        if (objAdapter != null) {
            SingleCheckAdapter adapter = (SingleCheckAdapter) objAdapter;
            // Any value other than _60HZ, including null, checks row 0 (50Hz).
            adapter.setSelectItem(powerFreqent == PowerFrequency._60HZ ? 1 : 0);
        }
    }


    @Override
    public void onSelect(View view, String s, int position) {
        if( from == 1 ){
            PowerFrequency res;
            // In local mode, row 1 sends _50HZ and any other row sends _60HZ.
            if(position == 1){
                res = PowerFrequency._50HZ;
            }else {
                res = PowerFrequency._60HZ;
            }
            powerFrequencyPresenter.savePowerFrequencyFromLocal(res);
        }else {
            PowerFrequency res;
            // In remote mode the rows map in list order: 0 sends 50Hz and any other row sends
            // 60Hz.
            if(position==0){
                res = PowerFrequency._50HZ;
            }else {
                res = PowerFrequency._60HZ;
            }
            powerFrequencyPresenter.savePowerFrequencyFromRemote(this.deviceId, this.mChn, res);
        }
    }

    @Override
    public void setSucc() {
        myHandler.sendEmptyMessage(3);
    }

    @Override
    public void setFailed(Throwable e) {
        // A failure without an exception gets a generic failure toast through the handler; one
        // with an exception is hidden and shown directly through showError.
        if(e == null){
            myHandler.sendEmptyMessage(2);
        }else {
            cancelLoading();
            showError(e);
        }

    }

    @Override
    public void loadDataFromRemote(PowerFrequency powerFrequency) {
        cancelLoading();
        onGetPowerFreq(powerFrequency);
    }

    @Override
    public void loadDataFromLocal(int gridFreq) {
        Message msg = new Message();
        msg.what = 0;
        // Turns the local gridFreq into the handler's flag: 0 becomes 1, shown as 60Hz, and any
        // other value becomes 0, shown as 50Hz. For example, gridFreq 1 gives flag 0, so row 0 is
        // checked.
        msg.obj = gridFreq==0?1:0;
        myHandler.sendMessage(msg);
    }

    @Override
    public void loadFailedFromRemote(Throwable e) {
        cancelLoading();
        showError(e);
    }

    @Override
    public void loadFailedFromLocal() {
        myHandler.sendEmptyMessage(1);
    }

    @Override
    public void startLoading() {
        loading();
    }

    /**
     * Message codes: 0 carries the frequency flag in obj, 1 is a failed local read, 2 a failed
     * save and 3 a successful save, and each case hides the loading indicator first. The handler
     * is bound to the main looper so list and toast updates run on the UI thread whichever thread
     * posts.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    cancelLoading();
                    // Unboxes the Integer set in loadDataFromLocal; 1 means 60Hz, and anything
                    // else means 50Hz.
                    if(((Integer)msg.obj) == 1) {
                        onGetPowerFreq(PowerFrequency._60HZ);
                    }else {
                        onGetPowerFreq(PowerFrequency._50HZ);
                    }
                    break;
                case 1:
                    cancelLoading();
                    ToastUtil.show(R.string.get_info_error);
                    break;
                case 2:
                    cancelLoading();
                    ToastUtil.show(R.string.set_fail);
                    break;
                case 3:
                    cancelLoading();
                    ToastUtil.show(R.string.set_success);
                    break;
            }
        }
    };
}
