/*
 * Shows the user's video devices grouped by cloud storage state, each with a renew or open button
 * or a not-supported note. Opening the screen or pulling to refresh asks ServiceUtils to update
 * cloud data. When a Cloud event arrives on the main thread, devices are regrouped into the
 * application's shared lists, the adapter rebuilds from them and the refresh spinner stops. The
 * adapter joins five lists in a fixed order and keeps their sizes, which getView uses to tell
 * which section a position falls in. The event subscription lasts from onCreate to onDestroy.
 */
package com.velravik.video.cloud;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.entities.Device;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.util.DateTimeUtils;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudListActivity extends BaseToolbarActivity {
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    private CloudListAdapter mAdapter;
    private View mEmptyView;

    @Override
    public void setHeaderView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_list);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTitlebar();


        initViews();
        // Registration comes after initViews, so an event can only arrive once the adapter and
        // swipe layout exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        // Requesting an update on every resume also reloads cloud state when the user comes back
        // from another screen.
        ServiceUtils.updateCloud(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. The shared
     * lists must be regrouped before the adapter copies them, so the order of these two calls
     * matters.
     */
    public void onEventMainThread(Cloud cloudEvent) {
        VelravikApplication.groupDeviceByCloudState();
        mAdapter.refreshData();
        mSwipeLayout.setRefreshing(false);
    }

    private void initViews() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new CloudListAdapter();
        mListView.setAdapter(mAdapter);

        // The empty-state stub is inflated once and hidden. Only refreshData switches between it
        // and the list, so on first display the list area shows even when no device qualifies.
        mEmptyView = ((ViewStub) findViewById(R.id.no_cloud_service)).inflate();
        mEmptyView.setVisibility(View.GONE);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServiceUtils.updateCloud(CloudListActivity.this);
            }
        });
    }

    /**
     * sourceList holds the five filtered lists back to back, and the five counters hold each
     * section's size, so getCount equals sourceList.size() after initData.
     */
    class CloudListAdapter extends BaseAdapter {
        List<Device> sourceList = new ArrayList<Device>();
        private int nearly;
        private int expired;
        private int never;
        private int nice;
        private int notSuppert;

        public CloudListAdapter() {
            initData();
        }

        public void refreshData() {
            initData();
            notifyDataSetChanged();
            if (ListUtils.isEmpty(sourceList)) {
                mSwipeLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mSwipeLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }

        private void initData() {
            // Clearing first keeps a refresh from appending a second copy of every device.
            sourceList.clear();
            // The add order (nearly expired, expired, never opened, active, not supported) is the
            // section order that getView's position ranges assume.
            List<Device> nearList = filter(VelravikApplication.nearlyExpiredCloudDeviceList);
            sourceList.addAll(nearList);
            List<Device> expiredList = filter(VelravikApplication.expiredCloudDeviceList);
            sourceList.addAll(expiredList);
            List<Device> neverList = filter(VelravikApplication.neverOpenCloudDeviceList);
            sourceList.addAll(neverList);
            List<Device> niceList = filter(VelravikApplication.niceCloudDeviceList);
            sourceList.addAll(niceList);
            List<Device> notSuppertList = filter(VelravikApplication.notSuppertCloudDeviceList);
            sourceList.addAll(notSuppertList);
            nearly = nearList.size();
            expired = expiredList.size();
            never = neverList.size();
            notSuppert = notSuppertList.size();
            nice = niceList.size();
        }

        /**
         * Removes from the given list in place, so the shared VelravikApplication list itself loses
         * all but IPC, DVR and NVR types. Returns that same list.
         */
        public List<Device> filter(List<Device> list) {
            Iterator<Device> iterator = list.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if ((device.getDeviceType() == DeviceType.IPC || device.getDeviceType() == DeviceType.DVR || device.getDeviceType() == DeviceType.DVR_1 ||
                        device.getDeviceType() == DeviceType.DVR_2 || device.getDeviceType() == DeviceType.DVR_IRREGULAR || device.getDeviceType() == DeviceType.NVR ||
                        device.getDeviceType() == DeviceType.NVR_1 || device.getDeviceType() == DeviceType.NVR_2 || device.getDeviceType() == DeviceType.NVR_IRREGULAR)) {
                } else {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that list.remove would raise during the loop.
                    iterator.remove();
                }
            }
            return list;
        }

        @Override
        public int getCount() {
            return nearly + expired + never + nice + notSuppert;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a device; getView reads sourceList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Device device = sourceList.get(position);
            View view;
            // A new row is inflated on every call and convertView is not reused, so nothing set
            // for an earlier row carries over.
            view = View.inflate(CloudListActivity.this, R.layout.cloud_list_item, null);
            TextView mDeviceTitle = (TextView) view.findViewById(R.id.device_title);
            TextView mTips = (TextView) view.findViewById(R.id.cloud_tips);
            Button mAction = (Button) view.findViewById(R.id.action);
            mDeviceTitle.setText(TextUtils.isEmpty(device.getAlias()) ? device.getDeviceId() : device.getAlias());

            mAction.setVisibility(View.VISIBLE);
            // Sections follow the counters. With nearly 2, expired 1, never 3, nice 0 and
            // notSuppert 1, positions 0-1 are nearly expired, 2 is expired, 3-5 are never opened
            // and 6 is not supported.
            if (position < nearly) {
                String tips = getString(R.string.cloud_service_remained_days);
                // Remaining days are the gap in milliseconds divided by 86,400,000 with integer
                // division, so 2.5 days left shows 2. The expire time must be in the same unit as
                // currentTimeMillis.
                mTips.setText(String.format(tips, (device.getCloudInfo().getExpireTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000))
                        + "  " + getString(R.string.is_about_expired));
                mAction.setText(R.string.renew);
                mAction.setBackgroundResource(R.drawable.btn_repay);
                mAction.setOnClickListener(updateService(device));
            } else if (position >= nearly && position < (nearly + expired)) {
                mTips.setText(R.string.expired);
                mAction.setBackgroundResource(R.drawable.btn_repay);
                mAction.setText(R.string.renew);
                mAction.setOnClickListener(updateService(device));
            } else if (position >= (nearly + expired) && position < nearly + expired + never) {
                mTips.setText(R.string.not_open);
                mAction.setBackgroundResource(R.drawable.btn_pay);
                mAction.setText(R.string.open);
                mAction.setOnClickListener(openService(device));
            } else if (position >= (nearly + never + expired) && position < nearly + expired + never + nice) {
                // Active services show their end date in yyyy.MM.dd form instead of a day count.
                mTips.setText(DateTimeUtils.getDateTime(device.getCloudInfo().getExpireTime(), "yyyy.MM.dd", null) + "  " + getString(R.string.end));
                mAction.setText(R.string.renew);
                mAction.setBackgroundResource(R.drawable.btn_repay);
                mAction.setOnClickListener(updateService(device));
            } else if (position >= (nearly + expired + never + nice) && position < nearly + expired + never + notSuppert + nice) {
                mTips.setText(R.string.tip_not_surport);
                // Unsupported devices get no visible button, so no click listener is attached.
                mAction.setVisibility(View.GONE);
                mAction.setText(R.string.not_surport);
            }

            return view;
        }


        /**
         * Each listener captures its own device, so the renewal page opens with that device's
         * cloud info and alias.
         */
        private View.OnClickListener updateService(final Device device) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailWebViewActivity.startActivityForUpdateService(CloudListActivity.this, device.getCloudInfo(), device.getAlias());
                }
            };
        }

        /**
         * Opening a new service passes the device id with the IPCAM service type and the alias
         * instead of cloud info.
         */
        private View.OnClickListener openService(final Device device) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailWebViewActivity.startActivityForAddService(CloudListActivity.this, device.getDeviceId(), ServiceType.IPCAM, device.getAlias());
                }
            };
        }
    }
}
