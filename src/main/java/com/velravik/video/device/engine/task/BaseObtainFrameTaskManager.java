/*
 * Tracks active frame tasks by tag and hands them to a lazily created LruDequeExecutor.
 * executorTask admits a task unless an equal-tagged task is still running, and tasks leave the
 * list through taskExecuteOver. release empties the list without stopping work already handed to
 * the executor.
 */
package com.velravik.video.device.engine.task;

import com.velravik.common.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class BaseObtainFrameTaskManager<T extends AbstractObtainFrameTask<T>> {
	
	private static final int DEFAULT_MAX_TASK_SIZE = 3;
	
	public static final String TAG = BaseObtainFrameTaskManager.class.getSimpleName();

	public LruDequeExecutor mExecutor;

	public CopyOnWriteArrayList<T> mRunningTaskList ;
	
	private int mMaxSize = DEFAULT_MAX_TASK_SIZE;
	
	public BaseObtainFrameTaskManager(){
		mRunningTaskList = new CopyOnWriteArrayList<T>();
		
	}
	
	public void setMaxSize(int maxSize) {
		mMaxSize = maxSize;
	}
	
	public synchronized void executorTask(T task) {
		// The manager is attached before the duplicate check, so even a rejected task holds a
		// reference to it.
		task.setTaskManager(this);
		if (mRunningTaskList == null) {
			mRunningTaskList = new CopyOnWriteArrayList<T>();
		}
		if (mRunningTaskList.contains(task)) {
			int index = mRunningTaskList.indexOf(task);
			// An equal-tagged task that reports running wins and the new one is dropped. An idle
			// one is replaced by the new task, which then runs.
			if (mRunningTaskList.get(index).isRunning()) {
				LogUtil.d(TAG, "tag:" + task.getTag() + "; executor task failed cause: equals task is running");
				return;
			} else{// running task is not active
				mRunningTaskList.remove(index);
				mRunningTaskList.add(task);
				LogUtil.d(TAG, "tag:" + task.getTag() + ";remove not active task and add active task");
			}
		} else {	//running task not exist the task
			mRunningTaskList.add(task);
		}
		if (mExecutor == null) {
			mExecutor = new LruDequeExecutor();
		}
		mExecutor.execute(task);
	}
	
	/** 任务执行完成
	 */
	public boolean taskExecuteOver(T oneTimeTask) {
		boolean isRemoveSuccess = false;
		if (mRunningTaskList != null) {
			// This removes the first entry with the same tag, which is not necessarily the same
			// object.
			isRemoveSuccess = mRunningTaskList.remove(oneTimeTask);
		}
		return isRemoveSuccess;
	}
	
	/**
	 * 清空正在执行的任务列表
	 */
	public void release () {
		if (mRunningTaskList != null) {
			mRunningTaskList.clear();
		}
	}

}
