/*
 * Binds one row of media items to a grid, each cell showing a thumbnail, a video marker and a
 * selection mark. Selection state is not kept here: each bind and each tap asks the
 * OnSelectedChangeListener, which ExpanAdapter implements over its shared list. Taps outside
 * NORMAL mode flip the cell's mark at once, then toggle the item in that list; in NORMAL mode they
 * report picture and video items as tapped. Thumbnails load through Glide from a file path built
 * from the item.
 */
package com.velravik.localfile.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velravik.localfile.R;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;
import com.velravik.localfile.ui.ItemGridView;
import com.velravik.localfile.utils.DensityConverter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MediaGridAdapter extends BaseAdapter {
    private OnSelectedChangeListener listener; // 选中状态变化的监听器
    private Context ct;
    private LayoutInflater inflater;

    private List<MediaObj> mediaObjs;
    private String vedioThumbFolderPath; // 缩略图文件路径
    private DisplayImageOptions options;
    private MediaFragment.ViewType viewType = MediaFragment.ViewType.NORMAL;
    private int itemSize; // 每一个item的长宽数值

    public MediaGridAdapter(Context ct, MediaFragment.ViewType viewType, String vedioThumbFolderPath, List<MediaObj> mediaObjs) {
        this.ct = ct;
        inflater = LayoutInflater.from(ct);
        this.mediaObjs = mediaObjs;
        this.viewType = viewType;
        this.vedioThumbFolderPath = vedioThumbFolderPath;
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.local_file_default_picture)
                .showImageOnFail(R.drawable.local_file_default_picture)
                .showImageOnLoading(R.drawable.local_file_default_picture).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        // The context is cast to Activity to measure the cell size, so ct must be an Activity.
        itemSize = DensityConverter.getGridViewItemSize((Activity) ct);
    }


    @Override
    public int getCount() {
        return mediaObjs.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaObjs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        if (null == convertView) {
            holder = new ViewHodler();
            convertView = inflater.inflate(R.layout.local_file_item_local_file_media_expan_child, parent, false);
            holder.imageButton = (ImageButton) convertView.findViewById(R.id.id_item_select);
            holder.imageView = (ImageView) convertView.findViewById(R.id.id_item_image);

            // The square size is set only when a cell is inflated; recycled cells keep it.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            Log.i("MediaGridAdapter", "width = " + itemSize);

            holder.imageViewTag = (ImageView) convertView.findViewById(R.id.id_item_vedio_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // Binding is skipped while the parent ItemGridView reports isOnMeasure, so measure-time
        // getView calls return the cell without loading images or attaching a click listener.
        if (!(parent instanceof ItemGridView) || !((ItemGridView) parent).isOnMeasure) {
            MediaObj mediaObj = mediaObjs.get(position);
            if (MediaFragment.MediaType.MEDIA_TYPE_VEDIO.equals(mediaObj.mediaType)) {
                holder.imageViewTag.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewTag.setVisibility(View.INVISIBLE);
            }
            if (null != listener) {
                // Overlay, button state and button visibility all follow the listener's answer, so
                // a recycled cell shows the current item's state.
                boolean isSelected = listener.onSelected(mediaObj);
                // 通过这个给image上一个遮罩
                if (isSelected) {
                    holder.imageView.setColorFilter(Color.parseColor("#77000000"));
                } else {
                    holder.imageView.setColorFilter(null);
                }
                holder.imageButton.setSelected(isSelected);
                if (isSelected) {
                    holder.imageButton.setVisibility(View.VISIBLE);
                } else {
                    holder.imageButton.setVisibility(View.GONE);
                }
            }
            // A fresh click listener is attached on every bind so it holds the item now in this
            // cell rather than one from before recycling.
            holder.imageView.setOnClickListener(new InnerOnClickListener(holder, mediaObj));
            ImageLoader.getInstance();
            String loadPath;
            if (mediaObj.fileName.contains(".dnav")) {
                // 视频预览
                loadPath = "file://" + this.vedioThumbFolderPath + "/" + mediaObj.fileName.replace(".dnav", ".png");
            } else {
                loadPath = "file://" + mediaObj.fileDir + "/" + mediaObj.fileName;
            }
            Glide.with(ct).load(loadPath).error(R.drawable.local_file_default_picture).placeholder(R.drawable.local_file_default_picture).into(holder.imageView);
        }
        return convertView;
    }

    /**
     * Replaces the list reference and redraws; ExpanAdapter calls this when a grid row is reused.
     */
    public void setData(MediaFragment.ViewType viewType, List<MediaObj> mediaObjs) {
        this.viewType = viewType;
        this.mediaObjs = mediaObjs;
        notifyDataSetChanged();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener l) {
        this.listener = l;
    }

    /**
     * ExpanAdapter implements this: onSelected reads membership, toggleSelected flips it,
     * onItemSelect reports a tap in NORMAL mode.
     */
    public interface OnSelectedChangeListener {
        public boolean onSelected(MediaObj obj);

        public void toggleSelected(MediaObj obj);

        public void onItemSelect(MediaObj obj);
    }

    class ViewHodler {
        ImageView imageView;
        ImageView imageViewTag;
        ImageButton imageButton;
    }

    class InnerOnClickListener implements View.OnClickListener {
        private ViewHodler holder;
        private MediaObj mediaObj;

        public InnerOnClickListener(ViewHodler holder, MediaObj mediaObj) {
            this.holder = holder;
            this.mediaObj = mediaObj;
        }

        @Override
        public void onClick(View v) {
            // Outside NORMAL mode the cell's views are set from the state read before
            // toggleSelected, so the change shows without a rebind; in NORMAL mode only picture
            // and video items reach onItemSelect, and other types do nothing.
            if (null != listener) {
                if (!MediaFragment.ViewType.NORMAL.equals(viewType)) {
                    if (listener.onSelected(mediaObj)) {
                        holder.imageButton.setSelected(false);
                        holder.imageButton.setVisibility(View.GONE);
                        holder.imageView.setColorFilter(null);
                    } else {
                        holder.imageButton.setSelected(true);
                        holder.imageButton.setVisibility(View.VISIBLE);
                        holder.imageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                    listener.toggleSelected(mediaObj);
                } else {
                    if (MediaFragment.MediaType.MEDIA_TYPE_PIC.equals(mediaObj.mediaType)) {
                        listener.onItemSelect(mediaObj);
                    } else if (MediaFragment.MediaType.MEDIA_TYPE_VEDIO.equals(mediaObj.mediaType)) {
                        listener.onItemSelect(mediaObj);
                    }
                }
            }
        }
    }
}
