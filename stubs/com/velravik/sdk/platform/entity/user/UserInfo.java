// Stand-in for the vendor platform SDK: the public profile of an account.
package com.velravik.sdk.platform.entity.user;

public class UserInfo {

    private final String accountName;
    private final String alias;
    private final String photoUrl;

    public UserInfo(String accountName, String alias, String photoUrl) {
        this.accountName = accountName;
        this.alias = alias;
        this.photoUrl = photoUrl;
    }

    /** Nickname; null when none was set. */
    public String getAlias() {
        return alias;
    }

    /** "data:image/jpeg;base64,..." of the portrait; null when none was set. */
    public String getPhotoUrl() {
        return photoUrl;
    }
}
