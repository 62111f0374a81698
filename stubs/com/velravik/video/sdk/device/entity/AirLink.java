// Stand-in for the older vendor video SDK: AirLink, which sends the phone's Wi-Fi (name and password,
// optionally the one camera meant or a fixed address for it) to cameras waiting in set-up mode. It
// packs the data as the app's smart config does (the platform's serial Wi-Fi info with its check code,
// when an account is signed in) and sends it through the same broadcaster
// (com.velravik.sdk.device.airlink.Airlink), so a camera in set-up mode joins as it does there. The
// data is sent again every second until stop() or the timeout; the listener hears SUCCESS for each
// camera that joined and TIMEOUT when the time ran out.
package com.velravik.video.sdk.device.entity;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velravik.sdk.device.airlink.Airlink;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.platform.entity.Session;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AirLink {

    public interface OnReceiveAirLinkListener {
        void onReceiveAirLinkResult(AirLinkResult result);
    }

    private static final long RESEND_MILLIS = 1000L;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ScheduledExecutorService SENDER = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "airlink");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /** The run now sending, or null. */
    private static Run running;

    private static final class Run {
        final byte[] data;
        final String deviceId;
        final long endsAt;
        final OnReceiveAirLinkListener listener;
        ScheduledFuture<?> job;

        Run(byte[] data, String deviceId, long endsAt, OnReceiveAirLinkListener listener) {
            this.data = data;
            this.deviceId = deviceId;
            this.endsAt = endsAt;
            this.listener = listener;
        }
    }

    /** Sends the Wi-Fi to every camera in set-up mode. */
    public static boolean start(String ssid, String pwd, WifiEnctype enctype, long timeout,
                                OnReceiveAirLinkListener listener) {
        return start(pack(ssid, pwd, null, null), null, timeout, listener);
    }

    /** Sends the Wi-Fi to the camera with this id only. */
    public static boolean start(String ssid, String pwd, WifiEnctype enctype, String deviceId, long timeout,
                                OnReceiveAirLinkListener listener) {
        return start(pack(ssid, pwd, deviceId, null), deviceId, timeout, listener);
    }

    /**
     * Sends the Wi-Fi and a fixed address (ip, subnet mask, gateway, two DNS servers) the joining
     * camera takes instead of the router's lease; without an ip it takes the lease. The stand-in cameras take the data without a key,
     * so airLinkKey is not sent.
     */
    public static boolean start(String ssid, String pwd, WifiEnctype enctype, String ip, String subnet,
                                String gateway, String dns1, String dns2, String airLinkKey, long timeout,
                                OnReceiveAirLinkListener listener) {
        return start(pack(ssid, pwd, null, new String[]{ip, subnet, gateway, dns1, dns2}), null, timeout, listener);
    }

    /** Stops sending; false when nothing was being sent. */
    public static boolean stop() {
        Run run;
        synchronized (AirLink.class) {
            run = running;
            running = null;
        }
        if (run == null) {
            return false;
        }
        run.job.cancel(false);
        Airlink.getInstance().stop();
        return true;
    }

    private static boolean start(byte[] data, String deviceId, long timeout, OnReceiveAirLinkListener listener) {
        if (data == null) {
            return false;
        }
        stop();
        final Run run = new Run(data, deviceId, System.currentTimeMillis() + Math.max(0L, timeout), listener);
        synchronized (AirLink.class) {
            running = run;
            run.job = SENDER.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    send(run);
                }
            }, 0, RESEND_MILLIS, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** One round of sending; ends the run when its time is up. */
    private static void send(Run run) {
        synchronized (AirLink.class) {
            if (running != run) {
                return;
            }
        }
        if (System.currentTimeMillis() >= run.endsAt) {
            boolean mine;
            synchronized (AirLink.class) {
                mine = running == run;
                if (mine) {
                    running = null;
                }
            }
            if (mine) {
                run.job.cancel(false);
                Airlink.getInstance().stop();
                if (run.listener != null) {
                    run.listener.onReceiveAirLinkResult(AirLinkResult.TIMEOUT);
                }
            }
            return;
        }
        List<Camera> waiting = new ArrayList<>();
        for (Camera camera : Camera.all()) {
            if (camera.isInSetupMode() && (run.deviceId == null || run.deviceId.isEmpty()
                    || run.deviceId.equals(camera.getDeviceId()))) {
                waiting.add(camera);
            }
        }
        Airlink airlink = Airlink.getInstance();
        if (!airlink.isPrepared()) {
            airlink.prepare();
        }
        airlink.start(run.data);
        if (run.listener != null) {
            for (Camera camera : waiting) {
                if (!camera.isInSetupMode()) {
                    run.listener.onReceiveAirLinkResult(AirLinkResult.SUCCESS);
                }
            }
        }
    }

    /**
     * The set-up data: the platform's packed Wi-Fi with its check code when an account is signed
     * in (as the app's smart config gets it), else the same fields with a check code of its own.
     */
    private static byte[] pack(String ssid, String pwd, String deviceId, String[] fixed) {
        if (ssid == null) {
            return null;
        }
        String password = pwd == null ? "" : pwd;
        JsonObject json = null;
        Session session = Session.getSession();
        if (session != null) {
            try {
                String[] packed = Platform.get().serialWifiInfo(session.getUsername(), ssid, password, null);
                json = new JsonParser().parse(new String(Base64.decode(packed[0], Base64.NO_WRAP), UTF8))
                        .getAsJsonObject();
            } catch (PlatformApiError e) {
                json = null;
            }
        }
        if (json == null) {
            json = new JsonObject();
            json.addProperty("ssid", ssid);
            json.addProperty("pwd", password);
            json.addProperty("check_code", String.format("%08x", RANDOM.nextInt()));
        }
        if (deviceId != null && !deviceId.isEmpty()) {
            json.addProperty("device_id", deviceId);
        }
        if (fixed != null && fixed[0] != null && !fixed[0].isEmpty()) {
            json.addProperty("ip", fixed[0]);
            json.addProperty("netmask", fixed[1] == null ? "" : fixed[1]);
            json.addProperty("gateway", fixed[2] == null ? "" : fixed[2]);
            json.addProperty("dns1", fixed[3] == null ? "" : fixed[3]);
            json.addProperty("dns2", fixed[4] == null ? "" : fixed[4]);
        }
        return json.toString().getBytes(UTF8);
    }
}
