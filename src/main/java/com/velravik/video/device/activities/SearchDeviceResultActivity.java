/*
 * Shows devices found by LAN search and rebuilds the list whenever an EventBus map event arrives.
 * The search is started again on a timer and on pull-to-refresh. Each rebuild reads the shared
 * VelravikApplication.superDeviceMap and sorts it by device id. It lists devices not yet added
 * before added ones, and keeps devices that dropped out of the scan visible for a few more
 * refreshes through historyDataList and countlist. A repeating task spins a title-bar icon during
 * scanning, and onDestroy cancels both repeating tasks and stops AirLink.
 */
package com.velravik.video.device.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.DeviceRecyclerViewAdapter;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.entities.AirLinkOperator;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.DelayTask;
import com.velravik.video.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 这个acitivity要能处理局域网搜索到设备,添加到设备列表中
 */
public class SearchDeviceResultActivity extends BetterDefaultActivity {

    private RecyclerView recyclerView;
    private View mNoResult;
    private TextView mListCount;
    private DeviceRecyclerViewAdapter mDeviceAdapter;
    private DeviceService ds;

    /**
     * Handle for the repeating icon-spin task started in setupToolbar; cancelled in onDestroy.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Handle for the repeating search task started in setupToolbar; cancelled in onDestroy.
     */
    private ScheduledFuture<?> reFreshUIcheduledFuture;

    private LinearLayoutManager llm;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    //配置信息
    private String SSID;
    /**
     * The password, encryption type and device id come from the launching intent in resumeData and
     * are only used by startAirLink, which does nothing unless SSID and WIFI_ENCTYPE are both
     * non-null.
     */
    private String SSID_PWD;
    private String deviceId;
    private WifiEnctype WIFI_ENCTYPE;
    /**
     * The same list object passed to the adapter in initData; setResultList clears and refills
     * this object in place and then notifies the adapter, and it is never reassigned.
     */
    List<SuperDevice> datalist;
    /**
     * Snapshot from the last refresh whose list was at least as long as the snapshot before it;
     * devices in it that vanish from a later scan are still shown for a while.
     */
    List<SuperDevice> historyDataList;
    /**
     * Per device id, how many refreshes in a row the device has been missing from the scan; reset
     * to 0 when it reappears or when the snapshot is replaced.
     */
    Map<String,Integer> countlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device_result);
        ServiceUtils.searchDevice(this);
        setupToolbar();
        // initViews must run before initData, which attaches the adapter to recyclerView and calls
        // updateUI on the views found here.
        initViews();
        EventBus.getDefault().register(this);
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        mNoResult = findViewById(R.id.no_result);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        mListCount = (TextView) findViewById(R.id.list_count);
        llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
    }

    private void initData() {
        ds = DeviceService.getDeviceService(this);
        // Intent extras are read first; the three collections must exist before the adapter is
        // built from datalist and updateUI runs.
        resumeData();
        datalist = new ArrayList<>();
        historyDataList = new ArrayList<>();
        countlist = new HashMap<>();

        mDeviceAdapter = new DeviceRecyclerViewAdapter(datalist, this);
        recyclerView.setAdapter(mDeviceAdapter);
        updateUI();
    }

    /**
     * Decides from the global map, not from datalist, so an empty map shows the no-result view
     * even while historyDataList still holds recently seen devices.
     */
    private void updateUI() {
        if (VelravikApplication.superDeviceMap.size() == 0) {
            setNoResult();
        } else {
            setResultList();
        }
    }

    /**
     * EventBus calls this on the main thread for every posted Map. The argument is ignored and the
     * UI is rebuilt from VelravikApplication.superDeviceMap.
     */
    public void onEventMainThread(Map<String, SuperDevice> superDeviceMap) {
        updateUI();
    }

    private void setResultList() {
        datalist.clear();
        mNoResult.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mListCount.setVisibility(View.VISIBLE);

        //根据已添加和未添加进行分组
        List<SuperDevice> tmpList = new ArrayList<>();
        Map<String, SuperDevice> superDeviceMap = VelravikApplication.superDeviceMap;
        // Rebuilds the map in ascending device-id order, so each group below stays sorted by id;
        // for example ids "c", "a", "b" with "b" already added give a, c, b.
        superDeviceMap = sortDeviceMap(superDeviceMap);
        Set<String> keySet = superDeviceMap.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            SuperDevice sd = superDeviceMap.get(it.next());
            // Devices not yet added go straight into datalist; added ones wait in tmpList and are
            // appended after, so devices not yet added always come first.
            if (sd.getDeviceAddState().getAddType() == AddType.NO_ADDED) {
                datalist.add(sd);
            } else {
                tmpList.add(sd);
            }
        }
        datalist.addAll(tmpList);

        // When the scan found at least as many devices as the last snapshot, it becomes the new
        // snapshot and every miss count restarts at 0.
        if(datalist.size()>=historyDataList.size()){
            historyDataList = new ArrayList<>(datalist);
            for(SuperDevice sd :historyDataList){
                countlist.put(sd.getDeviceId(),0);
            }
        }else{
            // A shorter scan: each snapshot device missing from it is appended at the end of the
            // list while its miss count is at most 3.
            List<SuperDevice> demporyDevices = new ArrayList<>();
            for(SuperDevice sd : new ArrayList<>(historyDataList)){
                // This check runs before the current miss is counted. Trace: misses 1, 2 and 3
                // still show the device; on miss 4 the count of 3 removes it from history and the
                // new count of 4 keeps it off the list.
                if(countlist.get(sd.getDeviceId())>=3){
                    historyDataList.remove(sd);
                }
                // Membership is tested with SuperDevice.equals; a device seen again has its count
                // reset to 0.
                if(!datalist.contains(sd)){
                    int count = countlist.get(sd.getDeviceId()) + 1;
                    countlist.put(sd.getDeviceId(),count);
                    if(count <= 3) {
                        demporyDevices.add(sd);
                    }
                }else{
                    countlist.put(sd.getDeviceId(), 0);
                }
            }
            datalist.addAll(demporyDevices);
            demporyDevices.clear();
        }

        mDeviceAdapter.notifyDataSetChanged();
        mListCount.setText(getString(R.string.search_one)+"  "+(datalist.size())+"  "+getString(R.string.search_two));
        // The listener is set again on every rebuild; a pull starts a new search and hides the
        // spinner after 2000 ms whether or not results have arrived.
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServiceUtils.searchDevice(SearchDeviceResultActivity.this);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        recyclerView.setLayoutManager(llm);

    }

    private void setNoResult() {
        mNoResult.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        mListCount.setVisibility(View.GONE);
    }

    private void resumeData() {
        SSID = getCurrentIntent().getStringExtra("SSID");
        SSID_PWD = getCurrentIntent().getStringExtra("SSID_PWD");
        WIFI_ENCTYPE = (WifiEnctype) getCurrentIntent().getSerializableExtra("WIFI_ENCTYPE");
        deviceId = getCurrentIntent().getStringExtra("deviceId");
	}

	/**
	 * The left icon closes the screen, and the second right icon opens AddDeviceSelectType with
	 * this screen's intent passed on.
	 */
	private void setupToolbar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setSecondRightImageResource(R.drawable.add_device);
		titleBar.showDivide(false);
		titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
			@Override
			public void onTitleBarClick(TitleBar.TitleBarView view) {
				if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
					finish();
				} else if (TitleBar.TitleBarView.RIGHT_SECOND_IMAGE_VIEW.equals(view)) {
					ActivityUtil.start(SearchDeviceResultActivity.this, AddDeviceSelectType.class, getCurrentIntent());
				}
			}
		});
		final ImageView settings = titleBar.getRightImageView();

		// 扫描时定时使用旋转动画
		final RotateAnimation animation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One turn lasts 1200 ms and repeats twice more, 3600 ms in all, and the final angle is
        // kept.
        animation.setDuration(1200);
        animation.setRepeatCount(2);
        animation.setFillAfter(true);
        // The task runs off the UI thread, so the view work is posted back with runOnUiThread.
        scheduledFuture = DelayTask.startTaskAtFixedRate(0, 4000, TimeUnit.MILLISECONDS, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settings.clearAnimation();
                        settings.setAnimation(animation);
                    }
                });
            }
        });

		// Each run of this repeating task posts a new search to the UI thread, so the list keeps
		// refreshing while the screen is open.
		reFreshUIcheduledFuture = DelayTask.startTaskAtFixedRate(0,10000,TimeUnit.MILLISECONDS, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServiceUtils.searchDevice(SearchDeviceResultActivity.this);
                    }
                });
            }
        });
    }

    private void requestLocalDeviceList() {
        ds.getLocalDeviceList(VelravikApplication.superDeviceMap);
    }

    private void startAirLink() {
        if (null != SSID && null != WIFI_ENCTYPE) {
            // The timeout argument evaluates to 3,600,000; the result listener does nothing, and
            // the session is marked as not closed right after the call.
            ds.startAirLink(deviceId,SSID, SSID_PWD, WIFI_ENCTYPE, 1 * 60 * 60 *1000, new AirLink.OnReceiveAirLinkListener() {
                @Override
                public void onReceiveAirLinkResult(AirLinkResult arg0) {

                }
            });
            AirLinkOperator.getInstance().setClosed(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops map events from reaching this destroyed activity's views; both
        // repeating tasks are then cancelled with interruption so they stop posting work to the UI
        // thread.
        EventBus.getDefault().unregister(this);
        stopAirLink();
        AirLinkOperator.getInstance().isClosed();
        scheduledFuture.cancel(true);
        reFreshUIcheduledFuture.cancel(true);
    }

    private boolean stopAirLink(){
       return AirLink.stop();
    }



    /**
     * Returns the ids in natural String order as a fixed-size list backed by the array; an empty
     * set gives an empty list.
     */
    private List<String> sortDeviceList(Set<String> deviceIds) {
        String[] deviceIdArray = new String[deviceIds.size()];
        deviceIds.toArray(deviceIdArray);
        Arrays.sort(deviceIdArray);
        return Arrays.asList(deviceIdArray);
    }

    /**
     * Null input gives null; otherwise a LinkedHashMap keeps the sorted insertion order, which a
     * HashMap would not.
     */
    private LinkedHashMap<String, SuperDevice> sortDeviceMap(
            Map<String, SuperDevice> deviceMap) {
        LinkedHashMap<String, SuperDevice> demDeviceMap;
        if (deviceMap == null) {
            demDeviceMap = null;
        } else {
            Set<String> deviceIds = deviceMap.keySet();
            List<String> deviceIdList = sortDeviceList(deviceIds);
            demDeviceMap = new LinkedHashMap<>();

            for (String deviceId : deviceIdList) {
                demDeviceMap.put(deviceId, deviceMap.get(deviceId));
            }

        }
        return demDeviceMap;
    }
}
