/*
 * Feeds a RecyclerView with system messages grouped under date headers, with header entries and
 * SystemMsg entries mixed in items. Every message row uses sys_msg_item: onBindViewHolder writes a
 * share or unshare sentence with coloured spans, shows or hides the unread marker, and shows a
 * cached device thumbnail after queueing a fetch for IPC devices. Taps open AccountActivity for
 * the user named in a share, or DeviceSettingsActivity for the message's device, so the context
 * must be an Activity. Read state is kept on the SystemMsg itself and sent to the server through
 * the current Session.
 */
package com.velravik.video.message.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.activities.AccountActivity;
import com.velravik.video.adapters.AbstractGroupedRecyleAdapter;
import com.velravik.video.device.activities.DeviceSettingsActivity;
import com.velravik.video.device.engine.task.obtianDeviceThumb.PreObtainDeviceThumbTask;
import com.velravik.video.device.engine.task.obtianDeviceThumb.PreObtainDeviceThumbTaskManager;
import com.velravik.video.device.entities.Device;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SystemMsg;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.DeviceInfo;
import com.velravik.video.util.FileUtils;

public class SystemMessageRecycleAdapter extends AbstractGroupedRecyleAdapter<String, SystemMsg> {
    private static final int TYPE_ITEM_NO_VIDEO = 1;
    private static final int TYPE_ITEM_HAS_VIDEO = TYPE_ITEM_NO_VIDEO + 1;
    private static final int TYPE_HEADER = TYPE_ITEM_HAS_VIDEO + 1;

    /**
     * The locale check runs once at construction and selects the word order of the share sentences
     * built in onBindViewHolder.
     */
    private boolean isCN;

    public SystemMessageRecycleAdapter(Context context) {
        super(context);
        isCN = DeviceInfo.isLocalCN(context);
    }

    public void setHasReaded(int position, String msgID) {

        // The server call is made only while a Session exists. All three callbacks are empty, so
        // the outcome never reaches the list.
        if (null != Session.getSession()) {
            Session.getSession().setPushMsgRead(0, msgID, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException ex) {

                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {

                }
            });
        }
    }

    public View.OnClickListener getReadListener(final int position, final String msgId) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local flag is set first, and notifyItemChanged makes RecyclerView rebind the
                // row so the unread marker hides before the server is told.
                getItem(position).setHasRead(true);
                notifyItemChanged(position);
                setHasReaded(position, msgId);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHodler, final int position) {
        VH mHolder = (VH) viewHodler;

        if (isItemHeader(position)) {
            mHolder.mDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mHolder.mDate.setText(getHeader(position));
        } else {
            final SystemMsg systemMsg = getItem(position);
            // Holders are reused, so both views are reset to VISIBLE before being hidden as this
            // message requires. INVISIBLE on the unread marker keeps its space, so the row layout
            // does not shift.
            mHolder.mHasRead.setVisibility(View.VISIBLE);
            mHolder.mScreenShot.setVisibility(View.VISIBLE);
            if (systemMsg.isHasRead()) {
                mHolder.mHasRead.setVisibility(View.INVISIBLE);
            }
            if (systemMsg.getSystemMsgType() == SystemMsgType.ADD_SHARE)//新增分享
            {
                mHolder.mTitle.setText(systemMsg.getShareMsg().getDeviceAlias());
                SpannableStringBuilder style;
                if (isCN) {
                    // When isCN is set, the sentence is the user label, the sharer name, the
                    // shared label, the alias and a closing label, and only the name is coloured.
                    // With a 2-character label and a 5-character name the span covers indexes 2 up
                    // to 7. SPAN_EXCLUSIVE_INCLUSIVE means text later inserted at the span's end
                    // would take the colour.
                    style = new SpannableStringBuilder(context.getString(R.string.user) + systemMsg.getShareMsg().getUserName() + context.getString(R.string.device_have_been_shared) + systemMsg.getShareMsg().getDeviceAlias() + context.getString(R.string.have_shared_to_you));
                    style.setSpan(new ForegroundColorSpan(
                                    mHolder.mMsg.getContext().getResources()
                                            .getColor(R.color.light_blue)),
                            context.getString(R.string.user).length(),
                            context.getString(R.string.user).length() + systemMsg.getShareMsg().getUserName().length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else//私有分享给你
                {
                    // Here the sharer name leads the sentence, so the coloured span runs from
                    // index 0 to the name length.
                    style = new SpannableStringBuilder(systemMsg.getShareMsg().getUserName() + context.getString(R.string.private_share_with_you));
                    style.setSpan(new ForegroundColorSpan(
                                    mHolder.mMsg.getContext().getResources()
                                            .getColor(R.color.light_blue)),
                            0,
                            systemMsg.getShareMsg().getUserName().length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                mHolder.mMsg.setText(style);

                // Tapping the text opens AccountActivity with the sharer name passed as the
                // account extra.
                mHolder.mMsg.setOnClickListener(setOnClickListener(systemMsg.getShareMsg().getUserName()));
            } else if (systemMsg.getSystemMsgType() == SystemMsgType.CANEL_SHARE) {
                mHolder.mTitle.setText(systemMsg.getShareMsg().getDeviceAlias());
                SpannableStringBuilder style;
                if (isCN) {
                    // Two spans are set, one over the device alias and one over the user name.
                    // With label lengths of 2 for device and 3 for has_been, a 4-character alias
                    // and a 5-character name give spans 2 to 6 and 9 to 14, each end exclusive.
                    style = new SpannableStringBuilder(context.getString(R.string.device) + systemMsg.getShareMsg().getDeviceAlias() + context.getString(R.string.has_been) + systemMsg.getShareMsg().getUserName() + context.getString(R.string.cancel_share));
                    style.setSpan(new ForegroundColorSpan(
                                    mHolder.mMsg.getContext().getResources()
                                            .getColor(R.color.light_blue)),
                            context.getString(R.string.device).length(),
                            (context.getString(R.string.device) + systemMsg.getShareMsg().getDeviceAlias()).length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(
                                    mHolder.mMsg.getContext().getResources()
                                            .getColor(R.color.light_blue)),
                            (context.getString(R.string.device) + systemMsg.getShareMsg().getDeviceAlias() + context.getString(R.string.has_been)).length(),
                            (context.getString(R.string.device) + systemMsg.getShareMsg().getDeviceAlias() + context.getString(R.string.has_been)).length() + systemMsg.getShareMsg().getUserName().length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                } else {
                    // Three spaces separate the user name from the alias, and only the name right
                    // after the cancle_share_to label is coloured.
                    String messageText = context.getString(R.string.cancle_share_to) + systemMsg.getShareMsg().getUserName() + "   " + systemMsg.getShareMsg().getDeviceAlias();
                    style = new SpannableStringBuilder(messageText);
                    style.setSpan(new ForegroundColorSpan(
                                    mHolder.mMsg.getContext().getResources()
                                            .getColor(R.color.light_blue)),
                            (context.getString(R.string.cancle_share_to)).length(),
                            (context.getString(R.string.cancle_share_to) + systemMsg.getShareMsg().getUserName()).length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                }

                mHolder.mMsg.setText(style);

                mHolder.mMsg.setOnClickListener(setOnClickListener(systemMsg.getShareMsg().getUserName()));

            } else if (systemMsg.getSystemMsgType() == SystemMsgType.OTHERS) {
                // OTHERS and any other type render an empty row with no text click and no
                // thumbnail.
                mHolder.mTitle.setText("");
                mHolder.mMsg.setText("");
                mHolder.mMsg.setOnClickListener(null);
                mHolder.mScreenShot.setVisibility(View.GONE);
            } else {
                mHolder.mTitle.setText("");
                mHolder.mMsg.setText("");
                mHolder.mMsg.setOnClickListener(null);
                mHolder.mScreenShot.setVisibility(View.GONE);
            }

            // A thumbnail is set only when the device is registered. The fetch task is queued
            // first, then the cached bitmap is read straight away, and default_device is used when
            // none is returned.
            Device mCameraDevice = VelravikApplication.getDevice(systemMsg.getDeviceId());

            if (mCameraDevice != null) {
                getDeviceThumb(mCameraDevice);
                Bitmap pic = FileUtils.getDeviceThumb(mCameraDevice.getDeviceId());

                if(null == pic)
                {
                    mHolder.mScreenShot.setImageResource(R.drawable.default_device);
                }
                else
                {
                    mHolder.mScreenShot.setImageBitmap(pic);
                }

            }

            // The device is looked up again at tap time, so a device that is no longer registered
            // opens nothing.
            mHolder.mScreenShot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Device device = VelravikApplication.getDevice(systemMsg.getDeviceId());
                    if (device != null) {
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", systemMsg.getDeviceId());
                        ActivityUtil.startActivityByIntent((Activity) context, DeviceSettingsActivity.class, intent);
                    }
                }
            });
        }

    }

    /**
     * Returns a new listener rather than installing one, and callers attach it to the message
     * text; it opens AccountActivity with the given name as the account extra.
     */
    public View.OnClickListener setOnClickListener(final String account) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("account", account);
                ActivityUtil.startActivityByIntent((Activity) context, AccountActivity.class, intent);
            }
        };
    }

    private void getDeviceThumb(Device device) {

        // Only IPC devices get a fetch task, built with the current account name from preferences;
        // other device types rely on whatever FileUtils already holds.
        if (device.getDeviceType() == DeviceType.IPC) {
            PreObtainDeviceThumbTask thumbTask = new PreObtainDeviceThumbTask(GlobalPrefs.getPreferences(context).getCurrentAccName(), device.getDeviceId(),
                    false);
            PreObtainDeviceThumbTaskManager.getInstance().executorTask(thumbTask);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case TYPE_ITEM_NO_VIDEO:
                v = getReusableView(v, R.layout.sys_msg_item);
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
        // Every position that is not a header reports TYPE_ITEM_NO_VIDEO, so all message rows
        // share the sys_msg_item layout and one holder pool.
        int type = TYPE_ITEM_NO_VIDEO;
        Object obj = items.get(position);
        if (isItemHeader(position)) {
            return TYPE_HEADER;
        }
        else {
            type = TYPE_ITEM_NO_VIDEO;
        }

        return type;

    }


    /**
     * One holder class serves both headers and messages. Ids missing from the inflated layout
     * leave their field null, so each bind branch uses only its own fields.
     */
    class VH extends RecyclerView.ViewHolder {

        private ImageView mScreenShot;
        private ImageView mHasRead;
        private TextView mTitle;
        private TextView mMsg;
        private TextView mDate;

        public VH(View itemView) {
            super(itemView);
            mScreenShot = (ImageView) itemView.findViewById(R.id.video);
            mHasRead = (ImageView) itemView.findViewById(R.id.hasRead);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mMsg = (TextView) itemView.findViewById(R.id.msg);
            mDate = (TextView) itemView.findViewById(R.id.date);
        }
    }

    /**
     * Returns the first adapter position, header rows counted, whose SystemMsg has the given
     * device id, or -1 if none does. The id is appended to "" so the comparison is on its string
     * form. deviceId must not be null, because equals is called on it.
     */
    public int getPosition(String deviceId) {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (o instanceof SystemMsg) {
                SystemMsg msg = (SystemMsg) o;
                if (deviceId.equals(msg.getDeviceId() + "")) {
                    return i;
                }
            }
        }
        return -1;
    }
}
