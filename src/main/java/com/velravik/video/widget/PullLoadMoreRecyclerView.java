/*
 * Stacks a RecyclerView inside a SwipeRefreshLayout over a hidden indeterminate footer spinner.
 * Two flags, isRefresh and isLoadMore, mark which request is running. A pull sets isRefresh and
 * calls onRefresh. A downward scroll that reaches the last row sets isLoadMore, shows the footer
 * and calls onLoadMore. Neither starts while either flag is set, and only setPullLoadMoreCompleted
 * clears both. The flags are set even when no listener is registered, so the view stays busy until
 * the host completes.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A RecyclerView under a pull-to-refresh: pulling down asks the listener to refresh, scrolling to
 * the last row asks it to load more. One request runs at a time; the host ends it with
 * setPullLoadMoreCompleted.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final View mFooterView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * At most one of these two flags is set at a time, because each start checks both.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 lets the refresh layout take all the height the footer
        // leaves.
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        ProgressBar footer = new ProgressBar(context);
        footer.setIndeterminate(true);
        LayoutParams footerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.CENTER_HORIZONTAL;
        mFooterView = footer;
        // The footer stays hidden until a load-more starts. setPullLoadMoreCompleted hides it
        // again.
        mFooterView.setVisibility(GONE);
        addView(mFooterView, footerParams);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running request starts nothing new. setRefreshing(isRefresh)
                // keeps the spinner only when a refresh is the running request, so a pull during a
                // load-more drops the spinner it just raised.
                if (isLoadMore || isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(isRefresh);
                    return;
                }
                isRefresh = true;
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onRefresh();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll (dy > 0) that ends with the last row visible starts a
                // load-more, and only when nothing is running.
                if (dy > 0 && !isRefresh && !isLoadMore && atLastRow()) {
                    isLoadMore = true;
                    mFooterView.setVisibility(VISIBLE);
                    if (mPullLoadMoreListener != null) {
                        mPullLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    private boolean atLastRow() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // A layout manager that is not a LinearLayoutManager, a missing adapter or an empty list
        // never counts as being at the last row.
        if (!(manager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        // With 20 items the last index is 19, so a last visible position of 19 gives true and 18
        // gives false.
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Whether pulling down refreshes. */
    public void setPullRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /** True from the moment a load-more starts until setPullLoadMoreCompleted. */
    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    /** Ends the running refresh or load-more. */
    public void setPullLoadMoreCompleted() {
        // Clears both flags whichever request was running, so the next pull or scroll to the end
        // can start a new one.
        isRefresh = false;
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mFooterView.setVisibility(GONE);
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
