/*
 * Fetches network.xml from the device by GET and turns each interface element into a
 * DeviceInterfaceInfo built from its id, ip and name attributes. The callback clears the list and
 * parses the reply before it notifies the caller's listener, so the count and index getters are
 * current once that listener has run. Interface elements are kept in document order, and other
 * elements under the "homefree" root are skipped.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.DeviceInterfaceInfo;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetDeviceInterfaceList extends BaseProtocol implements BaseXMLParser
{
    //////////////////////
    //      define      //
    //////////////////////
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    //////////////////////
    //      field       //
    //////////////////////
    private List<DeviceInterfaceInfo> mList;

    //////////////////////
    //      public      //
    //////////////////////
    public AVMGetDeviceInterfaceList()
    {
        // The list is created once and emptied in place by clear, so the null checks in the
        // getters never find it null here.
        mList = new ArrayList<DeviceInterfaceInfo>();
    }

    @Override
    public void setURL(String baseURL)
    {
        // The base URL gets "/network.xml" appended, and no post arguments are added for this GET
        // request.
        super.setURL(baseURL + "/network.xml");
    }

    /**
     * Returns the same count as getDeviceInterfaceInfoCount: 0 before any reply or when no
     * interface element was found.
     */
    public int getSize()
    {
        int nCount = 0;

        if(mList != null) {
            nCount = mList.size();
        }
        return nCount;
    }
    public int getDeviceInterfaceInfoCount()
    {
        int nCount = 0;

        if(mList != null) {
            nCount = mList.size();
        }
        return nCount;
    }
    /**
     * Returns null for an index below 0 or at or past the size; with three entries, index 2 is the
     * last one.
     */
    public DeviceInterfaceInfo getDeviceInterfaceInfoByIndex(int index)
    {
        DeviceInterfaceInfo rInfo = null;

        if(mList != null && index >= 0 && index < mList.size()) {
            rInfo = mList.get(index);
        }
        return rInfo;
    }
    public void sendCommandToDevice(OnHttpEventListener listener)
    {
        // Unlike the other commands, this one is a GET, because it fetches a file rather than
        // posting arguments.
        super.sendCommandToDevice(HttpTypeEnum.GET, new OnHttpEventListener()
        {
            @Override
            public void onHttpResult(String strResult)
            {
                KRSLog.getInstance().d("OnHttpEventListener", "GetDeviceIneterfaceList");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                parseHTTPResponse(strResult);
                listener.onHttpResult("OK");
            }
        });
    }

    @Override
    public void parseHTTPResponse(String result)
    {
        // Clearing first keeps interfaces from an earlier reply from mixing with the new ones.
        clear();
        parseDeviceInterfaceInfoData(result);
    }

    //////////////////////////////////
    //      public override         //
    //////////////////////////////////
    @Override
    public void clear()
    {
        mList.clear();
    }

    ////////////////////////
    //      private       //
    ////////////////////////
    private void parseDeviceInterfaceInfoData(String result)
    {
        KRSLog.getInstance().d(TAG, "[parseDeviceInterfaceInfoData] Entry");
        // Errors are logged and swallowed, and interfaces added before the error stay in the list.
        try
        {
            XmlPullParser parser = createXmlPullParser(result);
            readDeviceInterface(parser);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseDeviceInterfaceInfoData] XmlPullParserException => " + e.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseDeviceInterfaceInfoData] IOException => " + e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseDeviceInterfaceInfoData] Exit");
    }

    private void readDeviceInterface(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The root must be "homefree"; any other root makes require throw, which is caught in
        // parseDeviceInterfaceInfoData.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next())
        {
            if (XmlPullParser.START_TAG == parser.getEventType())
            {
                String name = parser.getName();
                if (name.equals("interface"))
                {
                    String strID = "";
                    String strIP = "";
                    String strName = "";
                    // Attributes can only be read while the parser sits on the start tag, so they
                    // are collected before the element is consumed. Names are matched exactly and
                    // in any order; for <interface id="1" name="eth0"/>, ip stays "".
                    for(int loop = 0; loop < parser.getAttributeCount(); loop++)
                    {
                        if(parser.getAttributeName(loop).equals("id"))
                        {
                            strID = parser.getAttributeValue(loop);
                        }
                        else if(parser.getAttributeName(loop).equals("ip"))
                        {
                            strIP = parser.getAttributeValue(loop);
                        }
                        else if(parser.getAttributeName(loop).equals("name"))
                        {
                            strName = parser.getAttributeValue(loop);
                        }
                    }
                    // Consumes the element up to its END_TAG, so the loop goes on to the next one.
                    readText(parser, "interface");

                    // An entry is appended even when all three attributes were missing, in which
                    // case its fields are all "".
                    mList.add(new DeviceInterfaceInfo(strID, strIP, strName));
                }
                else
                {
                    skip(parser);
                }
            }
        }
    }
}
