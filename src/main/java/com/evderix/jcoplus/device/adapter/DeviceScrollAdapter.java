/*
 * Backs a list of devices with per-row beans that hold id, alias, online state and whether the
 * device is currently on screen. The constructor builds one bean per device, and update refreshes
 * only the on-screen flags against a new id list. getView recycles rows through a holder and, for
 * online devices, shows a saved snapshot named after the device id from the user's capture folder,
 * falling back to a default image. Devices that are not online get the default image plus an
 * offline label, and the row border marks whether the device is on screen.
 */
package com.evderix.jcoplus.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.bean.DeviceItemBean;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.yunantong.iosapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceScrollAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * One bean per entry of deviceList, in the same order, so list positions match.
     */
    private List<DeviceItemBean> itemBeans;
    private List<Device> deviceList;

    /**
     * inScreenDatas holds device ids; a device counts as on screen when its id appears in that
     * list.
     */
    public DeviceScrollAdapter(Context context, List<Device> devices, List<String> inScreenDatas) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        deviceList = devices;
        itemBeans = new ArrayList<>();
        DeviceItemBean itemBean;
        for (Device device : deviceList) {
            itemBean = new DeviceItemBean();
            itemBean.setDeviceId(device.getDeviceId());
            itemBean.setDeviceAlias(device.getAlias());
            itemBean.setInScreen(inScreenDatas.contains(device.getDeviceId()));
            itemBean.setOnlineType(device.getOnlineType());
            itemBeans.add(itemBean);
        }
    }

    /**
     * Only the flags change here; rows show them on the next getView, for example after
     * notifyDataSetChanged.
     */
    public void update(List<String> inScreenDatas) {
        for (DeviceItemBean itemBean : itemBeans) {
            itemBean.setInScreen(inScreenDatas.contains(itemBean.getDeviceId()));
        }
    }

    @Override
    public int getCount() {
        return itemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return itemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView itemView;
        if (convertView == null) {
            itemView = new ListItemView();
            // 获取列表项布局的视图
            convertView = layoutInflater.inflate(R.layout.activity_device_scroll, null);
            // 获取控件对象
            itemView.imgDevice = (ImageView) convertView.findViewById(R.id.img_device_scroll_item);
            itemView.alias = (TextView) convertView.findViewById(R.id.tv_device_scroll_alias);
            itemView.offline = (TextView) convertView.findViewById(R.id.tv_device_scroll_offline);
            // 设置控件集到convertView
            convertView.setTag(itemView);
        } else {
            // Recycled row: reuse the holder stored in its tag instead of looking the views up
            // again.
            itemView = (ListItemView) convertView.getTag();
        }

        // Every state other than ONLINE takes the offline branch.
        if(itemBeans.get(position).getOnlineType().equals(OnlineType.ONLINE)) {
            itemView.offline.setVisibility(View.GONE);
            // Path is capture dir + separator + device id + ".png", e.g. dir /cap/user and id A1
            // give /cap/user/A1.png; without a capture dir an empty path is used instead.
            File mFile = new File(FileUtil.getDeviceCaptureDir(JcoApplication.get().getUserName()) == null ? "" :
                    FileUtil.getDeviceCaptureDir(JcoApplication.get().getUserName()).getAbsoluteFile() + File.separator
                    + itemBeans.get(position).getDeviceId() + ".png");
            if (mFile.exists()) {
                Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(mFile.getAbsolutePath());
                // A file that exists but cannot be decoded also gets the default image.
                if (bitmap == null) {
                    itemView.imgDevice.setImageResource(R.drawable.default_video);
                } else {
                    itemView.imgDevice.setImageBitmap(bitmap);
                }
            } else {
                itemView.imgDevice.setImageResource(R.drawable.default_video);
            }
        } else {
            itemView.imgDevice.setImageResource(R.drawable.default_video);
            itemView.offline.setVisibility(View.VISIBLE);
        }
        itemView.alias.setText(itemBeans.get(position).getDeviceAlias());
        // Background is set on every bind so a recycled row doesn't keep another device's border.
        if (itemBeans.get(position).isInScreen()) {
            convertView.setBackgroundResource(R.drawable.video_layout_border_selected);
        } else {
            convertView.setBackgroundResource(R.drawable.video_layout_border_unselected);
        }

        return convertView;
    }


    /**
     * Caches the three child views of a row so they are looked up once per inflated view.
     */
    private class ListItemView { // 自定义控件集合

        public ImageView imgDevice;
        public TextView alias;
        public TextView offline;
    }

}
