package com.velravik.video.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RecyclerView adapter of groups: each group's header row followed by its item rows, all in one
 * items list. setData appends groups to what is shown: a group whose header is the last one shown
 * continues it, others start a new header. clearAll empties the list.
 */
public abstract class AbstractGroupedRecyleAdapter<H, I> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final List<Object> items = new ArrayList<Object>();
    private final Set<Integer> headers = new HashSet<Integer>();
    private H lastHeader;

    public AbstractGroupedRecyleAdapter(Context context) {
        this.context = context;
    }

    /** Adds the groups, in the map's order, after the rows already shown. */
    public void setData(Map<H, List<I>> groups) {
        for (Map.Entry<H, List<I>> group : groups.entrySet()) {
            H header = group.getKey();
            if (items.isEmpty() || lastHeader == null || !lastHeader.equals(header)) {
                headers.add(items.size());
                items.add(header);
                lastHeader = header;
            }
            items.addAll(group.getValue());
        }
    }

    public void clearAll() {
        items.clear();
        headers.clear();
        lastHeader = null;
        notifyDataSetChanged();
    }

    public boolean isItemHeader(int position) {
        return headers.contains(position);
    }

    /** The header at the position; null if the position holds an item or lies outside. */
    @SuppressWarnings("unchecked")
    public H getHeader(int position) {
        return isItemHeader(position) ? (H) items.get(position) : null;
    }

    /** The item at the position; null if the position holds a header or lies outside. */
    @SuppressWarnings("unchecked")
    public I getItem(int position) {
        if (position < 0 || position >= items.size() || isItemHeader(position)) {
            return null;
        }
        return (I) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The recycled row when there is one, else a new row of the layout. */
    protected View getReusableView(View convertView, int layout) {
        return convertView != null ? convertView : View.inflate(context, layout, null);
    }
}
