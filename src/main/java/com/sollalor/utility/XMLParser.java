/*
 * Fetches XML from a device over HTTP and turns it into log lines or rows in a content provider.
 * The audio mode, available audio mode and parental setting requests run asynchronously, and their
 * listeners pass the response text to a chain of XmlPullParser readers whose result lists are only
 * logged. Device info and status responses are parsed into a DOM instead: device info becomes
 * DEVICELIST and DEVICEINFO rows, and each status device becomes one GETSTATUS row. Every request
 * method stores its Context in a shared field that the later inserts read, so the Context of the
 * most recent call is the one used.
 */
package com.sollalor.utility;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.define.KRSHomeFreeXMLDataDef;
import com.sollalor.define.KRSHomeFreeXMLDataDef.XMLAudioModeData;
import com.sollalor.define.KRSHomeFreeXMLDataDef.XMLAvailiableAudioModeData;
import com.sollalor.define.KRSHomeFreeXMLDataDef.XMLParentalSettingData;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KronosAsyncTaskHttpClient;
import com.sollalor.network.KronosRunnableHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
    /**
     * Passing null as the namespace to require() means the namespace is not checked, so only the
     * event type and the tag name have to match.
     */
    private static final String NAME_SPACE = null;
    private static final String TAG = "XMLParser";
    /**
     * Static, so the list is shared by every instance of this class; cleanProcessIP() empties it
     * for all of them.
     */
    private static ArrayList<String> processIP = new ArrayList<>();
    /**
     * Overwritten by each request method before its request starts, and read later from the
     * listeners to reach the ContentResolver.
     */
    private Context context;
    /**
     * Handle of the thread running the pending device-info request, or null when none is tracked;
     * devinfoparser sets it, and stopParserThread and DeviceInfoListener interrupt and clear it.
     */
    private Thread devinfoxmlthread = null;

    /**
     * Receives the response text of an audio mode GET and hands it to the pull-parser chain; any
     * parse or I/O exception is logged and swallowed, so a malformed reply leaves only a log line.
     */
    class AudioModeListener implements OnHttpEventListener {
        public void onHttpResult(String strResult) {
            KRSLog.getInstance().i(TAG, "onHttpResult= " + strResult);
            try {
                parser_audiomode(String2InputStream(strResult));
            } catch (Exception ex) {
                KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
            }
        }
    }

    /**
     * Same pattern as AudioModeListener, but the text goes to the available-audio-mode reader,
     * which gathers mode entries nested inside availableaudiomode elements.
     */
    class AvailableAudioModeListener implements OnHttpEventListener {
        public void onHttpResult(String strResult) {
            KRSLog.getInstance().i(TAG, "onHttpResult= " + strResult);
            try {
                parser_availableaudiomode(String2InputStream(strResult));
            } catch (Exception ex) {
                KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
            }
        }
    }

    /**
     * Same pattern for the parental settings reply; each parentalcontrol element becomes one
     * logged entry.
     */
    class ParentalSettingListener implements OnHttpEventListener {
        public void onHttpResult(String strResult) {
            KRSLog.getInstance().i(TAG, "onHttpResult= " + strResult);
            try {
                parser_parentalsetting(String2InputStream(strResult));
            } catch (Exception ex) {
                KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
            }
        }
    }

    /**
     * Keeps the request URL because the IP and port written for each device come from that URL,
     * not from the XML body.
     */
    class DeviceInfoListener implements OnHttpEventListener {
        private final String urlsstring;

        DeviceInfoListener(String urlsstring) {
            this.urlsstring = urlsstring;
        }

        public void onHttpResult(String strResult) {
            KRSLog.getInstance().i(TAG, "onHttpResult= " + strResult);
            try {
                // Once a result has arrived, the stored request thread is interrupted and its
                // handle is cleared, so a later stopParserThread() call does nothing.
                if (devinfoxmlthread != null) {
                    devinfoxmlthread.interrupt();
                    devinfoxmlthread = null;
                }
                // Parses the whole reply into a DOM tree, because parser_devicelist looks up
                // elements by tag name at any depth rather than walking events in order.
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(String2InputStream(strResult)));

                parser_devicelist(doc, this.urlsstring);
            } catch (Exception ex) {
                KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
            }
        }
    }

    /**
     * Parses the status reply into a DOM and passes it to parser_getStatus; a parse failure is
     * logged and no GETSTATUS row is written.
     */
    class StatusListener implements OnHttpEventListener {
        public void onHttpResult(String strResult) {
            KRSLog.getInstance().i(TAG, "onHttpResult= " + strResult);
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(String2InputStream(strResult)));

                parser_getStatus(doc);
            } catch (Exception ex) {
                KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
            }
        }
    }

    /**
     * One record per sourcetype element of a device, so a device with three source types produces
     * three records; each record is later copied into one DEVICEINFO row.
     */
    public class xmlDeviceInfo {
        public String m_sDevID;
        public String m_sDevIP;
        public String m_sDevNaeme;
        public String m_sDevPort;
        public String m_sDevStatus;
        public String m_sHostID;
        public String m_sServiceVersion;
        public String m_sSourceTypeID;
        public String m_sSourceTypeNextgen;
        public String m_sSourceTypeStatus;
        public String m_sVersion;

        /**
         * Every argument is a String, so a swapped pair still compiles; the order is IP, version,
         * host id, device id, status, name, port, source type id, source type status, service
         * version, nextgen, and callers must keep it.
         */
        public xmlDeviceInfo(String strDevIP, String strVersion, String strHostID, String sDevID, String sDevStatus, String strDevNaeme, String strDevPort, String strSourceTypeID, String strSourceTypeStatus, String strServiceVersion, String strSourceTypeNextgen) {
            this.m_sDevIP = strDevIP;
            this.m_sVersion = strVersion;
            this.m_sHostID = strHostID;
            this.m_sDevID = sDevID;
            this.m_sDevStatus = sDevStatus;
            this.m_sDevNaeme = strDevNaeme;
            this.m_sDevPort = strDevPort;
            this.m_sSourceTypeID = strSourceTypeID;
            this.m_sSourceTypeStatus = strSourceTypeStatus;
            this.m_sServiceVersion = strServiceVersion;
            this.m_sSourceTypeNextgen = strSourceTypeNextgen;
        }

        public String get_DevIP() {
            return this.m_sDevIP;
        }

        public String get_Version() {
            return this.m_sVersion;
        }

        public String get_HostID() {
            return this.m_sHostID;
        }

        public String get_DevID() {
            return this.m_sDevID;
        }

        public String get_DevStatus() {
            return this.m_sDevStatus;
        }

        public String get_DevNaeme() {
            return this.m_sDevNaeme;
        }

        public String get_DevPort() {
            return this.m_sDevPort;
        }

        public String get_SourceTypeID() {
            return this.m_sSourceTypeID;
        }

        public String get_SourceTypeStatus() {
            return this.m_sSourceTypeStatus;
        }

        public String get_ServiceVersion() {
            return this.m_sServiceVersion;
        }

        public String get_SourceTypeNextgen() {
            return this.m_sSourceTypeNextgen;
        }
    }

    /**
     * One record per device element that has at least one sourcetype; each record becomes one
     * DEVICELIST row.
     */
    public class xmlDeviceList {
        public String m_sDevID;
        public String m_sDevIP;
        public String m_sDevNaeme;
        public String m_sHostID;

        public xmlDeviceList(String strDevIP, String strHostID, String sDevID, String strDevNaeme) {
            this.m_sDevIP = strDevIP;
            this.m_sHostID = strHostID;
            this.m_sDevID = sDevID;
            this.m_sDevNaeme = strDevNaeme;
        }

        public String get_DevIP() {
            return this.m_sDevIP;
        }

        public String get_HostID() {
            return this.m_sHostID;
        }

        public String get_DevID() {
            return this.m_sDevID;
        }

        public String get_DevNaeme() {
            return this.m_sDevNaeme;
        }
    }

    public void cleanProcessIP() {
        processIP.clear();
    }

    /**
     * Returns as soon as the GET has started; AudioModeListener handles the result later. The ctx
     * argument is only stored, because the audio mode path inserts nothing.
     */
    public void getaudiomodeparser(String urlString, Context ctx) {
        this.context = ctx;
        new KronosAsyncTaskHttpClient(HttpTypeEnum.GET, 2000, 1000, urlString, null, new AudioModeListener()).execute();
    }

    /**
     * Closes the stream in finally even though parseAudionModeData already closes it; closing a
     * ByteArrayInputStream a second time has no effect. The parsed modes are only logged and then
     * discarded.
     */
    private void parser_audiomode(InputStream streamin) throws XmlPullParserException, IOException {
        KRSLog.getInstance().i(TAG, "ParserAudioModeXML");
        List<XMLAudioModeData> streamoutlist;
        try {
            streamoutlist = parseAudionModeData(streamin);
        } finally {
            if (streamin != null) {
                streamin.close();
            }
        }
        Iterator<XMLAudioModeData> it = streamoutlist.iterator();
        while (it.hasNext()) {
            XMLAudioModeData data = it.next();
            KRSLog.getInstance().i(TAG, "Mode: " + data.m_strMode);
        }
    }

    /**
     * Starts an asynchronous GET whose reply is handled by AvailableAudioModeListener.
     */
    public void availableaudiomodeparser(String urlString, Context ctx) {
        this.context = ctx;
        new KronosAsyncTaskHttpClient(HttpTypeEnum.GET, 2000, 1000, urlString, null, new AvailableAudioModeListener()).execute();
    }

    /**
     * The parsed list is only written to the log; nothing is stored or returned to the caller.
     */
    private void parser_availableaudiomode(InputStream streamin) throws XmlPullParserException, IOException {
        KRSLog.getInstance().i(TAG, "ParserParentalXML");
        List<XMLAvailiableAudioModeData> streamoutlist;
        try {
            streamoutlist = parseAvailableAudioModeData(streamin);
        } finally {
            if (streamin != null) {
                streamin.close();
            }
        }
        Iterator<XMLAvailiableAudioModeData> it = streamoutlist.iterator();
        while (it.hasNext()) {
            XMLAvailiableAudioModeData data = it.next();
            KRSLog.getInstance().i(TAG, "Available mode: " + data.m_strMode);
        }
    }

    /**
     * Starts an asynchronous GET whose reply is handled by ParentalSettingListener.
     */
    public void parentalsettingparser(String urlString, Context ctx) {
        this.context = ctx;
        new KronosAsyncTaskHttpClient(HttpTypeEnum.GET, 2000, 1000, urlString, null, new ParentalSettingListener()).execute();
    }

    /**
     * Logs the country, rating and blockunrating of each entry; a child element missing from the
     * XML shows up as an empty string.
     */
    private void parser_parentalsetting(InputStream streamin) throws XmlPullParserException, IOException {
        KRSLog.getInstance().i(TAG, "ParserParentalXML");
        List<XMLParentalSettingData> streamoutlist;
        try {
            streamoutlist = parseParentalSettingData(streamin);
        } finally {
            if (streamin != null) {
                streamin.close();
            }
        }
        Iterator<XMLParentalSettingData> it = streamoutlist.iterator();
        while (it.hasNext()) {
            XMLParentalSettingData data = it.next();
            KRSLog.getInstance().i(TAG, "country: " + data.m_strCountry);
            KRSLog.getInstance().i(TAG, "rating: " + data.m_strRating);
            KRSLog.getInstance().i(TAG, "blockunrating: " + data.m_strBlockunrating);
        }
    }

    /**
     * Interrupts the tracked device-info thread, if there is one, and clears the handle, so
     * repeated calls are harmless.
     */
    public void stopParserThread() {
        if (this.devinfoxmlthread != null) {
            KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " stopParserThread");
            this.devinfoxmlthread.interrupt();
            this.devinfoxmlthread = null;
        }
    }

    /**
     * A handle left by an earlier call is replaced here without being interrupted, so only the
     * newest thread can be stopped through stopParserThread(). The listener gets the URL so that
     * it can derive host and port.
     */
    public void devinfoparser(String urlString, Context ctx) {
        this.context = ctx;
        this.devinfoxmlthread = new Thread(new KronosRunnableHttpClient(1, 5000, 5000, urlString, null, new DeviceInfoListener(urlString)));
        this.devinfoxmlthread.start();
    }

    /**
     * Opens the URL and reads it synchronously on the calling thread. Every start tag, end tag and
     * text event is only logged; nothing is stored. Any exception is printed and ends the method.
     */
    public void startParser(String urlString) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser myparser = factory.newPullParser();
            myparser.setInput(new URL(urlString).openStream(), "utf-8");
            // The parser begins at START_DOCUMENT, and each next() moves one event forward until
            // END_DOCUMENT, so all events between them pass through the switch.
            for (int event = myparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = myparser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        KRSLog.getInstance().i(TAG, "the tag name is :" + myparser.getName());
                        break;
                    case XmlPullParser.END_TAG:
                        KRSLog.getInstance().i(TAG, "End tag " + myparser.getName());
                        break;
                    case XmlPullParser.TEXT:
                        KRSLog.getInstance().i(TAG, "the text value is :" + myparser.getText());
                        break;
                    default:
                        break;
                }
            }
            System.out.println("End document");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and parses the profile list synchronously on the calling thread, then inserts one
     * row per profile element found anywhere under each homefree element. Any exception is logged
     * and ends the loop, and rows inserted before it stay in place.
     */
    public void getEncodeProfileList_parser(String urlString, Context ctx) {
        this.context = ctx;
        try {
            URL url = new URL(urlString);
            DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = fact.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(url.openStream()));
            doc.getDocumentElement().normalize();

            // getElementsByTagName searches all descendants, not only direct children, and the
            // same holds for the profile lookup below.
            NodeList nodeList = doc.getElementsByTagName("homefree");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                Element homefreeElement = (Element) node;
                NodeList nodeList_node = homefreeElement.getElementsByTagName("profile");
                for (int j = 0; j < nodeList_node.getLength(); j++) {
                    Element profileElement = (Element) nodeList_node.item(j);
                    ContentValues encodeprofilelistValues = new ContentValues();
                    // The ip value is the host part of the request URL, so every profile from one
                    // response gets the same ip.
                    encodeprofilelistValues.put("ip", url.getHost().toString());
                    KRSLog.getInstance().i(TAG, "ip = " + url.getHost().toString());
                    // DOM getAttribute returns an empty string for a missing attribute, so a
                    // profile without id is stored with an empty id rather than skipped.
                    encodeprofilelistValues.put("id", profileElement.getAttribute("id").toString());
                    KRSLog.getInstance().i(TAG, "id = " + profileElement.getAttribute("id").toString());
                    encodeprofilelistValues.put("type", profileElement.getAttribute("type").toString());
                    KRSLog.getInstance().i(TAG, "type = " + profileElement.getAttribute("type").toString());
                    encodeprofilelistValues.put("audioonly", profileElement.getAttribute("audioonly").toString());
                    KRSLog.getInstance().i(TAG, "audioonly = " + profileElement.getAttribute("audioonly").toString());
                    encodeprofilelistValues.put("videotype", profileElement.getAttribute("videotype").toString());
                    KRSLog.getInstance().i(TAG, "videotype = " + profileElement.getAttribute("videotype").toString());
                    encodeprofilelistValues.put("audiotype", profileElement.getAttribute("audiotype").toString());
                    KRSLog.getInstance().i(TAG, "audiotype = " + profileElement.getAttribute("audiotype").toString());
                    // The height attribute is stored under the key hight; the provider's column
                    // name has to match that key.
                    encodeprofilelistValues.put("hight", profileElement.getAttribute("height").toString());
                    KRSLog.getInstance().i(TAG, "height = " + profileElement.getAttribute("height").toString());
                    // The name is the value of the profile's first child node. A profile element
                    // with no children makes item(0) null, and the resulting exception stops all
                    // remaining profiles.
                    encodeprofilelistValues.put("name", profileElement.getChildNodes().item(0).getNodeValue().toString());
                    KRSLog.getInstance().i(TAG, "name = " + profileElement.getChildNodes().item(0).getNodeValue().toString());
                    // One insert per profile, so a failure part-way through leaves the rows
                    // already inserted.
                    this.context.getContentResolver().insert(Uri.parse("content://com.sollalor.contentprovider/ENOCDEPROFILELIST"), encodeprofilelistValues);
                }
            }
        } catch (Exception ex) {
            KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
        }
    }

    /**
     * Starts an asynchronous POST whose reply is parsed by StatusListener into GETSTATUS rows.
     */
    public void getStatus_parser(String urlString, Context ctx) {
        this.context = ctx;
        new KronosAsyncTaskHttpClient(HttpTypeEnum.POST, 1000, 500, urlString, null, new StatusListener()).execute();
    }

    /**
     * Collects devices and source types from every homefree element, then bulk-inserts DEVICELIST
     * rows and after them DEVICEINFO rows. Example: one homefree with device A (three sourcetypes)
     * and device B (none) gives 1 DEVICELIST row and 3 DEVICEINFO rows. A missing version, hostid
     * or device element returns early, and nothing is inserted at all.
     */
    private void parser_devicelist(Document doc, String urlstring) {
        try {
            URL url = new URL(urlstring);
            doc.getDocumentElement().normalize();
            int i;

            NodeList nodeList = doc.getElementsByTagName("homefree");

            List<xmlDeviceInfo> l_DeviceInfos = new ArrayList<>();
            List<xmlDeviceList> l_DeviceLists = new ArrayList<>();
            int j;
            int k;
            Element deviceElement;
            // With no homefree element, the method skips parsing and still calls bulkInsert with
            // two empty arrays.
            if (nodeList == null || nodeList.getLength() == 0) {
                KRSLog.getInstance().i(TAG, "nodeList empty");
            } else {
                for (i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    Element eltnodeList = (Element) node;
                    NodeList nodeserviceversionList = eltnodeList.getElementsByTagName("serviceversion");
                    if (nodeserviceversionList == null || nodeserviceversionList.getLength() == 0) {
                        KRSLog.getInstance().i(TAG, "serviceversionList empty");
                    } else {
                        // Replaces the element list with the child nodes of one serviceversion
                        // element, so that a later item() call yields its text node. The index i
                        // ties the lookup to the homefree position, which is 0 for the first
                        // homefree.
                        nodeserviceversionList = ((Element) nodeserviceversionList.item(i)).getChildNodes();
                        // An empty element has no text node.
                        if (nodeserviceversionList.getLength() > 0) {
                            KRSLog.getInstance().i(TAG, "serviceversion = " + nodeserviceversionList.item(i).getNodeValue());
                        }
                    }
                    NodeList nodeversionList = eltnodeList.getElementsByTagName("version");
                    if (nodeversionList == null || nodeversionList.getLength() == 0) {
                        KRSLog.getInstance().i(TAG, "versionList empty");
                        // Returns before any insert, so devices already gathered from earlier
                        // homefree elements are discarded as well.
                        return;
                    }
                    // Same step as for serviceversion: the list now holds the child nodes of the
                    // version element, read later for each sourcetype.
                    nodeversionList = ((Element) nodeversionList.item(i)).getChildNodes();
                    NodeList nodehostidList = eltnodeList.getElementsByTagName("hostid");
                    if (nodehostidList == null || nodehostidList.getLength() == 0) {
                        KRSLog.getInstance().i(TAG, "hostidList empty");
                        return;
                    }
                    // Kept as a separate list because it is needed both for DEVICELIST (host id)
                    // and for each DEVICEINFO record.
                    NodeList nodehostidList_List = ((Element) nodehostidList.item(i)).getChildNodes();
                    NodeList nodedeviceList = eltnodeList.getElementsByTagName("device");
                    if (nodedeviceList != null && nodedeviceList.getLength() != 0) {
                        j = 0;
                        while (true) {
                            if (j >= nodedeviceList.getLength()) {
                                break;
                            }
                            deviceElement = (Element) nodedeviceList.item(j);
                            String sDeviceListHostID = "";
                            // The device IP is the host of the request URL; the XML gives no
                            // address of its own.
                            String sDeviceListIP = url.getHost().toString();
                            String sDeviceListName = deviceElement.getAttribute("name").toString();
                            String sDeviceListID = deviceElement.getAttribute("id").toString();
                            // The host id stays empty when the hostid element has no text child.
                            if (!(nodehostidList_List == null || nodehostidList_List.getLength() == 0)) {
                                sDeviceListHostID = nodehostidList_List.item(i).getNodeValue().toString();
                            }
                            l_DeviceLists.add(new xmlDeviceList(sDeviceListIP, sDeviceListHostID, sDeviceListID, sDeviceListName));

                            Node nodedevice = nodedeviceList.item(j);
                            Element eltnodedeviceList = (Element) nodedevice;
                            NodeList nodesourcetypeList = eltnodedeviceList.getElementsByTagName("sourcetype");
                            if (nodesourcetypeList == null || nodesourcetypeList.getLength() == 0) {
                                // A device without source types is dropped from the device list again
                                KRSLog.getInstance().i(TAG, "sourcetypeList empty");
                                KRSLog.getInstance().i(TAG, "l_DeviceLists.size()=" + l_DeviceLists.size());
                                // Removing index size() - 1 takes out exactly the entry added a
                                // few lines above, because nothing else is appended in between.
                                l_DeviceLists.remove(l_DeviceLists.size() - 1);
                            } else {
                                for (k = 0; k < nodesourcetypeList.getLength(); k++) {
                                    Node nodesourcetype = nodesourcetypeList.item(k);
                                    Element eltnodesourcetypeList = (Element) nodesourcetype;
                                    String sIP = url.getHost().toString();
                                    String sPort = String.valueOf(url.getPort());
                                    String sVersion = "";
                                    String sHostID = "";
                                    String sServiceVersion = "";
                                    // The version, host id and service version values are the same
                                    // for every sourcetype of this homefree, yet they are read
                                    // again on each pass.
                                    if (!(nodeversionList == null || nodeversionList.getLength() == 0)) {
                                        sVersion = nodeversionList.item(i).getNodeValue().toString();
                                    }
                                    if (!(nodehostidList_List == null || nodehostidList_List.getLength() == 0)) {
                                        sHostID = nodehostidList_List.item(i).getNodeValue().toString();
                                    }
                                    // If the homefree has no serviceversion element, this variable
                                    // still holds the empty tag-name list, so sServiceVersion
                                    // stays empty.
                                    if (!(nodeserviceversionList == null || nodeserviceversionList.getLength() == 0)) {
                                        sServiceVersion = nodeserviceversionList.item(i).getNodeValue().toString();
                                    }
                                    String sDevID = deviceElement.getAttribute("id").toString();
                                    String sDevStatusString = deviceElement.getAttribute("status").toString();
                                    String sDevName = deviceElement.getAttribute("name").toString();
                                    String sSourceTypeID = eltnodesourcetypeList.getAttribute("id").toString();
                                    String sSourceTypeStatus = eltnodesourcetypeList.getAttribute("status").toString();
                                    String sServiceTypeNextgen = eltnodesourcetypeList.getAttribute("nextgen").toString();
                                    KRSLog.getInstance().i(TAG, "sServiceTypeNextgen=" + sServiceTypeNextgen);
                                    // A missing nextgen attribute comes back as "", which is
                                    // stored as "-1"; for example, <sourcetype id="3" status="1"/>
                                    // gets nextgen "-1".
                                    if (sServiceTypeNextgen.equalsIgnoreCase("")) {
                                        sServiceTypeNextgen = "-1";
                                    }
                                    KRSLog.getInstance().i(TAG, "sIP=" + sIP + " sPort=" + sPort + " sVersion=" + sVersion + " sHostID=" + sHostID + " sServiceVersion=" + sServiceVersion);
                                    KRSLog.getInstance().i(TAG, "sDevID=" + sDevID + " sDevStatusString=" + sDevStatusString + " sDevName=" + sDevName + " sSourceTypeID=" + sSourceTypeID + " sSourceTypeStatus=" + sSourceTypeStatus + " sServiceTypeNextgen=" + sServiceTypeNextgen);
                                    l_DeviceInfos.add(new xmlDeviceInfo(sIP, sVersion, sHostID, sDevID, sDevStatusString, sDevName, sPort, sSourceTypeID, sSourceTypeStatus, sServiceVersion, sServiceTypeNextgen));
                                }
                            }
                            j++;
                        }
                    } else {
                        KRSLog.getInstance().i(TAG, "deviceList empty");
                        return;
                    }
                }
            }
            // The array is sized from the list, and the iterator fills each slot exactly once, so
            // bulkInsert receives no null entries.
            ContentValues[] DevList_valueList = new ContentValues[l_DeviceLists.size()];

            j = 0;
            Iterator<xmlDeviceList> it = l_DeviceLists.iterator();
            while (it.hasNext()) {
                xmlDeviceList l_DeviceList = it.next();
                ContentValues DevList_Values = new ContentValues();
                DevList_Values.put("hostid", l_DeviceList.get_HostID());
                DevList_Values.put("deviceip", l_DeviceList.get_DevIP());
                DevList_Values.put("devicename", l_DeviceList.get_DevNaeme());
                DevList_Values.put("deviceid", l_DeviceList.get_DevID());
                DevList_valueList[j++] = DevList_Values;
            }
            // The insert count returned by the provider is only logged; the method does not check
            // it against the array length.
            int devlist_insertcount = this.context.getContentResolver().bulkInsert(Uri.parse("content://com.sollalor.contentprovider/DEVICELIST"), DevList_valueList);
            KRSLog.getInstance().i(TAG, "devlist_insertcount=" + devlist_insertcount);

            ContentValues[] Devinfo_List = new ContentValues[l_DeviceInfos.size()];
            j = 0;
            Iterator<xmlDeviceInfo> deviceInfoIt = l_DeviceInfos.iterator();
            // The loop ends only through the return in the else branch, which runs after the
            // DEVICEINFO bulk insert.
            while (true) {
                if (deviceInfoIt.hasNext()) {
                    xmlDeviceInfo l_DeviceInfo = deviceInfoIt.next();
                    ContentValues Devinfo_Values = new ContentValues();
                    Devinfo_Values.put("ip", l_DeviceInfo.get_DevIP());
                    Devinfo_Values.put("deviceport", l_DeviceInfo.get_DevPort());
                    Devinfo_Values.put("version", l_DeviceInfo.get_Version());
                    Devinfo_Values.put("hostid", l_DeviceInfo.get_HostID());
                    Devinfo_Values.put("deviceid", l_DeviceInfo.get_DevID());
                    Devinfo_Values.put("devicestatus", l_DeviceInfo.get_DevStatus());
                    Devinfo_Values.put("devicename", l_DeviceInfo.get_DevNaeme());
                    Devinfo_Values.put("sourcetypeid", l_DeviceInfo.get_SourceTypeID());
                    Devinfo_Values.put("nextgen", l_DeviceInfo.get_SourceTypeNextgen());
                    Devinfo_Values.put("sourcetypestatus", l_DeviceInfo.get_SourceTypeStatus());
                    Devinfo_Values.put("serviceversion", l_DeviceInfo.get_ServiceVersion());
                    Devinfo_List[j++] = Devinfo_Values;
                } else {
                    int Devinfo_insertcount = this.context.getContentResolver().bulkInsert(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO"), Devinfo_List);
                    KRSLog.getInstance().i(TAG, "Devinfo_insertcount=" + Devinfo_insertcount);
                    return;
                }
            }
        } catch (Exception ex) {
            // Any failure here, such as a malformed URL, a non-element node or a missing text
            // child, is logged and ends the method. If it happens after the DEVICELIST insert,
            // those rows remain without matching DEVICEINFO rows.
            KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
        }
    }

    /**
     * Writes one GETSTATUS row per device element under each homefree: device id and status
     * always, plus source, channel, profile, signal quality and audio mode when the device has
     * streaming info. A failure stops all remaining devices, and rows already inserted stay.
     */
    private void parser_getStatus(Document doc) {
        try {
            doc.getDocumentElement().normalize();

            NodeList homefreeNodeList = doc.getElementsByTagName("homefree");
            for (int i = 0; i < homefreeNodeList.getLength(); i++) {
                Node node_homefree = homefreeNodeList.item(i);
                Element eltnodehomefreeList = (Element) node_homefree;
                NodeList nodedeviceList = eltnodehomefreeList.getElementsByTagName("device");
                for (int j = 0; j < nodedeviceList.getLength(); j++) {
                    Element deviceElement = (Element) nodedeviceList.item(j);
                    KRSLog.getInstance().i(TAG, "device id = " + deviceElement.getAttribute("id"));
                    // The status elements are looked up under the homefree, not under the device,
                    // and the j-th one is paired with the j-th device.
                    NodeList statusNodeList = eltnodehomefreeList.getElementsByTagName("status");
                    Element statusElement = (Element) statusNodeList.item(j);
                    NodeList statusListNode = statusElement.getChildNodes();
                    KRSLog.getInstance().i(TAG, "status = " + statusListNode.item(i).getNodeValue());
                    ContentValues GetStatusData = new ContentValues();
                    NodeList streaminginfoNodeList = deviceElement.getElementsByTagName("streaminginfo");
                    // A device without streaminginfo still gets a row, holding only its id and
                    // status.
                    if (streaminginfoNodeList == null || streaminginfoNodeList.getLength() == 0) {
                        KRSLog.getInstance().i(TAG, "streaminginfoNodeList empty");
                        GetStatusData.put("deviceid", deviceElement.getAttribute("id").toString());
                        GetStatusData.put("devicestatus", deviceElement.getAttribute("status").toString());
                        this.context.getContentResolver().insert(Uri.parse("content://com.sollalor.contentprovider/GETSTATUS"), GetStatusData);
                    } else {
                        // The list holds only this device's streaming info, and the values are
                        // taken from it.
                        Element streaminginfoElement = (Element) streaminginfoNodeList.item(0);
                        streaminginfoElement.getChildNodes();
                        NodeList sourceNodeList = streaminginfoElement.getElementsByTagName("source");
                        NodeList channelNodeList = streaminginfoElement.getElementsByTagName("channel");
                        NodeList profileNodeList = streaminginfoElement.getElementsByTagName("profile");
                        NodeList signalqualityNodeList = streaminginfoElement.getElementsByTagName("signalquality");
                        NodeList audiomodeNodeList = streaminginfoElement.getElementsByTagName("audiomode");
                        int k = 0;
                        // Each pass writes into the same ContentValues, so with two source
                        // elements the ids of the second one win. Signal quality and audio mode
                        // are always read from item(0). If there are fewer channel or profile
                        // elements than sources, item(k) is null and the exception ends the whole
                        // status parse.
                        while (k < sourceNodeList.getLength()) {
                            if (sourceNodeList == null || sourceNodeList.getLength() == 0) {
                                KRSLog.getInstance().i(TAG, "sourceList empty");
                            } else {
                                Element sourceElement = (Element) sourceNodeList.item(k);
                                KRSLog.getInstance().i(TAG, "sorce id=" + sourceElement.getAttribute("id"));
                                GetStatusData.put("sourceid", sourceElement.getAttribute("id").toString());
                            }
                            if (channelNodeList == null || channelNodeList.getLength() == 0) {
                                KRSLog.getInstance().i(TAG, "channelList empty");
                            } else {
                                Element channelElement = (Element) channelNodeList.item(k);
                                KRSLog.getInstance().i(TAG, "channel id=" + channelElement.getAttribute("id"));
                                GetStatusData.put("channelid", channelElement.getAttribute("id").toString());
                            }
                            if (profileNodeList == null || profileNodeList.getLength() == 0) {
                                KRSLog.getInstance().i(TAG, "profileList empty");
                            } else {
                                Element profileElement = (Element) profileNodeList.item(k);
                                KRSLog.getInstance().i(TAG, "profile id=" + profileElement.getAttribute("id"));
                                GetStatusData.put("profileid", profileElement.getAttribute("id").toString());
                            }
                            if (signalqualityNodeList == null || signalqualityNodeList.getLength() == 0) {
                                KRSLog.getInstance().i(TAG, "signalqualityList empty");
                            } else {
                                Element signalqualityElement = (Element) signalqualityNodeList.item(0);
                                NodeList signalqualityTextList = signalqualityElement.getChildNodes();
                                // An empty signalquality element has no child node, so item(0) is
                                // null here and the exception ends the parse.
                                KRSLog.getInstance().i(TAG, "signalquality=" + signalqualityTextList.item(0).getNodeValue().toString());
                                GetStatusData.put("signalquality", signalqualityTextList.item(0).getNodeValue().toString());
                            }
                            if (audiomodeNodeList == null || audiomodeNodeList.getLength() == 0) {
                                KRSLog.getInstance().i(TAG, "audiomodeList empty");
                            } else {
                                Element audiomodeElement = (Element) audiomodeNodeList.item(0);
                                NodeList audiomodeTextList = audiomodeElement.getChildNodes();
                                KRSLog.getInstance().i(TAG, "audiomode=" + audiomodeTextList.item(0).getNodeValue().toString());
                                GetStatusData.put("audiomode", audiomodeTextList.item(0).getNodeValue().toString());
                            }
                            k += 1;
                        }
                        // The id and status are added after the loop, then exactly one row is
                        // inserted for this device, whatever the number of sources.
                        GetStatusData.put("deviceid", deviceElement.getAttribute("id").toString());
                        GetStatusData.put("devicestatus", deviceElement.getAttribute("status").toString());
                        this.context.getContentResolver().insert(Uri.parse("content://com.sollalor.contentprovider/GETSTATUS"), GetStatusData);
                    }
                }
            }
        } catch (Exception ex) {
            KRSLog.getInstance().i(TAG, "XML Pasing Excpetion = " + ex);
        }
    }

    /**
     * getBytes() uses the platform default charset, which is UTF-8 on Android; the pull parsers
     * are given a null encoding and take it from the XML declaration or their own default.
     */
    public InputStream String2InputStream(String str) {
        return new ByteArrayInputStream(str.getBytes());
    }

    /**
     * Turns off namespace processing and calls nextTag() to move past the prolog and whitespace to
     * the root start tag. The reader then requires that tag to be homefree and throws
     * XmlPullParserException otherwise. The stream is closed in finally, even when parsing fails.
     */
    public List<XMLParentalSettingData> parseParentalSettingData(InputStream in) throws XmlPullParserException, IOException {
        KRSLog.getInstance().i("KRSHomeFreeXMLDataParser", "parseParentalSettingData");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readParentalHomeFree(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Same setup as parseParentalSettingData, with readAvailableAudioModeHomeFree reading the
     * root.
     */
    public List<XMLAvailiableAudioModeData> parseAvailableAudioModeData(InputStream in) throws XmlPullParserException, IOException {
        KRSLog.getInstance().i("KRSHomeFreeXMLDataParser", "parseAvailableAudioModeData");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readAvailableAudioModeHomeFree(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Same setup as parseParentalSettingData, with readAudioModeHomeFree reading the root.
     */
    public List<XMLAudioModeData> parseAudionModeData(InputStream in) throws XmlPullParserException, IOException {
        KRSLog.getInstance().i("KRSHomeFreeXMLDataParser", "parseAudionModeData");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readAudioModeHomeFree(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Each child element is consumed up to its own end tag, either by readParentalcontrol or by
     * skip, so the first END_TAG that next() returns at this level is </homefree>, which ends the
     * loop. Text between elements is ignored.
     */
    private List<XMLParentalSettingData> readParentalHomeFree(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<XMLParentalSettingData> streamdatalist = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next()) {
            if (XmlPullParser.START_TAG == parser.getEventType()) {
                if (parser.getName().equals("parentalcontrol")) {
                    streamdatalist.add(readParentalcontrol(parser));
                } else {
                    skip(parser);
                }
            }
        }
        return streamdatalist;
    }

    /**
     * Every availableaudiomode child adds one entry per mode element inside it, all appended to
     * this one list.
     */
    private List<XMLAvailiableAudioModeData> readAvailableAudioModeHomeFree(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<XMLAvailiableAudioModeData> streamdatalist = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next()) {
            if (XmlPullParser.START_TAG == parser.getEventType()) {
                if (parser.getName().equals("availableaudiomode")) {
                    readAvailableAudioMode(parser, streamdatalist);
                } else {
                    skip(parser);
                }
            }
        }
        return streamdatalist;
    }

    /**
     * Here mode elements sit directly under homefree, and each one becomes one entry; every other
     * child is skipped together with its subtree.
     */
    private List<XMLAudioModeData> readAudioModeHomeFree(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<XMLAudioModeData> streamdatalist = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next()) {
            if (XmlPullParser.START_TAG == parser.getEventType()) {
                if (parser.getName().equals("mode")) {
                    streamdatalist.add(readAudioMode(parser));
                } else {
                    skip(parser);
                }
            }
        }
        return streamdatalist;
    }

    /**
     * Each value defaults to an empty string when its child element is absent, and a repeated
     * child overwrites the earlier value. For example, two country elements leave the second one's
     * text.
     */
    private XMLParentalSettingData readParentalcontrol(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "parentalcontrol");
        String country = new String("");
        String rating = new String("");
        String blockunrating = new String("");
        while (XmlPullParser.END_TAG != parser.next()) {
            if (XmlPullParser.START_TAG == parser.getEventType()) {
                String name = parser.getName();
                if (name.equals("country")) {
                    country = readCountry(parser);
                } else if (name.equals("rating")) {
                    rating = readRating(parser);
                } else if (name.equals("blockunrating")) {
                    blockunrating = readBlockunrating(parser);
                } else {
                    skip(parser);
                }
            }
        }
        return new KRSHomeFreeXMLDataDef().new XMLParentalSettingData(country, rating, blockunrating);
    }

    /**
     * The second require() checks that readText left the parser on </country>; the caller's next()
     * then moves past it. Text mixed with a child element makes this check throw.
     */
    private String readCountry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "country");
        String country = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAME_SPACE, "country");
        return country;
    }

    private String readRating(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "rating");
        String rating = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAME_SPACE, "rating");
        return rating;
    }

    /**
     * Same pattern as readCountry, for the blockunrating element.
     */
    private String readBlockunrating(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "blockunrating");
        String blockunrating = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAME_SPACE, "blockunrating");
        return blockunrating;
    }

    /**
     * Entries are appended to the caller's list in place rather than returned; with a null list,
     * nothing is read.
     */
    private void readAvailableAudioMode(XmlPullParser parser, List<XMLAvailiableAudioModeData> streamdatalist) throws XmlPullParserException, IOException {
        if (streamdatalist != null) {
            parser.require(XmlPullParser.START_TAG, NAME_SPACE, "availableaudiomode");
            String mode = new String("");
            while (XmlPullParser.END_TAG != parser.next()) {
                if (XmlPullParser.START_TAG == parser.getEventType()) {
                    if (parser.getName().equals("mode")) {
                        mode = readDataAudioMode(parser);
                        streamdatalist.add(new KRSHomeFreeXMLDataDef().new XMLAvailiableAudioModeData(mode));
                    } else {
                        skip(parser);
                    }
                }
            }
        }
    }

    /**
     * The tag check is done inside readDataAudioMode, so the parser must be on a mode start tag
     * when this is called.
     */
    private XMLAudioModeData readAudioMode(XmlPullParser parser) throws XmlPullParserException, IOException {
        String mode = readDataAudioMode(parser);
        return new KRSHomeFreeXMLDataDef().new XMLAudioModeData(mode);
    }

    private String readDataAudioMode(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "mode");
        String Mode = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAME_SPACE, "mode");
        return Mode;
    }

    /**
     * If the next event is TEXT, its value is returned and nextTag() moves to the end tag. For an
     * empty element such as <mode/>, next() returns END_TAG at once, so the result is "" and the
     * parser already sits on the end tag, as the callers' require() expects.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (XmlPullParser.TEXT == parser.next()) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Counts nesting depth until the end tag that matches the current start tag. For
     * <a><b/><c>x</c></a> the depth goes 1, 2, 1, 2, 1, 0, and the parser stops on </a>. Calling
     * it when not on a start tag throws IllegalStateException.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (XmlPullParser.START_TAG != parser.getEventType()) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                default:
                    break;
            }
        }
    }
}
