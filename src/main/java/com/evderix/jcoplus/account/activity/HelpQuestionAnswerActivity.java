/*
 * Shows one question and its answer sent by HelpCommonQuestionActivity. The "title" extra is a
 * string resource id for the title bar, and the "bean" extra is the serialized QuestionBean whose
 * title and answer fill the two text views.
 */
package com.evderix.jcoplus.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.account.bean.QuestionBean;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class HelpQuestionAnswerActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_answer)
    TextView tvAnswer;

    private int mTitleRes;
    private QuestionBean mBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_question_answer);
        ButterKnife.bind(this);
        // loading and cancelLoading bracket only the synchronous reading of extras and the filling
        // of views.
        loading();
        initData();
        initViews();
        cancelLoading();
    }

    private void initData() {
        // Falls back to 0 if the extra is absent, and that value is passed straight to setTitle.
        mTitleRes = getIntent().getIntExtra("title",0);
        mBean = (QuestionBean) getIntent().getSerializableExtra("bean");
    }

    private void initViews() {
        tlTitle.setTitle(mTitleRes);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(HelpQuestionAnswerActivity.this);
            }
        });

        // Without a bean, both text views keep their layout content.
        if (mBean != null) {
            tvQuestion.setText(mBean.getTitle());
            tvAnswer.setText(mBean.getAnswer());
        }
    }
}
