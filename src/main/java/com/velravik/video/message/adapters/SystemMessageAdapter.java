/*
 * Builds the rows of a classic list view of system push messages grouped under date headers.
 * Header positions show getHeader text in date_divide, and message positions reuse sys_msg_item to
 * show a title and body.
 */
package com.velravik.video.message.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.R;
import com.velravik.video.adapters.AbstractGroupedAdapter;
import com.velravik.video.comm.entity.PushMsg;

public class SystemMessageAdapter extends AbstractGroupedAdapter<String, PushMsg> {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if(isItemHeader(position)) {
            // The date_divide root view is cast to TextView, so that layout must have a TextView
            // as its root.
            v = getReusableView(convertView, R.layout.date_divide);
            ((TextView) v).setText(getHeader(position));
        } else {
            PushMsg pushMsg = getItem(position);
            v = getReusableView(convertView, R.layout.sys_msg_item);
            if(pushMsg.isHasRecord()){
                ImageView mScreenShot = (ImageView)v.findViewById(R.id.video);

            }
            TextView mTitle = (TextView)v.findViewById(R.id.title);
            TextView mMsg = (TextView) v.findViewById(R.id.msg);
            bindData(mTitle,  mMsg, pushMsg);


        }

        return v;
    }


    private void bindData(TextView mTitle, TextView mMsg, PushMsg pushMsg) {

        // A null or empty title is shown as an empty string, and appending an empty string hands
        // setText the body's string form.
        mTitle.setText((TextUtils.isEmpty(pushMsg.getMsgTitle())) ? "" : pushMsg.getMsgTitle());
        mMsg.setText(pushMsg.getMsgBody()+"");
    }




}
