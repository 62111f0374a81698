/*
 * Shows the users with whom this account's devices are shared, and lets the user share more
 * devices or open one user's shared devices. initData registers a receiver for CANCEL_SHARE_ACTION
 * and then loads the list. The receiver reloads the list each time that broadcast arrives, and
 * onDestroy unregisters it. sharedUserInfoList is the shared state here. loadData clears it,
 * showData fills and sorts it, and both row clicks and the scan callback read it by index. The
 * adapter wraps that same sorted list, so a row's position is also its index in the list.
 */
package com.evderix.jcoplus.share.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velravik.sdk.platform.service.ShareService;
import com.velravik.sdk.platform.share.ListDeviceSharerResultV4;
import com.evderix.jcoplus.base.context.BaseFragment;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.util.ShareUserComparatorUtil;
import com.evderix.jcoplus.scan.UserCaptureActivity;
import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我分享的设备列表 & 共享我的设备
 */
public class MyShareFragment extends BaseFragment {
    /**
     * The view fields are package-private so MyShareFragment_ViewBinding can assign them by id and
     * clear them again in unbind.
     */
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.share_list_lv)
    ListView listView;
    @BindView(R.id.rl_empty)
    View emptyView;
    @BindView(R.id.share_refresh_swl)
    SwipeRefreshLayout refreshSwl;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.tv_friends_select)
    TextView tvFriendsSelect;
    @BindView(R.id.tv_no_share)
    TextView tvNoShare;

    /**
     * This is null while a load is running or after a failed load. showData sorts it in place, so
     * adapter positions match its indices.
     */
    private List<ListDeviceSharerResultV4.DeviceSharedUserInfo> sharedUserInfoList;//我的设备被分享的列表，用户列表
    /**
     * Broadcast action string; when a broadcast carrying it is received, the whole list is fetched
     * again.
     */
    public static final String CANCEL_SHARE_ACTION = "CANCEL_SHARE_ACTION";//取消分享的广播
    private CancelShareBroadcastReceiver mCancelShareReceiver;//取消分享 - 接收广播

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    protected void initData() {
        // The receiver registered here is released in onDestroy.
        registerBroadCast();
        loadData();
    }

    @OnClick(R.id.btn_add)
    void clickAdd(){
        Intent intent = new Intent(mContext,UserCaptureActivity.class);
        // Request code 120 is the only code onActivityResult acts on.
        startActivityForResult(intent, 120);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The callback runs only for RESULT_OK with non-null data, so a cancelled scan or one with
        // no data does nothing.
        if(data != null && requestCode == 120){
            switch (resultCode){
                case Activity.RESULT_OK:
                    String userName = data.getStringExtra("user_name");
                    scanAccountCallback(userName);
                    break;
            }
        }
    }

    /** 扫码后回调 */
    private void scanAccountCallback(String userName){
        // The scanned account is compared with getUserAccount using exact equals. On the first
        // match, that user's device list opens; with no match, or when the list is null or empty,
        // the all-devices selection opens. Example: accounts [a, b] and scanned "b" give
        // gotoShareDevice(1).
        if(!DataUtil.isEmpty(sharedUserInfoList)){
            int len = sharedUserInfoList.size();
            for(int i=0;i<len;i++){
                if(sharedUserInfoList.get(i).getUserAccount().equals(userName)){
                    gotoShareDevice(i);
                    return;
                }
            }
        }

        gotoSelectDevice(userName);
    }

    @Override
    protected void initWidget(View root) {
        tlTitle.setTitle(R.string.my_friends);
        tlTitle.setLeftVisibility(View.GONE);
        tlTitle.setRightVisibility(View.GONE);

        // A pull-to-refresh reloads everything through loadData, which clears the current list
        // first.
        refreshSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
              @Override
              public void onRefresh() {
                loadData();
              }
          });

          listView.setOnScrollListener(new AbsListView.OnScrollListener() {
              @Override
              public void onScrollStateChanged(AbsListView absListView, int scrollState) {
              }

              @Override
              public void onScroll(AbsListView view, int firstVisibleItem,
                                   int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only when the list sits fully at the top: the first visible
                // position is 0 and that row's top is 0. If the list has no child views, enable
                // stays false and refresh is disabled.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                  // check if the first item of the list is visible
                  boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                  // check if the top of the first item is visible
                  boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                  // enabling or disabling the refresh layout
                  enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshSwl.setEnabled(enable);
              }
          });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps are ignored while a refresh runs or while the list is null, because the
                // data behind the rows may be replaced.
                if(!refreshSwl.isRefreshing() && sharedUserInfoList != null){
                    gotoShareDevice(position);
                }
            }
        });
    }

    private void gotoSelectDevice(String userName){
        Intent intent = new Intent(mContext,MyShareSelectDeviceActivity.class);
        intent.putExtra("user_name",userName);
        // from=1 makes MyShareSelectDeviceActivity list all of my device ids rather than filtering
        // them against a device_list extra.
        intent.putExtra("from", 1);//来源证明
        startActivity(intent);
    }

    private void gotoShareDevice(int position){
        Intent intent = new Intent(mContext,MyShareDeviceListActivity.class);
        intent.putExtra("user_name",sharedUserInfoList.get(position).getUserAccount());
        intent.putExtra("user_alias",sharedUserInfoList.get(position).getUserAlias());
        // The raw cast gives putStringArrayListExtra the ArrayList it requires for the user's
        // shared device ids.
        intent.putStringArrayListExtra("device_list",(ArrayList)sharedUserInfoList.get(position).getDeviceIdList());
        startActivity(intent);
    }

    /**
     * 从服务器拉取列表数据,设置界面
     * <p>
     * 如果列表数据 为空 则显示空页面
     * 如果列表数据 有数据 则显示列表
     */
    private void loadData() {
        // The list is cleared first so that clicks and scan lookups made during the request find
        // nothing to act on.
        sharedUserInfoList = null;
        // With no own devices in DeviceCache, no request is sent. The empty view shows the
        // no_device text, the add button is hidden, and any refresh spinner is stopped.
        if(DeviceCache.getInstance().getAllMyDevices() == null || DeviceCache.getInstance().getAllMyDevices().size() == 0){
            //显示空页面
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            tvNoShare.setText(R.string.no_device);
            if(refreshSwl.isRefreshing()){
                refreshSwl.setRefreshing(false);
            }
        }else{
            tvNoShare.setText(R.string.no_share_tips);
            loading();
            // The result is handled on the main thread. On success, showData receives the user
            // infos and also stops the spinner. On error, the spinner stops, the friends header is
            // hidden and the list stays null.
            ShareService.getInstance().getDeviceSharedUserList(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ListDeviceSharerResultV4>() {
                @Override
                public void call(ListDeviceSharerResultV4 result) {
                    cancelLoading();
                    showData(result.getUserInfos());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    cancelLoading();
                    if(refreshSwl.isRefreshing()){
                        refreshSwl.setRefreshing(false);
                    }
                    tvFriendsSelect.setVisibility(View.GONE);
                    showError(e);
                }
            });
        }
    }

    private void showData(List<ListDeviceSharerResultV4.DeviceSharedUserInfo> list) {
        // The list is stored before the empty check, so an empty result leaves a non-null empty
        // list.
        sharedUserInfoList = list;
        if (refreshSwl.isRefreshing()) {
          refreshSwl.setRefreshing(false);
        }
        // For an empty result, the empty view shows the no_share_tips text set in loadData, and
        // the add button stays visible so sharing can still start from a scan.
        if (list == null || list.size() == 0) {
            //显示空页面
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvFriendsSelect.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            // The list is sorted in place with ShareUserComparatorUtil before a new adapter wraps
            // it, so each row position indexes the sorted list used by gotoShareDevice.
            Comparator comp = new ShareUserComparatorUtil();
            Collections.sort(sharedUserInfoList,comp);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tvFriendsSelect.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
            listView.setAdapter(new SharedUserAdapter(sharedUserInfoList, mContext));
        }
    }

    /**
     * Caches a row's avatar and nickname views; it is stored as the row's tag and reused when the
     * row is recycled.
     */
    class ViewHolder {
        CircleImageView head;
        TextView nick;
        public ViewHolder(View convertView) {
            nick = (TextView) convertView.findViewById(R.id.account_nick);
            head = (CircleImageView) convertView.findViewById(R.id.account_head);
        }
    }
    public class SharedUserAdapter extends BaseAdapter {
        private List<ListDeviceSharerResultV4.DeviceSharedUserInfo> mList;
        private Context context;
        public SharedUserAdapter(List<ListDeviceSharerResultV4.DeviceSharedUserInfo> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
            // A recycled convertView is reused with its holder; otherwise a new row is inflated
            // with no parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_share_user, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            setData(holder, position);
            return convertView;
        }

        private void setData(ViewHolder holder, int position) {
            ListDeviceSharerResultV4.DeviceSharedUserInfo shareUser = mList.get(position);
            holder.nick.setText(shareUser.getUserAlias());
            // default_header is used both as the placeholder while loading and as the image when
            // the head icon URL fails to load.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_header);
            options.error(R.drawable.default_header);
            Glide.with(context).setDefaultRequestOptions(options).load(shareUser.getHeadIconUrl()).into(holder.head);
        }
    }

    private void registerBroadCast() {
        mCancelShareReceiver = new CancelShareBroadcastReceiver();
        // The receiver is registered on mContext with a filter for CANCEL_SHARE_ACTION only.
        mContext.registerReceiver(mCancelShareReceiver, new IntentFilter(CANCEL_SHARE_ACTION));
    }

    private void unRegisterBroadCast() {
        // The guard means nothing is unregistered if initData never registered a receiver.
        if(mCancelShareReceiver != null){
            unregisterReceiverSafe(mCancelShareReceiver);
        }
    }

    @Override
    public void onDestroy() {
        unRegisterBroadCast();
        super.onDestroy();
    }

    private class CancelShareBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any matching broadcast triggers a full reload through loadData, with the same
            // device-cache check as the first load.
            if (CANCEL_SHARE_ACTION.equals(action)) {
                LogUtils.e("CANCEL_SHARE_ACTION：dfsg发我份");
                loadData();
            }
        }
    }
}
