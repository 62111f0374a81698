/*
 * Launch screen that waits two seconds while in front, then picks the next screen. On first use it
 * opens the guide; with a Wi-Fi IP it enters local mode; otherwise, if auto-login is enabled and a
 * saved account and password exist, it probes network reachability and logs in remotely. Any
 * failure falls back to the login page. The probe callback runs on an OkHttp worker thread and
 * reports through mHandler (0 failed, 1 reached), while login results are observed on the main
 * thread. Every exit starts the next activity and then calls ActivityStackUtil.remove on this one.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.velravik.push.utils.PushUtils;
import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.evderix.jcoplus.account.util.GetUserInfoUtil;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 *
 * 应用启动页面，检测网络，自动登入已经登陆的账号或者跳转到登录页面
 */
public class WelcomeActivity extends BaseActivity {
    private View view;
    /**
     * Spinner shown only for the auto-login probe and remote login; each outcome of those hides it
     * again.
     */
    private SpinKitView pbar;
    /**
     * Kept as a field so onPause removes the same instance that onResume posted.
     */
    private Runnable mRouteTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.activity_welcome, null);
        setContentView(view);
        pbar = (SpinKitView) findViewById(R.id.pb_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh task is posted on every resume, so leaving within 2000 ms cancels routing and
        // coming back restarts the full wait.
        mRouteTask = new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        };
        mHandler.postDelayed(mRouteTask, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops routing from starting another screen while this one is no longer in front.
        mHandler.removeCallbacks(mRouteTask);
    }

    private void loadData() {
        // A stored value of 0 or less is treated as first use and routes to the guide instead of
        // login checks.
        int version = SharedPreferencesUtil.getSplashVersionCode();
        if (version > 0) {
            checkLogin();
        } else {
            /**
             * 第一次使用的动画效果
             */
            Intent intent = new Intent(WelcomeActivity.this, SplashGuideActivity.class);
            startActivity(intent);
            ActivityStackUtil.remove(WelcomeActivity.this);
        }

    }

    /**
     * 检测网络状态以及判断是否是自动登录
     */
    private void checkLogin() {
        // A nonempty Wi-Fi IP takes precedence: local mode is entered without checking auto-login
        // or probing the network.
        String ip = NetworkUtil.getWifiIp(this);
        if (!TextUtils.isEmpty(ip)) {
            localLogin(ip);
        } else {
            boolean isAutoLogin = SharedPreferencesUtil.getAutoLogin();
            String account = SharedPreferencesUtil.getLastLoginAccountName();
            String psw = SharedPreferencesUtil.getAccountPwd(account);
            // All three must hold; for example, auto-login enabled with an empty saved password
            // still goes to the login page.
            if (isAutoLogin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(psw)){
                pbar.setVisibility(View.VISIBLE);
                checkNetWork();
            } else {
                gotoLoginPage();
            }
        }
    }

    /**
     * 通过wifi的ip地址进入本地主界面
     *
     * @param ip
     */
    private void localLogin(String ip) {
        // The application is marked as in local mode before the local screen starts; the IP
        // travels in the "wifi_ip" extra.
        JcoApplication.get().setLocalLogin(true);
        Intent intent = new Intent(WelcomeActivity.this,
                LocalMainActivity.class);
        intent.putExtra("wifi_ip", ip);
        startActivity(intent);
        ActivityStackUtil.remove(WelcomeActivity.this);
    }


    /**
     * 跳到登录页
     */
    private void gotoLoginPage() {
        Intent intent = new Intent(WelcomeActivity.this,
                LoginActivity.class);
        startActivity(intent);
        ActivityStackUtil.remove(WelcomeActivity.this);
    }

    /**
     * 账号登录
     * @param account
     * @param password
     */
    private void remoteLogin(final String account, final String password) {
        AccountService.getService().login(1, account, password, account.contains("@") ? UserType.EMAIL : UserType.PHONE,
                "", "", null, LoginDetect.CLOSE, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserLoginResult>() {
                            @Override
                            public void call(UserLoginResult loginResult) {
                                pbar.setVisibility(View.GONE);
                                // On success the push setup, application user name and cached
                                // credentials are all set before user info is fetched and the main
                                // screen opens.
                                PushUtils.installPush(JcoApplication.mContext, "", false);
                                JcoApplication.get().setUserName(account);
                                UserCache.getCache().saveUser(account, password, true);

                                GetUserInfoUtil.getUserInfoFromRemote();
                                MainActivity.toMainActivity(WelcomeActivity.this);
                                ActivityStackUtil.remove(WelcomeActivity.this);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                pbar.setVisibility(View.GONE);
                                // Platform API errors show the server's description; any other
                                // throwable shows the generic network error. Both then go to the
                                // login page.
                                if (throwable instanceof PlatformApiError) {
                                    ToastUtil.show(((PlatformApiError) throwable).getErrorDescription());
                                } else {
                                    ToastUtil.show(JcoApplication.get().getResources().getString(R.string.network_error0));
                                }
                                gotoLoginPage();
                            }
                        }
                );
    }

    private void checkNetWork() {
        LogUtils.d("网络检测开始");
        // A new client is built per probe, aimed at the "jco.probe.url" system property or the
        // built-in default. Any HTTP response, even an error status, counts as reachable, since
        // only onFailure sends 0.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(System.getProperty("jco.probe.url", "http://www.baidu.com"))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("网络访问失败!");
                // This runs off the main thread, so the outcome goes to mHandler instead of
                // touching views here.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("网络访问成功!");
                // The body is never read; closing the response releases its connection.
                response.close();
                mHandler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread. It also runs the delayed mRouteTask.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pbar.setVisibility(View.GONE);
                    ToastUtil.show(JcoApplication.get().getResources().getString(R.string.network_error0));
                    gotoLoginPage();
                    break;
                case 1:
                    // Credentials are read again from preferences when the probe returns, not
                    // carried over from checkLogin.
                    String account = SharedPreferencesUtil.getLastLoginAccountName();
                    String psw = SharedPreferencesUtil.getAccountPwd(account);
                    remoteLogin(account, psw);
                    break;
                default:
                    break;
            }
        }
    };
}
