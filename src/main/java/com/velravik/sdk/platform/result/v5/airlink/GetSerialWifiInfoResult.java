/*
 * Decodes the Base64 serial data in the reply body into raw bytes and keeps them with the check
 * code that comes with them. The decoding happens once, in the constructor through createBy; the
 * getters return the stored values.
 */
package com.velravik.sdk.platform.result.v5.airlink;

import android.util.Base64;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.v5.airlink.GetSerialWifiInfoResponse;

import java.io.Serializable;

public class GetSerialWifiInfoResult extends PlatformApiResult<GetSerialWifiInfoResponse> implements Serializable {
    /**
     * Stays null when the reply has no body, as does checkCode.
     */
    private byte[] serialWifiInfo = null;
    private String checkCode;

    public GetSerialWifiInfoResult(GetSerialWifiInfoResponse serialWifiInfoResponse) {
        super(serialWifiInfoResponse);
        createBy(serialWifiInfoResponse);
    }

    @Override
    public void createBy(GetSerialWifiInfoResponse response) {
        GetSerialWifiInfoResponse.Body body = response.body;
        if (body != null) {
            // Android's Base64 with DEFAULT flags accepts line breaks and padding; input that is
            // not valid Base64 throws IllegalArgumentException.
            byte[] serialData = Base64.decode(body.serial_data, Base64.DEFAULT);
            serialWifiInfo = serialData;
            checkCode = body.check_code;
        }
    }

    public byte[] getSerialWifiInfo() {
        return serialWifiInfo;
    }

    public String getCheckCode() {
        return checkCode;
    }
}
