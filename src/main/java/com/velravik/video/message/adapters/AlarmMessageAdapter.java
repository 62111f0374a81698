/*
 * Builds the rows of a grouped alarm-message list for a classic list view. Each position is either
 * a date header or a PushMsg, and getView reuses or inflates the matching layout before bindData
 * fills in the time, device name and title.
 */
package com.velravik.video.message.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.AbstractGroupedAdapter;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.util.DateTimeUtils;

public class AlarmMessageAdapter extends AbstractGroupedAdapter<String, PushMsg> {


    public AlarmMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Header rows use date_divide, and its root view is cast straight to TextView, so that
        // layout's root must be a TextView.
        if(isItemHeader(position)) {
            v = getReusableView(convertView, R.layout.date_divide);
            ((TextView) v).setText(getHeader(position));
        } else {
            PushMsg pushMsg = getItem(position);
            // Messages with a recording get alarm_msg_item1 and the rest get alarm_msg_item2, so
            // both layouts must hold the alarm_time, device_alias and msg_type ids looked up
            // below.
            if(pushMsg.isHasRecord()) {
                v = getReusableView(convertView, R.layout.alarm_msg_item1);
            } else {
                v = getReusableView(convertView, R.layout.alarm_msg_item2);
            }

            if(pushMsg.isHasRecord()){
                ImageView mScreenShot = (ImageView)v.findViewById(R.id.video);

            }

            TextView mAlarmTime = (TextView) v.findViewById(R.id.alarm_time);
            TextView mDeviceAlias = (TextView) v.findViewById(R.id.device_alias);
            TextView mMsgType = (TextView)v.findViewById(R.id.msg_type);
            bindData(mAlarmTime, mDeviceAlias, mMsgType, pushMsg);


        }

        return v;
    }


    private void bindData(TextView mAlarmTime, TextView mDeviceAlias, TextView mMsgType, PushMsg pushMsg) {

        mAlarmTime.setText(DateTimeUtils.getDateTime(pushMsg.getAlarmTime(),"HH:mm:ss",null));
        // The name comes from the app's device registry; when no device is registered under the
        // alarm device id, the raw id is shown instead.
        mDeviceAlias.setText((VelravikApplication.getDevice(pushMsg.getAlarmDeviceId()) == null) ? pushMsg.getAlarmDeviceId() : VelravikApplication.getDevice(pushMsg.getAlarmDeviceId()).getAlias());
        mMsgType.setText(pushMsg.getMsgTitle());
    }


}
