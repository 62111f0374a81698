/*
 * Checks cloud recording: the cloud tab's per-camera states, the purchase path for a camera
 * without service, and playback of cloud records. Service is granted directly on Platform.get()
 * through paidCloudService, and states and records are set up there as well. cloudTab switches the
 * main screen to the cloud tab and returns each shown row as its texts. all flattens a view tree
 * for that search, and row picks out the row that names a camera. Times are in milliseconds from
 * System.currentTimeMillis, with DAY shared with PlaybackTest.
 */
package com.evderix.jcoplus.video;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.device.activity.SDAndCloudRecordActivity;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.sdk.device.helper.StateMonitor;
import com.velravik.sdk.platform.constant.cloud.CloudRecordType;
import com.velravik.sdk.platform.constant.cloud.CloudState;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.stub.Platform;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    static final long DAY = PlaybackTest.DAY;

    /** What billing would do once paid: only tests reach it, the app's order page stays unpaid. */
    static void paidCloudService(Live live, String id, long start, long expire) throws Exception {
        // Grants service on camera id to live.user, running from start to expire as given.
        Platform.get().grantCloudService(live.user, id, 1, ServiceType.IPCAM, "30 days", start, expire);
    }

    /** The rows of the cloud tab, as the texts each shows. */
    static List<List<String>> cloudTab() throws Exception {
        // The main screen is reached through the context of the Cam cloud1 card, so any test using
        // cloudTab must sign in with cloud1.
        MainActivity main = (MainActivity) Live.card("Cam cloud1").getContext();
        Live.click(main, R.id.nav_item_cloud);
        Live.run(1000);
        RecyclerView rows = null;
        // Every view under the decor view is walked, and the last RecyclerView that is shown is
        // kept.
        for (View v : all(main.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && v.isShown()) {
                rows = (RecyclerView) v;
            }
        }
        Live.tall(rows);
        List<List<String>> out = new ArrayList<>();
        // getChildCount counts only the rows the RecyclerView has laid out as views, not every
        // adapter item, which is why Live.tall is applied to rows first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(Live.texts(rows.getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns root and every view below it in depth-first order, each parent placed before its
     * children.
     */
    static List<View> all(View root) {
        List<View> out = new ArrayList<>(Collections.singletonList(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first row that has alias as a whole entry rather than as a substring. If no row
     * has it, the test fails with all rows in the message.
     */
    static List<String> row(List<List<String>> rows, String alias) {
        for (List<String> row : rows) {
            if (row.contains(alias)) {
                return row;
            }
        }
        throw new AssertionError("no row of " + alias + " in " + rows);
    }

    @Test
    public void theCloudTabShowsEachCamerasState() throws Exception {
        Live live = Live.signIn("cloud1", "cloud2", "cloud3", "cloud4", "cloud5");
        long now = System.currentTimeMillis();
        // cloud2 has 30 days left, cloud3 three days and an hour, cloud4 ended a day ago after 30
        // days, cloud5 cannot use the cloud, and cloud1 has no service at all.
        paidCloudService(live, "cloud2", now - DAY, now + 30 * DAY);
        paidCloudService(live, "cloud3", now - DAY, now + 3 * DAY + 3600000);
        paidCloudService(live, "cloud4", now - 31 * DAY, now - DAY);
        Platform.get().setCloudSupported("cloud5", false);
        List<List<String>> rows = cloudTab();
        assertTrue(row(rows, "Cam cloud1").containsAll(java.util.Arrays.asList("Not enabled", "Purchase")));
        assertTrue(row(rows, "Cam cloud2").containsAll(java.util.Arrays.asList("Cloud videos", "Renew")));
        // 3 × DAY + 3600000 ms leaves three days and one hour, which is expected to read Expires
        // in 3 days.
        assertTrue(row(rows, "Cam cloud3").contains("Expires in 3 days"));
        assertTrue(row(rows, "Cam cloud4").containsAll(java.util.Arrays.asList("Expired", "Renew")));
        assertTrue(row(rows, "Cam cloud5").contains("Not supported"));
    }

    @Test
    public void withoutServiceTheCloudPageIsNotOpenedAndBuyingLeavesItUnpaid() throws Exception {
        Live.signIn("cloud6");
        SDAndCloudRecordActivity playback = PlaybackTest.fromCardCloud("cloud6");
        // The time line shows before the cloud tag is chosen.
        assertEquals(View.VISIBLE, playback.findViewById(R.id.time_line).getVisibility());
        Live.click(playback, R.id.tag_cloud);
        Live.run(1000);
        // Choosing the cloud tag without service shows the info panel, with the not-yet-open tip
        // and a purchase button instead of records.
        assertEquals(View.VISIBLE, playback.findViewById(R.id.rl_cloud_info).getVisibility());
        assertEquals(playback.getString(R.string.dev_not_yet_open_cloud), text(playback, R.id.tv_cloud_tip));
        assertEquals(playback.getString(R.string.purchase), text(playback, R.id.btn_cloud_service));

        Live.click(playback, R.id.btn_cloud_service);
        OrderDetailWebViewActivity order = Live.follow(OrderDetailWebViewActivity.class);
        Object bridge = shadowOf((android.webkit.WebView) order.findViewById(R.id.velravik_cloud_order_detail_webview))
                .getJavascriptInterface("order");
        // getMethod finds only public methods, and setAccessible lets invoke succeed even when the
        // bridge's own class is not public.
        Method pay = bridge.getClass().getMethod("pay");
        pay.setAccessible(true);
        pay.invoke(bridge);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        assertEquals(OrderDetailWebViewActivity.PAY_STATE_UNPAID,
                shadowOf(order).getResultIntent().getStringExtra(OrderDetailWebViewActivity.EXTRA_PAY_STATE));
        // The platform still reports NOT_OPEN for cloud6 channel 1 after the pay call.
        assertEquals(CloudState.NOT_OPEN, Platform.get().cloudStates(
                Collections.singletonList(new DeviceChannel("cloud6", 1))).get(0).getCloudState());
    }

    @Test
    public void cloudPlaybackPlaysTheRecordsOfACameraWithService() throws Exception {
        Live live = Live.signIn("cloud7");
        // Service runs from the day before yesterday. Records sit 12 and 13 hours into yesterday,
        // lasting 600000 ms (10 minutes) and 300000 ms (5 minutes).
        long yesterday = PlaybackTest.today() - DAY;
        paidCloudService(live, "cloud7", yesterday - DAY, yesterday + 30 * DAY);
        Platform.get().addCloudRecord("cloud7", 1, yesterday + 12 * 3600000L, 600000L, CloudRecordType.PLAN);
        Platform.get().addCloudRecord("cloud7", 1, yesterday + 13 * 3600000L, 300000L, CloudRecordType.ALARM);
        SDAndCloudRecordActivity playback = PlaybackTest.fromCardCloud("cloud7");
        // Playback opens on a day with no record, so the no-record view shows until iv_date_pre
        // moves back to yesterday.
        assertEquals(View.VISIBLE, playback.findViewById(R.id.rl_sd_no_record).getVisibility());
        Live.click(playback, R.id.iv_date_pre);
        // The test waits for capture to become enabled before checking that the no-record view is
        // gone.
        assertTrue(Live.eventually(() -> playback.findViewById(R.id.iv_capture).isEnabled()));
        assertEquals(View.GONE, playback.findViewById(R.id.rl_sd_no_record).getVisibility());
        // The watched key is the camera id with the earlier record's start time appended, so
        // playback began at that record.
        assertTrue(StateMonitor.getInstance().isWatching(StateMonitor.Type.CLOUD_RECORD, "cloud7" + (yesterday + 12 * 3600000L), 1));

        // Tapping the title's second child must start the order page.
        Live.click(((ViewGroup) playback.findViewById(R.id.rl_title)).getChildAt(1));
        assertEquals(OrderDetailWebViewActivity.class.getName(), Live.started().getComponent().getClassName());
    }

    /**
     * Returns the text of the TextView with this id as a String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
