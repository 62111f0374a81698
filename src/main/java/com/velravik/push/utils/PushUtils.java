/*
 * Sets up push delivery across several vendor channels and de-duplicates messages that arrive
 * through more than one of them. installPush gathers the channels the device can use and asks
 * PushStatusService which ones to enable. It then builds and registers a PushDog whose watcher
 * routes each received intent by its "push_platform" extra. XiaoMi register results send the token
 * to the server. Velravik, FCM and XiaoMi messages become PushMsg or SdkBaseSysMsg objects, and a
 * PushMsgTAG is stored per message id and channel in the local database. Only the first copy of a
 * message is rebroadcast, and the handlers share the PushUtils class lock so the lookup-then-save
 * on the tag table is not interleaved.
 */
package com.velravik.push.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.velravik.push.Push;
import com.velravik.push.PushDog;
import com.velravik.push.PushPlatform;
import com.velravik.push.listener.PushWatcher;
import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.util.DbUtils;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.message.system.SdkSysMsgType;
import com.velravik.sdk.platform.request.push.ReportPushReceivedRequest.PushMsgTAG;
import com.velravik.sdk.platform.result.push.ReportPushMetaDataResult;
import com.velravik.sdk.platform.result.push.ReportPushReceivedResult;
import com.velravik.sdk.platform.result.push.SelectPushPlatformResult;
import com.velravik.sdk.platform.service.PushStatusService;
import com.velravik.sdk.utils.GsonImpl;
import com.velravik.sdk.utils.LogUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class PushUtils {

    /**
     * Actions carried by incoming Velravik and FCM intents; handleVelravikAndFCMMsg branches on
     * them, and the rebroadcasts reuse them with "_2" appended.
     */
    public static final String INTENT_ACTION_ALARM_MSG = "com.velravik.video.sdk.intent.ACTION_ALARM_MSG";
    public static final String INTENT_ACTION_SYS_MSG = "com.velravik.video.sdk.intent.ACTION_SYS_MSG";
    public static final String INTENT_NEW_MSG = "INTENT_NEW_MSG";
    public static final String EXTRA_MSG = "extra_msg";

    /**
     * 获取支持的推送的厂商
     */
    public static List<Integer> getSupportedPlatform(Context ctx, boolean isGooglePlayServiceAvailiable) {

        // Example: with Google Play services available and a failed Huawei connection, the result
        // holds the values of Velravik, FCM and XiaoMi, in that order. This call blocks for at
        // least the 300 ms sleep inside checkHw.
        List<Integer> list = new ArrayList<Integer>();
        // Velravik and XiaoMi are always offered. FCM is offered only when the caller says Google
        // Play services are available, and Huawei only when checkHw flagged it.
        list.add(PushPlatform.Velravik.value());
        if (isGooglePlayServiceAvailiable) {
            LogUtil.d("dog", "supported google service");
            list.add(PushPlatform.FCM.value());
        }
        list.add(PushPlatform.XiaoMi.value());
        checkHw(ctx);
        if (hw_supported)
            list.add(PushPlatform.Huawei.value());
        return list;
    }

    /**
     * Written by the Huawei client callbacks and read by getSupportedPlatform right after checkHw
     * returns; volatile so that write is visible to the reading thread. It keeps its last value
     * between calls, so a later check starts from the earlier result.
     */
    static volatile boolean hw_supported = false;

    // Connects a Huawei API client and waits briefly so its callbacks can update hw_supported
    public static void checkHw(Context context) {
        HuaweiIdSignInOptions mHuaweiIdSignInOptions = new HuaweiIdSignInOptions.Builder(
                HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
        HuaweiApiClient mHuaweiApiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiId.SIGN_IN_API, mHuaweiIdSignInOptions)
                .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // Both a connection and a suspension count as Huawei support; only
                        // onConnectionFailed clears the flag.
                        hw_supported = true;
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        hw_supported = true;
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        hw_supported = false;
                    }
                }).build();
        mHuaweiApiClient.connect();
        // The flag is read as soon as this returns. Callbacks that arrive after 300 ms do not
        // affect the current list, although they still change the stored flag for the next call.
        SystemClock.sleep(300);
    }

    public static void installPush(final Context ctx, String location, boolean isGooglePlayServiceAvailiable) {
        // Convenience overload with no callback, so neither success nor failure is reported back.
        installPush(ctx, location, isGooglePlayServiceAvailiable, null);
    }

    /**
     * Completion hooks for installPush. Exactly one of them runs for each emission or error of the
     * platform-selection request.
     */
    public interface InstallCallback {
        void onInstallSuccess();

        void onInstallFailure();
    }

    public static void installPush(final Context ctx, String location, boolean isGooglePlayServiceAvailiable, final InstallCallback callback) {

        // Runs on the caller's thread, including the Huawei wait, before the request is made; the
        // server then picks from this list, the phone brand and the given location.
        List<Integer> supportedPlatform = getSupportedPlatform(ctx, isGooglePlayServiceAvailiable);
        PushStatusService.getInstance().selectPushPlatform(0, Build.BRAND, location, supportedPlatform)
                .subscribe(new Subscriber<SelectPushPlatformResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed selection request only signals failure; no PushDog is built or
                        // registered.
                        if (callback != null)
                            callback.onInstallFailure();
                    }

                    @Override
                    public void onNext(SelectPushPlatformResult selectPushPlatformResult) {

                        // The server's chosen platform values drive the whole setup. If the stream
                        // completes without emitting, no PushDog is registered and neither
                        // callback runs.
                        int[] platform = selectPushPlatformResult.getPlatform();
                        LogUtil.d("dog", "SelectPushPlatformResult" + Arrays.toString(platform));

                        PushDog.Builder pushDogBuilder = getPushDogBuilder(ctx, platform);
                        PushDog pushDog = buildPushDog(pushDogBuilder);

                        // Success is reported right after register() returns, without waiting for
                        // any vendor registration result; XiaoMi tokens arrive later through the
                        // watcher.
                        pushDog.register();
                        if (callback != null)
                            callback.onInstallSuccess();
                    }
                });
    }

    @NonNull
    public static PushDog.Builder getPushDogBuilder(Context ctx, int[] platform) {
        // Adds one Push per platform value in order. An empty array yields a builder with no
        // channels.
        PushDog.Builder builder = new PushDog.Builder(ctx);
        for (int i : platform) {
            PushPlatform push_platform = PushPlatform.getPlatform(i);
            // XiaoMi is the only platform that is given an app id and key here; every other
            // platform is built from its platform value alone.
            if (push_platform == PushPlatform.XiaoMi)
                builder.push(new Push.Builder()
                        .platform(PushPlatform.XiaoMi)
                        .appId("YOUR_XIAOMI_APP_ID")
                        .key("YOUR_XIAOMI_APP_KEY")
                        .build());
            else
                builder.push(new Push.Builder().platform(push_platform).build());
        }
        return builder;
    }

    public static PushDog buildPushDog(PushDog.Builder pushDogBuilder) {
        // Attaches the single watcher that receives every vendor intent, so it is the only entry
        // point into the message handlers below.
        return pushDogBuilder
                .watcher(new PushWatcher() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Enum constants keep their identity across serialization, so == on the
                        // extra is a valid platform test. For XiaoMi the "method" extra selects
                        // between a register result and a pass-through message; other XiaoMi
                        // methods are ignored.
                        if (intent.getSerializableExtra("push_platform") == PushPlatform.XiaoMi) {
                            //小米
                            if (Utils.isEquals("onReceiveRegisterResult", intent.getStringExtra("method"))) {
                                //设备注册
                                handleXmRegisterResult(intent);
                            } else if (Utils.isEquals("onReceivePassThroughMessage", intent.getStringExtra("method"))) {
                                //收到消息
                                handleNewMsg(context, intent);
                            }


                        } else if (intent.getSerializableExtra("push_platform") == PushPlatform.Velravik) {
                            //大并推送
                            handleNewMsg(context, intent);

                        } else if (intent.getSerializableExtra("push_platform") == PushPlatform.Huawei) {
                            //华为推送
                            handleNewMsg(context, intent);

                        } else if (intent.getSerializableExtra("push_platform") == PushPlatform.FCM) {
                            //谷歌推送
                            handleNewMsg(context, intent);

                        }
                    }
                })
                .build();
    }

    /**
     * 处理小米注册结果
     */
    public static void handleXmRegisterResult(Intent intent) {
        // The first command argument becomes the token, or null when the argument list is null or
        // empty. Example: command "register", result code 0, arguments ["abc"] leads to
        // reportPushMetaData("MI001", "abc").
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("msg");
        String cmdArg1 = ((command.getCommandArguments() == null || command.getCommandArguments().size() <= 0) ? null : command.getCommandArguments().get(0));
        String logText = "";
        if ("register".equals(command.getCommand())) {
            if (command.getResultCode() == 0) {
                logText = "register_success\t token:" + cmdArg1;
                String push_id = "MI001";
                String token = cmdArg1;
                reportPushMetaData(push_id, token);
            } else {
                logText = "register_fail";
            }
        } else {
            // For commands other than "register", only the vendor's reason text is logged.
            logText = command.getReason();
        }
        LogUtil.d("onReceiveRegisterResult", logText);
    }

    /**
     * Dispatches on the same "push_platform" extra the watcher used. Intents from any other
     * platform fall through without effect.
     */
    private static void handleNewMsg(Context context, Intent intent) {
        LogUtil.d("dog", "handleNewMsg");
        // Velravik and FCM share one handler because both deliver a ready PushMsg or SdkBaseSysMsg
        // as an intent extra. XiaoMi delivers raw JSON content that has to be parsed first.
        if (intent.getSerializableExtra("push_platform") == PushPlatform.Velravik || intent.getSerializableExtra("push_platform") == PushPlatform.FCM) {
            //硬推
            handleVelravikAndFCMMsg(context, intent);

        } else if (intent.getSerializableExtra("push_platform") == PushPlatform.XiaoMi) {
            handleXmMsg(context, intent);

        } else if (intent.getSerializableExtra("push_platform") == PushPlatform.Huawei) {
            //华为
            handleHwMsg(context, intent);

        }
    }

    private static void handleHwMsg(Context context, Intent intent) {
    }

    private static synchronized void handleVelravikAndFCMMsg(Context context, Intent intent) {
        String msgId;
        // A DbUtils is created for each message, and the same instance is passed on to
        // reportPushReceived.
        DbUtils db = DbUtils.create(context);
        // Other actions are ignored. Both branches read the user token from UserCache, so a cached
        // user must exist when a message arrives.
        if (INTENT_ACTION_ALARM_MSG.equals(intent.getAction())) {
            PushMsg pushMsg = (PushMsg) intent.getSerializableExtra(EXTRA_MSG);
            msgId = pushMsg.getMsgId();
            PushMsgTAG pushMsgTAG = new PushMsgTAG(msgId, UserCache.getCache().getUser().getUserToken(), 2, ((PushPlatform) intent.getSerializableExtra("push_platform")).value(), pushMsg.getDeviceId());
            try {
                // A database failure is only logged; reportPushReceived is still called with the
                // tag.
                filterMsg(context, db, pushMsg, pushMsgTAG);
            } catch (DbException e) {
                e.printStackTrace();
            }
            reportPushReceived(pushMsgTAG, db);

        } else if (INTENT_ACTION_SYS_MSG.equals(intent.getAction())) {
            SdkBaseSysMsg sysMsg = (SdkBaseSysMsg) intent.getSerializableExtra(EXTRA_MSG);
            msgId = sysMsg.msgId;
            PushMsgTAG pushMsgTAG = new PushMsgTAG(msgId, UserCache.getCache().getUser().getUserToken(), 2, ((PushPlatform) intent.getSerializableExtra("push_platform")).value(), "");
            try {
                // Same de-duplication rule as filterMsg, applied to system messages: the first tag
                // for a msg_id is saved and the message is broadcast. A copy from a new platform
                // is only recorded, and a repeat from a known platform changes nothing.
                List<PushMsgTAG> list = db.findAll(Selector.from(PushMsgTAG.class).where("msg_id", "=", sysMsg.msgId));
                if (list == null || list.size() == 0) {
                    LogUtil.d("dog", "save msg tag");
                    db.save(pushMsgTAG);
                    notifySysMsg(context, sysMsg);
                } else {
                    boolean hasSaved = false;
                    for (PushMsgTAG temp : list) {
                        if (Utils.isEquals(pushMsgTAG.getReceived_platform(), temp.getReceived_platform())) {
                            hasSaved = true;
                        }
                    }
                    if (!hasSaved)
                        db.save(pushMsgTAG);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            reportPushReceived(pushMsgTAG, db);

        }
    }

    private static synchronized void handleXmMsg(Context context, Intent intent) {
        // The pass-through content is a JSON string. Parsed into an untyped Map, its numbers
        // arrive as Double, which is why every numeric field is cast to double and then narrowed.
        // For example, a msg_type of 5.0 becomes 5.
        MiPushMessage command = (MiPushMessage) intent.getSerializableExtra("msg");
        LogUtil.d("dog", command.getContent());
        Map map = GsonImpl.get().toObject(command.getContent(), Map.class);
        DbUtils db;
        String msgId;
        double msg_type_double = (double) map.get("msg_type");
        int msg_type = (int) msg_type_double;
        db = DbUtils.create(context);
        // msg_type 2 is handled as a system message and every other value except 3 as an alarm.
        // Type 3 matches neither branch, so nothing is stored, broadcast or reported for it.
        // msg_type must be present, because unboxing a missing value fails.
        if (msg_type != 2 && msg_type != 3) {
            PushMsg pushMsg = new PushMsg();
            pushMsg.setPushId((String) map.get("receiver_id"));
            msgId = (String) map.get("msg_id");
            pushMsg.setMsgId(msgId);
            Map msg_body_map = (Map) map.get("msg_body");
            // msg_body is re-serialized to JSON so PushMsg keeps it as a string, while alert_type
            // and alert_device_id are also copied into their own fields.
            pushMsg.setMsgBody(GsonImpl.get().toJson(msg_body_map));
            double alert_type_double = (double) msg_body_map.get("alert_type");
            pushMsg.setMsgType(PushMsgType.getMsgType((int) alert_type_double));
            pushMsg.setAlarmDeviceId((String) msg_body_map.get("alert_device_id"));
            pushMsg.setDeviceId((String) msg_body_map.get("alert_device_id"));
            double create_time_double = (double) map.get("create_time");
            // A millisecond timestamp such as 1500000000000.0 is below 2^53, so the double holds
            // it exactly and the cast to long yields 1500000000000.
            pushMsg.setCreateTime((long) create_time_double);

            PushMsgTAG pushMsgTAG = new PushMsgTAG(pushMsg.getMsgId(), UserCache.getCache().getUser().getUserToken(), 2, ((PushPlatform) intent.getSerializableExtra("push_platform")).value(), pushMsg.getDeviceId());
            try {
                filterMsg(context, db, pushMsg, pushMsgTAG);
            } catch (DbException e) {
                e.printStackTrace();
                LogUtil.d("dog", "save failure");
            }
            reportPushReceived(pushMsgTAG, db);

        } else if (msg_type == 2) {
            SdkBaseSysMsg sysMsg = new SdkBaseSysMsg();
            Map msg_body_map = (Map) map.get("msg_body");
            double create_time_double = (double) map.get("create_time");
            sysMsg.createTime = (long) create_time_double;
            sysMsg.msgId = (String) map.get("msg_id");
            double alert_type_double = (double) msg_body_map.get("alert_type");
            sysMsg.msgType = SdkSysMsgType.type((int) alert_type_double);

            // The device id comes from the message body here, whereas the Velravik and FCM system
            // path passes an empty string.
            PushMsgTAG pushMsgTAG = new PushMsgTAG(sysMsg.msgId, UserCache.getCache().getUser().getUserToken(), 2, ((PushPlatform) intent.getSerializableExtra("push_platform")).value(), (String) msg_body_map.get("alert_device_id"));

            try {
                // Mirrors the system-message handling in handleVelravikAndFCMMsg, keyed on the
                // msg_id taken from the JSON.
                List<PushMsgTAG> list = db.findAll(Selector.from(PushMsgTAG.class).where("msg_id", "=", sysMsg.msgId));
                if (list == null || list.size() == 0) {
                    LogUtil.d("dog", "save msg tag");
                    db.save(pushMsgTAG);
                    notifySysMsg(context, sysMsg);
                } else {
                    boolean hasSaved = false;
                    for (PushMsgTAG temp : list) {
                        if (Utils.isEquals(pushMsgTAG.getReceived_platform(), temp.getReceived_platform())) {
                            hasSaved = true;
                        }
                    }
                    if (!hasSaved)
                        db.save(pushMsgTAG);
                }
            } catch (DbException e) {
                e.printStackTrace();
                LogUtil.d("dog", "save failure");
            }
            reportPushReceived(pushMsgTAG, db);
        }
    }

    /**
     * Tags are keyed by msg_id plus received platform. Example: message A arrives by FCM first, so
     * its tag is saved and it is broadcast. It then comes by XiaoMi, where the FCM tag exists and
     * the platform differs, so the XiaoMi tag is saved but nothing is broadcast. A second XiaoMi
     * copy finds a match and saves nothing. Callers hold the same class lock, and since the lock
     * is reentrant, the whole check-then-save runs as one step.
     */
    private static synchronized void filterMsg(Context context, DbUtils db, PushMsg pushMsg, PushMsgTAG pushMsgTAG) throws DbException {
        List<PushMsgTAG> list = db.findAll(Selector.from(PushMsgTAG.class).where("msg_id", "=", pushMsg.getMsgId()));
        if (list == null || list.size() == 0) {
            LogUtil.d("dog", "save msg tag");
            db.save(pushMsgTAG);
            notifyAlarmMsg(context, pushMsg);
        } else {
            boolean hasSaved = false;
            for (PushMsgTAG temp : list) {
                // The loop does not stop at the first match; hasSaved only records whether any
                // stored tag has this platform.
                if (Utils.isEquals(pushMsgTAG.getReceived_platform(), temp.getReceived_platform())) {
                    hasSaved = true;
                }
            }
            if (!hasSaved)
                db.save(pushMsgTAG);
        }
    }

    private static void notifyAlarmMsg(Context context, PushMsg pushMsg) {
        // The "_2" action differs from the incoming INTENT_ACTION_ALARM_MSG, so receivers that
        // want only de-duplicated alarms register for this suffixed action.
        Intent it = new Intent(INTENT_ACTION_ALARM_MSG + "_2");
        it.putExtra(PushUtils.EXTRA_MSG, pushMsg);
        context.sendBroadcast(it);
    }

    private static void notifySysMsg(Context context, SdkBaseSysMsg sysMsg) {
        // System-message counterpart of notifyAlarmMsg, using INTENT_ACTION_SYS_MSG with "_2"
        // appended.
        Intent it = new Intent(INTENT_ACTION_SYS_MSG + "_2");
        it.putExtra(PushUtils.EXTRA_MSG, sysMsg);
        context.sendBroadcast(it);
    }

    public static void reportPushReceived(final PushMsgTAG pushMsgTAG, final DbUtils db) {

        // The report request below runs only when flag is false.
        final boolean flag = true;
        if (!flag) {
            LogUtil.d("dog", "reportPushReceived...");

            PushStatusService.getInstance().reportPushReceived(3, pushMsgTAG)
                    .subscribe(new Subscriber<ReportPushReceivedResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            LogUtil.d("dog", e.getMessage());
                        }

                        @Override
                        public void onNext(ReportPushReceivedResult reportPushReceivedResult) {
                            LogUtil.d("dog", pushMsgTAG.getReceived_platform() + " reportPushReceived success");
                            PushMsgTAG storedTag = null;
                            try {
                                // On a successful report, the stored tag is looked up by both
                                // msg_id and platform, matching how filterMsg keys tags, and its
                                // reported counter is raised by one. For example, 0 becomes 1. If
                                // no tag was stored, for instance after a failed save, nothing is
                                // updated.
                                storedTag = db.findFirst(Selector.from(PushMsgTAG.class).where("msg_id", "=", pushMsgTAG.getMsg_id())
                                        .and("received_platform", "=", pushMsgTAG.getReceived_platform()));
                                if (storedTag != null) {
                                    storedTag.setReported(storedTag.getReported() + 1);
                                    db.update(storedTag);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                    });

        }

    }

    public static void reportPushMetaData(final String push_id, String token) {

        // The request carries a one-element list whose single map pairs push_id with the device
        // token under "app_did".
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("push_id", push_id);
        map.put("app_did", token);
        list.add(map);
        PushStatusService.getInstance().reportPushMetaData(1, list)
                .subscribe(new Subscriber<ReportPushMetaDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are dropped without logging or retry, so a failed token report has no
                    // visible effect here.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ReportPushMetaDataResult reportPushMetaDataResult) {
                        LogUtil.d("ReportPushMetaDataResult", "push_id:" + push_id + reportPushMetaDataResult.getReportedResult());
                    }
                });
    }
}
