/*
 * Displays a centred error dialog with two underlined text links, back to local connect and check
 * out the solution, and reports which one was tapped to an OnDialogCallback as an integer code.
 * The constructor stores the context before initView, which reads string and colour resources from
 * it. create makes the dialog non-cancellable. Taps are passed on without closing the dialog, so
 * the callback has to dismiss it.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class SearchDeviceErrorDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private OnDialogCallback callback;
    private TextView backTV, solutionTV;

    public SearchDeviceErrorDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_search_device_error_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(context) - 150;
        lp.gravity = Gravity.CENTER;
        // Must be set before initView below, which uses mContext to load the link texts and
        // highlight colour.
        this.mContext = context;
        getWindow().setAttributes(lp);

        initView(contentView);
    }

    private void initView(View contentView) {
        backTV = (TextView) contentView.findViewById(R.id.tv_local_back);
        solutionTV = (TextView) contentView.findViewById(R.id.tv_local_solution);

        String linkText = mContext.getResources().getString(R.string.back_to_local_connect);
        SpannableStringBuilder underlinedText = new SpannableStringBuilder();
        underlinedText.append(linkText);
        UnderlineSpan underline = new UnderlineSpan();
        // The underline covers the whole label and only changes how it looks; the span itself
        // carries no click behaviour.
        underlinedText.setSpan(underline, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        backTV.setText(underlinedText);
        //设置TextView可点击
        backTV.setMovementMethod(LinkMovementMethod.getInstance());
        //点击后背景设置透明色
        backTV.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));

        // The same two locals are reused, but a new builder and span are created so the first
        // label keeps its own.
        linkText = mContext.getResources().getString(R.string.chek_out_solution);
        underlinedText = new SpannableStringBuilder();
        underlinedText.append(linkText);
        underline = new UnderlineSpan();
        underlinedText.setSpan(underline, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        solutionTV.setText(underlinedText);
        //设置TextView可点击
        solutionTV.setMovementMethod(LinkMovementMethod.getInstance());
        //点击后背景设置透明色
        solutionTV.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));

        // Taps come from these view listeners, not from the spans.
        backTV.setOnClickListener(this);
        solutionTV.setOnClickListener(this);
    }

    public SearchDeviceErrorDialog setOnDialogCallback(OnDialogCallback callback){
        this.callback = callback;
        return this;
    }

    public static SearchDeviceErrorDialog create(Context context){
        SearchDeviceErrorDialog dialog = new SearchDeviceErrorDialog(context);
        //外部不让取消
        dialog.setCancelable(false);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_local_solution:
                if(callback != null){
                    // The codes are fixed here: 1 for the solution link and 0 for the back link;
                    // no other values are sent.
                    callback.onClick(this, 1);
                }
                break;
            case R.id.tv_local_back:
                if(callback != null){
                    callback.onClick(this, 0);
                }
                break;
        }
    }

    /**
     * A single entry point serves both links, so implementations branch on param.
     */
    public interface OnDialogCallback {
        void onClick(SearchDeviceErrorDialog dialog, int param);
    }

}
