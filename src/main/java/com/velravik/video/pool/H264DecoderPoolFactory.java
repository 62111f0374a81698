/*
 * Keeps a bounded pool of native Decoder objects behind one shared factory instance. obtainDecoder
 * creates decoders lazily until mTotalNum reaches mMaxSize; after that, callers block on the mPool
 * monitor until returnDecoder refills the stack and notifies them. returnDecoder destroys the
 * decoder handed back and pushes a freshly built one in its place, so a pooled decoder is never
 * handed out twice. Every change to the stack and counters happens while holding the mPool lock.
 * Builder makes a separate instance, which becomes the shared one only through setSingleInstance.
 */
package com.velravik.video.pool;

import com.velravik.common.BaseApplication;
import com.velravik.common.utils.LogUtil;
import com.velravik.video.jni.Decoder;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Decoder 对象池工厂
 */
public class H264DecoderPoolFactory {

    /**
     * 默认大小
     */
    public static final int DEFAULE_MAX_SIZE = 6;

    /**
     * 实例对象使用volatile修饰来保证多线程并发的可见性
     */
    private static volatile H264DecoderPoolFactory mInstance;
    /**
     * 最大对象池尺寸
     */
    private int mMaxSize = DEFAULE_MAX_SIZE;
    /**
     * 对象池
     */
    private Stack<Decoder> mPool = new Stack<Decoder>();
    /**
     * 活跃对象数量
     */
    private int mActiveSize = 0;
    /**
     * 总数
     */
    private int mTotalNum = 0;

    private H264DecoderPoolFactory() {
    }

    /**
     * @return 返回单一实例
     */
    public static H264DecoderPoolFactory getInstance() {
        // The unlocked check skips locking once the instance exists; only threads that see null
        // race into the synchronized block.
        if (mInstance == null) {
            synchronized (H264DecoderPoolFactory.class) {
                //使用双重判断来保证单一实例
                if (mInstance == null) {
                    mInstance = new H264DecoderPoolFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置自定义的单实例
     *
     * @param poolFactory 对象池工厂
     */
    public static void setSingleInstance(H264DecoderPoolFactory poolFactory) {
        // Later getInstance calls return this object; decoders owned by the previous instance stay
        // with it.
        mInstance = poolFactory;
    }

    /**
     * 设置 Decoder 对象池最大尺寸
     *
     * @param maxSize 对象池最大尺寸
     */
    public void setMaxSize(int maxSize) {
        // Affects only later growth and refills; a stack already larger than the new limit is not
        // trimmed.
        this.mMaxSize = maxSize;
    }

    /**
     * 创建 Decoder 实例对象并添加到对象池中
     *
     * @return 实例对象创建并添加成功失败
     */
    private boolean createObjectAndAdd() {
        synchronized (mPool) {
            Decoder mDecoder = new Decoder(BaseApplication.getInstance(), 1);
            mDecoder.setFormat(2);
            // mTotalNum counts decoders created on this path, while mActiveSize tracks decoders
            // currently sitting in the stack.
            if (mPool.size() < mMaxSize) {
                mPool.push(mDecoder);
                ++mActiveSize;
                ++mTotalNum;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * 从对象池中获取 Decoder{@link Decoder}
     * 根据是否有活动的对象存在决定是否去新建对象
     *
     * @return 返回 Decoder ， 如果返回空则表示获取失败
     */
    public Decoder obtainDecoder() {
        LogUtil.d("H264DecoderPoolFactory", "obtainDecoder 1  ***********************");
        synchronized (mPool) {
            LogUtil.d("H264DecoderPoolFactory", "obtainDecoder 2  ");
            // With an empty stack, either the pool is at its limit and the caller must wait, or a
            // new decoder is created and pushed so the pop below has something to take.
            if (mPool.isEmpty()) {
                if ((mTotalNum >= mMaxSize)) {
                    // Example with max 6: six obtains each create and pop, leaving total 6 and
                    // active 0; a seventh waits until returnDecoder pushes a replacement and
                    // raises active to 1.
                    while (mActiveSize == 0) {
                        try {
                            LogUtil.d("H264DecoderPoolFactory", "obtainDecoder 3  ");
                            // An interrupt keeps the thread's interrupt status and gives up
                            // waiting, returning null.
                            mPool.wait();
                            LogUtil.d("H264DecoderPoolFactory", "obtainDecoder 4  ");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            return null;
                        }
                    }
                } else {
                    boolean ret = createObjectAndAdd();
                    if (!ret) {
                        return null;
                    }
                }
            }

            Decoder mDecoder = null;
            try {
                LogUtil.d("H264DecoderPoolFactory", "obtainDecoder 5  ");
                // If the stack is empty anyway, the caught exception leaves mDecoder null and the
                // method returns null.
                mDecoder = mPool.pop();
                LogUtil.d("H264DecoderPoolFactory", "obtainDecoder 6  ");
            } catch (EmptyStackException e) {
                e.printStackTrace();
            }
            if (mDecoder != null) {
                --mActiveSize;
            }
            LogUtil.d("H264DecoderPoolFactory", "obtainDecoder 7 ************************* ");
            return mDecoder;
        }
    }

    /**
     * 将 Decoder 归还到对象池中：销毁传入的 Decoder，并在对象池未满时放入一个新的 Decoder
     *
     * @param decoder 解码器对象
     * @return 归还成功失败
     */
    public boolean returnDecoder(Decoder decoder) {
        LogUtil.d("H264DecoderPoolFactory", "returnDecoder 1  &&&&&&&&&&&&&&&&&&&&&&&&" + decoder);
        if (decoder != null) {
            synchronized (mPool) {
                LogUtil.d("H264DecoderPoolFactory", "returnDecoder 2  " + decoder);
                // The decoder is destroyed before the capacity check, so it is unusable even when
                // this method returns false.
                decoder.destroy();
                if (mPool.size() < mMaxSize) {
                    Decoder mDecoder = new Decoder(BaseApplication.getInstance(), 1);
                    mDecoder.setFormat(2);
                    mPool.push(mDecoder);
                    ++mActiveSize;
                    LogUtil.d("H264DecoderPoolFactory", "returnDecoder 3  null");
                    // Wakes threads waiting in obtainDecoder so they re-check mActiveSize.
                    mPool.notifyAll();
                    LogUtil.d("H264DecoderPoolFactory", "returnDecoder 4  &&&&&&&&&&&&&&&&&&&&null");
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 清空对象池中对象
     */
    public synchronized void clear() {
        synchronized (mPool) {
            // Only idle decoders are destroyed and uncounted. Example: total 6 with 2 idle leaves
            // total 4, so obtainDecoder may create 2 more.
            while (!mPool.isEmpty()) {
                Decoder decoder = mPool.pop();
                decoder.destroy();
                --mActiveSize;
                --mTotalNum;
            }
            System.gc();
        }
    }

    /**
     * @return 返回对象池中可用对象数量
     */
    public synchronized int getActiveSize() {
        // Counts decoders currently in the stack, read from the stack itself rather than from
        // mActiveSize.
        return mPool.size();
    }

    /**
     * @return 返回总数
     */
    public synchronized int getTotalSize() {
        // Replacements pushed by returnDecoder do not raise this count; only createObjectAndAdd
        // and clear change it.
        return mTotalNum;
    }

    public static class Builder {
        /**
         * 对象池最大尺寸
         */
        private int maxSize = DEFAULE_MAX_SIZE;

        public Builder() {
        }

        /**
         * 设置对象池最大尺寸
         *
         * @param maxSize 对象池最大尺寸
         * @return 返回对象池构建类
         */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * @return 返回对象池实例
         */
        public H264DecoderPoolFactory builder() {
            // maxSize stays DEFAULE_MAX_SIZE unless setMaxSize was called.
            H264DecoderPoolFactory poolFactory = new H264DecoderPoolFactory();
            // The result is not installed as the shared instance; pass it to setSingleInstance for
            // getInstance to return it.
            poolFactory.setMaxSize(maxSize);
            return poolFactory;
        }

    }
}
