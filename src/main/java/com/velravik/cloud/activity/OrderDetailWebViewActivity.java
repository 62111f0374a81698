package com.velravik.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velravik.cloud.R;
import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Cloud service order page: a WebView showing what would be bought (opening a new service for a
 * camera, or renewing the service a camera has) with a pay button. No payment is made here:
 * pressing pay answers "unpaid", and the page always ends with RESULT_CANCELED and
 * EXTRA_PAY_STATE = PAY_STATE_UNPAID, so the camera's cloud state stays as the platform reports
 * it.
 * <p>
 * The callers pass forResult and a request code: with forResult the page is started for a
 * result under that code, otherwise it is started plainly.
 */
public class OrderDetailWebViewActivity extends Activity {

    public static final String EXTRA_PAY_STATE = "pay_state";
    public static final String PAY_STATE_UNPAID = "unpaid";

    private static final String EXTRA_MODE = "order_mode";
    private static final String EXTRA_DEVICE_ID = "device_id";
    private static final String EXTRA_SERVICE_TYPE = "service_type";
    private static final String EXTRA_DEVICE_ALIAS = "device_alias";
    private static final String EXTRA_CLASS_CODE = "class_code";
    private static final String EXTRA_EXPIRE_TIME = "expire_time";

    private static final String MODE_ADD = "add";
    private static final String MODE_UPDATE = "update";

    private WebView mWebView;
    private ProgressBar mProgress;

    /**
     * Order page for opening a new service on a camera.
     */
    public static void startActivityForAddService(Activity activity, String deviceId,
                                                  com.velravik.sdk.platform.constant.cloud.ServiceType serviceType,
                                                  String alias, String classCode, boolean forResult, int requestCode) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_ADD);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_SERVICE_TYPE, serviceType != null ? serviceType.name() : null);
        intent.putExtra(EXTRA_DEVICE_ALIAS, alias);
        intent.putExtra(EXTRA_CLASS_CODE, classCode);
        start(activity, intent, forResult, requestCode);
    }

    /**
     * Order page for renewing the service a camera already has.
     */
    public static void startActivityForUpdateService(Activity activity, UserCloudInfo info, String alias,
                                                     String classCode, boolean forResult, int requestCode) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_UPDATE);
        if (info != null) {
            intent.putExtra(EXTRA_DEVICE_ID, info.getDeviceId());
            intent.putExtra(EXTRA_EXPIRE_TIME, info.getExpireTime());
        }
        intent.putExtra(EXTRA_DEVICE_ALIAS, alias);
        intent.putExtra(EXTRA_CLASS_CODE, classCode);
        start(activity, intent, forResult, requestCode);
    }

    /**
     * Older callers: a new service of a type, for a device id that may be null (an account-wide
     * service).
     */
    public static void startActivityForAddService(Activity activity,
                                                  com.velravik.video.sdk.cloud.storage.constant.ServiceType serviceType,
                                                  String deviceId) {
        startActivityForAddService(activity, deviceId, serviceType, null);
    }

    /**
     * Older callers: a new service for a camera.
     */
    public static void startActivityForAddService(Activity activity, String deviceId,
                                                  com.velravik.video.sdk.cloud.storage.constant.ServiceType serviceType,
                                                  String alias) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_ADD);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_SERVICE_TYPE, serviceType != null ? serviceType.name() : null);
        intent.putExtra(EXTRA_DEVICE_ALIAS, alias);
        start(activity, intent, false, 0);
    }

    /**
     * Older callers: renewing the service a camera has, from the older SDK's service info.
     */
    public static void startActivityForUpdateService(Activity activity,
                                                     com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo info,
                                                     String alias) {
        Intent intent = new Intent(activity, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_UPDATE);
        if (info != null) {
            intent.putExtra(EXTRA_EXPIRE_TIME, info.getExpireTime());
        }
        intent.putExtra(EXTRA_DEVICE_ALIAS, alias);
        start(activity, intent, false, 0);
    }

    private static void start(Activity activity, Intent intent, boolean forResult, int requestCode) {
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_order_detail_webview);
        mWebView = (WebView) findViewById(R.id.velravik_cloud_order_detail_webview);
        mProgress = (ProgressBar) findViewById(R.id.velravik_cloud_loading_progress);

        // Until the user pays, the answer is "unpaid"; and paying never succeeds here.
        answerUnpaid();

        WebSettings settings = mWebView.getSettings();
        // The page is built here, so script only reaches the bridge below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        mWebView.addJavascriptInterface(new OrderBridge(), "order");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
        mWebView.loadDataWithBaseURL(null, buildPage(getIntent()), "text/html", "UTF-8", null);
    }

    /**
     * The order summary: camera, service kind, for a renewal the current end date, and the pay
     * button.
     */
    String buildPage(Intent intent) {
        String mode = intent.getStringExtra(EXTRA_MODE);
        String alias = intent.getStringExtra(EXTRA_DEVICE_ALIAS);
        String deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
        String serviceType = intent.getStringExtra(EXTRA_SERVICE_TYPE);
        long expireTime = intent.getLongExtra(EXTRA_EXPIRE_TIME, 0L);

        String device = !TextUtils.isEmpty(alias) ? alias : (deviceId != null ? deviceId : "");
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>")
                .append("<style>body{font-family:sans-serif;margin:16px;}td{padding:6px 12px 6px 0;}")
                .append("button{width:100%;padding:12px;margin-top:24px;font-size:16px;}")
                .append("#state{margin-top:16px;color:#d33;}</style></head><body>");
        html.append("<h3>").append(esc(getString(R.string.velravik_cloud_order_detail))).append("</h3><table>");
        row(html, getString(R.string.velravik_cloud_devices), device);
        if (MODE_ADD.equals(mode)) {
            row(html, getString(R.string.velravik_cloud_service), serviceType != null ? serviceType : "");
        } else if (expireTime > 0) {
            row(html, getString(R.string.velravik_cloud_bind_service_expire),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(expireTime)));
        }
        html.append("</table>");
        html.append("<button onclick=\"document.getElementById('state').innerText=order.pay();\">")
                .append(esc(getString(R.string.velravik_cloud_submit_pay))).append("</button>");
        html.append("<div id=\"state\"></div></body></html>");
        return html.toString();
    }

    private static void row(StringBuilder html, String label, String value) {
        html.append("<tr><td>").append(esc(label)).append("</td><td>").append(esc(value)).append("</td></tr>");
    }

    private static String esc(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }

    private void answerUnpaid() {
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_STATE, PAY_STATE_UNPAID);
        setResult(RESULT_CANCELED, data);
    }

    /**
     * Called from the page's pay button. No payment channel is offered, so the order stays
     * unpaid; the text returned is shown on the page.
     */
    String pay() {
        answerUnpaid();
        final String text = getString(R.string.velravik_cloud_service_pay_failed);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OrderDetailWebViewActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
        return text;
    }

    private class OrderBridge {
        @JavascriptInterface
        public String pay() {
            return OrderDetailWebViewActivity.this.pay();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        answerUnpaid();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("order");
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
