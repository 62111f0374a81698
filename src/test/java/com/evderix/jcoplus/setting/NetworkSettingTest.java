/*
 * Checks the camera's network screens: joining a Wi-Fi network, setting a static LAN address, and
 * refreshing the Wi-Fi list after a failed load. Networks are placed in the camera's view with
 * Camera.of(id).seeNetwork. Each screen is reached through the chain settings, advanced, network,
 * then the Wi-Fi or LAN row. wlan reopens that whole chain on each call, so a check reads what the
 * camera reports now rather than what an open screen kept. checkedNetwork reads the ticked row,
 * and join enters a password through the dialog that a row opens.
 */
package com.evderix.jcoplus.setting;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evderix.jcoplus.message.Phone;
import com.velravik.sdk.device.constant.IpType;
import com.velravik.sdk.device.stub.Camera;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkSettingTest {

    /** Wi-Fi screen of the camera, opened from its card. */
    private static Activity wlan(Cams c) {
        Activity net = Cams.tap(Cams.tap(c.settings(), R.id.view_advance), R.id.advance_network);
        return Cams.tap(net, R.id.network_setting_wlan);
    }

    /**
     * Returns the first text of the first row whose tick image is visible, or null when no row is
     * ticked. Rows are built with getView and a null convertView, so each one is made fresh from
     * the adapter rather than taken from the list's laid-out children.
     */
    private static String checkedNetwork(Activity wlan) {
        ListView list = wlan.findViewById(R.id.setting_wlan_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.wifi_checked_img).getVisibility() == View.VISIBLE) {
                return Cams.texts(row).get(0);
            }
        }
        return null;
    }

    /**
     * Taps the given row, types the password into the dialog that opens and confirms it.
     * idleMainLooper then moves the main looper 3 seconds ahead, so work posted with a delay up to
     * then has run before the caller checks.
     */
    private static void join(Activity wlan, int row, String password) {
        Cams.click(wlan.findViewById(R.id.setting_wlan_lv), row);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_local_password)).setText(password);
        Cams.tapDialog(R.id.btn_sure_ok);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void wifiChangesOnlyWithTheRightPassword() throws Exception {
        Cams c = Cams.own();
        // The fourth argument is the password each network accepts. Row 1 is joined below with
        // office-pass, and the last check expects Office to be ticked.
        Camera.of(c.id).seeNetwork("Home", 80, 4, "home-pass");
        Camera.of(c.id).seeNetwork("Office", 60, 4, "office-pass");
        Activity wlan = wlan(c);
        assertEquals(2, ((ListView) wlan.findViewById(R.id.setting_wlan_lv)).getAdapter().getCount());
        // A wrong password must leave no row ticked when the Wi-Fi screen is opened again.
        join(wlan, 1, "not-the-pass");
        assertEquals(null, checkedNetwork(wlan(c)));
        // A fresh Wi-Fi screen is opened for the second join attempt.
        wlan = wlan(c);
        join(wlan, 1, "office-pass");
        assertEquals(wlan.getString(R.string.set_success), Cams.toast());
        assertEquals("Office", checkedNetwork(wlan(c)));
    }

    @Test
    public void lanTakesAStaticAddressAndRefusesAnInvalidOne() throws Exception {
        Cams c = Cams.own();
        Activity net = Cams.tap(Cams.tap(c.settings(), R.id.view_advance), R.id.advance_network);
        Activity lan = Cams.tap(net, R.id.network_setting_lan);
        // The LAN screen starts on DHCP, with the address field disabled.
        assertEquals(lan.getString(R.string.dhcp), Cams.text(lan, R.id.tv_lan_ip_type));
        assertEquals(false, lan.findViewById(R.id.et_lan_ip).isEnabled());
        lan.findViewById(R.id.rl_lan_ip_type).performClick();
        // pick(0) is used on both the IP type and DNS type rows. The reopened screen later shows
        // manual, with the address and DNS that are entered below.
        Cams.pick(0);
        lan.findViewById(R.id.rl_lan_dns_type).performClick();
        Cams.pick(0);
        ((EditText) lan.findViewById(R.id.et_lan_ip)).setText("192.168.1.300");
        // 300 is above 255, the largest value an IPv4 octet can hold, so the save is refused and
        // the camera stays on DHCP.
        lan.findViewById(R.id.btn_save).performClick();
        Cams.idle();
        assertEquals(lan.getString(R.string.invalid_ip_address), Cams.toast());
        assertEquals(IpType.DHCP, Camera.of(c.id).getNetInfo().getIp_type());

        ((EditText) lan.findViewById(R.id.et_lan_ip)).setText("192.168.1.77");
        ((EditText) lan.findViewById(R.id.et_preferred_dns)).setText("192.168.1.2");
        ((EditText) lan.findViewById(R.id.et_lan_alternative_dns)).setText("192.168.1.3");
        // With a valid address and two DNS servers the save succeeds. The LAN screen is then
        // reopened from net to read what the camera kept.
        lan.findViewById(R.id.btn_save).performClick();
        Cams.idle();
        assertEquals(lan.getString(R.string.set_success), Cams.toast());
        lan = Cams.tap(net, R.id.network_setting_lan);
        assertEquals(lan.getString(R.string.manual), Cams.text(lan, R.id.tv_lan_ip_type));
        assertEquals("192.168.1.77", Cams.text(lan, R.id.et_lan_ip));
        assertEquals("192.168.1.3", Cams.text(lan, R.id.et_lan_alternative_dns));
    }

    @Test
    public void wifiListPulledAfterTheCurrentNetworkFailedShowsTheNetworks() throws Exception {
        Cams c = Cams.own();
        Camera.of(c.id).seeNetwork("Home", 80, 4, "home-pass");
        Activity net = Cams.tap(Cams.tap(c.settings(), R.id.view_advance), R.id.advance_network);
        // The camera is offline only while the Wi-Fi screen opens, so the screen's first fetch of
        // networks fails.
        Camera.of(c.id).setOnline(false);
        Activity wlan = Cams.tap(net, R.id.network_setting_wlan);
        Camera.of(c.id).setOnline(true);
        // Pulling to refresh after the camera is back online must fill the list with its one
        // network.
        Phone.pull((SwipeRefreshLayout) wlan.findViewById(R.id.setting_wlan_swl));
        Cams.idle();
        assertEquals(1, ((ListView) wlan.findViewById(R.id.setting_wlan_lv)).getAdapter().getCount());
    }
}
