/*
 * Specializes the scanning screen for picking a user account, either to share a device with it or
 * to return its name to the caller. A scanned code must be JSON with qr_type "1", and its
 * qr_content is taken as the user name; typed input is used as a name directly. Either way the
 * current user's own name is refused. verifyUser then sends a device share request when from is 1
 * and a deviceId was passed, and otherwise looks the user up and returns the name as the activity
 * result.
 */
package com.evderix.jcoplus.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.user.GetUserInfoResult;
import com.velravik.sdk.platform.service.ShareService;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.share.UserDeviceShareResultV4;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserCaptureActivity extends CaptureActivity {
    /**
     * Typed names skip the JSON step; when the current user name is null, every input goes on to
     * verifyUser.
     */
    @Override
    protected void verifyCode(String content) {
        if (JcoApplication.get().getUserName() != null && JcoApplication.get().getUserName().equals(content)) {
            ToastUtil.show(R.string.not_share_for_yourself);
        } else {
            verifyUser(content);
        }
    }

    @Override
    protected void handlerDecodeCallback(String resultString) {
        boolean flag = false;
        // The contains checks filter out plain text before parsing. Example:
        // {"qr_type":"1","qr_content":"user01"} yields user01, while a qr_type of "2", a missing
        // key or malformed JSON leaves flag false, so a toast shows and scanning resumes.
        if (!TextUtils.isEmpty(resultString) && resultString.contains("qr_type") && resultString.contains("qr_content")) {
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                if (jsonObject != null) {
                    String qrType = jsonObject.getString("qr_type");
                    if (!TextUtils.isEmpty(qrType) && qrType.equals("1")) {
                        LogUtils.d(resultString);
                        resultString = jsonObject.getString("qr_content");
                        flag = true;
                    }
                }
            } catch (JSONException e) {
                // do nothing
            }
        }
        if (!flag) {
            ToastUtil.show(R.string.please_scan_account_alert);
            continuePreview();
        } else {
            if (JcoApplication.get().getUserName() != null && JcoApplication.get().getUserName().equals(resultString)) {
                ToastUtil.show(R.string.not_share_for_yourself);
                continuePreview();
            } else {
                verifyUser(resultString);
            }
        }
    }

    @Override
    protected void initType() {
        tvScanType.setText(R.string.scan_account_alert);
        etScanInput.setHint(R.string.login_username_hint);
    }

    /**
     * Shows loading and then takes one of two paths; every success and error callback cancels the
     * loading, and scanning resumes whenever the screen stays open. Results are observed on the
     * main thread because the callbacks show toasts and change the screen.
     */
    private void verifyUser(final String userName) {
        loading();
        if (from == 1 && !TextUtils.isEmpty(deviceId)) {
            List<UserDeviceShareRequestV4.Share> shares = new ArrayList<>();
            UserDeviceShareRequestV4.Share share = new UserDeviceShareRequestV4.Share();
            share.device_id = deviceId;
            share.user_name = userName;
            share.action = 1;
            shares.add(share);

            ShareService.getInstance().shareOrCancelDevices(102, shares)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserDeviceShareResultV4>() {
                        @Override
                        public void call(UserDeviceShareResultV4 result) {
                            cancelLoading();
                            sendCallback(result.getShareDevicesResult());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any failure of the share request is reported as an unknown user.
                            cancelLoading();
                            ToastUtil.show(R.string.user_not_exist);
                            continuePreview();
                        }
                    });
        } else {
            Velravik.get().getAccountService().getUserInfo(1, userName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GetUserInfoResult>() {
                        @Override
                        public void call(GetUserInfoResult getUserInfoResult) {
                            cancelLoading();
                            // The user counts as existing only when both the result and its user
                            // info are non-null; then the name goes back to the caller.
                            if (getUserInfoResult != null && getUserInfoResult.getUserInfo() != null) {
                                inputCallback(userName);
                            } else {
                                ToastUtil.show(R.string.user_not_exist);
                                continuePreview();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            cancelLoading();
                            // Platform error code 2 is reported as an unknown user, and any other
                            // error goes to showError.
                            if (throwable instanceof PlatformApiError) {
                                int key = ((PlatformApiError) throwable).getPlatformErrorCode();
                                if (key == 2) {
                                    ToastUtil.show(R.string.user_not_exist);
                                } else {
                                    showError(throwable);
                                }
                            } else {
                                showError(throwable);
                            }
                            continuePreview();
                        }
                    });
        }
    }

    /**
     * Handles each response entry: success shows the invitation toast and closes the screen, a
     * failure whose description contains 1002 is shown as an unknown user and scanning resumes,
     * and any other failure shows the waiting toast and also closes the screen.
     */
    private void sendCallback(List<UserDeviceShareResultV4.UserDeviceShareResponseEntity> list) {
        for (UserDeviceShareResultV4.UserDeviceShareResponseEntity entity : list) {
            if (entity.isSuccessful) {
                ToastUtil.show(R.string.share_send_invitation_ok);
                finish();
            } else {
                if (!TextUtils.isEmpty(entity.description) && entity.description.contains("1002")) {
                    ToastUtil.show(R.string.user_not_exist);
                    continuePreview();
                } else {
                    ToastUtil.show(R.string.share_send_invitation_wait);
                    finish();
                }
            }
        }
    }

    /**
     * Returns RESULT_OK with the chosen name under user_name and closes the screen.
     */
    private void inputCallback(String userName) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
