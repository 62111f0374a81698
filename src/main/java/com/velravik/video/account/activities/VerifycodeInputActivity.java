/*
 * Collects a verification code sent to a user name and checks it before moving on to password
 * setup. The launching intent supplies VERIFY_TYPE, which picks the toolbar title and the request
 * and check calls, and USERNAME. A Handler counts down once per second on the resend button. When
 * the count reaches zero the button becomes clickable, and a click requests a new code and
 * restarts the countdown. commit sends the typed code for checking; on success the same intent,
 * with VERIFY_CODE added, is forwarded to SetPasswordActivity.
 */
package com.velravik.video.account.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.constant.VerifyType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.StringUtils;
import com.velravik.video.util.ViewUtil;

public class VerifycodeInputActivity extends BaseToolbarActivity {

    /**
     * Seconds left before resend is allowed; a resend click resets it to 60 and onDestroy sets it
     * to 0.
     */
    private int time = 60;
    private TextInputLayout verifycodeWapper;
    private Button mGetCode;
    /**
     * Read from the intent: cases 0 and 1 are password recovery, 2 and 3 are registration, and
     * cases 1 and 3 also carry the stored PHONE_CODE; it also indexes verify_type_array for the
     * title.
     */
    private int VERIFY_TYPE;
    private String username;
    private String verifycode;
    private static final int UPDATE_TIME = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_input_verifycode);
        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the code field has the keyboard
        // whenever the screen returns.
        ViewUtil.showSoftInput(this,verifycodeWapper.getEditText());
    }

    /**
     * Makes the field focusable in touch mode and focused before asking the input method manager
     * to show the keyboard, because showSoftInput acts on the focused view.
     */
    private void popupKeyboard(EditText edit, Context context) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm= (InputMethodManager) context.getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    @Override
    public void setHeaderView() {

    }

    @Override
    protected void onDestroy() {
        // Zeroing the count and removing pending UPDATE_TIME messages stops the countdown from
        // updating views after the activity is gone.
        time = 0;
        mHandler.removeMessages(UPDATE_TIME);
        super.onDestroy();
    }

    private void setup() {
        // Without a launching intent there is no user name or verify type, so the screen closes.
        if (getCurrentIntent()==null) {
            finish();
            return;
        }else{
            verifycodeWapper = (TextInputLayout) findViewById(R.id.til_verifycode);
            popupKeyboard(verifycodeWapper.getEditText(), this);
            VERIFY_TYPE = getCurrentIntent().getIntExtra("VERIFY_TYPE",-1);
            username = getCurrentIntent().getStringExtra("USERNAME");
            TextView mTips = (TextView)findViewById(R.id.verifycode_tips);
            mTips.setText(getString(R.string.input_verifycode_tips)+username);
        }
        // The title array is indexed by VERIFY_TYPE, so its order must match the 0 to 3 cases used
        // below.
        setupToolbar(getResources().getStringArray(R.array.verify_type_array)[VERIFY_TYPE]);
        mGetCode = (Button)findViewById(R.id.getCode);
        // The first tick arrives one second after setup, and each tick posts the next one.
        mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
    }



    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the current count and then decrements it. Starting at 60, the button
            // reads (60), (59) and so on down to (1); when the decrement reaches 0 the button
            // turns blue and gets its resend listener instead of posting another tick. A negative
            // count goes straight to enabling resend.
            if(time>=0){
                if(msg.what==UPDATE_TIME){

                    mGetCode.setText(getString(R.string.cloud_service_req_price_again)+"("+time+")");
                    mGetCode.setTextColor(getResources().getColor(R.color.text_grey));

                    time--;
                    if(time==0){ //再次获取验证码
                        reObainCode();
                    }else{ //倒计时中
                        // While counting down, the listener is cleared so taps do nothing.
                        mGetCode.setOnClickListener(null);
                        this.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
                    }
                }
            }else{ //再次获取验证码
                reObainCode();
            }
            super.handleMessage(msg);
        }

        private void reObainCode(){
            obainCode();
            mGetCode.setTextColor(getResources().getColor(R.color.light_blue));
            mGetCode.setText(getString(R.string.cloud_service_req_price_again));
        }

        private void obainCode() {
            // The listener removes itself on the first click, so a double tap sends only one
            // request.
            mGetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //再次获取验证码
                    mGetCode.setOnClickListener(null);
                    // Resetting to 60 and posting UPDATE_TIME at the end of this click starts a
                    // fresh countdown right after the request.
                    time = 60;
                    mGetCode.setTextColor(getResources().getColor(R.color.text_grey));
                    UserType userType;
                    // An @ in the user name marks an email address; anything else is treated as a
                    // phone number.
                    if(username.contains("@")){
                        userType = UserType.EMAIL;
                    }else {
                        userType = UserType.PHONE;
                    }
                    // The case chooses the recovery or registration request, and cases 1 and 3 add
                    // the PHONE_CODE preference; every success callback here is empty.
                    switch (VERIFY_TYPE){
                        case 0:
                            as.getForgotEmailVerificationCode(username,new BaseSuccessResultHandler.onSuccessHander(){

                                @Override
                                public void handle(PlatformResult result) {
                                }
                            });
                            break;
                        case 1:
                            as.getForgotPhoneVerificationCode(username, GlobalPrefs.getPreferences(VelravikApplication.mContext).getString("PHONE_CODE"),new BaseSuccessResultHandler.onSuccessHander(){

                                @Override
                                public void handle(PlatformResult result) {
                                }
                            });
                            break;
                        case 2:
                            as.getRegistVerificationCode(username,userType, new BaseSuccessResultHandler.onSuccessHander() {
                                @Override
                                public void handle(PlatformResult result) {
                                }
                            });
                            break;
                        case 3:
                            as.getRegistVerificationCode(username,userType, GlobalPrefs.getPreferences(VelravikApplication.mContext).getString("PHONE_CODE"), new BaseSuccessResultHandler.onSuccessHander() {
                                @Override
                                public void handle(PlatformResult result) {
                                }
                            });
                            break;
                    }
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
                }
            });
        }
    };

    /**
     * Takes a View so it can act as a click handler; an empty code shows a toast and sends
     * nothing.
     */
    public void commit(View view){
        verifycode = StringUtils.getEdtText(verifycodeWapper.getEditText());
        if(TextUtils.isEmpty(verifycode)){
            ToastUtil.showToast(R.string.regist_vetification_code_null);
        }else{
            // Cases 1 and 3 use the overload with an extra empty string, matching the phone-code
            // request cases; all four share successHander.
            switch (VERIFY_TYPE){
                case 0:
                    Session.checkVerificationCode(0,username, VerifyType.USER_FIND_PWD_VERIFY, verifycode, new BaseSuccessResultHandler(this,successHander));
                    break;
                case 1:
                    Session.checkVerificationCode(0,username,"", VerifyType.USER_FIND_PWD_VERIFY, verifycode, new BaseSuccessResultHandler(this,successHander));
                    break;
                case 2:
                    Session.checkVerificationCode(0,username, VerifyType.USER_REGIST_VERIFY, verifycode, new BaseSuccessResultHandler(this,successHander));
                    break;
                case 3:
                    Session.checkVerificationCode(0,username,"", VerifyType.USER_REGIST_VERIFY, verifycode, new BaseSuccessResultHandler(this,successHander));
                    break;
            }
        }

    }
    private BaseSuccessResultHandler.onSuccessHander successHander = new BaseSuccessResultHandler.onSuccessHander(){

        @Override
        public void handle(PlatformResult result) {
            showProgress(VerifycodeInputActivity.this);
            // The verified code is added to the incoming intent, so SetPasswordActivity receives
            // USERNAME, VERIFY_TYPE and VERIFY_CODE together.
            getCurrentIntent().putExtra("VERIFY_CODE", verifycode);
            ActivityUtil.startActivityByIntent(VerifycodeInputActivity.this, SetPasswordActivity.class,getCurrentIntent());
            hideProgress(mCover);
        }
    };
}
