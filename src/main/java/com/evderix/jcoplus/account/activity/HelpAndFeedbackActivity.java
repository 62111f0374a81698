/*
 * Menu screen with two rows: common questions opens HelpCommonQuestionActivity and feedback opens
 * FeedbackActivity. The rows' click handlers are attached by the generated
 * HelpAndFeedbackActivity_ViewBinding through the @OnClick annotations. The feedback row is hidden
 * when the application reports a local login.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class HelpAndFeedbackActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.view_commom)
    SettingsItemView viewCommon;
    @BindView(R.id.view_feedback)
    SettingsItemView viewFeedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        ButterKnife.bind(this);
        // Row labels and visibility are set in initViews, so it must follow bind.
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.help_and_feedback);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(HelpAndFeedbackActivity.this);
            }
        });
        // Both row labels are set in code, not in the layout.
        viewCommon.setLeftText(R.string.common_question);
        viewFeedback.setLeftText(R.string.me_feedback);

        // With a local login the feedback row is GONE, so clickFeedback cannot be reached from
        // this screen in that mode.
        if (JcoApplication.get().isLocalLogin()) {
            viewFeedback.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.view_commom)
    void clickCommon() {
        // Uses a plain explicit intent with no extras, so the question screen starts at its
        // default type.
        Intent intent = new Intent(this, HelpCommonQuestionActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.view_feedback)
    void clickFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }
}
