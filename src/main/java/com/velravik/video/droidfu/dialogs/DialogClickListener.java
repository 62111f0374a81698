package com.velravik.video.droidfu.dialogs;

/**
 * 对话框点击监听器
 * @param <T>
 */
public interface DialogClickListener<T>
{

	/**
	 * 点击事件
	 * @param which
	 * @param data
	 */
	public void onClick(int which, T data);
}
