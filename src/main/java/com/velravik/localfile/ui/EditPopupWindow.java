/*
 * Builds a non-focusable popup 60dp tall and as wide as its parent from an inflated layout. It
 * offers a select-all toggle, an upload button and a delete button. Clicks are forwarded to an
 * OnHandleListener, and the select-all state is held only as the selected flag of the icon view.
 * setSelectedAll, init and seletAll set that flag from outside without notifying the listener.
 */
package com.velravik.localfile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velravik.localfile.R;
import com.velravik.localfile.utils.DensityConverter;

public class EditPopupWindow extends PopupWindow implements View.OnClickListener{

	private RelativeLayout mSelectRl;
	private OnHandleListener mListener;
	private ImageView mSelectIvTag;

	public EditPopupWindow(Context ct) {
		super();
		LayoutInflater inflater = LayoutInflater.from(ct);
		View view = inflater.inflate(R.layout.local_file_edit_popup_view, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(DensityConverter.dp2px(ct, 60));
		this.setOutsideTouchable(false);
		// Without focus, the popup does not take key input away from the window behind it, while
		// setTouchable still lets its buttons receive clicks.
		this.setFocusable(false);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.eidt_popup_anim_fade);
		mSelectRl = (RelativeLayout) view.findViewById(R.id.local_file_popup_selet_all_rl);
		Button mUploadBtn = (Button) view.findViewById(R.id.local_file_popup_upload_btn);
		Button mDeleteBtn = (Button) view.findViewById(R.id.local_file_popup_delete_btn);
		mSelectIvTag = (ImageView) view.findViewById(R.id.local_file_popup_selet_all_iv);
		mSelectRl.setOnClickListener(this);
		mUploadBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.local_file_popup_selet_all_rl){
			if (mListener!=null) {
				// The toggle reads the icon's current selected flag and reports the opposite value
				// to the listener before flipping the icon. With no listener set, the click does
				// nothing and the icon stays unchanged.
				if (mSelectIvTag.isSelected()) {
					//图标取消
					mListener.onSelectedChange(false);
					mSelectIvTag.setSelected(false);
				} else {
					//图标选中
					mListener.onSelectedChange(true);
					mSelectIvTag.setSelected(true);
				}
			}
		}else if (id==R.id.local_file_popup_upload_btn){
			if (mListener!=null) {
				mListener.onUpload();
			}
		}else if (id==R.id.local_file_popup_delete_btn){
			if (mListener!=null) {
				mListener.onDelete();
			}
		}
	}

	/**
	 * Changes only the icon and does not call the listener, so outside code can sync the toggle
	 * without triggering onSelectedChange.
	 */
	public void setSelectedAll(boolean isSelected){
		mSelectIvTag.setSelected(isSelected);
	}

	public void setOnHandleListener(OnHandleListener l){
		this.mListener = l;
	}

	/**
	 * Clears the select-all icon, for example before the popup is shown again.
	 */
	public void init(){
		if (mSelectIvTag!=null)
		mSelectIvTag.setSelected(false);
	}

	public interface OnHandleListener {
		/**
		 * 全选 或者不全选
		 * @param isSelected
		 */
		public void onSelectedChange(boolean isSelected);
		/**
		 * 上传操作
		 */
		public void onUpload();
		/**
		 * 删除操作
		 */
		public void onDelete();
	}

	/**
	 * Unlike setSelectedAll, this also sets the selected state of the whole select-all row.
	 */
	public void seletAll(boolean isSelectAll) {
		mSelectRl.setSelected(isSelectAll);
		mSelectIvTag.setSelected(isSelectAll);
	}
}
