/*
 * Runs the screen where the user types the verification code sent to their phone or email, for
 * registration (type 1) or password reset (type 2). initViews reads the account, verify type and
 * country code from the launching intent and builds the presenter. The presenter then runs a
 * resend countdown and reports each tick through notifyResendVerifyCodeState. After commit asks it
 * to check the code, it answers through notifyCheckVerifyCodeResult. On success the launching
 * intent is reused to open SetPasswordActivity, and onDestroy stops the countdown.
 */
package com.evderix.jcoplus.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.utils.MetaDataUtil;
import com.evderix.jcoplus.account.presenter.impl.InputVerifyCodePresenterImpl;
import com.evderix.jcoplus.account.view.IInputVerifyCodeView;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.NormalEditText;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.PatternMatchUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class InputVerifyCodeActivity extends BaseActivity implements IInputVerifyCodeView {
    /**
     * Created in initViews, so onCreate must call initViews before countDownResend or the call has
     * no presenter to run on.
     */
    private InputVerifyCodePresenterImpl inputVcPresenter;

    @BindView(R.id.verifycode_tips)
    TextView tvCodeTip;
    @BindView(R.id.et_verifycode)
    NormalEditText etCode;
    @BindView(R.id.getCode)
    Button btnResend;
    @BindView(R.id.verifycode_type)
    TextView tvType;

    @BindView(R.id.commit)
    Button btnNext;

    // 用户的用户名（手机号／邮箱）
    private String mUserName;
    // 赋值标识，1为注册 2为重置密码
    private int mVerifyType;
    /**
     * Replaced in initViews by the "countryCode" extra. Its phone code is sent with every code
     * check, and the object itself is passed to every resend.
     */
    private CountryCode mCountryCode = new CountryCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verifycode);
        ButterKnife.bind(this);
        initViews();
        // Starts the countdown at once, so the resend button begins disabled and its label is
        // filled in by the first notifyResendVerifyCodeState tick.
        inputVcPresenter.countDownResend();
    }

    private void initViews() {
        // Without an intent the screen removes itself from the activity stack and none of the
        // account fields or views are set up.
        if (getCurrentIntent() == null) {
            ActivityStackUtil.remove(this);
        } else {
            mUserName = getCurrentIntent().getStringExtra("account");
            tvCodeTip.setText(mUserName);
            mVerifyType = getCurrentIntent().getIntExtra("verifytype", 0);
            mCountryCode = (CountryCode) getCurrentIntent().getSerializableExtra("countryCode");
            inputVcPresenter = new InputVerifyCodePresenterImpl(this);

            // Blank until the presenter's first tick gives the label its countdown text.
            btnResend.setText("");
            // An all-digit account is labelled as a phone account; anything else gets the email
            // label.
            if (PatternMatchUtil.isNumber(mUserName)) {
                tvType.setText(R.string.phone_account_verify);
            } else {
                tvType.setText(R.string.mail_account_verify);
            }
            addCodeTextWatcher();
        }
    }

    private void addCodeTextWatcher() {
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next stays disabled until at least four characters are typed, e.g. "123" keeps
                // it off and "1234" turns it on; deleting back under four disables it again.
                if (s.length() >= 4) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    @OnClick(R.id.commit)
    void commit() {
        // An empty code only shows a prompt and never reaches the presenter.
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtil.show(R.string.enter_code);
        } else {
            loading();
            // The stored verify type picks the server check kind: 1 sends the registration
            // constant, 2 sends the find-password constant.
            if (mVerifyType == 1) {
                inputVcPresenter.checkVerifyCode(
                        mUserName,
                        mCountryCode.getPhoneCode(),
                        VerifyType.USER_REGIST_VERIFY,
                        etCode.getText().toString());
            } else if (mVerifyType == 2) {
                inputVcPresenter.checkVerifyCode(
                        mUserName,
                        mCountryCode.getPhoneCode(),
                        VerifyType.USER_FIND_PWD_VERIFY,
                        etCode.getText().toString());
            }
        }
    }

    @OnClick(R.id.btn_back_last)
    void backLast() {
        ActivityStackUtil.remove(this);
    }

    @Override
    public void notifyResendVerifyCodeState(int resendType) {
        // resendType carries either the seconds left or the RESEND_CODE marker that ends the
        // countdown and makes the button clickable.
        if (resendType == InputVerifyCodePresenterImpl.RESEND_CODE) {
            btnResend.setText(R.string.get_again);
            btnResend.setTextColor(getResources().getColor(R.color.font_color));
            btnResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown restarts before the send, so the button goes grey and loses
                    // its listener on the next tick and cannot be tapped twice in one cycle.
                    inputVcPresenter.countDownResend();
                    // Email is tested before digits; an account that matches neither restarts the
                    // countdown but sends nothing.
                    if (PatternMatchUtil.isEmailAddress(mUserName)) {
                        inputVcPresenter.sendVerifyCode(mUserName, UserType.EMAIL, mCountryCode, mVerifyType, MetaDataUtil.getCoreCode(InputVerifyCodeActivity.this));
                    } else if (PatternMatchUtil.isNumber(mUserName)) {
                        inputVcPresenter.sendVerifyCode(mUserName, UserType.PHONE, mCountryCode, mVerifyType, MetaDataUtil.getCoreCode(InputVerifyCodeActivity.this));
                    }
                }
            });
        } else {
            // While counting, the label reads the resend text with the seconds, e.g. tick 30 gives
            // "<get_again>(30s)" in grey.
            btnResend.setText(getResources().getString(R.string.get_again) + "(" + resendType + "s" + ")");
            btnResend.setTextColor(getResources().getColor(R.color.grey_999999));
            // Removing the listener makes the button inert until RESEND_CODE arrives.
            btnResend.setOnClickListener(null);
        }
    }

    @Override
    public void notifyCheckVerifyCodeResult(String result) {
        cancelLoading();
        // Only the exact string "SUCCESS" moves on; any other result is shown to the user as a
        // toast.
        if (result.equals("SUCCESS")) {
            // Reusing the launching intent carries the "account" and "verifytype" extras forward
            // alongside the added code and country code.
            getCurrentIntent().setClass(this, SetPasswordActivity.class);
            getCurrentIntent().putExtra("verifycode", etCode.getText().toString());
            getCurrentIntent().putExtra("countryCode", mCountryCode);
            startActivity(getCurrentIntent());
            // Finishing drops this screen, so going back from SetPasswordActivity does not return
            // to code entry.
            finish();
        } else {
            ToastUtil.show(result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the activity is also taken off the app's own
        // stack.
        ActivityStackUtil.remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's countdown so ticks do not keep arriving after the views are gone.
        inputVcPresenter.countDownStop();
    }
}
