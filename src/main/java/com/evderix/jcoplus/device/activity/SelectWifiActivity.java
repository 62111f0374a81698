/*
 * Each onResume strips the quotes from the current network's name, fills the list from the last
 * cached scan and asks the WifiManager for a fresh scan. When that scan ends, mScanReceiver calls
 * loadScanResults again. loadScanResults rebuilds the shared mWifiList, keeping one entry per
 * name, sorted strongest first, and tells WifiAdapter to redraw. The row click and the adapter
 * both index mWifiList by position, so they always agree on which network a row shows.
 */
package com.evderix.jcoplus.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the Wi-Fi networks the phone can see, strongest first, one row per name, with the
 * network the phone is on checked. Tapping a row ends the screen with RESULT_OK and the name
 * under "wifi_ssid". Camera access points (names containing HSIPC) are left out, since a camera
 * cannot be put on another camera's network.
 */
public class SelectWifiActivity extends BaseActivity {

    /**
     * Private, so a caller must read the result with the same literal "wifi_ssid".
     */
    private static final String EXTRA_WIFI_SSID = "wifi_ssid";

    /**
     * Left package-private so ButterKnife.bind in onCreate can assign it.
     */
    TitleBarRelativeLayout trlTitle;
    ListView listview;

    /**
     * Cleared and refilled by loadScanResults only; row positions index into it directly.
     */
    private final List<ScanResult> mWifiList = new ArrayList<>();
    private WifiAdapter mAdapter;
    /**
     * Null when the phone is on no Wi-Fi; equals against it is then false, so no row gets a check
     * mark.
     */
    private String mCurrentSsid;
    private WifiManager mWifiManager;

    /**
     * Registered in onCreate and removed in onDestroy, so a scan that ends while the screen is
     * paused still reloads the list.
     */
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                loadScanResults();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi);
        ButterKnife.bind(this);

        trlTitle.setTitle(R.string.select_wifi);
        trlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller gets the default RESULT_CANCELED.
                ActivityStackUtil.remove(SelectWifiActivity.this);
            }
        });

        mAdapter = new WifiAdapter();
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(EXTRA_WIFI_SSID, mWifiList.get(position).SSID);
                setResult(RESULT_OK, data);
                ActivityStackUtil.remove(SelectWifiActivity.this);
            }
        });

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        String ssid = NetworkUtil.getWifiSSID(this);
        // Scan results carry bare names, so a quoted name such as "\"Home\"" becomes "Home" to
        // match the row Home.
        mCurrentSsid = ssid == null ? null : ssid.replaceAll("\"", "");
        // The last results show at once; a new scan updates them when it ends.
        loadScanResults();
        if (mWifiManager != null) {
            try {
                // Throws SecurityException without location permission; the list then keeps what
                // the cached results gave.
                mWifiManager.startScan();
            } catch (SecurityException e) {
                // No location permission: the cached results are all there is.
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mScanReceiver);
        super.onDestroy();
    }

    private void loadScanResults() {
        // Stays null when there is no WifiManager or no permission, which leaves the list empty.
        List<ScanResult> results = null;
        if (mWifiManager != null) {
            try {
                results = mWifiManager.getScanResults();
            } catch (SecurityException e) {
                results = null;
            }
        }
        // One entry per name, keeping the strongest signal.
        Map<String, ScanResult> best = new HashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                // Skips rows that cannot be chosen by name: null entries, empty (hidden) names and
                // camera access points.
                if (result == null || TextUtils.isEmpty(result.SSID) || result.SSID.contains("HSIPC")) {
                    continue;
                }
                ScanResult known = best.get(result.SSID);
                // Example: "Home" seen at -70 and at -55 dBm keeps the -55 entry, since -55 > -70;
                // a tie keeps the first one seen.
                if (known == null || result.level > known.level) {
                    best.put(result.SSID, result);
                }
            }
        }
        mWifiList.clear();
        mWifiList.addAll(best.values());
        java.util.Collections.sort(mWifiList, new java.util.Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                // Descending by level, so -40 sorts before -80; levels are small negative numbers,
                // so the subtraction cannot overflow.
                return b.level - a.level;
            }
        });
        mAdapter.notifyDataSetChanged();
        // The empty-list toast shows only while the screen is in front, not when a background scan
        // finishes.
        if (mWifiList.isEmpty() && !isActivityPaused) {
            ToastUtil.show(R.string.no_wifi_data);
        }
    }

    private class WifiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is none to reuse; a reused row keeps its
            // ViewHolder in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_device_wifi, parent, false);
                holder.mWifiNameTv = (TextView) convertView.findViewById(R.id.wifi_name);
                holder.mWifiCheckedImg = (ImageView) convertView.findViewById(R.id.wifi_checked_img);
                holder.mWifiSignalStrength = (ImageView) convertView.findViewById(R.id.wifi_signal_strength);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ScanResult result = mWifiList.get(position);
            holder.mWifiNameTv.setText(result.SSID);
            // Compares the unquoted names, so the network the phone is on is marked.
            holder.mWifiCheckedImg.setVisibility(result.SSID.equals(mCurrentSsid) ? View.VISIBLE : View.GONE);
            // Signal level in dBm to 0..3 bars.
            int bars = WifiManager.calculateSignalLevel(result.level, 4);
            // calculateSignalLevel with 4 levels yields 0 to 3, so the final else covers 3.
            if (bars <= 0) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_0);
            } else if (bars == 1) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_1);
            } else if (bars == 2) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_2);
            } else {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_3);
            }
            return convertView;
        }
    }

    /**
     * Caches the three child views of a row so reused rows skip findViewById.
     */
    private static class ViewHolder {
        TextView mWifiNameTv;
        ImageView mWifiCheckedImg;
        ImageView mWifiSignalStrength;
    }
}
