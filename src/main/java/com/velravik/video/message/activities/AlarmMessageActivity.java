/*
 * Shows the alarm message list for one device, with a title-bar menu to switch between the user's
 * devices. Pages of messages come from the platform session and land in onSuccess, which either
 * replaces the list or appends to it depending on whether a load-more was in progress. Each page
 * is grouped by date for the adapter, checked against cloud storage for linked recordings, and
 * thumbnails are requested for the visible video items. A broadcast then refreshes a row once its
 * thumbnail arrives. A banner above the list reflects the selected device's cloud-service state,
 * which is recomputed on resume and on every device switch.
 */
package com.velravik.video.message.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.ui.widget.RefreshListView;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.device.engine.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTask;
import com.velravik.video.device.engine.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTaskManager;
import com.velravik.video.device.entities.Device;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.message.MessageItemDecoration;
import com.velravik.video.message.adapters.AlarmMessageRecycleAdapter;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.result.CheckMsgIsLinkRecordResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ListUtils;
import com.velravik.video.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlarmMessageActivity extends BetterDefaultActivity implements
        PlatformResultHandler, TitleBar.OnTitleViewClickListener {

    /**
     * Pull-to-refresh container; its isLoadMore flag tells onSuccess whether a reply is a new page
     * or a full reload.
     */
    private PullLoadMoreRecyclerView mPullRecyleView;
    private View mEmptyView;
    private AlarmMessageRecycleAdapter alarmMessageAdapter;
    /**
     * Every message currently bound to the adapter, across all loaded pages; it is cleared only by
     * refreshContent.
     */
    private List<PushMsg> mAlarmList;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RefreshListView mRefreshLv;

    private BroadcastReceiver receiver;

    private View mCloudExpireView;
    /**
     * First and last visible adapter positions, written by the scroll listener and read by loadImg
     * and the thumbnail receiver to limit work to on-screen rows.
     */
    private int firstVisiblePosition = 0;

    private int lastVisiblePosition;
    private TitleBar mTitleBar;

    public static final String EXTRA_DEVICE_ID = "device_id";

    /**
     * Set when any device has an unread alarm; setTitlebar only ever sets it to true.
     */
    private boolean hasNewAlarmMsg = false;
    /**
     * Device whose messages are shown; it comes from the intent extra and changes when another
     * device is picked in the title menu.
     */
    private String mDeviceId;
    private RecyclerView mListView;

    private LinearLayoutManager llm;
    private TextView mDateHeader;
    private View mNewMsgTip;

    private TextView tvGotoOpenCloud;

    private RelativeLayout rlCloudTips;
    
    private TextView tvNotSupportCloud;
    
    private ImageView ivClose;
    
    private ImageView ivCloud;
    
    private ImageView ivRightWhiteArrow;


    /**
     * Messages handed over in the intent's MSG_LIST extra; while non-empty, onResume does not
     * fetch from the server.
     */
    private List<PushMsg> resumeList;
    /**
     * When set through setPlay, the next onResume skips reloading once and then resets the flag.
     */
    private boolean isPlay;
    /**
     * Holds the row views of the title menu so a recycled row need not search its layout again.
     */
    static class ViewHolder {
        TextView tv;
        ImageView iv;
    }

    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter and message list are created before resumeData and initView because initView
        // attaches the adapter and may bind the handed-over messages at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message);
        alarmMessageAdapter = new AlarmMessageRecycleAdapter(this);
        mAlarmList = new ArrayList<PushMsg>();
        resumeData();
        // The progress cover stays up until a bind or a platform reply hides it.
        showProgress(this);
        initView();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registUpdateDeviceThumbReceiver();
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView tbv) {
        if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(tbv)) {
            finish();
        }
    }

    private void setTitlebar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        List<Device> allMyDevices = VelravikApplication.myDeviceList;
        // A single device with an unread alarm is enough to show the red dot on the title arrow.
        for (Device device : allMyDevices) {
            if (device.hasAlarmMsg()) {
                hasNewAlarmMsg = true;
                break;
            }
        }
        if (hasNewAlarmMsg) {
            mTitleBar.setArrowImageResource(R.drawable.alarm_message_red_dot);
        }
        mTitleBar.setTitleBarMode(TitleBar.MODE_LIST);
        mTitleBar.setOnTitleViewClickListener(this);
        // The title is left unchanged when the id does not match a known device.
        if (VelravikApplication.getDevice(mDeviceId) != null) {
            mTitleBar.setTitle(VelravikApplication.getDevice(mDeviceId)
                    .getAlias());
        }
        fillTitleList(allMyDevices);
    }

    private void fillTitleList(final List<Device> allMyDevices) {
        mTitleBar.setAdapterData(new TitleBarArrayAdapter1(this, allMyDevices));
        mTitleBar
                .setOnDropDownItemClickListener(new TitleBar.OnDropDownItemClickListener() {
                    @Override
                    public void onDropDownItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Positions map directly to the list passed in, which is the same list the
                        // menu adapter renders.
                        Device clickDevice = allMyDevices.get(position);
                        mTitleBar.setTitle(clickDevice.getAlias());
                        // Switching to a device counts as reading its alarms, so its flag and the
                        // title-bar tip are cleared before the fetch.
                        clickDevice.setHasAlarmMsg(false);
                        mTitleBar.getTips().setVisibility(View.INVISIBLE);
                        mTitleBar.hideDropDownPage();
                        // Emptying the handed-over list lets later onResume calls fetch for the
                        // newly chosen device instead of skipping.
                        if (!ListUtils.isEmpty(resumeList)) {
                    		resumeList.clear();
                    	}
                        mDeviceId = clickDevice.getDeviceId();
                        setExpireView();
                        getPushMsgs();
                    }
                });
    }

    @Override
    protected void onResume() {
    	// The banner is recomputed on every resume, since a device's cloud state may have changed
    	// while another screen was open.
    	setExpireView();
		if (!isPlay) {
			// On first start with no MSG_LIST extra, this is the call that loads the first page.
			if (ListUtils.isEmpty(resumeList)) {
				getPushMsgs();
			}
		}
		isPlay = false;
        super.onResume();
    }

    private void getPushMsgs() {
        // The reply arrives in this activity's onSuccess or failure callbacks; because load-more
        // is not active, onSuccess replaces the list.
        Session.getSession().getDevMsgList(
                0,
                mDeviceId,
                PushMsgType.ALL,
                0,
                System.currentTimeMillis()
                        + (5 * DateUtils.MINUTE_IN_MILLIS), 40, this); // 获取消息截至时间设置为当前时间的5分钟后
    }

    public void refreshContent(GetDevMsgListResult gdmlr) {
        // A full reload discards old rows and detaches the scroll listener; handleData attaches a
        // fresh one once the new data is bound.
        mAlarmList.clear();
        alarmMessageAdapter.clearAll();
        mListView.setOnScrollListener(null);
        List<PushMsg> pushMsgList = gdmlr.getPushMsgList();
        setContentView(pushMsgList);
    }

    private void bindData(List<PushMsg> data) {
        // The running list grows first, since handleData and setScrollListener size their ranges
        // from mAlarmList.
        mAlarmList.addAll(data);
        handleData(data);
    }

    private void handleData(List<PushMsg> list) {
		if (ListUtils.isNotEmpty(list)) {
			// Only the messages of this call are grouped and handed to the adapter, not the whole
			// running list.
			Map<String , List<PushMsg>> map = sortMsg(list);
			// Marking the device read happens on every non-empty bind, including load-more pages.
			setReadTime();
			alarmMessageAdapter.setData(map);

			// The first screen gets thumbnails without waiting for a scroll: with 3 messages this
			// requests positions 0 to 3, and with 40 it caps at 0 to 5.
			loadImg(0, ListUtils.getCount(mAlarmList) <= 5 ? ListUtils
					.getCount(mAlarmList) : 5);
			setScrollListener();
			// The whole list is redrawn, since setData may replace or extend the shown rows.
			alarmMessageAdapter.notifyDataSetChanged();
		}
    }

    
	private void setReadTime() {
		Session.getSession().setDevMsgReadTime(123, mDeviceId,
				System.currentTimeMillis(), new PlatformResultHandler() {

					@Override
					public void onSuccess(PlatformResult result) {
						// The device is looked up again inside the callback because it may be
						// absent from the global list by then.
						Device device = VelravikApplication.getDevice(mDeviceId);
						if (device != null) {
							device.setHasAlarmMsg(false);
						}
					}

					@Override
					public void onOtherFailure(PlatformResult result,
							HttpException exception) {
					}

					@Override
					public void onCommandExecFailure(PlatformResult result,
							int errorCode) {
						ToastUtil.showToast(ErrorCode
								.getPlatformErrorString(errorCode));
					}
				});
	}

    
	private void setScrollListener() {
		if (!ListUtils.isEmpty(mAlarmList)) {
			// Seeds the last visible position with the same cap as the initial loadImg, so the
			// thumbnail receiver works before the first scroll event.
			lastVisiblePosition = ListUtils.getCount(mAlarmList) <= 5 ? ListUtils.getCount(mAlarmList) : 5;
			mListView.setOnScrollListener(new RecyleViewListener());
		}
	}
	
	
	private Map<String, List<PushMsg>> sortMsg(List<PushMsg> list) {
		// A LinkedHashMap keeps the date groups in the order their first message appears; messages
		// from today, today and yesterday give two keys, today first.
		Map<String, List<PushMsg>> dataMap = new LinkedHashMap<String, List<PushMsg>>();
		for (PushMsg msg : list) {
			// Messages are bucketed by their formatted creation date, so the key text is also the
			// header text shown in the list.
			if (dataMap.containsKey(DateUtil.getStrDate(AlarmMessageActivity.this,msg.getCreateTime()))) {
				dataMap.get(DateUtil.getStrDate(AlarmMessageActivity.this,msg.getCreateTime())).add(msg);
			} else {
				List<PushMsg> tempList = new ArrayList<PushMsg>();
				tempList.add(msg);
				dataMap.put(DateUtil.getStrDate(AlarmMessageActivity.this,msg.getCreateTime()), tempList);
			}
		}
		return dataMap;
	}
    
    /**
     * Tracks the visible range while scrolling, keeps the floating date header in step with the
     * top row, and loads thumbnails once scrolling stops.
     */
    class RecyleViewListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch(newState){
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Thumbnails are requested only when the list comes to rest, so a fast fling
                    // does not start a task for every row passed.
                    loadImg(firstVisiblePosition,lastVisiblePosition);
                    break;
				default:
					break;
			}
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			firstVisiblePosition = llm.findFirstVisibleItemPosition();
			lastVisiblePosition = llm.findLastVisibleItemPosition();
            // A header row at the top supplies its own text; otherwise the top message's date is
            // used, and the header is only rewritten when that text differs.
            if(alarmMessageAdapter.isItemHeader(firstVisiblePosition)){
                String text = alarmMessageAdapter.getHeader(firstVisiblePosition);
                if(text!=null)
				mDateHeader.setText(text);
            }else {
                PushMsg msg = alarmMessageAdapter.getItem(firstVisiblePosition);
                if (msg != null && !StringUtils.isEquals(mDateHeader.getText().toString(), DateUtil.getStrDate(AlarmMessageActivity.this, msg.getCreateTime()))) {
                    mDateHeader.setText(DateUtil.getStrDate(AlarmMessageActivity.this, msg.getCreateTime()));
                }
            }
		}
	}
    /**
     * Requests cloud record thumbnails for the video items from start to end, inclusive.
     *
     * @param start first adapter position
     * @param end last adapter position
     */
    private void loadImg(int start, int end) {
        // The loop bound is end + 1 because end is inclusive; the adapter positions include date
        // header rows, which fail the view-type check and are skipped.
        for (int i = start; i < end + 1; i++) {
            if (alarmMessageAdapter.getItemViewType(i) == TYPE_ITEM_HAS_VIDEO) {
                PushMsg msg = alarmMessageAdapter.getItem(i);
                // Messages whose alarm device is no longer known are skipped, since the task needs
                // that device's stream type.
                if (msg != null && VelravikApplication.getDevice(msg.getAlarmDeviceId()) != null) {
                    String filePath = FileUtils.getRecordThumbPath(msg.getMsgId());
                    Log.d("filePath", "filePath = " + filePath);
                    // An empty path is taken to mean no thumbnail is stored yet, so only then is a
                    // cloud picture task queued; the thumbnail broadcast later refreshes the row.
                    if (TextUtils.isEmpty(filePath)) {
                        ObtainCloudRecordPictureTaskManager.getInstance().executorTask(new ObtainCloudRecordPictureTask(
                                VelravikApplication.getDevice(msg.getAlarmDeviceId()).getStreamType(),
                                GlobalPrefs.getPreferences(getApplicationContext()).getCurrentAccName(),
                                msg.getDeviceId(),
                                1,
                                msg));
                    }
                }
            }
        }
    }

    private void setEmptyView() {
        mDateHeader.setVisibility(View.GONE);
        // The progress cover is hidden here because an empty reply never reaches checkHasRecord,
        // which hides it in the other case.
        hideProgress(mCover);
        mPullRecyleView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        
    }

    private void setHasDataView() {
        mDateHeader.setVisibility(View.VISIBLE);
        mPullRecyleView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void initView() {
        setTitlebar();
        mPullRecyleView = (PullLoadMoreRecyclerView) findViewById(R.id.pull_recyleview);
        mDateHeader = (TextView) findViewById(R.id.dateDivider);
        mListView = mPullRecyleView.getRecyclerView();
        mListView.setAdapter(alarmMessageAdapter);
        mNewMsgTip = findViewById(R.id.new_msg_tip);
        mNewMsgTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewMsgTip.setVisibility(View.GONE);
            }
        });

        mPullRecyleView.setPullRefreshEnable(true);

        mPullRecyleView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getPushMsgs();
            }

            @Override
            public void onLoadMore() {
                // The end time is the last row's creation time minus one so the oldest message
                // already shown is not returned again.
                Session.getSession().getDevMsgList(
                        0,
                        mDeviceId,
                        PushMsgType.ALL,
                        0,
                        alarmMessageAdapter.getItem(alarmMessageAdapter.getItemCount() - 1).getCreateTime() - 1, 40,
                        AlarmMessageActivity.this); // 上拉加载更多，截至时间为最后一条消息的时间
            }
        });

        mEmptyView = findViewById(R.id.empty_view);
        llm = new LinearLayoutManager(this);
        mListView.addItemDecoration(new MessageItemDecoration(this));
        mListView.setLayoutManager(llm);
        // Messages handed over in the intent are shown immediately without a fetch; the progress
        // cover is hidden inside checkHasRecord.
        if (!ListUtils.isEmpty(resumeList)) {
	        setHasDataView();
	        checkHasRecord(resumeList);
        }
        
    }
    
    private void setContentView(List<PushMsg> pushMsgList) {
        // An empty or absent page switches to the empty view; otherwise the list is shown and the
        // page is bound and checked for recordings.
        if(ListUtils.isEmpty(pushMsgList)){
            setEmptyView();
	    } 
	    else {
	        setHasDataView();
	        checkHasRecord(pushMsgList);
        }
    }

    public List<Device> filter(List<Device> list) {
        // Removes every device whose type is not IPC from the list passed in, in place through the
        // iterator so iteration does not fail, and returns that same list.
        for (Iterator<Device> iterator = list.iterator(); iterator.hasNext();) {
            Device device = iterator.next();
            if (device.getDeviceType() != DeviceType.IPC) {
                iterator.remove();
            }
        }
        return list;
    }

    private void initCloudExpiredView() {
        // The banner views are looked up again on each call because setExpireView calls this
        // before every state change.
        rlCloudTips = (RelativeLayout) findViewById(R.id.rl_cloud_expire);
        tvNotSupportCloud = (TextView)findViewById(R.id.tv_not_support_cloud);
        tvGotoOpenCloud = (TextView) findViewById(R.id.tv_go_to_cloud);
        ivClose = (ImageView)findViewById(R.id.iv_close_tips);
        ivCloud = (ImageView)findViewById(R.id.iv_cloud_tips);
        ivRightWhiteArrow = (ImageView)findViewById(R.id.iv_right_arrow);
    }
    
    private void notSupportCloud(){
    	rlCloudTips.setVisibility(View.VISIBLE);
    	// The unsupported state uses a grey, semi-transparent banner that the user can close;
    	// tapping the banner itself does nothing.
    	rlCloudTips.setBackgroundColor(Color.rgb(100, 100, 100));
        rlCloudTips.setAlpha(0.8f);
    	tvNotSupportCloud.setVisibility(View.VISIBLE);
    	ivClose.setVisibility(View.VISIBLE);
    	ivCloud.setVisibility(View.GONE);
    	tvGotoOpenCloud.setVisibility(View.GONE);
		ivRightWhiteArrow.setVisibility(View.GONE);
    	rlCloudTips.setOnClickListener(null);
    	ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	rlCloudTips.setVisibility(View.GONE);;
            }
        });
    }

	private void neverOpenCloud(Device device) {
		rlCloudTips.setVisibility(View.VISIBLE);
		// Alpha is reset to fully opaque because notSupportCloud may have left the same banner at
		// 0.8.
		rlCloudTips.setAlpha(1f);
		rlCloudTips.setBackgroundColor(Color.rgb(255, 133, 76));
		tvNotSupportCloud.setVisibility(View.GONE);
    	ivClose.setVisibility(View.GONE);
    	ivCloud.setVisibility(View.VISIBLE);
    	tvGotoOpenCloud.setVisibility(View.VISIBLE);
		ivRightWhiteArrow.setVisibility(View.VISIBLE);
		// Unlike the expiry states, this text uses the alias without falling back to the device
		// id.
		tvGotoOpenCloud.setText(getString(R.string.msg_device) + " \"" + device.getAlias() + "\"" + getString(R.string.cloud_tips2));
		rlCloudTips.setOnClickListener(openService(device));
	}
    
	private void cloudWillExpired(Device device) {
		rlCloudTips.setVisibility(View.VISIBLE);
		rlCloudTips.setAlpha(1f);
		rlCloudTips.setBackgroundColor(Color.rgb(255, 133, 76));
		tvNotSupportCloud.setVisibility(View.GONE);
    	ivClose.setVisibility(View.GONE);
    	ivCloud.setVisibility(View.VISIBLE);
    	tvGotoOpenCloud.setVisibility(View.VISIBLE);
		ivRightWhiteArrow.setVisibility(View.VISIBLE);
		// When the device has no alias, the banner names it by mDeviceId instead.
		tvGotoOpenCloud.setText(getString(R.string.msg_device) + " \""+ (TextUtils.isEmpty(device.getAlias()) ? mDeviceId :device.getAlias()) + "\" " + getString(R.string.cloud_tips3));
		rlCloudTips.setOnClickListener(updateService(device));
	}

	private void cloudHasExpired(Device device) {
		rlCloudTips.setVisibility(View.VISIBLE);
		rlCloudTips.setAlpha(1f);
		rlCloudTips.setBackgroundColor(Color.rgb(255, 133, 76));
		tvNotSupportCloud.setVisibility(View.GONE);
    	ivClose.setVisibility(View.GONE);
    	ivCloud.setVisibility(View.VISIBLE);
    	tvGotoOpenCloud.setVisibility(View.VISIBLE);
		ivRightWhiteArrow.setVisibility(View.VISIBLE);
		tvGotoOpenCloud.setText(getString(R.string.msg_device) + " \""+ (TextUtils.isEmpty(device.getAlias()) ? mDeviceId :device.getAlias()) + "\" " + getString(R.string.cloud_tips));
		rlCloudTips.setOnClickListener(updateService(device));
	}

    
	private View.OnClickListener updateService(final Device device) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the web order page to renew the device's existing cloud service.
				OrderDetailWebViewActivity.startActivityForUpdateService(
						AlarmMessageActivity.this, device.getCloudInfo(),
						device.getAlias());
			}
		};
	}

	private View.OnClickListener openService(final Device device) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the web order page to buy cloud service for this device for the first
				// time.
				OrderDetailWebViewActivity.startActivityForAddService(
						AlarmMessageActivity.this, device.getDeviceId(),
						ServiceType.IPCAM, device.getAlias());
			}
		};
	}
	
	private void cloudWorkWell(){
		rlCloudTips.setVisibility(View.GONE);;
	}
	
	private void setExpireView(){
		initCloudExpiredView();
		Device device = VelravikApplication.getDevice(mDeviceId);
		// The device's membership in the global cloud-state lists decides the banner; the checks
		// run in a fixed priority, so a device in several lists gets only the first match.
		boolean isNotSupportCloud = VelravikApplication.notSuppertCloudDeviceList.contains(device);
		boolean isNeverOpen = VelravikApplication.neverOpenCloudDeviceList.contains(device);
		boolean isNearlyExpired = VelravikApplication.nearlyExpiredCloudDeviceList.contains(device);
		boolean isExpired = VelravikApplication.expiredCloudDeviceList.contains(device);
		if(isNotSupportCloud){
			notSupportCloud();
		}
		else if (isNeverOpen) {
			neverOpenCloud(device);
		} 
		else if (isNearlyExpired) {
			cloudWillExpired(device);
		}
		else if (isExpired) {
			cloudHasExpired(device);
		} 
		else {
			cloudWorkWell();
		}
	}

	
	@SuppressWarnings("unchecked")
	private void resumeData(){
		// Both extras are read from the current intent; MSG_LIST may be absent, which leaves
		// resumeList null and makes onResume fetch from the server.
		resumeList  = (List<PushMsg>) getCurrentIntent().getSerializableExtra("MSG_LIST");
		mDeviceId = getCurrentIntent().getStringExtra("deviceId");
		// The cloud-state lists are regrouped here so setExpireView works from current data.
		VelravikApplication.groupDeviceByCloudState();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads the device id and title, then fetches a fresh first page.
		resumeData();
		setTitlebar();
		getPushMsgs();
	}

    private void checkHasRecord(final List<PushMsg> data) {
        // The page is bound and shown before the recording check, so rows appear without waiting
        // for cloud storage.
        bindData(data);
        hideProgress(getCover());
        List<String> msgIds = new ArrayList<String>();
        List<String> deviceIds = new ArrayList<String>();
        List<Integer> chanNos = new ArrayList<Integer>();
        List<Long> createTimes = new ArrayList<Long>();

        for (PushMsg msg : data) {
            msgIds.add(msg.getMsgId());
            deviceIds.add(msg.getDeviceId());
            // Every message is checked on channel 1.
            chanNos.add(1);
            createTimes.add(msg.getCreateTime());
            // Each message is marked as having a recording until the cloud reply says otherwise;
            // if the reply has no map, this stays true.
            msg.setHasRecord(true);
        }
        VelravikCloud.getVelravikCloud().checkMsgIsLinkRecord(0, msgIds, deviceIds,
                chanNos, createTimes, 1, 10000, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        CheckMsgIsLinkRecordResult cmlrr = (CheckMsgIsLinkRecordResult) result;
                        Map<String, Boolean> isLinkRecordMap = cmlrr
                                .getIsLinkRecordMap();
                        if (isLinkRecordMap != null) {
                            Boolean isLinkedRecord = false;
                            for (PushMsg msg : data) {
                                isLinkedRecord = isLinkRecordMap.get(msg
                                        .getMsgId());
                                // Messages the reply does not mention are treated as having no
                                // recording.
                                msg.setHasRecord(isLinkedRecord == null ? false
                                        : isLinkedRecord);
                            }
                            alarmMessageAdapter.notifyDataSetChanged();
                        }

                        hideProgress(getCover());
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result,
                                               HttpException exception) {
                        hideProgress(getCover());
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result,
                                                     int errorCode) {
                        hideProgress(getCover());
                        ToastUtil.showToast(ErrorCode
                                .getPlatformErrorString(errorCode));
                    }
                });
    }

    /**
     * View type that loadImg compares adapter rows against to find messages with video.
     */
    private static final int TYPE_ITEM_HAS_VIDEO = 2;
    private void registUpdateDeviceThumbReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velravik.video.ACTION_UPDATE_RECORD_THUMB");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msgId = intent.getStringExtra("msg_id");
                int itemPosition = alarmMessageAdapter.getPosition(msgId);
                // Rows outside the last known visible range are not redrawn; with first 3 and last
                // 8, an update for position 10 is dropped and that row picks up the new thumbnail
                // when it is bound again.
                if (firstVisiblePosition > itemPosition || itemPosition > lastVisiblePosition)
                    return;// 不更新不可见图片
                alarmMessageAdapter.notifyItemChanged(itemPosition);
            }
        };
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Clearing the reference after unregistering keeps the destroyed activity from holding a
        // live receiver.
        receiver = null;
        super.onDestroy();
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        // A command failure shows the platform's error text and then stops both the pull indicator
        // and the progress cover.
        ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
        mPullRecyleView.setPullLoadMoreCompleted();
        hideProgress(mCover);
    }

    @Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {
		// Network-level failures only end the loading state, with no message to the user.
		hideProgress(mCover);
		mPullRecyleView.setPullLoadMoreCompleted();
	}

    @Override
    public void onSuccess(PlatformResult result) {
        GetDevMsgListResult gdmlr = (GetDevMsgListResult) result;
        List<PushMsg> pushMsgList = gdmlr.getPushMsgList();
        hideProgress(mCover);
        // The load-more flag is read before setPullLoadMoreCompleted, so it still tells whether
        // this reply is an older page to append or a first page that replaces the list.
        if (mPullRecyleView.isLoadMore()) {
            handleMsgResult(pushMsgList);
        } else {
            refreshContent(gdmlr);
        }
        mPullRecyleView.setPullLoadMoreCompleted();
    }

    private void handleMsgResult(List<PushMsg> pushMsgList) {
        if (ListUtils.isEmpty(pushMsgList)) {
            // An empty older page means the end was reached; the existing rows are kept.
            ToastUtil.showToast(R.string.no_more_message);
        } else {
            checkHasRecord(pushMsgList);
        }
    }

    /**
     * Feeds the title-bar drop-down with device names, an unread-alarm marker per device and a
     * highlight on the device currently shown.
     */
    class TitleBarArrayAdapter1 extends BaseAdapter {
        private Context context;
        private List<Device> deviceList;

        public TitleBarArrayAdapter1(Context ctx, List<Device> devices) {
            context = ctx;
            deviceList = devices;
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, since rows map one-to-one onto the device list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered; a recycled view keeps
            // its holder in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_alarm_message_title, parent, false);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_alarm_msg_device_item);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_alarm_msg_device_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(deviceList.get(position).getAlias());
            // INVISIBLE keeps the marker's space, so names stay aligned whether or not a device
            // has unread alarms.
            viewHolder.iv.setVisibility(deviceList.get(position).hasAlarmMsg() ? View.VISIBLE : View.INVISIBLE);
            // highlight the currently selected device
            if (deviceList.get(position).getDeviceId().equals(mDeviceId)) {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.blue_00b9f0));
            } else {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }
}
