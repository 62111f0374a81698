/*
 * Keeps one shared manager for cloud record thumbnail tasks, while the base class does the
 * queueing. getInstance creates it lazily with double-checked locking on a volatile field.
 * setSingleInstance can swap in another instance, such as one made by Builder with a chosen
 * maximum size. The overrides only delegate to the base class; release empties the running task
 * list.
 */
package com.velravik.video.device.engine.task.obtainCloudRecordPicture;

import com.velravik.video.device.engine.task.BaseObtainFrameTaskManager;

public class ObtainCloudRecordPictureTaskManager extends BaseObtainFrameTaskManager<ObtainCloudRecordPictureTask> {
    /**
     * volatile keeps a second thread from seeing a half-built instance through the unlocked first
     * check.
     */
    private static volatile ObtainCloudRecordPictureTaskManager mInstance;

    private ObtainCloudRecordPictureTaskManager() {

    }

    public static ObtainCloudRecordPictureTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (ObtainCloudRecordPictureTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new ObtainCloudRecordPictureTaskManager();
                }
            }
        }
        return mInstance;
    }

    public static void setSingleInstance(ObtainCloudRecordPictureTaskManager inetScaneTaskExcutor) {
        ObtainCloudRecordPictureTaskManager.mInstance = inetScaneTaskExcutor;
    }

    @Override
    public void setMaxSize(int maxSize) {
        super.setMaxSize(maxSize);
    }

    @Override
    public void executorTask(ObtainCloudRecordPictureTask obtainPictureTask) {
        super.executorTask(obtainPictureTask);
    }

    @Override
    public boolean taskExecuteOver(ObtainCloudRecordPictureTask obtainPictureTask) {
        return super.taskExecuteOver(obtainPictureTask);
    }

    /**
     * 将云录像图片的任务队列清空
     */
    @Override
    public void release() {
        // Clears the list only; tasks already in it are not released or stopped here.
        if (mRunningTaskList != null) mRunningTaskList.clear();
    }

    public static class Builder {
        private int maxSize;

        public Builder setMaxSize(int maxsize) {
            maxSize = maxsize;
            return this;
        }

        /**
         * Each call makes a new manager that is not the shared one unless it is passed to
         * setSingleInstance.
         */
        public ObtainCloudRecordPictureTaskManager builder() {
            ObtainCloudRecordPictureTaskManager taskManager = new ObtainCloudRecordPictureTaskManager();
            taskManager.setMaxSize(maxSize);
            return taskManager;
        }
    }
}
