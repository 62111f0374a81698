// Stand-in for the older vendor video SDK: the ports the platform server may answer on; the one in
// use and the ones tried when it stops answering.
package com.velravik.video.sdk.platform.base;

public class ServerPorts {

    /** The first port of the list; a fresh install starts on it. */
    public static final String DEFAULT_CMS_SERVER_PORT = "8060";

    /** The ports the server may serve on, in the order they are tried. */
    public static final String[] CMS_SERVER_PORTS = {DEFAULT_CMS_SERVER_PORT, "8443", "9060"};

    /** The port requests go to now; moved to a healthy one when it stops answering. */
    public static volatile String CMS_SERVER_PORT = DEFAULT_CMS_SERVER_PORT;
}
