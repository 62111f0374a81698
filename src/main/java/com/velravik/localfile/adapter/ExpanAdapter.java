/*
 * Feeds an expandable list where each group is a time-tag header and each child is one row of up
 * to four media items shown in its own grid. Each row's grid gets a MediaGridAdapter that calls
 * back into this adapter to read and toggle selection. Because selection lives in one list here,
 * every row sees the same state. Single-item taps and changes in the all-selected state go to an
 * OnSelectChangedListener, and replacing data or switching view type clears the selection.
 */
package com.velravik.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velravik.localfile.R;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;
import com.velravik.localfile.utils.DensityConverter;

import java.util.ArrayList;
import java.util.List;

public class ExpanAdapter extends BaseExpandableListAdapter implements MediaGridAdapter.OnSelectedChangeListener {
    private Context ct;
    private LayoutInflater inflater;
    private String vedioThumbFolderPath; // 视频的缩略图文件夹路径
    private List<String> timeTags; // 每一段item的时间标签
    private List<List<MediaObj>> mediaObjs; // 每一个Item下多媒体文件的数据
    private List<MediaObj> selectFiles = new ArrayList<>(); // 被选中的数据(多媒体文件)
    /**
     * Row count per group, filled by sortData so getChildrenCount need not recompute; index i
     * matches timeTags index i.
     */
    private List<Integer> childCount = new ArrayList<>(); // 存取每一个item下child的数量
    public boolean isSelectAll = false; // 当前的状态是否已经全部选中
    private MediaFragment.ViewType viewType = MediaFragment.ViewType.NORMAL; // 当前视图的状态(是否处于编辑模式下)
    private OnSelectChangedListener listener;

    /**
     * Keeps the passed lists as its backing lists and computes the row counts at once.
     */
    public ExpanAdapter(Context ct, String vedioThumbFolderPath, List<String> timeTags, List<List<MediaObj>> mediaObjs) {
        this.ct = ct;
        this.inflater = LayoutInflater.from(ct);
        this.timeTags = timeTags;
        this.vedioThumbFolderPath = vedioThumbFolderPath;
        this.mediaObjs = mediaObjs;
        sortData();
    }

    /**
     * Copies the new entries into the existing backing lists, then recomputes row counts, which
     * also drops any selection and resets the all-selected flag.
     */
    public void setData(List<String> timeTags, List<List<MediaObj>> mediaBeans) {
        this.timeTags.clear();
        this.timeTags.addAll(timeTags);
        this.mediaObjs.clear();
        this.mediaObjs.addAll(mediaBeans);
        sortData();
    }

    /**
     * Rounds each group's size up to whole rows of four: 9 items gives 9/4 = 2 full rows plus 1
     * partial, so 3; 8 gives 2; an empty group gives 0 and shows only its header. mediaObjs must
     * hold at least as many lists as timeTags, or get throws.
     */
    private void sortData() {
        selectFiles.clear();
        isSelectAll = false;
        childCount.clear();
        for (int i = 0; i < timeTags.size(); i++) {
            List<MediaObj> list = mediaObjs.get(i);
            int count = list.size() / 4;
            int leftCount = (list.size() % 4) == 0 ? 0 : 1;
            childCount.add(count + leftCount);
        }
    }

    @Override
    public int getGroupCount() {
        return timeTags.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childCount.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return timeTags.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (null == convertView) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.local_file_item_local_file_media_expan_group, null);
            // The header is inflated without a parent, so layout params are set here to make it
            // full width and 42dp tall.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityConverter.dp2px(ct, 42)));
            holder.timeTagTv = (TextView) convertView.findViewById(R.id.local_file_time_tag_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String itemTile = timeTags.get(groupPosition);
        holder.timeTagTv.setText(itemTile);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (null == convertView) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.local_file_item_local_file_media_expan_grid_child, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.local_file_no_scroll_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Row childPosition covers indices childPosition*4 to childPosition*4+3, so row 2 of a
        // group takes items 8 to 11.
        List<MediaObj> mediaObjList = mediaObjs.get(groupPosition);
        List<MediaObj> rowItems = new ArrayList<>();
        // The first missing index ends the adds, leaving the row with only the items found before
        // it.
        try {
            rowItems.add(mediaObjList.get(childPosition * 4));
            rowItems.add(mediaObjList.get(childPosition * 4 + 1));
            rowItems.add(mediaObjList.get(childPosition * 4 + 2));
            rowItems.add(mediaObjList.get(childPosition * 4 + 3));
        } catch (Exception e) {
            // 最后一行可能不足4个文件
        }
        MediaGridAdapter adapter;
        // A recycled row keeps its grid adapter, so only its items and view type are swapped; a
        // new adapter is wired to this one as its selection source.
        adapter = (MediaGridAdapter) holder.gridView.getAdapter();
        if (null == adapter) {
            MediaGridAdapter newAdapter = new MediaGridAdapter(ct, viewType, vedioThumbFolderPath, rowItems);
            holder.gridView.setAdapter(newAdapter);
            newAdapter.setOnSelectedChangeListener(this);
        } else {
            adapter.setData(viewType, rowItems);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Tells a grid cell whether its item is in the shared selection; membership uses
     * List.contains, so MediaObj equality decides.
     */
    @Override
    public boolean onSelected(MediaObj obj) {
        return selectFiles.contains(obj);
    }

    @Override
    public void toggleSelected(MediaObj obj) {
        if (selectFiles.contains(obj)) {
            selectFiles.remove(obj);
        } else {
            selectFiles.add(obj);
        }
        // Re-checks the all-selected state after every toggle.
        handleSelectAll();
    }

    @Override
    public void onItemSelect(MediaObj obj) {
        if (null != listener) {
            listener.onItemSelected(obj);
        }
    }

    public List<MediaObj> getSelectedFiles() {
        return selectFiles;
    }

    /**
     * Compares the total item count over all groups with the selection size: with groups of 5, 4
     * and 2, the listener hears true when the 11th item is selected and false when one is then
     * removed. Each message is sent only on a change, and with no listener set the flag is not
     * updated.
     */
    private void handleSelectAll() {
        int count = 0;
        for (List<MediaObj> f : mediaObjs) {
            count += f.size();
        }
        if (count == selectFiles.size() && !isSelectAll && null != listener) {
            listener.onSelectedAll(true);
            isSelectAll = true;
        }
        if (count > selectFiles.size() && isSelectAll && null != listener) {
            listener.onSelectedAll(false);
            isSelectAll = false;
        }
    }

    public void setOnSelectAllChangedListener(OnSelectChangedListener l) {
        this.listener = l;
    }

    /**
     * Fills or empties the selection in one step without telling the listener; the refresh rebinds
     * rows so each cell redraws its selection mark.
     */
    public void setSelectAll(boolean isSelected) {
        isSelectAll = isSelected;
        selectFiles.clear();
        if (isSelectAll) {
            for (List<MediaObj> f : mediaObjs) {
                selectFiles.addAll(f);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Switching mode drops all selection; the refresh passes the new mode to each visible row's
     * grid adapter as rows rebind.
     */
    public void changeViewType(MediaFragment.ViewType viewType) {
        this.viewType = viewType;
        isSelectAll = false;
        selectFiles.clear();
        notifyDataSetChanged();
    }

    public interface OnSelectChangedListener {
        public void onItemSelected(MediaObj obj);

        public void onSelectedAll(boolean isAll);
    }

    class ChildViewHolder {
        GridView gridView;
    }

    class GroupViewHolder {
        TextView timeTagTv;
    }
}
