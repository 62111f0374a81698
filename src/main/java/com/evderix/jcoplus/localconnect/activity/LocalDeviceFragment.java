/*
 * Plays live video from a local device reached over the phone's Wi-Fi and drives the password
 * steps for it. onResume starts a ScreenPlayer stream after a 10 ms timer, and onPause and
 * onDestroy stop it. The player's state callbacks post codes to a main-looper handler that shows
 * or hides the progress bar, thumbnail background and refresh icon. The flags mVideoLoad,
 * mSafetyPassword and mDefaultPwdTry and the pending mTempPassword are shared by these callbacks,
 * the password dialogs and the click handler. A LOGOUT_TO_LOGIN_PAGE broadcast clears the login
 * state and opens the login page.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseFragment;
import com.evderix.jcoplus.localconnect.constant.LocalCheckType;
import com.evderix.jcoplus.localconnect.constant.RecordState;
import com.evderix.jcoplus.localconnect.constant.VideoState;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.opengles.GLFrameSurface;
import com.evderix.jcoplus.localconnect.player.ScreenPlayer;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.PasswordDialog;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地设备界面
 */
public class LocalDeviceFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Message codes for myHandle; each value picks one branch of handleMessage.
     */
    private static final int MSG_WHAT_TOAST = 0;

    private static final int MSG_WHAT_CONNECTING = 1;

    private static final int MSG_WHAT_PLAYING = 2;

    private static final int MSG_WHAT_DISCONNECT = 3;

    private static final int MSG_WHAT_PASSWORD_ERROR = 4;

    private static final int MSG_WHAT_SHOW_REFRESH = 5;

    private static final int MSG_WHAT_HIDE_REFRESH = 6;

    private static final int MSG_WHAT_SET_PWD_SUCC = 7;

    /**
     * Intent action that ForceLogoutBroadcastReceiver listens for; receiving it sends the user
     * back to the login page.
     */
    public static final String LOGOUT_TO_LOGIN_PAGE = "LOGOUT_TO_LOGIN_PAGE";

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_local_ip)
    TextView tvLocalIp;
    @BindView(R.id.tv_local_type)
    TextView tvLocalType;
    @BindView(R.id.glsurface_main)
    GLFrameSurface mGlSurfaceView;
    @BindView(R.id.view_bg)
    ImageView viewBg;
    @BindView(R.id.pb_local)
    ProgressBar pbPlay;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.rl_play)
    RelativeLayout rlPlay;

    private ForceLogoutBroadcastReceiver mForceLogoutReceiver;
    private ScreenPlayer mScreenPlayer;
    private String mDeviceIp;
    /**
     * Bound to the main looper, so messages sent from timer threads or player callbacks change
     * views only on the UI thread.
     */
    private Handler myHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_TOAST:
                    ToastUtil.show((String) msg.obj);
                    break;
                case MSG_WHAT_CONNECTING:
                    mVideoLoad = false;
                    pbPlay.setVisibility(View.VISIBLE);
                    ivRefresh.setVisibility(View.GONE);
                    break;
                case MSG_WHAT_PLAYING:
                    mVideoLoad = true;
                    viewBg.setVisibility(View.GONE);
                    pbPlay.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.GONE);
                    break;
                // Unlike CONNECTING, this also hides the progress bar, leaving the surface without
                // a spinner or thumbnail.
                case MSG_WHAT_DISCONNECT:
                    mVideoLoad = false;
                    viewBg.setVisibility(View.GONE);
                    pbPlay.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.GONE);
                    break;
                case MSG_WHAT_PASSWORD_ERROR:
                    ToastUtil.show(R.string.local_password_error);
                    break;
                case MSG_WHAT_SHOW_REFRESH:
                    ivRefresh.setVisibility(View.VISIBLE);
                    break;
                case MSG_WHAT_HIDE_REFRESH:
                    ivRefresh.setVisibility(View.GONE);
                    break;
                // The stream is stopped here, before gotoPlayPageAfterSetPwd's delayed launch of
                // the player page.
                case MSG_WHAT_SET_PWD_SUCC:
                    ToastUtil.show(R.string.setpwd_success);
                    stopPlayVideo();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Password being tried in a reconnect; it is written to storage only once a stream with it
     * reaches onVideoPlaying.
     */
    private String mTempPassword;
    private int mNumOfEnterWrongPassword;
    /**
     * True when the stored password is not the literal "admin"; a tap on playing video then opens
     * the player page instead of the set-password dialog.
     */
    private boolean mSafetyPassword;
    /**
     * True while a stream is playing; set by the PLAYING message and the player callbacks.
     */
    private boolean mVideoLoad;
    /**
     * Set once a timeout has caused one retry with "admin", so the next such timeout shows the
     * password dialog instead of retrying again.
     */
    private boolean mDefaultPwdTry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound before initWidget because initWidget reads rlPlay, viewBg and the other
        // bound fields.
        mRoot = inflater.inflate(getLayoutId(), container, false);
        mInflater = inflater;
        unbinder = ButterKnife.bind(this, mRoot);
        initWidget(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_device;
    }

    @Override
    protected void initWidget(View root) {

        ViewGroup.LayoutParams layoutParams = rlPlay.getLayoutParams();
        // Sizes the player box to the screen width less 10 dp, at 16:9. For example, 1080 px at
        // density 3 gives 1080 - 30 = 1050 wide and 1050*9/16 = 590 high, by integer division.
        int playerWidth = (int)(ScreenUtil.getScreenWidth(mContext) - 10*ScreenUtil.getScreenDensity(mContext));
        layoutParams.width = playerWidth;
        layoutParams.height = playerWidth*9/16;
        rlPlay.setLayoutParams(layoutParams);

        tlTitle.setTitle(R.string.device);
        tlTitle.setLeftVisibility(View.GONE);

        viewBg.setOnClickListener(this);
        mGlSurfaceView.setOnClickListener(this);
        //在切换过程中视频还没有加载出来,显示缩略图
        String deviceThumb = LocalFileUtils.getDeviceThumbPathByIp(JcoApplication.get().getLocalDeviceId());
        // The thumbnail is found by the stored device id, which is the last Wi-Fi SSID seen; it is
        // shown only if a path exists and decodes to a bitmap.
        if(!TextUtils.isEmpty(deviceThumb)) {
            Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(deviceThumb);
            if(bitmap != null){
                viewBg.setImageBitmap(bitmap);
            }
        }
        // Must run before onResume, since startPlayVideo and onClick use mScreenPlayer without a
        // null check.
        initPlayer();

    }

    @Override
    protected void initData() {
        super.initData();
        registerBroadCast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts on every resume, pairing with the stop in onPause.
        startPlayVideo();
    }
    @Override
    public void onDestroy() {
        unRegisterBroadCast();
        if (mScreenPlayer != null) {
            mScreenPlayer.stopLiveVideo();
        }
        super.onDestroy();
    }
    private void registerBroadCast() {
        // Registration errors are swallowed, and mForceLogoutReceiver is still kept for the later
        // unregister call.
        try{
            mForceLogoutReceiver = new ForceLogoutBroadcastReceiver();
            mContext.registerReceiver(mForceLogoutReceiver, new IntentFilter(LOGOUT_TO_LOGIN_PAGE));
        } catch(Exception e){
        }
    }
    private void unRegisterBroadCast(){
        if(mForceLogoutReceiver != null) {
            unregisterReceiverSafe(mForceLogoutReceiver);
        }
    }
    /**
     * Clears the user name and the local-login flag, opens LoginActivity, then empties the
     * activity stack through ActivityStackUtil.
     */
    private void toLogin() {

        JcoApplication.get().setUserName(null);
        JcoApplication.get().setLocalLogin(false);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        ActivityStackUtil.clearAll();
    }
    @Override
    public void onPause() {
        if(mScreenPlayer!=null) {
            mScreenPlayer.stopLiveVideo();
        }
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        mScreenPlayer.stopLiveVideo();
    }
    private void initPlayer() {
        mScreenPlayer = new ScreenPlayer(mGlSurfaceView);
        mScreenPlayer.setOnPlayerStateChangeListener(new ScreenPlayer.OnPlayerStateChangeListener() {
            @Override
            public void onVideoPlaying(int option) {
                myHandle.sendEmptyMessage(MSG_WHAT_PLAYING);
                myHandle.sendEmptyMessage(MSG_WHAT_HIDE_REFRESH);
                mVideoLoad = true;
                mDefaultPwdTry = false;
                mNumOfEnterWrongPassword = 0;
                if (!TextUtils.isEmpty(mTempPassword)) {
                    LocalFileUtils.setDevicePassword(JcoApplication.get().getLocalDeviceId(), mTempPassword);
                    mTempPassword = null;
                    mSafetyPassword = true;
                } else if (!LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()).equals("admin")) {
                    mSafetyPassword = true;
                }
                if (LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()).equals("admin")) {
                    mSafetyPassword = false;
                }
                mScreenPlayer.deviceThumb(JcoApplication.get().getLocalDeviceId());
            }

            @Override
            public void onVideoTimeout(int option) {

                mScreenPlayer.drawBlack();
                myHandle.sendEmptyMessage(MSG_WHAT_DISCONNECT);
                mVideoLoad = false;
                mSafetyPassword = false;
                if(NetworkUtil.getWifiIp(mContext) == null) {
                    ToastUtil.show(R.string.local_connect_wifi);
                } else if (option == 2 || option == 8) {
                    if (!mDefaultPwdTry && !LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()).equals("admin")) {
                        mDefaultPwdTry = true;
                        deviceResetAndPhoneSaveNewPwd();
                    } else {
                        // Posting through myHandle creates the dialog on the UI thread rather than
                        // the caller's thread.
                        myHandle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPasswordDialog(LocalCheckType.CHECK_PASSWORD);
                            }
                        }, 10);
                    }
                } else {
                    if (mSafetyPassword) {
                        myHandle.sendEmptyMessage(MSG_WHAT_SHOW_REFRESH);
                    } else {
                        myHandle.sendEmptyMessage(MSG_WHAT_SHOW_REFRESH);
                    }
                }
            }

            @Override
            public void onVideoClick() {
            }

            @Override
            public void onAudioSucc() {

            }

            @Override
            public void onAudioFail() {

            }

            @Override
            public void onRecordStateChange(RecordState state, String file) {

            }
        });
    }

    /**
     * An empty Wi-Fi IP only shows a toast. Otherwise the SSID, with its quotes stripped (so
     * "\"Cam01\"" becomes Cam01), becomes the local device id. A stream starts only from NO_VIDEO,
     * so a repeated resume does not start a second one.
     */
    private void startPlayVideo() {
        mDeviceIp = NetworkUtil.getWifiIp(JcoApplication.get());
        if (TextUtils.isEmpty(mDeviceIp)) {
            ToastUtil.show(R.string.local_connect_wifi);
        } else {
            String ssid = NetworkUtil.getWifiSSID(JcoApplication.get());
            ssid = ssid.replaceAll("\"", "");
            JcoApplication.get().setLocalDeviceId(ssid);
            if (mScreenPlayer.getVideoState() == VideoState.NO_VIDEO) {
                myHandle.sendEmptyMessage(MSG_WHAT_CONNECTING);
                final Timer startTimer = new Timer();
                startTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer cancels itself after its one run, so its background thread
                        // ends.
                        startTimer.cancel();
                        mScreenPlayer.startLiveVideo(LocalFileUtils.getDevicePath(mDeviceIp), LocalFileUtils.getDeviceUserName(),
                                LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
                    }
                }, 10);
            }
        }
    }

    private void stopPlayVideo() {
        // Stopping applies only to PLAY or READY; in any other state no DISCONNECT message is
        // sent.
        if (mScreenPlayer.getVideoState() == VideoState.PLAY || mScreenPlayer.getVideoState() == VideoState.READY) {
            mScreenPlayer.stopLiveVideo();
            myHandle.sendEmptyMessage(MSG_WHAT_DISCONNECT);
        }
    }

    private void showTipResetDeviceDialog() {
        final SureDialog dialog = SureDialog.create(mContext, getResources().getString(R.string.forget_password_and_reset_tip));
        dialog.setCancelable(false);
        dialog.setOnDialogCallback(new SureDialog.OnDialogCallback() {
            @Override
            public void onCancel(SureDialog dialog) {
                dialog.cancel();
                showPasswordDialog(LocalCheckType.CHECK_PASSWORD);
            }

            @Override
            public void onOk(SureDialog dialog) {
                dialog.cancel();
                ToastUtil.show(R.string.reset_device_tip);
                toLogin();
            }
        });
        dialog.show();
    }

    private void showPasswordDialog(final LocalCheckType type) {
        // In CHECK_PASSWORD mode, entering "admin" reconnects with the default password. Any other
        // entry must pass isPasswordStrong, or the dialog stays open and nothing happens, before
        // checkPassword runs.
        PasswordDialog.create(getActivity(), type).setOnDialogCallback(new PasswordDialog.OnDialogCallback() {

            @Override
            public void onCancel(PasswordDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(PasswordDialog dialog, String password) {
                if (type == LocalCheckType.CHECK_PASSWORD && password.equals("admin")) {
                    dialog.dismiss();
                    deviceResetAndPhoneSaveNewPwd();
                } else {
                    if (StringUtil.isPasswordStrong(password)) {
                        dialog.dismiss();
                        checkPassword(password);
                    }
                }
            }

        }).show();
    }

    /**
     * Stores "admin" as the device password, drops any pending password and reconnects with
     * "admin" after 10 ms. onVideoTimeout and the password dialog both use this.
     */
    private void deviceResetAndPhoneSaveNewPwd() {
        LocalFileUtils.setDevicePassword(JcoApplication.get().getLocalDeviceId(), "admin");
        mTempPassword = null;
        myHandle.sendEmptyMessage(MSG_WHAT_CONNECTING);
        final Timer startTimer = new Timer();
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startTimer.cancel();
                mScreenPlayer.startLiveVideo(LocalFileUtils.getDevicePath(mDeviceIp),
                        LocalFileUtils.getDeviceUserName(), "admin");
            }
        }, 10);
    }

    private void gotoPlayPageAfterSetPwd(final boolean need) {
        // The handler runs messages in order, so the stop in SET_PWD_SUCC runs before the 100 ms
        // delayed launch of LocalVideoActivity.
        myHandle.sendEmptyMessage(MSG_WHAT_SET_PWD_SUCC);
        myHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalVideoActivity.startActivity(getActivity(), need);
            }
        }, 100);
    }

    /**
     * With video playing and the password still "admin", this sends a command that sets a new
     * device password. A result containing "[Success]" stores the password and opens the player
     * page. Otherwise the password is treated as a login attempt: the stream reconnects with it,
     * and onVideoPlaying saves it if it works.
     */
    private void checkPassword(final String password) {
        if (mVideoLoad && !mSafetyPassword) {
            // The password is joined into a space-separated command string, so a value with a
            // space, such as "ab cd", would split into two arguments.
            if (!isSingleToken(password)) {
                ToastUtil.show(R.string.setpwd_error);
                return;
            }
            mTempPassword = password;
            mScreenPlayer.jcpCmd("userpasswd -act set -user  admin  -password  " + password + "  -group 0", 101, new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    if (result != null && result.indexOf("[Success]") >= 0) {
                        mSafetyPassword = true;
                        LocalFileUtils.setDevicePassword(JcoApplication.get().getLocalDeviceId(), password);
                        gotoPlayPageAfterSetPwd(true);
                    } else {
                        ToastUtil.show(R.string.setpwd_error);
                    }
                }
            });
        } else {
            mTempPassword = password;
            myHandle.sendEmptyMessage(MSG_WHAT_CONNECTING);
            final Timer startTimer = new Timer();
            startTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startTimer.cancel();
                    mScreenPlayer.startLiveVideo(LocalFileUtils.getDevicePath(mDeviceIp),
                            LocalFileUtils.getDeviceUserName(), mTempPassword);
                }
            }, 10);
        }
    }

    /**
     * Returns false for null or empty text, or for any whitespace or ISO control character. For
     * example, "pa ss" fails at index 2.
     */
    private static boolean isSingleToken(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // A tap on the background while not READY or PLAY asks for a password. A tap on the
        // surface is ignored in READY. Otherwise, playing with a non-default password opens the
        // player page, playing with "admin" asks for a new password, and not playing starts the
        // stream again.
        switch (v.getId()) {
            case R.id.view_bg: {
                if (mScreenPlayer.getVideoState()!= VideoState.READY && mScreenPlayer.getVideoState()!= VideoState.PLAY) {
                    showPasswordDialog(LocalCheckType.CHECK_PASSWORD);
                }
                break;
            }
            case R.id.glsurface_main:  {
                if (mScreenPlayer.getVideoState()!= VideoState.READY) {
                    if (mSafetyPassword && mVideoLoad) {
                        stopPlayVideo();
                        // Waits 100 ms after stopping the stream before opening the player page.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LocalVideoActivity.startActivity(getActivity(), false);
                            }
                        }, 100);
                    } else if (mVideoLoad){
                        showPasswordDialog(LocalCheckType.SET_PASSWORD);
                    }else {
                        startPlayVideo();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private class ForceLogoutBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LOGOUT_TO_LOGIN_PAGE.equals(action)) {
                // Unregisters first so that this receiver does not outlive the switch to login.
                unRegisterBroadCast();
                toLogin();
            }
        }
    }

}
