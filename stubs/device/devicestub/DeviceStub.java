// A stand-in for the TV-tuner device the app talks to, written from the app's callers, for runs
// and tests on loopback: discovery (UDP), the HTTP/XML requests and the TCP event connection.
package devicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device stand-in. Everything it reports comes from its data file (see {@link DeviceData})
 * and from the stream state set through {@code /stream}.
 *
 * <p>Discovery: a UDP socket bound to 127.0.0.2:&lt;ssdp port&gt; (SO_REUSEADDR) answers each
 * M-SEARCH for {@value #SEARCH_TARGET} to the sender's address and port. The reply's last header
 * is {@code Location: http://127.0.0.1:<http port>/devicelist.xml}.
 *
 * <p>HTTP (127.0.0.1, GET or POST on every path, arguments from the query and from a form body):
 * devicelist.xml, programlist.xml (src, dev), getEPG (dev, src, serv, start, count), getStatus,
 * getAvailableAudioMode (dev, src), getAudioMode (dev, src), getEncodeProfileList,
 * getParentalSetting, checkParentalControl (password), network.xml. An unknown device, source or
 * service gives an empty list; a non-numeric argument gives 400; an unknown path 404.
 *
 * <p>Stream control, for the stand-in of the native player (the native library's own format is
 * unknown, so this one is the stand-in's own):
 * <ul>
 * <li>{@code GET /stream?path=<profile>/<dev>/<src>/<channel>/<clientid>&mode=<m>&mixer=<x>}
 * tunes and marks the device streaming; the path is the app's five-field path, URL-encoded.
 * mode and mixer are optional; -1 (or absent) keeps the current value. The audio mode is kept
 * per source; a mode the source does not offer is ignored, as is a mixer other than 0, 1, 2.
 * Answers 200, 400 for a malformed request, 404 for an unknown profile, device, source or
 * channel (nothing changes then).
 * <li>{@code GET /stream?stop=1} ends streaming (the tuned values stay, status goes to 0).
 * <li>{@code GET /stream} only reports; any 200 tells that the device answers.
 * </ul>
 * Each answers 200 with {@code <homefree><stream streaming= profile= device= source= channel=
 * clientid= audiomode= audiomixer=/></homefree>}.
 *
 * <p>Events (TCP, 127.0.0.1:&lt;event port&gt;, default 5678): after a client's registration the
 * stand-in grants control right (type 1, event 51, flag 1) and keeps the socket open. Frames are
 * {@code 01 type len(4, big-endian) id payload}, each sent in one write.
 *
 * <p>Tests: {@link #start}, then the public methods below to read the stream state and to make
 * the device misbehave; {@link #stop} frees every port (and must be called: the JDK HTTP
 * server's dispatcher thread keeps a JVM alive).
 */
public final class DeviceStub {

    public static final String SEARCH_TARGET = "urn:schemas-sollalor-com:homefree:2";
    public static final String SSDP_ADDRESS = "127.0.0.2";
    public static final int DEFAULT_SSDP_PORT = 1900;
    public static final int DEFAULT_EVENT_PORT = 5678;
    public static final String DEFAULT_DATA_FILE = "stubs/device/device-data.xml";

    private static final int EVENT_CONTROL = 51;
    private static final int EVENT_CONNECT = 101;
    private static final int EVENT_OCCUPIED = 7;
    private static final int MIXER_DEFAULT = 2;

    /** The stream in use, as last set through /stream. */
    public record StreamState(boolean streaming, int profile, int device, long source,
                              String channel, String clientId, int audioMode, int audioMixer) {}

    private final DeviceData data;
    private final Map<Long, Integer> audioModes = new HashMap<>();
    private StreamState stream;
    private int signalQuality;
    private volatile boolean httpAnswering = true;
    private volatile String registeredClientId;
    private volatile long lastSearchMillis;
    private long epgAnchor;
    private volatile int boundHttpPort;

    private HttpServer http;
    private ExecutorService httpExecutor;
    private DatagramSocket ssdp;
    private ServerSocket eventServer;
    private final List<Thread> listeners = new CopyOnWriteArrayList<>();
    private final List<Socket> eventClients = new CopyOnWriteArrayList<>();

    public DeviceStub(Path dataFile) throws IOException {
        data = DeviceData.load(dataFile);
        reset();
    }

    public DeviceStub() throws IOException {
        this(Path.of(DEFAULT_DATA_FILE));
    }

    public DeviceData data() {
        return data;
    }

    /** Starts discovery on the given port, HTTP on a free port and events on port 5678. */
    public synchronized void start(int ssdpPort) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        epgAnchor = System.currentTimeMillis() / 60000 * 60;
        try {
            httpExecutor = Executors.newCachedThreadPool(r -> daemon(r, "stub-http"));
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this::handle);
            http.setExecutor(httpExecutor);
            http.start();
            boundHttpPort = http.getAddress().getPort();

            eventServer = new ServerSocket();
            eventServer.setReuseAddress(true);
            eventServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), DEFAULT_EVENT_PORT));
            ServerSocket server = eventServer;
            listen(daemon(() -> acceptEvents(server), "stub-events"));

            ssdp = new DatagramSocket(null);
            ssdp.setReuseAddress(true);
            ssdp.bind(new InetSocketAddress(InetAddress.getByName(SSDP_ADDRESS), ssdpPort));
            DatagramSocket socket = ssdp;
            listen(daemon(() -> answerSearches(socket), "stub-ssdp"));
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    /** Closes every socket; another instance can start on the same ports right after. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (httpExecutor != null) {
            httpExecutor.shutdownNow();
            httpExecutor = null;
        }
        if (ssdp != null) {
            ssdp.close();
            ssdp = null;
        }
        if (eventServer != null) {
            closeQuietly(eventServer);
            eventServer = null;
        }
        closeEventConnections();
        // A closed socket's port is free only once the thread that waited on it has left.
        for (Thread listener : listeners) {
            try {
                listener.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        listeners.clear();
    }

    private void listen(Thread listener) {
        listeners.add(listener);
        listener.start();
    }

    public int httpPort() {
        return boundHttpPort;
    }

    /** The URL the discovery reply carries. */
    private String location() {
        return "http://127.0.0.1:" + httpPort() + "/devicelist.xml";
    }

    // ---- state for tests ----

    /**
     * The data file's state: first device, source, program and profile, idle, each source's first
     * audio mode, mixer 2.
     */
    private void reset() {
        DeviceData.Device d = data.devices.get(0);
        DeviceData.Source s = d.sources().get(0);
        audioModes.clear();
        for (DeviceData.Device dev : data.devices) {
            for (DeviceData.Source src : dev.sources()) {
                audioModes.put(src.id(), src.audioModes().get(0));
            }
        }
        stream = new StreamState(false, data.profiles.get(0).id(), d.id(), s.id(),
                s.programs().get(0).id(), "", audioModes.get(s.id()), MIXER_DEFAULT);
        signalQuality = d.signalQuality();
    }

    public synchronized StreamState streamState() {
        return stream;
    }

    public synchronized void setSignalQuality(int quality) {
        signalQuality = quality;
    }

    /** With false, every HTTP request is dropped: the connection closes without an answer. */
    public void setHttpAnswering(boolean answering) {
        httpAnswering = answering;
    }


    /** The client ID of the last registration, or null. */
    public String registeredClientId() {
        return registeredClientId;
    }

    /** System.currentTimeMillis() when a search for this device last came in, 0 before any. */
    public long lastSearchMillis() {
        return lastSearchMillis;
    }


    /** Event 51 flag 1 to every connected client; returns how many got it. */
    public int grantControl() {
        return sendEvent(1, EVENT_CONTROL, new byte[] {1});
    }

    /** Event 51 flag 0 to every connected client. */
    public int revokeControl() {
        return sendEvent(1, EVENT_CONTROL, new byte[] {0});
    }

    /** A type-0 event: the device is occupied by someone else. */
    public int reportOccupied() {
        return sendEvent(0, EVENT_OCCUPIED, new byte[] {0});
    }


    /** Closes the event connections (the app sees the device go away). */
    public void closeEventConnections() {
        for (Socket s : eventClients) {
            closeQuietly(s);
        }
        eventClients.clear();
    }

    // ---- discovery ----

    private void answerSearches(DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String text = new String(p.getData(), 0, p.getLength(),
                        StandardCharsets.US_ASCII);
                if (isSearchForUs(text)) {
                    lastSearchMillis = System.currentTimeMillis();
                    byte[] reply = ("HTTP/1.1 200 OK\r\n"
                            + "ST:" + SEARCH_TARGET + "\r\n"
                            + "Location: " + location() + "\r\n"
                            + "\r\n").getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static boolean isSearchForUs(String text) {
        String[] lines = text.split("\r\n");
        if (!lines[0].startsWith("M-SEARCH ")) {
            return false;
        }
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("ST")) {
                return line.substring(colon + 1).trim().equals(SEARCH_TARGET);
            }
        }
        return false;
    }

    // ---- HTTP ----

    private record Reply(int status, String body) {}

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!httpAnswering) {
                return;
            }
            Reply reply;
            try {
                reply = answer(ex.getRequestURI().getPath(), arguments(ex));
            } catch (NumberFormatException e) {
                reply = new Reply(HttpURLConnection.HTTP_BAD_REQUEST, "");
            }
            byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    private Reply answer(String path, Map<String, String> args) {
        if (path.equals("/stream")) {
            return stream(args);
        }
        String xml = switch (path) {
            case "/devicelist.xml" -> deviceList();
            case "/programlist.xml" -> programList(args);
            case "/getEPG" -> epg(args);
            case "/getStatus" -> status();
            case "/getAvailableAudioMode" -> availableAudioModes(args);
            case "/getAudioMode" -> audioMode(args);
            case "/getEncodeProfileList" -> profileList();
            case "/getParentalSetting" -> parentalSetting();
            case "/checkParentalControl" -> checkPassword(args);
            case "/network.xml" -> interfaces();
            default -> null;
        };
        return xml == null ? new Reply(HttpURLConnection.HTTP_NOT_FOUND, "") : ok(xml);
    }

    /** A 200 answer: the given elements inside the root element the app's parsers require. */
    private static Reply ok(String elements) {
        return new Reply(HttpURLConnection.HTTP_OK, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<homefree>\n"
                + elements + "</homefree>\n");
    }

    private synchronized String deviceList() {
        StringBuilder x = new StringBuilder();
        x.append("  <version>").append(esc(data.host.version())).append("</version>\n");
        x.append("  <serviceversion>").append(esc(data.host.serviceVersion()))
                .append("</serviceversion>\n");
        x.append("  <hostid>").append(esc(data.host.id())).append("</hostid>\n");
        for (DeviceData.Device d : data.devices) {
            int status = stream.streaming() && stream.device() == d.id() ? 1 : 0;
            x.append("  <device id=\"").append(d.id()).append("\" name=\"").append(esc(d.name()))
                    .append("\" status=\"").append(status).append("\">\n");
            for (DeviceData.Source s : d.sources()) {
                x.append("    <sourcetype id=\"").append(s.id()).append("\" status=\"")
                        .append(s.status()).append('"');
                if (s.nextgen() != null) {
                    x.append(" nextgen=\"").append(s.nextgen()).append('"');
                }
                x.append("/>\n");
            }
            x.append("  </device>\n");
        }
        return x.toString();
    }

    private String programList(Map<String, String> args) {
        DeviceData.Source s = source(args);
        StringBuilder x = new StringBuilder();
        if (s != null) {
            for (DeviceData.Program p : s.programs()) {
                x.append("  <program id=\"").append(esc(p.id())).append("\" serviceid=\"")
                        .append(p.serviceId()).append("\" encrypt=\"").append(p.encrypt())
                        .append("\" type=\"").append(p.type()).append("\" encoding=\"")
                        .append(p.encoding()).append("\">").append(esc(p.name()))
                        .append("</program>\n");
            }
        }
        return x.toString();
    }

    private String epg(Map<String, String> args) {
        DeviceData.Source s = source(args);
        long start = args.containsKey("start") ? Long.parseLong(args.get("start"))
                : System.currentTimeMillis() / 1000;
        int count = args.containsKey("count") ? Integer.parseInt(args.get("count")) : 1;
        int service = Integer.parseInt(args.getOrDefault("serv", "-1"));
        DeviceData.Program p = s == null ? null : s.programByService(service);
        if (p == null || p.schedule() == null || count <= 0) {
            return "  <epg/>\n";
        }
        StringBuilder x = new StringBuilder("  <epg>\n");
        for (DeviceData.Airing a : p.schedule().airings(epgAnchor, start, Math.min(count, 100))) {
            DeviceData.Event e = a.event();
            x.append("    <event>\n");
            x.append("      <title>").append(esc(e.title())).append("</title>\n");
            x.append("      <description>").append(esc(e.description()))
                    .append("</description>\n");
            x.append("      <starttime>").append(a.start()).append("</starttime>\n");
            x.append("      <endtime>").append(a.end()).append("</endtime>\n");
            x.append("      <parentalrating><countrycode>").append(esc(p.schedule().country()))
                    .append("</countrycode><rating>").append(e.rating())
                    .append("</rating></parentalrating>\n");
            x.append("      <extendeddescription>").append(esc(e.extended()))
                    .append("</extendeddescription>\n");
            x.append("    </event>\n");
        }
        return x.append("  </epg>\n").toString();
    }

    private synchronized String status() {
        StringBuilder x = new StringBuilder();
        for (DeviceData.Device d : data.devices) {
            x.append("  <device id=\"").append(d.id()).append("\">\n");
            if (d.id() != stream.device()) {
                x.append("    <status>0</status>\n  </device>\n");
                continue;
            }
            x.append("    <status>").append(stream.streaming() ? 1 : 0).append("</status>\n");
            x.append("    <streaminginfo>\n");
            x.append("      <source id=\"").append(stream.source()).append("\"/>\n");
            x.append("      <channel id=\"").append(esc(stream.channel())).append("\"/>\n");
            x.append("      <profile id=\"").append(stream.profile()).append("\"/>\n");
            x.append("      <audiomode>").append(stream.audioMode()).append("</audiomode>\n");
            x.append("      <audiomixer>").append(stream.audioMixer()).append("</audiomixer>\n");
            x.append("      <signalquality>").append(signalQuality)
                    .append("</signalquality>\n");
            x.append("    </streaminginfo>\n  </device>\n");
        }
        return x.toString();
    }

    private String availableAudioModes(Map<String, String> args) {
        DeviceData.Source s = source(args);
        StringBuilder x = new StringBuilder("  <availableaudiomode>\n");
        if (s != null) {
            for (int mode : s.audioModes()) {
                x.append("    <mode>").append(mode).append("</mode>\n");
            }
        }
        return x.append("  </availableaudiomode>\n").toString();
    }

    private synchronized String audioMode(Map<String, String> args) {
        DeviceData.Source s = source(args);
        return s == null ? "" : "  <mode>" + audioModes.get(s.id()) + "</mode>\n";
    }

    private String profileList() {
        StringBuilder x = new StringBuilder();
        for (DeviceData.Profile p : data.profiles) {
            x.append("  <profile id=\"").append(p.id()).append("\" type=\"").append(esc(p.type()))
                    .append("\" videotype=\"").append(esc(p.videoType()))
                    .append("\" audiotype=\"").append(esc(p.audioType()))
                    .append("\" audioonly=\"").append(p.audioOnly()).append("\" height=\"")
                    .append(p.height()).append("\">").append(esc(p.name()))
                    .append("</profile>\n");
        }
        return x.toString();
    }

    private String parentalSetting() {
        return "  <parentalcontrol><country>" + data.parental.country() + "</country><rating>"
                + data.parental.rating() + "</rating><blockunrating>"
                + data.parental.blockUnrated() + "</blockunrating></parentalcontrol>\n";
    }

    private String checkPassword(Map<String, String> args) {
        boolean right = data.host.password().equals(args.get("password"));
        return "  <result>" + (right ? 0 : 1) + "</result>\n";
    }

    private String interfaces() {
        StringBuilder x = new StringBuilder();
        for (DeviceData.Interface i : data.interfaces) {
            x.append("  <interface id=\"").append(esc(i.id())).append("\" ip=\"")
                    .append(esc(i.ip())).append("\" name=\"").append(esc(i.name()))
                    .append("\"/>\n");
        }
        return x.toString();
    }

    /** The source named by dev and src (defaults: first device, its first source), or null. */
    private DeviceData.Source source(Map<String, String> args) {
        DeviceData.Device d = args.containsKey("dev")
                ? data.device(Integer.parseInt(args.get("dev"))) : data.devices.get(0);
        if (d == null) {
            return null;
        }
        return args.containsKey("src") ? d.source(Long.parseLong(args.get("src")))
                : d.sources().get(0);
    }

    // ---- stream control ----

    /** Handles /stream: 400 for a malformed request, 404 for an unknown target. */
    private synchronized Reply stream(Map<String, String> args) {
        if (args.containsKey("stop")) {
            stream = withStreaming(stream, false);
        } else if (args.containsKey("path")) {
            String[] f = args.get("path").split("/", -1);
            if (f.length != 5) {
                return new Reply(HttpURLConnection.HTTP_BAD_REQUEST, "");
            }
            int profile = Integer.parseInt(f[0]);
            int dev = Integer.parseInt(f[1]);
            long src = Long.parseLong(f[2]);
            int mode = Integer.parseInt(args.getOrDefault("mode", "-1"));
            int mixer = Integer.parseInt(args.getOrDefault("mixer", "-1"));
            DeviceData.Device d = data.device(dev);
            DeviceData.Source s = d == null ? null : d.source(src);
            if (data.profile(profile) == null || s == null || s.program(f[3]) == null) {
                return new Reply(HttpURLConnection.HTTP_NOT_FOUND, "");
            }
            if (s.audioModes().contains(mode)) {
                audioModes.put(src, mode);
            }
            if (mixer < 0 || mixer > 2) {
                mixer = stream.audioMixer();
            }
            stream = new StreamState(true, profile, dev, src, f[3], f[4], audioModes.get(src),
                    mixer);
        }
        StreamState t = stream;
        return ok("  <stream streaming=\"" + (t.streaming() ? 1 : 0) + "\" profile=\""
                + t.profile() + "\" device=\"" + t.device() + "\" source=\"" + t.source()
                + "\" channel=\"" + esc(t.channel()) + "\" clientid=\"" + esc(t.clientId())
                + "\" audiomode=\"" + t.audioMode() + "\" audiomixer=\"" + t.audioMixer()
                + "\"/>\n");
    }

    private static StreamState withStreaming(StreamState t, boolean streaming) {
        return new StreamState(streaming, t.profile(), t.device(), t.source(), t.channel(),
                t.clientId(), t.audioMode(), t.audioMixer());
    }

    // ---- events ----

    private void acceptEvents(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                eventClients.add(client);
                daemon(() -> readEvents(client), "stub-event-client").start();
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Reads the client's frames; a registration (type 2, event 101) gets the control grant. */
    private void readEvents(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                in.readUnsignedByte();
                int type = in.readUnsignedByte();
                int length = in.readInt();
                if (length < 1 || length > 2048) {
                    return;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                int id = frame[0] & 0xff;
                if (type == 2 && id == EVENT_CONNECT && length >= 2) {
                    int n = Math.min(frame[1] & 0xff, length - 2);
                    registeredClientId = new String(frame, 2, n, StandardCharsets.UTF_8);
                    send(client, frame(1, EVENT_CONTROL, new byte[] {1}));
                }
            }
        } catch (IOException e) {
            // the client went away or the stand-in closed the connection
        } finally {
            eventClients.remove(client);
        }
    }

    private int sendEvent(int type, int id, byte[] payload) {
        byte[] frame = frame(type, id, payload);
        int sent = 0;
        for (Socket s : eventClients) {
            if (send(s, frame)) {
                sent++;
            }
        }
        return sent;
    }

    private static byte[] frame(int type, int id, byte[] payload) {
        int length = 1 + payload.length;
        byte[] f = new byte[6 + length];
        f[0] = 1;
        f[1] = (byte) type;
        f[2] = (byte) (length >>> 24);
        f[3] = (byte) (length >>> 16);
        f[4] = (byte) (length >>> 8);
        f[5] = (byte) length;
        f[6] = (byte) id;
        System.arraycopy(payload, 0, f, 7, payload.length);
        return f;
    }

    private static boolean send(Socket s, byte[] frame) {
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- helpers ----

    private static Map<String, String> arguments(HttpExchange ex) throws IOException {
        Map<String, String> args = new HashMap<>();
        addArguments(args, ex.getRequestURI().getRawQuery());
        addArguments(args, new String(ex.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
        return args;
    }

    private static void addArguments(Map<String, String> args, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            args.put(URLDecoder.decode(key, StandardCharsets.UTF_8).trim(),
                    URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // already closed
        }
    }

}
