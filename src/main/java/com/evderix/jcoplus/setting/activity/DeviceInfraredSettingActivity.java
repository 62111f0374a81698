/*
 * Reads a device's infrared settings with a text command, shows them in setting rows, lets the
 * user edit them and writes them back with a second command. onCreate binds the views, looks the
 * device up in DeviceCache and sends a "list" command through the presenter. The presenter answers
 * through onGetJCPInfo or onSendJcpSucc, and a successful read is parsed into one shared
 * IrcfgBean. Every click handler and dialog edits that bean in place. All screen changes go
 * through mHandler: message 0 shows loading, 1 hides it, 2 shows a toast and 3 redraws every row
 * from the bean.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Context;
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

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.bean.IrcfgBean;
import com.evderix.jcoplus.setting.presenter.IDeviceColorSettingPresenter;
import com.evderix.jcoplus.setting.presenter.impl.DeviceColorSettingPresenterImpl;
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
import java.util.List;
import java.util.Map;

/**
 * Acts as the IDeviceColorView for DeviceColorSettingPresenterImpl, which runs the commands and
 * reports back with the command type it was given.
 */
public class DeviceInfraredSettingActivity extends BaseActivity implements IDeviceColorView {
    @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
    @BindView(R.id.color_setting_mode) SettingsItemView itemMode;
    @BindView(R.id.color_setting_timing_time) SettingsItemView itemTimingTime;
    @BindView(R.id.color_setting_shine_time) SettingsItemView itemShineTime;
    @BindView(R.id.color_setting_night_time) SettingsItemView itemNightTime;
    @BindView(R.id.color_setting_manual_switch) SettingsItemView itemManualSwitch;
    @BindView(R.id.color_setting_shine_mode) SettingsItemView itemShineMode;
    @BindView(R.id.btn_nick_save) Button btnSave;

    /**
     * Read from the "device_id" intent extra; used both for the cache lookup and to build the
     * presenter.
     */
    private String mDeviceId;
    private Device mDevice;
    private IDeviceColorSettingPresenter presenter;
    /**
     * Stays null until the first successful read, so every click handler except save checks it and
     * does nothing before data arrives.
     */
    private IrcfgBean ircfgBean;
    /**
     * Set to 0 before each command; onGetJCPInfo copies parsed values into the bean only when it
     * is 0.
     */
    private int mOptType;

    /**
     * Passed with each command and handed back in the callbacks, so a reply can be told apart as a
     * read (1) or a write (2) when picking the toast.
     */
    private static final int CMD_TYPE_GET = 1;
    private static final int CMD_TYPE_SAVE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_infrared_setting);
        // Binding must come before initViews, which uses the bound rows.
        ButterKnife.bind(this);

        // initData must run before getIrcfgInfo, because the presenter is built from mDeviceId.
        initData();
        initViews();
        getIrcfgInfo();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addCallback in getIrcfgInfo, so the presenter stops reporting to this
        // activity once it is destroyed.
        presenter.removeCallback();
        super.onDestroy();
    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
        // A device id missing from the cache shows the platform error toast and removes this
        // activity from the activity stack.
        if (null == mDevice) {
            ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
            ActivityStackUtil.remove(this);
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.infrared_setting);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(DeviceInfraredSettingActivity.this);
            }
        });
        itemMode.setLeftText(R.string.mode);
        itemTimingTime.setLeftText(R.string.timing_time);
        itemShineTime.setLeftText(R.string.IDC_SHINE_TIME);
        itemNightTime.setLeftText(R.string.IDC_TIME_OF_NIGHT);
        itemShineMode.setLeftText(R.string.IDC_SHINE_MODE);
        itemManualSwitch.setLeftText(R.string.IDC_MANUAL_SWITCH);
    }

    /**
     * Picks which time row matches the shine mode: 0 shows the timing-time row, 2 shows the
     * shine-time row, and 1 hides both. Any other value leaves both rows as they were. It is
     * called only from changeSwitchMode case 1, where the shine-mode row is visible.
     */
    private void changeShineMode() {
        switch (ircfgBean.shinemode) {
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

    /**
     * Shows only the rows for the current irswitchmode: 0 shows the night-time row, 1 shows the
     * shine-mode row and lets changeShineMode choose a time row, and 2 shows the manual-switch
     * row. A value outside 0 to 2 changes nothing.
     */
    private void changeSwitchMode() {
        if (ircfgBean != null) {
            switch (ircfgBean.irswitchmode) {
                case 0:
                    itemNightTime.setVisibility(View.VISIBLE);
                    itemManualSwitch.setVisibility(View.GONE);
                    itemShineMode.setVisibility(View.GONE);
                    itemShineTime.setVisibility(View.GONE);
                    itemTimingTime.setVisibility(View.GONE);
                    break;
                case 1:
                    itemNightTime.setVisibility(View.GONE);
                    itemManualSwitch.setVisibility(View.GONE);
                    itemShineMode.setVisibility(View.VISIBLE);
                    changeShineMode();
                    break;
                case 2:
                    itemNightTime.setVisibility(View.GONE);
                    itemManualSwitch.setVisibility(View.VISIBLE);
                    itemShineMode.setVisibility(View.GONE);
                    itemShineTime.setVisibility(View.GONE);
                    itemTimingTime.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * The null check keeps the dialog from opening before the first read has filled the bean.
     */
    @OnClick(R.id.color_setting_shine_mode)
    void clickShineMode() {
        if (ircfgBean != null) {
            showShineModeDialog();
        }
    }

    @OnClick(R.id.color_setting_mode)
    void clickMode() {
        if (ircfgBean != null) {
            showModeDialog();
        }
    }

    @OnClick(R.id.color_setting_manual_switch)
    void clickManualSwitch() {
        if (ircfgBean != null) {
            showManualSwitchDialog();
        }
    }

    @OnClick(R.id.color_setting_timing_time)
    void clickTimingTime() {
        if (ircfgBean != null) {
            // The picker opens at the stored fcolor start and end times. onOk writes the four
            // values back into the bean and posts message 3 to redraw. Nothing reaches the device
            // until save is pressed.
            DoubleTimePickerDialog.create(mContext, ircfgBean.fcolorbeginhour, ircfgBean.fcolorbeginmin, ircfgBean.fcolorendhour, ircfgBean.fcolorendmin)
                    .setOnDialogCallback(new DoubleTimePickerDialog.OnDialogCallback() {
                        @Override
                        public void onCancel(DoubleTimePickerDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOk(DoubleTimePickerDialog dialog, int startHour, int startMinute, int endHour, int endMinute) {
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

    @OnClick(R.id.color_setting_shine_time)
    void clickShineTime() {
        if (ircfgBean != null) {
            showShineTimeDialog();
        }
    }

    @OnClick(R.id.color_setting_night_time)
    void clickNightTime() {
        if (ircfgBean != null) {
            // Same flow as the timing-time picker, but it edits the begin and end fields that feed
            // the night-time row.
            DoubleTimePickerDialog.create(mContext, ircfgBean.beginhour, ircfgBean.beginmin, ircfgBean.endhour, ircfgBean.endmin)
                    .setOnDialogCallback(new DoubleTimePickerDialog.OnDialogCallback() {
                        @Override
                        public void onCancel(DoubleTimePickerDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOk(DoubleTimePickerDialog dialog, int startHour, int startMinute, int endHour, int endMinute) {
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

    /**
     * Shows loading, then sends all twelve bean fields in one "set" command, whichever rows are
     * visible. For example, irswitchmode 1 and shinemode 2 give "jcocmd=ircfg -act set
     * -irswitchmode 1 -shinemode 2 ...". There are two spaces after "set" because the literal ends
     * with a space and the next piece starts with one.
     */
    @OnClick(R.id.btn_nick_save)
    void clickSave() {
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

        presenter.sendJcpCMD(CMD_TYPE_SAVE, "jcocmd=ircfg -act set "
                + " -irswitchmode " + irswitchmode
                + " -shinemode " + shinemode
                + " -turnonlux " + turnonlux
                + " -beginhour " + beginhour
                + " -beginmin " + beginmin
                + " -endhour " + endhour
                + " -endmin " + endmin
                + " -shinetime " + shinetime
                + " -fcolorbeginhour " + fcolorbeginhour
                + " -fcolorbeginmin " + fcolorbeginmin
                + " -fcolorendhour " + fcolorendhour
                + " -fcolorendmin " + fcolorendmin);
    }

    /**
     * Creates the presenter and registers its callback only on the first call, so a repeat call
     * reuses them. It then shows loading and sends the "list" command tagged as a read.
     */
    private void getIrcfgInfo() {
        if (presenter == null) {
            presenter = new DeviceColorSettingPresenterImpl(mDeviceId, this);
            presenter.addCallback();
        }
        mOptType = 0;
        String cmd = "jcocmd=ircfg -act list ";

        mHandler.sendEmptyMessage(0);
        presenter.sendJcpCMD(CMD_TYPE_GET, cmd);
    }


    @Override
    public void onGetJCPInfo(int type, String jcpSource) {
        // Loading is hidden first, so it disappears whatever the reply turns out to be.
        mHandler.sendEmptyMessage(1);
        LogUtils.e(jcpSource == null ? "null" : jcpSource);

        // A null or empty reply, or one with no "[Success]" marker anywhere, counts as failure.
        // The toast then depends on whether the command was a read or a write.
        if (TextUtils.isEmpty(jcpSource) || (jcpSource.indexOf("[Success]") < 0)) {
            if (type == CMD_TYPE_SAVE) {
                showToast(R.string.set_fail);
            } else if (type == CMD_TYPE_GET) {
                showToast(R.string.get_info_error);
            }
            return;
        }
        if (type == CMD_TYPE_SAVE) {
            showToast(R.string.set_success);
        } else if (type == CMD_TYPE_GET) {
            // Drops as many leading characters as "[Success]" has. The rest is split on ";" into a
            // key/value map.
            String substring = jcpSource.substring("[Success]".length());
            Map<String, String> map = StringUtil.strToMap(substring, ";");

            if (mOptType == 0) {
                if (map != null) {
                    // The bean is created on the first reply and reused afterwards, so later reads
                    // overwrite its fields in place.
                    if(ircfgBean == null){
                        ircfgBean = new IrcfgBean();
                    }
                    // Each field is looked up by its own key, with 0 passed as the fallback when
                    // converting the value.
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

                // Posted even when the map is null, so the rows redraw from whatever the bean
                // already holds.
                mHandler.sendEmptyMessage(3);
            }
        }
    }


    /**
     * Handles only a failed send: it hides loading and shows the read or write error. A successful
     * send is followed by onGetJCPInfo, which hides loading and handles the reply.
     */
    @Override
    public void onSendJcpSucc(int cmdType, boolean bSuccess) {
        if (bSuccess == false) {
            mHandler.sendEmptyMessage(1);
            if (cmdType == CMD_TYPE_GET) {
                showToast(R.string.get_info_error);
            } else if (cmdType == CMD_TYPE_SAVE) {
                showToast(R.string.set_fail);
            }
        }
    }


    /**
     * Resolves the string here and passes it in message 2, so the toast itself is shown from the
     * handler.
     */
    private void showToast(int res) {
        Message message = new Message();
        message.what = 2;
        message.obj = getString(res);
        mHandler.sendMessage(message);
    }


    private void showManualSwitchDialog() {
        // Only turnonlux 100 checks the second item; any other value checks the first. Choosing an
        // item stores 1 or 100, so a stored 50 opens on the first item and becomes 1 if that item
        // is tapped.
        int checkedItem = ircfgBean.turnonlux == 100 ? 1 : 0;


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.IDC_MANUAL_SWITCH);
        builder.setSingleChoiceItems(new String[]{getResources().getString(R.string.full_color2), getResources().getString(R.string.black_white)}, checkedItem
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ircfgBean.turnonlux = 1;
                        } else {
                            ircfgBean.turnonlux = 100;
                        }

                        mHandler.sendEmptyMessage(3);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The list holds 51 choices, from 10 to 60 seconds. The checked index is shinetime minus 10,
     * so 30 seconds opens at index 20.
     */
    private void showShineTimeDialog() {
        List<String> names = new ArrayList<String>();
        for (int i = 10; i <= 60; i++) {
            names.add(i + "");
        }

        // Rows are inflated through a Material light dialog theme wrapper, while the adapter
        // itself is built with the activity.
        Context contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog);
        final LayoutInflater dialogInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = dialogInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                String display = getItem(position);
                text1.setText(display);
                return convertView;
            }
        };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The row text is parsed back to an int, so the stored value is the number of
                // seconds the row shows.
                ircfgBean.shinetime = Integer.parseInt(adapter.getItem(which));
                mHandler.sendEmptyMessage(3);
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.IDC_SHINE_TIME)
                .setSingleChoiceItems(adapter, ircfgBean.shinetime - 10, listener)
                .create();
        dialog.show();
        // The window is resized after show(): half the screen height and 90% of its width. A 1920
        // by 1080 screen gives a 960 pixel high, 972 pixel wide dialog.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (ScreenUtil.getScreenHeight(mContext) * 0.5);
        p.width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.9);
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    private void showModeDialog() {
        // irswitchmode is used directly as the checked index. The item order matches the 0, 1, 2
        // mapping in getModeString and changeSwitchMode.
        int checkedItem = ircfgBean.irswitchmode;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mode);
        builder.setSingleChoiceItems(new String[]{getResources().getString(R.string.IDC_TIMING_MODE), getResources().getString(R.string.IDC_PTZ_sensitive_mode),
                        getResources().getString(R.string.IDC_MANUAL_MODE)}, checkedItem
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index becomes the new mode. The redraw that follows switches
                        // the visible rows at once.
                        ircfgBean.irswitchmode = which;

                        mHandler.sendEmptyMessage(3);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void showShineModeDialog() {
        // shinemode is used directly as the index, in the same item order as getShineModeString
        // and changeShineMode.
        int checkedItem = ircfgBean.shinemode;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.IDC_SHINE_MODE);
        builder.setSingleChoiceItems(new String[]{getResources().getString(R.string.full_color), getResources().getString(R.string.Ordinary_infrared),
                        getResources().getString(R.string.color_capacity_infrared)}, checkedItem
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ircfgBean.shinemode = which;
                        mHandler.sendEmptyMessage(3);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Returns the label for a shine mode. Values other than 0 to 2 fall back to the first label,
     * matching the dialog's first item.
     */
    private String getShineModeString(int mode) {
        String message = null;
        switch (mode) {
            case 0:
                message = getString(R.string.full_color);
                break;
            case 1:
                message = getString(R.string.Ordinary_infrared);
                break;
            case 2:
                message = getString(R.string.color_capacity_infrared);
                break;
            default:
                message = getString(R.string.full_color);
                break;
        }

        return message;
    }

    /**
     * Returns the label for an irswitchmode. Unknown values show the first label, the same one
     * used for 0.
     */
    private String getModeString(int mode) {
        String message = null;
        switch (mode) {
            case 0:
                message = getString(R.string.IDC_TIMING_MODE);
                break;
            case 1:
                message = getString(R.string.IDC_PTZ_sensitive_mode);
                break;
            case 2:
                message = getString(R.string.IDC_MANUAL_MODE);
                break;
            default:
                message = getString(R.string.IDC_TIMING_MODE);
                break;
        }

        return message;
    }

    /**
     * Mirrors showManualSwitchDialog: 100 gives the second label, and anything else gives the
     * first.
     */
    private String getManualSwitchString(int lux) {
        return lux == 100 ? getString(R.string.black_white) : getString(R.string.full_color2);
    }

    /**
     * Maps 0 and 1 to their labels. Any other value gets the label used for 0.
     */
    private String getWhiteControlString(int value) {
        String message = null;
        switch (value) {
            case 0:
                message = getString(R.string.IDC_HIGH_OPEN);
                break;
            case 1:
                message = getString(R.string.IDC_LOW_OPEN);
                break;
            default:
                message = getString(R.string.IDC_HIGH_OPEN);
                break;
        }

        return message;
    }


    /**
     * Created when the activity object is built, on that thread's looper. Every loading, toast and
     * redraw step is therefore queued and runs there in posting order.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loading();
                    break;
                case 1:
                    cancelLoading();
                    break;
                case 2:
                    // Message 2 carries a String already resolved by showToast.
                    String data = (String) msg.obj;
                    ToastUtil.show(data);
                    break;
                case 3:
                    // Redraws every row from the bean, then shows save and resets row visibility.
                    // With no bean yet there is nothing to draw, so the message is ignored.
                    if (ircfgBean != null) {
                        // Each hour and minute goes through getZeroStr and is joined as start
                        // hour:minute-end hour:minute.
                        String beginhour = StringUtil.getZeroStr(ircfgBean.beginhour);
                        String beginmin = StringUtil.getZeroStr(ircfgBean.beginmin);
                        String endhour = StringUtil.getZeroStr(ircfgBean.endhour);
                        String endmin = StringUtil.getZeroStr(ircfgBean.endmin);
                        itemNightTime.setRightText(beginhour + ":" + beginmin + "-" + endhour + ":" + endmin);


                        beginhour = StringUtil.getZeroStr(ircfgBean.fcolorbeginhour);
                        beginmin = StringUtil.getZeroStr(ircfgBean.fcolorbeginmin);
                        endhour = StringUtil.getZeroStr(ircfgBean.fcolorendhour);
                        endmin = StringUtil.getZeroStr(ircfgBean.fcolorendmin);
                        itemTimingTime.setRightText(beginhour + ":" + beginmin + "-" + endhour + ":" + endmin);


                        itemMode.setRightText(getModeString(ircfgBean.irswitchmode));
                        itemShineMode.setRightText(getShineModeString(ircfgBean.shinemode));
                        itemShineTime.setRightText(ircfgBean.shinetime + getString(R.string.second));

                        itemManualSwitch.setRightText(getManualSwitchString(ircfgBean.turnonlux));


                        // Save becomes visible on the first redraw after a bean exists, and
                        // clickSave reads that bean's fields.
                        btnSave.setVisibility(View.VISIBLE);

                        // Visibility is worked out last, after all texts are set, so a mode change
                        // from any dialog shows the right rows straight away.
                        changeSwitchMode();
                    }
                    break;
            }

        }
    };
}
