// Data of the stand-in for the TV-tuner device (see DeviceStub): what it reports to the app,
// read from its data file. Written from the app's callers, for runs and tests on loopback.
package devicestub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The devices, sources, channels and programme events of the stand-in, read from an XML file:
 *
 * <pre>
 * stubdevice
 *   host @id @version @serviceversion @password   host ID, API version, service version,
 *                                                  parental password
 *   parental @country @rating @blockunrating       answer of getParentalSetting
 *   interface @id @ip @name                        entries of network.xml
 *   profile @id @type @videotype @audiotype @audioonly @height, text = name
 *   device @id @name @signalquality
 *     source @id @status [@nextgen] @audiomodes    audiomodes: space-separated, first = default
 *       program @id @serviceid @encrypt @type @encoding @name
 *         schedule @from @country                  events follow one another from "from"
 *           event @minutes @rating @title @description @extended
 * </pre>
 *
 * A schedule's first event begins {@code from} minutes after the stand-in starts (negative:
 * before), the others follow it back to back, and the whole list repeats, so there is always an
 * event on air and a next one.
 */
public final class DeviceData {

    public record Host(String id, String version, String serviceVersion, String password) {}

    public record Parental(int country, int rating, int blockUnrated) {}

    public record Interface(String id, String ip, String name) {}

    public record Profile(int id, String type, String videoType, String audioType, int audioOnly,
                          int height, String name) {}

    public record Device(int id, String name, int signalQuality, List<Source> sources) {
        public Source source(long sourceId) {
            for (Source s : sources) {
                if (s.id() == sourceId) {
                    return s;
                }
            }
            return null;
        }
    }

    /** nextgen is null when the file gives none (the app then reads -1). */
    public record Source(long id, int status, Integer nextgen, List<Integer> audioModes,
                         List<Program> programs) {
        public Program program(String channelId) {
            for (Program p : programs) {
                if (p.id().equals(channelId)) {
                    return p;
                }
            }
            return null;
        }

        public Program programByService(int serviceId) {
            for (Program p : programs) {
                if (p.serviceId() == serviceId) {
                    return p;
                }
            }
            return null;
        }
    }

    /** schedule is null for a program without events. */
    public record Program(String id, int serviceId, int encrypt, int type, int encoding,
                          String name, Schedule schedule) {}

    public record Event(int minutes, int rating, String title, String description,
                        String extended) {}

    /** One airing of an event: start and end in UNIX seconds. */
    public record Airing(Event event, long start, long end) {}

    public record Schedule(int fromMinutes, String country, List<Event> events) {
        /**
         * The events airing from {@code start} on: the one on air at {@code start} first, then
         * the following ones, {@code count} in all. {@code anchor} (UNIX seconds) is the time the
         * offsets count from.
         */
        public List<Airing> airings(long anchor, long start, int count) {
            List<Airing> result = new ArrayList<>();
            long period = 0;
            for (Event e : events) {
                period += e.minutes() * 60L;
            }
            if (period <= 0) {
                return result;
            }
            long first = anchor + fromMinutes * 60L;
            long t = start - Math.floorMod(start - first, period);
            int i = 0;
            while (t + events.get(i).minutes() * 60L <= start) {
                t += events.get(i).minutes() * 60L;
                i++;
            }
            while (result.size() < count) {
                Event e = events.get(i);
                long end = t + e.minutes() * 60L;
                result.add(new Airing(e, t, end));
                t = end;
                i = (i + 1) % events.size();
            }
            return result;
        }
    }

    public final Host host;
    public final Parental parental;
    public final List<Interface> interfaces = new ArrayList<>();
    public final List<Profile> profiles = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();

    private DeviceData(Element root) {
        Element h = child(root, "host");
        host = new Host(h.getAttribute("id"), h.getAttribute("version"),
                h.getAttribute("serviceversion"), h.getAttribute("password"));
        Element p = child(root, "parental");
        parental = new Parental(num(p, "country"), num(p, "rating"), num(p, "blockunrating"));
        for (Element e : children(root, "interface")) {
            interfaces.add(new Interface(e.getAttribute("id"), e.getAttribute("ip"),
                    e.getAttribute("name")));
        }
        for (Element e : children(root, "profile")) {
            profiles.add(new Profile(num(e, "id"), e.getAttribute("type"),
                    e.getAttribute("videotype"), e.getAttribute("audiotype"), num(e, "audioonly"),
                    num(e, "height"), e.getTextContent().trim()));
        }
        for (Element d : children(root, "device")) {
            List<Source> sources = new ArrayList<>();
            for (Element s : children(d, "source")) {
                sources.add(readSource(s));
            }
            devices.add(new Device(num(d, "id"), d.getAttribute("name"),
                    num(d, "signalquality"), sources));
        }
        if (devices.isEmpty() || profiles.isEmpty()) {
            throw new IllegalArgumentException("data file needs a device and a profile");
        }
        for (Device d : devices) {
            for (Source s : d.sources()) {
                if (s.programs().isEmpty() || s.audioModes().isEmpty()) {
                    throw new IllegalArgumentException(
                            "source " + s.id() + " needs programs and audio modes");
                }
            }
        }
    }

    public static DeviceData load(Path file) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(Files.newInputStream(file));
            return new DeviceData(doc.getDocumentElement());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    public Device device(int id) {
        for (Device d : devices) {
            if (d.id() == id) {
                return d;
            }
        }
        return null;
    }

    public Profile profile(int id) {
        for (Profile p : profiles) {
            if (p.id() == id) {
                return p;
            }
        }
        return null;
    }

    private static Source readSource(Element s) {
        List<Integer> modes = new ArrayList<>();
        for (String m : s.getAttribute("audiomodes").trim().split("\\s+")) {
            if (!m.isEmpty()) {
                modes.add(Integer.parseInt(m));
            }
        }
        List<Program> programs = new ArrayList<>();
        for (Element p : children(s, "program")) {
            Element sch = child(p, "schedule");
            Schedule schedule = null;
            if (sch != null) {
                List<Event> events = new ArrayList<>();
                for (Element e : children(sch, "event")) {
                    events.add(new Event(num(e, "minutes"), num(e, "rating"),
                            e.getAttribute("title"), e.getAttribute("description"),
                            e.getAttribute("extended")));
                }
                schedule = new Schedule(num(sch, "from"), sch.getAttribute("country"), events);
            }
            programs.add(new Program(p.getAttribute("id"), num(p, "serviceid"),
                    num(p, "encrypt"), num(p, "type"), num(p, "encoding"),
                    p.getAttribute("name"), schedule));
        }
        Integer nextgen = s.hasAttribute("nextgen") ? num(s, "nextgen") : null;
        return new Source(Long.parseLong(s.getAttribute("id")), num(s, "status"), nextgen,
                modes, programs);
    }

    private static int num(Element e, String attribute) {
        return Integer.parseInt(e.getAttribute(attribute));
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals(name)) {
                list.add(e);
            }
        }
        return list;
    }
}
