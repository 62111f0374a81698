/*
 * Scanner whose picture and video scans add nothing, so scan produces no groups.
 */
package com.velravik.localfile.scan;

public class TotalMediaScan extends MediaScanIfr {
    @Override
    public void scanPic() {

    }

    @Override
    public void scanVedio() {

    }
}
