/*
 * Password field with an eye button that switches the text between masked and visible. Each
 * constructor inflates the layout and wires the button through initView. isPasswordShow records
 * the current mode, and every tap flips the flag, the icon and the input type together so they
 * stay in step. Callers read the entered text with getPassword or reach the field itself with
 * getEtPwd.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunantong.iosapp.R;

public class PasswordItemView extends LinearLayout {

    private ImageView ivEye;
    private Context context;
    private ClearEditText etPwd;
    /**
     * Starts false, so the first tap takes the branch that shows the text.
     */
    private boolean isPasswordShow = false;

    public PasswordItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PasswordItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public PasswordItemView(Context context, AttributeSet attributeSet, int defstyle) {
        super(context, attributeSet, defstyle);
        this.context = context;
        initView();
    }

    public ClearEditText getEtPwd() {
        return etPwd;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_password_view, this);
        etPwd = (ClearEditText) findViewById(R.id.et_pwd);
        ivEye = (ImageView) findViewById(R.id.iv_eye);
        ivEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordShow) {
                    isPasswordShow = false;
                    ivEye.setBackgroundResource(R.drawable.btn_eye_close);
                    // The class flag and the password variation together make the field mask its
                    // text.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Puts the cursor after the last character so typing goes on at the end after
                    // the switch.
                    etPwd.setSelection(etPwd.getText().toString().length());
                } else {
                    isPasswordShow = true;
                    ivEye.setBackgroundResource(R.drawable.btn_eye_open);
                    // The visible-password variation shows the text in plain form while it is
                    // still treated as a password field.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPwd.setSelection(etPwd.getText().toString().length());
                }
            }
        });
    }

    public String getPassword() {
        return etPwd.getText().toString();
    }

    /**
     * res is a string resource ID.
     */
    public void setHint(int res) {
        etPwd.setHint(res);
    }
}
