// Stand-in for a camera that offers its own Wi-Fi (an access point named HSIPC-...), the device the
// native video library bbVideoPlayer reaches (see Link). One object per camera keeps its admin
// password, picture, motion, night-vision, time and recording-plan settings, Wi-Fi set-up, cable
// network, SD card and recordings. It answers the JCP text commands from that state ("[Success]"
// followed by key=value pairs, or "[Error]" and a reason), so what a command sets is what the next
// query returns, and it tells the platform stand-in when it gets on line through a home Wi-Fi.
// What a person does to the camera itself (power it up, bring a home Wi-Fi into its range, let it
// record a clip) is offered to runs and tests as a method.
package bbvideo;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers a command line in two steps under the object's lock: reply builds the answer from the
 * current state, then after applies the side effects, so "sysctrl -act set -cmd 2" is answered
 * before the defaults come back and boot rises. Boot also rises on powerOff and on joining the
 * home Wi-Fi, and up(boot) tells a connection from an earlier boot apart from a live one. The
 * constructor enters the camera in a static map by address, and at returns it only while its
 * access point is on. Unparsable or out-of-range arguments end in reply's catch as "[Error]bad
 * argument".
 */
public final class ApCamera {

    public static final String FACTORY_PASSWORD = "admin";
    public static final String ROM = "3.5.12-20190520-1";
    public static final String MODEL = "C10-AP";
    public static final String DISK = "mmcblk0p1";
    public static final int DISK_TOTAL_MB = 30436;
    /** An SD card format takes this long. */
    public static final long FORMAT_MILLIS = 6000L;
    /** Station status the camera reports once it is on a Wi-Fi with an address. */
    public static final int WIFI_CONNECTED = 5;
    public static final int WIFI_FAILED = 3;

    /** 2019-05-20 00:00 UTC, the day ROM was built. */
    private static final long BUILD_DAY = 1558310400000L;

    /** Cameras by the address their access point answers at. */
    private static final Map<String, ApCamera> cameras = new HashMap<>();

    private static final class Network {
        String password;
        int level;
    }

    private final String ssid;
    private final String address;
    private final String platformId;
    private final Map<String, Network> inRange = new LinkedHashMap<>();
    /** SD card clips: path "record/yyyyMMdd/RCHHmmss_LLLL.mp4" to its length in seconds. */
    private final TreeMap<String, Integer> clips = new TreeMap<>();

    private boolean apOn = true;
    private int boot;
    private String password;
    private int quality;
    private int reverse;
    private int lampFrequency;
    private final int audioPort = 8004;
    private boolean talking;
    private long heard;
    private int mdEnable;
    private int mdThresh;
    private String mbdesc;
    private String timeStrategy;
    private final Map<String, Integer> ir = new LinkedHashMap<>();
    private int planEnable;
    private String planWeek;
    private String planStart;
    private String planEnd;
    private int timezone;
    private long clockOffset;
    private int wifiMode;
    private String staSsid;
    private int staStatus;
    private String staIp;
    private long formatStart = -1;

    /** Powers a camera up: its access point ssid answers at address; the platform knows its id. */
    public ApCamera(String ssid, String address, String platformId) {
        this.ssid = ssid;
        this.address = address;
        this.platformId = platformId;
        defaults();
        Platform.get().registerDevice(platformId, DeviceType.IPC, ProductType.IPC, 1, "camera maker", MODEL, ROM);
        online(false);
        synchronized (cameras) {
            cameras.put(address, this);
        }
    }

    /** The camera whose access point answers at this address, or null. */
    static ApCamera at(String address) {
        synchronized (cameras) {
            ApCamera camera = address == null ? null : cameras.get(address);
            return camera != null && camera.reachable() ? camera : null;
        }
    }

    // ------------------------------------------------------------------ acts for runs and tests

    /** A Wi-Fi network comes into the camera's range (level 0..100). */
    public synchronized void wifiInRange(String ssid, String password, int level) {
        Network network = new Network();
        network.password = password;
        network.level = level;
        inRange.put(ssid, network);
    }

    /** The camera records a clip of this many seconds to its SD card, starting at start (ms). */
    public synchronized void recordClip(long start, int seconds) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(start));
        String time = new SimpleDateFormat("HHmmss", Locale.US).format(new Date(start));
        clips.put(String.format(Locale.US, "record/%s/RC%s_%04d.mp4", day, time, seconds), seconds);
    }

    /** The camera loses power: its Wi-Fi goes and the platform sees it off line. */
    public synchronized void powerOff() {
        apOn = false;
        boot++;
        online(false);
    }

    /** Someone set the camera's admin password with another phone. */
    public synchronized void passwordSetElsewhere(String password) {
        this.password = password;
    }

    public String ssid() {
        return ssid;
    }

    public String platformId() {
        return platformId;
    }

    public synchronized boolean accessPointOn() {
        return apOn;
    }

    public synchronized String password() {
        return password;
    }

    /** One value of what a list command (e.g. "vicfg -act list") answers now. */
    public synchronized String setting(String command, String key) {
        if (!command.contains("-act list")) {
            throw new IllegalArgumentException(command);
        }
        return parse(reply(command)).get(key);
    }

    public synchronized int clipCount() {
        return clips.size();
    }

    public synchronized boolean talking() {
        return talking;
    }

    /** Bytes of talk sound the camera has played. */
    public synchronized long heard() {
        return heard;
    }

    // ------------------------------------------------------------------ used by Link

    synchronized boolean reachable() {
        return apOn;
    }

    synchronized boolean login(String user, String password) {
        return FACTORY_PASSWORD.equals(user) && this.password.equals(password);
    }

    synchronized int boot() {
        return boot;
    }

    /** Whether the camera still answers a connection made in start-up boot. */
    synchronized boolean up(int boot) {
        return apOn && this.boot == boot;
    }

    synchronized int clipSeconds(String path) {
        Integer seconds = clips.get(path);
        return seconds == null ? 0 : seconds;
    }

    int talkPort() {
        return audioPort;
    }

    synchronized void talk(boolean on) {
        talking = on;
    }

    synchronized void hear(int bytes) {
        heard += bytes;
    }

    /** Answers one JCP command line. */
    synchronized String command(String line) {
        String reply = reply(line);
        after(line);
        return reply;
    }

    // ------------------------------------------------------------------ the JCP commands

    private String reply(String line) {
        List<String> words = words(line);
        if (words.isEmpty()) {
            return "[Error]empty command";
        }
        String cmd = words.get(0);
        Map<String, String> a = options(words);
        boolean set = "set".equals(a.get("act"));
        try {
            switch (cmd) {
                case "userpasswd":
                    if (!FACTORY_PASSWORD.equals(a.get("user")) || empty(a.get("password"))) {
                        return "[Error]bad user or password";
                    }
                    password = a.get("password");
                    return "[Success]";
                case "version":
                    return ok("devname", "IPCAM", "devtype", MODEL, "devid", platformId, "kernelver", "3.4.35",
                            "serverver", ROM, "devtype_select", 0);
                case "resocfg":
                    if (set) {
                        quality = range(a.get("nr"), 1, 100);
                        return "[Success]";
                    }
                    return ok("nr", quality, "width", Link.WIDTH, "height", Link.HEIGHT) + "#"
                            + ok("nr", quality, "width", Link.WIDTH / 2, "height", Link.HEIGHT / 2).substring(9);
                case "portcfg":
                    return ok("audio", audioPort, "rtsp", 554, "http", 80);
                case "vicfg":
                    if (set) {
                        if (a.containsKey("reverse")) reverse = range(a.get("reverse"), 0, 3);
                        if (a.containsKey("lampfrequency")) lampFrequency = range(a.get("lampfrequency"), 0, 1);
                        return "[Success]";
                    }
                    return ok("reverse", reverse, "lampfrequency", lampFrequency);
                case "devvecfg":
                    return ok("width", Link.WIDTH, "height", Link.HEIGHT, "framerate", 1000 / Link.FRAME_MILLIS);
                case "devrecordcfg":
                    return ok("disknum", 1, "diskname0", DISK, "disktotal0", DISK_TOTAL_MB,
                            "diskfree0", DISK_TOTAL_MB - usedMb());
                case "format":
                case "mkdosfsprogbar":
                    return sdCard(cmd, a);
                case "searchfilecfg":
                    return search(a);
                case "danalecfg":
                    return ok("enable", 1, "status", staStatus == WIFI_CONNECTED ? 1 : 0, "velravik_id", platformId);
                case "wifilist":
                    if ("status".equals(a.get("act"))) {
                        return ok("status", staStatus, "ip_address", staStatus == WIFI_CONNECTED ? staIp : "");
                    }
                    StringBuilder list = new StringBuilder("[Success]");
                    for (Map.Entry<String, Network> e : inRange.entrySet()) {
                        list.append(e.getKey()).append('=').append(e.getValue().level).append("=4=3;");
                    }
                    return list.toString();
                case "wificfg":
                    if (set) {
                        return setWifi(a);
                    }
                    return ok("mode", wifiMode, "ssid", staSsid, "ip", "0.0.0.0", "mask", "0.0.0.0",
                            "gw", "0.0.0.0", "dhcp", 1);
                case "ethcfg":
                    return ok("ethip", "0.0.0.0", "ethmask", "0.0.0.0", "ethgw", "0.0.0.0", "dns", "0.0.0.0",
                            "ipadaen", 1, "ethdhcp", 1, "link", 0);
                case "mdmbcfg":
                    if (set) {
                        mdEnable = range(a.get("enable"), 0, 1);
                        mdThresh = range(a.get("thresh"), 0, 100);
                        if (a.containsKey("mbdesc")) mbdesc = a.get("mbdesc");
                        if (a.containsKey("timestrategy")) timeStrategy = a.get("timestrategy");
                        return "[Success]";
                    }
                    return ok("enable", mdEnable, "thresh", mdThresh, "mbdesc", mbdesc, "timestrategy", timeStrategy);
                case "ircfg":
                    if (set) {
                        for (String key : ir.keySet()) {
                            if (a.containsKey(key)) ir.put(key, Integer.parseInt(a.get(key)));
                        }
                        return "[Success]";
                    }
                    StringBuilder irs = new StringBuilder("[Success]");
                    for (Map.Entry<String, Integer> e : ir.entrySet()) {
                        irs.append(e.getKey()).append('=').append(e.getValue()).append(';');
                    }
                    return irs.toString();
                case "recplan":
                    if (set) {
                        planEnable = range(a.get("enable"), 0, 1);
                        if (a.get("week") == null || a.get("week").split(",").length != 7) {
                            return "[Error]bad week";
                        }
                        planWeek = a.get("week");
                        planStart = time(a.get("start_time"));
                        planEnd = time(a.get("end_time"));
                        return "[Success]";
                    }
                    return ok("enable", planEnable, "start_time", planStart, "end_time", planEnd, "week", planWeek);
                case "timecfg":
                    if (set) {
                        timezone = range(a.get("timezone"), 0, 40);
                        clockOffset = Long.parseLong(a.get("time")) * 1000L - System.currentTimeMillis();
                        return "[Success]";
                    }
                    return ok("time", (System.currentTimeMillis() + clockOffset) / 1000, "timezone", timezone);
                case "sysctrl":
                    int what = Integer.parseInt(a.get("cmd"));
                    return what == 0 || what == 2 ? "[Success]" : "[Error]unknown cmd";
                default:
                    return "[Error]unknown command " + cmd;
            }
        } catch (RuntimeException | ParseException e) {
            return "[Error]bad argument";
        }
    }

    /** What a command does after it was answered: the camera restarts or leaves its access point. */
    private void after(String line) {
        List<String> words = words(line);
        Map<String, String> a = options(words);
        if (words.isEmpty() || !"set".equals(a.get("act"))) {
            return;
        }
        if ("sysctrl".equals(words.get(0)) && "2".equals(a.get("cmd"))) {
            defaults();
            online(false);
            apOn = true;
            boot++;
        } else if ("sysctrl".equals(words.get(0)) && "0".equals(a.get("cmd"))) {
            boot++;
        } else if ("wificfg".equals(words.get(0)) && staStatus == WIFI_CONNECTED) {
            // on the home Wi-Fi the camera closes its own access point and reaches the platform
            apOn = false;
            boot++;
            online(true);
        }
    }

    private String setWifi(Map<String, String> a) {
        if (!"1".equals(a.get("mode")) || empty(a.get("ssid"))) {
            return "[Error]bad argument";
        }
        wifiMode = 1;
        staSsid = a.get("ssid");
        Network network = inRange.get(staSsid);
        if (network != null && network.password.equals(a.get("weppasswd"))) {
            staStatus = WIFI_CONNECTED;
            staIp = address;
        } else {
            staStatus = WIFI_FAILED;
            staIp = null;
        }
        return "[Success]";
    }

    private String sdCard(String cmd, Map<String, String> a) {
        if (!DISK.equals("format".equals(cmd) ? a.get("name") : a.get("progbar"))) {
            return "[Error]no such disk";
        }
        long now = System.currentTimeMillis();
        if ("format".equals(cmd)) {
            if (formatStart >= 0 && now - formatStart < FORMAT_MILLIS) {
                return "[Error]busy";
            }
            formatStart = now;
            clips.clear();
            return "[Success]";
        }
        int progress = formatStart < 0 ? 100 : (int) Math.min(100, (now - formatStart) * 100 / FORMAT_MILLIS);
        return ok("progbar", progress);
    }

    /** One day's clips, in pages of itemnum; research 1 starts at the first, 0 goes on. */
    private int searchNext;

    private String search(Map<String, String> a) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        long from = f.parse(a.get("starttime")).getTime();
        long to = f.parse(a.get("endtime")).getTime();
        int page = range(a.get("itemnum"), 1, 100);
        if ("1".equals(a.get("research"))) {
            searchNext = 0;
        }
        List<String> found = new ArrayList<>();
        for (String path : clips.keySet()) {
            String[] parts = path.split("/");
            long start = name.parse(parts[1] + parts[2].substring(2, 8)).getTime();
            if (start >= from && start <= to) {
                found.add(path);
            }
        }
        int end = Math.min(found.size(), searchNext + page);
        List<String> items = found.subList(Math.min(searchNext, end), end);
        searchNext = end;
        return ok("complete", end < found.size() ? 1 : 0, "itemnum", items.size(),
                "resultlist", android.text.TextUtils.join("#", items));
    }

    private int usedMb() {
        int seconds = 0;
        for (int s : clips.values()) seconds += s;
        return (seconds + 59) / 60;
    }

    private void defaults() {
        password = FACTORY_PASSWORD;
        quality = 60;
        reverse = 0;
        lampFrequency = 0;
        mdEnable = 0;
        mdThresh = 0;
        mbdesc = "";
        timeStrategy = "";
        String[] irKeys = {"irswitchmode", "shinemode", "turnonlux", "beginhour", "beginmin", "endhour", "endmin",
                "shinetime", "fcolorbeginhour", "fcolorbeginmin", "fcolorendhour", "fcolorendmin"};
        int[] irValues = {0, 1, 100, 18, 0, 6, 0, 30, 18, 0, 6, 0};
        for (int i = 0; i < irKeys.length; i++) ir.put(irKeys[i], irValues[i]);
        planEnable = 0;
        planWeek = "0,0,0,0,0,0,0";
        planStart = "00:00:00";
        planEnd = "23:59:59";
        timezone = 20;
        // without a clock battery the camera starts at its firmware's build day until it is set
        clockOffset = BUILD_DAY - System.currentTimeMillis();
        wifiMode = 0;
        staSsid = "";
        staStatus = 0;
        staIp = null;
    }

    private void online(boolean online) {
        try {
            Platform.get().setDeviceOnline(platformId, online);
        } catch (PlatformApiError e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ command text

    private static String ok(Object... keyValues) {
        StringBuilder sb = new StringBuilder("[Success]");
        for (int i = 0; i < keyValues.length; i += 2) {
            sb.append(keyValues[i]).append('=').append(keyValues[i + 1] == null ? "" : keyValues[i + 1]).append(';');
        }
        return sb.toString();
    }

    private static Map<String, String> parse(String reply) {
        Map<String, String> map = new HashMap<>();
        if (reply.startsWith("[Success]")) {
            for (String pair : reply.substring(9).split("#")[0].split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** Splits a command line into words; '...' and "..." keep their spaces. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : (line == null ? "" : line).toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
                else word.append(c);
            } else if (c == '\'' || c == '"') {
                quote = c;
                if (word == null) word = new StringBuilder();
            } else if (Character.isWhitespace(c)) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }

    /** "-key value" pairs after the command name. */
    private static Map<String, String> options(List<String> words) {
        Map<String, String> options = new HashMap<>();
        for (int i = 1; i < words.size(); i++) {
            String w = words.get(i);
            if (w.startsWith("-") && w.length() > 1 && Character.isLetter(w.charAt(1))) {
                boolean hasValue = i + 1 < words.size() && !words.get(i + 1).matches("-[A-Za-z_].*");
                options.put(w.substring(1), hasValue ? words.get(++i) : "");
            }
        }
        return options;
    }

    private static int range(String value, int min, int max) {
        int v = Integer.parseInt(value);
        if (v < min || v > max) {
            throw new IllegalArgumentException(value);
        }
        return v;
    }

    private static String time(String value) {
        if (value == null || !value.matches("\\d\\d:\\d\\d:\\d\\d")) {
            throw new IllegalArgumentException(value);
        }
        return value;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
