/*
 * Feeds a RecyclerView with alarm messages grouped under date headers, where each entry in items
 * is either a header or a PushMsg. getItemViewType sorts positions into header, recorded and
 * unrecorded rows, onCreateViewHolder inflates a layout for that type into a shared VH, and
 * onBindViewHolder fills the holder and wires its clicks. Tapping a row or its thumbnail marks the
 * message read and opens WarningVideoActivity, choosing file or stream playback by whether the
 * message carries a record path. The hosting context must be an AlarmMessageActivity, because the
 * click handlers cast it to that class.
 */
package com.velravik.video.message.adapters;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.AbstractGroupedRecyleAdapter;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.message.activities.AlarmMessageActivity;
import com.velravik.video.message.activities.WarningVideoActivity;
import com.velravik.video.util.DateTimeUtils;
import com.velravik.video.util.FileUtils;

public class AlarmMessageRecycleAdapter extends AbstractGroupedRecyleAdapter<String, PushMsg> {
    /**
     * View type codes chain from 1, giving no-video 1, has-video 2 and header 3; 0 is returned
     * only for positions past the end of items.
     */
    private static final int TYPE_ITEM_NO_VIDEO = 1;
    private static final int TYPE_ITEM_HAS_VIDEO = TYPE_ITEM_NO_VIDEO + 1;
    private static final int TYPE_HEADER = TYPE_ITEM_HAS_VIDEO + 1;

    /**
     * Read from global preferences once in the constructor, so it keeps the account that was
     * current when the adapter was created.
     */
    String mAccount;

    public AlarmMessageRecycleAdapter(Context context) {
        super(context);
        mAccount = GlobalPrefs.getPreferences(context).getCurrentAccName();
    }


    /**
     * The read flag is set through getItem(position) when the tap happens, while the device id,
     * times and record path come from the pushMsg captured at bind time.
     */
    public View.OnClickListener getItemOnClick(final int position, final PushMsg pushMsg) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is marked read even when its device is not registered, but playback
                // starts only for devices the app knows.
                getItem(position).setRead(true);
                if (VelravikApplication.getDevice(pushMsg.getDeviceId()) != null) {
                    // TextUtils.isEmpty treats null and "" alike. Either one selects replay by
                    // device id and creation time; otherwise the whole message goes to the stream
                    // player.
                    if (TextUtils.isEmpty(pushMsg.getRecordPath()))//文件云存储
                    {
                        ((AlarmMessageActivity) context).setPlay(true);
                        WarningVideoActivity.startActivityForFileStorage(context, pushMsg.getDeviceId(), pushMsg.getCreateTime(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else//流云存储
                    {
                        ((AlarmMessageActivity) context).setPlay(true);
                        WarningVideoActivity.startActivityForStreamStorage(context, pushMsg.getDeviceId(), pushMsg, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        };
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHodler, final int position) {
        VH mHolder = (VH) viewHodler;

        if (isItemHeader(position)) {
            mHolder.mDate.setText(getHeader(position));
        } else {
            final PushMsg pushMsg = getItem(position);
            VelravikApplication.getDevice(pushMsg.getDeviceId());
            mHolder.itemView.setOnClickListener(getItemOnClick(position, pushMsg));
            // Only the HH:mm:ss time of the creation time is shown in the row.
            mHolder.mAlarmTime.setText(DateTimeUtils.getDateTime(pushMsg.getCreateTime(), "HH:mm:ss", null));
            String alias = VelravikApplication.getDevice(pushMsg.getDeviceId()) == null ? pushMsg.getDeviceId() : VelravikApplication.getDevice(pushMsg.getDeviceId()).getAlias();
            mHolder.mDeviceAlias.setText(alias + "");


            // Each listed PushMsgType maps to its own label string, and any other type falls
            // through to alarm_nearby.
            if (PushMsgType.INFRARED == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_infrared);
            } else if (PushMsgType.SOUND == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_sound);
            } else if (PushMsgType.MOTION == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_motion);
            } else if (PushMsgType.GLASS_BROKEN == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_glass_broken);
            } else if (PushMsgType.DOOR_MAGNETIC_OPEN == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_door_magnetic_open);
            } else if (PushMsgType.VISITOR == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_visitor);
            } else if (PushMsgType.LOW_BATTERY == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_low_battery);
            } else if (PushMsgType.SYSTEM == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_system);
            } else if (PushMsgType.BATTERY_POWERED == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_battery_powered);
            } else if (PushMsgType.DEV_OFFLINE == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_dev_offline);
            } else if (PushMsgType.DEV_ONLINE == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_dev_online);
            } else if (PushMsgType.DISK_NO_FORMAT == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_disk_no_format);
            } else if (PushMsgType.DISKERR == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_diskerr);
            } else if (PushMsgType.DISKFULL == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_diskfull);
            } else if (PushMsgType.PASSWD_INCORRECT == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_passwd_incorrect);
            } else if (PushMsgType.SOS == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_sos);
            } else if (PushMsgType.VLOST == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_vlost);
            } else if (PushMsgType.VMASK == pushMsg.getMsgType())
            {
                mHolder.mMsgType.setText(R.string.alarm_type_vmask);
            } else {
                mHolder.mMsgType.setText(R.string.alarm_nearby);
            }
            // Has-video and no-video rows have distinct view types, and RecyclerView keeps a
            // separate holder pool per type. A holder whose thumbnail is made visible here is
            // therefore only rebound to other recorded messages.
            if (pushMsg.isHasRecord()) {
                mHolder.mScreenShot.setVisibility(View.VISIBLE);
                // The thumbnail is read from a local file path derived from the message id, with
                // default_video shown while it loads and if the load fails.
                Glide.with(context.getApplicationContext()).load("file://" + FileUtils.getRecordThumbPath(pushMsg.getMsgId()))
                        .crossFade().error(R.drawable.default_video).placeholder(R.drawable.default_video).into(mHolder.mScreenShot);
                // Unlike the row listener, this one launches playback without first checking that
                // the device is registered.
                mHolder.mScreenShot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getItem(position).setRead(true);
                        if (TextUtils.isEmpty(pushMsg.getRecordPath()))//文件云存储
                        {
                            ((AlarmMessageActivity) context).setPlay(true);
                            WarningVideoActivity.startActivityForFileStorage(context, pushMsg.getDeviceId(), pushMsg.getCreateTime(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else//流云存储
                        {
                            ((AlarmMessageActivity) context).setPlay(true);
                            WarningVideoActivity.startActivityForStreamStorage(context, pushMsg.getDeviceId(), pushMsg, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
            }


        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {

            case TYPE_ITEM_NO_VIDEO:
            case TYPE_ITEM_HAS_VIDEO:
                // Both message types inflate alarm_msg_item1, so every message row has the
                // thumbnail view that onBindViewHolder shows for recorded messages.
                v = getReusableView(v, R.layout.alarm_msg_item1);
                break;
            case TYPE_HEADER:
                v = getReusableView(v, R.layout.date_divide);
                break;
            default:
                break;
        }
        return new VH(v);
    }


    @Override
    public int getItemViewType(int position) {
        // Positions at or past items.size() return 0 without reading items.
        int size = items.size();
        if (size <= position) {
            return 0;
        }
        int type = TYPE_ITEM_HAS_VIDEO;
        Object item = items.get(position);
        // The header test comes before the cast below, because a header entry is not a PushMsg.
        if (isItemHeader(position)) {
            return TYPE_HEADER;
        }
        if (((PushMsg) item).isHasRecord()) {
            type = TYPE_ITEM_HAS_VIDEO;
        } else {
            type = TYPE_ITEM_NO_VIDEO;
        }

        return type;

    }


    /**
     * One holder class serves both headers and messages. findViewById leaves a field null when the
     * inflated layout lacks that id, so each bind branch touches only the fields of its own row
     * kind.
     */
    class VH extends RecyclerView.ViewHolder {

        private ImageView mScreenShot;
        private TextView mAlarmTime;
        private TextView mDeviceAlias;
        private TextView mMsgType;
        private TextView mDate;

        public VH(View itemView) {
            super(itemView);
            mScreenShot = (ImageView) itemView.findViewById(R.id.video);
            mAlarmTime = (TextView) itemView.findViewById(R.id.alarm_time);
            mDeviceAlias = (TextView) itemView.findViewById(R.id.device_alias);
            mMsgType = (TextView) itemView.findViewById(R.id.msg_type);
            mDate = (TextView) itemView.findViewById(R.id.date);
        }
    }

    /**
     * Scans items in order and returns the first adapter position, header rows counted, whose
     * PushMsg has the given id, or -1 if none does. Header entries are skipped by the instanceof
     * test. Example: items [header, msg a, msg b] searched for b returns 2.
     */
    public int getPosition(String msgId) {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof PushMsg) {
                PushMsg msg = (PushMsg) o;
                if (msg.getMsgId().equals(msgId)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
