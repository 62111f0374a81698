/*
 * Shows images grouped under time headings in an expandable list, where each child row is a
 * GridView of up to four images drawn by a nested ImageGridAdapter. timeList and imageObjs are
 * parallel lists indexed by group, and sortData derives each group's row count, so it runs after
 * every data change. Selection is kept here in selectFilesList. The nested grid adapters read it
 * through hasSelected and change it through toggleSelected, and this adapter passes item and
 * select-all changes on to its OnSelectChangedListener.
 */
package com.evderix.jcoplus.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velravik.cloud.utils.DensityConverter;
import com.evderix.jcoplus.localfile.bean.ImageBean;
import com.evderix.jcoplus.localfile.constant.ImageViewType;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter implements ImageGridAdapter.OnSelectedChangeListener {

    private Context ct;
    private LayoutInflater inflater;
    private List<String> timeList;
    private List<List<ImageBean>> imageObjs;
    private ImageViewType viewType = ImageViewType.NORMAL;
    private OnSelectChangedListener listener;
    private List<ImageBean> selectFilesList = new ArrayList<>();
    private List<Integer> childCountList = new ArrayList<>();
    public boolean isSelectAll = false;

    public ExpandAdapter(Context ct, List<String> timeList, List<List<ImageBean>> imageObjs) {
        this.ct = ct;
        this.inflater = LayoutInflater.from(ct);
        this.timeList = timeList;
        this.imageObjs = imageObjs;
        sortData();
    }

    /**
     * Copies both inputs before clearing the held lists, so passing the very lists this adapter
     * already holds still works; clearing first would empty the source too.
     */
    public void setData(List<String> timeList, List<List<ImageBean>> imageBeans) {
        List<String> times = new ArrayList<>(timeList);
        List<List<ImageBean>> beans = new ArrayList<>(imageBeans);
        this.timeList.clear();
        this.timeList.addAll(times);
        imageObjs.clear();
        imageObjs.addAll(beans);
        sortData();
    }

    /**
     * Drops any selection and resets select-all, telling the listener only if it was set. It then
     * stores the ceiling of size/4 as each group's row count: 9 images give 9/4=2 plus 1 for the
     * remainder, so 3 rows; 8 give 2; an empty group gives 0. imageObjs must have at least as many
     * entries as timeList.
     */
    private void sortData() {
        selectFilesList.clear();
        if (isSelectAll) {
            isSelectAll = false;
            if (listener != null) {
                listener.onSelectedAll(false);
            }
        }
        childCountList.clear();
        for (int i = 0; i < timeList.size(); i++) {
            List<ImageBean> list = imageObjs.get(i);
            int count = list.size()/4;
            int leftCount = list.size()%4;
            count += leftCount == 0? 0: 1;
            childCountList.add(count);
        }
    }

    @Override
    public int getGroupCount() {
        return timeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childCountList.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return timeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group index rather than an image; rows are built from imageObjs in
        // getChildView instead.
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
        if (convertView == null) {
            holder = new GroupViewHolder();
            // Inflated without a parent, so layout params are set by hand: full width and a 42dp
            // height converted to pixels.
            convertView = inflater.inflate(R.layout.item_image_expand_group, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityConverter.dp2px(ct, 42)));

            holder.timeTagTv = (TextView) convertView.findViewById(R.id.local_file_time_tag_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String itemTile = timeList.get(groupPosition);
        holder.timeTagTv.setText(itemTile);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_image_expand_grid_child, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.local_file_no_scroll_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        List<ImageBean> imageObjList = imageObjs.get(groupPosition);

        // Takes the four images starting at childPosition*4. In a group's last, partial row, get
        // throws past the end and the empty catch keeps what was added: with 9 images, row 2 gets
        // index 8, then index 9 throws, leaving one bean.
        ArrayList<ImageBean> rowBeans = new ArrayList<>();
        try {
            rowBeans.add(imageObjList.get(childPosition*4));
            rowBeans.add(imageObjList.get(childPosition*4 + 1));
            rowBeans.add(imageObjList.get(childPosition*4 + 2));
            rowBeans.add(imageObjList.get(childPosition*4 + 3));
        } catch (Exception e) {
        }

        // A recycled child view keeps its grid adapter, so only its view type and row data are
        // swapped. A new adapter gets this adapter as its listener, so every row shares one
        // selection.
        ImageGridAdapter adapter = (ImageGridAdapter) holder.gridView.getAdapter();
        if (adapter == null) {
            adapter = new ImageGridAdapter(ct, viewType, rowBeans);
            holder.gridView.setAdapter(adapter);
            adapter.setOnSelectedChangeListener(this);
        } else {
            adapter.setData(viewType, rowBeans);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 判断图片是否被选中
    @Override
    public boolean hasSelected(ImageBean obj) {
        // Membership uses ImageBean's equals through contains.
        if (selectFilesList.contains(obj)) {
            return true;
        } else {
            return false;
        }
    }

    // 选中item
    @Override
    public void toggleSelected(ImageBean obj) {
        // Flips the image's membership, reports the new state per item, then rechecks whether the
        // whole set is now selected.
        if (selectFilesList.contains(obj)) {
            selectFilesList.remove(obj);
            if (listener != null) {
                listener.onItemIsSelected(false);
            }
        } else {
            selectFilesList.add(obj);
            if (listener != null) {
                listener.onItemIsSelected(true);
            }
        }

        handleSelectAll();
    }

    @Override
    public void onItemSelect(ImageBean obj) {
        if (listener != null) {
            listener.onItemSelected(obj);
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the selection.
     */
    public List<ImageBean> getSelectedFiles() {
        return selectFilesList;
    }

    /**
     * Compares the total image count over all groups with the selection size. Equal while
     * select-all is off reports true once; smaller while it is on reports false once. Nothing is
     * reported without a listener, and the flag is then left unchanged.
     */
    private void handleSelectAll() {

        int count = 0;
        for (List<ImageBean> files : imageObjs) {
            count += files.size();
        }

        if (count == selectFilesList.size() && !isSelectAll && listener != null) {
            listener.onSelectedAll(true);
            isSelectAll = true;
        }

        if (count > selectFilesList.size() && isSelectAll && listener != null) {
            listener.onSelectedAll(false);
            isSelectAll = false;
        }
    }

    public void setOnSelectAllChangedListener(OnSelectChangedListener l) {
        listener = l;
    }

    // 设置全选状态
    public void setSelectAll(boolean isSelected) {
        isSelectAll = isSelected;
        selectFilesList.clear();
        if (isSelectAll) {
            for (List<ImageBean> bean : imageObjs) {
                selectFilesList.addAll(bean);
            }
        }

        notifyDataSetChanged();
    }

    // 视图切换
    public void changeViewType(ImageViewType viewType) {
        // Clears the selection without notifying the listener. The redraw passes the new view type
        // to every row's grid adapter through getChildView.
        this.viewType = viewType;
        isSelectAll = false;
        selectFilesList.clear();
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView timeTagTv;
    }

    class ChildViewHolder {
        GridView gridView;
    }

    /**
     * onSelectedAll fires when the all-selected state changes, onItemIsSelected on each toggle
     * with the new state, and onItemSelected when a picture or video is tapped in normal view.
     */
    public interface OnSelectChangedListener {
        void onSelectedAll(boolean isSelectedAll);
        void onItemIsSelected(boolean isSelected);
        void onItemSelected(ImageBean imageObj);
    }

}
