/*
 * Offers four parameter-setting rows: time, power frequency, initialization and SD card. Each row
 * opens an activity from the shared setting package. onCreate binds the views, then initViews sets
 * the title, the back button and the row labels. ButterKnife wires the taps through @OnClick.
 * Every launch puts the same integer extra "from" with value 1.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.setting.activity.PowerFrequencyActivity;
import com.evderix.jcoplus.setting.activity.SDPlanManageActivity;
import com.evderix.jcoplus.setting.activity.SettingInitializeActivity;
import com.evderix.jcoplus.setting.activity.TimeSettingActivity;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class LocalParameterSettingActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.advance_time)
    SettingsItemView advanceTime;
    @BindView(R.id.advance_power)
    SettingsItemView advancePower;
    @BindView(R.id.advance_init)
    SettingsItemView advanceInit;
    @BindView(R.id.view_sdcard)
    SettingsItemView viewSdCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localconnect_parameter_setting);
        // Binding must come before initViews, which uses tlTitle and the four rows.
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    private void initData() {

    }

    private void initViews() {
        tlTitle.setTitle(R.string.parameter_settings);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen through ActivityStackUtil.
                ActivityStackUtil.remove(LocalParameterSettingActivity.this);
            }
        });
        // Row labels are set in code from string resources rather than taken from the layout.
        advanceTime.setLeftText(R.string.setting_time);
        advancePower.setLeftText(R.string.setting_power);
        advanceInit.setLeftText(R.string.setting_initialization);
        viewSdCard.setLeftText(R.string.setting_sd);
    }

    @OnClick(R.id.advance_time)
    void clickTime() {
        Intent intent = new Intent(this, TimeSettingActivity.class);
        // The extra "from" = 1 is the only data passed; the other three launches send the same
        // value.
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    @OnClick(R.id.advance_power)
    void clickPower() {
        Intent intent = new Intent(this, PowerFrequencyActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    @OnClick(R.id.advance_init)
    void clickInit() {
        Intent intent = new Intent(this, SettingInitializeActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    @OnClick(R.id.view_sdcard)
    void clickSDCard() {
        Intent intent = new Intent(this, SDPlanManageActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }
}
