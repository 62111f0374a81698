/*
 * Reads and edits a device's infrared and night-vision settings by sending text commands through
 * LocalInfraredSettingPresenterImpl and showing the reply in a list of setting rows. onCreate
 * sends an "ircfg -act list" command, and onGetJCPInfo parses the "[Success]" reply into the
 * shared IrcfgBean. Each dialog changes only that bean and then posts message 3, so nothing
 * reaches the device until the save button sends "ircfg -act set" with every field. All UI work
 * goes through mHandler: 0 shows loading, 1 hides it, 2 shows a toast, and 3 redraws the rows and
 * their visibility from the bean. ircfgBean stays null until the first successful read, which is
 * why the click handlers check it.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.bean.IrcfgBean;
import com.evderix.jcoplus.localconnect.presenter.LocalInfraredSettingPresenterImpl;
import com.evderix.jcoplus.setting.view.IDeviceColorView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.DoubleTimePickerDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gets command results back through the IDeviceColorView callbacks: onSendJcpSucc reports whether
 * sending failed, and onGetJCPInfo carries the device's reply text.
 */
public class LocalInfraredSettingActivity extends BaseActivity implements IDeviceColorView {

    // 本地查询红外设置CMD
    private static final int CMD_TYPE_GET = 1;
    /**
     * Type tags passed to sendJcpCMD and handed back in both callbacks, so a reply can be matched
     * to a read (1) or a save (2).
     */
    private static final int CMD_TYPE_SAVE = 2;
    /**
     * Created lazily in getIrcfgInfo, which onCreate calls, so it exists before any click handler
     * can use it.
     */
    private LocalInfraredSettingPresenterImpl presenter;
    @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
    @BindView(R.id.color_setting_mode) SettingsItemView itemMode;
    @BindView(R.id.color_setting_night_time) SettingsItemView itemNightTime;
    @BindView(R.id.color_setting_manual_switch) SettingsItemView itemManualSwitch;
    @BindView(R.id.color_setting_timing_time) SettingsItemView itemTimingTime;
    @BindView(R.id.color_setting_shine_mode) SettingsItemView itemShineMode;
    @BindView(R.id.color_setting_shine_time) SettingsItemView itemShineTime;
    @BindView(R.id.btn_nick_save) Button btnSave;
    // 本地查询红外设置信息bean
    private IrcfgBean ircfgBean;
    // 当前操作类型
    private int mOptType;

    /**
     * ButterKnife.bind must run before initViews because the bound fields are null until then.
     * getIrcfgInfo runs last, so its reply finds the views ready.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_infrared_setting);
        ButterKnife.bind(this);
        initData();
        initViews();
        getIrcfgInfo();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
    }

    private void initViews() {
        tlTitle.setTitle(R.string.infrared_setting);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActivityStackUtil.remove(LocalInfraredSettingActivity.this);
            }
        });

        itemMode.setLeftText(R.string.mode);
        itemTimingTime.setLeftText(R.string.timing_time);
        itemShineTime.setLeftText(R.string.IDC_SHINE_TIME);
        itemNightTime.setLeftText(R.string.IDC_TIME_OF_NIGHT);
        itemShineMode.setLeftText(R.string.IDC_SHINE_MODE);
        itemManualSwitch.setLeftText(R.string.IDC_MANUAL_SWITCH);
    }

    /*
    * 切换闪光模式
    *
    * */
    private void changeShineMode() {
        // Only called from changeSwitchMode's case 1, where ircfgBean is already known to be
        // non-null. shinemode 0 shows the timing-window row, 2 shows the shine-time row, and 1
        // hides both. Any other value leaves both rows as they were.
        switch (ircfgBean.shinemode){
            case 0:
                itemTimingTime.setVisibility(View.VISIBLE);
                itemShineTime.setVisibility(View.GONE);
                break;
            case 1:
                itemTimingTime.setVisibility(View.GONE);
                itemShineTime.setVisibility(View.GONE);
                break;
            case 2:
                itemTimingTime.setVisibility(View.GONE);
                itemShineTime.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
    *切换红外切换模式
    *
    * */
    private void changeSwitchMode() {
        if(ircfgBean!=null){
            // irswitchmode is the index picked in showModeDialog (0, 1 or 2). Cases 0 and 2 hide
            // every shine-related row, while case 1 hands the timing and shine-time rows to
            // changeShineMode. A value outside 0..2 changes no visibility.
            switch (ircfgBean.irswitchmode){
                case 0:
                    //夜视
                    itemNightTime.setVisibility(View.VISIBLE);
                    itemManualSwitch.setVisibility(View.GONE);
                    itemShineMode.setVisibility(View.GONE);
                    itemTimingTime.setVisibility(View.GONE);
                    itemShineTime.setVisibility(View.GONE);
                    break;
                case 1:
                    itemNightTime.setVisibility(View.GONE);
                    itemManualSwitch.setVisibility(View.GONE);
                    itemShineMode.setVisibility(View.VISIBLE);
                    changeShineMode();
                    break;
                case 2:
                    //手动
                    itemNightTime.setVisibility(View.GONE);
                    itemManualSwitch.setVisibility(View.VISIBLE);
                    itemShineMode.setVisibility(View.GONE);
                    itemTimingTime.setVisibility(View.GONE);
                    itemShineTime.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /*
    * 点击闪光模式
    * */
    @OnClick(R.id.color_setting_shine_mode) void clickShineMode() {
        if (ircfgBean != null) {
            showShineModeDialog();
        }
    }

    /*
    * 点击夜视模式选择
    * */
    @OnClick(R.id.color_setting_mode) void clickMode() {
        if (ircfgBean != null) {
            showModeDialog();
        }
    }
    /*
    * 点击手动
    * */
    @OnClick(R.id.color_setting_manual_switch) void clickManualSwitch() {
        if (ircfgBean != null) {
            showManualSwitchDialog();
        }
    }

    /*
    * 定时段亮灯  保存定时
    * */
    @OnClick(R.id.color_setting_timing_time) void clickTimingTime(){
        if (ircfgBean != null) {
            // The picker opens on the current full-color window. On OK the four fcolor fields are
            // overwritten and message 3 redraws the row. The device is only updated by clickSave.
            DoubleTimePickerDialog.create(mContext, ircfgBean.fcolorbeginhour, ircfgBean.fcolorbeginmin, ircfgBean.fcolorendhour, ircfgBean.fcolorendmin)
                    .setOnDialogCallback(new DoubleTimePickerDialog.OnDialogCallback() {
                        @Override public void onCancel(DoubleTimePickerDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override public void onOk(DoubleTimePickerDialog dialog, int startHour, int startMinute, int endHour, int endMinute) {
                            dialog.dismiss();
                            ircfgBean.fcolorbeginhour = startHour;
                            ircfgBean.fcolorbeginmin = startMinute;
                            ircfgBean.fcolorendhour = endHour;
                            ircfgBean.fcolorendmin = endMinute;
                            mHandler.sendEmptyMessage(3);
                        }
                    }).show();
        }
    }

    /*
    * 选择闪光灯时长
    * */
    @OnClick(R.id.color_setting_shine_time) void clickShineTime(){
        if (ircfgBean != null) {
            showShineTimeDialog();
        }
    }


    /*
    * 选择黑夜 保存时段
    * */
    @OnClick(R.id.color_setting_night_time) void clickNightTime() {
        if (ircfgBean != null) {
            // Same flow as clickTimingTime, but for the night window stored in
            // beginhour/beginmin/endhour/endmin.
            DoubleTimePickerDialog.create(mContext, ircfgBean.beginhour, ircfgBean.beginmin, ircfgBean.endhour, ircfgBean.endmin)
                    .setOnDialogCallback(new DoubleTimePickerDialog.OnDialogCallback() {
                        @Override public void onCancel(DoubleTimePickerDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override public void onOk(DoubleTimePickerDialog dialog, int startHour, int startMinute, int endHour, int endMinute) {
                            dialog.dismiss();
                            ircfgBean.beginhour = startHour;
                            ircfgBean.beginmin = startMinute;
                            ircfgBean.endhour = endHour;
                            ircfgBean.endmin = endMinute;
                            mHandler.sendEmptyMessage(3);
                        }
                    }).show();
        }
    }

    /*
    * 切换本地夜视接口
    * */
    @OnClick(R.id.btn_nick_save) void clickSave() {
        // Loading is shown first and hidden by message 1 from whichever callback answers. Every
        // field is sent, including those the current mode hides, so the device gets back the
        // values it reported plus the user's edits.
        mHandler.sendEmptyMessage(0);
        mOptType = 0;
        int irswitchmode = ircfgBean.irswitchmode;
        int shinemode = ircfgBean.shinemode;
        int turnonlux = ircfgBean.turnonlux;
        int beginhour = ircfgBean.beginhour;
        int beginmin = ircfgBean.beginmin;
        int endhour = ircfgBean.endhour;
        int endmin = ircfgBean.endmin;
        int shinetime = ircfgBean.shinetime;
        int fcolorbeginhour = ircfgBean.fcolorbeginhour;
        int fcolorbeginmin = ircfgBean.fcolorbeginmin;
        int fcolorendhour = ircfgBean.fcolorendhour;
        int fcolorendmin = ircfgBean.fcolorendmin;
        // With irswitchmode 1 and shinemode 2, the text starts "ircfg -act set  -irswitchmode 1
        // -shinemode 2". The double space comes from the trailing space after "set" followed by
        // the leading space of each option.
        String cmd = "ircfg -act set "
                + " -irswitchmode " + irswitchmode
                + " -shinemode " + shinemode          // 0 全彩 1 普通红外 2 大容量红外
                + " -turnonlux " + turnonlux
                + " -beginhour " + beginhour
                + " -beginmin " + beginmin
                + " -endhour " + endhour
                + " -endmin " + endmin
                + " -shinetime " + shinetime
                + " -fcolorbeginhour "+fcolorbeginhour
                + " -fcolorbeginmin "+fcolorbeginmin
                + " -fcolorendhour "+fcolorendhour
                + " -fcolorendmin "+fcolorendmin;
        presenter.sendJcpCMD(CMD_TYPE_SAVE, cmd);
    }

    private void getIrcfgInfo() {
        if (presenter == null) {
            presenter = new LocalInfraredSettingPresenterImpl(this);
        }
        // onGetJCPInfo only parses a list reply while mOptType is 0, so the read resets it before
        // sending.
        mOptType = 0;
        String cmd = "ircfg -act list ";
        mHandler.sendEmptyMessage(0);
        presenter.sendJcpCMD(CMD_TYPE_GET, cmd);
    }

    @Override public void onGetJCPInfo(int type, String str) {
        // Loading is hidden for every reply, whether it succeeded or failed, before the text is
        // examined.
        mHandler.sendEmptyMessage(1);
        LogUtils.e(str == null ? "null" : str);

        // A reply counts as successful if "[Success]" appears anywhere in it. The parse then drops
        // the marker's length from the start, so it relies on the marker being the first thing in
        // the text. The rest goes to StringUtil.strToMap with ";" as the separator.
        if (!TextUtils.isEmpty(str) && str.indexOf("[Success]") >= 0) {
            if (type == CMD_TYPE_SAVE) {
                showToast(R.string.set_success);
            } else if (type == CMD_TYPE_GET) {
                // Save replies only show a toast. The bean is refreshed only from list replies, so
                // after a save the screen keeps the values already in the bean.
                Map<String, String> map = StringUtil.strToMap(str.substring("[Success]".length()), ";");
                if (mOptType == 0) {
                    if (map != null) {
                        // The bean is created on the first successful read and overwritten in
                        // place on later reads. Each key goes through DataUtil.convertToInt with 0
                        // as its second argument.
                        if (ircfgBean == null) {
                            ircfgBean = new IrcfgBean();
                        }

                        ircfgBean.beginhour = DataUtil.convertToInt(map.get("beginhour"), 0);
                        ircfgBean.beginmin = DataUtil.convertToInt(map.get("beginmin"), 0);
                        ircfgBean.endhour = DataUtil.convertToInt(map.get("endhour"), 0);
                        ircfgBean.endmin = DataUtil.convertToInt(map.get("endmin"), 0);
                        ircfgBean.turnonlux = DataUtil.convertToInt(map.get("turnonlux"), 0);
                        ircfgBean.irswitchmode = DataUtil.convertToInt(map.get("irswitchmode"), 0);
                        ircfgBean.shinemode = DataUtil.convertToInt(map.get("shinemode"), 0);
                        ircfgBean.shinetime = DataUtil.convertToInt(map.get("shinetime"), 0);
                        ircfgBean.fcolorbeginhour = DataUtil.convertToInt(map.get("fcolorbeginhour"), 0);
                        ircfgBean.fcolorbeginmin = DataUtil.convertToInt(map.get("fcolorbeginmin"), 0);
                        ircfgBean.fcolorendhour = DataUtil.convertToInt(map.get("fcolorendhour"), 0);
                        ircfgBean.fcolorendmin = DataUtil.convertToInt(map.get("fcolorendmin"), 0);

                    }
                    // Posted even when map is null; the handler skips the redraw while ircfgBean
                    // is still null.
                    mHandler.sendEmptyMessage(3);
                }
            }
        } else {
            // Reached for a null or empty reply or one without the marker; the toast wording
            // depends on whether a read or a save failed.
            if (type == CMD_TYPE_SAVE) {
                showToast(R.string.set_fail);
            } else if (type == CMD_TYPE_GET) {
                showToast(R.string.get_info_error);
            }
        }
    }

    @Override public void onSendJcpSucc(int type, boolean isSucc) {
        // Only failed sends are handled here. A successful send waits for onGetJCPInfo, which
        // hides loading and reports the result.
        if (!isSucc) {
            mHandler.sendEmptyMessage(1);

            if (type == CMD_TYPE_GET) {
                showToast(R.string.get_info_error);
            } else if (type == CMD_TYPE_SAVE) {
                showToast(R.string.set_fail);
            }
        }
    }

    /**
     * Resolves the string resource now and passes the text as message 2, so ToastUtil.show runs on
     * mHandler's looper.
     */
    private void showToast(int msgId) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = getString(msgId);
        mHandler.sendMessage(msg);
    }

    private void showManualSwitchDialog() {
        // turnonlux 100 preselects black-and-white (index 1), and any other value preselects full
        // color (index 0). Picking writes back 1 or 100, the same split getManualSwitchString uses
        // for display.
        int which = 0;

        if (ircfgBean.turnonlux == 100) {
            which = 1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.IDC_MANUAL_SWITCH);
        String[] strings = new String[2];
        strings[0] = getResources().getString(R.string.full_color2);
        strings[1] = getResources().getString(R.string.black_white);
        builder.setSingleChoiceItems(strings, which, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ircfgBean.turnonlux = 1;
                } else {
                    ircfgBean.turnonlux = 100;
                }

                mHandler.sendEmptyMessage(3);
                dialog.dismiss();
            }
        }).create().show();
    }

    /*
* 保存闪光时常
*
* */
    private void showShineTimeDialog() {
        ArrayList<String> timeList = new ArrayList<>();
        // Builds 51 choices, "10" through "60", so list index = seconds - 10. For example,
        // shinetime 30 preselects index 20.
        for (int i = 10; i <= 60 ; i++) {
            timeList.add(""+i);
        }
        // Rows are inflated with a Material Light dialog theme wrapper, and getView reuses
        // convertView when the list recycles a row.
        final LayoutInflater dialogInflater = (LayoutInflater) new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light_Dialog).getSystemService("layout_inflater");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timeList) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = dialogInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                text1.setText(getItem(position));
                return convertView;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.IDC_SHINE_TIME)
                .setSingleChoiceItems(adapter, ircfgBean.shinetime-10, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The value is parsed back from the chosen row's text, so shinetime holds
                        // whole seconds in 10..60 after this dialog.
                        ircfgBean.shinetime = Integer.parseInt(adapter.getItem(which));
                        mHandler.sendEmptyMessage(3);
                    }
                })
                .create();
        dialog.show();
        // 对话框占屏幕高度一半、宽度九成
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sizing happens after show(), using ScreenUtil's screen size. For example, a
        // 1920-pixel-high screen gives a 960-pixel-high dialog.
        params.height = (int) (ScreenUtil.getScreenHeight(mContext) * 0.5);
        params.width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.9);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 夜视模式对话框
     */
    private void showModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mode);
        String[] strings = new String[3];
        strings[0] = getResources().getString(R.string.IDC_TIMING_MODE);
        strings[1] = getResources().getString(R.string.IDC_PTZ_sensitive_mode);
        strings[2] = getResources().getString(R.string.IDC_MANUAL_MODE);
        // The preselected index is irswitchmode itself, so the order of these three strings must
        // stay in step with getModeString and the mode codes that changeSwitchMode switches on.
        builder.setSingleChoiceItems(strings, ircfgBean.irswitchmode, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                ircfgBean.irswitchmode=which;

                mHandler.sendEmptyMessage(3);
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * 闪烁模式对话框
     */
    private void showShineModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.IDC_SHINE_MODE);
        String[] strings = new String[3];
        strings[0] = getResources().getString(R.string.full_color);
        strings[1] = getResources().getString(R.string.Ordinary_infrared);
        strings[2] = getResources().getString(R.string.color_capacity_infrared);
        // The list order is the shinemode code (0, 1, 2), matching getShineModeString and
        // changeShineMode.
        builder.setSingleChoiceItems(strings, ircfgBean.shinemode, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                ircfgBean.shinemode = which;
                mHandler.sendEmptyMessage(3);
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Unknown codes are shown as full color, the same label as code 0.
     */
    private String getShineModeString(int mode) {
        switch (mode) {
            case 0:
                return getString(R.string.full_color);
            case 1:
                return getString(R.string.Ordinary_infrared);
            case 2:
                return getString(R.string.color_capacity_infrared);
            default:
                return getString(R.string.full_color);
        }
    }

    /**
     * 模式转字符
     */
    private String getModeString(int mode) {
        // Unknown codes are shown as the timing mode, the label of code 0.
        switch (mode) {
            case 0:
                return getString(R.string.IDC_TIMING_MODE);
            case 1:
                return getString(R.string.IDC_PTZ_sensitive_mode);
            case 2:
                return getString(R.string.IDC_MANUAL_MODE);

            default:
                return getString(R.string.IDC_TIMING_MODE);
        }
    }

    /**
     * 手动切换
     */
    private String getManualSwitchString(int value) {
        // Only exactly 100 means black-and-white; every other turnonlux value reads as full color.
        if (value == 100) {
            return getString(R.string.black_white);
        } else {
            return getString(R.string.full_color2);
        }
    }

    /**
     * 白灯设置
     */
    private String getWhiteControlString(int value) {
        // 0 maps to the high label and 1 to the low label; any other value falls back to the high
        // label.
        switch (value) {
            case 0:
                return getString(R.string.IDC_HIGH_OPEN);
            case 1:
                return getString(R.string.IDC_LOW_OPEN);
            default:
                return getString(R.string.IDC_HIGH_OPEN);
        }
    }

    /**
     * Bound at field initialisation to the looper of the thread that constructs the activity.
     * Every message type is handled here, so all view changes happen on that looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 显示进度
                    LocalInfraredSettingActivity.this.loading();
                    break;
                case 1:// 取消显示
                    LocalInfraredSettingActivity.this.cancelLoading();
                    break;
                case 2:// 弹出吐司
                    ToastUtil.show((String) msg.obj);
                    break;
                case 3:
                    // 数据更新
                    if (ircfgBean != null) {
                        // Each hour and minute passes through StringUtil.getZeroStr and is joined
                        // as begin-hour:begin-minute-end-hour:end-minute.
                        String beginTime = StringUtil.getZeroStr(ircfgBean.beginhour) + ":" + StringUtil.getZeroStr(ircfgBean.beginmin);

                        String endTime = StringUtil.getZeroStr(ircfgBean.endhour) + ":" + StringUtil.getZeroStr(ircfgBean.endmin);
                        String nightStr = beginTime + "-" + endTime;
                        itemNightTime.setRightText(nightStr);

                        String fcbeginTime = StringUtil.getZeroStr(ircfgBean.fcolorbeginhour) + ":" + StringUtil.getZeroStr(ircfgBean.fcolorbeginmin);
                        String fcendTime = StringUtil.getZeroStr(ircfgBean.fcolorendhour) + ":" + StringUtil.getZeroStr(ircfgBean.fcolorendmin);
                        String timingTimeStr = fcbeginTime+"-"+fcendTime;
                        itemTimingTime.setRightText(timingTimeStr);
                        itemMode.setRightText(getModeString(ircfgBean.irswitchmode));
                        itemShineMode.setRightText(getShineModeString(ircfgBean.shinemode));
                        // shinetime is shown as a bare number followed by the "second" string
                        // resource.
                        itemShineTime.setRightText(ircfgBean.shinetime+getString(R.string.second));
                        itemManualSwitch.setRightText(getManualSwitchString(ircfgBean.turnonlux));

                        // The save button appears only once a bean exists, that is after the first
                        // successful read. changeSwitchMode then sets which mode-specific rows are
                        // visible.
                        btnSave.setVisibility(View.VISIBLE);
                        changeSwitchMode();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
