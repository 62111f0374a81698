// Stand-in for the older vendor video SDK: probes the platform's ports (each on http and https)
// and reports the first healthy one, or that none answered.
package com.velravik.video.comm.port;

import com.velravik.video.sdk.http.VelravikHttpClient;

public class CheckPortRunnable implements Runnable {

    public interface CheckPortHandler {
        void onSuccess(PortHealth portHealth, String healthPort, String netProtocol);

        void onFailure(PortHealth.StatusType statusType);
    }

    private static final String[] PROTOCOLS = {"http://", "https://"};

    private final String host;
    private final String[] ports;
    private final CheckPortHandler handler;

    public CheckPortRunnable(String host, String[] ports, CheckPortHandler handler) {
        this.host = host;
        this.ports = ports;
        this.handler = handler;
    }

    @Override
    public void run() {
        PortHealth health = new PortHealth();
        for (String port : ports) {
            String answered = null;
            for (String protocol : PROTOCOLS) {
                if (VelravikHttpClient.isServing(protocol, host, port)) {
                    answered = protocol;
                    break;
                }
            }
            health.put(port, answered);
        }
        String port = health.getHealthPort();
        if (port == null) {
            handler.onFailure(health.getStatusType());
        } else {
            handler.onSuccess(health, port, health.getProtocol(port));
        }
    }
}
