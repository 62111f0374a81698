/*
 * Base activity for message screens. It sets a fixed layout, a toolbar whose back button finishes
 * the activity, and a LoadingPager in the content frame that forwards load and createSuccessView
 * to the subclass. Each resume calls the pager's show(), which reloads when the pager is unloaded,
 * empty or failed. The subclass's request reports back through the PlatformResultHandler
 * callbacks, and each callback passes through bindData, whose LoadResult picks the page shown.
 */
package com.velravik.video.message.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velravik.video.R;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SystemMsg;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 消息子界面的基类
 */
public abstract class MsgBaseActivity<T> extends AppCompatActivity implements PlatformResultHandler {

    private LoadingPager mContentPager;
    protected Session mSession;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is captured once per activity creation.
        mSession = Session.getSession();

        // 设置内容视图
        setContentView(R.layout.activity_system_message_activity);

        initTitleBar(getTitleLabel());

        // Must run in onCreate, because onResume uses mContentPager.
        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once loaded successfully, a later resume only redraws and does not reload.
        mContentPager.show();
    }

    private void initContentView() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.msy_content);
        // Anonymous pager subclass that forwards both hooks to this activity's abstract methods.
        mContentPager = new LoadingPager(this) {
            @Override
            protected void load() {
                MsgBaseActivity.this.load();
            }

            @Override
            protected View createSuccessView() {
                return MsgBaseActivity.this.createSuccessView();
            }
        };
        fl.addView(mContentPager, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 绑定数据
     *
     * @param result
     */
    protected abstract LoadingPager.LoadResult bindData(PlatformResult result, int singleErrorCode, HttpException platformHttpException);

    /**
     * 设置界面
     *
     * @param titleStr 界面标题
     */
    protected void initTitleBar(String titleStr) {
        // The toolbar's own title is blanked; the label goes into a separate title TextView.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 设置Toolbar标题
        toolbar.setTitle("");
        ((TextView)findViewById(R.id.title)).setText(titleStr);
        // 设置导航图标
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.local_file_back_black, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //region   Callback 回调方法
    @Override
    public void onCommandExecFailure(PlatformResult mPlatformResult, int singleErrorCode) {
        // All three callbacks go through bindData; an error code of 0 and a null exception mean
        // none applies. The outcome it returns picks the pager's page; null keeps the current one.
        mContentPager.showResult(bindData(mPlatformResult, singleErrorCode, null));
    }

    @Override
    public void onOtherFailure(PlatformResult mPlatformResult, HttpException e) {
        // The error code 0 marks that no single error code applies.
        mContentPager.showResult(bindData(mPlatformResult, 0, e));
    }

    @Override
    public void onSuccess(PlatformResult mPlatformResult) {
        // Success passes neither an error code nor an exception.
        mContentPager.showResult(bindData(mPlatformResult, 0, null));
    }
    //endregion

    /**
     * 加载数据
     */
    protected abstract void load();

    /**
     * 创建成功的UI
     */
    protected abstract View createSuccessView();

    /**
     * @return Activity标题
     */
    protected abstract String getTitleLabel();

    protected List<MsgNewInfo> sortSystemMsg2MsgNewInfo(List<SystemMsg> sysMsgList) {
        List<MsgNewInfo> msgInfoList = new ArrayList<>();
        final int systemMsgSize = sysMsgList != null ? sysMsgList.size() : 0;
        return msgInfoList;
    }

    protected int dp2px(int dp) {
        // Scales dp by display density and truncates to int; for example, 10dp at density 2.0
        // gives 20px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static class TypeViewHodler {
        int viewType;

        public TypeViewHodler(int viewType) {
            this.viewType = viewType;
        }
    }
}
