/*
 * Pairs a started TaskHandler with its callback, so a caller can later cancel the task or fetch
 * the callback.
 */
package com.velravik.rom.update.handler;

/**
 * 方便对请求的管理
 */
public class RomUpdateHandler<T> { 
	private TaskHandler mTaskHandler;
	private T mCallback;

	public RomUpdateHandler(TaskHandler taskHandler, T callback) {
		mTaskHandler = taskHandler;
		mCallback = callback;
	}

	public T getRequestCallBack() {
		return mCallback;
	}
	
	/**
	 * Does nothing when no task handler was supplied.
	 */
	public void cancel() {
		if (mTaskHandler != null)
			mTaskHandler.cancel();
	}

	public TaskHandler getTaskHandler (){
		return this.mTaskHandler;
	}
}
