/*
 * Lazily creates three shared pools: a download pool and an upload pool with three threads each,
 * and a single-thread pool. Each pool is guarded by its own lock, so concurrent first calls build
 * only one instance. ThreadPoolProxy builds its ThreadPoolExecutor on the first execute and builds
 * a new one after the pool is shut down. cancel and contains only see tasks still waiting in the
 * queue.
 */
package com.velravik.rom.update.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

	private static ThreadPoolProxy mDownloadThreadPool = null;
	private static Object mDownloadPoolLock = new Object();
	public static ThreadPoolProxy getDownloadThreadPool() {
		synchronized (mDownloadPoolLock) {
			if (mDownloadThreadPool == null) {
				// The 5l keep-alive is in milliseconds, but with core size equal to maximum and
				// core timeout left off, idle threads are not reclaimed.
				mDownloadThreadPool = new ThreadPoolProxy(3, 3, 5l);
			}
		}
		return mDownloadThreadPool;
	}

	private static ThreadPoolProxy mUploadThreadPool = null;
	private static Object mUploadPoolLock = new Object();
	public static ThreadPoolProxy getUploadThreadPool() {
		synchronized (mUploadPoolLock) {
			if (mUploadThreadPool == null) {
				mUploadThreadPool = new ThreadPoolProxy(3, 3, 5l);
			}
		}
		return mUploadThreadPool;
	}

	private static ThreadPoolProxy mSingleThreadPool = null;
	private static Object mSingleThreadPoolLock = new Object();
	public static ThreadPoolProxy getSingleThreadPool() {
		synchronized (mSingleThreadPoolLock) {
			if (mSingleThreadPool == null) {
				mSingleThreadPool = new ThreadPoolProxy(1, 1, 5l);
			}
		}
		return mSingleThreadPool;
	}
	
	public static class ThreadPoolProxy {

		private int mCorePoolSize;// 核心线程池大小
		private int mMaxinmumPoolSize;// 最大线程池大小
		private long mKeepAliveTime;// 空闲线程存活时间
		private ThreadPoolExecutor mPool;

		private ThreadPoolProxy(int corePoolSize, int maxinmumPoolSize,
				long keepAliveTime) {
			this.mCorePoolSize = corePoolSize;
			this.mMaxinmumPoolSize = maxinmumPoolSize;
			this.mKeepAliveTime = keepAliveTime;
		}

		public synchronized void execute(Runnable run) {
			if (run != null) {
				// A stopped or shut-down pool is replaced here, so the proxy stays usable after
				// stop or shutdown; with an unbounded queue, AbortPolicy would only reject on a
				// shut-down pool, which this check rules out.
				if (mPool == null || mPool.isShutdown()) {
					mPool = new ThreadPoolExecutor(mCorePoolSize,
							mMaxinmumPoolSize, mKeepAliveTime,
							TimeUnit.MILLISECONDS,
							new LinkedBlockingQueue<Runnable>(),
							Executors.defaultThreadFactory(),
							new ThreadPoolExecutor.AbortPolicy());
				}
				mPool.execute(run);
			}
		}
		
		/**
		 * Removes run only while it is still queued; a task already running is unaffected, and
		 * false comes back when no pool exists yet.
		 */
		public synchronized boolean cancel(Runnable run) {
			return mPool != null && (!mPool.isShutdown() || mPool.isTerminating()) 
					? mPool.getQueue().remove(run) : false;
		}
		
		public synchronized boolean contains(Runnable run) {
			return mPool != null &&  (!mPool.isShutdown() || mPool.isTerminating()) 
					? mPool.getQueue().contains(run) : false;
		}

		/**
		 * 关闭线程池，已提交的任务继续执行
		 */
		public synchronized void stop() {
			if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				mPool.shutdown();
			}
		}
		
		/**
		 * 中断
		 */
		public synchronized void shutdown() {
			if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				// shutdownNow interrupts running tasks and drops queued ones, and the next execute
				// then builds a new pool.
				mPool.shutdownNow();
			}
		}

	}
}
