/*
 * Email-or-phone login screen. On creation it restores the last account and its saved password,
 * and fetches the current country into the "PHONE_CODE" preference and its label. It also builds
 * an autocomplete list from the comma-separated account history kept in GlobalPrefs. Each username
 * edit rebuilds that list and swaps the header image, and the keyboard's done action on the
 * password field runs commit. commit checks both fields, calls AccountService.login and puts the
 * username at the front of the history. The forgot-password and sign-up actions register this
 * activity as the application's active context before opening their screens.
 */
package com.velravik.video.account.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.DroidFuApplication;
import com.velravik.video.droidfu.activities.BaseHeaderActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.CountryCode;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.BitmapUtil;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.PatternMatchUtil;
import com.velravik.video.util.ProtectController;
import com.velravik.video.util.StringUtils;
import com.velravik.video.widget.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseHeaderActivity {

    private TextInputLayout usernameWapper;
    private TextInputLayout passwordWapper;
    private View divder;
    private Button loginWays;

    /**
     * -1 when the last account name contains '@', otherwise 1; change flips it between the two.
     */
    private int loginType = -1;

    private EditText passwordEt;
    private ClearEditText usernameEt;

    /**
     * Set by checkUsername and checkPassword, then read together in commit to decide whether login
     * is sent.
     */
    private boolean isUsernameAccessed;
    private boolean isPasswordAccessed;

    /**
     * Time of the last accepted login, handed to ProtectController to throttle repeated taps; it
     * is updated only when a login request is actually sent.
     */
    long lastTimestamp = 0;
    private Button mCommitBtn;
    private TextView countryWapper;
    /**
     * After loadHistoryAcc this holds the history with its trailing separator removed;
     * setHeaderView reads it.
     */
    private String user_history;
    private String[] hisArrays;
    private AccAdapter accAdapter;
    /**
     * Looked up once on first use in hideSoftKeyboard and reused afterwards.
     */
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // initViews must bind the fields before setDefault writes the restored account into them.
        // loadHistoryAcc runs last so its filter sees the restored name.
        initViews();
        setDefault();
        loadHistoryAcc(usernameEt);
    }

    private void initViews() {
        // mCommitBtn is the view passed to commit from the done action; commit does not read its
        // argument.
        mCommitBtn = (Button) findViewById(R.id.loginWays);
        usernameEt = (ClearEditText) findViewById(R.id.et_username);
        usernameWapper = (TextInputLayout) findViewById(R.id.til_username);
        usernameWapper.setHint(getString(R.string.login_username_hint));
        countryWapper = (TextView) findViewById(R.id.country);
        divder = findViewById(R.id.divder);
        headerView = (ImageView) findViewById(R.id.header);
        Button login = (Button) findViewById(R.id.commit);
        login.setText(R.string.login);
        loginWays = (Button) findViewById(R.id.loginWays);

        passwordWapper = (TextInputLayout) findViewById(R.id.til_password);
        passwordEt = passwordWapper.getEditText();
        addUsernameTextWatcher();
        addPasswordTextWatcher();
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the cover that commit, forgotPassword or signUp showed before the user came back
        // to this screen.
        hideProgress(mCover);
    }

    private void setDefault() {
        // Assumes the stored last account name is non-null; e-mail-style names select -1.
        loginType = GlobalPrefs.getPreferences(VelravikApplication.mContext).getLastLoginAccountName()
                .contains("@") ? -1 : 1;
        resumeAccount();
        setCountryCode();
    }

    private void loadHistoryAcc(final ClearEditText auto) {
        if (auto.isShown()) {
            auto.refreshDrawableState();
        }
        user_history = GlobalPrefs.getPreferences(this).getHistoryAccountName();
        if (TextUtils.isEmpty(user_history)) {
            auto.setAdapter(null);
        } else {
            // drop the trailing separator, then keep at most five saved accounts
            user_history = user_history.substring(0, user_history.length() - 1);
            // Trace: commit stores "bob," after a first login on empty history; this becomes "bob"
            // and then the single entry ["bob"].
            hisArrays = user_history.split(",");
            List<String> mList = new ArrayList<String>();
            for (int i = 0; i < hisArrays.length; i++) {
                // commit prepends new names, so the first five entries are the most recent
                // accounts.
                if (i >= 5) {
                    break;
                } else {
                    mList.add(i, hisArrays[i]);
                }
            }

            CharSequence text = auto.getText();
            accAdapter = new AccAdapter(LoginActivity.this, auto, mList);
            // Pre-filters the list with the current text so the adapter's data matches the field
            // before it is attached.
            accAdapter.mFilter.publishResults(text, accAdapter.mFilter.performFiltering(text));

            if (text instanceof Spannable) {
                // The adapter is attached only for non-empty text shorter than 11 characters;
                // otherwise it is built but not set here.
                if (!TextUtils.isEmpty(text) && text.length() < 11) {
                    Spannable spanText = (Spannable) text;
                    if (Selection.getSelectionEnd(spanText) <= text.length()) {
                        auto.setAdapter(accAdapter);
                        auto.setThreshold(1);

                        auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Picking a suggestion fills in that account's saved password,
                                // moves focus to the password field and puts the cursor at its
                                // end.
                                String accountPwd = GlobalPrefs.getPreferences(LoginActivity.this)
                                        .getAccountPwd(auto.getText().toString().trim());
                                passwordWapper.getEditText().setText(accountPwd);
                                passwordWapper.requestFocus();
                                passwordWapper.getEditText().setSelection(
                                        passwordWapper.getEditText().getText().toString().length());
                            }
                        });
                    }
                }
            }
        }
    }

    private void resumeAccount() {

        // Restores the last account name with the cursor at its end, and fills in the password
        // saved for that same account.
        usernameEt.setText(GlobalPrefs.getPreferences(VelravikApplication.mContext)
                .getLastLoginAccountName());
        usernameEt.setSelection(GlobalPrefs.getPreferences(VelravikApplication.mContext)
                .getLastLoginAccountName().length());
        passwordEt.setText(GlobalPrefs.getPreferences(VelravikApplication.mContext).getAccountPwd(
                GlobalPrefs.getPreferences(VelravikApplication.mContext).getLastLoginAccountName()));
    }

    private void setCountryCode() {
        Session.getCurrentCountryCodes(0, new BaseSuccessResultHandler(LoginActivity.this,
                new BaseSuccessResultHandler.onSuccessHander() {
                    @Override
                    public void handle(PlatformResult result) {
                        // Same as on the forgot-password screen: the result becomes the shared
                        // "PHONE_CODE" and the label text "code(phone)".
                        GlobalPrefs.getPreferences(VelravikApplication.mContext).putString(
                                "PHONE_CODE",
                                ((GetCurrentCountryCodesResult) result).getCountryCode()
                                        .getPhoneCode());
                        countryWapper.setText(((GetCurrentCountryCodesResult) result)
                                .getCountryCode().getCountryCode()
                                + "("
                                + ((GetCurrentCountryCodesResult) result).getCountryCode()
                                .getPhoneCode() + ")");

                    }
                }) {
        });
    }

    private void addPasswordTextWatcher() {
        passwordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkPassword sets isPasswordAccessed once the field has text, so commit can
                // read it later.
                checkPassword();
            }
        });
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // The keyboard's done key runs the same path as tapping login; other actions are
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftKeyboard(LoginActivity.this);
                    commit(mCommitBtn);
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void addUsernameTextWatcher() {
        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each change, so the suggestions are rebuilt from the text as it was
                // before the edit.
                loadHistoryAcc(usernameEt);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the username also clears the password, so a saved password never stays
                // beside an empty name.
                if (TextUtils.isEmpty(StringUtils.getEdtText(usernameWapper.getEditText()))) {
                    passwordWapper.getEditText().setText("");
                }
                // A custom header is tried only when the name is non-empty and FileUtils reports a
                // portrait directory for it; otherwise the default image is used.
                if (!TextUtils.isEmpty(StringUtils.getEdtText(usernameWapper.getEditText()))
                        && FileUtils.isPortraitDirExist(StringUtils.getEdtText(usernameWapper
                        .getEditText()))) {
                    setHeaderView(StringUtils.getEdtText(usernameWapper.getEditText()));
                } else {
                    headerView.setImageResource(R.drawable.default_header);
                }

            }
        });
    }

    public void hideSoftKeyboard(final Activity activity) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            // The hide call runs on a new thread. Failures such as having no focused view, where
            // getCurrentFocus returns null, are caught and printed.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    public void commit(View view) {
        if (ProtectController.isPressable(lastTimestamp, System.currentTimeMillis())) {// 防止频繁操作
            showProgress(this);

            // Each early return hides the progress cover shown just above, so the screen is not
            // left blocked.
            if (TextUtils.isEmpty(StringUtils.getEdtText(usernameWapper.getEditText()))) {
                ToastUtil.showToast(R.string.login_username_null);
                hideProgress(mCover);
                return;
            }

            if (TextUtils.isEmpty(StringUtils.getEdtText(passwordWapper.getEditText()))) {
                ToastUtil.showToast(R.string.login_password_null);
                hideProgress(mCover);
                return;
            } else {
                checkUsername();
                checkPassword();
                // The username passes only if it matches the e-mail pattern or is a number, as set
                // in checkUsername.
                if (isUsernameAccessed && isPasswordAccessed) {
                    lastTimestamp = System.currentTimeMillis();
                    AccountService as = AccountService.getAccountService(this);
                    as.login(StringUtils.getEdtText(usernameWapper.getEditText()),
                            StringUtils.getEdtText(passwordWapper.getEditText()));
                    String historyAccount = GlobalPrefs.getPreferences(this).getHistoryAccountName();
                    // Commas are added on both sides so only whole entries match. E.g. history
                    // "bob,amy," becomes ",bob,amy,", which contains ",amy,", so "amy" is not
                    // added again. "am" gives ",am,", which is not found, so the history becomes
                    // "am,bob,amy,".
                    if (!("," + historyAccount).contains("," + usernameEt.getText().toString().trim() + ",")) {
                        GlobalPrefs.getPreferences(this).putHistoryAccountName(
                                usernameEt.getText().toString().trim() + "," + historyAccount);
                    }
                } else {
                    // Shown when the username fails the pattern check or the password flag is
                    // unset; the cover is hidden again.
                    Toast.makeText(this, R.string.login_error_tips2, Toast.LENGTH_LONG).show();
                    hideProgress(mCover);
                }
            }
        }

    }

    private void checkPassword() {

        passwordWapper.setErrorEnabled(false);
        if (!TextUtils.isEmpty(StringUtils.getEdtText(passwordWapper.getEditText()))) {
            isPasswordAccessed = true;
        }
    }

    private void checkUsername() {
        usernameWapper.setErrorEnabled(false);
        if (TextUtils.isEmpty(StringUtils.getEdtText(usernameWapper.getEditText()))) {
            passwordWapper.getEditText().setText("");
        } else {
            isUsernameAccessed = PatternMatchUtil.isEmailAddress(StringUtils
                    .getEdtText(usernameWapper.getEditText()))
                    || PatternMatchUtil.isNumber(StringUtils.getEdtText(usernameWapper.getEditText()));
        }
    }

    public void forgotPassword(View view) {
        showProgress(LoginActivity.this);
        ((DroidFuApplication) getApplication()).setActiveContext(LoginActivity.class.getName(), LoginActivity.this);
        Intent intent = new Intent();
        intent.putExtra("username", StringUtils.getEdtText(usernameWapper.getEditText()));
        ActivityUtil.startActivityByIntent(this, ForgotPasswordActivity.class, intent);
    }

    public void signUp(View view) {
        showProgress(LoginActivity.this);
        ((DroidFuApplication) getApplication()).setActiveContext(LoginActivity.class.getName(), LoginActivity.this);
        // Opens registration with a fade after a 500 ms delay.
        ActivityUtil.startByFadeAndDelay(this, 500L, RegistActivity.class, false);
    }

    public void changeWays(View view) {
        change();
    }

    private void change() {
        loginType = loginType == -1 ? 1 : -1;
    }

    public void selectCountry(View view) {
        Intent intent = new Intent(LoginActivity.this, CountrySelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void setHeaderView() {
        // With no last login account the default image is shown; otherwise the overload looks for
        // that account's local header.
        if (TextUtils.isEmpty(GlobalPrefs.getPreferences(LoginActivity.this)
                .getLastLoginAccountName())) {
            headerView.setImageResource(R.drawable.default_header);
        } else {
            setHeaderView(GlobalPrefs.getPreferences(LoginActivity.this).getLastLoginAccountName());
        }
    }

    public void setHeaderView(String username) {
        // contains is a substring test on the joined history, e.g. "bo" matches "bob,amy". The
        // local file must also exist before it is decoded.
        if (!TextUtils.isEmpty(user_history)
                && user_history.contains(usernameEt.getText().toString().trim())
                && new File(as.getLocalHeaderPath(username)).exists()) {
            headerView.setImageBitmap(BitmapUtil.getSmallBitmap(as.getLocalHeaderPath(username)));
        } else {
            headerView.setImageResource(R.drawable.default_header);
        }
        // Falls back to the default image when decoding leaves the view without a drawable.
        if (headerView.getDrawable() == null) {
            headerView.setImageResource(R.drawable.default_header);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the forgot-password screen, this checks request code 1 and updates only the
        // label, not the "PHONE_CODE" preference.
        if (resultCode == RESULT_OK && requestCode == 1) {
            CountryCode countryCode = (CountryCode) data.getSerializableExtra("COUNTRYCODE");
            countryWapper.setText(countryCode.getCountryCode() + "(" + countryCode.getPhoneCode()
                    + ")");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
