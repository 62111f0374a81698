/*
 * Checks firmware upgrade, device deletion and the behaviour of an offline camera, driven through
 * the camera's settings screens under Robolectric. Each test gets a camera from Cams.own, opens
 * its settings activity and works it through clicks and dialogs. It then checks both what the
 * screen shows (toasts, visibility, texts) and the state that Platform.get() and Camera.of report.
 * The private delete helper is the one removal path that all three deletion cases share. Cams.idle
 * is called between an action and its checks so that work the click posted has run first.
 */
package com.evderix.jcoplus.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.setting.activity.DeviceUpgradeActivity;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firmware, deleting and offline cameras. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpkeepTest {

    @Test
    public void firmwareUpgradeMovesTheCameraToTheNewestRelease() throws Exception {
        Cams c = Cams.own();
        // The first element of newestRom() is the version the camera should end on. The upgrade
        // screen's info text must end with it, and the settings row's right text must equal it
        // afterwards.
        String newest = Platform.get().newestRom()[0];
        final Activity settings = c.settings();
        // The row is kept from the settings activity so the last check sees whether this same row
        // was refreshed in place once the upgrade screen closed.
        final SettingsItemView update = settings.findViewById(R.id.view_update);
        // A visible button inside the update row is how settings offers an upgrade to a camera
        // still on an older release.
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());
        final Activity upgrade = Cams.tap(settings, R.id.view_update);
        assertTrue(Cams.text(upgrade, R.id.tv_update_info).endsWith(newest));
        upgrade.findViewById(R.id.btn_update).performClick();
        Cams.idle();
        // This is checked on the camera object rather than the screen, so it proves the click
        // actually sent the upgrade command.
        assertTrue(Camera.of(c.id).isUpgrading());
        // The upgrade screen closes itself when done. waitFor polls isFinishing up to a limit of
        // 40, and the test fails if it never turns true.
        assertTrue(Cams.waitFor(upgrade::isFinishing, 40));
        assertEquals(upgrade.getString(R.string.firmware_update_success), Cams.toast());
        assertEquals(newest, update.getRightTextView().getText().toString());
    }

    @Test
    public void upgradeWithNothingNewerSaysTheFirmwareIsLatest() throws Exception {
        // The camera is created already on the newest release, so the upgrade row has nothing to
        // offer.
        Cams c = Cams.own(DeviceType.IPC, 1, Platform.get().newestRom()[0]);
        Activity settings = c.settings();
        // tap returns null because tapping the row starts no activity; the refusal comes only as a
        // toast.
        assertNull(Cams.tap(settings, R.id.view_update));
        assertEquals(settings.getString(R.string.rom_ver_is_lastest), Cams.toast());
        // The upgrade screen is opened directly by intent, with device_id and from as extras, to
        // check that the screen itself refuses and not only the settings row.
        Activity upgrade = Cams.open(new Intent(settings, DeviceUpgradeActivity.class).putExtra("device_id", c.id).putExtra("from", 1));
        assertEquals(settings.getString(R.string.rom_ver_is_lastest), Cams.text(upgrade, R.id.tv_update_info_title));
        // Pressing update anyway must not start an upgrade on the camera.
        upgrade.findViewById(R.id.btn_update).performClick();
        Cams.idle();
        assertFalse(Camera.of(c.id).isUpgrading());
    }

    /**
     * Deletes camera c through its settings screen and checks each step: the confirmation dialog,
     * the success toast, the jump back to MainActivity and, after the list reload, that the device
     * cache no longer holds c.id. The Cams passed in must name the account signed in at that
     * moment.
     */
    private static void delete(Cams c) {
        Activity settings = c.settings();
        settings.findViewById(R.id.btn_delete).performClick();
        Cams.idle();
        Cams.tapDialog(R.id.btn_sure_ok);
        assertEquals(settings.getString(R.string.delete_dev_succ), Cams.toast());
        // getNextStartedActivity returns the next intent started and not yet read, which here is
        // the one launched by the delete.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Cams.loadList();
        assertNull(DeviceCache.getInstance().getDevice(c.id));
    }

    @Test
    public void ownSharedAndHubCamerasAreDeleted() throws Exception {
        // Case one: the owner deletes a camera of their own.
        delete(Cams.own());

        // Case two: shared.user owns a camera, shares it with friend, and friend accepts it and
        // then deletes it from his own list.
        String friend = Cams.signIn();
        Cams shared = Cams.own();
        UserDeviceShareRequestV4.Share share = new UserDeviceShareRequestV4.Share();
        share.device_id = shared.id;
        share.user_name = friend;
        share.action = 1;
        Platform.get().shareOrCancel(Collections.singletonList(share));
        Cams.signIn(friend);
        // The friend accepts the share, and loadList then brings the camera into his list so
        // settings can be opened for it.
        Platform.get().answerShare(null, shared.id, true);
        Cams.loadList();
        // The Cams pairs the friend's name with the shared camera's id, so settings open as the
        // friend sees them.
        delete(new Cams(friend, shared.id));
        // After the friend's delete, the camera still reports shared.user as its owner, so
        // removing a shared camera drops only the friend's access.
        assertEquals(shared.user, Platform.get().addedOnline(Collections.singletonList(shared.id)).get(0).getOwnerName());

        // Case three: a camera registered as "sub" plus the hub id joins the hub. Deleting that
        // sub camera must leave the hub itself in the cache.
        Cams hub = Cams.own(DeviceType.IPC_HUB, 1, Camera.FACTORY_ROM);
        Platform.get().registerDevice("sub" + hub.id, DeviceType.IPC, ProductType.IPC, 1, "Factory", "M1", Camera.FACTORY_ROM);
        Platform.get().joinHub("sub" + hub.id, hub.id);
        Cams.loadList();
        delete(new Cams(hub.user, "sub" + hub.id));
        assertNotNull(DeviceCache.getInstance().getDevice(hub.id));
    }

    @Test
    public void offlineCameraShowsOnlyDeleteAndCommandsFail() throws Exception {
        Cams c = Cams.own();
        // The motion screen is opened while the camera is still online. The change below therefore
        // fails when the command is sent, not when the screen opens.
        Activity motion = Cams.tap(c.settings(), R.id.view_motion);
        Platform.get().setDeviceOnline(c.id, false);
        motion.findViewById(R.id.setting_security_motion).performClick();
        Cams.tapDialog(R.id.setting_alarm_popup_level_high);
        // The failure is reported with the string for device error code 3002.
        assertEquals(motion.getString(R.string.device_error_code_3002), Cams.toast());
        Cams.loadList();
        // Once the list is reloaded, settings for the offline camera hide the motion and advanced
        // rows and keep only the delete button.
        Activity settings = c.settings();
        assertEquals(View.GONE, settings.findViewById(R.id.view_motion).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.view_advance).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_delete).getVisibility());
    }
}
