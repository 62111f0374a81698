/*
 * Shows five identity and version fields of the locally connected device. onCreate binds and
 * labels the rows, then queryVersion sends a version list command over the shared session. The
 * callback parses a successful reply into map and posts message 0. The main-looper handler then
 * fills the rows from that map, or shows a connection error if it is null. When no device is
 * connected, only a toast is shown and no loading indicator appears.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.InfoItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;

/**
 * 设备信息。
 */
public class LocalInfoActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.view_info_1)
    InfoItemView infoItemView1;
    @BindView(R.id.view_info_2)
    InfoItemView infoItemView2;
    @BindView(R.id.view_info_3)
    InfoItemView infoItemView3;
    @BindView(R.id.view_info_4)
    InfoItemView infoItemView4;
    @BindView(R.id.view_info_5)
    InfoItemView infoItemView5;
    // 设备返回的版本信息
    private Map<String, String> map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localconnect_info);
        ButterKnife.bind(this);
        initViews();
        queryVersion();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.my_wifi_device);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(LocalInfoActivity.this);
            }
        });

        infoItemView1.setLeftText(R.string.IDC_DEVNAME);
        infoItemView2.setLeftText(R.string.IDC_DEVMODEL);
        infoItemView3.setLeftText(R.string.IDC_DEVNUM);
        infoItemView4.setLeftText(R.string.IDC_KERNELVERSION);
        infoItemView5.setLeftText(R.string.IDC_SERVERSION);
    }

    /**
     * 查询设备信息
     */
    private void queryVersion() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            // The loading indicator is shown only on this branch, and the handler's message 0
            // dismisses it.
            loading();
            LocalSessionUtils.getInstance().getSession().jcpCmd("version -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    LogUtils.e(result == null ? "null" : result);
                    if (null != result) {
                        if (result.indexOf("[Success]") >= 0) {
                            // As with the device-id query, parsing skips the first 9 characters,
                            // the length of "[Success]", and splits the rest on ";". A reply
                            // without that tag leaves map null.
                            map = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                        }
                    }
                    // The message is posted whether or not parsing succeeded; the handler decides
                    // between filling the rows and showing an error.
                    myHandler.sendEmptyMessage(0);
                }
            });
        } else {
            // Without a connection, the rows keep only their labels.
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }

    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelLoading();
                    // A null map means the reply was null or lacked "[Success]".
                    if (map != null) {
                        infoItemView1.setRightText(map.get("devname"));
                        infoItemView2.setRightText(map.get("devtype"));
                        infoItemView3.setRightText(map.get("devid"));
                        infoItemView4.setRightText(map.get("kernelver"));
                        String serverver = map.get("serverver");
                        // Only the first two dash-separated parts are kept: "1.2-3-abc" shows as
                        // "1.2-3". "a-" splits to ["a"] because trailing empty strings are
                        // dropped, so it is shown whole. A value with no dash is shown unchanged.
                        if (serverver != null && serverver.contains("-")) {
                            String[] strings = serverver.split("-");
                            if (strings.length >= 2) {
                                infoItemView5.setRightText(strings[0] + "-" + strings[1]);
                            } else {
                                infoItemView5.setRightText(serverver);
                            }
                        } else {
                            infoItemView5.setRightText(serverver);
                        }
                    } else {
                        ToastUtil.show(R.string.local_device_conn_error);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
