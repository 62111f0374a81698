/*
 * Shows the registration agreement in a WebView with agree and disagree buttons. A line of text
 * below makes its terms of service and privacy policy parts open WebViewActivity. create picks the
 * Chinese or English asset page by locale and starts loading it. The WebViewClient requests the
 * default LoadingDialog when a page starts; on finish it dismisses that dialog and enables both
 * buttons. Pages can also open either document through the JavaScript bridge. A button press
 * dismisses the dialog before telling the OnAgreementListener.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evderix.jcoplus.account.activity.WebViewActivity;
import com.evderix.jcoplus.ui.ScrollWebView;
import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class RegisterAgreementDialog extends Dialog implements View.OnClickListener{

    private OnAgreementListener callback;
    private Button okBtn, cancelBtn;
    private ScrollWebView webview;
    private TextView mInfo;
    /**
     * Held for resources and for starting activities from the link handlers and the WebView
     * client.
     */
    private Context mContext;

    public RegisterAgreementDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_agreement_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);

        this.mContext = context;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 100 less than the ScreenUtil width, and height is 65% of the screen height,
        // truncated; a screen height of 1920 gives 1248.
        lp.width = ScreenUtil.getScreenWidth(context) - 100;
        lp.height = (int) (ScreenUtil.getScreenHeight(context) * 0.65);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        initView(contentView);
    }

    private void initView(View contentView) {
        webview = (ScrollWebView) contentView.findViewById(R.id.web_view);
        okBtn = (Button) contentView.findViewById(R.id.btn_agree);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_dis_agree);
        mInfo = (TextView) contentView.findViewById(R.id.tv_info);

        // Builds info_1 + terms of service + info_2 + privacy policy, with only the two document
        // names coloured and clickable.
        SpannableStringBuilder spSb = new SpannableStringBuilder();
        spSb.append(getContext().getString(R.string.agreement_info_1));
        SpannableString spService = new SpannableString(getContext().getString(R.string.terms_of_service));
        // Spans are set on each name before it is appended, so their offsets are relative to that
        // name's own string and cover it entirely.
        spService.setSpan(new ForegroundColorSpan(Color.parseColor("#1bbeef")), 0, spService.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spService.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                seeService();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link look with no underline and the same colour as the
                // foreground span.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#1bbeef"));
            }
        }, 0, spService.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spSb.append(spService);
        spSb.append(getContext().getString(R.string.agreement_info_2));
        SpannableString spPrivate = new SpannableString(getContext().getString(R.string.privacy_policy));
        spPrivate.setSpan(new ForegroundColorSpan(Color.parseColor("#1bbeef")), 0, spPrivate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spPrivate.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                seePrivate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#1bbeef"));
            }
        }, 0, spPrivate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spSb.append(spPrivate);

        mInfo.setText(spSb);
        //设置TextView可点击
        mInfo.setMovementMethod(LinkMovementMethod.getInstance());
        //点击后背景设置透明色
        mInfo.setHighlightColor(0);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // JavaScript must be on so the page can call the bridge registered below as
        // clickServiceInterfaceName.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new ServiceJavaScriptInterface(), "clickServiceInterfaceName");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with createDefault in onPageStarted. Each finished load dismisses the
                // default loading dialog, unless another dismiss already dropped it, and unlocks
                // both buttons.
                LoadingDialog loading = LoadingDialog.getDialog();
                if (loading != null) {
                    loading.dismiss();
                }
                // This runs on every finished load, including later navigation inside the WebView,
                // so once enabled the buttons stay enabled.
                okBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                okBtn.setTextColor(mContext.getResources().getColor(R.color.black));
                cancelBtn.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Requests the default LoadingDialog for mContext; the return value is not kept,
                // and onPageFinished looks it up again.
                LoadingDialog.createDefault(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_dis_agree:
                // With no listener set, neither button dismisses the dialog, so
                // setOnAgreementListener must be called before the dialog is shown.
                if(callback != null){
                    // The dialog is dismissed before the listener runs.
                    dismiss();
                    callback.onDisagree();
                }
                break;
            case R.id.btn_agree:
                if(callback != null){
                    dismiss();
                    callback.onAgree();
                }
                break;
        }
    }

    public RegisterAgreementDialog setOnAgreementListener(OnAgreementListener callback){
        this.callback = callback;
        return this;
    }

    public static RegisterAgreementDialog create(Context context){
        RegisterAgreementDialog dialog = new RegisterAgreementDialog(context);
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // The check matches the language code "zh"; any other language, such as "en" or "fr", gets
        // the English page.
        if(language.endsWith("zh")){
            dialog.webview.loadUrl("file:///android_asset/html/register_agreement_zh.html");
        } else {
            dialog.webview.loadUrl("file:///android_asset/html/register_agreement_en.html");
        }
        return dialog;
    }

    private void seeService(){
        Intent intent = new Intent();
        // The document is identified only by the TITLE extra: "service.html" here and
        // "private.html" in seePrivate.
        intent.putExtra("TITLE", "service.html");
        intent.setClass(mContext, WebViewActivity.class);
        mContext.startActivity(intent);
    }

    private void seePrivate(){
        Intent intent = new Intent();
        intent.putExtra("TITLE", "private.html");
        intent.setClass(mContext, WebViewActivity.class);
        mContext.startActivity(intent);
    }

    public interface OnAgreementListener {
        void onAgree();
        void onDisagree();
    }

    class ServiceJavaScriptInterface {
        @JavascriptInterface
        public void clickService(int page) {
            if(page == 0){
                seeService();
            } else {
                seePrivate();
            }
        }
    }

}
