/*
 * Manages device thumbnail tasks on top of the base frame task manager, with one lazily built
 * shared instance. The double-checked lock in getInstance relies on the volatile field. Builder
 * makes managers with a set maximum size, and setSingleInstance can install one as the shared
 * instance. The overrides delegate to the base class, and release only empties the running task
 * list.
 */
package com.velravik.video.device.engine.task.obtianDeviceThumb;

import com.velravik.video.device.engine.task.BaseObtainFrameTaskManager;

public class PreObtainDeviceThumbTaskManager extends BaseObtainFrameTaskManager<PreObtainDeviceThumbTask> {
    private static volatile PreObtainDeviceThumbTaskManager mInstance;

    private PreObtainDeviceThumbTaskManager() {

    }

    public static PreObtainDeviceThumbTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (PreObtainDeviceThumbTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new PreObtainDeviceThumbTaskManager();
                }
            }
        }
        return mInstance;
    }

    public static void setSingleInstance(PreObtainDeviceThumbTaskManager inetScaneTaskExcutor) {
        PreObtainDeviceThumbTaskManager.mInstance = inetScaneTaskExcutor;
    }

    @Override
    public void setMaxSize(int maxSize) {
        super.setMaxSize(maxSize);
    }

    @Override
    public void executorTask(PreObtainDeviceThumbTask task) {
        super.executorTask(task);
    }

    @Override
    public boolean taskExecuteOver(PreObtainDeviceThumbTask task) {
        return super.taskExecuteOver(task);
    }

    /**
     * 将设备缩略图的任务队列清空
     */
    @Override
    public void release() {
        // Only the list is emptied; nothing here stops or releases the tasks it held.
        if (mRunningTaskList != null) mRunningTaskList.clear();
    }

    public static class Builder {
        private int maxSize;

        public Builder setMaxSize(int maxsize) {
            maxSize = maxsize;
            return this;
        }

        /**
         * Returns a fresh, separate manager, and getInstance keeps returning the old one until
         * setSingleInstance installs this one.
         */
        public PreObtainDeviceThumbTaskManager builder() {
            PreObtainDeviceThumbTaskManager taskManager = new PreObtainDeviceThumbTaskManager();
            taskManager.setMaxSize(maxSize);
            return taskManager;
        }
    }
}
