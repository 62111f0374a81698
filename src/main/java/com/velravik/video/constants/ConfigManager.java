/*
 * Holds app-wide constants (numeric alarm and message type codes, broadcast action strings, intent
 * extra keys) and a few static helpers built on them. The helpers decide whether a pushed message
 * should raise a notification, turn type codes into localized labels, start an APK install, query
 * client version info and broadcast the outcome, and dismiss a shared error dialog. Two pieces of
 * static state are shared across callers: the errorDialog reference and the REFRESHING flag that
 * keeps one version query in flight. requestQueryInfo reads VelravikApplication.mContext, so the
 * application object must be set up before it is called.
 */
package com.velravik.video.constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.message.activities.AlarmMessageActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ClientType;
import com.velravik.video.sdk.platform.entity.ClientUpdateInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetClientVersionInfoResult;

import java.io.File;
import java.util.List;

/**
 * 应用级别配置
 */

public class ConfigManager {
	
	/**
	 * Codes 1–4 and 99 are handled by the int overload of getMsgContentType; every int code below
	 * must stay distinct, because duplicate case labels in that switch would not compile.
	 */
	public static final int INFRARED_DETECT = 3; // 红外侦测
	public static final int SOUND_DETECT = 2; // 声音侦测
	public static final int MOVE_DETECT = 1; // 移动侦测
	public static final int OTHER = 4; // 其它
	
	public static final int SYSTEM_MSG = 99; //系统通知

	/**
	 * Sensor and device event codes 10–23, each mapped to its own string resource in
	 * getMsgContentType(Context, int).
	 */
	public static final int GLASS_BREAK = 13;// 玻璃破碎 
	public static final int BODY_SENSOR = 10;// 人体感应
	public static final int SMOKE_SENSOR = 11;// 烟雾感应
	public static final int DOOR_SENSOR = 12;// 门磁
	public static final int COMBUSTIBLEGAS_EXCEEDED  = 14;//可燃气体超标
	public static final int DOOR_BELL= 15;//门铃
	public static final int DEMOLITION = 16;// 拆卸  
	public static final int LOW_BATTERY = 17;// 低电量  
	public static final int PASSWD_INCORRECT = 18;// 密码不正确  
	public static final int SOS = 19;// 求救事件
	public static final int WATERLOGGING =20;// 水浸告警 
	public static final int DEV_OFFLINE = 21; //设备下线  
	public static final int DEV_ONLINE = 22; //设备上线  
	public static final int BATTERY_POWERED = 23;// 电池供电  
	/**
	 * Codes 31–36 cover ultrasonic, video-source and disk events; 24–30 are unused here.
	 */
	public static final int SENSOR_DETECT = 31;// 超声波告警 
	public static final int VLOST = 32;// 视频源丢失
	public static final int VMASK = 33;// 视频源遮挡
	public static final int DISKFULL = 34;// 磁盘已满
	public static final int DISKERR = 35;// 磁盘错误
	public static final int DISK_NO_FORMAT = 36;//磁盘未格式化
	
	/**
	 * Garage door codes 41–43 each have their own label in getMsgContentType(Context, int).
	 */
	public static final int GARAGE_DOOR_TOGGLE = 41;//车库门状态切换
	public static final int GARAGE_DOOR_CLOSE = 42;//车库门状态从打开到关闭
	public static final int GARAGE_DOOR_OPEN = 43;//车库门状态从关闭到打开
	
	/**
	 * 51 has no case in getMsgContentType(Context, int), so that method returns the digits "51"
	 * for it.
	 */
	public static final int DOOR_BELL_PUSH = 51;//门铃推送
	
	/**图片操作*/
	public static final String ACTION_IMAGE_OPER = "com.velravik.video.action.IMAGE_OPER";
	/** 分享、上传、删除的操作结果，传给上层 */
	public static final String EXTRA_OPER_CODE = "com.velravik.video.extra.IMAGE_OPER_CODE";
	/**
	 * Plain int operation codes 0–4 for image actions; any code not listed here has no meaning in
	 * this class.
	 */
	public interface RecordImageOper {
		/** 收藏图片 */
		public static final int SET_FAVORITE = 0;
		/** 上传图片 */
		public static final int UPLOAD = 1;
		/** 重命名 */
		public static final int RENAME = 2;
		/** 删除图片 */
		public static final int DELETE = 3;
		/** 分享图片 */
		public static final int SHARE = 4;
	}
	
	/**
	 * This string separates "video" and "action" with an underscore rather than a dot, so senders
	 * and receivers should both use this constant rather than retyping the text.
	 */
	public static final String ACTION_REFRESH_NEW_MESSAGE = "com.velravik.video_action.REFRESH_NEW_MESSAGE";
	
	/**
	 * Full MIME type, unlike the bare file extensions in Suffix.
	 */
	public interface MimeType {
		public static final String MP4 = "video/mp4";
	}
	
	/**
	 * Static, so it keeps the dialog reachable across activities until dismissErrorDialog clears
	 * it.
	 */
	static Dialog errorDialog ;
	
    /**
     * 判断消息推送来的时候是否要发送通知栏通知
     */
    public static boolean needSendNotifyForMsg(Context context) { 
    	// Returns false only when the screen is on and the top activity of the most recent task is
    	// AlarmMessageActivity; in every other case it returns true.
    	ActivityManager mActivityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	List<ActivityManager.RunningTaskInfo> rti = mActivityMgr.getRunningTasks(1);
    	// The null and size checks avoid indexing an empty task list; with the screen off this
    	// branch is skipped and the method returns true.
    	if (mPowerManager.isScreenOn() && rti != null && rti.size() > 0) {
    		ComponentName cn = rti.get(0).topActivity;
    		String currentActivtyName = cn.getClassName();
    		String activityName = AlarmMessageActivity.class.getName();
    		// Compares fully qualified class names, so a subclass or another alarm screen does not
    		// count as a match.
    		if (activityName.equals(currentActivtyName)) {
    			return false;
    		}
    	}
    	return true;
    }
	
	public static final int REQUEST_CODE_ADD_DEVICE = 1;
	
	/**
	 * These values have no leading dot ("mp4"), unlike ConstantValue.Suffix (".mp4"); choose the
	 * one that matches how the extension is joined to a file name.
	 */
	public interface Suffix {
		public static final String MP4 = "mp4";
		public static final String DNAV = "dnav";
	}
	
	public static final String ACITON_ACTIVITY_SUPPORT = "com.velravik.video.activities.ACTIVITY_SUPPORT";

	public static final String EXTRA_FILE_PATH = "com.velravik.video.extra.FILE_PATH";
	/** 图片/视频总大小 */
	public static final String EXTRA_TOTAL_SIZE = "com.velravik.video.extra.TOTAL_SIZE";
	/** 已收到的图片/视频大小 */
	public static final String EXTRA_CURRENT_SIZE = "com.velravik.video.extra.CURRENT_SIZE";

	
	
	public static final String EXTRA_HAS_INFO = "com.velravik.video.extra.HAS_INFO";
	
	/**
	 * Login-type markers; they are compared as strings, so each must stay unique.
	 */
	public static final String TYPE_LOGIN_PUBLIC = "com.velravik.video.PUBLIC";
	public static final String TYPE_LOGIN_AUTHOR = "com.velravik.video.AUTHOR";
	public static final String TYPE_LOGIN_LOCAL = "com.velravik.video.LOCAL";
	public static final String TYPE_LOGIN_NONE = "com.velravik.video.NONE";

	/**
	 * app退出的广播
	 */
	public static final String ACTION_EXIT = "com.velravik.video.action.EXIT";
	
	/** 该Action用于AccessAccountActivity跳转页面发广播时使用 */
	public static final String ACTION_TO_LOGIN = "com.velravik.video.intent.action.LOGIN";
	
	/**
	 * 检查是否有新版本的广播
	 */
	public static final String ACTION_CHECK_QUERY_INFO = "com.velravik.video.action.CHECK_QUERY_INFO";
	/**
	 * query 的信息，通过 广播传给子类
	 */
	public static final String EXTRA_CLIENT_INFO = "com.velravik.video.extra.CLIENT_INFO";
	/**
	 * clinetinfo 失败的错误
	 */
	public static final String EXTRA_CODE = "com.velravik.video.extra.CODE";
	/**
	 * requestQueryInfo writes command failures under EXTRA_CODE, not this key.
	 */
	public static final String EXTRA_ERRORCODE = "com.velravik.video.extra.ERRORCODE";
	/**
	 * 信任第三方, 登录提供的accountName
	 */
	public static final String EXTRA_ACCOUNT_NAME = "com.velravik.video.extra.ACCOUNT_NAME";
	/** 上一个页面携带过来的账号类型（手机or 邮箱） */
	public static final String EXTRA_ACCOUNT_INFO_TYPE = "com.velravik.video.extra.ACCOUNT_INFO_TYPE";
	
	/**
	 * 是否弹出引导页的标志
	 */
	public static final String EXTRA_SHOW_GUIDE_TYPE = "com.velravik.video.extra.SHOW_GUIDE_TYPE";
	
	/**
	 * 发送相关的错误信息广播
	 */
	public static final String ACTION_ACCOUNT_LOGINED_OTHER = "com.velravik.video.action.ACCOUNT_LOGINED_OTHER";
	public static final String ACTION_SESSION_KEY_INVALID = "com.velravik.video.action.SESSION_KEY_INVALID";
	/** sdk消息收发隧道异常 */
	public static final String ACTION_RECEIVE_SESSION_ERROR = "com.velravik.video.sdk.action.ACTION_SESSION_ERROR";
	/**
	 * 发送request exception 的广播
	 */
	public static final String ACTION_REQUEST_EXCEPTION = "com.velravik.video.action.REQUEST_EXCEPTION";
	/**
	 * Key for exception details sent with ACTION_REQUEST_EXCEPTION; requestQueryInfo sends that
	 * action without any extras.
	 */
	public static final String EXTRA_REQUEST_EXCEPTION = "com.velravik.video.extra.REQUEST_EXCEPTION";
	//通知父activity单个设备消息推送条数
	public static final String ACTION_MESSAGE_OPER = "com.velravik.video.action.MESSAGE_OPER";
	/**
	 * Codes are not declared in numeric order: 1 history video, 2 live video, 3 delete, 4 mark all
	 * read.
	 */
	public interface WarningMsgOper {
		/** 删除消息 */
		public static final int DELETE = 3;
		/** 查看历史录像 */
		public static final int SEE_HISTORY_VIDEO = 1;
		/** 查看直播 */
		public static final int SEE_VIDEO = 2;
		/** 标记设备所有消息为已读 */
		public static final int ALL_MSG = 4;
	}
	/** 添加 warn msg 的标记 */
	public static final String ACTION_ADD_NEW_MSG_MARK = "com.velravik.video.action.ADD_NEW_MSG_MARK";
	/** 取消 warn msg 的标记 */
	public static final String ACTION_CANCEL_NEW_MSG_MARK = "com.velravik.video.action.CANCEL_NEW_MSG_MARK";

	/** 与设备ID相关的统一键值 */
	public static final String EXTRA_DEVICE_ID = "com.velravik.video.extra.DEVICE_ID";
	/** 与设备ID列表相关的统一键值 */
	public static final String EXTRA_DEVICE_ID_LIST = "com.velravik.video.extra_DEVICE_ID_LIST";
	/** 与ROM版本相关的统一键值 */
	public static final String EXTRA_ROM_VERSION = "com.velravik.video.extra.ROM_VERSION";
	/** 与设备名称相关的统一键值 */
	public static final String EXTRA_DEVICE_NAME = "com.velravik.video.extra.DEVICE_NAME";
	/** 用于标识上层设备列表的 设备定时刷新广播 */
	public static final String ACTION_UPDATE_FIND_TIMER = "com.velravik.video.action.UPDATE_FIND_TIMER";
	/**
	 * Timer-refresh actions, one per account flow (find or register, by email or by phone).
	 */
	public static final String ACTION_UPDATE_FIND_TIMER_EMAIL = "com.velravik.video.action.UPDATE_FIND_TIMER_EMAIL";
	public static final String ACTION_UPDATE_FIND_TIMER_PHONE = "com.velravik.video.action.UPDATE_FIND_TIMER_PHONE";
	public static final String ACTION_UPDATE_REGISTER_TIMER = "com.velravik.video.action.UPDATE_REGISTER_TIMER";
	public static final String ACTION_UPDATE_REGISTER_TIMER_EMAIL = "com.velravik.video.action.UPDATE_REGISTER_TIMER_EMAIL";
	public static final String ACTION_UPDATE_REGISTER_TIMER_PHONE = "com.velravik.video.action.UPDATE_REGISTER_TIMER_PHONE";
	/** 与设备用户名相关的统一键值 */
	public static final String EXTRA_DEVICE_USER_NAME = "com.velravik.video.extra.DEVICE_USER_NAME";

	/**
	 * 重启心跳服务的action
	 */
	public static final String ACTION_RESTART_HEARTBEATSERVICE = "com.velravik.video.action.RESTART_HEARTBEATSERVICE";
	public static final String ACTION_STOP_HEARTBEATSERVICE = "com.velravik.video.action.STOP_HEARTBEATSERVICE";
	/** 跳转到设备消息界面 */
	public static final String ACTION_GOTO_DEVICE_MESSAGE = "com.velravik.video.action.GOTO_DEVICE_MESSAGE";
	/**
	 * Key for the message type code that accompanies ACTION_GOTO_DEVICE_MESSAGE.
	 */
	public static final String EXTRA_MSG_TYPE = "com.velravik.video.extra.MSG_TYPE";
	/** 网络服务 */
	public static final boolean IS_TEST = false;

	/** 上层是否需要重新加载的标志 */
	public static final String EXTRA_NEED_LOAD_DATA = "com.velravik.video.extra.NEED_LOAD_DATA";

	/**
	 * 上一个页面捎带过来的requestCode
	 */
	public static final String EXTRA_REQUEST_CODE = "com.velravik.video.extra.REQUEST_CODE";

	/** rom升级是以秒的形式显示在上层 */
	public static final String EXTRA_SECOND = "com.velravik.video.extra.SECOND";
	/** 广播用于通知上层目前rom升级等待的时间(剩余时间，递减) */
	public static final String ACTION_ROM_UPDATE_WAITING_TIME = "com.velravik.video.action.ROM_UPDATE_WAITING_TIME";
	/**
	 * Extras carrying the countdown values for the two ROM-update timing broadcasts above them.
	 */
	public static final String EXTRA_WAITING_TIME = "com.velravik.video.extra.WAITING_TIME";
	/** 广播用于通知上层目前rom升级的时间(剩余时间，递减) */
	public static final String ACTION_ROM_UPDATE_UPDATING_TIME = "com.velravik.video.action.ROM_UPDATE_UPDATING_TIME";
	public static final String EXTRA_UPDATING_TIME = "com.velravik.video.extra.UPDATING_TIME";
	/** 用于rom升级事件逻辑处理 */
	public static final String ACTION_ROM_UPDATE_DOWNLOADING = "com.velravik.video.action.ROM_UPDATE_DOWNLOADING";
	/**
	 * ROM-update progress stages, each sent as its own broadcast action.
	 */
	public static final String ACTION_ROM_UPDATE_DOWNLOAD_PREPARING = "com.velravik.video.action.ROM_UPDATE_DOWNLOAD_PREPARING";
	public static final String ACTION_ROM_UPDATE_DOWNLOAD_COMPLETE = "com.velravik.video.action.ROM_UPDATE_DOWNLOAD_COMPLETE";
	public static final String ACTION_ROM_UPDATE_DOWNLOAD_FAILED = "com.velravik.video.action.ROM_UPDATE_DOWNLOAD_FAILED";
	public static final String ACTION_ROM_UPDATE_TRANS_TO_DEVICE_COMPLETE = "com.velravik.video.action.ROM_UPDATE_TRANS_TO_DEVICE_COMPLETE";
	public static final String ACTION_ROM_UPDATE_TRANS_TO_DEVICE_FAILED = "com.velravik.video.action.ROM_UPDATE_TRANS_TO_DEVICE_FAILED";
	public static final String ACTION_ROM_UPDATE_TRANS_TO_DEVICE_PROGRESS = "com.velravik.video.action.ROM_UPDATE_TRANS_TO_DEVICE_PROGRESS";
	public static final String EXTRA_UPDATING_TOTAL_TIME = "com.velravik.video.extra.UPDATING_TOTAL_TIME";

	/**
	 * The action string contains "action.action"; receivers must match it exactly, so refer to
	 * this constant.
	 */
	public static final String ACTION_RECEIVE_NEW_MESSAGE = "com.velravik.video.action.action.RECEIVE_NEW_MESSAGE";
	
	
	
	public static final String FIELDS_BODY = "body";

	/**
	 * Keys for caching a list together with a position in it.
	 */
	public interface CacheKey {

		public static final String POSITION = "position";
		public static final String LIST = "list";
	}

	/**
	 * Checks only the country of the resources' locale, ignoring the language: zh_TW gives "TW"
	 * and returns false, while en_CN gives "CN" and returns true.
	 */
	public static boolean isChina(Context context) {
		return "CN".equalsIgnoreCase(context.getResources().getConfiguration().locale
				.getCountry());
	}
	
	/**安装apk文件*/
	public static void startToInstallApp(Context mContext, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果context不是activity 的context 时这一理很重要 
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
	
	/**
	 * Guards requestQueryInfo. It is cleared only inside the three callbacks, so further calls
	 * return immediately until one of them runs.
	 */
	private static boolean REFRESHING = false;
	/**
	 * Requests client version info asynchronously. The result arrives as a broadcast rather than
	 * as a return value: success or a command failure sends ACTION_CHECK_QUERY_INFO, and any other
	 * failure sends ACTION_REQUEST_EXCEPTION.
	 */
	public static void requestQueryInfo() {
		if (REFRESHING) {
			return;
		}
		REFRESHING = true;
		// One intent is shared by the success and command-failure paths, and each path adds a
		// different extra.
		final Intent intent = new Intent(ACTION_CHECK_QUERY_INFO);
		// Arguments are 0, the application's push token and ClientType.PHONE.
		Session.getClientVersionInfo(0, VelravikApplication.mContext.getPushToken(), ClientType.PHONE, new PlatformResultHandler() {

			@Override
			public void onSuccess(PlatformResult result) {
				// Cleared before anything else in each callback, so a new query may start even if
				// the broadcast below fails.
				REFRESHING = false;
				// The cast assumes this handler only receives GetClientVersionInfoResult for this
				// call.
				GetClientVersionInfoResult clinetInfo = (GetClientVersionInfoResult) result;
				ClientUpdateInfo clientInfo = clinetInfo.getClientUpdateInfo();
				intent.putExtra(EXTRA_CLIENT_INFO, clientInfo);
				VelravikApplication.mContext.sendBroadcast(intent);
			}

			@Override
			public void onOtherFailure(PlatformResult result, HttpException e) {
				REFRESHING = false;
				// Sends a fresh intent with no extras, so listeners that only watch
				// ACTION_CHECK_QUERY_INFO never hear of this failure.
				VelravikApplication.mContext.sendBroadcast(new Intent(ACTION_REQUEST_EXCEPTION));
			}

			@Override
			public void onCommandExecFailure(PlatformResult result, int errorCode) {
				REFRESHING = false;
				// Receivers tell this case apart from success by finding EXTRA_CODE instead of
				// EXTRA_CLIENT_INFO.
				intent.putExtra(EXTRA_CODE, errorCode);
				VelravikApplication.mContext.sendBroadcast(intent);

			}
		});

	}
	
	/**
	 * Needed because isDestroyed is API 17; the call is guarded by the SDK check below.
	 */
	@SuppressLint("NewApi")
	public static void dismissErrorDialog() {
		// If the dialog exists but is not showing, nothing happens and the reference is kept.
		if (errorDialog != null && errorDialog.isShowing()) {
			Activity activit = errorDialog.getOwnerActivity();
			// With no owner activity, the reference is dropped without calling dismiss.
			if (activit == null) {
				errorDialog = null;
			} else {
				boolean activityValid = true;
				// Below API 17, isFinishing stands in for isDestroyed.
				if (Build.VERSION.SDK_INT < 17) {
					activityValid = !activit.isFinishing();
				} else {
					activityValid = !activit.isDestroyed();
				}
				
				// If the owner activity is gone, dismiss is skipped and errorDialog keeps its
				// value.
				if (activityValid) {
					errorDialog.dismiss();
					errorDialog = null;
				}
			}
		}

	}
	
	/**
	 * Maps the enum form of a push type to *_msg strings, which differ from the *_detect strings
	 * used by the int overload; only system_msg is shared. A null argument matches no branch and
	 * yields the text "null".
	 */
	public static String getMsgContentType(Context context, PushMsgType msgTypeCode) {
		if (PushMsgType.MOTION.equals(msgTypeCode)) {
			return context.getString(R.string.move_msg);
		} else if (PushMsgType.SOUND.equals(msgTypeCode)) {
			return context.getString(R.string.sound_msg);
		} else if (PushMsgType.INFRARED.equals(msgTypeCode)) {
			return context.getString(R.string.infrared_msg);
		} else if (PushMsgType.SYSTEM.equals(msgTypeCode)) {
			return context.getString(R.string.system_msg);
		} else if (PushMsgType.OTHER.equals(msgTypeCode)) {
			return context.getString(R.string.other_msg);
		} else {
			return String.valueOf(msgTypeCode);
		}
	}
	
	/**
	 * Translates an int type code to a localized label using the constants above.
	 */
	public static String getMsgContentType(Context context, int msgTypeCode) {
		switch (msgTypeCode) {
		case MOVE_DETECT:
			return context.getString(R.string.move_detect);

		case SOUND_DETECT:
			return context.getString(R.string.sound_detect);

		case INFRARED_DETECT:
			return context.getString(R.string.infrared_detect);

		case OTHER:
			return context.getString(R.string.other);

		case SYSTEM_MSG:
			return context.getString(R.string.system_msg);

		case GLASS_BREAK:
			return context.getString(R.string.glass_break);

		case BODY_SENSOR:
			return context.getString(R.string.body_sensor);

		case SENSOR_DETECT:
			return context.getString(R.string.sensor_detect);

		case SMOKE_SENSOR:
			return context.getString(R.string.smoke_sensor);

		case DOOR_SENSOR:
			return context.getString(R.string.door_sensor);

		case DOOR_BELL:
			return context.getString(R.string.door_bell);
			
		case DEMOLITION:
			return context.getString(R.string.demolition);

		case DEV_OFFLINE:
			return context.getString(R.string.dev_offline);

		case DEV_ONLINE:
			return context.getString(R.string.dev_online);

		case COMBUSTIBLEGAS_EXCEEDED:
			return context.getString(R.string.combustiblegas_exceeded);

		case WATERLOGGING:
			return context.getString(R.string.waterlogging);

		case LOW_BATTERY:
			return context.getString(R.string.low_battery);

		case PASSWD_INCORRECT:
			return context.getString(R.string.passwd_incorrect);

		case SOS:
			return context.getString(R.string.sos);

		case BATTERY_POWERED:
			return context.getString(R.string.battery_powered);

		case VLOST:
			return context.getString(R.string.vlost);

		case VMASK:
			return context.getString(R.string.vmask);

		case DISKFULL:
			return context.getString(R.string.diskfull);

		case DISKERR:
			return context.getString(R.string.diskerr);
			
		case GARAGE_DOOR_TOGGLE:
			return context.getString(R.string.garage_door_toggle);
			
		case GARAGE_DOOR_CLOSE:
			return context.getString(R.string.garage_door_close);
			
		case GARAGE_DOOR_OPEN:
			return context.getString(R.string.garage_door_open);

		case DISK_NO_FORMAT:
			return context.getString(R.string.disk_no_format);

		// Unknown codes come back as their decimal text, for example 51 gives "51".
		default:
			return String.valueOf(msgTypeCode);
		}
	}
	
	
	
	/** 消息类型 100、101 属于系统消息 */
	public static boolean isSystemMessage(int operFlag) {
		// Only 100 and 101 return true; SYSTEM_MSG (99) returns false here.
		boolean isSytemMessage = false;
		if (operFlag == 100 || operFlag == 101) {
			isSytemMessage = true;
		}
		return isSytemMessage;
	}
	
   

}
