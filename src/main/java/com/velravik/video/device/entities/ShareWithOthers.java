/*
 * Wraps a list of devices, which is held as given and exposed both as a public field and through a
 * getter and setter.
 */
package com.velravik.video.device.entities;

import java.util.List;

public class ShareWithOthers {
    public List<Device> shareWithOthers;

    public ShareWithOthers(List<Device> shareWithOthersList){
        this.shareWithOthers = shareWithOthersList;
    }

    public List<Device> getShareWithOthers() {
        return shareWithOthers;
    }

    public void setShareWithOthers(List<Device> shareWithOthers) {
        this.shareWithOthers = shareWithOthers;
    }

    
}
