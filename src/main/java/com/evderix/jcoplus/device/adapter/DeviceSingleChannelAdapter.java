/*
 * Shows channel numbers 1 to channelNum and tracks one current channel. Positions are zero-based
 * while channels are one-based, so position p shows and selects channel p+1. Tapping a channel
 * other than the current one records it, redraws every row to move the selected background and
 * reports the new channel to the listener.
 */
package com.evderix.jcoplus.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evderix.jcoplus.ui.ChannelTextView;
import com.yunantong.iosapp.R;

public class DeviceSingleChannelAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * One-based; 0 or a value above mChannelNum selects no row.
	 */
	private int mCurrChannel;
	private int mChannelNum;
	
	public DeviceSingleChannelAdapter(Context context, int channelNum, int channel){
		this.mContext = context;
		this.mChannelNum = channelNum;
		this.mCurrChannel = channel;
	}

	@Override
	public int getCount() {
		return mChannelNum;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object; the channel is derived from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View view, ViewGroup parent) {
		ChannelHolder holder;
        if (view == null) {
            holder = new ChannelHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.channel_item, null);
            holder.textView = (ChannelTextView) view.findViewById(R.id.channel_view);
            view.setTag(holder);
        } else {
        	holder = (ChannelHolder) view.getTag();
        }

        //设置默认状态
        if (mCurrChannel == position + 1) {
        	// e.g. with mCurrChannel 3, position 2 is drawn selected and all others normal.
        	setChannelState(holder, true);
        } else {
        	setChannelState(holder, false);
        }
        
        holder.textView.setText(position + 1 + "");
        // A new listener on each bind captures this row's position, so recycled views report the
        // right channel.
        holder.textView.setOnClickListener(getOnChannelClickListener(position));

        return view;
    }
	 
	 private class ChannelHolder {
	        public ChannelTextView textView;
	    }
	 
	 private View.OnClickListener getOnChannelClickListener(final int position) {
	        return new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                //如果已经被打开了，就返回
	                if (mCurrChannel == position + 1) {
	                    return;
	                }

	                clickChannel(position);
	            }
	        };
    }
	 
	private void clickChannel(int channel) {
		 // channel here is the zero-based position, so position 0 becomes channel 1.
		 mCurrChannel = channel + 1;
		 notifyDataSetChanged();

		 if (mListener != null) {
			 mListener.onChangeChannel(channel + 1);
	     }
	}
	 
	private void setChannelState(ChannelHolder holder, boolean selected) {
		 if (selected) {
			 holder.textView.setBackgroundResource(R.drawable.channel_selected);
		 } else {
			 holder.textView.setBackgroundResource(R.drawable.channel_normal);
		 }
	}
	
	private OnChannelChangeListener mListener;
	public interface OnChannelChangeListener{
		void onChangeChannel(int channel);
	}
	public void setOnChannelChangeListener(OnChannelChangeListener listener){
		mListener = listener;
	}
}
