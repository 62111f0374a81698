/*
 * Lists a device's SD-card recording plan and lets the user turn it on or off, add one, or open it
 * for editing in SDPlanActivity. The "from" extra picks the route: 0 uses the Velravik device SDK
 * with a device from DeviceCache, and 1 sends text commands over the session from
 * LocalSessionUtils. Loads run on every onResume and on pull-to-refresh. Local replies and several
 * outcomes are posted as numbered messages to myHandler, which updates the list, the empty view
 * and the title-bar add button on the main thread. Only the first returned plan is shown, and only
 * while it is open.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetRecordPlanRequest;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.bean.RepeatBean;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.ChannelSelectDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SDPlanManageActivity extends BaseActivity {

  @BindView(R.id.rl_title)
  TitleBarRelativeLayout tlTitle;
  @BindView(R.id.setting_sd_manage_list_lv)
  ListView sdPlanLv;
  @BindView(R.id.sd_manage_empty_layout)
  View emptyView;
  @BindView(R.id.setting_sd_manage_refresh_swl)
  SwipeRefreshLayout refreshSwl;
  @BindView(R.id.channel_select)
  SettingsItemView viewSelect;
  @BindView(R.id.setting_view_line)
  View lineView;

  private String mDeviceId;
  private Device mDevice;
  /**
   * 0 selects the SDK route with a cached device, and 1 the local session route. It is read once
   * in initData and passed on to SDPlanActivity.
   */
  private int from;
  /**
   * Channel sent with SDK requests and to SDPlanActivity. It starts at 1, may come from the
   * "chn_no" extra, and changes through the channel dialog.
   */
  private int mChannelSelected = 1;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_sdplan_manage);

    ButterKnife.bind(this);

    // initData must run before initViews, which reads from and mDevice to decide whether to show
    // the channel row.
    initData();
    initViews();
  }

  @Override protected void onResume() {
    super.onResume();
    // Loading here rather than in onCreate refreshes the list each time the user comes back from
    // SDPlanActivity.
    loadData();
  }

  private void initData() {
    from = getIntent().getIntExtra("from", 0);
    // Only the SDK route reads a device. With from set to 1, mDeviceId and mDevice stay null and
    // channel 1 is kept.
    if (from == 0) {
      mDeviceId = getIntent().getStringExtra("device_id");
      mChannelSelected =
          getIntent().getIntExtra("chn_no", 1);
      mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
      if (mDevice == null) {
        finish();
      }
    }
  }

  private void initViews() {
    tlTitle.setTitle(R.string.setting_sd);
    tlTitle.setLeftButtonListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityStackUtil.remove(SDPlanManageActivity.this);
      }
    });
    tlTitle.setRightBackground(R.drawable.ico_add);
    tlTitle.setRightButtonListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int num = 0;
        ListAdapter adapter = sdPlanLv.getAdapter();
        if (adapter != null && adapter instanceof SdAdapter) {
          SdAdapter sdAdapter = (SdAdapter) adapter;
          int count = sdAdapter.getCount();
          for (int i = 0; i < count; i++) {
            RecordPlan plan = (RecordPlan) sdAdapter.getItem(i);
            if (plan != null) {
              num = Math.max(plan.getRecord_no(), num);
            }
          }
        }
        // Opens the editor in add mode, with a null plan and record number 1.
        toActivity(null, 1);
      }
    });
    sdPlanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter adapter = sdPlanLv.getAdapter();
        if (adapter != null && adapter instanceof SdAdapter) {
          SdAdapter sdAdapter = (SdAdapter) adapter;
          RecordPlan plan = (RecordPlan) sdAdapter.getItem(position);
          // Opens the tapped plan for editing and passes its own record number as KEY_RECORD_NO.
          toActivity(plan, plan.getRecord_no());
        }
      }
    });
    refreshSwl.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_light),
        getResources().getColor(android.R.color.holo_orange_light),
        getResources().getColor(android.R.color.holo_green_light));
    // Pull-to-refresh reloads through the same route as onResume. The spinner is stopped in
    // callbackRecordPlans, in myHandler messages 1 to 3, or in the error paths.
    refreshSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadData();
      }
    });
    // The channel row is made visible only for an NVR reached through the SDK; otherwise it keeps
    // its layout visibility.
    if (from == 0) {
      if (DeviceUtil.deviceIsNVR(mDevice)) {
        viewSelect.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        viewSelect.setLeftText(R.string.select_channel);
        viewSelect.setRightText(mChannelSelected + "");
        viewSelect.showTopLine();
        viewSelect.setRightTextViwRightMargin(20);
      }
    }
  }

  /**
   * Uses mDevice for the channel count, and mDevice is only loaded when from is 0. Picking a
   * channel closes the dialog, shows the number and reloads that channel's plan.
   */
  @OnClick(R.id.channel_select) void selectChannel() {
    ChannelSelectDialog.create(this, mDevice.getChannelNum(), mChannelSelected)
        .setOnDialogCallback(new ChannelSelectDialog.OnDialogCallback() {
          @Override public void onItemSelect(ChannelSelectDialog dialog, int channel) {
            dialog.dismiss();
            mChannelSelected = channel;
            viewSelect.setRightText(mChannelSelected + "");
            loadData();
          }
        }).show();
  }

  /**
   * The extras carry what SDPlanActivity needs to show or save a plan: device id, plan (null when
   * adding), record number, channel and route.
   */
  private void toActivity(final RecordPlan plan, final int index) {
    final Intent intent = new Intent(SDPlanManageActivity.this, SDPlanActivity.class);
    intent.putExtra("KEY_DEVICE_ID", mDeviceId);
    intent.putExtra("KEY_PLAN", plan);
    intent.putExtra("KEY_RECORD_NO", index);
    intent.putExtra("KEY_CHANNEL_NO", mChannelSelected);
    intent.putExtra("from", from);
    startActivity(intent);
  }

  /**
   * Shared end point for SDK and local loads. It stops the refresh spinner, then shows either the
   * empty view or a one-row list.
   */
  private void callbackRecordPlans(List<RecordPlan> plans) {
    if (refreshSwl.isRefreshing()) {
      refreshSwl.setRefreshing(false);
    }
    // sometimes will callback empty
    if (plans == null || plans.size() == 0 || !plans.get(0).isStatus_open()) {// also if the plan is closed, show empty view
      // For example, a reply whose first plan is closed gives the empty view even if more plans
      // follow, and the add button stays visible.
      emptyView.setVisibility(View.VISIBLE);
      sdPlanLv.setVisibility(View.GONE);
      tlTitle.setRightVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
      sdPlanLv.setVisibility(View.VISIBLE);
      List<RecordPlan> recordList = new ArrayList<>();
      // Only plans.get(0) goes into the adapter, so any later plans are not listed.
      recordList.add(plans.get(0));
      sdPlanLv.setAdapter(new SdAdapter(recordList, SDPlanManageActivity.this));

      // In this branch plans holds at least one item, so the add button is hidden while a plan is
      // shown.
      if (plans.size() >= 1) {
        tlTitle.setRightVisibility(View.GONE);
      } else {
        tlTitle.setRightVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Runs after a successful toggle. It drops closed plans from the list and, when none are left,
   * sends message 1 to show the empty view and the add button.
   */
  public void callbackModifyPlanSucc() {
    if (sdPlanLv.getAdapter() != null) {
      SdAdapter adapter = (SdAdapter) sdPlanLv.getAdapter();
      if (adapter.getCount() > 0) {
        for (int i = 0; i < adapter.getCount(); i++) {
          RecordPlan plan = (RecordPlan) adapter.getItem(i);
          if (!plan.isStatus_open()) adapter.removeItem(i);
        }
      }
      adapter.notifyDataSetChanged();
      if (adapter.getCount() == 0) {
        myHandler.sendEmptyMessage(1);
      }
    }
  }

  /**
   * Backs the ListView and changes the list it is given in place through removeItem.
   */
  class SdAdapter extends BaseAdapter {

    private List<RecordPlan> planList;
    private Context context;

    public SdAdapter(List<RecordPlan> planList, Context context) {
      this.planList = planList;
      this.context = context;
    }

    public void removeItem(int position) {
      if (position < 0 || position >= getCount()) return;
      planList.remove(position);
      notifyDataSetChanged();
    }

    @Override public int getCount() {
      return planList.size();
    }

    @Override public Object getItem(int position) {
      return planList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Each row is inflated once, with a ViewHolder stored in its tag. The toggle listener is set
     * only at inflation and uses the position captured at that time.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_sd_manage_view, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        setData(holder, position);
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RecordPlan plan = planList.get(position);
            // The new state is written into the plan object before it is sent, so the list shows
            // the change before the device answers.
            plan.setStatus_open(isChecked);
            SDPlanManageActivity.this.modifyPlan(plan);
          }
        });
      }
      ViewHolder holder = (ViewHolder) convertView.getTag();
      setData(holder, position);
      return convertView;
    }

    private void setData(ViewHolder holder, int position) {
      RecordPlan recordPlan = planList.get(position);
      String time =
          modifyTime(recordPlan.getStart_time()) + " - " + modifyTime(recordPlan.getEnd_time());
      holder.timeTv.setText(time);
      String day = getPlanString(recordPlan.getWeek());
      holder.dayTv.setText(day);
      // On a row that already has its listener, setChecked fires onCheckedChanged whenever the
      // value changes.
      holder.toggle.setChecked(recordPlan.isStatus_open());
    }

    /**
     * Drops the last ':'-separated part, so "08:30:00" becomes "08:30", and null or empty gives
     * "". A non-empty value needs at least one ':', because lastIndexOf then returns -1 and
     * substring(0, -1) throws.
     */
    private String modifyTime(String time) {
      String mtime;
      if (TextUtils.isEmpty(time)) {
        mtime = "";
      } else {
        int endIndex = time.lastIndexOf(":");
        mtime = time.substring(0, endIndex);
      }
      return mtime;
    }

    private String getPlanString(List<Weekday> days) {
      return RepeatBean.getRepeatString(context, days);
    }
  }

  class ViewHolder {
    TextView timeTv, dayTv;
    CheckBox toggle;

    public ViewHolder(View v) {
      timeTv = (TextView) v.findViewById(R.id.sd_manage_tv_time);
      dayTv = (TextView) v.findViewById(R.id.sd_manage_tv_day);
      toggle = (CheckBox) v.findViewById(R.id.sd_manage_toggle);
    }
  }

  /**
   * Runs on the main looper, so session callbacks can update views by posting here. The codes are:
   * 1 empty state, 2 stop spinner and loading, 3 the same plus a load-failure toast, 4 parse a
   * local list reply, 5 local set failure, 6 local set success.
   */
  Handler myHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (refreshSwl.isRefreshing()) {
            refreshSwl.setRefreshing(false);
          }
          sdPlanLv.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
          tlTitle.setRightVisibility(View.VISIBLE);
          break;
        case 2:
          if (refreshSwl.isRefreshing()) {
            refreshSwl.setRefreshing(false);
          }
          cancelLoading();
          break;
        case 3:
          if (refreshSwl.isRefreshing()) {
            refreshSwl.setRefreshing(false);
          }
          cancelLoading();
          ToastUtil.show(R.string.get_sd_information_fail);
          break;
        default:
          // 局域网回调
          switch (msg.what) {
            case 4:// [Success]enable=0;start_time=00:00:00;end_time=23:59:59;week=0,0,0,0,0,0,0;
              cancelLoading();
              String result = (String) msg.obj;
              Map<String, String> strMap =
                  StringUtil.strToMap(result.substring("[Success]".length()), ";");
              int status = DataUtil.convertToInt(strMap.get("enable"), 0);
              // enable 0 means there is no active plan, shown as the empty state through message
              // 1.
              if (status == 0) {
                myHandler.sendEmptyMessage(1);
              } else {
                RecordPlan recordPlan = new RecordPlan();
                recordPlan.setStatus_open(
                    (DataUtil.convertToInt(strMap.get("enable"), 0) == 0) ? false : true);
                recordPlan.setStart_time(strMap.get("start_time"));
                recordPlan.setEnd_time(strMap.get("end_time"));
                // A local reply carries a single plan, so it is always numbered 1.
                recordPlan.setRecord_no(1);

                // week holds seven flags in Sunday-first order. For example, "0,1,0,0,0,0,1"
                // yields Monday and Saturday, and any value other than 1 counts as off.
                String weekStr[] = strMap.get("week").split(",");
                Weekday week[] =
                    { Weekday.Sunday, Weekday.Monday, Weekday.Tuesday, Weekday.Wednesday,
                        Weekday.Thursday, Weekday.Friday, Weekday.Saturday };
                List<Weekday> weekList = new ArrayList<>();
                for (int i = 0; i < week.length; i++) {
                  int day = DataUtil.convertToInt(weekStr[i], 0);
                  if (day == 1) {
                    weekList.add(week[i]);
                  }
                }
                recordPlan.setWeek(weekList);
                List<RecordPlan> recordPlanList = new ArrayList<>();
                recordPlanList.add(recordPlan);
                callbackRecordPlans(recordPlanList);
              }
              break;
            case 5:
              cancelLoading();
              ToastUtil.show(R.string.set_fail);
              break;
            case 6:
              cancelLoading();
              callbackModifyPlanSucc();
              break;
          }
      }
    }
  };

  /**
   * Only from == 1 uses the local session; any other value goes to the SDK.
   */
  private void loadData() {
    if (from == 1) {
      loadDataFromLocal();
    } else {
      loadDataFromRemote();
    }
  }

  /**
   * Sends "recplan -act list". A reply counts as a plan only when it holds both "[Success]" and
   * "start_time"; anything else becomes message 3.
   */
  private void loadDataFromLocal() {
    if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
      loading();
      LocalSessionUtils.getInstance()
          .getSession()
          .jcpCmd("recplan -act list", new IJcpCallback() {
            @Override public void onResult(int requestId, int success, String result) {
              LogUtils.d(result == null ? "null" : result);
              if (result != null && result.contains("[Success]") && result.contains("start_time")) {
                Message message = new Message();
                message.what = 4;
                message.obj = result;
                myHandler.sendMessage(message);
              } else {
                myHandler.sendEmptyMessage(3);
              }
            }
          });
    } else {
      // With no local connection nothing is loaded, and the refresh spinner is stopped here.
      refreshSwl.setRefreshing(false);
      ToastUtil.show(R.string.local_device_conn_error);
    }
  }

  /**
   * 从远程获取信息
   */
  private void loadDataFromRemote() {
    // mChannelSelected decides which channel's plan is fetched. Results are observed on the main
    // thread, so the callbacks can touch views directly.
    loading();
    GetRecordPlanRequest request = new GetRecordPlanRequest();
    request.setCh_no(mChannelSelected);
    Velravik.get()
        .getDeviceSdk()
        .command()
        .getRecordPlan(mDevice.getCmdDeviceInfo(), request)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<GetRecordPlanResponse>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            refreshSwl.setRefreshing(false);
            cancelLoading();
            showError(e);
          }

          @Override public void onNext(GetRecordPlanResponse getRecordPlanResponse) {
            cancelLoading();
            if (getRecordPlanResponse != null) {
              // A zero count, not an empty list, decides the empty state. A null response only
              // ends the loading indicator.
              int num = getRecordPlanResponse.getRec_plans_count();
              if (num > 0) {
                callbackRecordPlans(getRecordPlanResponse.getRec_plans());
              } else {
                myHandler.sendEmptyMessage(1);
              }
            }
          }
        });
  }

  /**
   * The test is the reverse of loadData's: only 0 takes the SDK route, and any other from value
   * uses the local session.
   */
  private void modifyPlan(RecordPlan recordPlan) {
    if (from == 0) {
      modifyPlanFromRemote(recordPlan);
    } else {
      modifyPlanFromLocal(recordPlan);
    }
  }

  /**
   * Builds the recplan set command. enable is 1 only when the plan is open and has a week list;
   * otherwise all seven day flags stay "0".
   */
  private void modifyPlanFromLocal(RecordPlan recordPlan) {
    int enable = 0;
    String week[] = { "0", "0", "0", "0", "0", "0", "0" };
    if (recordPlan.isStatus_open()) {
      if (recordPlan.getWeek() != null) {
        enable = 1;
        for (Weekday day : recordPlan.getWeek()) {
          // Flags are Sunday-first, as in the list parser. A day value of 7 sets slot 0, and any
          // other value v sets slot v, so 3 sets slot 3.
          if (day.getDayValue() == 7) {
            week[0] = "1";
          } else {
            week[day.getDayValue()] = "1";
          }
        }
      }
    }
    String cmdStr = String.format("recplan -act set -enable %d -week %s -start_time %s -end_time %s",
        enable, StringUtil.arrayToCharacter(week), recordPlan.getStart_time(),
        recordPlan.getEnd_time());
    // Without a connection the command is built but not sent, and no loading indicator is started.
    if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
      loading();
      LocalSessionUtils.getInstance().getSession().jcpCmd(cmdStr, new IJcpCallback() {
        @Override public void onResult(int requestId, int success, String result) {
          // Only the "[Success]" marker is checked. Success becomes message 6 and anything else
          // message 5, both handled on the main thread.
          if (result != null && result.contains("[Success]")) {
            myHandler.sendEmptyMessage(6);
          } else {
            myHandler.sendEmptyMessage(5);
          }
        }
      });
    } else {
      ToastUtil.show(R.string.local_device_conn_error);
    }
  }

  /**
   * Sends the whole plan, with its new open state, for the selected channel.
   */
  private void modifyPlanFromRemote(RecordPlan recordPlan) {
    loading();
    SetRecordPlanRequest request = new SetRecordPlanRequest();
    request.setCh_no(mChannelSelected);
    request.setRecordPlan(recordPlan);
    Velravik.get()
        .getDeviceSdk()
        .command()
        .setRecordPlan(mDevice.getCmdDeviceInfo(), request)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BaseCmdResponse>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            // Message 2 stops both the refresh spinner and the loading indicator before the error
            // is shown.
            myHandler.sendEmptyMessage(2);
            showError(e);
          }

          @Override public void onNext(BaseCmdResponse response) {
            cancelLoading();
            callbackModifyPlanSucc();
          }
        });
  }
}
