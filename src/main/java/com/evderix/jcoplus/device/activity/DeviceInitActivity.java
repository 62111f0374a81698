/*
 * Presents the device initialization step. It keeps the "device_id" extra, shows an underlined
 * hint line, and forwards the id unchanged to NetworkConnectActivity from the init button or to
 * DeviceResetActivity from clickVoiceTip. Nothing here checks the id, so a missing extra reaches
 * the next screen as null.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceInitActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_no_voice)
    TextView tvNoVoice;

    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_init);
        ButterKnife.bind(this);
        initVariables();
        initViews();
    }

    private void initVariables() {
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    private void initViews() {
        tlTitle.setTitle(R.string.init_device);
        String msg = getResources().getString(R.string.no_listen_tip);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(msg);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline spans the whole message, from 0 to its length. SPAN_EXCLUSIVE_INCLUSIVE
        // means text appended at the end would also be underlined.
        spannableString.setSpan(underlineSpan, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvNoVoice.setText(spannableString);
        // LinkMovementMethod lets spans in this text respond to taps. The transparent highlight
        // colour stops a tinted background from showing while the text is pressed.
        tvNoVoice.setMovementMethod(LinkMovementMethod.getInstance());
        tvNoVoice.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @OnClick(R.id.btn_init_device)
    void clickInitDevice() {
        Intent intent = new Intent(this, NetworkConnectActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
    }

    /**
     * Public with a single View parameter, which is the shape Android requires for an
     * android:onClick handler named in a layout. The binding class wires only btn_init_device.
     */
    public void clickVoiceTip(View view) {
        Intent intent = new Intent(this, DeviceResetActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivity(intent);
    }
}
