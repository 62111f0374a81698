/*
 * Builds the user-centre screen: the account name, nickname and portrait at the top, rows for
 * local files, about, help and message settings, and a button that logs out or opens login. Each
 * setup step branches on JcoApplication.isLocalLogin(). In local mode the screen shows a fixed
 * default avatar and the button leads to login. Otherwise a presenter and a portrait-change
 * receiver are created, and the user info is loaded from the cache and a saved portrait file, or
 * fetched when that file is absent. A fetched result returns through notifyGetUserInfoState, which
 * updates the cache and writes the portrait file that later loads read. Logging out ends in
 * logoutCallback, which clears the stored account state and returns to LoginActivity.
 */
package com.evderix.jcoplus.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.evderix.jcoplus.account.presenter.impl.UserInfoPresenterImpl;
import com.evderix.jcoplus.account.view.IUserInfoView;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseFragment;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cache.User;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.device.cache.DevInfoEntityCache;
import com.evderix.jcoplus.device.cache.DeviceCloudCache;
import com.evderix.jcoplus.localfile.activity.LocalFileListActivity;
import com.evderix.jcoplus.localfile.constant.ImageType;
import com.evderix.jcoplus.message.activity.MessageSetActivity;
import com.evderix.jcoplus.notifycation.NotificationManager;
import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.LoadingDialog;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.yunantong.iosapp.R;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserCenterFragment extends BaseFragment implements IUserInfoView {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.view_localfile)
    SettingsItemView viewLocalFile;
    @BindView(R.id.view_about)
    SettingsItemView viewAbout;
    @BindView(R.id.view_help)
    SettingsItemView viewHelp;
    @BindView(R.id.view_message)
    SettingsItemView viewMessage;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_acount)
    TextView tvAccount;
    @BindView(R.id.my_head)
    CircleImageView myHead;
    @BindView(R.id.btn_logout)
    Button btnLogout;

    @BindView(R.id.iv_edit)
    ImageView ivEdit;

    /**
     * Created only in the online branch of initData, so it stays null in local-login mode and
     * unRegisterReceiver then does nothing.
     */
    private PortraitBroadcastReceiver broadcastReceiver;


    /**
     * Exists only when not in local-login mode; loadUserInfo depends on it whenever no portrait
     * file is on disk.
     */
    private UserInfoPresenterImpl userInfoPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initData() {
        // Local-login mode has no server account, so the edit icon is hidden and the avatar is
        // replaced by a fixed default image.
        if (JcoApplication.get().isLocalLogin()) {
            btnLogout.setText(R.string.go_login);
            ivEdit.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Converts 100 density units to pixels, for example density 3.0 gives 300 px; the
            // height is set equal so the circular view stays square.
            lp.width = (int) (100 * ScreenUtil.getScreenDensity(getContext()));
            lp.height = lp.width;
            myHead.setLayoutParams(lp);
            myHead.setBackgroundResource(R.drawable.default_header);
        } else {
            userInfoPresenter = new UserInfoPresenterImpl(this);
            loadUserInfo();
            registerReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!JcoApplication.get().isLocalLogin()) {
            // Runs on every resume, so a push-switch change made in MessageSetActivity shows here
            // on return.
            viewMessage.setRightText(SharedPreferencesUtil.getPushSwitch() ? R.string.on : R.string.off);
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters before the base teardown runs, so the receiver cannot call loadUserInfo on a
        // fragment that is being destroyed.
        unRegisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void initWidget(View root) {
        tlTitle.setTitle(R.string.user_center);
        tlTitle.setLeftVisibility(View.GONE);
        viewLocalFile.setLeftText(R.string.local_file);
        viewAbout.setLeftText(R.string.about);
        viewHelp.setLeftText(R.string.help);
        // The message row is labelled and shown only for server logins; in local mode it keeps
        // whatever visibility the layout gives it.
        if (!JcoApplication.get().isLocalLogin()) {
            viewMessage.setLeftText(R.string.message);
            viewMessage.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserInfo() {
        User user = UserCache.getCache().getUser();
        // With no cached user or no account name, nothing is shown or fetched and the views keep
        // their layout text.
        if (user != null && user.getAccountName() != null) {
            tvAccount.setText(user.getAccountName());
            tvNick.setText(user.getAlias());
            // The portrait is stored on disk under a path derived from the account name; if the
            // file exists it is shown without a network request, otherwise the presenter fetches
            // the info and notifyGetUserInfoState writes the file.
            File file = new File(FileUtil.getAccountNamePortrait(user.getAccountName()));
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                myHead.setImageBitmap(bitmap);
            } else {
                userInfoPresenter.getUserInfo(JcoApplication.get().getUserName());
            }
        }
    }

    @Override
    public void showLoading() {
        // Each call creates a new default dialog; hideLoading dismisses only the one
        // LoadingDialog.getDialog() returns.
        LoadingDialog.createDefault(getActivity()).show();
    }

    @Override
    public void hideLoading() {
        LoadingDialog loadingDialog = LoadingDialog.getDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onGetError(Throwable t) {
        showError(t);
    }

    @Override
    public void notifyGetUserInfoState(String nickName, String headUrl) {
        // Writes the new alias and photo URL back into the cached user, so the next loadUserInfo
        // shows them without another request.
        tvAccount.setText(JcoApplication.get().getUserName());
        tvNick.setText(nickName);
        User user = UserCache.getCache().getUser();
        user.setAlias(nickName);
        user.setPhotoUrl(headUrl);
        UserCache.getCache().updateUser(user);


        // An empty or null URL skips the download, leaving the current portrait in place.
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(this).asBitmap().load(headUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    myHead.setImageBitmap(bitmap);
                    // Saves under the same path that loadUserInfo checks, so later loads read the
                    // image from disk instead of asking the presenter.
                    FileUtil.savePic(bitmap, FileUtil.getAccountNamePortrait(JcoApplication.get().getUserName()));
                }
            });
        }
    }

    //跳转用户信息界面
    @OnClick(R.id.rl_user_top)
    void clickUserInfo() {
        if (!JcoApplication.get().isLocalLogin()) {
            Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
            startActivity(userInfoIntent);
        }
    }

    //本地文件
    @OnClick(R.id.view_localfile)
    void clickLocalFile() {
        Intent localIntent = new Intent(getActivity(), LocalFileListActivity.class);
        // Passes ImageType.BOTH under the key "IMAGE_TYPE" for LocalFileListActivity to read.
        localIntent.putExtra("IMAGE_TYPE", ImageType.BOTH);
        startActivity(localIntent);
    }


    //关于
    @OnClick(R.id.view_about)
    void clickAbout() {
        Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
        startActivity(aboutIntent);
    }

    //帮助
    @OnClick(R.id.view_help)
    void clickHelp() {
        Intent helpIntent = new Intent(getActivity(), HelpCommonQuestionActivity.class);
        startActivity(helpIntent);
    }

    //消息
    @OnClick(R.id.view_message)
    void clickMessage() {
        Intent messageIntent = new Intent(getActivity(), MessageSetActivity.class);
        startActivity(messageIntent);
    }


    //退出登录或跳转登录界面
    @OnClick(R.id.btn_logout)
    void clickLogout() {
        // Server logins first ask for confirmation, then call the logout service; local logins use
        // a separate dialog that makes no network call.
        if (!JcoApplication.get().isLocalLogin()) {
            SureDialog.create(getActivity(), getResources().getString(R.string.exit_login_sure)).setOnDialogCallback(new SureDialog.OnDialogCallback() {
                @Override
                public void onCancel(SureDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onOk(SureDialog dialog) {
                    dialog.dismiss();
                    showLoading();
                    // Results are delivered on the main thread because both callbacks dismiss the
                    // dialog, touch the activity and start a new screen.
                    AccountService.getService().logout(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<UserLogoutResult>() {
                                @Override
                                public void call(UserLogoutResult userLogoutResult) {
                                    logoutCallback(true);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A failed server logout still runs the full local cleanup, so
                                    // the user ends up logged out either way.
                                    logoutCallback(false);
                                }
                            });
                }
            }).show();
        } else {//本地退出登录
            localExit();
        }
    }

    private void localExit() {
        SureDialog.create(getActivity(), getResources().getString(R.string.exit_login_sure)).setOnDialogCallback(new SureDialog.OnDialogCallback() {
            @Override
            public void onCancel(SureDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(SureDialog dialog) {
                dialog.dismiss();
                // Leaves local mode and drops the local device id before opening login, so the
                // next session starts clean.
                JcoApplication.get().setLocalLogin(false);
                JcoApplication.get().setLocalDeviceId(null);
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(loginIntent);
                // Login is started first, then every activity held by ActivityStackUtil is
                // cleared.
                ActivityStackUtil.clearAll();
            }
        }).show();
    }

    //退出登录返回
    private void logoutCallback(boolean isSuccess) {
        hideLoading();
        // Replaces the stored password with an empty string and turns off auto-login, while
        // keeping the account name as the last login account.
        UserCache.getCache().saveUser(JcoApplication.get().getUserName(), "", false);
        SharedPreferencesUtil.setLastLoginAccountName(JcoApplication.get().getUserName());
        SharedPreferencesUtil.setAccountPwd(JcoApplication.get().getUserName(), "");
        SharedPreferencesUtil.setAutoLogin(false);
        // The user name is cleared only after the lines above have read it; moving this earlier
        // would pass null to them.
        JcoApplication.get().setUserName(null);
        // Drops this account's device caches and shown notifications, so a different account that
        // logs in next does not see them.
        DeviceCache.getInstance().release();
        DeviceCloudCache.getInstance().clear();
        DevInfoEntityCache.getInstance().clear();
        NotificationManager.getInstance().cancelAllNotifications();

        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(loginIntent);
        ActivityStackUtil.clearAll();
    }


    class PortraitBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e(intent.getAction());
            // The filter only lets this action through, but the string is still compared before
            // the user info is reloaded.
            if (intent.getAction().equals("ACTION_PORTRAIT_CHANGE")) {
                loadUserInfo();
            }
        }
    }

    private void registerReceiver() {
        // The null check keeps a second call from registering a second receiver.
        if (broadcastReceiver == null) {
            broadcastReceiver = new PortraitBroadcastReceiver();
            mContext.registerReceiver(broadcastReceiver, new IntentFilter("ACTION_PORTRAIT_CHANGE"));
        }
    }

    private void unRegisterReceiver() {
        if (broadcastReceiver != null) {
            // Goes through BaseFragment's unregisterReceiverSafe rather than calling the context
            // directly.
            unregisterReceiverSafe(broadcastReceiver);
        }
    }

}
