/*
 * Base for frame-obtaining tasks that run on an executor and are tracked by a
 * BaseObtainFrameTaskManager. The self-referencing type parameter lets a manager hold tasks of one
 * concrete subtype. A task's identity is its tag: equals treats two tasks as the same when their
 * tags match, and the manager relies on this to find duplicates.
 */
package com.velravik.video.device.engine.task;

/**任务抽象类
 * 
 */
public abstract class AbstractObtainFrameTask<T extends AbstractObtainFrameTask<T>> implements Runnable {
	
	protected String mTag;
	protected BaseObtainFrameTaskManager<T> mTaskManager;
	
	
	public String getTag() {
		return mTag;
	}
	
	public void setTag (String tag) {
		mTag = tag;
	}
	
	public void setTaskManager(BaseObtainFrameTaskManager<T> baseObtainFrameTaskManager) {
		this.mTaskManager = baseObtainFrameTaskManager;
	}
	
	public BaseObtainFrameTaskManager<T> getTaskManager() {
		return this.mTaskManager;
	}
	
	public abstract void release();
	
	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		if (null != o && o instanceof AbstractObtainFrameTask<?>) {
			AbstractObtainFrameTask<?> oObj = (AbstractObtainFrameTask<?>) o;
			String oTag = oObj.getTag();
			// A null tag on the other task never matches, not even against another null tag.
			if ((null != oTag) && oTag.equals(this.getTag())) {
				isEquals = true;
			}
		}
		return isEquals;
	}

	public abstract void notifyToUpdate(String tag);
	public abstract boolean isRunning();
	
	public abstract boolean handlerData(int type, int subType, long timeStamp, boolean keyFrame, byte[] bytes);

}
