/*
 * Walks each account job through the real screens, from a cold start or from a logged-in main
 * screen. Platform.get() is queried afterwards to check what the server side now holds. A job
 * moves from screen to screen by clicks and typed text, letting the app's clock run between steps
 * so timers and replies can fire. Where another app would answer (country picker, camera,
 * cropper), that app's result is handed in by hand. Each job uses its own account name so the
 * accounts it creates don't clash.
 */
package com.evderix.jcoplus.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.account.activity.ForgotPasswordActivity;
import com.evderix.jcoplus.account.activity.InputVerifyCodeActivity;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.account.activity.LoginPreActivity;
import com.evderix.jcoplus.account.activity.RegisterActivity;
import com.evderix.jcoplus.account.activity.SelectCountryActivity;
import com.evderix.jcoplus.account.activity.SetPasswordActivity;
import com.evderix.jcoplus.account.activity.SplashGuideActivity;
import com.evderix.jcoplus.account.activity.UpdatePasswordActivity;
import com.evderix.jcoplus.account.activity.UserInfoActivity;
import com.evderix.jcoplus.account.activity.UserNickActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.ui.PasswordItemView;
import com.evderix.jcoplus.ui.dialog.ForceLogoutDialog;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.evderix.jcoplus.account.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each account job as a new user does it from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void j1RegisterFromFirstStart() throws Exception {
        String name = "13900000001";
        // No splash version is saved yet, so this start lands on the guide, as StartTest also
        // checks.
        AppRun run = AppRun.start(2500);
        SplashGuideActivity guide = until(run, SplashGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        click(guide, R.id.btn_guide_enter);
        click(until(run, LoginPreActivity.class), R.id.btn_register);
        RegisterActivity register = until(run, RegisterActivity.class);
        // The register screen opens with the user agreement dialog, which is accepted before
        // anything is typed.
        click(dialog(), R.id.btn_agree);
        type(register, R.id.et_username, name);
        click(register, R.id.country);
        SelectCountryActivity picker = until(run, SelectCountryActivity.class);
        ListView list = picker.findViewById(R.id.list);
        // Every row whose region code is DE is clicked, after which the picker holds its result
        // code and intent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("DE".equals(((CountryCode) list.getAdapter().getItem(i)).getRegionCode())) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        // Picker and register are separate activity controllers, so the picker's result is passed
        // back to register by hand, as the system would do when the picker finishes.
        giveResult(register, picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The field shows the region code with its dialing code in brackets, here DE and 49.
        assertEquals("DE(49)", text(register, R.id.country));
        click(register, R.id.btn_next);
        InputVerifyCodeActivity code = until(run, InputVerifyCodeActivity.class);
        // Running 61 s of app clock lets the resend countdown that started when the screen opened
        // run out, so the button reads get_again with no count.
        run.follow(61000);
        assertEquals(str(R.string.get_again), text(code, R.id.getCode));
        click(code, R.id.getCode);
        // Clicking again restarts the countdown, and 250 ms later it still shows the full 60 s.
        run.follow(250);
        assertEquals(str(R.string.get_again) + "(60s)", text(code, R.id.getCode));
        // The code the server issued for this name is read back from Platform.get() rather than
        // from a message.
        type(code, R.id.et_verifycode, Platform.get().lastVerifyCode(name));
        click(code, R.id.commit);
        SetPasswordActivity password = until(run, SetPasswordActivity.class);
        type(password, R.id.et_pwd, "secret1");
        type(password, R.id.et_pwd_ok, "secret1");
        click(password, R.id.commit);
        LoginActivity login = until(run, LoginActivity.class);
        // Landing on login with the success toast and the new name filled in shows the flow
        // finished. The last check proves the password works on Platform.
        assertEquals(str(R.string.create_account_succ), toast());
        assertEquals(name, text(login, R.id.et_username));
        assertNotNull(Platform.get().login(name, "secret1"));
    }

    @Test
    public void j2LogInByHandThenAutomaticallyAtStart() throws Exception {
        String name = "j2@mail.example.com";
        account(name, "secret2");
        loggedIn(name, "secret2");
        // A login by hand turns auto login on and records the name as the history account, which
        // the next start relies on.
        assertTrue(SharedPreferencesUtil.getAutoLogin());
        assertEquals(name, SharedPreferencesUtil.getHistoryAccountName());
        // The probe server stays up for the restart. The finally clears jco.probe.url and stops
        // the server so later tests start without them.
        HttpServer probe = probe();
        try {
            // With the in-memory user name cleared, the next start has only saved settings to log
            // in from. The asserts check that both the app and Platform got the name back.
            JcoApplication.get().setUserName(null);
            until(AppRun.start(2500), MainActivity.class);
            assertEquals(name, JcoApplication.get().getUserName());
            assertEquals(name, Platform.get().currentAccountName());
        } finally {
            System.clearProperty("jco.probe.url");
            probe.stop(0);
        }
    }

    @Test
    public void j3ResetForgottenPassword() throws Exception {
        String name = "j3@mail.example.com";
        account(name, "oldpass1");
        // A saved splash version skips the guide, so the start lands on login.
        SharedPreferencesUtil.setSplashVersionCode(1);
        AppRun run = AppRun.start(2500);
        LoginActivity login = until(run, LoginActivity.class);
        type(login, R.id.et_username, name);
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = until(run, ForgotPasswordActivity.class);
        // The name typed on login is carried over to the forgot-password screen.
        assertEquals(name, text(forgot, R.id.et_username));
        click(forgot, R.id.btn_next);
        InputVerifyCodeActivity code = until(run, InputVerifyCodeActivity.class);
        type(code, R.id.et_verifycode, Platform.get().lastVerifyCode(name));
        click(code, R.id.commit);
        SetPasswordActivity password = until(run, SetPasswordActivity.class);
        // The same password screen serves registration and reset, and its title shows which flow
        // it is in.
        assertEquals(str(R.string.resetpwd), text(password, R.id.tv_title));
        type(password, R.id.et_pwd, "newpass1");
        type(password, R.id.et_pwd_ok, "newpass1");
        click(password, R.id.commit);
        assertEquals(name, text(until(run, LoginActivity.class), R.id.et_username));
        assertEquals(str(R.string.reset_pwd_succ), toast());
        // The reset ends on login with the name filled in and the reset toast, and the new
        // password logs in on Platform.
        assertNotNull(Platform.get().login(name, "newpass1"));
    }

    @Test
    public void j4LogOutFromUserCenter() throws Exception {
        String name = "j4@mail.example.com";
        account(name, "secret4");
        AppRun run = loggedIn(name, "secret4");
        click(run.top(), R.id.nav_item_me);
        // The tab switch gets 250 ms of clock before its logout button is clicked.
        run.follow(250);
        click(run.top(), R.id.btn_logout);
        assertEquals(str(R.string.exit_login_sure), text(dialog(), R.id.tv_sure_title));
        click(dialog(), R.id.btn_sure_ok);
        LoginActivity login = until(run, LoginActivity.class);
        assertEquals(name, text(login, R.id.et_username));
        // Logging out keeps the name but empties the password and turns auto login off.
        assertEquals("", text(login, R.id.et_password));
        assertFalse(SharedPreferencesUtil.getAutoLogin());
        // With the session ended, Platform refuses to name the current account with error code
        // 1005. fail() catches the case where no error is thrown.
        try {
            Platform.get().currentAccountName();
            fail();
        } catch (PlatformApiError e) {
            assertEquals(1005, e.getPlatformErrorCode());
        }
    }

    @Test
    public void j4ForcedLogOutOnError1005() throws Exception {
        String name = "j4f@mail.example.com";
        account(name, "secret4");
        AppRun run = loggedIn(name, "secret4");
        click(run.top(), R.id.nav_item_me);
        run.follow(250);
        click(run.top(), R.id.rl_user_top);
        click(until(run, UserInfoActivity.class), R.id.rl_user_nick);
        UserNickActivity nick = until(run, UserNickActivity.class);
        // The user's sessions are ended on Platform before saving, so the save request is the one
        // that meets the error and must bring up the force-logout dialog.
        Platform.get().endSessions(name);
        type(nick, R.id.et_nick, "Kicked");
        click(nick, R.id.btn_save);
        run.follow(250);
        assertTrue(dialog() instanceof ForceLogoutDialog && dialog().isShowing());
        assertEquals(str(R.string.force_logout_title), text(dialog(), R.id.tv_tip_title));
        click(dialog(), R.id.btn_tip_ok);
        LoginActivity login = until(run, LoginActivity.class);
        assertEquals("", text(login, R.id.et_password));
        assertFalse(SharedPreferencesUtil.getAutoLogin());
        // After the dialog is confirmed, the app has dropped the user name as well as the password
        // and auto login.
        assertNull(JcoApplication.get().getUserName());
    }

    @Test
    public void j5Profile() throws Exception {
        String name = "j5@mail.example.com";
        account(name, "secret5");
        AppRun run = loggedIn(name, "secret5");
        // main is kept because the nick it shows is checked after the profile screen has changed
        // it.
        MainActivity main = (MainActivity) run.top();
        click(main, R.id.nav_item_me);
        run.follow(250);
        click(main, R.id.rl_user_top);
        UserInfoActivity info = until(run, UserInfoActivity.class);

        click(info, R.id.rl_user_nick);
        UserNickActivity nick = until(run, UserNickActivity.class);
        type(nick, R.id.et_nick, "Walker");
        click(nick, R.id.btn_save);
        run.follow(250);
        assertEquals(str(R.string.set_alias_succ), toast());
        // The new nick reaches Platform and also the main screen underneath the profile screen.
        assertEquals("Walker", Platform.get().userInfo(name).getAlias());
        assertEquals("Walker", text(main, R.id.tv_nick));

        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted first, so taking a photo starts the capture intent at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.rl_user_head);
        click(dialog(), R.id.btn_take_photo);
        Intent capture = takeStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // picture() plays the camera app by writing into the Uri the intent asks for. RESULT_OK is
        // then handed back, and the crop intent follows the same way.
        picture((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        giveResult(info, capture, Activity.RESULT_OK, null);
        Intent crop = takeStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        giveResult(info, crop, Activity.RESULT_OK, null);
        run.follow(250);
        // The uploaded portrait is stored on Platform as a JPEG data URI.
        assertTrue(Platform.get().userInfo(name).getPhotoUrl().startsWith("data:image/jpeg;base64,"));

        click(info, R.id.rl_user_code);
        // The QR bitmap shown in the dialog is decoded with ZXing. Its text must be JSON with
        // qr_type "1" and the account name as content.
        Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((ImageView) dialog().findViewById(R.id.dialog_iv_user_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("{\"qr_type\":\"1\",\"qr_content\":\"" + name + "\"}", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The dialog is dismissed so it doesn't stay over the profile screen for the next step.
        dialog().dismiss();

        // The password fields sit inside PasswordItemView, so their inner edit texts are set
        // directly on the lines that follow.
        click(info, R.id.rl_user_update_pwd);
        UpdatePasswordActivity update = until(run, UpdatePasswordActivity.class);
        ((PasswordItemView) update.findViewById(R.id.piv_oldpwd)).getEtPwd().setText("secret5");
        ((PasswordItemView) update.findViewById(R.id.piv_pwd)).getEtPwd().setText("better55");
        ((PasswordItemView) update.findViewById(R.id.piv_pwd_ok)).getEtPwd().setText("better55");
        click(update, R.id.btn_save);
        run.follow(250);
        assertEquals(str(R.string.change_pwd_success), toast());
        assertNotNull(Platform.get().login(name, "better55"));
        // After the change, both Platform and the cached last login user hold the new password.
        assertEquals("better55", UserCache.getCache().getLastestLoginUser().getPassword());
    }

    /** What the camera or crop app does: writes a picture where it was asked to. */
    private static void picture(Uri out) throws Exception {
        // The Uri is opened for writing through the content resolver, and a 200 by 200 JPEG at
        // quality 90 is written as the picture.
        try (OutputStream stream = new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(out, "w").getFileDescriptor())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }
}
