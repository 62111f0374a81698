/*
 * Shows a list of strings with a check mark on each selected row and lets the user toggle any
 * number of rows. The selection is the list of positions passed to the constructor, shared with
 * the caller and changed in place by taps and setSelectItem; getSelectedPositions returns that
 * same list and getSelectedItems maps it back to strings. Each text view carries its position in
 * its tag, which onClick reads to know which row was tapped.
 */
package com.evderix.jcoplus.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<String> stringList;
    /**
     * Positions in the order they were selected; getSelectedItems returns strings in that order,
     * not list order.
     */
    private List<Integer> selectPosition;

    public MultiCheckAdapter(Context context, List<String> stringList, List<Integer> selectedPositions) {
        this.context = context;
        this.selectPosition = selectedPositions;
        this.stringList = stringList;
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
            // The click listener is attached only to newly inflated rows; the tag set below on
            // every bind keeps the position current for recycled ones.
            initData(holder, i);
            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();
        holder.zoneNameTv.setText(stringList.get(i));
        // contains(i) autoboxes i, so it compares by value.
        if (selectPosition.contains(i)) {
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
        // Toggle: an absent position is appended, a present one removed.
        if (!selectPosition.contains(pos)) {
            selectPosition.add(pos);
        } else {
            for (int i = 0; i < selectPosition.size(); i++) {
                Integer posSelected = selectPosition.get(i);
                // posSelected is unboxed here, so the comparison is by value even outside the
                // Integer cache.
                if (posSelected == pos) {
                    selectPosition.remove(i);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 选中一个
     */
    public void setSelectItem(int which) {
        // Adds without toggling, so selecting an already selected row leaves it selected.
        if (!selectPosition.contains(which)) {
            selectPosition.add(which);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 返回已选中Pos
     */
    public List<Integer> getSelectedPositions() {
        return selectPosition;
    }

    /**
     * 返回已选中列表
     */
    public List<String> getSelectedItems() {
        List<String> selectItemList = new ArrayList<>();
        // A null or empty selection gives an empty list; a position beyond stringList throws
        // IndexOutOfBoundsException.
        if (selectPosition != null && !selectPosition.isEmpty()) {
            for (int pos : selectPosition) {
                selectItemList.add(stringList.get(pos));
            }
        }

        return selectItemList;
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
