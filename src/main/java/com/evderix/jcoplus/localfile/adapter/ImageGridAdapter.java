/*
 * Draws one row of image tiles. Each tile shows a thumbnail that Glide loads from the file path, a
 * marker for videos and, outside the normal view type, a checkbox. Selection is not stored here:
 * drawing asks the listener's hasSelected, and a tap goes to toggleSelected in selection mode or
 * to onItemSelect in normal mode.
 */
package com.evderix.jcoplus.localfile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evderix.jcoplus.localfile.bean.ImageBean;
import com.evderix.jcoplus.localfile.constant.ImageType;
import com.evderix.jcoplus.localfile.constant.ImageViewType;
import com.evderix.jcoplus.ui.ItemGridView;
import com.evderix.jcoplus.util.DensityUtil;
import com.yunantong.iosapp.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private ImageViewType viewType = ImageViewType.NORMAL;
    private LayoutInflater inflater;
    private List<ImageBean> imageObjs;
    private OnSelectedChangeListener listener;
    private RequestOptions requestOptions;
    private int itemSize;

    public ImageGridAdapter(Context context, ImageViewType viewType, List<ImageBean> imageObjs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageObjs = imageObjs;
        this.viewType = viewType;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.itemSize = DensityUtil.getGridViewItemSize((Activity) context);

        requestOptions = new RequestOptions();
        // The same drawable serves while loading and on failure, and dontAnimate shows the result
        // without a transition.
        requestOptions.placeholder(R.drawable.default_video);
        requestOptions.error(R.drawable.default_video);
        requestOptions.dontAnimate();
    }

    @Override
    public int getCount() {
        return imageObjs.size();
    }

    @Override
    public Object getItem(int position) {
        return imageObjs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = inflater.inflate(R.layout.item_image_expand_child, parent, false);
            holder.ibSelect = (CheckBox) convertView.findViewById(R.id.id_item_select);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.id_item_image);
            // 设置显示的大小
            ViewGroup.LayoutParams params = holder.ivBg.getLayoutParams();
            // The square size is set only when the view is inflated; recycled views keep it.
            params.width = itemSize;
            params.height = itemSize;
            holder.ivPlay = (ImageView) convertView.findViewById(R.id.id_item_video_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // Binding is skipped while the parent ItemGridView reports isOnMeasure, so a measuring
        // pass gets the view back without loading an image or attaching a click handler. Any other
        // parent always binds.
        if (!(parent instanceof ItemGridView) || !((ItemGridView) parent).isOnMeasure) {
            final ImageBean imageObj = imageObjs.get(position);
            if (ImageType.IMAGE_TYPE_VIDEO.equals(imageObj.imageType)) {
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.INVISIBLE);
            }

            boolean isSelected = false;
            // Without a listener, the tint and checkbox keep whatever an earlier binding of this
            // recycled view left.
            if (listener != null) {
                isSelected = listener.hasSelected(imageObj);
                if (isSelected) {
                    holder.ivBg.setColorFilter(context.getResources().getColor(R.color.pic_selected_bg));
                } else {
                    holder.ivBg.setColorFilter(null);
                }

                if (viewType == ImageViewType.NORMAL) {
                    holder.ibSelect.setChecked(false);
                    holder.ibSelect.setVisibility(View.GONE);
                } else {
                    holder.ibSelect.setVisibility(View.VISIBLE);
                    holder.ibSelect.setChecked(isSelected);
                }
            }

            // A new handler is attached on each bind, so a recycled view acts on the bean it
            // currently shows.
            holder.ivBg.setOnClickListener(new InnerOnClickListener(holder, imageObj));

            // 显示图片
            String loadPath = "file://" + imageObj.fileDir + "/" + imageObj.fileName;
            Glide.with(context).setDefaultRequestOptions(requestOptions).asBitmap().load(loadPath).into(holder.ivBg);
        }

        return convertView;
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws.
     */
    public void setData(ImageViewType viewType, List<ImageBean> imageObjs) {
        this.viewType = viewType;
        this.imageObjs = imageObjs;
        notifyDataSetChanged();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener l) {
        listener = l;
    }

    class InnerOnClickListener implements View.OnClickListener {

        private ViewHodler holder;
        private ImageBean imageObj;

        public InnerOnClickListener(ViewHodler holder, ImageBean imageObj) {
            this.holder = holder;
            this.imageObj = imageObj;
        }

        @Override
        public void onClick(View v) {
            if (listener == null) return;
            // In selection mode the checkbox and tint are updated at once from the state before
            // the toggle, so that check must run before toggleSelected changes it, and no full
            // redraw is needed.
            if (!ImageViewType.NORMAL.equals(viewType)) {
                if (listener.hasSelected(imageObj)) {
                    holder.ibSelect.setChecked(false);
                    holder.ibSelect.setVisibility(View.VISIBLE);
                    holder.ivBg.setColorFilter(null);
                } else {
                    holder.ibSelect.setChecked(true);
                    holder.ibSelect.setVisibility(View.VISIBLE);
                    holder.ivBg.setColorFilter(context.getResources().getColor(R.color.pic_selected_bg));
                }

                listener.toggleSelected(imageObj);
            } else {
                // In normal mode only picture and video types are passed on; taps on other types
                // do nothing.
                if (ImageType.IMAGE_TYPE_PICTURE.equals(imageObj.imageType) || ImageType.IMAGE_TYPE_VIDEO.equals(imageObj.imageType)) {
                    listener.onItemSelect(imageObj);
                }
            }
        }
    }

    class ViewHodler {
        CheckBox ibSelect;
        ImageView ivBg;
        ImageView ivPlay;
    }

    /**
     * ExpandAdapter implements this interface, so one selection list serves all row adapters.
     */
    public interface OnSelectedChangeListener {
        void toggleSelected(ImageBean imageObj);
        boolean hasSelected(ImageBean imageObj);
        void onItemSelect(ImageBean imageObj);
    }

}
