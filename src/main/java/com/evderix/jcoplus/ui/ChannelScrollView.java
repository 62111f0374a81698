/*
 * Builds a fixed row of numbered channel buttons once, at construction, and keeps at most one of
 * them selected as the user taps. The constructor stores the count and the initial choice, then
 * init inflates one item per channel and marks the matching one selected. It places the items in a
 * row that scrolls sideways inside this vertical scroll container. Every tap goes through onClick,
 * which works out the channel from the tapped view's list position, moves the selection and
 * reports the channel number to the listener if one is set.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravik.cloud.utils.DensityConverter;
import com.evderix.jcoplus.util.DensityUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of numbered channel buttons inside a HorizontalScrollView (LinearLayout defaults
 * to horizontal). Channels are 1-based, so channel n is mViewList index n-1.
 */
public class ChannelScrollView extends ScrollView implements View.OnClickListener {

    /**
     * An initial selection of 0 or above mChannelNum matches no button, so none starts selected.
     */
    private int mChannelNum, mSelectedChannel;
    private Context mContext;
    /**
     * Item views in channel order; onClick depends on this order to turn a view back into its
     * channel number.
     */
    private List<View> mViewList = new ArrayList<>();

    public ChannelScrollView(Context context, int channelNum, int selectedChannel) {
        super(context);
        mContext = context;
        mChannelNum = channelNum;
        mSelectedChannel = selectedChannel;
        // init reads the fields assigned above, so it must run after them.
        init();
    }

    private void init() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
        // WRAP_CONTENT width lets the row grow wider than the screen, which is what gives the
        // HorizontalScrollView something to scroll.
        horizontalScrollView.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(horizontalScrollView, layoutParams);
        // A count of zero or less creates no buttons.
        for (int i = 0; i < mChannelNum; i++) {
            View view = View.inflate(mContext, R.layout.item_channel_text, null);
            TextView tvChannel = (TextView) view.findViewById(R.id.channel_tv);
            tvChannel.setText(i + 1 + "");
            if (i + 1 == mSelectedChannel) {
                view.setSelected(true);
            }

            mViewList.add(view);
        }


        for (View view : mViewList) {
            // Each button is a 50 by 50 dp square converted to pixels, with a 5 dp gap on its
            // right.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 50), DensityUtil.dip2px(mContext, 50));
            p.gravity = Gravity.CENTER;
            p.rightMargin = DensityConverter.dp2px(mContext, 5);
            linearLayout.addView(view, p);
            view.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Only list items get this listener, so indexOf finds the view; e.g. the third button is
        // index 2 and becomes channel 3.
        int position = mViewList.indexOf(v);
        mSelectedChannel = position + 1;
        // Clears every other item so exactly the tapped one stays selected.
        for (int i = 0; i < mViewList.size(); i++) {
            if (mSelectedChannel == i + 1) {
                mViewList.get(i).setSelected(true);
            } else {
                mViewList.get(i).setSelected(false);
            }
        }
        if (mListener != null) {
            // Passes the 1-based channel number, not the list index.
            mListener.onItemSelected(mSelectedChannel);
        }

    }

    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
