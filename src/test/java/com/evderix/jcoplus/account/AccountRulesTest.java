/*
 * Checks how each account screen answers a wrong entry. Input the app refuses on its own gives a
 * toast from the app's strings, while a server refusal shows Platform's own message text. Screens
 * that need no start flow are built directly with the extras they read. The login and start checks
 * go through a cold start because they depend on saved settings. Several checks also assert that
 * no next screen was started after a refusal.
 */
package com.evderix.jcoplus.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.account.activity.InputVerifyCodeActivity;
import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.account.activity.RegisterActivity;
import com.evderix.jcoplus.account.activity.SetPasswordActivity;
import com.evderix.jcoplus.account.activity.UpdatePasswordActivity;
import com.evderix.jcoplus.account.activity.UserInfoActivity;
import com.evderix.jcoplus.account.activity.WebViewActivity;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.PasswordItemView;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.evderix.jcoplus.account.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the account screens make and the messages they give for a wrong entry. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Builds the activity straight from an intent. setClass changes the given intent, so a reused
     * intent carries the new target along with its extras.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    @Test
    public void registerRefusesBadAccountsAndClosesOnDisagree() throws Exception {
        // The taken account exists before the screen opens, so the server has something to refuse.
        account("taken@mail.example.com", "secret1");
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        // The agreement dialog shown on opening is kept aside, since it is only answered at the
        // end.
        Dialog agreement = dialog();
        click(register, R.id.register_terms);
        Intent terms = takeStarted();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("service.html", terms.getStringExtra("TITLE"));
        type(register, R.id.et_username, "abcdef");
        // abcdef is refused with acc_illegal without waiting on the looper.
        click(register, R.id.btn_next);
        assertEquals(str(R.string.acc_illegal), toast());
        type(register, R.id.et_username, "taken@mail.example.com");
        click(register, R.id.btn_next);
        // The server's refusal arrives on the main looper, so the looper is idled before the toast
        // is read, and the message is Platform's text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This account is already registered", toast());
        assertNull(takeStarted());
        // Disagreeing with the agreement closes the register screen.
        click(agreement, R.id.btn_dis_agree);
        assertTrue(register.isFinishing());
    }

    @Test
    public void wrongCodeAndWeakOrMismatchedPasswordAreRefused() throws Exception {
        String name = "rules1@mail.example.com";
        // A register code is issued first so there is a real code to compare against.
        Platform.get().sendRegisterCode(name);
        String issued = Platform.get().lastVerifyCode(name);
        Intent intent = new Intent().putExtra("account", name).putExtra("verifytype", RegisterActivity.USER_REGIST_VERIFY)
                .putExtra("countryCode", new CountryCode());
        InputVerifyCodeActivity code = open(InputVerifyCodeActivity.class, intent);
        // The wrong code differs from the issued one only in its sixth character: 123450 becomes
        // 123451, and any other sixth character becomes 0. The issued code must have at least six
        // characters.
        type(code, R.id.et_verifycode, issued.substring(0, 5) + (issued.charAt(5) == '0' ? '1' : '0'));
        click(code, R.id.commit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wrong or expired verify code", toast());
        assertNull(takeStarted());

        // The same intent, now also carrying the issued code, opens the password screen, with open
        // giving it the new target.
        SetPasswordActivity password = open(SetPasswordActivity.class, intent.putExtra("verifycode", issued));
        // A 21-letter password is refused with the password hint as the message.
        type(password, R.id.et_pwd, "abcdefghijklmnopqrstu");
        type(password, R.id.et_pwd_ok, "abcdefghijklmnopqrstu");
        click(password, R.id.commit);
        assertEquals(str(R.string.login_password_hint), toast());
        // Two 8-letter passwords that differ in the last letter are refused as a mismatch, and no
        // next screen opens.
        type(password, R.id.et_pwd, "abcdefgh");
        type(password, R.id.et_pwd_ok, "abcdefgi");
        click(password, R.id.commit);
        assertEquals(str(R.string.password_not_match), toast());
        assertNull(takeStarted());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndUnknownAccount() throws Exception {
        account("rules2@mail.example.com", "secret2");
        SharedPreferencesUtil.setSplashVersionCode(1);
        AppRun run = AppRun.start(2500);
        LoginActivity login = until(run, LoginActivity.class);
        // Committing with both fields empty reports the missing user name first.
        click(login, R.id.commit);
        assertEquals(str(R.string.login_username_null), toast());
        type(login, R.id.et_username, "rules2@mail.example.com");
        ((ClearEditText) login.findViewById(R.id.et_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pressing Done on the password field also submits, and with the password empty it says
        // so.
        assertEquals(str(R.string.login_password_null), toast());
        type(login, R.id.et_password, "secret9");
        click(login, R.id.commit);
        // The wrong password and the unknown account are refused by the server after 500 ms of
        // clock, each with Platform's message, and the app stays on login.
        run.follow(500);
        assertEquals("Wrong password", toast());
        type(login, R.id.et_username, "nobody@mail.example.com");
        type(login, R.id.et_password, "secret2");
        click(login, R.id.commit);
        run.follow(500);
        assertEquals("This account does not exist", toast());
        assertEquals(LoginActivity.class, run.top().getClass());
    }

    @Test
    public void loginOffersSavedAccountsShowsPasswordAndGoesLocal() throws Exception {
        SharedPreferencesUtil.setSplashVersionCode(1);
        // Saved accounts are kept as one comma-separated string, and only ann has a saved
        // password.
        SharedPreferencesUtil.setHistoryAccountName("ann@mail.example.com,bob@mail.example.com");
        SharedPreferencesUtil.setAccountPwd("ann@mail.example.com", "annpass1");
        LoginActivity login = until(AppRun.start(2500), LoginActivity.class);
        ClearEditText user = login.findViewById(R.id.et_username);
        user.setText("a");
        user.setText("an");
        // The dropdown filter runs on the main looper, so the looper is idled before the adapter
        // is read. "an" matches one of the two names.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, user.getAdapter().getCount());
        assertEquals("ann@mail.example.com", user.getAdapter().getItem(0));
        user.setText("ann@mail.example.com");
        // Picking the first entry fills in that account's saved password.
        user.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("annpass1", text(login, R.id.et_password));
        ClearEditText password = login.findViewById(R.id.et_password);
        // Each click on the eye button flips the password field between visible text and a hidden
        // password.
        click(login, R.id.iv_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.iv_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // Local login opens the Wi-Fi check screen.
        click(login, R.id.login_local);
        assertEquals(LocalWifiCheckActivity.class.getName(), takeStarted().getComponent().getClassName());
    }

    @Test
    public void startGoesToLoginWhenProbeOrSavedPasswordFails() throws Exception {
        account("rules3@mail.example.com", "secret3");
        SharedPreferencesUtil.setSplashVersionCode(1);
        SharedPreferencesUtil.setAutoLogin(true);
        SharedPreferencesUtil.setLastLoginAccountName("rules3@mail.example.com");
        SharedPreferencesUtil.setAccountPwd("rules3@mail.example.com", "changed3");
        HttpServer probe = probe();
        // The probe server is stopped right after starting, so the first start can't reach it and
        // ends on login with the network error.
        probe.stop(0);
        try {
            until(AppRun.start(2500), LoginActivity.class);
            assertEquals(str(R.string.network_error0), toast());
            // With a live probe, the start tries the saved password changed3, which isn't the
            // account's secret3. The server refuses it, and the app lands on login again.
            probe = probe();
            until(AppRun.start(2500), LoginActivity.class);
            assertEquals("Wrong password", toast());
        } finally {
            // By now probe holds the second server, so the finally stops that one; the first was
            // stopped before the starts.
            System.clearProperty("jco.probe.url");
            probe.stop(0);
        }
    }

    @Test
    public void changePasswordRefusesWrongOldOrMismatchedNew() throws Exception {
        // The screen gets a last-login name and a saved password, with no account made on
        // Platform.
        SharedPreferencesUtil.setLastLoginAccountName("rules4@mail.example.com");
        SharedPreferencesUtil.setAccountPwd("rules4@mail.example.com", "secret4");
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class, new Intent());
        ((PasswordItemView) update.findViewById(R.id.piv_oldpwd)).getEtPwd().setText("secret0");
        ((PasswordItemView) update.findViewById(R.id.piv_pwd)).getEtPwd().setText("better44");
        ((PasswordItemView) update.findViewById(R.id.piv_pwd_ok)).getEtPwd().setText("better45");
        // Both the old password and the new pair are wrong here, yet the mismatch toast is what
        // shows, so the pair is checked before the old password.
        click(update, R.id.btn_save);
        assertEquals(str(R.string.password_not_match), toast());
        ((PasswordItemView) update.findViewById(R.id.piv_pwd_ok)).getEtPwd().setText("better44");
        // Once the new pair matches, the wrong old password secret0 is refused.
        click(update, R.id.btn_save);
        assertEquals(str(R.string.oldpwd_incorrect), toast());
    }

    @Test
    public void portraitFromAlbumIsCroppedAndUploaded() throws Exception {
        String name = "rules5@mail.example.com";
        account(name, "secret5");
        AppRun run = loggedIn(name, "secret5");
        click(run.top(), R.id.nav_item_me);
        run.follow(250);
        click(run.top(), R.id.rl_user_top);
        UserInfoActivity info = until(run, UserInfoActivity.class);
        click(info, R.id.rl_user_head);
        click(dialog(), R.id.btn_album);
        Intent pick = takeStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers with a content Uri, and the crop intent that follows must carry the
        // same Uri as its data.
        giveResult(info, pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = takeStarted();
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // The crop output Uri is used as a plain file path here. A 120 by 120 JPEG is written
        // there before the crop returns RESULT_OK.
        try (OutputStream out = new FileOutputStream(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        giveResult(info, crop, Activity.RESULT_OK, null);
        run.follow(250);
        // After the upload, Platform holds the portrait as a JPEG data URI.
        assertTrue(Platform.get().userInfo(name).getPhotoUrl().startsWith("data:image/jpeg;base64,"));
    }
}
