/*
 * Tests cloud storage transfers in a two-step pattern: each transfer first asks the platform for
 * object info, then passes that info to OssHttpClient to move the bytes. On creation it requests
 * the object list and remembers the first ".jpg" entry. The download button then requests download
 * info for that entry, and the upload button checks the local file and requests upload info. This
 * activity receives every platform reply in onSuccess, which branches on the reply's command,
 * fills the matching field and starts the transfer. The two OssHttpClient.Handler fields hold the
 * latest running tasks so the stop buttons can cancel them.
 */
package com.velravik.oss.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ServiceException;
import com.velravik.oss.OssHttpClient;
import com.velravik.oss.util.LogUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.result.GetDownLoadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.example.ossdemo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 上传的文件位于 /OSS_DOWNLOAD/用户名/aaa.mp4
 */
public class OssActivity extends Activity implements View.OnClickListener, PlatformResultHandler {

	/**
	 * These three fields are filled by onSuccess and read later by upload, requestDownLoad and
	 * download.
	 */
	private FileObjectInfo mFileObjectInfo;
	private DownLoadObjectInfo mLoadObjectInfo;
	private FileObject mFileObj;
	/**
	 * The path is built when the activity is constructed, so Session.getSession() must already
	 * hold a logged-in session.
	 */
	String uploadFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OSS_DOWNLOAD/"
			+ Session.getSession().getUsername() + "/aaa.mp4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oss);
		findViewById(R.id.btn_start_download).setOnClickListener(this);
		findViewById(R.id.btn_stop_download).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.btn_stop_upload).setOnClickListener(this);
		VelravikCloud cloudManager = VelravikCloud.getVelravikCloud();
		// The reply arrives in onSuccess under the getObjectsList command; until it does,
		// requestDownLoad has nothing to download.
		cloudManager.getObjectsList(1000, "0", FileObjectReqType.ALL, FileObjectSortMethod.SORT_BY_SYS, null, 1,
				Integer.MAX_VALUE, this);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.btn_start_download == id) {
			requestDownLoad();
		} else if (R.id.btn_stop_download == id) {
			stopDownload();
		}
		// The button ids differ, so at most one of these branches runs for a click even though
		// they are separate if statements.
		if (R.id.btn_upload == id) {
			requestUpload();
		}
		if (R.id.btn_stop_upload == id) {
			stopUpload();
		}
	}

	/**
	 * Upload task handle; it is null until the first upload starts and is replaced by each new
	 * upload, so stopUpload cancels only the latest one.
	 */
	private OssHttpClient.Handler handler;

	private void upload() {
		OssHttpClient client = new OssHttpClient();
		// The callbacks only log; no UI reflects progress or the result.
		handler = client.upload(OssHttpClient.TokenType.CLOUD_TOKEN, uploadFilePath, mFileObjectInfo, new OssHttpClient.RequestCallBack() {

			@Override
			public void onSuccess(String objectName) {
				LogUtil.i("OssActivity", "objectName = " + objectName + " ," + " onSuccess");
			}

			@Override
			public void onStart(String objectName) {
				LogUtil.i("OssActivity", "objectName = " + objectName + " ," + " onStart");
			}

			@Override
			public void onProgress(String objectName, long total, long current) {
				LogUtil.i("OssActivity", "objectName = " + objectName + " , total = " + total + " , current = "
						+ current + " , onProgress");
			}

			@Override
			public void onFailure(String objectName, Exception ex, String msg) {
				LogUtil.i("OssActivity", "objectName = " + objectName + " ," + " onFailure ; msg = " + msg);
				// ServiceException carries the server's error details; other exceptions are logged
				// only through msg.
				if (ex instanceof ServiceException) {
					ServiceException serviceException = (ServiceException) ex;
					LogUtil.e("OssActivity", "ErrorCode=" + serviceException.getErrorCode());
					LogUtil.e("OssActivity", "RequestId=" + serviceException.getRequestId());
					LogUtil.e("OssActivity", "HostId=" + serviceException.getHostId());
					LogUtil.e("OssActivity", "RawMessage=" + serviceException.getRawMessage());
				}
			}
		}, false);
	}

	private void stopUpload() {
		// 上传尚未开始时没有可取消的任务
		if (handler != null) {
			handler.cancel();
		}
	}

	private void requestUpload() {
		File file = new File(uploadFilePath);
		// The upload is only requested when the file exists, and its size and name are sent with
		// the request.
		if (file.exists()) {
			List<FileObject> fileObjects = new ArrayList<FileObject>();
			FileObject obj = new FileObject();
			obj.setDirId("0");
			obj.setFileName(file.getName());
			obj.setFileSize(file.length());
			fileObjects.add(obj);
			// A single-object list is sent, which is why the getUploadObjectInfo branch in
			// onSuccess reads index 0.
			VelravikCloud.getVelravikCloud().getUploadObjectInfo(3000, fileObjects, 1, Integer.MAX_VALUE, this);
		} else {
			Toast.makeText(this, R.string.there_is_no_this_file, Toast.LENGTH_LONG).show();
		}
	}

	private void requestDownLoad() {
		// 还没有找到可下载的 .jpg 文件
		if (mFileObj == null) {
			return;
		}
		VelravikCloud cloudManager = VelravikCloud.getVelravikCloud();
		// A single id is requested, which matches the getDownLoadObjectInfo branch reading index
		// 0.
		cloudManager.getDownLoadObjectInfo(2000, Arrays.asList(mFileObj.getId()), 1, Integer.MAX_VALUE, this);
	}

	/**
	 * Download task handle, used by stopDownload; it is null until the first download starts.
	 */
	private OssHttpClient.Handler mHandler;

	private void stopDownload() {
		// 下载尚未开始时没有可取消的任务
		if (mHandler != null) {
			mHandler.cancel();
		}
	}

	private void download() {
		OssHttpClient ossClient = new OssHttpClient();
		mHandler = ossClient.download(OssHttpClient.TokenType.CLOUD_TOKEN, "dir", mFileObj.getFileName(), mLoadObjectInfo, true,
				new OssHttpClient.RequestCallBack() {

					@Override
					public void onSuccess(String objectName) {
						LogUtil.i("OssActivity", "objectName = " + objectName + " ," + " onSuccess");
					}

					@Override
					public void onStart(String objectName) {
						LogUtil.i("OssActivity", "objectName = " + objectName + " ," + " onStart");
					}

					@Override
					public void onProgress(String objectName, long total, long current) {
						LogUtil.i("OssActivity", "objectName = " + objectName + " , total = " + total + " , current = "
								+ current + " , onProgress");
					}

					@Override
					public void onFailure(String objectName, Exception ex, String msg) {
						LogUtil.i("OssActivity", "objectName = " + objectName + " ," + " onFailure ; msg = " + msg);
						if (ex instanceof ServiceException) {
							ServiceException serviceException = (ServiceException) ex;
							LogUtil.e("OssActivity", "ErrorCode=" + serviceException.getErrorCode());
							LogUtil.e("OssActivity", "RequestId=" + serviceException.getRequestId());
							LogUtil.e("OssActivity", "HostId=" + serviceException.getHostId());
							LogUtil.e("OssActivity", "RawMessage=" + serviceException.getRawMessage());
						}
					}
				});
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		if (PlatformCmd.getObjectsList == cmd) {
			GetObjectsListResult infoResult = (GetObjectsListResult) result;
			List<FileObject> fileObjectList = infoResult.getFileObjectList();
			for (FileObject obj : fileObjectList) {
				// The scan stops at the first name ending in lowercase ".jpg". If none is found,
				// mFileObj stays null and the download button does nothing.
				if (obj.getFileName().endsWith(".jpg")) {
					mFileObj = obj;
					break;
				}
			}
		} else if (PlatformCmd.getDownLoadObjectInfo == cmd) {
			GetDownLoadObjectInfoResult infoResult = (GetDownLoadObjectInfoResult) result;
			List<DownLoadObjectInfo> downLoadObjectInfoList = infoResult.getDownLoadObjectInfo();
			// An empty list here would throw IndexOutOfBoundsException, because index 0 is read
			// without a check.
			mLoadObjectInfo = downLoadObjectInfoList.get(0);
			LogUtil.e("OssActivity", "download ...." + mLoadObjectInfo.getCloudObjectName());
			download();
		} else if (PlatformCmd.getUploadObjectInfo == cmd) {
			GetUploadObjectInfoResult infoResult = (GetUploadObjectInfoResult) result;
			List<FileObjectInfo> fileObjectInfos = infoResult.getFileObjectInfos();
			// The upload info must be stored before upload() runs, since upload passes
			// mFileObjectInfo to OssHttpClient.
			mFileObjectInfo = fileObjectInfos.get(0);
			upload();
		}
	}

	/**
	 * Platform failures are ignored, so a failed info request silently starts no transfer.
	 */
	@Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {

	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {

	}


}
