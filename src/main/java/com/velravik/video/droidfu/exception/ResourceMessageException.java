package com.velravik.video.droidfu.exception;

/**
 * 资源消息异常
 */
public interface ResourceMessageException
{
	/**
	 * 获取客户端消息资源ID
	 * @return
	 */
	public int getClientMessageResourceId();
}
