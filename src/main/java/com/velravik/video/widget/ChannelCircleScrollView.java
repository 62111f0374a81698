/*
 * Shows numbered channel items (labels 1 to chanalNum) in a horizontal strip inside this
 * ScrollView and keeps track of one selected channel. The constructor builds every item at once
 * through init, so the channel count is fixed after construction. A click moves the selected state
 * to the clicked item and reports its 1-based number to the optional listener.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravik.localfile.utils.DensityConverter;
import com.velravik.video.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelCircleScrollView extends ScrollView implements View.OnClickListener {

    /**
     * Items in display order; index i holds the item labelled i + 1, and onClick depends on that
     * when it uses indexOf.
     */
    private List<View> mViewList = new ArrayList<View>();

    private int mChannelNum;

    private Context ct;

    /**
     * 1-based channel number; a value outside 1..mChannelNum leaves every item unselected at build
     * time.
     */
    private int mSelectedChannel;

    private OnItemSelectedListener mListener;

    public ChannelCircleScrollView(Context context, int chanalNum, int selecetedChannel) {
        super(context);
        ct = context;
        mChannelNum = chanalNum;
        mSelectedChannel = selecetedChannel;
        init();
    }

    private void init() {
        LinearLayout mLinearLayout = new LinearLayout(ct);
        // The strip is 90 dp tall and as wide as the parent; each item below is a 50 dp square
        // with a 5 dp right margin.
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, DensityConverter.dp2px(ct, 90));
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(ct);
        horizontalScrollView.addView(mLinearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(horizontalScrollView, p);
        for (int i = 0; i < mChannelNum; i++) {
            View view = View.inflate(ct, R.layout.item_channel_text, null);
            TextView tv = (TextView) view.findViewById(R.id.channel_tv);
            tv.setText(i + 1 + "");
            // Example: with 4 channels and selecetedChannel 2, only the second item, labelled "2",
            // starts selected.
            if (i + 1 == mSelectedChannel) {
                view.setSelected(true);
            }
            mViewList.add(view);
        }
        for (View view : mViewList) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityConverter.dp2px(ct, 50),
                    DensityConverter.dp2px(ct, 50));
            params.gravity = Gravity.CENTER;
            params.rightMargin = DensityConverter.dp2px(ct, 5);
            mLinearLayout.addView(view, params);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // indexOf is 0-based, so a click on the third item gives 2 and selects channel 3; the loop
        // then clears all other items, so one item stays selected.
        int postion = mViewList.indexOf(v);
        mSelectedChannel = postion + 1;
        for (int i = 0; i < mViewList.size(); i++) {
            if (mSelectedChannel == i + 1) {
                mViewList.get(i).setSelected(true);
            } else {
                mViewList.get(i).setSelected(false);
            }
        }
        if (mListener != null) {
            mListener.onItemSelected(mSelectedChannel);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int channel);
    }
}
