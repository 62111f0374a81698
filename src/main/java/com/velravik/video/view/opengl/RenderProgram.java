package com.velravik.video.view.opengl;

import com.evderix.jcoplus.localconnect.opengles.GLProgram;

/**
 * The YUV program of VelravikRenderer: the same shader program the local player draws with.
 */
public class RenderProgram extends GLProgram {
    public RenderProgram(int position) {
        super(position);
    }
}
