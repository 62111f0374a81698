/*
 * Shows the accounts a device is shared with, lets the user cancel a share by swiping a row, and
 * lets the user add an account through a dialog opened from a toolbar button. The account list and
 * device id arrive as intent extras, and the adapter holds that same list, so each change to
 * mUserInfos followed by notifyDataSetChanged redraws the rows. Each network call shows a progress
 * cover, and its callbacks hide it again. onCreate sets up the toolbar, then the list view, then
 * the data and swipe menu, then the delete listener, because each step uses what the one before it
 * created.
 */
package com.velravik.video.share.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.utils.ErrorCode;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.BaseApplication;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.util.UnsafeOkHttpGlideModule;
import com.velravik.video.widget.ShareDialog;
import com.velravik.video.widget.swipemenu.SwipeMenu;
import com.velravik.video.widget.swipemenu.SwipeMenuCreator;
import com.velravik.video.widget.swipemenu.SwipeMenuItem;
import com.velravik.video.widget.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendListActivity extends BaseToolbarActivity {
    /**
     * The adapter is built around this same instance, so adding, removing or setting entries here
     * changes what the rows show once notifyDataSetChanged runs.
     */
    private List<UserInfo> mUserInfos;
    private SwipeMenuListView mListView;
    private ShareFriendAdapter mAdapter;
    /**
     * Read from the "deviceId" extra in resumeData; used both to cancel shares and to look up the
     * device object the share dialog needs.
     */
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friend_list);
        // Must come before setShareMenu, which fetches the toolbar through getToolbar to attach
        // the add button.
        setupToolbar(getString(R.string.share_account));
        // 注册glide
        new UnsafeOkHttpGlideModule().registerComponents(this, Glide.get(BaseApplication.getInstance()));
        setShareMenu();
        // Assigned before resumeData and deleteShare, since both call methods on mListView.
        mListView = (SwipeMenuListView) findViewById(R.id.listview);
        mListView.setSwipeDirection(1);
        resumeData();
        deleteShare();
    }

    private void deleteShare() {
        // 删除滑动条Item
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The adapter is backed by mUserInfos, so the clicked row's position indexes this
                // list directly.
                final UserInfo item = mUserInfos.get(position);
                showProgress(ShareFriendListActivity.this);
                final Session session = Session.getSession();
                // Cancels the share with the row's user name; on success the row is removed
                // locally and the list is not fetched again.
                session.shareDevice(0, mDeviceId, ShareActionType.CANCEL_SHARE, item.getUserName(), new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        ServiceUtils.updateShare(ShareFriendListActivity.this);
                        mUserInfos.remove(position);
                        mAdapter.notifyDataSetChanged();
                        hideProgress(mCover);
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException httpException) {
                        hideProgress(mCover);
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {
                        // Only this failure path shows a message; network-level failures just drop
                        // the progress cover.
                        ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                        hideProgress(mCover);
                    }
                });
                return false;
            }
        });

    }

    private void setShareMenu() {
        Toolbar toolbar = getToolbar();
        ImageView settings = new ImageView(this);
        settings.setClickable(true);
        settings.setImageResource(R.drawable.add_plan);
        // Right-aligned in the toolbar; setMargins takes pixels, so the 30 is a raw pixel gap and
        // not dp.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        layoutParams.setMargins(0, 0, 30, 0);
        settings.setLayoutParams(layoutParams);
        share(settings);
        toolbar.addView(settings);
    }

    private void share(ImageView settings) {
        settings.setOnClickListener(new View.OnClickListener() {
            // Kept as a field so the success callback can read the entered account back from the
            // dialog that produced it.
            private ShareDialog mShareDialog;

            @Override
            public void onClick(View v) {
                // If the application has no device for mDeviceId, the click does nothing and no
                // dialog opens.
                if (VelravikApplication.getDevice(mDeviceId) != null) {
                    final List<String> shareList = new ArrayList<>();
                    showProgress(ShareFriendListActivity.this);
                    mShareDialog = new ShareDialog(ShareFriendListActivity.this, VelravikApplication.getDevice(mDeviceId), new ShareDialog.OnSuccessListener() {
                        @Override
                        public void onSuccess() {
                            shareList.add(mShareDialog.getShareAccount());
                            // Adds a row built only from the entered account so it appears at
                            // once; the entry returned by the lookup below replaces it.
                            mUserInfos.add(new UserInfo(mShareDialog.getShareAccount(), mShareDialog.getShareAccount(), null, null));
                            // Looks up full details for the one new account; the returned first
                            // entry takes the place of the row whose user name matches.
                            Session.getUserInfos(0, shareList, null, new PlatformResultHandler() {
                                @Override
                                public void onSuccess(PlatformResult result) {
                                    ServiceUtils.updateShare(ShareFriendListActivity.this);
                                    GetUserInfosResult guir = (GetUserInfosResult) result;
                                    List<UserInfo> userinfos = guir.getUserInfos();
                                    if (userinfos.size() > 0) {
                                        UserInfo updateUser = userinfos.get(0);
                                        // Stays 0 when no user name matches, in which case the
                                        // first row is the one replaced.
                                        int replaceIndex = 0;
                                        for (int index = 0; index < mUserInfos.size(); index++) {
                                            if (StringUtils.isEquals(mUserInfos.get(index).getUserName(), updateUser.getUserName())) {
                                                replaceIndex = index;
                                                break;
                                            }
                                        }
                                        mUserInfos.set(replaceIndex, updateUser);
                                        mAdapter.notifyDataSetChanged();
                                        hideProgress(mCover);
                                    }
                                }

                                @Override
                                public void onOtherFailure(PlatformResult result, HttpException httpException) {
                                    hideProgress(mCover);
                                }

                                @Override
                                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                                    hideProgress(mCover);
                                }
                            });
                        }
                    }, new ShareDialog.OnFailureListener() {
                        @Override
                        public void onFailure() {
                            hideProgress(mCover);
                        }

                        @Override
                        public void onCancel() {
                            hideProgress(mCover);
                        }
                    });
                    // create is called before show so the dialog is built before it is displayed.
                    mShareDialog.create();
                    mShareDialog.show();
                }
            }
        });
    }

    /**
     * 恢复数据
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    private void resumeData() {
        // Both keys match the extras that ShareManagerListActivity puts on the intent when an
        // owned device row is clicked.
        mUserInfos = (List<UserInfo>) getCurrentIntent().getSerializableExtra("USER_INFO_LIST");
        mDeviceId = getCurrentIntent().getStringExtra("deviceId");
        mAdapter = new ShareFriendAdapter(mUserInfos);
        mListView.setAdapter(mAdapter);
        // 设置删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                // Converted to pixels for the current screen, e.g. 90dp at density 2.0 gives
                // 180px.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
    }

    private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates it, e.g. 90dp at density 1.33
        // gives 119.7, stored as 119.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setHeaderView() {
    }

    /**
     * Backed by the list passed in, which is the activity's mUserInfos, so no separate copy has to
     * be kept in sync.
     */
    class ShareFriendAdapter extends BaseAdapter {
        private List<UserInfo> userInfos;

        public ShareFriendAdapter(List<UserInfo> userInfos) {
            this.userInfos = userInfos;
        }

        @Override
        public int getCount() {
            return ListUtils.getCount(userInfos);
        }

        @Override
        public UserInfo getItem(int position) {
            return ListUtils.getItem(userInfos, position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.share_friend_item, null);
                // The ViewHolder constructor stores itself as the view's tag, so the new object
                // need not be kept; the getTag call below reads it back for new and recycled rows.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            UserInfo item = getItem(position);
            holder.tv_name.setText(item.getUserName());
            // Shows the default header while loading and when the URL fails; dontAnimate stops a
            // fade-in when a recycled row gets a new image.
            Glide.with(BaseApplication.getInstance())
                    .load(item.getPhotoUrl())
                    .placeholder(R.drawable.default_header)
                    .error(R.drawable.default_header)
                    .dontAnimate()
                    .into(holder.iv_icon);
            return convertView;
        }

        class ViewHolder {
            /**
             * Filled from the row layout once per inflated view and reused when the view is
             * recycled.
             */
            ImageView iv_icon;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }

}
