/*
 * Feedback form whose username field is capped as the user types. A TextWatcher re-checks the
 * whole text on every change and truncates it to 15 characters when PatternMatchUtil.isNumber
 * accepts it, or to 40 characters otherwise. The title bar's back button removes the activity
 * through ActivityStackUtil.
 */
package com.evderix.jcoplus.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.PatternMatchUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.et_username)
    EditText etUser;
    @BindView(R.id.send_cb)
    CheckBox cbSend;
    @BindView(R.id.et_content)
    EditText etContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.me_feedback);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(FeedbackActivity.this);
            }
        });
        // Must run after ButterKnife.bind, because etUser is null until then.
        addUsernameTextWatcher();
    }

    private void addUsernameTextWatcher() {
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. The setText inside checkUserType fires
                // this callback once more, but that second pass sees text already within the
                // limit, so it stops there.
                checkUserType(etUser.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkUserType(String userName) {
        // Empty or null text takes the else branch and is left unchanged. Example: 19 digits are
        // cut to their first 15 digits, and a 45-letter name is cut to its first 40 letters.
        if (!TextUtils.isEmpty(userName) && PatternMatchUtil.isNumber(userName)) {
            if (userName.length() > 15) {
                etUser.setText(userName.substring(0, 15));
                // setText moves the cursor, so this puts it back at the end of the truncated text.
                etUser.setSelection(etUser.getText().length());
            }
        } else {
            if (userName != null && userName.length() > 40) {
                etUser.setText(userName.substring(0, 40));
                etUser.setSelection(etUser.getText().length());
            }
        }
    }

    /**
     * Reads nothing from the form and shows only a fixed toast.
     */
    public void commitInfo(View view) {
        ToastUtil.show("暂时没有服务器.......");
    }


}
