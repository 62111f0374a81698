/*
 * Renders a grouped list where header rows show a group label and item rows show a device's alias
 * and photo, and finds a device by id among the rows. Row kinds, header text, items and view reuse
 * come from the inherited grouped adapter.
 */
package com.velravik.video.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.common.BaseApplication;
import com.velravik.video.R;
import com.velravik.video.device.entities.Device;

public class DeviceGroupedAdapter extends AbstractGroupedAdapter<String, Device> {

    public DeviceGroupedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Header rows use the device_type layout, whose root is cast straight to TextView, so that
        // layout's root must be a TextView.
        if (isItemHeader(position)) {
            view = getReusableView(convertView, R.layout.device_type);
            ((TextView) view).setText(getHeader(position));
        } else {
            Device device = getItem(position);
            view = getReusableView(convertView, R.layout.settings_item2);
            ImageView headerIcon = (ImageView) view.findViewById(R.id.settings_icon);
            // Concatenating with an empty string below turns a null alias into the text "null"
            // instead of throwing.
            String alias = device.getAlias();
            ((TextView) view.findViewById(R.id.name)).setText(alias + "");
            // Without extra info the default icon is set directly; otherwise Glide shows that icon
            // while loading and on error.
            if (device.getDeviceOtherInfo() != null) {
                Glide.with(BaseApplication.getInstance())
                        .load(device.getDeviceOtherInfo().getPhotoPath())
                        .placeholder(R.drawable.default_device)
                        .error(R.drawable.default_device)
                        .dontAnimate()
                        .into(headerIcon);
            } else {
                headerIcon.setImageResource(R.drawable.default_device);
            }
        }
        return view;
    }

    public Device getItemByDeviceId(String deviceId) {
        Device returnDevice = null;

        // Scans all rows in order, skipping header entries, and returns the first device whose id
        // equals the argument, or null if none matches.
        for (Object object : items) {
            if (object instanceof Device) {
                Device device = (Device) object;
                if (device.getDeviceId().equals(deviceId)) {
                    returnDevice = device;
                    break;
                }
            }
        }
        return returnDevice;
    }
}
