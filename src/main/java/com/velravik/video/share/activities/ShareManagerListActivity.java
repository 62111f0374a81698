/*
 * Lists the devices held in the application's shareWithOthersDevice collection and gives each row
 * a caption based on how the device is shared. For a device owned by the logged-in account, the
 * row fetches the device's share list, then those accounts' details, and only then becomes
 * clickable to open ShareFriendListActivity with that list. A private device shared with the user
 * offers a dialog to refuse the share, which deletes it and reloads. The list reloads whenever a
 * ShareWithOthers event is posted; the EventBus registration made in onCreate is released in
 * onDestroy.
 */
package com.velravik.video.share.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.ShareWithOthers;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceShareListResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareManagerListActivity extends BaseToolbarActivity {
    private ListView mListView;
    /**
     * Cleared and refilled on every updateData call from the application's device collection.
     */
    private List<Device> mDeviceList;
    private ShareAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        setTitlebar();
        mListView = (ListView) findViewById(R.id.listView);
        mDeviceList = new ArrayList<>();
        mAdapter = new ShareAdapter();
        mListView.setAdapter(mAdapter);
        updateData();
        // Registered after the first load; later ShareWithOthers events rebuild the list through
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setEmptyView() {
        // updateData runs on every event, so this guard makes sure the empty view is added to the
        // parent only once.
        if (mListView.getEmptyView() == null) {
            View emptyView = View.inflate(this, R.layout.empty_share_list, null);
            ((ViewGroup) mListView.getParent()).addView(emptyView);
            mListView.setEmptyView(emptyView);
        }
    }

    /**
     * Clears and refills the list, then attaches the empty view if nothing was added, e.g. when
     * the application collection is empty.
     */
    private void updateData() {
        mDeviceList.clear();
        shareWithOthers();
        if (mAdapter.getCount() == 0) {
            setEmptyView();
        }
    }

    /**
     * With greenrobot EventBus, a method named onEventMainThread is called on the main thread, so
     * updating the adapter here is allowed.
     */
    public void onEventMainThread(ShareWithOthers shareWithOthers) {
        updateData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 与我共享
     */
    private void shareWithMe() {
        mDeviceList.addAll(VelravikApplication.mContext.shareWithMeDevice);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 他人共享
     */
    private void shareWithOthers() {
        mDeviceList.addAll(VelravikApplication.mContext.shareWithOthersDevice);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a user with no alias is shown by user name.
     */
    public String getFriendAlias(UserInfo user) {
        String alias = user.getAlias();
        if (TextUtils.isEmpty(alias)) {
            alias = user.getUserName();
        }
        return alias;
    }

    /**
     * First step of a chain started from getView: it fetches share data for the device and hands
     * each account name to the user-info lookup.
     */
    public PlatformResultHandler getOnShareListResultHandler(final View convertView, final TextView mShareTips, final Device device) {
        return new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceShareListResult gdsr = (GetDeviceShareListResult) result;
                List<String> shareList = gdsr.getShareData(device.getDeviceId());
                // When the device has no shares, no lookup is made and the row keeps no click
                // listener.
                if (shareList.size() > 0) {
                    Session.getUserInfos(0, shareList, null, getOnUserInfoResultHandler(convertView, mShareTips, device));
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException httpException) {

            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {

            }
        };
    }

    private PlatformResultHandler getOnUserInfoResultHandler(final View convertView, final TextView mShareTips, final Device device) {
        return new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetUserInfosResult guir = (GetUserInfosResult) result;
                final List<UserInfo> userinfos = guir.getUserInfos();
                // With two or fewer users every alias is joined and the trailing comma removed,
                // e.g. "a,b,", which becomes "a,b"; with three or more only the first two are
                // shown followed by "...", e.g. "a,b...".
                if (guir.getUserInfos().size() <= 2) {
                    StringBuffer sb = new StringBuffer();
                    for (UserInfo user : userinfos) {
                        sb.append(getFriendAlias(user)).append(",");
                    }
                    mShareTips.setText(getString(R.string.share_to) + sb.deleteCharAt(sb.lastIndexOf(",")));
                } else {
                    mShareTips.setText(getString(R.string.share_to) + getFriendAlias(userinfos.get(0)) + "," + getFriendAlias(userinfos.get(1)) + "...");
                }
                // The row becomes clickable only after the details arrive, and the click passes
                // the fetched list rather than fetching it again.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Passed as Serializable under the keys ShareFriendListActivity reads in
                        // resumeData.
                        intent.putExtra("USER_INFO_LIST", (Serializable) userinfos);
                        intent.putExtra("deviceId", device.getDeviceId());
                        ActivityUtil.startActivityByIntent(ShareManagerListActivity.this, ShareFriendListActivity.class, intent);
                    }
                });
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException httpException) {

            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {

            }
        };
    }

    @Override
    public void setHeaderView() {
    }

    /**
     * 实现Adapter
     */
    class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Counts the activity's mDeviceList, so updateData's clear and addAll change what this
            // adapter reports.
            return ListUtils.getCount(mDeviceList);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position and not the device; getView reads the device from mDeviceList
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Device device = mDeviceList.get(position);
            // A fresh row is inflated on each call, so captions and click listeners never carry
            // over from a recycled view.
            View view = View.inflate(ShareManagerListActivity.this, R.layout.share_item, null);
            TextView mTitle = (TextView) view.findViewById(R.id.title);
            TextView mShareTips = (TextView) view.findViewById(R.id.share_tips);
            // Falls back to the owner's alias when the device has no alias of its own.
            mTitle.setText(TextUtils.isEmpty(device.getAlias()) ? device.getOwnerAlias() : device.getAlias());
            // Checked in order: public first, then private shared with the user, then shared with
            // others by the logged-in owner; any other device keeps the caption the layout
            // provides.
            if (device.getShareType() == ShareType.PUBLIC) {
                mShareTips.setText(R.string.publicity);
            } else if (device.getShareType() == ShareType.PRIVATE && device.getGetType() == GetType.SHARE_WITH_ME) {
                mShareTips.setText(getString(R.string.come_from) + device.getOwnerAlias() + getString(R.string.is_share));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first listener handles confirming the refusal; the second only
                        // closes the dialog.
                        newYesNoDialog(R.string.refuse_share, R.string.refuse_share_msg, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no session, confirming does nothing and the dialog just
                                // closes.
                                if (Session.getSession() != null) {
                                    Session.getSession().deleteDeviceShare(0, device.getDeviceId(), new PlatformResultHandler() {
                                        @Override
                                        public void onSuccess(PlatformResult result) {
                                            // Reloads the list from application state and asks
                                            // ServiceUtils to refresh the device list.
                                            updateData();
                                            ServiceUtils.updateDeviceList(ShareManagerListActivity.this);
                                        }

                                        @Override
                                        public void onOtherFailure(PlatformResult result, HttpException httpException) {

                                        }

                                        @Override
                                        public void onCommandExecFailure(PlatformResult result, int errorCode) {

                                        }
                                    });
                                }
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
            } else if (device.getGetType() == GetType.SHARE_WITH_OTHERS && StringUtils.isEquals(device.getOwnerAccount(), GlobalPrefs.getPreferences(ShareManagerListActivity.this).getLastLoginAccountName())) {
                // Only owner rows start the share-list request, and the request runs again each
                // time the row is drawn.
                getDeviceShareList(view, device, mShareTips);
            }
            return view;

        }

        /**
         * 获取设备分享列表
         *
         * @param convertView
         * @param device
         * @param mShareTips
         */
        private void getDeviceShareList(final View convertView, final Device device, final TextView mShareTips) {
            // Without a session no request is made and the row keeps its default caption.
            if (Session.getSession() != null) {
                Session.getSession().getDeviceShareList(0, device.getDeviceId(), 1, 100, getOnShareListResultHandler(convertView, mShareTips, device));
            }
        }
    }

}
