/*
 * Keeps separate retry budgets for a device connection: connect failures, live-video open
 * failures, video timeouts and, with the four-argument constructor, channel changes. Each retry
 * method uses up one unit when its budget is above zero and returns whether it did. The two
 * failure methods also resend the request on the given Connection. Budgets are refilled from the
 * construction values, either by the reset methods or, for the two failure kinds, by the inner
 * handler wrappers when a request succeeds. The inner classes are non-static, so their onSuccess
 * writes directly into this helper's counters.
 */
package com.velravik.ipc.player.util;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.player.VelravikPlayer;

/**
 * 执行重连操作
 */
public class RetryHelper {
	
	private final String TAG = RetryHelper.class.getSimpleName();

	/**当前可重连次数**/
	private int retryConnFailCount;
	private int retryVideoFialCount;
	private int retryVideoTimeOut;
	

	/**缓存重连次数**/
	private int CACHE_RETRY_CONN_FAIL_COUNT;
	private int CACHE_RETRY_VIDEO_FAIL_COUNT;
	private int CACHE_RETRY_VIDEO_TIME_OUT;

	/**
	 * A zero or negative count turns that kind of retry off from the start, because each retry
	 * method requires a value above 0.
	 */
	public RetryHelper(int retryConnFailCount, int retryVideoFialCount ,int retryVideoTimeOut){
		this.retryConnFailCount = retryConnFailCount;
		this.retryVideoFialCount = retryVideoFialCount;
		this.retryVideoTimeOut = retryVideoTimeOut;

		CACHE_RETRY_CONN_FAIL_COUNT = retryConnFailCount;
		CACHE_RETRY_VIDEO_FAIL_COUNT = retryVideoFialCount;
		CACHE_RETRY_VIDEO_TIME_OUT = retryVideoTimeOut;
	}
	
	/**
	 * 连接失败时重连
	 */
	public boolean retryConnFial(Connection connection,ProductType productType, RetryConnFialDeviceResultHandler deviceResultHandler) {
		boolean config = false;
		// With a budget of 2, the first two calls reconnect and return true. The third returns
		// false without touching the connection, until a success through
		// RetryConnFialDeviceResultHandler refills the budget.
		if(retryConnFailCount > 0){
			config = true;
			retryConnFailCount --;
			LogUtil.d(TAG,"retryConnFial:retryCount:"+retryConnFailCount);
            // MAV products use liveConnect and all others use connect. Both receive request code
            // 40001 and the wrapping handler.
            if (ProductType.MAV == productType) {
                connection.liveConnect(40001,deviceResultHandler);
            } else {
                connection.connect(40001,
                        deviceResultHandler);
            }

        }
		return config;
	}
	
	
	/**
	 * 打开视频channel时,重连
	 */
	public boolean retryVideoFial(Connection connection,int channelId, int videoQuality,VelravikPlayer player,RetryVideoFialDeviceResultHandler deviceResultHandler) {
		boolean config = false;
		if(retryVideoFialCount > 0){
			config = true;
			retryVideoFialCount --;
			LogUtil.d(TAG,"retryVideoFial:retryCount:"+retryVideoFialCount);
			
			// Reopens live video with the caller's channel and quality on the given player. Only a
			// success through RetryVideoFialDeviceResultHandler refills this budget.
			connection.startLiveVideo(40002,channelId,videoQuality,player, deviceResultHandler);
		}

		return config;
	}
	
	/**
	 * 打开视频时.超时
	 * @return 是否还可以重试.
	 */
	public boolean retryVideoTimeOut() {
		boolean config = false;
		// Only counts and sends no request, so the caller performs the retry itself when true
		// comes back. The budget is refilled only by resetRetryVideoTimeOut.
		if(retryVideoTimeOut > 0){
			config = true;
			retryVideoTimeOut --;
			LogUtil.d(TAG,"retryVideoTimeOut:retryCount:"+retryVideoTimeOut);

		}
		return config;
	}
	
	public void resetRetryVideoTimeOut(){
		retryVideoTimeOut = CACHE_RETRY_VIDEO_TIME_OUT;
	}
	
	/**
	 * Failures are passed straight through and leave the budget unchanged. A success refills
	 * retryConnFailCount before forwarding, and a null inner handler simply drops the callback.
	 */
	public class RetryConnFialDeviceResultHandler implements DeviceResultHandler{
        private DeviceResultHandler handler;

        public RetryConnFialDeviceResultHandler(DeviceResultHandler handler) {
            this.handler = handler;
        }

        @Override
		public void onFailure(DeviceResult deviceResult, int statusCode) {
			if(handler != null){
                handler.onFailure(deviceResult, statusCode);
            }
		}

		@Override
		public void onSuccess(DeviceResult deviceResult) {
			retryConnFailCount = CACHE_RETRY_CONN_FAIL_COUNT;
            if(handler != null){
                handler.onSuccess(deviceResult);
            }
		}
	}
	
	/**
	 * Works like RetryConnFialDeviceResultHandler, except that a success refills the video-failure
	 * budget.
	 */
	public class RetryVideoFialDeviceResultHandler implements DeviceResultHandler{
        private DeviceResultHandler handler;

        public RetryVideoFialDeviceResultHandler(DeviceResultHandler handler) {
            this.handler = handler;
        }

        @Override
		public void onFailure(DeviceResult deviceResult, int statusCode) {
			if(handler != null){
                handler.onFailure(deviceResult, statusCode);
            }
		}

		@Override
		public void onSuccess(DeviceResult deviceResult) {
			retryVideoFialCount = CACHE_RETRY_VIDEO_FAIL_COUNT;
            if(handler != null){
                handler.onSuccess(deviceResult);
            }
		}
	}



    /** 用于记录通道变化时的重连次数**/
    private int retryChannelChanged;
    private int CACHE_RETRY_CHANNEL_CHANGED;

    /**
     * Sets the first three budgets through the other constructor, then the channel-change budget.
     * With the three-argument constructor, both channel fields stay 0, so retryChannelChanged
     * always returns false.
     */
    public RetryHelper(int retryConnFailCount, int retryVideoFialCount ,int retryVideoTimeOut
            ,int retryChannelChanged){
        this(retryConnFailCount,retryVideoFialCount,retryVideoTimeOut);

        this.retryChannelChanged = retryChannelChanged;
        CACHE_RETRY_CHANNEL_CHANGED = this.retryChannelChanged;
    }

    /**
     * 设备通道变化时重连
     */
    public boolean retryChannelChanged() {
        boolean config = false;
        // Only counts, like retryVideoTimeOut. It is refilled only by resetRetryChannelChanged.
        if(retryChannelChanged > 0){
            config = true;
            retryChannelChanged --;
            LogUtil.d(TAG,"retryChannelChanged:retryCount:"+retryChannelChanged);

        }
        return config;
    }

    public void resetRetryChannelChanged(){
        retryChannelChanged = CACHE_RETRY_CHANNEL_CHANGED;
    }


}
