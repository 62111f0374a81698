/*
 * Drives the account login screen: it prefills the username and stored password, asks the
 * presenter to log in and to supply a default country code, and reacts to the presenter's
 * callbacks. onCreate must call initData before wifiDeviceLogin, because initData creates
 * loginPresenter, which userLogin needs. A failed login is retried once automatically through the
 * loginAgain flag before the error is shown. A successful login adds the name to a comma-separated
 * history in shared preferences, and loadHistoryAcc reads that history to suggest names as the
 * user types. Login, password reset and registration are refused while NetworkUtil.getWifiIp
 * returns a value; local login uses that IP instead.
 */
package com.evderix.jcoplus.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.evderix.jcoplus.account.adapter.LoginAccountAdapter;
import com.evderix.jcoplus.account.presenter.impl.LoginPresenterImpl;
import com.evderix.jcoplus.account.util.GetUserInfoUtil;
import com.evderix.jcoplus.account.view.ILoginView;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.device.activity.DeviceSearchingActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.PatternMatchUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements ILoginView {


    @BindView(R.id.country)
    TextView tvCountry;
    @BindView(R.id.iv_country)
    ImageView ivCountry;
    @BindView(R.id.et_username)
    ClearEditText etUserName;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.commit)
    Button btnCommit;
    @BindView(R.id.iv_eye)
    ImageView ivEye;
    /**
     * Rebuilt on every history lookup, so it always holds the matches for the text typed so far.
     */
    private LoginAccountAdapter accAdapter;
    /**
     * Raw comma-separated history string, and below it the same string split into names.
     */
    private String userHistory;
    private String[] hisArrays;
    /**
     * Fetched lazily on the first hideSoftKeyboard call and reused after that.
     */
    InputMethodManager inputMethodManager;
    /**
     * Starts false, matching the hidden-password input type; clickEye flips it.
     */
    private boolean isPasswordShow;
    private LoginPresenterImpl loginPresenter;
    /**
     * An empty placeholder until the presenter or the country picker replaces it; showCountryCode
     * draws nothing while its region code is null.
     */
    private CountryCode countryCode = new CountryCode();
    /**
     * Set after the first failed attempt so that exactly one silent retry happens; cleared on
     * success and in initData.
     */
    private boolean loginAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The text watchers are attached before initData fills the fields, so prefilling the
        // username already runs checkUserType and the history lookup.
        initViews();
        initData();
        // Runs last so it can see the prefilled username and password.
        wifiDeviceLogin();
    }

    private void initData() {
        loginPresenter = new LoginPresenterImpl(this);
        loginPresenter.getCurrentCountryCode();
        // A name passed in the Intent wins; the last successful login name is only the fallback.
        String userName = null;
        if (getIntent() != null) {
            userName = getIntent().getStringExtra("user_name");
        }
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getLastLoginAccountName();
        }
        if (!TextUtils.isEmpty(userName)) {
            etUserName.setText(userName);
            etUserName.setSelection(userName.length());
            // This must come after setting the username, because the username watcher clears the
            // password before every username change; swapping the two lines would wipe the stored
            // password.
            etPassword.setText(SharedPreferencesUtil.getAccountPwd(userName));
            checkUserType(userName);
        }
        loginAgain = false;
    }

    /**
     * Shows the country picker only for names PatternMatchUtil.isNumber accepts, treating them as
     * phone numbers, and caps length at 15 for those and 40 otherwise. For example, a 16-digit
     * entry is cut to its first 15 digits. The setText below fires the watcher again, which
     * re-enters this method with the shorter text, and the recursion then stops.
     */
    private void checkUserType(String userName) {
        if (TextUtils.isEmpty(userName)) {
            ivCountry.setVisibility(View.GONE);
            tvCountry.setVisibility(View.GONE);
        } else {
            if (PatternMatchUtil.isNumber(userName)) {
                ivCountry.setVisibility(View.VISIBLE);
                tvCountry.setVisibility(View.VISIBLE);
                if (userName.length() > 15) {
                    etUserName.setText(userName.substring(0, 15));
                    etUserName.setSelection(etUserName.getText().length());
                }
            } else {
                ivCountry.setVisibility(View.GONE);
                tvCountry.setVisibility(View.GONE);
                if (userName.length() > 40) {
                    etUserName.setText(userName.substring(0, 40));
                    etUserName.setSelection(etUserName.getText().length());
                }
            }
        }
    }

    private void initViews() {
        addUsernameTextWatcher();
        addPasswordTextWatcher();
    }

    @OnClick({R.id.country, R.id.iv_country})
    void selectCountry() {
        // Request code 1; onActivityResult reads the chosen code back from the same "COUNTRYCODE"
        // extra.
        Intent intent = new Intent(this, SelectCountryActivity.class);
        intent.putExtra("COUNTRYCODE", countryCode);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.iv_eye)
    void clickEye() {
        if (isPasswordShow) {
            isPasswordShow = false;
            ivEye.setBackgroundResource(R.drawable.btn_eye_close);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Moves the caret back to the end after the input type changes, in both branches.
            etPassword.setSelection(etPassword.getText().toString().length());
        } else {
            isPasswordShow = true;
            ivEye.setBackgroundResource(R.drawable.btn_eye_open);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etPassword.setSelection(etPassword.getText().toString().length());
        }
    }

    /**
     * Logs in without a tap only if the app holds a remote device id, there is no Wi-Fi IP, and
     * both fields are non-empty.
     */
    private void wifiDeviceLogin() {
        String wifiDeviceId = JcoApplication.get().getRemoteDeviceId();
        if (!TextUtils.isEmpty(wifiDeviceId) && NetworkUtil.getWifiIp(mContext) == null && !TextUtils.isEmpty(etUserName.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString())) {
            userLogin();
        }

    }

    @OnClick(R.id.commit)
    void commit() {
        // Checked in order: Wi-Fi IP first, then empty username, then empty password, with one
        // toast for the first failure.
        if (NetworkUtil.getWifiIp(mContext) != null) {
            ToastUtil.show(R.string.wifi_is_not_network);
            return;
        }
        if (TextUtils.isEmpty(etUserName.getText().toString())) {
            ToastUtil.show(R.string.login_username_null);
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            ToastUtil.show(R.string.login_password_null);
            return;
        }
        userLogin();
    }

    private void userLogin() {
        // The button is disabled and loading shown before the request; notifyLoginResult is the
        // only place here that re-enables the button and cancels loading.
        btnCommit.setEnabled(false);
        loading(false);
        loginPresenter.login(etUserName.getText().toString(), etPassword.getText().toString());
    }

    @OnClick(R.id.forgot_password)
    void onClickForgotPwd() {
        if (NetworkUtil.getWifiIp(mContext) != null) {
            ToastUtil.show(R.string.wifi_is_not_network);
            return;
        }
        Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        intent.putExtra("username", etUserName.getText().toString());
        intent.putExtra("country_code", countryCode);
        startActivity(intent);
    }

    @OnClick(R.id.btn_register)
    void onClickCreateAcc() {
        if (NetworkUtil.getWifiIp(mContext) != null) {
            ToastUtil.show(R.string.wifi_is_not_network);
            return;
        }
        RegisterActivity.toRegisterActivity(LoginActivity.this, countryCode);
    }

    @OnClick(R.id.login_local)
    void clickLocalLogin() {
        // With no Wi-Fi IP the user is sent to the Wi-Fi check screen; otherwise local mode is
        // flagged on the application and the IP is handed to the local main screen.
        String ip = NetworkUtil.getWifiIp(LoginActivity.this);
        if (TextUtils.isEmpty(ip)) {
            Intent intent = new Intent(LoginActivity.this, LocalWifiCheckActivity.class);
            startActivity(intent);
        } else {
            JcoApplication.get().setLocalLogin(true);
            Intent intent = new Intent(LoginActivity.this, LocalMainActivity.class);
            intent.putExtra("wifi_ip", ip);
            startActivity(intent);
        }
    }


    private void addPasswordTextWatcher() {
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Enables login only when the password has at least 3 characters: "ab" disables the
            // button, "abc" enables it. Clearing the password from the username watcher therefore
            // disables it too.
            @Override
            public void afterTextChanged(Editable s) {
                if (etPassword.getText().toString().length() >= 3) {
                    btnCommit.setEnabled(true);
                } else {
                    btnCommit.setEnabled(false);
                }
            }
        });
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action hides the keyboard and runs the same validated commit
                // path as the button; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftKeyboard(LoginActivity.this);
                    commit();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void addUsernameTextWatcher() {
        etUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the name on every change, so the picker and length cap track what
                // is typed.
                checkUserType(etUserName.getText().toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each username edit, so the password is cleared and suggestions are
                // filtered on the text as it was before that edit.
                etPassword.setText("");
                loadHistoryAcc(etUserName);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(StringUtil.getEdtText(etUserName))) {
                    etPassword.setText("");
                }
            }
        });
    }

    /**
     * The hide call runs on a new thread; any exception, including the one raised when no view has
     * focus, is caught and printed.
     */
    public void hideSoftKeyboard(final Activity activity) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void loadHistoryAcc(final ClearEditText editText) {
        if (editText.isShown()) {
            editText.refreshDrawableState();
        }
        // History is stored newest first, as saveAccountInfo writes it.
        userHistory = SharedPreferencesUtil.getHistoryAccountName();
        if (TextUtils.isEmpty(userHistory)) {
            editText.setAdapter(null);
        } else {
            hisArrays = userHistory.split(",");
            final List<String> matchingAccounts = new ArrayList<>();
            for (int i = 0; i < hisArrays.length; i++) {
                // Substring match, not prefix: with history "alice,bob,alina" and text "al", both
                // alice and alina are offered.
                if (hisArrays[i].contains(editText.getText().toString())) {
                    matchingAccounts.add(hisArrays[i]);
                }
            }
            Editable editable = editText.getText();
            accAdapter = new LoginAccountAdapter(LoginActivity.this, editText, matchingAccounts);
            if (editable instanceof Spannable) {
                if (!TextUtils.isEmpty(editable)) {
                    Spannable spanText = editable;
                    // A new adapter is attached only for non-empty text shorter than 11
                    // characters; for longer text no new adapter is set here.
                    if (editable.length() < 11 && Selection.getSelectionEnd(spanText) <= editable.length()) {
                        editText.setAdapter(accAdapter);
                        // With a threshold of 1, the dropdown can appear after a single character.
                        editText.setThreshold(1);
                        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Fills the password saved for the chosen name, keyed by the
                                // trimmed username text at click time.
                                String accountPwd = SharedPreferencesUtil.getAccountPwd(editText.getText().toString().trim());
                                etPassword.setText(accountPwd);
                                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(etUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                    }
                }
            }
        }
    }

    private void showCountryCode() {
        if (countryCode.getRegionCode() != null) {
            // Prefixes the phone code with "+", so a phone code of 44 shows as "+44"; Glide loads
            // the flag image as a bitmap into ivCountry.
            tvCountry.setText("+" + countryCode.getPhoneCode());
            Glide.with(this).asBitmap().load(countryCode.getFlagUrl()).into(ivCountry);
        }
    }

    @Override
    public void notifyLoginResult(String result) {
        // Only the exact string "SUCCESS" counts as success; any other value is treated as an
        // error message.
        if (result.equals("SUCCESS")) {
            btnCommit.setEnabled(true);
            cancelLoading();
            loginAgain = false;
            JcoApplication.get().setUserName(etUserName.getText().toString());
            // The account is saved before user info is fetched and before the next screen starts.
            saveAccountInfo();
            GetUserInfoUtil.getUserInfoFromRemote();
            // A pending remote device id sends the user on to device searching; otherwise the main
            // screen opens.
            if (!TextUtils.isEmpty(JcoApplication.get().getRemoteDeviceId())) {
                Intent intent = new Intent(mContext, DeviceSearchingActivity.class);
                startActivity(intent);
            } else {
                MainActivity.toMainActivity(this);
            }
            ActivityStackUtil.remove(this);
        } else {
            // The first failure silently calls userLogin again. A second failure shows the message
            // and re-enables the button. loginAgain then stays true, so later failures on this
            // screen are shown with no retry.
            if(!loginAgain){
                loginAgain = true;
                userLogin();
            }else {
                btnCommit.setEnabled(true);
                cancelLoading();
                ToastUtil.show(result);
            }
        }
    }

    private void saveAccountInfo() {
        UserCache.getCache().saveUser(etUserName.getText().toString(), etPassword.getText().toString(), true);
        String historyAccount = SharedPreferencesUtil.getHistoryAccountName();
        SharedPreferencesUtil.setAutoLogin(true);
        SharedPreferencesUtil.setLastLoginAccountName(etUserName.getText().toString());
        // The password is keyed by the trimmed name, while the history check below compares the
        // untrimmed text.
        SharedPreferencesUtil.setAccountPwd(etUserName.getText().toString().trim(), etPassword.getText().toString());
        boolean isContains = false;
        if (!TextUtils.isEmpty(historyAccount)) {
            String[] array = historyAccount.split(",");
            for (String s : array) {
                if (s.equals(etUserName.getText().toString())) {
                    isContains = true;
                    break;
                }
            }
        }
        // New names are prepended: history "bob" plus a login as "alice" becomes "alice,bob", and
        // a second login as "bob" leaves it unchanged.
        if (!isContains) {
            if (TextUtils.isEmpty(historyAccount)) {
                SharedPreferencesUtil.setHistoryAccountName(etUserName.getText().toString());
            } else {
                SharedPreferencesUtil.setHistoryAccountName(etUserName.getText().toString() + "," + historyAccount);
            }
        }

    }

    @Override
    public void notifyCurrentCountryCode(CountryCode code) {
        countryCode = code;
        showCountryCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is accepted regardless of request code; selectCountry's picker is the only
        // activity started for a result here.
        if (resultCode == Activity.RESULT_OK) {
            countryCode = (CountryCode) data.getSerializableExtra("COUNTRYCODE");
            showCountryCode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the session's user name, local device id and
        // local-login flag are reset and the whole activity stack is cleared.
        super.onBackPressed();
        JcoApplication.get().setUserName(null);
        JcoApplication.get().setLocalDeviceId(null);
        JcoApplication.get().setLocalLogin(false);
        ActivityStackUtil.clearAll();
    }
}
