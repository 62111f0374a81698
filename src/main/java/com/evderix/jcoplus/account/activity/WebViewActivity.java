/*
 * Shows one of two bundled HTML documents, picked by the "TITLE" intent extra, in a WebView.
 * "private.html" and "service.html" also set the title bar text. The page's language follows the
 * device locale: Chinese for a language ending in "zh", English otherwise. A missing or empty
 * extra closes the screen at once.
 */
package com.evderix.jcoplus.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
    @BindView(R.id.webview) WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        initViews();

    }


    private void initViews() {
        final String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            // Any other non-empty value keeps the default title but still loads the privacy page,
            // because readHtmlFormAssets treats every name except "service.html" that way.
            if (title.equals("private.html")) {
                //隐私政策 文件
                tlTitle.setTitle(R.string.sign_up_private);
            } else if (title.equals("service.html")) {
                //用户协议
                tlTitle.setTitle(R.string.terms_of_service);
            }
            readHtmlFormAssets(title);
        } else {
            finishPage();
        }

        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });
    }

    private void finishPage() {
        // The decor view is emptied, which detaches the WebView, before the activity is removed
        // from the stack.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        ActivityStackUtil.remove(WebViewActivity.this);
    }

    private void readHtmlFormAssets(String filename) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setUseWideViewPort(true);      //扩大比例的缩放

        // SINGLE_COLUMN layout with overview mode and a wide viewport fits the page to the screen
        // width while pinch zoom stays available.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // 设置自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);    //设置此属性，可任意比例缩放
        mWebView.setBackgroundColor(0); // 设置背景色

        // For example, a locale language of "zh" loads User_Protocol_zh.html, and "en" or any
        // other language loads the _en file.
        if (filename.equals("service.html")) {
            String language = getResources().getConfiguration().locale.getLanguage();
            if (language.endsWith("zh")) {
                mWebView.loadUrl("file:///android_asset/html/User_Protocol_zh.html");
            } else {
                mWebView.loadUrl("file:///android_asset/html/User_Protocol_en.html");
            }
        } else {
            String language = getResources().getConfiguration().locale.getLanguage();
            if (language.endsWith("zh")) {
                mWebView.loadUrl("file:///android_asset/html/privacy_agreement_zh.html");
            } else {
                mWebView.loadUrl("file:///android_asset/html/privacy_agreement_en.html");
            }
        }
    }
}
