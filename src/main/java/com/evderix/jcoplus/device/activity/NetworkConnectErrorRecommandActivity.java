/*
 * Shows a recommendations screen whose only action, the reset button, opens DeviceResetActivity
 * with the "device_id" extra read from the starting intent in initData. Both the reset path and
 * the title bar's left button remove this screen through ActivityStackUtil.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class NetworkConnectErrorRecommandActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_connect_error_recommand);
        // Binds the title bar field and the reset button's click handler after the layout is set,
        // since the lookups need the inflated views.
        ButterKnife.bind(this);

        initData();

        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.recommendations);

        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(NetworkConnectErrorRecommandActivity.this);
            }
        });
    }


    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    @OnClick(R.id.btn_reset)
    void clickReset() {
        Intent intent = new Intent(this, DeviceResetActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
        // Removing this screen after starting the reset screen keeps it off the stack behind
        // DeviceResetActivity.
        ActivityStackUtil.remove(this);
    }
}
