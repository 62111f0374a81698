/*
 * Shows the message tab: a header row with the newest system message, and a list with one row per
 * device that has alarm data. Each resume empties the rows and calls loadData. loadData asks the
 * presenter for the latest system message and, when the user has devices, for unread alarm
 * summaries. The presenter answers through the IMessageView callbacks, which fill the header or
 * rebuild alarmList and redraw the adapter. alarmList is the same list object the adapter reads,
 * so every change to it needs a notifyDataSetChanged call. Tapping a row marks it read and opens
 * that device's alarm messages; tapping the header opens the system messages.
 */
package com.evderix.jcoplus.message.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.message.v3.GetDevMsgAbstractResult;
import com.evderix.jcoplus.base.context.BaseFragment;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.message.model.AlarmMsgBean;
import com.evderix.jcoplus.message.model.SystemMessage;
import com.evderix.jcoplus.message.model.WarningMessage;
import com.evderix.jcoplus.message.presenter.IMessagePresenter;
import com.evderix.jcoplus.message.presenter.impl.MessagePresenterImpl;
import com.evderix.jcoplus.message.util.AlarmMessageUtil;
import com.evderix.jcoplus.message.view.IMessageView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageFragment extends BaseFragment implements IMessageView {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.msg_list_lv)
    ListView listView;
    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;
    @BindView(R.id.msg_img_msg)
    ImageView ivMsgType;
    @BindView(R.id.msg_tip_msg)
    TextView tvTitle;
    @BindView(R.id.msg_detail_msg)
    TextView tvContent;
    @BindView(R.id.msg_time_msg)
    TextView tvMsgTime;

    /**
     * Built in initData over alarmList; onResume calls notifyDataSetChanged on it, so it relies on
     * initData having run first.
     */
    private MessageAdapter messageAdapter;
    /**
     * Rows on screen; the adapter holds this same list rather than a copy, so any add or clear
     * here shows up once notifyDataSetChanged is called.
     */
    private List<WarningMessage> alarmList = new ArrayList<>();
    /**
     * Created at the end of initWidget and used by loadData to send both requests.
     */
    private IMessagePresenter messagePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
        messageAdapter = new MessageAdapter(alarmList, mContext);
        listView.setAdapter(messageAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the reload keeps rows from an earlier visit off screen while the new
        // request is pending.
        alarmList.clear();
        messageAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    protected void initWidget(View root) {
        tlTitle.setTitle(R.string.message);
        tlTitle.setLeftVisibility(View.GONE);
        tlTitle.setRightVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a push message that is present and unread is flipped locally, so the list
                // is redrawn only when a row's state actually changes.
                if (alarmList.get(position).getPushMsg() != null && !alarmList.get(position).getPushMsg().isRead()) {
                    alarmList.get(position).getPushMsg().setRead(true);
                    // 刷新列表
                    messageAdapter.notifyDataSetChanged();
                }
                // The read state is also reported by device id, whether or not the row was unread.
                AlarmMessageUtil.setPushMsgRead(alarmList.get(position).getDeviceId());
                Intent intent = new Intent(mContext, AlarmMessageActivity.class);
                // AlarmMessageActivity receives the device under the "device_id" extra.
                intent.putExtra("device_id",alarmList.get(position).getDeviceId());
                startActivity(intent);
            }
        });
        messagePresenter = new MessagePresenterImpl(this);
    }

    @OnClick(R.id.rl_msg)
    void clickSysMsg(){
        // The header icon is reset to the plain one on tap, because onLoadSystemMessage only ever
        // sets the "new" icon and never clears it.
        ivMsgType.setBackgroundResource(R.drawable.ico_mes_sys);
        Intent intent = new Intent(mContext, SystemMessageActivity.class);
        startActivity(intent);
    }

    /**
     * 加载最新系统消息和告警消息
     */
    private void loadData() {
        // Loading starts once here. The system-message callback ends it only when there are no
        // devices; otherwise an alarm callback ends it.
        loading();
        // 获取最新一条系统消息
        messagePresenter.loadLastSystemMessage();
        // 获取我的设备
        List<String> ids = DeviceCache.getInstance().getAllMyDeviceIds();
        // With no device ids, no alarm request is sent and the list stays empty.
        if (!DataUtil.isEmpty(ids)) {
           messagePresenter.loadDevMsgUnread(ids);
        }
    }

    @Override
    public void onLoadSystemMessage(SystemMessage systemMessage) {
        rlMsg.setVisibility(View.VISIBLE);
        // A null message shows the placeholder title and text with an empty time.
        if (systemMessage != null) {
            tvMsgTime.setText(DateUtil.getCommentDate(systemMessage.getUtcTime()));
            tvContent.setText(systemMessage.getContent());
            tvTitle.setText(systemMessage.getTitle());
            if (!systemMessage.isHasRead()) {
                ivMsgType.setBackgroundResource(R.drawable.ico_mes_sys_new);
            }

        } else {
            tvTitle.setText(R.string.system_message);
            tvContent.setText(R.string.no_system_message);
            tvMsgTime.setText("");
        }
        // Without devices no alarm request was sent, so this is the only callback left to end the
        // loading state.
        if (DeviceCache.getInstance().getAllMyDevices().size() == 0) {
            cancelLoading();
        }
    }

    @Override
    public void onLoadAlarmMessage(String deviceId, WarningMessage warningMessage) {
        // A null message adds no row, but the loading state still ends.
        if (warningMessage != null) {
            alarmList.add(warningMessage);
            messageAdapter.notifyDataSetChanged();
        }
        cancelLoading();
    }

    @Override
    public void onHandleFailed(String deviceId, Throwable throwable) {
        cancelLoading();
        showError(throwable);
    }

    /**
     * 获取未读告警消息
     */
    @Override
    public void onLoadUnreadAlarmMessage(GetDevMsgAbstractResult getDevMsgAbstractResult) {
        // The three result lists are read at the same index, so entry i of each describes one
        // device; e.g. ids [a, b] with counts [3, 0] give a with 3 unread and b with none.
        if (getDevMsgAbstractResult != null&&!DataUtil.isEmpty(getDevMsgAbstractResult.getDeviceIdList())) {
            List<AlarmMsgBean> dataList = new ArrayList<>();
            int size = getDevMsgAbstractResult.getDeviceIdList().size();
            for (int i = 0; i < size; i++) {
                AlarmMsgBean bean = new AlarmMsgBean();
                bean.setDeviceId(getDevMsgAbstractResult.getDeviceIdList().get(i));
                bean.setUnReadCount(getDevMsgAbstractResult.getUnreadCountList().get(i));
                bean.setPushMsg(getDevMsgAbstractResult.getPushMsgAbstractList().get(i));
                dataList.add(bean);
            }
            // 排序
            Collections.sort(dataList);
            // 更新列表
            int count = dataList.size();
            // Rows take the order that AlarmMsgBean's compareTo gives to dataList.
            alarmList.clear();
            for (int i = 0 ; i < count ; i++) {
                // Rows replace the previous contents, so an earlier response does not leave
                // duplicates.
                alarmList.add(AlarmMessageUtil.buildWarningMessage(dataList.get(i).getDeviceId()
                        , dataList.get(i).getUnReadCount(),
                        dataList.get(i).getPushMsg()));
            }
            messageAdapter.notifyDataSetChanged();
        }
        // Loading ends even when the result is null or lists no devices; in that case alarmList is
        // left as it was.
        cancelLoading();
    }


    /**
     * Holds the four views of one row so getView finds them once per inflated view instead of on
     * every bind.
     */
    class ViewHolder {
        public ViewHolder(View view) {
            msg_time = (TextView) view.findViewById(R.id.msg_time);
            msg_detail = (TextView) view.findViewById(R.id.msg_detail);
            msg_tip = (TextView) view.findViewById(R.id.msg_tip);

            msg_img = (ImageView) view.findViewById(R.id.msg_img);



        }

        TextView msg_time;
        TextView msg_detail;
        TextView msg_tip;
        ImageView msg_img;

    }

    /**
     * Adapter over the fragment's alarmList; getCount is 0 for a null list, and item ids are just
     * positions.
     */
    public  class MessageAdapter extends BaseAdapter {



        private List<WarningMessage> mList;
        private Context context;


        public MessageAdapter(List<WarningMessage> list, Context context) {
            super();

            mList=list;
            this.context = context;

        }

        @Override
        public int getCount() {

            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is passed in; the holder stored as its
            // tag is reused on later binds.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_message_view, null);
                ViewHolder holder=new ViewHolder(convertView);
                convertView.setTag(holder);



            }
            ViewHolder holdr=(ViewHolder) convertView.getTag();


            setData(holdr, position);


            return convertView;
        }

        private void setData(ViewHolder holder, int position) {
            WarningMessage info=mList.get(position);
            // A read row with no push message or a UTC time of 0 shows the "no messages" text with
            // an empty time. Other read rows show the alarm type and time. Unread rows show the
            // same with the "new" icon.
            if (info.isHasRead()) {
                // 没有未读
                if (info.getPushMsg() == null||info.getUtcTime() == 0) {
                    // 告警列表为空
                    holder.msg_detail.setText(R.string.message_no_any);
                    holder.msg_time.setText("");
                } else {
                    holder.msg_detail.setText(AlarmMessageUtil.getAlarmType(info.getPushMsg().getMsgType()));
                    holder.msg_time.setText(info.getUtcTime() == 0 ? "" : DateUtil.getCommentDate(info.getUtcTime()));
                }
                holder.msg_img.setBackgroundResource(R.drawable.ico_mes_equip);
            } else {
                holder.msg_detail.setText(AlarmMessageUtil.getAlarmType(info.getPushMsg().getMsgType()));
                holder.msg_time.setText(DateUtil.getCommentDate(info.getUtcTime()));
                holder.msg_img.setBackgroundResource(R.drawable.ico_mes_equip_new);
            }


            //设置设备名称
            if (!TextUtils.isEmpty(info.getDeviceId())) {
                // The title is the device alias from DeviceCache, looked up by the row's device
                // id.
                holder.msg_tip.setText(DeviceCache.getInstance().getDevice(info.getDeviceId()).getAlias());

            }









        }
    }

}
