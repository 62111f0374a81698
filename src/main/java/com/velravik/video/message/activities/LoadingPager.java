/*
 * Frame that stacks full-size loading, error, empty and success pages and shows one of them
 * according to a state field. show() moves an unloaded, empty or failed pager into loading and
 * calls the subclass's load(). The subclass then reports the outcome through showResult, which
 * sets the state. Every visibility update is posted to a Handler bound to the constructing thread.
 * The success page is built lazily by createSuccessView the first time success is reached, and
 * then kept.
 */
package com.velravik.video.message.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LoadingPager extends FrameLayout {
    private static final int STATE_UNLOADED = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 3;
    private static final int STATE_EMPTY = 4;
    private static final int STATE_SUCCEED = 5;

    // 当前状态
    private int mState;

    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private View mSucceedView;

    /**
     * The Handler uses the Looper of the thread that constructed the pager, and all visibility
     * updates run there.
     */
    private Handler mMainHalder;

    public LoadingPager(Context context) {
        super(context);
        mMainHalder = new Handler();
        init();
    }

    public static enum LoadResult {
        /**
         * showResult maps SUCCESS, EMPTY and ERROR to the succeed, empty and error states.
         */
        ERROR(-1), EMPTY(0), SUCCESS(1);
        int val;

        LoadResult(int value) {
            this.val = value;
        }
    }

    /**
     * 创建各状态的View并准备显示
     */
    private void init() {
        this.setBackgroundColor(Color.parseColor("#eeeeee"));
        mState = STATE_UNLOADED;
        // 初始化加载视图
        mLoadingView = createLoadingView();
        if (mLoadingView != null) {
            addView(mLoadingView, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // 创建错误视图
        mErrorView = createErrorView();
        if (mErrorView != null) {
            addView(mErrorView, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // 创建空数据视图
        mEmptyView = createEmptyView();
        if (mEmptyView != null) {
            addView(mEmptyView, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // 准备显示界面
        showPageSafe();
    }

    /**
     * Deferring the update means showPage reads mState when it runs, so a state set after this
     * post but before the run is still shown.
     */
    private void showPageSafe() {
        // 在主线程中显示
        mMainHalder.post(new Runnable() {
            @Override
            public void run() {
                showPage();
            }
        });
    }

    protected void showPage() {
        // Loading is visible in both the unloaded and loading states, so a new pager shows it
        // before the first show().
        if (mLoadingView != null)
            mLoadingView.setVisibility((mState == STATE_UNLOADED || mState == STATE_LOADING)
                    ? View.VISIBLE : View.INVISIBLE);
        if (mErrorView != null)
            mErrorView.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        if (mEmptyView != null)
            mEmptyView.setVisibility(mState == STATE_EMPTY ? View.VISIBLE : View.INVISIBLE);

        if (mState == STATE_SUCCEED) {
            // Built on first success and added last, so it sits above the other pages in the
            // frame.
            if (mSucceedView == null) {
                mSucceedView = createSuccessView();
                addView(mSucceedView, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        // The success view stays null until success has been reached once.
        if (mSucceedView != null)
            mSucceedView.setVisibility(mState == STATE_SUCCEED ? View.VISIBLE : View.INVISIBLE);
    }

    private View createEmptyView() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(getContext());
        rl.addView(textView);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(pageParams);
        textView.setText("EMPTY");
        // Tapping the empty page retries: show() resets the empty state to unloaded and loads
        // again.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return rl;
    }

    private View createErrorView() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(getContext());
        rl.addView(textView);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(pageParams);
        textView.setText("ERROR");
        // Tapping the error page retries the same way.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return rl;
    }

    private View createLoadingView() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(getContext());
        rl.addView(textView);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(pageParams);
        // No click listener here, so tapping during a load cannot start a second one.
        textView.setText("LOADING");
        return rl;
    }

    /**
     * 显示界面的逻辑
     */
    public void show() {
        // 空状态或错误状态时，重置为未加载状态
        if (mState == STATE_EMPTY || mState == STATE_ERROR) {
            // Empty and error count as retryable, so they drop back to unloaded.
            mState = STATE_UNLOADED;
        }
        // 当处于未加载状态时，进入加载状态并显示 loading 页面
        if (mState == STATE_UNLOADED) {
            // load() runs synchronously on the caller's thread. From the loading or succeed state
            // neither branch runs, so show() only redraws without reloading.
            mState = STATE_LOADING;
            // 加载数据
            load();
        }
        // 显示不同的状态
        showPageSafe();
    }

    /**
     * Shows the page for the outcome of a load. A null outcome leaves the current page.
     */
    public void showResult(LoadResult result) {
        if (result == null) {
            return;
        }
        // For example, EMPTY maps to the empty state and ERROR maps to the error state.
        mState = result == LoadResult.SUCCESS ? STATE_SUCCEED
                : result == LoadResult.EMPTY ? STATE_EMPTY : STATE_ERROR;
        showPageSafe();
    }

    /**
     * 加载数据
     */
    protected abstract void load();


    /**
     * 创建成功的UI
     */
    protected abstract View createSuccessView();
}
