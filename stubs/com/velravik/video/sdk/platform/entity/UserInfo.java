// Stand-in for the older vendor video SDK: an account as others see it: name, alias and portrait.
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private final String userName;
    private final String alias;
    private final String photoUrl;
    private final String signature;

    public UserInfo(String userName, String alias, String photoUrl, String signature) {
        this.userName = userName;
        this.alias = alias;
        this.photoUrl = photoUrl;
        this.signature = signature;
    }

    public String getUserName() {
        return userName;
    }

    public String getAlias() {
        return alias;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
