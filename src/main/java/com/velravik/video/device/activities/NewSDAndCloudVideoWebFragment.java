/*
 * Shows a web page in a WebView while a determinate progress bar tracks loading. onAttach keeps
 * the host activity, and onCreateView inflates the layout and finds the bar and the web view.
 * onActivityCreated sets up the settings and both clients before it loads a fixed address. The
 * chrome client feeds load progress to the bar. The view client keeps links inside this WebView,
 * shows and hides the bar around each page, and stops loads that hit certificate errors.
 */
package com.velravik.video.device.activities;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.R;

public class NewSDAndCloudVideoWebFragment extends Fragment {
    Activity activity;
    private ProgressBarDeterminate mProgressBar;
    private WebView mWebView;
    private final String TAG = "NewSDAndCloudVideoWebFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the layout's root are not applied.
        View view = inflater.inflate(R.layout.fragment_cloud_web, null);
        mProgressBar = (ProgressBarDeterminate) view.findViewById(R.id.fra_loading_progress);
        mWebView = (WebView) view.findViewById(R.id.fra_cloud_webview);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = "http://www.baidu.com";
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is on, and caching is off, so every load goes to the network.
        webSettings.setJavaScriptEnabled(true);// 开启javascript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(TAG, "shouldOverrideUrlLoading url =" + url);
                view.loadUrl(url);
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i(TAG, "onPageStarted url =" + url);
                // The bar is shown at page start only if it is GONE, and hidden at finish only if
                // it is VISIBLE.
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.i(TAG, "onPageFinished url =" + url);
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.i(TAG, "onReceivedSslError url =" + error.getUrl());
                // Cancelling stops the page with the certificate error from loading instead of
                // going ahead.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i(TAG, "WebChromeClient newProgress =" + newProgress);
                // newProgress runs from 0 to 100 and is passed to the bar unchanged.
                mProgressBar.setProgress(newProgress);
            }

        });
        // The load comes after both clients are set, so the first page's callbacks reach them.
        mWebView.loadUrl(url);
    }

}
