/*
 * Holds the app's process-wide device state and starts the SDK, cloud module, image loader and
 * crash handler when the process launches. preLoadDevice is the main device list. addAllDevice and
 * updateDevice merge incoming devices into it by device id and stamp each one with the current
 * deviceUpdateVersion; syncDeviceVersion then drops entries without the current stamp and rebuilds
 * myDeviceList. groupDeviceByCloudState splits myDeviceList into cloud storage groups, and sorts
 * three of them by expiry. devicePackage is a separate per-instance map filled by addDevice and
 * read by subscribePush. onClose empties these collections when the session ends.
 */
package com.velravik.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.SupportType;
import com.velravik.common.exception.utils.CrashExceptionHandler;
import com.velravik.rom.update.manager.RomUpdateManager;
import com.velravik.rom.update.service.RomUpdateService;
import com.velravik.video.activities.SplashActivity;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.danapush.DanaPushManager;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.device.entities.Terminal;
import com.velravik.video.droidfu.DroidFuApplication;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.SystemMsg;
import com.velravik.video.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class VelravikApplication extends DroidFuApplication implements BaseActivity.OnBaseActivityCallback {

    /**
     * Filled from the help_path manifest meta-data in getMetaData; it stays null if that key is
     * absent.
     */
    public String mHelpPath;
    /**
     * 厂商编号
     */
    public String mManufacturerCode;
    /**
     * Created at the end of onCreate, with FileUtils' ROM update directory as its working path.
     */
    public RomUpdateManager mUpdateManager;
    /**
     * Static handle to the running application, assigned early in onCreate and passed on to
     * Velravik.initialize.
     */
    public static VelravikApplication mContext;

    private String mPushToken;

    // 用户昵称
    public static String nickname = "";
    // 用户头像
    public static String photoUrl = "";

    /**设备版本号更新，自增*/
    public static AtomicLong  deviceUpdateVersion = new AtomicLong(0);
    /**
     * Stamp that syncSurperDeviceVersion compares against each SuperDevice; entries whose own
     * version differs from it are dropped from superDeviceMap.
     */
    public static AtomicLong  superDeviceUpdateVersion = new AtomicLong(0);
    /** 通用设备包*/
    public static Map<String, SuperDevice> superDeviceMap = new ConcurrentHashMap<String, SuperDevice>();

    /** 我的设备包*/
    public static List<Device> preLoadDevice = new Vector<Device>();

    /**
     * Keyed by device id and filled only through addDevice, separately from preLoadDevice;
     * subscribePush subscribes every key in it, and onClose clears it.
     */
    public Map<String, Device> devicePackage = new HashMap<String,Device>();
    // 分享给我的设备列表
    public List<Device> shareWithMeDevice = new Vector<Device>();
    // 我共享给别人的设备列表
    public List<Device> shareWithOthersDevice = new Vector<Device>();
    // 系统消息
    public static List<SystemMsg> mSystemMsg;
    // 终端
    public static Terminal mTerminal;
    // 从配置文件中获取文件夹名
    public static String mFileFolder;

    /**
     * Linear search by id over preLoadDevice; it returns the first match, or null when no device
     * has that id. It locks on the class, the same lock removeDevice takes.
     */
    public synchronized  static Device getDevice(String deviceId){
        for (Device device:preLoadDevice) {
            if(device.getDeviceId().equals(deviceId)){
                return device;
            }
        }
        return null;
    }


    /**
     * Mark-and-sweep over preLoadDevice: updateDevice and injectProperties stamp each device they
     * touch with the current counter. For example, with the counter at 5, device A passed through
     * updateDevice carries 5 while untouched device B still carries 4, so B is removed here.
     * myDeviceList is then rebuilt so it matches the pruned list.
     */
    public static void syncDeviceVersion(){
        Iterator<Device> iterator = preLoadDevice.iterator();
        while(iterator.hasNext()){
            Device device = iterator.next();
            if(device.getDeviceUpdateVersion()!=deviceUpdateVersion.get()){
                //新设备列表没有，则删除。
                iterator.remove();
            }
        }
        //更新我的设备列表
        updateMyDeviceList();
    }

    /**
     * Removing keys while walking the key set works here because superDeviceMap is a
     * ConcurrentHashMap, whose iterators tolerate concurrent modification.
     */
    public static void syncSurperDeviceVersion(){
        Iterator<String> iterator = superDeviceMap.keySet().iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            SuperDevice superDevice = superDeviceMap.get(key);
            if(superDevice.getDeviceUpdateVersion()!=superDeviceUpdateVersion.get()){
                //新设备列表没有，则删除。
                superDeviceMap.remove(key);
            }
        }
    }

    /**
     * Looks the device up first so that the same object is removed from both preLoadDevice and
     * myDeviceList.
     */
    public static synchronized void removeDevice(String deviceId) {
        Device device = getDevice(deviceId);
        preLoadDevice.remove(device);
        myDeviceList.remove(device);
    }

    /**
     * Each device goes through updateDevice, so a device already in the list is updated in place
     * instead of being added twice.
     */
    public synchronized void addAllDevice(List<Device> devices) {
        for (int i = 0; i < devices.size(); i++) {
            updateDevice(devices.get(i));
        }
    }

    /**
     * An existing entry keeps its identity and receives the new field values, so references held
     * elsewhere stay current. An unknown device is stamped with the current version before it is
     * appended, so syncDeviceVersion keeps it.
     */
    public void updateDevice(Device device){
        Device oldDevice = getDevice(device.getDeviceId());
        if(oldDevice!=null){
            injectProperties(device,oldDevice);
        }else {
            device.setDeviceUpdateVersion(deviceUpdateVersion.get());
            preLoadDevice.add(device);
        }
    }

    /**
     * 注入属性
     * @param newDevice ：设备注入数据
     * @param oldDevice ：需要马上修改的设备
     */
    public void injectProperties(Device newDevice,Device oldDevice){
        // The new stamp is what marks this device as still present for the next syncDeviceVersion.
        oldDevice.setDeviceUpdateVersion(deviceUpdateVersion.get());
        oldDevice.setAlias(newDevice.getAlias());
        oldDevice.setLocation(newDevice.getLocation());
        oldDevice.setNetmask(newDevice.getNetmask());
        oldDevice.setOwnerAlias(newDevice.getOwnerAlias());
        oldDevice.setP2pPort(newDevice.getP2pPort());
        oldDevice.setIp(newDevice.getIp());
        oldDevice.setGetType(newDevice.getGetType());
        oldDevice.setDeviceType(newDevice.getDeviceType());
        oldDevice.setChannelNum(newDevice.getChannelNum());
        oldDevice.setOnlineType(newDevice.getOnlineType());
        oldDevice.setOwnerAccount(newDevice.getOwnerAccount());
        oldDevice.setShareType(newDevice.getShareType());
        oldDevice.setSn(newDevice.getSn());
        oldDevice.setSupportNetworkConfigureMethods(newDevice.getSupportNetworkConfigureMethods());
        oldDevice.setFeatures(newDevice.getFeatures());
        oldDevice.setCollectionType(newDevice.getCollectionType());
        oldDevice.setProductType(newDevice.getProductType());
        oldDevice.setApiVersion(newDevice.getApiVersion());
        // Cloud info and cloud state are copied only when the incoming device carries them, so an
        // update without cloud data keeps the values already stored.
        if(newDevice.getCloudInfo()!=null){
            oldDevice.setCloudInfo(newDevice.getCloudInfo());
        }
        if(newDevice.getCloudStateInfo()!=null){
            oldDevice.setCloudStateInfo(newDevice.getCloudStateInfo());
        }
    }

    /**
     * For each info, the device is found by id in preLoadDevice and the info is attached to it.
     * The inner loop only repeats that lookup, so an empty preLoadDevice leaves every info
     * unattached.
     */
    public static  void addAllDeviceOtherInfos(List<DeviceOtherInfo> deviceOtherInfos){
        for (int i=0;i<deviceOtherInfos.size();i++){
            for(int j=0;j<preLoadDevice.size();j++){
                Device device = getDevice(deviceOtherInfos.get(i).getDeviceId());
                if(device!=null){
                    device.setDeviceOtherInfo(deviceOtherInfos.get(i));
                }
            }
        }
    }

    /**
     * Matches infos to devices by id in the given list rather than in preLoadDevice; an info whose
     * id matches nothing is ignored.
     */
    public static  void addAllDeviceOtherInfos(List<Device> sourceDevice,List<DeviceOtherInfo> deviceOtherInfos){
        for (int i=0;i<deviceOtherInfos.size();i++){
            for(int j=0;j<sourceDevice.size();j++){
                if(deviceOtherInfos.get(i).getDeviceId().equals(sourceDevice.get(j).getDeviceId())){
                    sourceDevice.get(j).setDeviceOtherInfo( deviceOtherInfos.get(i));
                }
            }
        }
    }

    /**
     * Merges field by field the same way as injectProperties, but into devicePackage and without a
     * version stamp. It returns the argument even when an existing entry was updated, so the
     * caller gets the incoming object, not the one stored in the map.
     */
    public Device addDevice(Device device) {
        if (devicePackage.containsKey(device.getDeviceId())) {
            Device retDevice = devicePackage.get(device.getDeviceId());
            retDevice.setAlias(device.getAlias());
            retDevice.setLocation(device.getLocation());
            retDevice.setNetmask(device.getNetmask());
            retDevice.setOwnerAlias(device.getOwnerAlias());
            retDevice.setP2pPort(device.getP2pPort());
            retDevice.setIp(device.getIp());
            retDevice.setGetType(device.getGetType());
            retDevice.setDeviceType(device.getDeviceType());
            retDevice.setChannelNum(device.getChannelNum());
            retDevice.setOnlineType(device.getOnlineType());
            retDevice.setOwnerAccount(device.getOwnerAccount());
            retDevice.setShareType(device.getShareType());
            retDevice.setSn(device.getSn());
            retDevice.setSupportNetworkConfigureMethods(device.getSupportNetworkConfigureMethods());
            retDevice.setFeatures(device.getFeatures());
            retDevice.setCollectionType(device.getCollectionType());
            retDevice.setProductType(device.getProductType());
            retDevice.setApiVersion(device.getApiVersion());
            if(device.getCloudInfo()!=null){
                retDevice.setCloudInfo(device.getCloudInfo());
            }
            if(device.getCloudStateInfo()!=null){
                retDevice.setCloudStateInfo(device.getCloudStateInfo());
            }
        } else {
            devicePackage.put(device.getDeviceId(), device);
        }
        return device;
    }

    public String getPushToken() {
        return "";
    }

    public void setPushToken(String pushToken) {
        mPushToken = pushToken;
    }

    // 清除内存中的变量
    @Override
    public void onClose() {
        // Clears the static lists as well as this instance's map, so stale devices do not survive
        // into the next session within the same process.
        devicePackage.clear();
        preLoadDevice.clear();
        if (mSystemMsg != null) {
            mSystemMsg.clear();
        }
        clearDeviceGroup();
        nickname = "";
        super.onClose();
    }

    public void clearDeviceList() {
        preLoadDevice.clear();
    }

    // 将我的设备增加监控
    public void subscribePush() {
        // Copies the key set into a list so the push manager receives a snapshot, not a live view
        // of devicePackage.
        List<String> deviceIdList = new ArrayList<String>(devicePackage.keySet());
        DanaPushManager.getInstance("").addSubscribePush(deviceIdList, false);
    }

    public void subscribePush(String deviceId) {
        List<String> deviceIdList = new ArrayList<String>();
        deviceIdList.add(deviceId);
        DanaPushManager.getInstance("").addSubscribePush(deviceIdList, false);
    }

    public void unSubscribePush(String deviceId) {
        List<String> deviceIdList = new ArrayList<String>();
        deviceIdList.add(deviceId);
        DanaPushManager.getInstance("").cancelSubscribePush(deviceIdList, false);
    }

    public void unSubscribeAllPush() {
        List<String> deviceIdList = new ArrayList<String>();
        // Only devices for which isMyDevice is true are unsubscribed; shared devices in
        // preLoadDevice are left alone.
        for (Device d : preLoadDevice) {
            if(d.isMyDevice()){
                deviceIdList.add(d.getDeviceId());
            }
        }
        DanaPushManager.getInstance("").cancelSubscribePush(deviceIdList, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext must be set before initVelravikSDK, which passes it to Velravik.initialize.
        mContext = this;
        // Must run before the two init calls below, which pass mManufacturerCode read from the
        // manifest.
        getMetaData();

        initVelravikSDK();
        initVelravikCloud();
        // 初始化内存缓存图片的参数
        initImageLoader(this);
        // 打开发布模式
        openReleaseMode(true);
        // The ROM update manager is created after the SDK and cloud module are initialized.
        mUpdateManager = RomUpdateService.getRomUpdateManager(this, FileUtils.getRomUpdateDir().getAbsolutePath());
    }

    /**
     * Called with true in onCreate, so crashes are handled with debug off, saved to a file, and
     * redirected to SplashActivity; the false branch keeps debug on and sets no redirect.
     */
    private void openReleaseMode(boolean releaseMode) {
        if (releaseMode) {
            CrashExceptionHandler.Builder builder = new CrashExceptionHandler.Builder(getApplicationContext());
            builder.setDebug(false).setSaveToFile(true).setJumpActivityCls(SplashActivity.class);
            CrashExceptionHandler.setSingleInstance(builder.build());
        } else {
            CrashExceptionHandler.Builder builder = new CrashExceptionHandler.Builder(getApplicationContext());
            builder.setDebug(true).setSaveToFile(true);
            CrashExceptionHandler.setSingleInstance(builder.build());
        }
    }


    private void getMetaData() {
        PackageManager pkgManager = getPackageManager();
        try {
            // GET_META_DATA is required, otherwise appInfo.metaData is not populated and all three
            // fields stay null.
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                mFileFolder = appInfo.metaData.getString("file_folder");
                mManufacturerCode = appInfo.metaData.getString("manufacture_code");
                mHelpPath = appInfo.metaData.getString("help_path");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to resolve the app's own package info aborts startup with this unchecked
            // exception.
            throw new RuntimeException("you must set file_folder  and  manufacture_code  in your manifest file.", e);
        }
    }

    /**
     * 初始化UILimageLoader参数类
     */
    private void initImageLoader(Context applicationContext) {
        DisplayImageOptions defO = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        ImageLoaderConfiguration.Builder ilConf = null;
        ilConf = new ImageLoaderConfiguration.Builder(applicationContext);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
        ilConf.threadPriority(Thread.NORM_PRIORITY - 2);
        ilConf.denyCacheImageMultipleSizesInMemory();
        ilConf.threadPoolSize(3);
        ilConf.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache; MD5-named files keep cache names free
        // of characters from URLs.
        ilConf.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO serves the most recently requested images first, which suits lists where older
        // requests have scrolled off screen.
        ilConf.tasksProcessingOrder(QueueProcessingType.LIFO);
        ilConf.defaultDisplayImageOptions(defO);
        ImageLoader.getInstance().init(ilConf.build());
    }

    /**
     * 初始化Danale对外调用的api
     */
    private void initVelravikSDK() {
        Velravik.initialize(mContext, ApiType.VIDEO, mManufacturerCode);
        DanaDevSession.setDebug(false);
    }


    private void initVelravikCloud() {

        // The application object is passed as both of the first two arguments, and ApiType and the
        // manufacturer code match those given to the SDK.
        VelravikCloudModule.init(this, this, ApiType.VIDEO, mManufacturerCode);
        VelravikCloudModule.setFileMainDir(FileUtils.getMainDir());
        VelravikCloudModule.getInstance();
        VelravikCloudModule.supportType = SupportType.IPCAM;

    }

    ///////////////////////////////////////以下是云存储内容/////////////////////////////////////////////////////////

    /**
     * 未开通云存储设备列表,这里是指从未开通过云存储的的设备，所以不显示到期时间
     */
    public static List<Device> neverOpenCloudDeviceList = new ArrayList<>();
    /**
     * 一周内即将到期的云存储设备
     */
    public static List<Device> nearlyExpiredCloudDeviceList = new ArrayList<>();
    /**
     * 已经到期的云存储设备
     */
    public static List<Device> expiredCloudDeviceList = new ArrayList<>();
    /**
     * 设备不支持云存储
     */
    public static List<Device> notSuppertCloudDeviceList = new ArrayList<>();

    /**
     * 已经开通并且使用了，而且不是一周内即将到期的设备
     */
    public static List<Device> niceCloudDeviceList = new ArrayList<>();

    /**
     * 我的所有设备
     */
    public static CopyOnWriteArrayList<Device> myDeviceList = new CopyOnWriteArrayList<>();

    /**
     * 清空云存储的分组
     */
    public static void clearDeviceGroup(){
        // myDeviceList is cleared as well, so any caller must rebuild it; groupDeviceByCloudState
        // does this right away through updateMyDeviceList.
        neverOpenCloudDeviceList.clear();
        nearlyExpiredCloudDeviceList.clear();
        expiredCloudDeviceList.clear();
        notSuppertCloudDeviceList.clear();
        niceCloudDeviceList.clear();
        myDeviceList.clear();
    }

    /**
     * Rebuilt from scratch each time, keeping only entries of preLoadDevice for which isMyDevice
     * is true.
     */
    public static void updateMyDeviceList(){
        myDeviceList.clear();
        for (Device device:preLoadDevice) {
            if(device.isMyDevice()){
                myDeviceList.add(device);
            }
        }
    }

    /**
     * 对设备列表进行分组，主要是按云存储状态分组
     */
    public static void groupDeviceByCloudState(){
        // Clearing first means each call starts from empty groups, so a device is never listed
        // twice across repeated calls.
        clearDeviceGroup();
        updateMyDeviceList();
        //先区分好设备组
        for (Device mDevice:myDeviceList) {

            // A device without cloud state info lands in no group, and neither does an OPENED
            // device without cloud info.
            if(mDevice.getCloudStateInfo()!=null) {
                if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_OPEN) {

                    // NOT_OPEN with no cloud info, or with a use type other than USED, counts as
                    // never opened; only a previously used plan counts as expired.
                    if (mDevice.getCloudInfo() == null) {
                        neverOpenCloudDeviceList.add(mDevice);
                    } else if (mDevice.getCloudInfo() != null && mDevice.getCloudInfo().getUseType() == UseType.USED) {
                        /**
                         * 开启状态未开启但是有过期时间，是过期设备
                         * */
                        expiredCloudDeviceList.add(mDevice);
                    } else{
                        neverOpenCloudDeviceList.add(mDevice);
                    }

                } else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.OPENED) {

                    if (mDevice.getCloudInfo() != null) {

                        // The window is 7 * 24 * 3600 * 1000 = 604,800,000 ms, one week, which
                        // still fits in an int. For example, an expiry 3 days away leaves
                        // 259,200,000 ms and goes to the nearly-expired list, a past expiry goes
                        // to the expired list, and 10 days away goes to the nice list.
                        long deadTime = mDevice.getCloudInfo().getExpireTime();
                        if ((deadTime - System.currentTimeMillis() > 0) &&
                                ((deadTime - System.currentTimeMillis()) < 7 * 24 * 3600 * 1000)) {
                            nearlyExpiredCloudDeviceList.add(mDevice);
                        } else if (deadTime - System.currentTimeMillis() <= 0) {
                            expiredCloudDeviceList.add(mDevice);
                        } else {
                            niceCloudDeviceList.add(mDevice);
                        }

                    }
                } else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_SUPPERT) {
                    notSuppertCloudDeviceList.add(mDevice);
                }
            }
        }

        // Only these three lists are sorted, and every entry in them reached its list with
        // non-null cloud info, which the comparator needs. neverOpenCloudDeviceList can hold
        // devices without cloud info and is left unsorted.
        sortDeviceByCloudExpireTime(expiredCloudDeviceList);
        sortDeviceByCloudExpireTime(niceCloudDeviceList);
        sortDeviceByCloudExpireTime(nearlyExpiredCloudDeviceList);
    }

    public static void sortDeviceByCloudExpireTime(List<Device> deviceList) {

        // Sorts by ascending expiry time. It compares explicitly instead of subtracting, so large
        // long differences cannot overflow an int result.
        Collections.sort(deviceList, new Comparator<Device>() {
            @Override
            public int compare(Device firstDevice, Device secondDevice) {
                long firstTime = firstDevice.getCloudInfo().getExpireTime();
                long secondTime = secondDevice.getCloudInfo().getExpireTime();
                return firstTime < secondTime ? -1 : (firstTime == secondTime ? 0 : 1);
            }
        });

    }


    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreateCallback(Activity activity) {

    }

    /**
     * Like the other activity callbacks in this class, this one does nothing.
     */
    @Override
    public void onResumeCallback(Activity activity) {

    }

    @Override
    public void onPauseCallback(Activity activity) {

    }

    @Override
    public void onStopCallback(Activity activity) {

    }

    /**
     * The last of the empty activity callbacks; the device state above is managed only through the
     * explicit calls, not through activity lifecycle events.
     */
    @Override
    public void onDestroyCallback(Activity activity) {

    }
}
