/*
 * First step of password recovery. It prefills an account name and a country code from the
 * starting intent and applies the same digit and other-text length caps as the other account
 * screens. The Next button is enabled once the text reaches 6 characters. On Next,
 * VerifyAccountPresenterImpl classifies the account; unless the result marks it as empty or
 * illegal, the presenter is asked to send a code and reports back through the IAccountView
 * callbacks. A "SUCCESS" result opens InputVerifyCodeActivity with the account, verify type and
 * country code.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.evderix.jcoplus.account.presenter.IVerifyAccountPresenter;
import com.evderix.jcoplus.account.presenter.impl.VerifyAccountPresenterImpl;
import com.evderix.jcoplus.account.view.IAccountView;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.PatternMatchUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class ForgotPasswordActivity extends BaseActivity implements IAccountView {
    @BindView(R.id.et_username)
    ClearEditText cetUserName;
    @BindView(R.id.btn_next)
    Button btnNext;
    private String mUserName = "";
    /**
     * initViews overwrites this with the intent's country_code extra, which is null if the caller
     * sent none; notifyCurrentCountryCode can replace it later.
     */
    private CountryCode mCountryCode = new CountryCode();
    private IVerifyAccountPresenter verifyAccPresenter;
    /**
     * Sent as the verifytype extra to InputVerifyCodeActivity. It is static and not final, so its
     * value is shared by all instances.
     */
    public static  int USER_FIND_PWD_VERIFY = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        // May be null. The isEmpty check below and checkUserType both tolerate null.
        mUserName = getIntent().getStringExtra("username");
        mCountryCode = (CountryCode) getIntent().getSerializableExtra("country_code");
        showCountryCode();
        // The watcher is added before the prefill, so setText below already runs the length caps
        // and the Next-button check.
        addUsernameTextWatcher();
        if (!TextUtils.isEmpty(mUserName)) {
            cetUserName.setText(mUserName);
            // Places the cursor after the prefilled name.
            cetUserName.setSelection(mUserName.length());
        }
        // commit depends on this presenter, which gets this activity as its IAccountView for
        // callbacks.
        verifyAccPresenter = new VerifyAccountPresenterImpl(this);
        checkUserType(mUserName);
    }

    private void addUsernameTextWatcher() {
        cetUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkUserType(cetUserName.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 5 characters keep Next disabled and 6 enable it. Until the first text
                // change, the button keeps its layout state.
                if (s.length() >= 6){
                    btnNext.setEnabled(true);
                }else{
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    private void checkUserType(String userName) {
        // Same caps as in FeedbackActivity: 15 characters for all-digit text and 40 characters for
        // anything else.
        if (!TextUtils.isEmpty(userName) && PatternMatchUtil.isNumber(userName)) {
            if (userName.length() > 15) {
                cetUserName.setText(userName.substring(0, 15));
                cetUserName.setSelection(cetUserName.getText().length());
            }
        } else {
            if (userName != null && userName.length() > 40) {
                cetUserName.setText(userName.substring(0, 40));
                cetUserName.setSelection(cetUserName.getText().length());
            }
        }
    }

    @OnClick(R.id.btn_next)
    void commit() {
        // Flags 0 and 3 are handled here as empty and illegal. Any other value goes to
        // verifyAccountLegal with FORGOT_SEND_CODE and the current country code, and the outcome
        // arrives later through sendVerifyCodeResult or notifyIllegalAccount.
        int flag = verifyAccPresenter.verifyAccountType(cetUserName.getText().toString());
        if (flag == 0) {
            ToastUtil.show(R.string.acc_null);
        } else if (flag == 3) {
            ToastUtil.show(R.string.acc_illegal);
        } else {
            verifyAccPresenter.verifyAccountLegal(cetUserName.getText().toString(), VerifyAccountPresenterImpl.FORGOT_SEND_CODE, mCountryCode);
        }
    }

    @OnClick(R.id.image_back)
    void backLast() {
        ActivityStackUtil.remove(this);
    }


    @Override
    public void showSendVerifyCodeLoading() {
        // Called by the presenter while the code request is in flight; paired with
        // hideSendVerifyCodeLoading.
        loading();
    }

    @Override
    public void hideSendVerifyCodeLoading() {
        cancelLoading();
    }

    @Override
    public void sendVerifyCodeResult(String result) {
        // Only the literal "SUCCESS" moves on, and any other string is shown as the toast text.
        // result must not be null, because equals is called on it.
        if (result.equals("SUCCESS")) {
            Intent intent = new Intent(this, InputVerifyCodeActivity.class);
            // Sends the field's current text, which may differ from the username that prefilled
            // it.
            intent.putExtra("account", cetUserName.getText().toString());
            intent.putExtra("verifytype", USER_FIND_PWD_VERIFY);
            // The key here is "countryCode", while this screen reads "country_code" from its own
            // intent.
            intent.putExtra("countryCode", mCountryCode);
            startActivity(intent);
        } else {
            ToastUtil.show(result);
        }
    }

    @Override
    public void notifyCurrentCountryCode(CountryCode code) {
        // The stored code is what the next commit sends to the presenter.
        mCountryCode = code;
    }

    @Override
    public void showCountryCode() {
        if (mCountryCode != null) {
        }
    }

    @Override
    public void notifyIllegalAccount(VerifyAccountPresenterImpl.IllegalType type) {
        // Each illegal type gets its own toast, and ACC_EXIST uses a string resource from the
        // SDK's R class. Enum values without a case show nothing.
        switch (type) {
            case ACC_NULL:
                ToastUtil.show(R.string.acc_null);
                break;
            case ACC_EXIST:
                ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_2152);
                break;
            case ACC_ILLEGAL:
                ToastUtil.show(R.string.acc_illegal);
                break;
        }
    }
}
