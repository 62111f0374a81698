/*
 * Shows that a device is already bound to another account. It reads the device id, account and
 * online type from the intent, then fills the warning texts. The account is masked through
 * StringUtil.hiddenString before display. It offers a copy link that puts the device id on the
 * clipboard. Both the title back button and the return button remove this activity from the app's
 * stack.
 */
package com.evderix.jcoplus.device.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

/**
 *  @describe: 设备被其他账号绑定activity
 */
public class DeviceAddedOtherActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_added_account)
    TextView tvAddedAccount;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.tv_self)
    TextView tvSelf;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    @BindView(R.id.tv_device_status)
    TextView tvStatus;
    @BindView(R.id.tv_copy)
    TextView tvCopy;

    private String mDeviceId;
    private String mAccount;
    private String mOnlineType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_added_other);
        ButterKnife.bind(this);
        // initData must run before initViews, which reads the fields it sets.
        initData();
        initViews();
    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mAccount = getIntent().getStringExtra("account");
        mOnlineType = getIntent().getStringExtra("onlinetype");
        // finish() only schedules closing. onCreate still goes on to initViews with these values.
        if (TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mAccount)) {
            finish();
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.add_device);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(DeviceAddedOtherActivity.this);
            }
        });
        // The onlinetype extra must be present. Any value other than OnlineType.ONLINE's string
        // shows the offline warning.
        if(mOnlineType.equals(OnlineType.ONLINE.toString())){
            tvStatus.setText(R.string.warn_message_online);
        }else{
            tvStatus.setText(R.string.warn_message_offline);
        }

        tvDeviceId.setText(mDeviceId);
        // The masked account is put into the format string from dev_is_add_by_other.
        tvAddedAccount.setText(String.format(mContext.getString(R.string.dev_is_add_by_other), StringUtil.hiddenString(mAccount)));
        tvOther.setText(R.string.other_device_share_tip);
        tvSelf.setText(R.string.self_device_unbind_tip);

        String msg = getResources().getString(R.string.copy_device_id);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(msg);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines the whole text, from 0 to its length, so it looks like a link.
        spannableString.setSpan(underlineSpan, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvCopy.setText(spannableString);
        tvCopy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the press colour the link movement method would show.
        tvCopy.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @OnClick(R.id.btn_return)
    void clickBack() {
        ActivityStackUtil.remove(this);
    }

    @OnClick(R.id.tv_copy)
    void clickCopy() {
        // 获取系统剪贴板
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData mClipData = ClipData.newPlainText("Label", mDeviceId);
        // 把数据集设置（复制）到剪贴板
        cm.setPrimaryClip(mClipData);
        ToastUtil.show(R.string.copy_success);
    }
}
