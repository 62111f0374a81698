// Stand-in for the network side of the native video library bbVideoPlayer (its C part is
// stubs/native/bbVideoPlayer): the connections it opens to a camera reached over the camera's own
// Wi-Fi. A connection finds the camera by the host of its rtsp:// address and logs in with the user
// and password it was given. A session then carries JCP text commands; a player (one per player
// number) carries a stream: plain frames, silence as sound, the end of a recorded clip, and the
// snapshots and recordings written to the files the app names, plus talk sent to the camera.
package bbvideo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class Link {

    private static final String TAG = "bbVideoPlayer";

    /** Session opened. */
    public static final int OK = 0;
    /** Nothing answers at the address (no camera, or its Wi-Fi is off). */
    public static final int NO_ANSWER = 1;
    /** The camera refused the user name or password. */
    public static final int BAD_LOGIN = 2;
    /** A recorded clip played to its end. */
    public static final int END_OF_CLIP = 9;

    /** Frame size of the live streams and of the clips. */
    public static final int WIDTH = 320;
    public static final int HEIGHT = 180;
    /** One frame (and 100 ms of 8 kHz 16-bit sound) per this many milliseconds. */
    public static final int FRAME_MILLIS = 100;

    /** Open sessions and the camera start-up each was opened in (a restart ends them). */
    private static final Map<Object, Object[]> sessions = new IdentityHashMap<>();
    private static final Map<Integer, Player> players = new HashMap<>();

    private Link() {
    }

    // ---------------------------------------------------------------- events handed to the app

    private static native void frame(Object callback, int width, int height, byte[] yuv);

    private static native void sound(Object callback, byte[] pcm);

    private static native void end(Object callback, int code);

    // ---------------------------------------------------------------- sessions

    static int openSession(Object session, String url, String user, String password) {
        ApCamera camera = ApCamera.at(host(url));
        if (camera == null) {
            return NO_ANSWER;
        }
        if (!camera.login(user, password)) {
            return BAD_LOGIN;
        }
        synchronized (sessions) {
            sessions.put(session, new Object[]{camera, camera.boot()});
        }
        return OK;
    }

    /** The camera's answer, or null when the session is not open or the camera went away. */
    static String sessionCmd(Object session, String body, int timeout) {
        Object[] open;
        synchronized (sessions) {
            open = sessions.get(session);
        }
        ApCamera camera = open == null ? null : (ApCamera) open[0];
        return camera == null || !camera.up((Integer) open[1]) ? null : camera.command(body);
    }

    static void closeSession(Object session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    // ---------------------------------------------------------------- players

    static void startLive(int num, String url, String user, String password, double seek, int isRecord,
                          Object callback) {
        Player player = new Player(url, user, password, seek, isRecord == 1, callback);
        Player old;
        synchronized (players) {
            old = players.put(num, player);
        }
        if (old != null) {
            old.stop();
        }
        player.thread.start();
    }

    static int stopLive(int num) {
        Player player;
        synchronized (players) {
            player = players.remove(num);
        }
        if (player != null) {
            player.stop();
        }
        return 0;
    }

    static int playAudio(int num) {
        Player player = player(num);
        if (player == null) return -1;
        player.sound = true;
        return 0;
    }

    static int stopAudio(int num) {
        Player player = player(num);
        if (player == null) return -1;
        player.sound = false;
        return 0;
    }

    static String playerCmd(int num, String body) {
        Player player = player(num);
        ApCamera camera = player == null ? null : player.camera;
        return camera == null || !camera.up(player.boot) ? null : camera.command(body);
    }

    /** Starts writing the stream to path; -1 when nothing plays. */
    static int startRecord(int num, String path) {
        Player player = player(num);
        if (player == null || player.frames == 0) {
            return -1;
        }
        synchronized (player) {
            player.recordPath = path;
            player.recordFrames = 0;
            player.recordStart = System.currentTimeMillis();
            return write(new File(path), false, "record " + player.url + " " + WIDTH + "x" + HEIGHT
                    + " start " + player.recordStart + "\n") ? 0 : -1;
        }
    }

    static int stopRecord(int num) {
        Player player = player(num);
        if (player == null) return -1;
        synchronized (player) {
            if (player.recordPath == null) return -1;
            long end = System.currentTimeMillis();
            write(new File(player.recordPath), true, "end " + end + " frames " + player.recordFrames
                    + " duration " + (end - player.recordStart) + " ms\n");
            player.recordPath = null;
        }
        return 0;
    }

    /** Writes the frame on show as a JPEG to path; -1 when nothing plays. */
    static int snapShot(int num, String path) {
        Player player = player(num);
        if (player == null || player.frames == 0) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff808080);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            Log.w(TAG, "snapshot not written to " + path + ": " + e);
            return -1;
        }
    }

    /** Opens the talk channel to the camera at ip, port (its audio port). */
    static void startTalk(int num, String ip, int port) {
        Player player = player(num);
        ApCamera camera = ApCamera.at(ip);
        if (player != null && camera != null && camera.talkPort() == port) {
            player.talkTo = camera;
            camera.talk(true);
        }
    }

    static void sendTalk(int num, byte[] data, int len) {
        Player player = player(num);
        if (player != null && player.talkTo != null && len > 0) {
            player.talkTo.hear(Math.min(len, data.length));
        }
    }

    static int stopTalk(int num) {
        Player player = player(num);
        if (player != null && player.talkTo != null) {
            player.talkTo.talk(false);
            player.talkTo = null;
        }
        return 0;
    }

    private static Player player(int num) {
        synchronized (players) {
            return players.get(num);
        }
    }

    private static String host(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    private static boolean write(File file, boolean append, String text) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer out = new FileWriter(file, append)) {
            out.write(text);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "record not written to " + file + ": " + e);
            return false;
        }
    }

    /** One stream: connects, then sends a frame every FRAME_MILLIS until stopped or ended. */
    private static final class Player implements Runnable {
        final String url;
        final String user;
        final String password;
        final double seek;
        final boolean clip;
        final Object callback;
        final Thread thread = new Thread(this, "bbVideoPlayer");
        volatile boolean stopped;
        volatile boolean sound;
        volatile ApCamera camera;
        volatile ApCamera talkTo;
        volatile long frames;
        int boot;
        String recordPath;
        long recordStart;
        long recordFrames;

        Player(String url, String user, String password, double seek, boolean clip, Object callback) {
            this.url = url;
            this.user = user;
            this.password = password;
            this.seek = seek;
            this.clip = clip;
            this.callback = callback;
        }

        synchronized void stop() {
            stopped = true;
            thread.interrupt();
        }

        @Override
        public void run() {
            ApCamera cam = ApCamera.at(host(url));
            if (cam == null) {
                finish(NO_ANSWER);
                return;
            }
            if (!cam.login(user, password)) {
                finish(BAD_LOGIN);
                return;
            }
            String path = Uri.parse(url).getPath();
            path = path == null ? "" : path.replaceFirst("^/", "");
            // a clip plays from the seek point to its end; a live stream until it is stopped
            long length = clip ? cam.clipSeconds(path) * 1000L : -1;
            if (clip && length <= 0) {
                finish(NO_ANSWER);
                return;
            }
            boot = cam.boot();
            camera = cam;
            byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
            java.util.Arrays.fill(yuv, (byte) 0x80);
            byte[] pcm = new byte[8000 * 2 * FRAME_MILLIS / 1000];
            long position = (long) (seek * 1000);
            while (true) {
                synchronized (this) {
                    if (stopped) return;
                    if (!cam.up(boot)) {
                        finish(NO_ANSWER);
                        return;
                    }
                    if (clip && position >= length) {
                        finish(END_OF_CLIP);
                        return;
                    }
                    frames++;
                    if (recordPath != null) recordFrames++;
                    frame(callback, WIDTH, HEIGHT, yuv.clone());
                    if (sound && !stopped) sound(callback, pcm.clone());
                }
                position += FRAME_MILLIS;
                try {
                    Thread.sleep(FRAME_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private synchronized void finish(int code) {
            if (!stopped) {
                camera = null;
                end(callback, code);
            }
        }
    }
}
