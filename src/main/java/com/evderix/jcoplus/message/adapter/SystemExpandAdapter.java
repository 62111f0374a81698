/*
 * Feeds an expandable list of system messages grouped under time labels, with entry i of timeList
 * as the label of group i and entry i of dataLists as its children. Rows are inflated once and
 * reused through holders kept in the view tag. Each child row shows time, state, content and
 * title, and picks its icon by message type. Messages that ask for a decision also show agree and
 * reject buttons, whose taps report the row's group and child positions and the choice to the
 * listener.
 */
package com.evderix.jcoplus.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderix.jcoplus.message.model.SystemMessage;
import com.evderix.jcoplus.message.model.SystemMessageType;
import com.evderix.jcoplus.util.DateUtil;
import com.yunantong.iosapp.R;

import java.util.List;

public class SystemExpandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Set through setOnDealShareListener; while null, agree and reject taps are ignored.
	 */
	private OnDealShareListener listener;

	private Context mContext;

	private List<String> timeList;
	/**
	 * Index-aligned with timeList: one child list per time label.
	 */
	private List<List<SystemMessage>> dataLists;

	public SystemExpandAdapter(Context context, List<String> timeList,
							   List<List<SystemMessage>> dataLists) {
		super();
        this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.timeList = timeList;
		this.dataLists = dataLists;
	}

	public void setOnDealShareListener(OnDealShareListener listener){
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		// timeList must be non-null whenever the list asks for its groups.
		return timeList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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
		// Child ids are positions within the group, so they repeat across groups.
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
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// is taken from the tag.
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
			// Inflated against parent without attaching, so the child layout's own params are
			// kept.
			convertView = inflater.inflate(R.layout.item_sysmsg_expand_child, parent,false);
			holder.ivType = (ImageView) convertView.findViewById(R.id.sysmsg_iv_type);
			holder.tvDeviceType = (TextView) convertView.findViewById(R.id.sysmsg_tv_device_type);
			holder.tvType = (TextView) convertView.findViewById(R.id.sysmsg_tv_type);
			holder.tvTime = (TextView) convertView.findViewById(R.id.sysmsg_tv_time);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.sysmsg_tv_info);
			holder.rl_sysmsg_agree = (RelativeLayout) convertView.findViewById(R.id.rl_sysmsg_agree);
			holder.tv_msg_agree = (TextView) convertView.findViewById(R.id.tv_msg_agree);
			holder.tv_msg_reject = (TextView) convertView.findViewById(R.id.tv_msg_reject);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Callbacks below capture only the positions, not this object, so a handler must look the
		// message up by position when the tap happens.
		SystemMessage obj = dataLists.get(groupPosition).get(childPosition);
		holder.tvTime.setText(DateUtil.getHourMinuteFromDate(obj.getUtcTime()));
		holder.tvType.setText(obj.getState());
		holder.tvInfo.setText(obj.getContent());
		holder.tvDeviceType.setText(obj.getTitle());
		// Only CLOUD_SERVICE_WILL_EXPIRE gets the cloud icon, and every other type gets the system
		// icon. Both branches set it because reused rows keep the previous icon.
		if (obj.getMessageType() == SystemMessageType.CLOUD_SERVICE_WILL_EXPIRE){
			holder.ivType.setBackgroundResource(R.drawable.messages_cloud);
		}else{
			holder.ivType.setBackgroundResource(R.drawable.ico_mes_sys);
		}
		// Buttons appear only for messages that ask for a decision. For example, a reject tap in
		// group 1, child 2 calls onAgree(1, 2, false).
		if (obj.isShowAgreeReject()){
			holder.rl_sysmsg_agree.setVisibility(View.VISIBLE);
			// Listeners are replaced on each bind so they carry this row's positions rather than
			// those of the message the reused view showed before.
			holder.tv_msg_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null){
						listener.onAgree(groupPosition, childPosition, true);
					}
				}
			});
			holder.tv_msg_reject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null){
						listener.onAgree(groupPosition, childPosition, false);
					}
				}
			});
		}else{
			// GONE hides the whole button block and frees its space; the hidden buttons cannot
			// receive taps.
			holder.rl_sysmsg_agree.setVisibility(View.GONE);
		}
		return convertView;
	}

	//子项是否可选中，如果需要设置子项的点击事件，需要返回true
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; only the agree and reject buttons react to taps.
		return false;
	}

	class GroupViewHolder {
		TextView timeTagTv;
	}

	class ChildViewHolder {
        ImageView ivType;
        TextView tvDeviceType;
		TextView tvType;
        TextView tvTime;
        TextView tvInfo;
		RelativeLayout rl_sysmsg_agree;
		TextView tv_msg_agree;
		TextView tv_msg_reject;
    }

	/**
	 * A single callback serves both buttons: isAgree is true for agree and false for reject.
	 */
	public interface OnDealShareListener{
		void onAgree(int groupPosition, int childPosition, boolean isAgree);
	}
}
