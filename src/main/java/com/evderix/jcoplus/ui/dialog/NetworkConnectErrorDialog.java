/*
 * Centered, non-cancelable error dialog whose only action is an underlined retry text. Setup
 * builds the underlined label from a string resource. A click on that view goes through onClick to
 * the callback, which receives the dialog so it can dismiss it or retry.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class NetworkConnectErrorDialog extends Dialog implements View.OnClickListener {

    private TextView backTV;
    private OnDialogCallback callback;
    private Context mContext;

    public NetworkConnectErrorDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_network_connect_error_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(context) - 150;
        lp.gravity = Gravity.CENTER;
        // mContext must be set before initView, which reads the retry string and the highlight
        // color through it.
        mContext = context;
        getWindow().setAttributes(lp);
        initView(view);
    }

    private void initView(View view) {
        backTV = (TextView) view.findViewById(R.id.tv_retry);
        String  msg = mContext.getResources().getString(R.string.firmware_retry);
        SpannableStringBuilder  spannableString = new SpannableStringBuilder();
        spannableString.append(msg);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole message; SPAN_EXCLUSIVE_INCLUSIVE would also stretch it
        // over any text appended later at the end.
        spannableString.setSpan(underlineSpan,0,msg.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        backTV.setText(spannableString);
        backTV.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight color means no tint is drawn over the text while it is pressed.
        backTV.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        backTV.setOnClickListener(this);
    }



    public NetworkConnectErrorDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public static NetworkConnectErrorDialog create(Context context) {
        NetworkConnectErrorDialog dialog = new NetworkConnectErrorDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only tv_retry is registered with this listener; without a callback the tap does nothing,
        // and since the dialog is non-cancelable it stays up.
        switch (v.getId()){
            case R.id.tv_retry:
                if (callback!=null){
                    callback.onClick(this);
                }
                break;
        }
    }

    public interface OnDialogCallback {
        public void onClick(NetworkConnectErrorDialog dialog);
    }
}
