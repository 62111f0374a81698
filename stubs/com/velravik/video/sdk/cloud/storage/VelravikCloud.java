// Stand-in for the older vendor video SDK's cloud storage client. Camera cloud services, cloud
// states and cloud records come from the in-process platform (com.velravik.sdk.platform.stub.Platform),
// as do the objects of the account's cloud disk; the objects' bytes lie in the object store
// (com.alibaba.sdk.android.oss.OSSClient). Every answer reaches the handler before the call returns.
package com.velravik.video.sdk.cloud.storage;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.CheckDeviceStreamTypeResult;
import com.velravik.video.sdk.cloud.storage.result.CheckMsgIsLinkRecordResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetDownLoadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetWebPlayUrlResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each cloud call from the in-process platform singleton. A query method turns its
 * arguments into the platform's device-channel or disk-object types and asks Platform.get(). It
 * then maps the replies into the SDK's own entities and enum values, matched by name where both
 * define them. One result carrying the caller's requestId goes to handler.onSuccess. A
 * PlatformApiError from the platform instead reaches handler.onCommandExecFailure, tagged with
 * that method's PlatformCmd and the platform's error code. Paged lists are cut from the full
 * answer, with pageNo counted from 1.
 */
public class VelravikCloud {

    private static final VelravikCloud INSTANCE = new VelravikCloud();

    private Session session;
    private String cloudUrl;
    private String country;

    private VelravikCloud() {
    }

    public static VelravikCloud getVelravikCloud() {
        return INSTANCE;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /** The platform address the client was pointed at (kept; the platform is in-process). */
    public void setVelravikCloudUrl(String url) {
        this.cloudUrl = url;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** The name of the account the client was given, or null before setSession. */
    public String getUserName() {
        return session == null ? null : session.getUsername();
    }

    // ------------------------------------------------------------------ camera cloud services

    public void getCloudState(int requestId, List<DeviceChannel> channels, PlatformResultHandler handler) {
        try {
            List<CloudStateInfo> states = new ArrayList<CloudStateInfo>();
            for (com.velravik.sdk.platform.entity.cloud.CloudStateInfo s : Platform.get().cloudStates(toPlatform(channels))) {
                states.add(new CloudStateInfo(s.getDeviceId(), CloudState.valueOf(s.getCloudState().name())));
            }
            handler.onSuccess(new GetCloudStateResult(requestId, states));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getCloudState, e, handler);
        }
    }

    /**
     * The account's services of the type on each channel; with no device list, on every channel of
     * every camera of the account.
     */
    public void getUserCloudInfo(int requestId, ServiceType type, List<String> deviceIds, List<Integer> channels,
                                 PlatformResultHandler handler) {
        try {
            List<com.velravik.sdk.platform.entity.cloud.DeviceChannel> asked =
                    new ArrayList<com.velravik.sdk.platform.entity.cloud.DeviceChannel>();
            if (deviceIds == null) {
                for (Device device : Platform.get().deviceList()) {
                    for (int ch = 1; ch <= Math.max(1, device.getChannelNum()); ch++) {
                        asked.add(new com.velravik.sdk.platform.entity.cloud.DeviceChannel(device.getDeviceId(), ch));
                    }
                }
            } else {
                for (int i = 0; i < deviceIds.size(); i++) {
                    int ch = channels != null && i < channels.size() ? channels.get(i) : 1;
                    asked.add(new com.velravik.sdk.platform.entity.cloud.DeviceChannel(deviceIds.get(i), ch));
                }
            }
            List<UserCloudInfo> infos = new ArrayList<UserCloudInfo>();
            com.velravik.sdk.platform.constant.cloud.ServiceType platformType = platformType(type);
            if (platformType == null) {
                // A service the platform does not sell: every channel answers unused.
                for (com.velravik.sdk.platform.entity.cloud.DeviceChannel ch : asked) {
                    infos.add(new UserCloudInfo(ch.getDeviceId(), 0L, UseType.UNUSED));
                }
            } else {
                for (GetUserCloudInfoResponse.Body body : Platform.get().cloudServices(platformType, asked)) {
                    infos.add(new UserCloudInfo(body.device_id, body.expire_time * 1000L,
                            body.b_used == com.velravik.sdk.platform.constant.cloud.UseType.USED.getNum()
                                    ? UseType.USED : UseType.UNUSED));
                }
            }
            handler.onSuccess(new GetUserCloudInfoResult(requestId, infos));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getUserCloudInfo, e, handler);
        }
    }

    /** The platform's store keeps every record as a file. */
    public void checkDeviceStreamType(int requestId, List<String> deviceIds, PlatformResultHandler handler) {
        try {
            Platform.get().checkDevices(deviceIds);
            Map<String, CloudRecordStorageType> types = new LinkedHashMap<String, CloudRecordStorageType>();
            for (String id : deviceIds) {
                types.put(id, CloudRecordStorageType.FILE_STORAGE);
            }
            handler.onSuccess(new CheckDeviceStreamTypeResult(requestId, types));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.checkDeviceStreamType, e, handler);
        }
    }

    /** Per message: true when a cloud record of its camera channel covers the time it was made. */
    public void checkMsgIsLinkRecord(int requestId, List<String> msgIds, List<String> deviceIds, List<Integer> channels,
                                     List<Long> createTimes, int pageNo, int pageSize, PlatformResultHandler handler) {
        try {
            Map<String, Boolean> linked = new LinkedHashMap<String, Boolean>();
            for (int i = 0; i < msgIds.size(); i++) {
                long time = createTimes.get(i);
                boolean covered = false;
                for (com.velravik.sdk.platform.entity.cloud.CloudRecord r
                        : Platform.get().cloudRecords(deviceIds.get(i), channels.get(i), time, 1)) {
                    covered = r.getStartTime() <= time;
                }
                linked.put(msgIds.get(i), covered);
            }
            handler.onSuccess(new CheckMsgIsLinkRecordResult(requestId, linked));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.checkMsgIsLinkRecord, e, handler);
        }
    }

    /** Looks up which servers keep the cameras' records: fails for a camera the account cannot see. */
    public <T> void getDeviceServers(int requestId, List<T> deviceIds, PlatformResultHandler handler) {
        try {
            List<String> ids = new ArrayList<String>();
            for (T id : deviceIds) {
                ids.add(String.valueOf(id));
            }
            Platform.get().checkDevices(ids);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.getDeviceServers, 0));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getDeviceServers, e, handler);
        }
    }

    /** Oldest first: a page of the cloud records of a camera channel that end after startTime. */
    public void getCloudRecordList(int requestId, String deviceId, int channel, long startTime, int pageNo,
                                   int pageSize, PlatformResultHandler handler) {
        try {
            List<com.velravik.sdk.platform.entity.cloud.CloudRecord> all =
                    Platform.get().cloudRecords(deviceId, channel, startTime, Integer.MAX_VALUE);
            List<CloudRecord> page = new ArrayList<CloudRecord>();
            int from = Math.max(0, (pageNo - 1)) * pageSize;
            for (int i = from; i < all.size() && page.size() < pageSize; i++) {
                com.velravik.sdk.platform.entity.cloud.CloudRecord r = all.get(i);
                page.add(new CloudRecord(r.getStartTime(), r.getLength(),
                        r.getType() == com.velravik.sdk.platform.constant.cloud.CloudRecordType.PLAN
                                ? CloudRecordType.PLAN : CloudRecordType.ALARM));
            }
            handler.onSuccess(new GetCloudRecordListResult(requestId, page));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getCloudRecordList, e, handler);
        }
    }

    /**
     * Where to fetch the records of a channel from a time on, oldest first; the first one starts
     * at the offset the time has in it.
     */
    public void getCloudRecordPlayInfo(int requestId, String deviceId, int channel, long time,
                                       PlatformResultHandler handler) {
        try {
            List<CloudRecordPlayInfo> infos = new ArrayList<CloudRecordPlayInfo>();
            for (com.velravik.sdk.platform.entity.cloud.CloudRecord r
                    : Platform.get().cloudRecords(deviceId, channel, time, Integer.MAX_VALUE)) {
                long offset = infos.isEmpty() && time > r.getStartTime() ? time - r.getStartTime() : 0L;
                infos.add(new CloudRecordPlayInfo(Platform.CLOUD_BUCKET, Platform.CLOUD_HOST,
                        Platform.cloudPath(deviceId, channel, r.getStartTime()), r.getStartTime(), r.getLength(), offset));
            }
            handler.onSuccess(new GetCloudRecordPlayInfoResult(requestId, infos));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getCloudRecordPlayInfo, e, handler);
        }
    }

    // ------------------------------------------------------------------ the account's cloud disk

    /** A page of the objects in a folder, of the kind asked for; keyword, when given, must be in the name. */
    public void getObjectsList(int requestId, String dirId, FileObjectReqType reqType, FileObjectSortMethod sortMethod,
                               String keyword, int pageNo, int pageSize, PlatformResultHandler handler) {
        try {
            List<FileObject> objects = new ArrayList<FileObject>();
            for (Platform.DiskObject o : Platform.get().diskObjects(dirId)) {
                boolean kindOk = reqType == FileObjectReqType.ALL || (reqType == FileObjectReqType.DIR_ONLY) == o.dir;
                if (kindOk && (keyword == null || o.fileName.contains(keyword))) {
                    objects.add(toFileObject(o));
                }
            }
            if (sortMethod == FileObjectSortMethod.SORT_BY_NAME) {
                Collections.sort(objects, new Comparator<FileObject>() {
                    @Override
                    public int compare(FileObject a, FileObject b) {
                        return a.getFileName().compareTo(b.getFileName());
                    }
                });
            } else if (sortMethod == FileObjectSortMethod.SORT_BY_TIME) {
                Collections.sort(objects, new Comparator<FileObject>() {
                    @Override
                    public int compare(FileObject a, FileObject b) {
                        return Long.compare(b.getCreateTime(), a.getCreateTime());
                    }
                });
            }
            handler.onSuccess(new GetObjectsListResult(requestId, page(objects, pageNo, pageSize)));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getObjectsList, e, handler);
        }
    }

    /** Where each file should go in the object store: the account's folder, under a fresh name. */
    public <T> void getUploadObjectInfo(int requestId, List<T> files, int pageNo, int pageSize,
                                        PlatformResultHandler handler) {
        try {
            String sitePath = Platform.get().diskSitePath();
            List<FileObjectInfo> infos = new ArrayList<FileObjectInfo>();
            for (T item : files) {
                FileObject file = (FileObject) item;
                String name = file.getFileName();
                int dot = name == null ? -1 : name.lastIndexOf('.');
                String suffix = dot < 0 ? "" : name.substring(dot);
                infos.add(new FileObjectInfo(name, Platform.CLOUD_HOST, Platform.DISK_BUCKET, sitePath,
                        UUID.randomUUID().toString().replace("-", "") + suffix));
            }
            handler.onSuccess(new GetUploadObjectInfoResult(requestId, page(infos, pageNo, pageSize)));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getUploadObjectInfo, e, handler);
        }
    }

    /** Where each object of the ids can be fetched from. */
    public <T> void getDownLoadObjectInfo(int requestId, List<T> objectIds, int pageNo, int pageSize,
                                          PlatformResultHandler handler) {
        try {
            List<DownLoadObjectInfo> infos = new ArrayList<DownLoadObjectInfo>();
            for (T id : objectIds) {
                Platform.DiskObject o = Platform.get().diskObject(String.valueOf(id));
                infos.add(new DownLoadObjectInfo(o.id, Platform.CLOUD_HOST, Platform.DISK_BUCKET, o.cloudObjectName,
                        o.fileSize));
            }
            handler.onSuccess(new GetDownLoadObjectInfoResult(requestId, page(infos, pageNo, pageSize)));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getDownLoadObjectInfo, e, handler);
        }
    }

    /** Records a file uploaded to the object store (its name there, host and folder) on the cloud disk. */
    public void objectAdd(int requestId, FileObject object, String cloudFileName, String hostName, String sitePath,
                          PlatformResultHandler handler) {
        try {
            Platform.DiskObject o = new Platform.DiskObject();
            o.dirId = object.getDirId();
            o.fileName = object.getFileName();
            o.suffix = object.getSuffix();
            o.fileSize = (long) object.getFileSize();
            o.dir = object.getFileType() == FileObjectType.NORMAL_DIR;
            String folder = sitePath == null ? "/" : sitePath;
            o.cloudObjectName = o.dir ? null : (folder.startsWith("/") ? folder.substring(1) : folder) + cloudFileName;
            o.isPublic = object.getIsPublic();
            handler.onSuccess(new ObjectAddResult(requestId, Platform.get().addDiskObject(o)));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.objectAdd, e, handler);
        }
    }

    /** Renames, moves or publishes objects; the result counts those the account holds. */
    public void objectModify(int requestId, List<FileObject> objects, int pageNo, int pageSize,
                             PlatformResultHandler handler) {
        try {
            int count = 0;
            for (FileObject object : objects) {
                Platform.DiskObject o = new Platform.DiskObject();
                o.id = object.getId();
                o.fileName = object.getFileName();
                o.dirId = object.getDirId();
                o.isPublic = object.getIsPublic();
                if (Platform.get().modifyDiskObject(o)) {
                    count++;
                }
            }
            handler.onSuccess(new ObjectModifyResult(requestId, count));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.objectModify, e, handler);
        }
    }

    /** The address a public file of the disk can be opened at; refused while the file is private. */
    public void getWebPlayUrl(int requestId, String objectId, PlatformResultHandler handler) {
        try {
            Platform.DiskObject o = Platform.get().diskObject(objectId);
            if (o.dir || o.isPublic == 0) {
                throw new PlatformApiError(Platform.ERR_BAD_ARGUMENT, "The object is not public");
            }
            handler.onSuccess(new GetWebPlayUrlResult(requestId,
                    "http://" + Platform.CLOUD_HOST + "/" + Platform.DISK_BUCKET + "/" + o.cloudObjectName));
        } catch (PlatformApiError e) {
            fail(requestId, PlatformCmd.getWebPlayUrl, e, handler);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static FileObject toFileObject(Platform.DiskObject o) {
        FileObject f = new FileObject();
        f.setId(o.id);
        f.setDirId(o.dirId);
        f.setFileName(o.fileName);
        f.setSuffix(o.suffix);
        f.setFileSize(o.fileSize);
        f.setFileType(o.dir ? FileObjectType.NORMAL_DIR : FileObjectType.USER_UPLOAD_FILE);
        f.setCloudObjectName(o.cloudObjectName);
        f.setIsPublic(o.isPublic);
        f.setCreateTime(o.createTime);
        return f;
    }

    /** Page pageNo (from 1) of pageSize entries. */
    private static <E> List<E> page(List<E> all, int pageNo, int pageSize) {
        int from = (int) Math.min(all.size(), Math.max(0L, (long) (pageNo - 1) * pageSize));
        int to = (int) Math.min(all.size(), (long) from + pageSize);
        return new ArrayList<E>(all.subList(from, to));
    }

    private static List<com.velravik.sdk.platform.entity.cloud.DeviceChannel> toPlatform(List<DeviceChannel> channels) {
        List<com.velravik.sdk.platform.entity.cloud.DeviceChannel> list =
                new ArrayList<com.velravik.sdk.platform.entity.cloud.DeviceChannel>();
        for (DeviceChannel ch : channels) {
            list.add(new com.velravik.sdk.platform.entity.cloud.DeviceChannel(ch.getDeviceId(), ch.getChannel()));
        }
        return list;
    }

    private static com.velravik.sdk.platform.constant.cloud.ServiceType platformType(ServiceType type) {
        if (type == null) {
            return null;
        }
        for (com.velravik.sdk.platform.constant.cloud.ServiceType t
                : com.velravik.sdk.platform.constant.cloud.ServiceType.values()) {
            if (t.name().equals(type.name())) {
                return t;
            }
        }
        return null;
    }

    private static void fail(int requestId, PlatformCmd cmd, PlatformApiError e, PlatformResultHandler handler) {
        int code = e.getPlatformErrorCode();
        handler.onCommandExecFailure(new PlatformResult(requestId, cmd, code), code);
    }
}
