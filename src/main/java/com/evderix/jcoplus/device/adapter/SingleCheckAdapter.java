/*
 * Shows a list of strings with a check mark on at most one row and lets a tap move it.
 * selectPosition holds the checked position; onClick reads the tapped row's position from the text
 * view's tag, stores it, reports the tapped string and position to the callback, then redraws so
 * the mark moves. setSelectItem moves the mark without calling the callback.
 */
package com.evderix.jcoplus.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderix.jcoplus.device.listener.OnSingleCheckSelectCallback;
import com.yunantong.iosapp.R;

import java.util.List;

public class SingleCheckAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<String> stringList;
    /**
     * Zero-based; a value outside the list, such as -1, marks no row.
     */
    private int selectPosition;
    private final OnSingleCheckSelectCallback callback;

    public SingleCheckAdapter(Context context, List<String> stringList, int selectPosition, OnSingleCheckSelectCallback callback) {
        this.context = context;
        this.selectPosition = selectPosition;
        this.stringList = stringList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public Object getItem(int i) {
        return stringList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_time_zone_view, null);
            holder = new ViewHolder(view);
            // The listener is attached only when a row is inflated; the tag refreshed below keeps
            // a recycled row pointing at its current position.
            initData(holder, i);
            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();
        holder.zoneNameTv.setText(stringList.get(i));
        if (selectPosition == i) {
            holder.zoneSelectIv.setVisibility(View.VISIBLE);
        } else {
            holder.zoneSelectIv.setVisibility(View.INVISIBLE);
        }

        holder.zoneNameTv.setTag(i);

        return view;
    }

    private void initData(ViewHolder holder, int i) {
        holder.zoneNameTv.setOnClickListener(this);
        holder.zoneNameTv.setTag(i);
    }

    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        selectPosition = pos;

        // With no callback the tap still moves the mark.
        if(callback != null){
            // e.g. tapping the third row passes its string and position 2.
            callback.onSelect(view, stringList.get(pos), pos);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 选中一个
     */
    public void setSelectItem(int which) {
        selectPosition = which;
        this.notifyDataSetChanged();
    }


    /**
     * ViewHolder模式，绑定控件
     */
    class ViewHolder {
        TextView zoneNameTv;
        ImageView zoneSelectIv;

        public ViewHolder(View view) {
            zoneNameTv = (TextView) view.findViewById(R.id.time_zone_list_tv);
            zoneSelectIv = (ImageView) view.findViewById(R.id.time_zone_list_iv);
        }
    }

}
