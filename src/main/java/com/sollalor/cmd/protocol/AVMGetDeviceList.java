/*
 * Requests the device list with an HTTP GET and turns the XML reply into DeviceInfo objects held
 * in memory. sendCommandToDevice wraps the caller's listener so that, when the reply arrives,
 * parseHTTPResponse empties the list and walks the XML: readDeviceList reads the version,
 * serviceversion, hostid and device elements, and readSourcetype collects each device's sourcetype
 * children. Every DeviceInfo is built with the host and port of the URL given to setURL, so setURL
 * must have parsed a URL before a reply with devices is handled. Callers read results afterwards
 * through the count, by-ID and by-index getters.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.DeviceInfo;
import com.sollalor.cmddata.protocol.def.DeviceStatusEnum;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.cmddata.protocol.def.SourceType;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 取得裝置列表的Protocol
 * @see         BaseProtocol
 * @see         BaseXMLParser
 */
public class AVMGetDeviceList extends BaseProtocol implements BaseXMLParser
{
    /**
     * Built from the runtime class name, so a subclass logs under its own name followed by OnHttp.
     */
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    private String      mIP;                    // IP
    private String      mPort;                  // Port
    private String      mVersion;               // 版本
    private String      mServiceVersion;        // 服務版本
    private String      mHostID;                // 實體主機名稱
    private URL         mUrl;                   // 網址位置
    /**
     * clear empties only this list; the version, service version and host ID fields keep values
     * from an earlier reply until a new reply supplies them.
     */
    private List<DeviceInfo>    mList = new ArrayList<DeviceInfo>();    // 裝置列表

    /**
     * Re-derives mIP from the parsed URL on every call, and throws NullPointerException if setURL
     * never produced a URL.
     */
    public String getIP(){
        mIP = mUrl.getHost();
        return mIP;
    }

    /**
     * URL.getPort returns -1 when the URL has no explicit port, so a URL with port 8080 yields
     * "8080" and one without a port yields "-1".
     */
    public String getPort(){
        mPort = String.valueOf(mUrl.getPort());
        return mPort;
    }

    public String getServiceVersion(){
        return mServiceVersion;
    }

    public String getVersion(){
        return mVersion;
    }

    public String getHostID(){
        return mHostID;
    }

    /**
     * 設定Http網址
     */
    @Override
    public void setURL(String url) {
        // On a malformed string the trace is printed and mUrl keeps its previous value, which is
        // null on a fresh object. The raw string still goes to the base class unchanged, with no
        // path appended.
        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        super.setURL(url);
    }

    /**
     * 取得裝置總數
     * @return 裝置總數
     */
    public  int getDeviceListCount(){
        return mList!=null? mList.size() : 0;
    }

    /**
     * 取得裝置物件資料透過裝置ID
     * @param id    裝置ID
     * @return      裝置物件資料
     */
    public DeviceInfo getDeviceInfoByID(int id){
        // Returns the first device in reply order whose ID matches, so a later device with a
        // duplicate ID is never returned here. Returns null when none matches.
        if (mList!=null){
            for (DeviceInfo info : mList){
                if (info.getID()==(id))
                    return info;
            }
        }
        return null;
    }

    /**
     * 取得裝置物件資料透過索引值
     * @param index 索引值
     * @return      裝置物件資料
     */
    public DeviceInfo getDeviceInfoByIndex(int index){
        return  (mList!=null && index>=0 && index<mList.size()) ? mList.get(index) : null;
    }

    /**
     * 發送Http Protocol
     * @param listener    OnHttpEventListener listener
     */
    public void sendCommandToDevice(final OnHttpEventListener listener) {
        // The caller always receives the fixed string "OK" after parsing, even when parsing
        // failed, so results must be read through the getters.
        super.sendCommandToDevice(HttpTypeEnum.GET, new OnHttpEventListener() {
            @Override
            public void onHttpResult(String strResult) {
                KRSLog.getInstance().d("OnHttpEventListener", "GetDeviceList");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                parseHTTPResponse(strResult);
                listener.onHttpResult("OK");
            }
        });
    }

    /**
     * 解析Http回傳的資料
     * @param response  Http回傳字串資料
     */
    @Override
    public void parseHTTPResponse(String response) {
        // Clearing first means that after a failed parse the list holds only devices read before
        // the error, never entries from an earlier reply.
        this.clear();
        parseDeviceListData(response);
    }

    /**
     * 清空資料
     */
    @Override
    public void clear() {
        mList.clear();
    }

    // 取得取裝置列表的資料
    private void parseDeviceListData(String response){
        KRSLog.getInstance().d(TAG, "[parseDeviceListData] Entry");
        // Only these two exception types are caught. A NumberFormatException from a non-numeric id
        // or status attribute propagates out of parseHTTPResponse.
        try {
            XmlPullParser xmlPullParser = createXmlPullParser(response);
            readDeviceList(xmlPullParser);
        } catch (XmlPullParserException e) {
            //PARSE ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseDeviceListData] XmlPullParserException => " + e.toString());
        } catch (IOException e) {
            //READ DATA ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseDeviceListData] IOException => " + e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseDeviceListData] Exit");
    }

    private void readDeviceList(XmlPullParser parser) throws XmlPullParserException, IOException{

        // The reply must start with a homefree element. The loop ends at the first end tag at this
        // level, which relies on readText, readSourcetype and skip consuming each child element in
        // full. Text between elements is ignored.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next()){
            if (XmlPullParser.START_TAG == parser.getEventType()){
                String name = parser.getName();
                if (name.equals("version")){
                    mVersion = readText(parser,"version");

                } else if (name.equalsIgnoreCase("serviceversion")){
                    mServiceVersion = readText(parser,"serviceversion");

                } else if (name.equals("hostid")){
                    mHostID = readText(parser, "hostid");

                } else if (name.equals("device")){
                    //Read Attribute of Device.
                    int deviceid = 0;
                    String devicename = "";
                    DeviceStatusEnum devicestatus = DeviceStatusEnum.Idle;
                    for (int i=0; i<parser.getAttributeCount(); i++){
                        if (parser.getAttributeName(i).equals("id")){
                            deviceid = Integer.valueOf(parser.getAttributeValue(i));

                        } else if (parser.getAttributeName(i).equals("name")){
                            devicename = parser.getAttributeValue(i);

                        } else if (parser.getAttributeName(i).equals("status")){
                            devicestatus = DeviceStatusEnum.instance(Integer.valueOf(parser.getAttributeValue(i)));
                        }
                    }
                    //Read Sourcetype of Device.
                    List<SourceType> sourcetypelist = readSourcetype(parser);

                    // The device takes the service version read so far, so a serviceversion
                    // element only reaches devices that come after it.
                    mList.add(new DeviceInfo(getIP(), getPort(), mServiceVersion, deviceid, devicename, devicestatus, sourcetypelist));

                } else {
                    skip(parser);
                }
            }
        }
    }

    // 取得SourceType列表
    private List<SourceType> readSourcetype(XmlPullParser parser) throws XmlPullParserException, IOException{
        List<SourceType> sourcetypelist = new ArrayList<SourceType>();
        // Called with the parser on a device start tag, and returns at that device's end tag. A
        // device with no sourcetype children gets an empty list.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "device");
        while (XmlPullParser.END_TAG != parser.next()){
            if (XmlPullParser.START_TAG == parser.getEventType()){
                String name = parser.getName();
                if (name.equals("sourcetype")){
                    //Read Attribute of Sourcetype.
                    int  sourcetypeid = 0;
                    // Missing attributes leave ID 0, Unavailable status and nextgen -1.
                    SourceTypeStatusEnum status = SourceTypeStatusEnum.Unavailable;
                    int  nextgen = -1;
                    for (int i=0; i<parser.getAttributeCount(); i++){
                        if (parser.getAttributeName(i).equals("id")){
                            sourcetypeid = Integer.valueOf(parser.getAttributeValue(i));

                        } else if (parser.getAttributeName(i).equals("status")){
                            status = SourceTypeStatusEnum.instance(Integer.valueOf(parser.getAttributeValue(i)));

                        } else if (parser.getAttributeName(i).equals("nextgen")){
                            nextgen = Integer.valueOf(parser.getAttributeValue(i));
                        }
                    }
                    //Read Content of Sourcetype.
                    readText(parser,"sourcetype");
                    // The element text read just above only moves the parser past the sourcetype
                    // and is discarded; only the attributes are stored.
                    sourcetypelist.add(new SourceType(sourcetypeid, status, nextgen));

                } else {
                    skip(parser);
                }
            }
        }
        return  sourcetypelist;
    }
}
