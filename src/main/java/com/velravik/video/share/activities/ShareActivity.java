/*
 * Shares a device privately with an account the user types in. The orientation comes from the
 * launching intent. The commit button checks the typed account and then calls Session.shareDevice
 * with the intent's "deviceId", passing this activity as the PlatformResultHandler that receives
 * the result. The button is unclickable from the moment a request is sent until one of the three
 * callbacks runs, and on success the share data is refreshed and the screen closes.
 */
package com.velravik.video.share.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.util.StringUtils;

public class ShareActivity extends Activity implements PlatformResultHandler {


    private Button mCommit;
    private EditText mEtAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        resumeData();
        initViews();
    }

    private void resumeData() {
        // Falls back to landscape when the launching intent has no SCREEN_ORIENTATION extra.
        int SCREEN_ORIENTATION = getIntent().getIntExtra("SCREEN_ORIENTATION",
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(SCREEN_ORIENTATION);
    }

    private void initViews() {
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mCommit = (Button) findViewById(R.id.commit);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty account, and then the currently logged-in account name, before
                // any request is made.
                if (TextUtils.isEmpty(StringUtils.getEdtText(mEtAccount))){
                    ToastUtil.showToast(R.string.share_to_not_null);
                } else if(com.velravik.cloud.utils.StringUtils.isEquals(StringUtils.getEdtText(mEtAccount), GlobalPrefs.getPreferences(ShareActivity.this).getCurrentAccName())){
                    ToastUtil.showToast(R.string.cant_share);
                }else {
                    share();
                }
            }
        });

    }

    // 将设备私有分享给输入的账号
    private void share() {
        // With no session nothing is sent and the button stays clickable.
        if (Session.getSession() != null) {
            // Disabling clicks before the request blocks duplicate shares while one is pending.
            mCommit.setClickable(false);
            Session.getSession().shareDevice(2, getIntent().getStringExtra("deviceId"),
                    ShareActionType.ADD_PRIVATE_SHARE, StringUtils.getEdtText(mEtAccount), this);
        }
    }

    public void dismiss(View view) {
        finish();
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        mCommit.setClickable(true);
        // Code 215 is only logged and shows no toast; every other code shows the platform's
        // message for it.
        if (errorCode == 215) {
            Log.d("share", "code = " + errorCode + " and return");
        } else {
            Log.d("share", "code = " + errorCode);
            ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        mCommit.setClickable(true);
        // Reuses the command-failure path with code -1, so the user sees the message for -1
        // followed by the generic error toast.
        onCommandExecFailure(result, -1);
        ToastUtil.showToast(R.string.error_resp);
    }

    @Override
    public void onSuccess(PlatformResult result) {
        mCommit.setClickable(true);
        ToastUtil.showToast(R.string.share_success);
        // The share data is refreshed before the activity finishes.
        ServiceUtils.updateShare(this);
        finish();
    }


}
