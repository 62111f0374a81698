/*
 * Shows a help manual page in an embedded WebView. On creation it uses the help path cached on the
 * application object. When that path is empty, it asks the session for the manual URL of the
 * installed app version and waits for one of the PlatformResultHandler callbacks. Success stores
 * the URL and builds the WebView; either failure tells the user and closes the screen. The WebView
 * clients drive a progress bar from page start, progress and finish events, and the back key walks
 * the WebView history before leaving the activity.
 */
package com.velravik.video.account.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetAppManualUrlResult;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.HttpExceptionHandler;

public class SupportActivity extends BaseToolbarActivity implements PlatformResultHandler {

    private static final String urlString = "http://manual.example/app_manual/index.html";

    private ProgressBarDeterminate mProgress;
    /**
     * Static launcher: the given context starts this activity with no extras.
     */
    public static final void startActivity(Context context){
        context.startActivity(new Intent(context,SupportActivity.class));
    }
    private String mUrl;
    private WebView mWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_support);

        initView();
        // The application-wide help path acts as a cache: when it is set, no network request is
        // made and the page loads at once.
        if(TextUtils.isEmpty(VelravikApplication.mContext.mHelpPath)){
            requestUrl();
        }else{
            mUrl = VelravikApplication.mContext.mHelpPath;
            initWebView();
        }
    }

    /**
     * Must run before initWebView, which uses both mWeb and mProgress.
     */
    private void initView() {
        setTitlebar();
        mProgress = (ProgressBarDeterminate)findViewById(R.id.velravik_cloud_loading_progress);
        mWeb = (WebView) findViewById(R.id.activity_support_webview);
    }

    private void requestUrl() {
        try {
            // The installed versionName is sent with the request so the returned manual matches
            // this build; if the package lookup fails there is no URL to load, so the screen
            // closes.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Session.getSession().getAppManualUrl(1, AppType.ANDROID, info.versionName, this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWeb!=null){
            // Clears the cache, disk files included, detaches child views and destroys the WebView
            // together with the activity.
            mWeb.clearCache(true);
            mWeb.removeAllViews();
            mWeb.destroy();
        }
    }
    private void initWebView() {
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps navigation inside
                // the activity instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any certificate error stops that page load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(mProgress.getVisibility()==View.GONE){
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(mProgress.getVisibility()==View.VISIBLE){
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        mWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is fed straight into the determinate bar.
                mProgress.setProgress(newProgress);
            }
        });
        mWeb.loadUrl(mUrl);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one WebView history entry while there is one; only on the first page does it
        // fall through to the default behaviour of closing the activity.
        if((keyCode==KeyEvent.KEYCODE_BACK)&&mWeb.canGoBack()){
            mWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setHeaderView() {

    }


    @Override
    public void onCommandExecFailure(PlatformResult result, int errorcode) {
        ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorcode));
        finish();
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException exception) {
        HttpExceptionHandler.handle(this,exception);
        finish();
    }

    @Override
    public void onSuccess(PlatformResult result) {
        // The cast holds because getAppManualUrl is the only request this activity issues.
        mUrl = ((GetAppManualUrlResult)result).getUrl();
        LogUtil.d("support", "url = " + mUrl);
        initWebView();
    }
}
