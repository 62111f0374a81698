/*
 * Lists devices found by a search, each row showing id, model, a model-based icon and either an
 * add button or a note on who already added the device. getView chooses between the add button and
 * the note from the entry's added state, masking the owner's account through
 * StringUtil.hiddenString when another user added it. Tapping add passes the row's device id to
 * the listener registered with setOnItemClickListener, if one is set.
 */
package com.evderix.jcoplus.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;
import com.evderix.jcoplus.util.StringUtil;
import com.yunantong.iosapp.R;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {

    private List<DeviceInfoEntity> mList;
    private Context mContext;

    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public DeviceSearchAdapter(Context context, List<DeviceInfoEntity> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here; getItem and getView still assume a non-null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_search_device, null);
            viewHolder.tvId = (TextView) view.findViewById(R.id.search_tv_add_id);
            viewHolder.tvType = (TextView) view.findViewById(R.id.search_tv_add_type);
            viewHolder.tvAdd = (TextView) view.findViewById(R.id.search_tv_add);
            viewHolder.tvAdded = (TextView) view.findViewById(R.id.search_tv_added);
            viewHolder.ivType = (ImageView) view.findViewById(R.id.search_iv_head);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final DeviceInfoEntity info = mList.get(i);
        // A state outside the three handled values leaves visibility as the recycled row had it.
        if (info.getAddedState() == AddedState.SELF_ADDED) {
            viewHolder.tvAdd.setVisibility(View.GONE);
            viewHolder.tvAdded.setVisibility(View.VISIBLE);
            viewHolder.tvAdded.setText(R.string.dev_is_add_by_yourself);
        } else if (info.getAddedState() == AddedState.OTHER_ADDED) {
            viewHolder.tvAdd.setVisibility(View.GONE);
            viewHolder.tvAdded.setVisibility(View.VISIBLE);
            // The format string receives the masked owner account as its one argument.
            viewHolder.tvAdded.setText(String.format(mContext.getString(R.string.dev_is_add_by_other),
                    StringUtil.hiddenString(info.getOwnerAccount())));
        } else if (info.getAddedState() == AddedState.NOT_ADDED) {
            viewHolder.tvAdded.setVisibility(View.GONE);
            viewHolder.tvAdd.setVisibility(View.VISIBLE);
        }
        // Rebound on every getView so a recycled row's button adds the device now shown, not the
        // one it first held; listener is read at click time, so setting it later still takes
        // effect.
        viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickAdd(info.getDeviceId());
                }
            }
        });
        viewHolder.tvId.setText(info.getDeviceId());
        viewHolder.tvType.setText(info.getModel());
        // Any model containing FISHEYE, e.g. "IPC-FISHEYE-01", gets the img_pro1 icon; empty or
        // other models get img_ipc.
        if(!TextUtils.isEmpty(info.getModel()) && info.getModel().contains("FISHEYE")){
            viewHolder.ivType.setBackgroundResource(R.drawable.img_pro1);
        }else {
            viewHolder.ivType.setBackgroundResource(R.drawable.img_ipc);
        }
        return view;
    }

    class ViewHolder {
        TextView tvId;
        TextView tvType;
        TextView tvAdd;
        TextView tvAdded;
        ImageView ivType;
    }

    /**
     * Implemented by the hosting screen to act on add taps.
     */
    public interface OnItemClickListener {
        void onClickAdd(String deviceId);
    }

}
