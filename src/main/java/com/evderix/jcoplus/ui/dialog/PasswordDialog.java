/*
 * Shows a centred password entry dialog whose OK button unlocks only once the text reaches a
 * minimum length that depends on the check type, and passes the entered text to an
 * OnDialogCallback. Callers build it through create or createSSID, which set checkType after the
 * constructor has wired the views. The text watcher reads checkType on each change, so that late
 * assignment still takes effect. OK and cancel only notify the callback and do not close the
 * dialog. The eye icon toggles between visible and masked input, and dismiss hides the soft
 * keyboard before closing.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderix.jcoplus.localconnect.constant.LocalCheckType;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class PasswordDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept as an Activity rather than a plain Context because dismiss needs runOnUiThread and
     * hideSoftInput needs the input method service from it.
     */
    private Activity context;
    private OnDialogCallback callback;
    private ClearEditText etPassword;
    private Button okBtn, cancelBtn;
    private TextView tvTitle, tvTip;
    private ImageView ivEye;
    /**
     * Tracks the eye toggle; it starts true, so the first tap on the eye switches to masked input.
     */
    private boolean isPasswordShow;
    /**
     * Chooses the minimum password length; it stays null unless a factory sets it, and then the
     * 6-character minimum applies.
     */
    private LocalCheckType checkType;

    public PasswordDialog(Activity context) {
        super(context, R.style.common_dialog_style);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_password_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);

        this.context = context;

        isPasswordShow = true;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Leaves a margin of 150 on the width reported by ScreenUtil; a width of 1080 gives a
        // dialog 930 wide.
        lp.width = ScreenUtil.getScreenWidth(context) - 150;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        initView(contentView);
    }

    private void initView(View contentView) {
        etPassword = (ClearEditText) contentView.findViewById(R.id.et_local_password);
        okBtn = (Button) contentView.findViewById(R.id.btn_sure_ok);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_sure_cancel);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_tip_title);
        tvTip = (TextView) contentView.findViewById(R.id.tv_tip);
        ivEye = (ImageView) contentView.findViewById(R.id.iv_eye);

        okBtn.setOnClickListener(this);
        // OK starts disabled because the field starts empty, which is below either minimum.
        okBtn.setEnabled(false);
        cancelBtn.setOnClickListener(this);
        ivEye.setOnClickListener(this);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The minimum is 8 characters for a station Wi-Fi password and 6 otherwise. A
                // 7-character entry enables OK for CHECK_PASSWORD but keeps it disabled for
                // AP_STATION_PASSWORD.
                int minLength = (checkType == LocalCheckType.AP_STATION_PASSWORD?8:6);
                if ( s.length() >= minLength) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye:
                if (isPasswordShow) {
                    isPasswordShow = false;
                    ivEye.setBackgroundResource(R.drawable.btn_eye_close);
                    // After the input type changes, the caret is put back at the end of the
                    // existing text.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length());
                } else {
                    isPasswordShow = true;
                    ivEye.setBackgroundResource(R.drawable.btn_eye_open);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length());
                }
                break;
            case R.id.btn_sure_cancel:
                if (callback != null) {
                    // Neither button dismisses the dialog; the callback must close it if that is
                    // wanted.
                    callback.onCancel(this);
                }
                break;
            case R.id.btn_sure_ok:
                if (callback != null) {
                    // The text is passed as typed; the OK button is only enabled while its length
                    // meets the current minimum.
                    callback.onOk(this, etPassword.getText().toString());
                }
                break;
        }
    }

    public PasswordDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public PasswordDialog setTitleInfo(int info) {
        if (tvTitle != null) {
            // Non-positive values are ignored, so passing 0 keeps the layout's title.
            if (info > 0) {
                tvTitle.setText(info);
            }
        }
        return this;
    }

    public PasswordDialog setTipVisibility(int visibility) {
        if (tvTip != null) {
            tvTip.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Replaces the field hint with the login password prompt; create uses it for CHECK_PASSWORD.
     */
    public PasswordDialog setCheckPwdTip() {
        if (etPassword != null) {
            etPassword.setHint(R.string.login_input_password);
        }
        return this;
    }

    public static PasswordDialog create(Activity context, LocalCheckType type){
        PasswordDialog dialog = new PasswordDialog(context);
        //外部不让取消
        dialog.setCancelable(false);
        // Set before returning, so the text watcher sees it from the user's first keystroke.
        dialog.checkType = type;
        // Other types keep the layout's title, tip and hint.
        if( type == LocalCheckType.CHECK_PASSWORD){
            dialog.setTitleInfo(R.string.check_password);
            dialog.setTipVisibility(View.GONE);
            dialog.setCheckPwdTip();
        }
        return dialog;
    }

    public static PasswordDialog createSSID(Activity context, String ssid){
        PasswordDialog dialog = new PasswordDialog(context);
        dialog.setCancelable(false);
        dialog.checkType = LocalCheckType.AP_STATION_PASSWORD;
        // The views are reached directly rather than through the setters, so the title shows the
        // SSID string exactly as given.
        dialog.tvTitle.setText(ssid);
        dialog.tvTip.setVisibility(View.VISIBLE);
        dialog.tvTip.setText(R.string.wifi_password);
        dialog.etPassword.setHint(R.string.input_wifi_password);
        return dialog;
    }

    public interface OnDialogCallback{
        void onOk(PasswordDialog dialog, String password);
        void onCancel(PasswordDialog dialog);
    }

    @Override
    public void dismiss() {
        // On the UI thread runOnUiThread runs the keyboard hide at once, before super.dismiss;
        // from another thread it is queued instead.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSoftInput(etPassword);
            }
        });
        super.dismiss();
    }

    private void hideSoftInput(EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
