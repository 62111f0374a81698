package com.velravik.video.adapters;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List adapter of groups: each group's header row followed by its item rows.
 */
public abstract class AbstractGroupedAdapter<H, I> extends BaseAdapter {

    protected final Context context;
    protected final List<Object> items = new ArrayList<Object>();
    private final Set<Integer> headers = new HashSet<Integer>();

    public AbstractGroupedAdapter(Context context) {
        this.context = context;
    }

    /** Lays the groups out in the map's order and redraws the list. */
    public void setData(Map<H, List<I>> groups) {
        items.clear();
        headers.clear();
        for (Map.Entry<H, List<I>> group : groups.entrySet()) {
            headers.add(items.size());
            items.add(group.getKey());
            items.addAll(group.getValue());
        }
        notifyDataSetChanged();
    }

    public boolean isItemHeader(int position) {
        return headers.contains(position);
    }

    @SuppressWarnings("unchecked")
    public H getHeader(int position) {
        return (H) items.get(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public I getItem(int position) {
        return (I) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The recycled row when there is one, else a new row of the layout. */
    protected View getReusableView(View convertView, int layout) {
        return convertView != null ? convertView : View.inflate(context, layout, null);
    }
}
