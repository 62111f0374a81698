// Stand-in for the vendor platform SDK: the platform's device-sharing API.
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.share.ListDeviceSharerResultV4;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.share.UserDeviceShareResultV4;
import com.velravik.sdk.platform.stub.Platform;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class ShareService {

    private static final ShareService INSTANCE = new ShareService();

    private ShareService() {
    }

    public static ShareService getInstance() {
        return INSTANCE;
    }

    /** The accounts the signed-in owner shares devices with, each with its device ids. */
    public Observable<ListDeviceSharerResultV4> getDeviceSharedUserList(int requestId) {
        return Observable.fromCallable(new Callable<ListDeviceSharerResultV4>() {
            @Override
            public ListDeviceSharerResultV4 call() throws Exception {
                return new ListDeviceSharerResultV4(Platform.get().sharedUsers());
            }
        });
    }

    /**
     * Action 1 invites the account to a device (it gets a share system message to accept or
     * refuse), action 0 takes a share back. Each entry succeeds or fails on its own.
     */
    public Observable<UserDeviceShareResultV4> shareOrCancelDevices(int requestId,
                                                                    final List<UserDeviceShareRequestV4.Share> shares) {
        return Observable.fromCallable(new Callable<UserDeviceShareResultV4>() {
            @Override
            public UserDeviceShareResultV4 call() throws Exception {
                return new UserDeviceShareResultV4(Platform.get().shareOrCancel(shares));
            }
        });
    }
}
