/*
 * Shows the device ids shared with one friend and lets the user cancel each share or share more
 * devices. The friend's user name, alias and id list come from the launching intent's extras. The
 * list is kept in infoList and handed by reference to SharedDeviceAdapter, so an id removed after
 * a successful cancel disappears from the rows once the adapter is notified. Cancelling goes
 * through a confirm dialog and then ShareService; on success a CANCEL_SHARE_ACTION broadcast is
 * sent, and the screen closes when no ids remain.
 */
package com.evderix.jcoplus.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 好友共享列表
 */
public class MyShareDeviceListActivity extends BaseActivity {
    /**
     * Device ids shared with the friend, taken from the device_list extra; the adapter holds this
     * same instance, so removals show up after notifyDataSetChanged.
     */
    private List<String> infoList;
    /**
     * The friend's account name is sent as user_name when cancelling or sharing; the alias is only
     * shown in the tip text.
     */
    private String mUserName, mUserAlias;

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.share_list_lv)
    ListView listView;
    @BindView(R.id.share_refresh_swl)
    SwipeRefreshLayout refreshSwl;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.ll_friends_device_tip)
    LinearLayout llDeviceTip;

    private SharedDeviceAdapter sharedDeviceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_devicelist);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.share_device);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(MyShareDeviceListActivity.this);
            }
        });
        // Pull-to-refresh is turned off because the list is filled once from the intent and never
        // reloaded.
        refreshSwl.setEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row starts the same cancel flow as the row's own cancel text.
                gotoDeviceTip(infoList.get(position));
            }
        });
        loadData();
    }

    /**
     * Asks for confirmation first; both buttons dismiss the dialog, but only OK goes on to the
     * cancel request.
     */
    private void gotoDeviceTip(String deviceId) {
        SureDialog.create(MyShareDeviceListActivity.this, getResources().getString(R.string.share_cancel)).setOnDialogCallback(new SureDialog.OnDialogCallback() {
            @Override
            public void onCancel(SureDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(SureDialog dialog) {
                dialog.dismiss();
                deleteSharedDevice(deviceId);
            }
        }).show();
    }

    /**
     * Sends a single share entry for this device and friend with action set to 0. On success it
     * drops the id locally and then either closes the screen when no ids remain, or refreshes the
     * rows and re-enables the add button with the share-other text.
     */
    private void deleteSharedDevice(final String deviceId){
        loading();
        UserDeviceShareRequestV4.Share share = new UserDeviceShareRequestV4.Share();
        share.user_name = mUserName;
        share.device_id = deviceId;
        share.action = 0;
        List<UserDeviceShareRequestV4.Share> list = new ArrayList<>();
        list.add(share);
        // Results are observed on the main thread because both callbacks touch views and the
        // adapter.
        ShareService.getInstance().shareOrCancelDevices(110, list).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<UserDeviceShareResultV4>() {
                    @Override
                    public void call(UserDeviceShareResultV4 share) {
                        cancelLoading();
                        // List.remove(Object) takes out the first entry equal to this id string.
                        infoList.remove(deviceId);
                        // Receivers registered for CANCEL_SHARE_ACTION are told that a share was
                        // cancelled.
                        sendBroadcast(new Intent("CANCEL_SHARE_ACTION"));
                        if(DataUtil.isEmpty(infoList)){
                            ActivityStackUtil.remove(MyShareDeviceListActivity.this);
                        }else{
                            sharedDeviceAdapter.notifyDataSetChanged();
                            btnAdd.setText(R.string.share_other_device);
                            btnAdd.setEnabled(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        cancelLoading();
                        // On failure the list stays as it was and only the error is shown.
                        showError(e);
                    }
                });
    }

    /**
     * Reads the extras and sets the add button state. If the user owns more devices than are
     * shared, something is left to share: for example, 5 owned and 3 shared keeps the button
     * enabled and shows the friend tip, while 3 owned and 3 shared disables the button and hides
     * the tip.
     */
    private void loadData() {

        if(getCurrentIntent() == null){
            ActivityStackUtil.remove(this);
        }

        mUserName = getCurrentIntent().getStringExtra("user_name");
        mUserAlias = getCurrentIntent().getStringExtra("user_alias");
        infoList = getCurrentIntent().getStringArrayListExtra("device_list");
        sharedDeviceAdapter = new SharedDeviceAdapter(infoList,this);
        listView.setAdapter(sharedDeviceAdapter);
        if(DeviceCache.getInstance().getAllMyDevices().size()>infoList.size()){
            btnAdd.setText(R.string.share_other_device);
            llDeviceTip.setVisibility(View.VISIBLE);
            tvFriend.setText(mUserAlias);
        }else{
            btnAdd.setText(R.string.share_no_device);
            llDeviceTip.setVisibility(View.GONE);
            btnAdd.setEnabled(false);
        }
    }

    /**
     * Opens the device picker with from set to 2, the friend's user name and the ids already
     * shared.
     */
    @OnClick(R.id.btn_add)
    void clickShareDevice() {
        Intent intent = new Intent(this, MyShareSelectDeviceActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("user_name", mUserName);
        // The cast holds because infoList came from getStringArrayListExtra, which returns an
        // ArrayList.
        intent.putStringArrayListExtra("device_list",(ArrayList<String>) infoList);
        startActivity(intent);
    }

    /**
     * Each row looks up its device in DeviceCache by id to show the alias, a type label and an
     * icon.
     */
    public class SharedDeviceAdapter extends BaseAdapter{
        private List<String> mList;
        private Context context;

        public SharedDeviceAdapter(List<String> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are drawn.
            return mList==null?0:mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; the ViewHolder stored as
            // its tag avoids repeated findViewById calls on reuse.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share_device,null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            setData(holder,position);
            return convertView;
        }

        /**
         * Label and icon are chosen in order: fisheye first, then NVR, else IPC, where a stored
         * device type of 1 picks a different icon from any other value.
         */
        private void setData(ViewHolder holder,final int position){
            final String deviceId = mList.get(position);
            Device device = DeviceCache.getInstance().getDevice(deviceId);
            holder.nick.setText(device.getAlias());
            if(device.getDeviceType() == DeviceType.FISH_EYE_IPC) {
                holder.type.setText("FISHEYE");
                holder.head.setBackgroundResource(R.drawable.img_pro1);
            }else if(DeviceUtil.deviceIsNVR(device)){
                holder.type.setText("NVR");
                holder.head.setBackgroundResource(R.drawable.img_pro4);
            }else{
                holder.type.setText("IPC");
                int deviceType = SharedPreferencesUtil.getJcoDeviceType(deviceId);
                if(deviceType == 1){
                    holder.head.setBackgroundResource(R.drawable.img_pro3);
                }else{
                    holder.head.setBackgroundResource(R.drawable.img_pro5);
                }
            }

            // The listener is set on every bind so a recycled row cancels the device it now shows,
            // not the one it showed earlier.
            holder.cancelShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDeviceTip(deviceId);
                }
            });
        }
    }

    /**
     * Holds the four child views of one share row, looked up once per inflated row.
     */
    class ViewHolder{
        TextView nick,type,cancelShare;
        ImageView head;

        public ViewHolder(View view){
            nick = (TextView) view.findViewById(R.id.device_nick);
            type = (TextView) view.findViewById(R.id.device_type);
            head = (ImageView) view.findViewById(R.id.device_head);
            cancelShare = (TextView) view.findViewById(R.id.tv_cancel_share);
        }
    }
}
