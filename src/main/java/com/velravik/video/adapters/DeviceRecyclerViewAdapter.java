/*
 * Binds device search results into cards that show a masked owner name, id, model, maker and
 * photo, plus one status marker chosen from the device's add and online state. Every bind first
 * hides all four markers and then shows at most one, because RecyclerView reuses holders. Tapping
 * the add marker hands the device id to the add-success screen through the host activity's intent
 * and closes the host. The context passed in must therefore be that search-result activity.
 */
package com.velravik.video.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.common.BaseApplication;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.activities.AddDeviceSuccessActivity;
import com.velravik.video.device.activities.SearchDeviceResultActivity;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.ListUtils;

import java.util.List;

/**
 * 搜索设备列表适配器
 */
public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter.DeviceHolder> {
    private List<SuperDevice> mDatalist;
    private Context mContext;

    public DeviceRecyclerViewAdapter(List<SuperDevice> datalist, Context context) {
        mDatalist = datalist;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getCount(mDatalist);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        // For devices that are online and not yet added, this owner text is replaced further down.
        holder.owner.setText(encodeAccount(mDatalist.get(position).getDeviceAddState().getOwnerName()));
        holder.ID.setText(mDatalist.get(position).getDeviceId());
        if (mDatalist.get(position).getDeviceOtherInfo() != null) {
            holder.model.setText(mDatalist.get(position).getDeviceOtherInfo().getProductCode());
            holder.maker.setText(mDatalist.get(position).getDeviceOtherInfo().getFacName());
        } else {
            holder.model.setText("");
            holder.maker.setText("");
        }
        // Hiding all markers first keeps a recycled holder from showing the marker of the device
        // it held before.
        resetButtonState(holder);
        // Branch order sets precedence: an offline device shows the loading marker even if it was
        // added by this account or another, and only an online device added by nobody gets the add
        // button.
        if (mDatalist.get(position).getDeviceAddState().getAddType() == AddType.NO_ADDED && mDatalist.get(position).getDeviceAddState().getOnlineType() == OnlineType.ONLINE) { // 没有被添加且在线,则显示添加按钮
            holder.owner.setText(R.string.dev_info_unknow);
            addDevice(holder, position);
        } else if (mDatalist.get(position).getDeviceAddState().getOnlineType() == OnlineType.OFFLINE) { //不在线则让转圈
            holder.loading.setVisibility(View.VISIBLE);
        } else if (mDatalist.get(position).getDeviceAddState().getAddType() == AddType.ADDED_BY_ME) { //被自己添加了,显示为自己的
            holder.hasAdded.setVisibility(View.VISIBLE);
        } else if (mDatalist.get(position).getDeviceAddState().getAddType() == AddType.ADDED_BY_OTHER) { //被其他人添加了,显示为其他人的
            holder.otherAdded.setVisibility(View.VISIBLE);
        }
        // Resetting to the default image first means a recycled card never keeps the previous
        // device's photo when this device has no extra info.
        holder.deviceIv.setImageResource(R.drawable.default_device);
        if (mDatalist.get(position).getDeviceOtherInfo() != null) {
            Glide.with(BaseApplication.getInstance())
                    .load(mDatalist.get(position).getDeviceOtherInfo().getPhotoPath())
                    .placeholder(R.drawable.default_device)
                    .error(R.drawable.default_device)
                    .dontAnimate()
                    .into(holder.deviceIv);
        }
    }

    /**
     * Masks part of an account name with exactly four asterisks, however many characters are
     * hidden. With an @ and length at least 7, characters 3 to 6 are hidden. Otherwise a length
     * above 8 hides characters 4 to 7, so "12345678901" becomes "1234****901". A length of 4 to 8
     * keeps the first three and drops the rest, so "123456" becomes "123****". Three or fewer
     * characters are returned unchanged.
     */
    private String encodeAccount(String account) {
        String encodeAccount = account;
        if (account.contains("@") && account.length() >= 7) {
            String prefix = account.substring(0, 3);
            encodeAccount = prefix + "****" + account.substring(prefix.length() + 4, account.length());
        } else if (account.length() > 8) {
            encodeAccount = account.substring(0, 4) + "****" + account.substring(8, account.length());
        } else if (account.length() <= 8 && account.length() > 3) {
            encodeAccount = account.substring(0, 3) + "****";
        }
        return encodeAccount;
    }

    /**
     * 添加设备按钮
     */
    private void addDevice(DeviceHolder holder, final int position) {
        holder.canAdd.setVisibility(View.VISIBLE);
        holder.canAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the list at tap time for the bound position and reuses the host
                // activity's current intent to carry the device id.
                Intent intent = ((BetterDefaultActivity) mContext).getCurrentIntent();
                intent.putExtra("deviceId", mDatalist.get(position).getDeviceId());
                // Registers the host as the active context under the search-result activity's name
                // before the host is finished below.
                VelravikApplication.mContext.setActiveContext(SearchDeviceResultActivity.class.getName(), mContext);
                ActivityUtil.startActivityByIntent((Activity) mContext, AddDeviceSuccessActivity.class, intent);
                ((SearchDeviceResultActivity) mContext).finish();
            }
        });
    }

    /**
     * 重设按钮状态
     */
    private void resetButtonState(DeviceHolder holder) {
        holder.canAdd.setVisibility(View.INVISIBLE);
        holder.otherAdded.setVisibility(View.INVISIBLE);
        holder.loading.setVisibility(View.INVISIBLE);
        holder.hasAdded.setVisibility(View.INVISIBLE);

    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.device_card, viewGroup, false);
        return new DeviceHolder(layout);
    }

    /**
     * Looks up each card's views once, at creation, so binding avoids repeated findViewById calls.
     */
    static class DeviceHolder extends RecyclerView.ViewHolder {
        public TextView owner;
        public TextView ID;
        public TextView model;
        public TextView maker;
        public TextView hasAdded;
        public TextView canAdd;
        public TextView loading;
        public TextView otherAdded;
        public ImageView deviceIv;

        public DeviceHolder(View itemView) {
            super(itemView);
            owner = (TextView) itemView.findViewById(R.id.owner);
            ID = (TextView) itemView.findViewById(R.id.ID_value);
            model = (TextView) itemView.findViewById(R.id.type_value);
            maker = (TextView) itemView.findViewById(R.id.maker_value);
            hasAdded = (TextView) itemView.findViewById(R.id.hasAdded);
            loading = (TextView) itemView.findViewById(R.id.loading);
            canAdd = (TextView) itemView.findViewById(R.id.canAdd);
            otherAdded = (TextView) itemView.findViewById(R.id.otherAdded);
            deviceIv = (ImageView) itemView.findViewById(R.id.device_icon);
        }
    }
}
