/*
 * Robolectric tests that drive the app from its launcher through sign-in, using the Phone helpers,
 * then act on the other side with Camera.of(id).moveInFront() or an owner's share made through
 * Platform.get().onOtherPhone. Each act is followed by settle(run), so work on other threads has
 * landed before notifications, screen texts or Platform.get() queries are checked. Screens that
 * the app only starts are rebuilt with Robolectric.buildActivity from the recorded intent. The
 * private helpers count alarm rows, send an invitation and mimic a phone restart.
 */
package com.evderix.jcoplus.message;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evderix.jcoplus.AppRun;
import com.evderix.jcoplus.device.activity.SDAlarmActivity;
import com.evderix.jcoplus.device.activity.SDAndCloudRecordActivity;
import com.evderix.jcoplus.message.activity.AlarmMessageActivity;
import com.evderix.jcoplus.message.activity.MessageSetActivity;
import com.evderix.jcoplus.message.activity.SystemMessageActivity;
import com.velravik.push.PushDog;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.stub.Platform;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;

import static com.evderix.jcoplus.message.Phone.settle;
import static com.evderix.jcoplus.message.Phone.string;
import static com.evderix.jcoplus.message.Phone.tap;
import static com.evderix.jcoplus.message.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so activities, the notification manager and broadcasts work on the JVM
 * and can be read back through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** J17, J19: an alarm is notified and listed; its notification opens the alarms, whose clip plays. */
    @Test
    public void alarmIsNotifiedListedAndItsClipPlays() throws Exception {
        // Phone.account binds A1 under the name "Cam " + id, which is why "Cam A1" is the expected
        // notification and list text below.
        Phone.account("alarm@x.com", "A1");
        AppRun run = Phone.signIn("alarm@x.com");
        Activity main = run.top();
        Camera.of("A1").moveInFront();
        settle(run);
        // settle follows the app 16 times, each after a 50 ms sleep; the alarm must be posted
        // within that, as exactly one notification.
        assertEquals(1, Phone.notifications().size());
        Notification n = Phone.notifications().get(0);
        assertEquals(string(R.string.warn_message_motion), shadowOf(n).getContentTitle());
        assertEquals("Cam A1", shadowOf(n).getContentText());

        // The tab switch stays inside the main activity, so texts(main) now reads the message tab.
        main.findViewById(R.id.nav_item_message).performClick();
        settle(run);
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("Cam A1", string(R.string.warn_message_motion))));

        // Sending the PendingIntent does what tapping the notification would.
        n.contentIntent.send();
        settle(run);
        assertEquals(AlarmMessageActivity.class, run.top().getClass());
        assertTrue(run.texts().contains(string(R.string.motion_detect)));
        // The first entry of the summary is 0 once the alarm page has been shown; in the push-off
        // test, where it is never opened, it stays 1.
        assertEquals(0, Platform.get().alarmAbstract("A1")[0]);

        // The head image opens the clip screen, whose texts must include the time "00:30".
        run.top().findViewById(R.id.alarmmsg_iv_head).performClick();
        settle(run);
        assertEquals(SDAlarmActivity.class, run.top().getClass());
        assertTrue(run.texts().contains("00:30"));

        // the alarm of a camera that is no longer on the list closes its page
        Intent gone = new Intent(run.top().getIntent()).putExtra("deviceId", "gone");
        // The copied intent keeps every other extra, so only the unknown deviceId differs;
        // create() alone is enough because the page must finish during onCreate.
        assertTrue(Robolectric.buildActivity(SDAlarmActivity.class, gone).create().get().isFinishing());
    }

    /** J19: with the push switch off the alarm is listed but posts no notification. */
    @Test
    public void pushSwitchedOffPostsNoNotification() throws Exception {
        Phone.account("quiet@x.com", "Q1");
        AppRun run = Phone.signIn("quiet@x.com");
        // Reaches the message settings through the "me" tab, then taps the view whose text is the
        // off string.
        run.top().findViewById(R.id.nav_item_me).performClick();
        settle(run);
        run.top().findViewById(R.id.view_message).performClick();
        settle(run);
        assertEquals(MessageSetActivity.class, run.top().getClass());
        tap(run.top(), string(R.string.off));

        Camera.of("Q1").moveInFront();
        settle(run);
        assertTrue(Phone.notifications().isEmpty());
        // Without a notification the alarm is still recorded on the platform.
        assertEquals(1, Platform.get().alarmAbstract("Q1")[0]);
    }

    /** J18: an invitation sent while the friend is signed in is notified and listed; accepted, it puts the camera on the list. */
    @Test
    public void acceptedInvitationPutsCameraOnTheList() throws Exception {
        Phone.account("owner@x.com", "S1");
        // No camera ids, so the friend starts with an empty list.
        Phone.account("friend@x.com");

        AppRun run = Phone.signIn("friend@x.com");
        Activity main = run.top();
        assertFalse(texts(main).contains("Cam S1"));
        // Runs as the owner on another phone, while this app stays signed in as the friend.
        invite("owner@x.com", "S1", "friend@x.com");
        settle(run);
        String invitation = string(R.string.system_message_share_content, "owner@x.com", "Cam S1");
        assertEquals(1, Phone.notifications().size());
        assertEquals(invitation, shadowOf(Phone.notifications().get(0)).getContentText());
        main.findViewById(R.id.nav_item_message).performClick();
        settle(run);
        assertTrue(texts(main).contains(invitation));
        // Robolectric only records the started intent, so the activity is built from it by hand.
        main.findViewById(R.id.rl_msg).performClick();
        // Built here rather than followed, so that leaving it runs its onDestroy as the system would.
        ActivityController<SystemMessageActivity> messages = Robolectric.buildActivity(SystemMessageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle(run);
        tap(messages.get(), string(R.string.system_message_accept));
        settle(run);
        assertTrue(texts(messages.get()).contains(string(R.string.system_message_accepted)));
        messages.pause().stop().destroy();
        settle(run);

        // After accepting, the device tab of the same main screen must list the shared camera.
        main.findViewById(R.id.nav_item_device).performClick();
        settle(run);
        assertTrue(texts(main).contains("Cam S1"));
    }

    /** J19: the Xiaomi channel alone brings the alarm as well. */
    @Test
    public void xiaomiChannelAloneNotifiesTheAlarm() throws Exception {
        Phone.account("mi@x.com", "X1");
        AppRun run = Phone.signIn("mi@x.com");
        // Stops only the DanaPush channel, so the single notification must come through Xiaomi
        // push.
        DanaPushService.stopService(RuntimeEnvironment.getApplication());
        Camera.of("X1").moveInFront();
        settle(run);
        assertEquals(1, Phone.notifications().size());
    }

    /** J19: a phone's boot restarts push for a signed-in user only. */
    @Test
    public void bootRestartsPushOnlyForSignedInUser() throws Exception {
        Phone.account("boot@x.com", "B1");
        AppRun run = Phone.signIn("boot@x.com");
        Context app = RuntimeEnvironment.getApplication();
        reboot(run);
        Camera.of("B1").moveInFront();
        settle(run);
        // After the boot broadcast the alarm is notified again, so push was restarted for the
        // signed-in user.
        assertEquals(1, Phone.notifications().size());

        Phone.signOut(run, run.top());
        // Signed out, the boot broadcast must leave no PushDog and no running DanaPush service, so
        // stopService reports false.
        reboot(run);
        assertNull(PushDog.current());
        assertFalse(DanaPushService.stopService(app));
    }

    /** J18: the invitation's notification opens the system messages; refused, the camera stays off the list; clearing empties them. */
    @Test
    public void refusedInvitationStaysOffAndClearEmptiesMessages() throws Exception {
        Phone.account("owner2@x.com", "R1");
        Phone.account("friend2@x.com");
        AppRun run = Phone.signIn("friend2@x.com");
        invite("owner2@x.com", "R1", "friend2@x.com");
        settle(run);
        // Tapping the invitation's notification opens the system messages, which list it.
        Phone.notifications().get(0).contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compared by class name, because the intent is only recorded, not launched.
        assertEquals(SystemMessageActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SystemMessageActivity> messages = Robolectric.buildActivity(SystemMessageActivity.class, open).setup();
        settle(run);
        assertTrue(texts(messages.get()).contains(string(R.string.system_message_share_content, "owner2@x.com", "Cam R1")));
        tap(messages.get(), string(R.string.system_message_reject));
        settle(run);
        assertTrue(texts(messages.get()).contains(string(R.string.system_message_rejected)));
        // The friend owns no camera, so an empty device list shows that the refusal added nothing.
        assertTrue(Platform.get().deviceList().isEmpty());

        tap(messages.get(), string(R.string.message_clear));
        // Clearing asks for confirmation; the dialog's OK button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_ok).performClick();
        settle(run);
        assertTrue(Platform.get().systemMessages(Long.MAX_VALUE, 10).isEmpty());
    }

    /** J17: with a cloud service the alarm opens the cloud clip; a camera without alarms lists none. */
    @Test
    public void alarmOfCameraWithCloudOpensCloudClip() throws Exception {
        Phone.account("cloud@x.com", "C1", "C2");
        long now = System.currentTimeMillis();
        // Only C1 gets a cloud service, valid from now for 86400000 ms, that is 24 hours; C2 keeps
        // none.
        Platform.get().grantCloudService("cloud@x.com", "C1", 1, ServiceType.IPCAM, "30 days", now, now + 86400000L);
        AppRun run = Phone.signIn("cloud@x.com");
        Activity main = run.top();
        Camera.of("C1").moveInFront();
        settle(run);
        Phone.notifications().get(0).contentIntent.send();
        settle(run);
        run.top().findViewById(R.id.alarmmsg_iv_head).performClick();
        Intent clip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SDAndCloudRecordActivity.class.getName(), clip.getComponent().getClassName());
        // The clip screen receives the alarm as a serialized PushMsg under "push_msg".
        PushMsg alarm = (PushMsg) clip.getSerializableExtra("push_msg");
        // The record path is cut after its first '/', so "a/b.mp4" is looked up as "b.mp4"; a
        // cloud record must exist under it.
        assertNotNull(Platform.get().findCloudRecord(alarm.getRecordPath().substring(alarm.getRecordPath().indexOf('/') + 1)));

        main.findViewById(R.id.nav_item_message).performClick();
        settle(run);
        assertTrue(texts(main).contains(string(R.string.message_no_any)));
        ListView rows = main.findViewById(R.id.msg_list_lv);
        // Position 1 is the second row, which belongs to C2, as the device_id check shows.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        settle(run);
        assertEquals("C2", run.top().getIntent().getStringExtra("device_id"));
        assertTrue(run.texts().contains(string(R.string.message_no_any)));
    }

    /** J17: the alarm list shows a page of 30 and loads the next when scrolled to its end. */
    @Test
    public void alarmListLoadsMoreAtItsEnd() throws Exception {
        Phone.account("many@x.com", "M1");
        AppRun run = Phone.signIn("many@x.com");
        // 31 alarms are one full page of 30 plus one; following 250 ms after each lets every alarm
        // land separately.
        for (int i = 0; i < 31; i++) {
            Camera.of("M1").moveInFront();
            run.follow(250);
        }
        // The alarm page is built directly for M1 rather than reached through a notification.
        Intent open = new Intent(run.top(), AlarmMessageActivity.class).putExtra("device_id", "M1");
        ExpandableListView list = Robolectric.buildActivity(AlarmMessageActivity.class, open).setup().get()
                .findViewById(R.id.sysmsg_expandable_listview);
        settle(run);
        assertEquals(30, rows(list));
        // getCount includes the group headers, so this selects the last visible entry of the list.
        list.setSelection(list.getCount() - 1);
        settle(run);
        // reportScrollStateChange is private in AbsListView; invoking it reflectively with
        // touch-scroll then idle makes the listener see a finished scroll at the end and load the
        // next page.
        Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(run);
        assertEquals(31, rows(list));
    }

    /**
     * Sums the children of every group, so group headers are left out; with groups of 20 and 11
     * entries it returns 31.
     */
    private static int rows(ExpandableListView list) {
        int rows = 0;
        for (int day = 0; day < list.getExpandableListAdapter().getGroupCount(); day++) {
            rows += list.getExpandableListAdapter().getChildrenCount(day);
        }
        return rows;
    }

    /** The owner, on his phone, invites the friend to his camera. */
    private static void invite(String owner, String deviceId, String friend) throws Exception {
        UserDeviceShareRequestV4.Share share = new UserDeviceShareRequestV4.Share();
        share.device_id = deviceId;
        share.user_name = friend;
        share.action = 1;
        // The owner signs in with Phone.PASSWORD, the password Phone.account gave every account.
        Platform.get().onOtherPhone(owner, Phone.PASSWORD, p -> p.shareOrCancel(Collections.singletonList(share)));
    }

    /** The phone restarts: its push channels are gone until the boot broadcast. */
    private static void reboot(AppRun run) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The channels are torn down in turn, PushDog, DanaPush and then Xiaomi push, before the
        // boot broadcast, so only the app's boot handling can bring them back.
        PushDog.current().unregister();
        DanaPushService.stopService(app);
        MiPushClient.unregisterPush(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(run);
    }
}
