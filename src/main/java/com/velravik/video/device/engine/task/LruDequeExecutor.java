/*
 * Limits concurrent work to two tasks and keeps up to eight more waiting in a deque. Each
 * submitted command is wrapped so that when it finishes, the running count drops and the most
 * recently queued waiting task starts, which means waiting tasks run newest first. When the deque
 * is full, the oldest waiting task is discarded to make room.
 */
package com.velravik.video.device.engine.task;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LruDequeExecutor implements Executor {
	
	private static final int MAX_EXECUTE_ONE_TIME = 2;
	private static final int DEFAULT_SIZE = 8;
	private BlockingDeque<Runnable> mDeque ;
	private ThreadPoolExecutor mExecutor;
	private int mRunning;
	
	public LruDequeExecutor() {
		mDeque = new LinkedBlockingDeque<Runnable>(DEFAULT_SIZE);
		mExecutor = new ThreadPoolExecutor(MAX_EXECUTE_ONE_TIME, MAX_EXECUTE_ONE_TIME + 1, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	@Override
	public void execute(final Runnable command) {
		Runnable wrapperRunnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					command.run();
				} finally {
					// Each finished task, even one that threw, pulls in one waiting task, so the
					// deque drains as running tasks complete.
					synchronized (LruDequeExecutor.this) {
						mRunning--;
						pollLastRunnableIntoPoll();
					}
				}
			}
		};
		
		synchronized (this) {
		if (mRunning < MAX_EXECUTE_ONE_TIME) {
			mRunning++;
			mExecutor.execute(wrapperRunnable);
		} else {
			if (mDeque.size() == DEFAULT_SIZE) { // 超过了队列长度,取消执行最早的任务
				mDeque.pollFirst();//空队列返回null
			}
			mDeque.offerLast(wrapperRunnable); // 加入等待队列
		}
		}
	}
	
	public synchronized void pollLastRunnableIntoPoll() {
		// Queued entries are already wrappers, so the task started here decrements mRunning and
		// pulls in the next one when it ends.
		Runnable mActiveRunnable = mDeque.pollLast();
		if (null != mActiveRunnable) {
			mRunning++;
			mExecutor.execute(mActiveRunnable);
		}
	}
	
}
