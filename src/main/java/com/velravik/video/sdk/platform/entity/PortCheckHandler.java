/*
 * Receives the result of a port check for one pending HTTP request. On success, it moves every
 * Session server URL to the healthy port and protocol and records the new port. It then points the
 * request at the matching server URL and sends it again through a new client with the original
 * model handler. On failure, it re-runs Session.initDomain in the background only when every port
 * failed.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.comm.port.CheckPortRunnable;
import com.velravik.video.comm.port.PortHealth;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.utils.DanaLog;

/**
 * 
 * 类说明 端口可用检测结果回调
 */
class PortCheckHandler implements CheckPortRunnable.CheckPortHandler {

	private final Request request;
	
	private final HttpModelHandler modelHandler;

	PortCheckHandler(Request request, HttpModelHandler modelHandler) {
		this.request = request;
		this.modelHandler = modelHandler;
	}

	@Override
	public void onSuccess(PortHealth portHeath, String healthPort, String netProtocol) {
		//设置netProtocol
		DanaLog.e("TEST_PORT", "healthPort=" + healthPort + "/ netProtocol=" + netProtocol);
		DanaLog.e("TEST_PORT", "V4_HOME_SERVER=" + Session.V4_HOME_SERVER);
		// Each URL is matched on ":" + old port + "/", so this has to run before CMS_SERVER_PORT
		// is overwritten below. For example, with old port 8080 and healthPort 8443, a URL holding
		// ":8080/" gets ":8443/", and a URL without that exact pattern is left unchanged.
		Session.SERVER = Session.SERVER.replace(":"+ServerPorts.CMS_SERVER_PORT+"/", ":"+healthPort+"/");
		Session.V4_HOME_SERVER = Session.V4_HOME_SERVER.replace(":"+ServerPorts.CMS_SERVER_PORT+"/", ":"+healthPort+"/");
		Session.V4_DEVICE_SERVER = Session.V4_DEVICE_SERVER.replace(":"+ServerPorts.CMS_SERVER_PORT+"/", ":"+healthPort+"/");
		Session.V4_MSG_SERVER = Session.V4_MSG_SERVER.replace(":"+ServerPorts.CMS_SERVER_PORT+"/", ":"+healthPort+"/");
		Session.V4_REG_SERVER = Session.V4_REG_SERVER.replace(":"+ServerPorts.CMS_SERVER_PORT+"/", ":"+healthPort+"/");
		Session.V4_CMD_SERVER = Session.V4_CMD_SERVER.replace(":"+ServerPorts.CMS_SERVER_PORT+"/", ":"+healthPort+"/");
		
		if (!Session.SERVER.startsWith(netProtocol)) {
			// 替换掉另一种协议前缀
			String s = "http://".equals(netProtocol) ? "https://"
					: "http://";
			Session.SERVER = Session.SERVER.replace(s, netProtocol);
			Session.V4_HOME_SERVER = Session.V4_HOME_SERVER.replace(s, netProtocol);
			Session.V4_DEVICE_SERVER = Session.V4_DEVICE_SERVER.replace(s, netProtocol);
			Session.V4_MSG_SERVER = Session.V4_MSG_SERVER.replace(s, netProtocol);
			Session.V4_REG_SERVER = Session.V4_REG_SERVER.replace(s, netProtocol);
			Session.V4_CMD_SERVER = Session.V4_CMD_SERVER.replace(s, netProtocol);
		}

		// 设置端口
		ServerPorts.CMS_SERVER_PORT = healthPort;
		try {
			DanaLog.e("TEST_PORT", "handlePort success server path1 = " + request.getUrl());
			// The first suffix found in the old URL picks which updated server URL replaces it. A
			// URL matching none keeps its old value, and if setUrl throws, the request is still
			// sent below.
			if (request.getUrl().contains(Session.SERVER_SUFFIX)) {
				 request.setUrl(Session.SERVER);
			} else if (request.getUrl().contains(Session.V4_HOME_SERVER_SUFFIX)) {
				 request.setUrl(Session.V4_HOME_SERVER);
			} else if (request.getUrl().contains(Session.V4_DEVICE_SERVER_SUFFIX)) {
				 request.setUrl(Session.V4_DEVICE_SERVER);
			} else if (request.getUrl().contains("/v4/user/msg")) {
				 request.setUrl(Session.V4_MSG_SERVER);
			} else if (request.getUrl().contains("/v4/user/reg")) {
				 request.setUrl(Session.V4_REG_SERVER);
			} else if (request.getUrl().contains("/v4/iot_user_device")) {
				 request.setUrl(Session.V4_CMD_SERVER);
			}
			DanaLog.e("TEST_PORT", "handlePort success server path2 = " + request.getUrl());
		} catch (HttpClientException e) {
			e.printStackTrace();
			DanaLog.e("TEST_PORT", "handlePort success Exception...............................");
		}

		VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik
				.getContext());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		asyncExcutor.execute(request, modelHandler);
	}

	@Override
	public void onFailure(PortHealth.StatusType statusType) {
		DanaLog.e("TEST_PORT", "dns initDomain :" + statusType);
		// Other statuses are only logged, and modelHandler is never called here, so the request
		// gets no callback on failure.
		if (PortHealth.StatusType.ALL_FAILURE.equals(statusType)) {
			AsyncTask.execute(new Runnable() {
				
				@Override
				public void run() {
					Session.initDomain();
				}
			});
		}
	}
}
