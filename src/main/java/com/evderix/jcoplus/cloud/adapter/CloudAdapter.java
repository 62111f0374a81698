/*
 * Renders one row per DeviceCloudInfo, showing the device alias, a type label and picture, and two
 * buttons that depend on the cloud state. onBindViewHolder chooses the label and image from the
 * device type. showCloudState then sets the state text and both buttons, wiring clicks to
 * CloudUtils.gotoCloudRecord or CloudUtils.onClickSeeToCloud. The adapter keeps the list it was
 * given, and updateData refills that same list in place.
 */
package com.evderix.jcoplus.cloud.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.device.constant.DeviceType;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.util.CloudUtils;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.yunantong.iosapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CloudAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Activity used to inflate rows, read strings and pass to the CloudUtils actions.
     */
    private Activity mContext;
    /**
     * The constructor stores the caller's list itself, so both sides refer to the same list
     * object.
     */
    private List<DeviceCloudInfo> dataList;

    public CloudAdapter(Activity context, List<DeviceCloudInfo> infos) {
        mContext = context;
        dataList = infos;
    }

    /**
     * Replaces the contents of the held list rather than the reference, then redraws every row.
     */
    public void updateData(List<DeviceCloudInfo> infos) {
        dataList.clear();
        dataList.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_view, parent, false);
        return new CloudViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DeviceCloudInfo info = dataList.get(position);
        if (holder instanceof CloudViewHolder) {
            ((CloudViewHolder) holder).deviceNick.setText(info.getDevice().getAlias());
            // Fisheye is tested before the NVR check, so a fisheye device gets the FISHEYE label;
            // anything that is neither is labelled IPC.
            if (info.getDevice().getDeviceType() == DeviceType.FISH_EYE_IPC) {
                ((CloudViewHolder) holder).deviceType.setText("FISHEYE");
                ((CloudViewHolder) holder).ivHead.setBackgroundResource(R.drawable.img_pro1);

            } else if (DeviceUtil.deviceIsNVR(info.getDevice())) {
                ((CloudViewHolder) holder).deviceType.setText("NVR");
                ((CloudViewHolder) holder).ivHead.setBackgroundResource(R.drawable.img_pro4);
            } else {
                ((CloudViewHolder) holder).deviceType.setText("IPC");

                // For IPC rows the picture depends on a per-device type stored in
                // SharedPreferences: 1 selects img_pro3, and any other value selects img_pro5.
                if (SharedPreferencesUtil.getJcoDeviceType(info.getDeviceId()) == 1) {
                    ((CloudViewHolder) holder).ivHead.setBackgroundResource(R.drawable.img_pro3);
                } else {
                    ((CloudViewHolder) holder).ivHead.setBackgroundResource(R.drawable.img_pro5);
                }
            }
            // show cloud service state
            showCloudState(info, (CloudViewHolder) holder);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * 设置按钮显示状态
     */

    private void showCloudState(final DeviceCloudInfo info, final CloudViewHolder holder) {
        final TextView stateTv = holder.cloudState;
        final TextView cloudBtn = holder.btnCloud;
        final TextView cloudRecordBtn = holder.btnCloudRecord;
        // Holders are recycled, so each case sets the state text, the first button's text and
        // enabled flag, and the second button's visibility, overriding what a previous row left.
        switch (info.getCloudState()) {
            case OPENED_NORMAL:
                cloudBtn.setText(R.string.cloud_record);
                cloudBtn.setEnabled(true);
                cloudBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudUtils.gotoCloudRecord(mContext, info.getDevice());
                    }
                });
                // The expiry is a millisecond timestamp formatted as year.month.day;
                // SimpleDateFormat uses the default locale and time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                String expireTimeStr = format.format(new Date(info.getCloudInfo().getExpireTime()));
                stateTv.setText(expireTimeStr + " " + mContext.getString(R.string.expire));
                // Made visible explicitly because HAS_EXPIRED, NOT_OPEN and NOT_SUPPORT hide this
                // button, and a recycled holder may arrive hidden.
                cloudRecordBtn.setVisibility(View.VISIBLE);
                cloudRecordBtn.setEnabled(true);
                cloudRecordBtn.setText(R.string.renew);
                cloudRecordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudUtils.onClickSeeToCloud(mContext, info);
                    }
                });
                break;
            case NEAR_EXPIRE:
                cloudBtn.setText(R.string.cloud_record);
                // The remaining days use integer division by 86400000 ms, so they round down. For
                // example, 216000000 ms left (2.5 days) shows 2, and less than one day shows 0.
                cloudBtn.setEnabled(true);
                // remaining days until expiry
                stateTv.setText(mContext.getString(R.string.near_expire, (info.getCloudInfo().getExpireTime() - System.currentTimeMillis()) / 86400000L));
                cloudBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudUtils.gotoCloudRecord(mContext, info.getDevice());
                    }
                });
                cloudRecordBtn.setVisibility(View.VISIBLE);
                cloudRecordBtn.setEnabled(true);
                cloudRecordBtn.setText(R.string.renew);
                cloudRecordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudUtils.onClickSeeToCloud(mContext, info);
                    }
                });
                break;
            case HAS_EXPIRED:
                // After expiry the main button itself is the renew action, and the second button
                // is hidden.
                cloudBtn.setText(R.string.renew);
                cloudBtn.setEnabled(true);
                stateTv.setText(R.string.has_expired);
                cloudBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudUtils.onClickSeeToCloud(mContext, info);
                    }
                });
                cloudRecordBtn.setVisibility(View.GONE);
                break;
            case NOT_OPEN:
                // The main button, labelled purchase, calls onClickSeeToCloud; the second button
                // is hidden.
                cloudBtn.setText(R.string.purchase);
                cloudBtn.setEnabled(true);
                stateTv.setText(R.string.not_open);
                cloudBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudUtils.onClickSeeToCloud(mContext, info);
                    }
                });
                cloudRecordBtn.setVisibility(View.GONE);
                break;
            case NOT_SUPPORT:
                cloudBtn.setText(R.string.not_support);
                // Disabled rather than hidden, and no new click listener is set in this case.
                cloudBtn.setEnabled(false);
                stateTv.setText(R.string.not_support);
                cloudRecordBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 自定义视图
     */
    public static class CloudViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_head) ImageView ivHead;
        @BindView(R.id.tv_cloud_nick) TextView deviceNick;
        @BindView(R.id.tv_cloud_state) TextView cloudState;
        @BindView(R.id.tv_cloud_type) TextView deviceType;
        @BindView(R.id.btn_cloud) TextView btnCloud;
        @BindView(R.id.btn_cloud_record) TextView btnCloudRecord;

        /**
         * ButterKnife fills the annotated fields on creation, so they are ready before
         * onBindViewHolder uses them.
         */
        public CloudViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
