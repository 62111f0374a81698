/*
 * Shows and changes the motion-detection level of a locally connected device over the device
 * session, using jcp text commands. On create it asks the device for its version, which picks one
 * of two threshold tables. It then lists the motion config and maps its enable and thresh values
 * to an AlarmLevel for the settings row. Tapping the row opens a level dialog, and the chosen
 * level is turned back into a thresh value and sent in a set command. Each command callback only
 * posts a message to myHandler, which runs on the main looper and is where views, the loading
 * indicator and the stored level are updated.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.AlarmDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;

/*
 * 本地安全管理
 * */
public class LocalSafetyActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.setting_security_motion)
    SettingsItemView itemSecurityMotion;

    /**
     * True when the reported server version contains "5.5."; it stays false if the version query
     * fails, so the 60/40/20 table is used. It must be set before the config is read, which the
     * message chain from queryVersion to queryData ensures.
     */
    private boolean mDeviceIsH265;

    private Map<String, String> map;//存放查询MD配置所得的数据
    /**
     * Sent unchanged as the -mbdesc argument of every set command; nothing in this class reads or
     * edits it.
     */
    private String mbdesc = "1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,1111111111111111111111,";
    /**
     * Sent unchanged as the -timestrategy argument, next to mbdesc, in every set command.
     */
    private String timestrategy = "0:2164260863,1:2164260863,2:2164260863,3:2164260863,4:2164260863,5:2164260863,6:2164260863,";
    /**
     * Last known level: null until a config read or a set succeeds; onClickMotion reads it to
     * preselect a dialog entry.
     */
    private AlarmLevel motionDection;

    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 config read finished, 1 set succeeded with the level in obj, 2 set
            // failed, 3 version read finished and the config should be read.
            switch (msg.what) {
                case 0://查询MD数据
                    cancelLoading();
                    // A failed or non-matching config reply leaves map null, so the row text stays
                    // as it was.
                    if (map == null) break;
                    // Missing keys become 0, and enable 0 gives Close whatever thresh holds.
                    int thresh = DataUtil.convertToInt(map.get("thresh"), 0);
                    int enable = DataUtil.convertToInt(map.get("enable"), 0);
                    motionDection = getAlarmLevel(enable, thresh);
                    itemSecurityMotion.setRightText(getAlarmLevelString(motionDection));
                    break;
                case 1://设置成功
                    cancelLoading();
                    motionDection = (AlarmLevel) msg.obj;
                    itemSecurityMotion.setRightText(getAlarmLevelString(motionDection));
                    ToastUtil.show(R.string.set_success);
                    break;
                case 2://设置失败
                    cancelLoading();
                    ToastUtil.show(R.string.set_fail);
                // Case 2 has no break, so after a failed set it also runs case 3 and reads the
                // device config again.
                case 3:
                    // queryData starts no loading indicator of its own; the one started in
                    // queryVersion is cancelled by case 0.
                    queryData();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localconnect_safety);
        ButterKnife.bind(this);
        initData();
        initViews();
        queryVersion();
    }

    private void initData() {
        Intent intent = getIntent();
        // finish() does not return, so onCreate still goes on to bind views and query the device.
        if (intent == null) finish();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.ipc_setting_security);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(LocalSafetyActivity.this);
            }
        });
        itemSecurityMotion.setLeftText(R.string.motion_detect);
    }

    /**
     * 根据enable和thresh数据，得到当前的布防等级
     */
    private AlarmLevel getAlarmLevel(int enable, int thresh) {
        // Thresholds are lower bounds checked from High down, and the result is also stored in
        // motionDection. Example: enable 1 with thresh 45 gives Low on an H265 device (below 50)
        // but Medium otherwise (40 to 59).
        if (mDeviceIsH265) {
            if (enable == 0) {
                motionDection = AlarmLevel.Close;
            } else {
                if (thresh >= 100) {
                    motionDection = AlarmLevel.High;
                } else if (thresh >= 50) {
                    motionDection = AlarmLevel.Medium;
                } else {
                    motionDection = AlarmLevel.Low;
                }
            }
        } else {
            if (enable == 0) {
                motionDection = AlarmLevel.Close;
            } else {
                if (thresh >= 60) {
                    motionDection = AlarmLevel.High;
                } else if (thresh >= 40) {
                    motionDection = AlarmLevel.Medium;
                } else {
                    motionDection = AlarmLevel.Low;
                }
            }
        }
        return motionDection;
    }

    /**
     * 获取对应AlarmLevel的value
     * H265：0：关闭布防  100：高 50：中  15：低
     * 其他：0：关闭布防  60：高 40：中  20：低
     */
    private int getAlarmValue(AlarmLevel alarmLevel) {
        // Each value sent here reads back as the same level through getAlarmLevel: on H265, 15 is
        // below 50 so Low, 50 is Medium and 100 is High; otherwise 20, 40 and 60 land in Low,
        // Medium and High. Close gives 0, which the set command also turns into enable 0.
        int value = 0;
        if (mDeviceIsH265) {
            switch (alarmLevel) {
                case Close:
                    value = 0;
                    break;
                case High:
                    value = 100;
                    break;
                case Medium:
                    value = 50;
                    break;
                case Low:
                    value = 15;
                    break;
            }
        } else {
            switch (alarmLevel) {
                case Close:
                    value = 0;
                    break;
                case High:
                    value = 60;
                    break;
                case Medium:
                    value = 40;
                    break;
                case Low:
                    value = 20;
                    break;
            }
        }
        return value;
    }

    private void queryVersion() {
        // When the device is not connected only a toast is shown: no loading, no config read, and
        // motionDection stays null.
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            loading();
            LocalSessionUtils.getInstance().getSession().jcpCmd("version -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String jcpResult) {
                    LogUtils.e(jcpResult == null ? "null" : jcpResult);
                    // The reply must hold both the success marker and a serverver key; otherwise
                    // the H265 flag keeps its default.
                    if (null != jcpResult && jcpResult.indexOf("[Success]") >= 0 && jcpResult.indexOf("serverver") >= 0) {
                        // Drops as many leading characters as the marker is long, so the marker is
                        // expected at the very start; the rest is split on ';' into key/value
                        // pairs.
                        jcpResult = jcpResult.substring("[Success]".length());
                        Map<String, String> tempMap = StringUtil.strToMap(jcpResult, ";");
                        if (tempMap != null) {
                            mDeviceIsH265 = tempMap.get("serverver").contains("5.5.");
                        }
                    }
                    // Sent whether or not the reply parsed, so every connected version query is
                    // followed by a config read.
                    myHandler.sendEmptyMessage(3);
                }
            });
        } else {
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }

    /**
     * 查询MD参数
     */
    private void queryData() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().getSession().jcpCmd("mdmbcfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String jcpResult) {
                    LogUtils.d(jcpResult == null ? "null" : jcpResult);
                    // Only a success reply containing thresh replaces map; otherwise the previous
                    // map, null at first, stays.
                    if (null != jcpResult && jcpResult.indexOf("[Success]") >= 0 && jcpResult.indexOf("thresh") >= 0) {
                        jcpResult = jcpResult.substring("[Success]".length());
                        map = StringUtil.strToMap(jcpResult, ";");
                    }
                    myHandler.sendEmptyMessage(0);
                }
            });
        } else {
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }

    @OnClick(R.id.setting_security_motion)
    void onClickMotion() {
        // Passes -1 when no level has been read yet; otherwise the level's int value picks the
        // preselected entry.
        int i = motionDection == null ? -1 : motionDection.getIntVal();
        AlarmDialog.create(this, getResources().getString(R.string.setting_security_motion))
                .setOnDialogCallback(new AlarmDialog.OnDialogCallback() {
                    @Override
                    public void onRadioChosen(AlarmDialog dialog, int which, AlarmLevel alarmLevel) {
                        dialog.dismiss();
                        // Choosing a radio entry and pressing confirm both dismiss the dialog and
                        // send the chosen level at once.
                        setMotionDetectionLevel(alarmLevel);
                    }

                    @Override
                    public void onEnsure(AlarmDialog dialog, int which, AlarmLevel alarmLevel) {
                        dialog.dismiss();
                        setMotionDetectionLevel(alarmLevel);
                    }
                })
                .selectWhich(i)
                .show();
    }

    private int getAlarmLevelString(AlarmLevel alarmLevel) {
        // Close falls through to this default string.
        int i = R.string.level_close;
        switch (alarmLevel) {
            case Close:
                break;
            case High:
                i = R.string.level_high;
                break;
            case Medium:
                i = R.string.level_medium;
                break;
            case Low:
                i = R.string.level_low;
                break;
        }
        return i;
    }

    private void setMotionDetectionLevel(final AlarmLevel alarmLevel) {
        int value = getAlarmValue(alarmLevel);
        // Example: Medium on a non-H265 device gives value 40, so the command carries -enable 1
        // -thresh 40; Close gives -enable 0 -thresh 0.
        final String cmd = String.format("mdmbcfg -act set -enable %d -thresh %d -mbdesc %s -timestrategy %s",
                value > 0 ? 1 : 0, value, mbdesc, timestrategy);

        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            loading();
            LocalSessionUtils.getInstance().getSession().jcpCmd(cmd, new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String jcpResult) {
                    if (null != jcpResult && jcpResult.indexOf("[Success]") >= 0) {
                        //成功
                        Message msg = new Message();
                        msg.what = 1;
                        // The chosen level travels in obj, so case 1 stores it and updates the row
                        // only after the device accepts it.
                        msg.obj = alarmLevel;
                        myHandler.sendMessage(msg);
                    } else {
                        //失败
                        myHandler.sendEmptyMessage(2);
                    }
                }
            });
        } else {
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }

}
