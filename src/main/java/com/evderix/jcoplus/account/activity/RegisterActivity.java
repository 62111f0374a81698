/*
 * Runs the first step of sign-up: the user types an account name, and the screen treats all-digit
 * text as a phone number. The country-code picker is shown only for phone numbers, and the text is
 * capped at a different length for each mode. The country code comes from the launching intent,
 * from the default entry in the fetched list, or from SelectCountryActivity through
 * onActivityResult. On Next, VerifyAccountPresenterImpl checks the account and reports back
 * through the IAccountView methods here; a "SUCCESS" result opens InputVerifyCodeActivity. An
 * agreement dialog is shown on each creation and removes the screen if declined.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.evderix.jcoplus.account.model.impl.ObtainCountryModelImpl;
import com.evderix.jcoplus.account.presenter.impl.VerifyAccountPresenterImpl;
import com.evderix.jcoplus.account.view.IAccountView;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.dialog.RegisterAgreementDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.PatternMatchUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegisterActivity extends BaseActivity implements IAccountView {

    /**
     * Serves as the request code for SelectCountryActivity and also as the "verifytype" extra sent
     * to InputVerifyCodeActivity.
     */
    public static final int USER_REGIST_VERIFY = 1;

    @BindView(R.id.country)
    TextView tvCountry;
    @BindView(R.id.iv_country)
    ImageView ivCountry;
    @BindView(R.id.et_username)
    ClearEditText cetUserName;
    @BindView(R.id.btn_next)
    Button btnCommit;

    private VerifyAccountPresenterImpl mVerifyAccPresenter;

    private ObtainCountryModelImpl obtainCountryModel;
    /**
     * Starts as an empty CountryCode, so it is non-null until an intent extra, the fetched default
     * or a picked country replaces it.
     */
    private CountryCode mCountryCode = new CountryCode();

    /**
     * Puts the code under "country_code", the key initViews reads back with getSerializableExtra;
     * a null code leaves the empty default in place.
     */
    public static void toRegisterActivity(Context from, CountryCode countryCode) {
        Intent intent = new Intent(from, RegisterActivity.class);
        intent.putExtra("country_code", countryCode);
        from.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views must be bound before initViews, which reads and hides the country views and
        // attaches the text watcher.
        ButterKnife.bind(this);

        initViews();
        // The dialog is shown after setup, on every creation; declining removes this activity
        // through ActivityStackUtil.
        onLoadAgreeDialog();
    }

    private void initViews() {
        if (getIntent() == null){
            ActivityStackUtil.remove(this);
        }

        // The extra replaces the empty default only when it is present.
        if (getIntent().getSerializableExtra("country_code") != null){
            mCountryCode = (CountryCode) getIntent().getSerializableExtra("country_code");
        }

        // With no region code, the country list is fetched and the first entry marked default is
        // used. The loading indicator is cancelled when such an entry is found or the fetch fails.
        if (mCountryCode == null || TextUtils.isEmpty(mCountryCode.getRegionCode())) {
            loading();
            obtainCountryModel = new ObtainCountryModelImpl();
            obtainCountryModel.obtainCountryCodeList().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CountryCodeResult>() {
                        @Override
                        public void call(CountryCodeResult countryCodeResult) {
                            for (int i = 0; i < countryCodeResult.getCountryCodes().size(); i++) {
                                if (countryCodeResult.getCountryCodes().get(i).isDefault()) {
                                    mCountryCode = countryCodeResult.getCountryCodes().get(i);
                                    showCountryCode();
                                    cancelLoading();
                                    break;
                                }
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            cancelLoading();
                        }
                    });

        } else {
            showCountryCode();
        }

        // checkUserType(null) takes the empty branch, which hides the country views until digits
        // are typed and changes no text.
        mVerifyAccPresenter = new VerifyAccountPresenterImpl(this);
        addUsernameTextWatcher();
        checkUserType(null);
    }

    /**
     * Picks one of two input modes from the current text. Empty or non-numeric text hides the
     * country views and is cut to 40 characters; numeric text shows them and is cut to 15. For
     * example, 17 typed digits become the first 15, and "abc1" hides the picker. setText fires the
     * text watcher again, but the trimmed text is within the cap, so the second pass changes
     * nothing. setSelection puts the cursor back at the end.
     */
    private void checkUserType(String accName) {

        if (TextUtils.isEmpty(accName) || !PatternMatchUtil.isNumber(accName)) {
            ivCountry.setVisibility(View.GONE);
            tvCountry.setVisibility(View.GONE);
            if (accName != null && accName.length() > 40){
                cetUserName.setText(accName.substring(0, 40));
                cetUserName.setSelection(cetUserName.getText().length());
            }
        } else {
            ivCountry.setVisibility(View.VISIBLE);
            tvCountry.setVisibility(View.VISIBLE);

            if (accName.length() > 15){
                cetUserName.setText(accName.substring(0, 15));
                cetUserName.setSelection(cetUserName.getText().length());
            }
        }

    }

    private void addUsernameTextWatcher() {

        cetUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the widget's current text rather than s, then re-evaluates the mode and
                // the length cap.
                checkUserType(cetUserName.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled from six characters on: "12345" keeps it disabled, while
                // "123456" enables it.
                if (s.length() >= 6) {
                    btnCommit.setEnabled(true);
                } else {
                    btnCommit.setEnabled(false);
                }
            }
        });
    }

    /**
     * The label and the icon both open the picker with the current code; the chosen one comes back
     * through onActivityResult.
     */
    @OnClick({R.id.country, R.id.iv_country}) void selectCountry() {
        Intent intent = new Intent(this, SelectCountryActivity.class);
        intent.putExtra("COUNTRYCODE", mCountryCode);
        startActivityForResult(intent, USER_REGIST_VERIFY);
    }

    @OnClick(R.id.btn_next) void commit(){

        // verifyAccountType maps the text to a flag. Flags 0 and 3 show the empty and illegal
        // messages here, and any other value goes on to verifyAccountLegal with REGIST_SEND_CODE
        // and the current country code.
        int flag = mVerifyAccPresenter.verifyAccountType(cetUserName.getText().toString());
        if (flag == 0) {
            ToastUtil.show(R.string.acc_null);
        } else if (flag == 3){
            ToastUtil.show(R.string.acc_illegal);
        } else {
            mVerifyAccPresenter.verifyAccountLegal(cetUserName.getText().toString(),
                    VerifyAccountPresenterImpl.REGIST_SEND_CODE, mCountryCode);
        }

    }

    @OnClick(R.id.btn_back_last) void backLast(){
        ActivityStackUtil.remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replaces the code and refreshes the label; otherwise the previously shown
        // code stays.
        if (resultCode == RESULT_OK) {
            mCountryCode = (CountryCode) data.getSerializableExtra("COUNTRYCODE");
            showCountryCode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the presenter's illegal-account kinds to messages. ACC_EXIST uses a string resource
     * from the SDK's R class, and kinds not listed show nothing.
     */
    @Override public void notifyIllegalAccount(VerifyAccountPresenterImpl.IllegalType type) {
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

    @Override public void showSendVerifyCodeLoading() {
        loading();
    }

    @Override public void hideSendVerifyCodeLoading() {
        cancelLoading();
    }

    /**
     * Only the exact string "SUCCESS" moves on to code entry; any other result is shown to the
     * user as-is.
     */
    @Override public void sendVerifyCodeResult(String result) {
        if (result.equals("SUCCESS")) {
            Intent intent = new Intent(JcoApplication.get(), InputVerifyCodeActivity.class);
            intent.putExtra("account", cetUserName.getText().toString());
            intent.putExtra("verifytype", USER_REGIST_VERIFY);
            intent.putExtra("countryCode", mCountryCode);
            startActivity(intent);
        } else {
            ToastUtil.show(result);
        }
    }

    /**
     * Stores the code without refreshing the label; showCountryCode must be called separately for
     * it to appear.
     */
    @Override public void notifyCurrentCountryCode(CountryCode code) {
        this.mCountryCode = code;
    }

    @Override public void showCountryCode() {
        // Formats the label as regionCode(phoneCode): region "AB" with phone code "123" shows
        // "AB(123)".
        if(mCountryCode != null){
            tvCountry.setText(mCountryCode.getRegionCode() + "(" + mCountryCode.getPhoneCode()+")");
        }
    }

    /**
     * Opens WebViewActivity with the page name under "TITLE"; seePrivate does the same with a
     * different page name.
     */
    public void seeService(View v){
        Intent intent = new Intent();
        intent.putExtra("TITLE", "service.html");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    public void seePrivate(View v){
        Intent intent = new Intent();
        intent.putExtra("TITLE", "private.html");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * onAgree does nothing here, while onDisagree removes this activity through ActivityStackUtil.
     */
    private void onLoadAgreeDialog(){
        RegisterAgreementDialog dialog = RegisterAgreementDialog.create(mContext);
        dialog.setOnAgreementListener(new RegisterAgreementDialog.OnAgreementListener() {
            @Override
            public void onAgree() {
            }

            @Override
            public void onDisagree() {
                ActivityStackUtil.remove(RegisterActivity.this);
            }
        });
        dialog.show();
    }
}
