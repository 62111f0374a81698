/*
 * Callbacks for live camera settings: reading the flip type and video quality, and the success or
 * failure of setting each. Only success reports the new value.
 */
package com.evderix.jcoplus.device.view;

import com.velravik.sdk.device.constant.FlipType;
import com.evderix.jcoplus.base.mvp.IBaseView;

/**
 * Description：设备实时操作接口
 */
public interface IVideoOperationView extends IBaseView {

    void getVideoFlipType(FlipType flipType);

    void setVideoFlipTypeSucc(FlipType flipType);

    void setVideoFlipTypeFail();

    void getVideoQuality(int quality);

    void setVideoQualitySucc(int quality);

    void setVideoQualityFail();

}
