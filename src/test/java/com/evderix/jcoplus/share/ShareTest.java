/*
 * Exercises camera sharing between accounts: inviting a friend by scanning or typing their
 * account, refusing bad codes, listing friends with the cameras shared to them, and taking a share
 * back. Phone.account sets up accounts with the given camera ids, and the screens show each camera
 * as "Cam" plus its id. Phone.signIn returns an AppRun whose top() is the activity in front, and
 * settle(run) is called after each step that starts work or an activity. Results are read from the
 * latest toast, from screen texts, or from Platform.get() directly. scan and type are the two ways
 * the tests name a friend to the capture screen.
 */
package com.evderix.jcoplus.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.message.Phone;
import com.evderix.jcoplus.scan.CaptureActivity;
import com.evderix.jcoplus.share.activity.MyShareDeviceListActivity;
import com.evderix.jcoplus.share.activity.MyShareSelectDeviceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.evderix.jcoplus.message.Phone.settle;
import static com.evderix.jcoplus.message.Phone.string;
import static com.evderix.jcoplus.message.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** J20: a camera shared from its card by scanning the friend's account QR invites the friend. */
    @Test
    public void cameraSharedFromItsCardInvitesTheFriend() throws Exception {
        Phone.account("own@x.com", "H1");
        Phone.account("pal@x.com");
        AppRun run = Phone.signIn("own@x.com");
        Activity main = run.top();
        // The share button on the main screen opens the capture screen that scan then feeds.
        main.findViewById(R.id.iv_device_share).performClick();
        settle(run);
        scan(run.top(), "pal@x.com");
        settle(run);
        assertEquals(string(R.string.share_send_invitation_ok), ShadowToast.getTextOfLatestToast());

        // The owner signs out and the friend logs in on the same run, so the invitation can be
        // checked in the friend's message tab.
        Phone.signOut(run, main);
        main = Phone.logIn(run, "pal@x.com");
        main.findViewById(R.id.nav_item_message).performClick();
        settle(run);
        // The message must name both the owner and the camera as Cam H1.
        assertTrue(texts(main).contains(string(R.string.system_message_share_content, "own@x.com", "Cam H1")));
    }

    /** J20: one's own account, an unknown account and a code that is no account QR are refused. */
    @Test
    public void ownUnknownAndForeignCodesAreRefused() throws Exception {
        Phone.account("self@x.com", "H2");
        AppRun run = Phone.signIn("self@x.com");
        Activity main = run.top();
        main.findViewById(R.id.iv_device_share).performClick();
        settle(run);
        Activity capture = run.top();
        // Typing one's own account is refused at once, before any settle, and so is scanning it.
        type(capture, "self@x.com");
        assertEquals(string(R.string.not_share_for_yourself), ShadowToast.getTextOfLatestToast());
        scan(capture, "self@x.com");
        assertEquals(string(R.string.not_share_for_yourself), ShadowToast.getTextOfLatestToast());
        ((CaptureActivity) capture).handleDecode(new Result("HS0012345", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(string(R.string.please_scan_account_alert), ShadowToast.getTextOfLatestToast());
        // An unknown account is refused only after settle, and the capture screen stays open for
        // another try.
        type(capture, "ghost@x.com");
        settle(run);
        assertEquals(string(R.string.user_not_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());

        // The friends tab's add button leads to the same refusal, and the platform records no
        // shared user.
        main.findViewById(R.id.nav_item_share).performClick();
        settle(run);
        main.findViewById(R.id.btn_add).performClick();
        settle(run);
        type(run.top(), "ghost@x.com");
        settle(run);
        assertEquals(string(R.string.user_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(Platform.get().sharedUsers().isEmpty());
    }

    /** J21: a friend added on the friends tab, with cameras picked for him, is listed with them. */
    @Test
    public void addedFriendIsListedWithPickedCameras() throws Exception {
        Phone.account("boss@x.com", "K1", "K2");
        Phone.account("mate@x.com");
        AppRun run = Phone.signIn("boss@x.com");
        Activity main = run.top();
        main.findViewById(R.id.nav_item_share).performClick();
        settle(run);
        main.findViewById(R.id.btn_add).performClick();
        // The intent is peeked before settle so that the capture result can be matched to this
        // request when it is delivered by hand below.
        Intent scanRequest = shadowOf(main).peekNextStartedActivityForResult().intent;
        settle(run);
        Activity capture = run.top();
        type(capture, "mate@x.com");
        settle(run);
        // receiveResult hands capture's result code and intent back to main as the answer to
        // scanRequest, and main then moves on to picking cameras.
        shadowOf(main).receiveResult(scanRequest, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle(run);
        assertEquals(MyShareSelectDeviceActivity.class, run.top().getClass());
        ListView cameras = run.top().findViewById(R.id.share_list_lv);
        // Row 1 is the camera shared here. The friend's list later shows Cam K2 but not Cam K1,
        // and the add screen offers only K1.
        cameras.getChildAt(1).performClick();
        run.top().findViewById(R.id.btn_add).performClick();
        settle(run);
        assertEquals(string(R.string.share_send_invitation_ok), ShadowToast.getTextOfLatestToast());

        Phone.pull((SwipeRefreshLayout) main.findViewById(R.id.share_refresh_swl));
        settle(run);
        ListView friends = main.findViewById(R.id.share_list_lv);
        assertEquals(1, friends.getAdapter().getCount());
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        settle(run);
        assertEquals(MyShareDeviceListActivity.class, run.top().getClass());
        assertTrue(run.texts().contains("Cam K2"));
        assertFalse(run.texts().contains("Cam K1"));
        // Adding from the friend's device list offers only the cameras not yet shared with him.
        run.top().findViewById(R.id.btn_add).performClick();
        settle(run);
        assertEquals(MyShareSelectDeviceActivity.class, run.top().getClass());
        assertTrue(run.texts().contains("Cam K1"));
        assertFalse(run.texts().contains("Cam K2"));
    }

    /** J21: a share taken back leaves the friend's camera list. */
    @Test
    public void cancelledShareLeavesTheFriendsList() throws Exception {
        Phone.account("lord@x.com", "L1");
        Phone.account("guest@x.com", "G1");
        // On their own phones the owner shares the camera and the guest accepts it.
        Platform p = Platform.get();
        // The setup uses Platform.get() directly, logging in as each account in turn.
        p.login("lord@x.com", Phone.PASSWORD);
        UserDeviceShareRequestV4.Share share = new UserDeviceShareRequestV4.Share();
        share.device_id = "L1";
        share.user_name = "guest@x.com";
        share.action = 1;
        p.shareOrCancel(Collections.singletonList(share));
        p.login("guest@x.com", Phone.PASSWORD);
        p.answerShare(null, "L1", true);
        // The guest now has two cameras: his own G1 and the accepted L1.
        assertEquals(2, p.deviceList().size());
        // Logging out ends this direct session before the app signs the owner in.
        p.logout();

        AppRun run = Phone.signIn("lord@x.com");
        Activity main = run.top();
        main.findViewById(R.id.nav_item_share).performClick();
        settle(run);
        ListView friends = main.findViewById(R.id.share_list_lv);
        // The only friend row is opened, and the share is stopped through the share_stop button
        // and its confirmation dialog.
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        settle(run);
        Phone.tap(run.top(), string(R.string.share_stop));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_ok).performClick();
        settle(run);
        // The friend's device list closes once the share is stopped.
        assertTrue(run.top().isFinishing());

        Phone.signOut(run, main);
        main = Phone.logIn(run, "guest@x.com");
        // After the share is stopped, the guest keeps his own camera but no longer sees L1.
        assertTrue(texts(main).contains("Cam G1"));
        assertFalse(texts(main).contains("Cam L1"));
    }

    /**
     * Enters the account in the capture screen's text field and taps next, the manual alternative
     * to scan.
     */
    private static void type(Activity capture, String account) {
        ((EditText) capture.findViewById(R.id.et_scan_input)).setText(account);
        capture.findViewById(R.id.tv_scan_next).performClick();
    }

    /** The scanner decodes the account QR code that the account's own phone shows. */
    private static void scan(Activity capture, String account) {
        // Builds a JSON object with qr_type "1" and the account as qr_content. It is passed to
        // handleDecode as a QR_CODE Result, with null raw bytes and points and a null second
        // argument.
        String code = "{\"qr_type\":\"1\",\"qr_content\":\"" + account + "\"}";
        ((CaptureActivity) capture).handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }
}
