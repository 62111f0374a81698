/*
 * Feeds an expandable list of alarm messages grouped under time labels. Group i shows entry i of
 * timeList, and its children come from entry i of dataLists, so the two lists must stay
 * index-aligned. Group and child rows are inflated once and then reused through holder objects
 * kept in each view's tag. Each child row shows the alarm time and alarm type text, a channel line
 * for NVR devices, and a thumbnail. A tap on the thumbnail goes to the listener as a cloud-video
 * or an SD-video request, chosen by whether cloud storage is on for that message.
 */
package com.evderix.jcoplus.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.message.model.WarningMessage;
import com.evderix.jcoplus.util.DateUtil;
import com.yunantong.iosapp.R;

import java.util.List;

public class AlarmExpandAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    private Context mContext;

    private List<String> timeList;
    /**
     * One child list per group, at the same index as its label in timeList.
     */
    private List<List<WarningMessage>> dataLists;
    /**
     * Receives thumbnail taps; while null, taps do nothing.
     */
    private OnSelectChangedListener listener;

    public AlarmExpandAdapter(Context context, List<String> timeList, List<List<WarningMessage>> dataLists) {
        super();
        this.mContext = context;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.timeList = timeList;
        this.dataLists = dataLists;
    }

    @Override
    public int getGroupCount() {
        // A null timeList counts as zero groups.
        return (timeList == null) ? 0 : timeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects dataLists to hold an entry for every group index; with 3 labels, indexes 0 to 2
        // must exist.
        return dataLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return timeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is just its index inside the group, so children of different groups share
        // ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder;
        // A null convertView means there is no recycled row to reuse: the layout is inflated and
        // its label view cached in a holder stored as the tag. Otherwise the holder is read back
        // from the tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_sysmsg_expand_group_top, null);
            holder.timeTagTv = (TextView) convertView
                    .findViewById(R.id.sysmsg_time_tag_tv);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String itemTile = timeList.get(groupPosition);
        holder.timeTagTv.setText(itemTile);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            // Inflated against parent but not attached, so the child layout's own layout params
            // are applied.
            convertView = inflater.inflate(R.layout.item_alarmmsg_expand_child, parent, false);
            holder.ivType = (ImageView) convertView.findViewById(R.id.alarmmsg_iv_type);
            holder.tvDeviceType = (TextView) convertView.findViewById(R.id.alarmmsg_tv_device_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.alarmmsg_tv_time);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.alarmmsg_iv_head);
            holder.tvDeviceChannel = (TextView) convertView.findViewById(R.id.alarmmsg_tv_device_channel);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners below can capture this message.
        final WarningMessage obj = dataLists.get(groupPosition).get(childPosition);
        holder.tvTime.setText(DateUtil.getHourMinuteFromDate(obj.getUtcTime()));
        holder.tvDeviceType.setText(DeviceUtil.getDeviceAlarmType(mContext, obj.getPushMsg()));
        // Visibility is set in both branches because a reused row may have shown a message from
        // another device type. GONE removes the channel line's space entirely.
        if (DeviceUtil.deviceIsNVR(obj.getDeviceId())) {
            holder.tvDeviceChannel.setVisibility(View.VISIBLE);
            // channel_no is used as a format string, with the message's channel filling its
            // placeholder.
            holder.tvDeviceChannel.setText(String.format(mContext.getString(R.string.channel_no), obj.getChannel()));
        }else{
            holder.tvDeviceChannel.setVisibility(View.GONE);
        }
        if (obj.isCloudOpened()) {
            if (!TextUtils.isEmpty(obj.getThumbFilePath())) {
                Glide.with(mContext).asBitmap().load("file://" + obj.getThumbFilePath()).into(holder.ivHead);
            } else {
                Glide.with(mContext).clear(holder.ivHead);
            }
            // A fresh listener is set on every bind so a tap always refers to the message now
            // shown, not the one the reused row held before.
            holder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClickCloudVideo(obj);
                    }
                }
            });
        } else {
            // Without cloud storage no thumbnail is loaded, the image stays visible, and taps go
            // to the SD-card video callback.
            Glide.with(mContext).clear(holder.ivHead);
            holder.ivHead.setVisibility(View.VISIBLE);
            holder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClickSDVideo(obj);
                    }
                }
            });
        }

        return convertView;
    }

    //子项是否可选中，如果需要设置子项的点击事件，需要返回true
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves are not selectable, so taps are handled only by the thumbnail listeners
        // set in getChildView.
        return false;
    }

    class GroupViewHolder {
        TextView timeTagTv;
    }

    /**
     * One holder per inflated child row, kept in its tag so rebinding skips findViewById.
     */
    class ChildViewHolder {
        ImageView ivType;
        TextView tvDeviceType;
        TextView tvTime;
        ImageView ivHead;
        TextView tvDeviceChannel;
    }

    /**
     * Click handlers read this field at tap time, so a listener set after rows are bound still
     * receives taps.
     */
    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the WarningMessage of the row whose thumbnail was tapped.
     */
    public interface OnSelectChangedListener {
        public void onItemClickCloudVideo(WarningMessage obj);
        public void onItemClickSDVideo(WarningMessage obj);
    }

}
