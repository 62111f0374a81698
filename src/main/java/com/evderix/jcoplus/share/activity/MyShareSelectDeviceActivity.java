/*
 * Lets the user choose which of their devices to share with the account passed as "user_name".
 * loadData builds infoList of device ids according to "from": 1 gives all my device ids, 2 gives
 * my devices not in "device_list". selectedList holds one flag per index of infoList, and the
 * checkbox and row clicks in the adapter set these flags. clickSendInfo turns each flagged index
 * into a share request, sends them through ShareService and shows one toast per returned result.
 */
package com.evderix.jcoplus.share.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.service.ShareService;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.share.UserDeviceShareResultV4;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 选择设备
 * 从扫码进入时，列出我的所有设备
 * 否则列出尚未分享给该用户的设备
 */
public class MyShareSelectDeviceActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.share_list_lv)
    ListView listView;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.tv_user_tip)
    TextView tvUserTip;

    private String mUserName;
    private List<String> infoList;//设备列表
    /**
     * Same length and index order as infoList. It is recreated in loadData, so every device starts
     * unselected.
     */
    private int[] selectedList;//1 代表选中，0 代表没选中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_device);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.share_select_device);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title's left button closes the screen through ActivityStackUtil.
                ActivityStackUtil.remove(MyShareSelectDeviceActivity.this);
            }
        });
        loadData();
    }

    private void sendCallback(List<UserDeviceShareResultV4.UserDeviceShareResponseEntity> result){
        // One toast is shown per response entry. Example: three devices, two successful and one
        // not, give two "ok" toasts and one "wait" toast.
        for(UserDeviceShareResultV4.UserDeviceShareResponseEntity shareResult : result){
            if(shareResult.isSuccessful){
                ToastUtil.show(R.string.share_send_invitation_ok);
            }else{
                ToastUtil.show(R.string.share_send_invitation_wait);
            }
        }
    }

    @OnClick(R.id.btn_add)
    void clickSendInfo(){
        List<UserDeviceShareRequestV4.Share> requestShareList = new ArrayList<>();
        // Index i of the flags maps to infoList.get(i). Example: ids [d1, d2, d3] with flags [1,
        // 0, 1] give two requests, for d1 and d3, each with mUserName and action 1.
        for(int i=0;i<selectedList.length;i++){
            if(selectedList[i] == 1) {
                UserDeviceShareRequestV4.Share shareRequest = new UserDeviceShareRequestV4.Share();
                shareRequest.device_id = infoList.get(i);
                shareRequest.user_name = mUserName;
                shareRequest.action = 1;
                requestShareList.add(shareRequest);
            }
        }

        // With nothing selected, only a toast is shown and no request is sent.
        if (requestShareList.size() == 0) {
            ToastUtil.show(R.string.share_no_devices_selected);
            return;
        }

        loading();
        // The response is handled on the main thread. On error, the loading indicator is hidden
        // and the error is shown; in both cases the screen stays open.
        ShareService.getInstance().shareOrCancelDevices(102, requestShareList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserDeviceShareResultV4>() {
            @Override
            public void call(UserDeviceShareResultV4 result) {
                cancelLoading();
                sendCallback(result.getShareDevicesResult());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                cancelLoading();
                showError(e);
            }
        });
    }

    /** 根据传值，决定分享全部设备或部分设备 */
    private void loadData(){
        if(getCurrentIntent() == null){
            ActivityStackUtil.remove(this);
        }
        // A missing "from" extra reads as 0, which falls through to the closing branch below.
        int from = getCurrentIntent().getIntExtra("from",0);
        infoList = new ArrayList<>();
        mUserName = getCurrentIntent().getStringExtra("user_name");
        if(TextUtils.isEmpty(mUserName)){
            ActivityStackUtil.remove(this);
        }
        tvUserTip.setText(getString(R.string.share_select_device_share_to_user)+": "+mUserName);
        // from=1 uses the cached id list directly. For from=2, each of my devices is kept only if
        // its id equals none in device_list, checked by a nested loop. Example: devices [A, B, C]
        // with device_list [B] give [A, C].
        if(from == 1){
            infoList = DeviceCache.getInstance().getAllMyDeviceIds();
        }else if(from == 2){
            List<String> cancelList = getCurrentIntent().getStringArrayListExtra("device_list");
            List<Device> list = DeviceCache.getInstance().getAllMyDevices();
            if(list!=null && list.size()>0){
                for(Device device:list){
                    boolean isContains = false;
                    for(String id : cancelList){
                        if(device.getDeviceId().equals(id)){
                            isContains = true;
                            break;
                        }
                    }
                    if(!isContains){
                        infoList.add(device.getDeviceId());
                    }
                }
            }
        }else{
            ActivityStackUtil.remove(this);
        }
        // The flags array is sized only after infoList is final, so the two stay index-aligned.
        selectedList = new int[infoList.size()];
        listView.setAdapter(new DeviceSelectAdapter(infoList, this));
    }

    /**
     * Caches a row's icon, clickable row layout, alias and checkbox views; it is stored as the
     * row's tag for recycling.
     */
    class ViewHolder {
        ImageView head;
        RelativeLayout rlTop;
        TextView nick;
        CheckBox select;

        public ViewHolder(View convertView) {
            rlTop = (RelativeLayout) convertView.findViewById(R.id.rl_select_device);
            nick = (TextView) convertView.findViewById(R.id.device_nick);
            head = (ImageView) convertView.findViewById(R.id.device_head);
            select = (CheckBox) convertView.findViewById(R.id.select_device);
        }
    }

    public class DeviceSelectAdapter extends BaseAdapter {
        private List<String> mList;
        private Context context;

        public DeviceSelectAdapter(List<String> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_select_device, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            setData(holder, position);
            return convertView;
        }

        private void setData(final ViewHolder holder, final int position) {
            String deviceId = mList.get(position);
            // Each bind looks up the device in DeviceCache by its id and shows the device's alias.
            Device device = DeviceCache.getInstance().getDevice(deviceId);
            holder.nick.setText(device.getAlias());

            // Icon choice: fisheye type first, then NVR per DeviceUtil, then the stored jco type,
            // where 1 selects one image and any other value another.
            if(device.getDeviceType() == DeviceType.FISH_EYE_IPC){
                holder.head.setBackgroundResource(R.drawable.img_pro1);
            }else if(DeviceUtil.deviceIsNVR(device)){
                holder.head.setBackgroundResource(R.drawable.img_pro4);
            }else {
                int jcoDeviceType = SharedPreferencesUtil.getJcoDeviceType(deviceId);
                if (jcoDeviceType == 1) {
                    holder.head.setBackgroundResource(R.drawable.img_pro3);
                } else {
                    holder.head.setBackgroundResource(R.drawable.img_pro5);
                }
            }

            // The old listener is removed before setChecked, because a recycled row still holds a
            // listener for another position and would write this row's restored state into that
            // other flag.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(selectedList[position] == 1);
            holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    selectedList[position] = isCheck ? 1 : 0;
                }
            });

            // A tap anywhere on the row flips the flag and the checkbox together. setChecked then
            // fires the checkbox listener, which writes the same value again.
            holder.rlTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectedList[position] == 0){
                        selectedList[position] = 1;
                        holder.select.setChecked(true);
                    }else{
                        selectedList[position] = 0;
                        holder.select.setChecked(false);
                    }
                }
            });
        }
    }
}
