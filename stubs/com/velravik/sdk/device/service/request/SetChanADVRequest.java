// Stand-in for the vendor device SDK: request of the setChanAdv command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetChanADVRequest extends BaseCmdRequest {
    private int[] chans;
    private int chans_count;
    private int matrix_x;
    private int matrix_y;

    public int[] getChans() {
        return chans;
    }

    public void setChans(int[] chans) {
        this.chans = chans;
    }

    public int getChans_count() {
        return chans_count;
    }

    public void setChans_count(int chans_count) {
        this.chans_count = chans_count;
    }

    public int getMatrix_x() {
        return matrix_x;
    }

    public void setMatrix_x(int matrix_x) {
        this.matrix_x = matrix_x;
    }

    public int getMatrix_y() {
        return matrix_y;
    }

    public void setMatrix_y(int matrix_y) {
        this.matrix_y = matrix_y;
    }
}
