/*
 * Playback worker that loops at urgent-audio priority, taking short[] frames from the shared
 * queue, writing each to the AudioTrack and returning it to the queue with consumerPut. startWork
 * and stopWork are used instead of start(): stopWork clears the volatile flag and blocks until run
 * ends, and run releases the track on exit, so the track must not be used after stopWork returns.
 */
package com.fenvaren.ddp;

import android.media.AudioTrack;
import android.os.Process;

/**
 * 播放线程
 *
 */
public class AudioTrackThread extends Thread {
    /**
     * 播放控制对象
     */
    private AudioTrack mAudioTrack;
    /**
     * 用于循环判断的Flag变量
     */
    private volatile boolean mRunning;
    private Apm mApm;
    private SyncQueue<short[]> mQueue;

    public void setApm(Apm apm) {
        mApm = apm;
    }

    //将前一个线程写的数据读到当前线程
    public AudioTrackThread(AudioTrack audioTrack, SyncQueue<short[]> queue) {
        mAudioTrack = audioTrack;
        mQueue = queue;
    }

    //开始扬声器的播放
    public void startWork() {
        mRunning = true;
        super.start();
    }

    //结束扬声器播放
    public void stopWork() {
        mRunning = false;
        try {
            super.join();
        } catch (InterruptedException e) {
        }
    }

    public void play(byte[] send) {
        mAudioTrack.write(send, 0, send.length);
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        while (mRunning){
            short[] buffer = mQueue.consumerGet(50);
            // A null result skips the write, and the loop checks mRunning again.
            if (buffer != null){
                mAudioTrack.write(buffer, 0, buffer.length);
                mQueue.consumerPut(buffer);
            }
        }
        mAudioTrack.release();
    }
}
