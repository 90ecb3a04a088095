/*
 * Asks for device status with an HTTP POST and parses the XML reply into DeviceStatus objects, one
 * for each device element under a homefree root. sendCommandToDevice sends the request. Its
 * callback calls parseHTTPResponse, which clears the list and parses the reply, and then tells the
 * caller's listener "OK"; the count and index getters read the result. Each device yields its id
 * attribute, a status code and nested streaming details read by readStreamingInfo, while unknown
 * elements at any level are skipped. Each read method returns with the parser on its own element's
 * end tag, so the calling loop can move on to the next sibling.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.AudioMixerTypeEnum;
import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.DeviceStatus;
import com.sollalor.cmddata.protocol.def.DeviceStatusEnum;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.cmddata.protocol.def.StreamingInfo;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetStatus extends BaseProtocol implements BaseXMLParser {
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";
    
    /**
     * Holds the devices from the latest reply; it is never reassigned, so the getters need no null
     * check.
     */
    List<DeviceStatus> mDeviceStatusList = new ArrayList<DeviceStatus>();

    @Override
    public void setURL(String URL) {
    	// Each call stores the base plus the fixed path and replaces any earlier URL.
    	super.setURL(URL + "/getStatus");
    }
    
    public int GetDeviceStatusCount() {
        return mDeviceStatusList.size();
    }
    
    public DeviceStatus GetDeviceStatusByIndex(int index) {
        // Out-of-range indexes give null; with two devices, index 2 or -1 returns null.
        if((index >= 0) && (index < mDeviceStatusList.size()))
            return mDeviceStatusList.get(index);
        else
            return null;
    }
    
    public void sendCommandToDevice(final OnHttpEventListener listener) {
        // Sent as POST; no arguments are added in this class, so only post arguments already held
        // by the base class go along.
        super.sendCommandToDevice(HttpTypeEnum.POST, new OnHttpEventListener() {
            
            @Override
            public void onHttpResult(final String strResult) {
                KRSLog.getInstance().d("OnHttpEventListener", "GetStatus");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                
                parseHTTPResponse(strResult);
                
                // The listener receives "OK" rather than the reply text, even when parsing logged
                // an error and kept only part of the list.
                listener.onHttpResult("OK");
            }
        });
    }
    
    @Override
    public void parseHTTPResponse(String strHTTPResponse) {
        // Clearing before parsing keeps devices from an earlier reply out of the new list.
        clear();
        
        parseDeviceStatusListData(strHTTPResponse);
    }
    
    private void parseDeviceStatusListData(String strResponseData) {
        KRSLog.getInstance().d(TAG, "[parseDeviceStatusListData] Entry");
        
        try {
            XmlPullParser parser = createXmlPullParser(strResponseData);
            
            readDeviceStatusList(parser);
            
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseDeviceStatusListData] XmlPullParserException => " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseDeviceStatusListData] IOException => " + e.toString());
        }
        
        KRSLog.getInstance().d(TAG, "[parseDeviceStatusListData] Exit");
    }
    
    private void readDeviceStatusList(XmlPullParser parser) throws XmlPullParserException, 
                                                                   IOException {
        // The parser already sits on the first start tag, so a root other than homefree throws;
        // parseDeviceStatusListData catches it and the list stays empty.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while(XmlPullParser.END_TAG != parser.next()) {
            if(XmlPullParser.START_TAG != parser.getEventType())
                continue;
            
            String strTagName = parser.getName();
            if(strTagName.equals("device") == true) {
                // A device without an id attribute gets id 0; a non-numeric id throws
                // NumberFormatException, which the catch blocks above do not handle.
                int id = 0;
                
                //Read attribute value
                for(int i = 0; i < parser.getAttributeCount(); ++i) {
                    String strAttributeName = parser.getAttributeName(i);
                    if(strAttributeName.equals("id") == true) {
                        id = Integer.valueOf(parser.getAttributeValue(i));
                    }
                }
                
                // Called while the parser is still on the device start tag, as readDeviceStatus
                // requires; it returns on the device end tag, so this loop continues with the next
                // sibling.
                mDeviceStatusList.add(readDeviceStatus(parser, id));
            }
            else {
                skip(parser);
            }
        }
    }
    
    private DeviceStatus readDeviceStatus(XmlPullParser parser, int id) throws XmlPullParserException, 
                                                                               IOException {
        // With no status child the device is reported as CannotUsed, and its info stays null
        // unless a streaminginfo child supplies one.
        DeviceStatusEnum eStatus = DeviceStatusEnum.CannotUsed;
        StreamingInfo info = null;
        
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "device");
        while(XmlPullParser.END_TAG != parser.next()) {
            if(XmlPullParser.START_TAG != parser.getEventType())
                continue;
            
            String strTagName = parser.getName();
            
            //Read status value
            if(strTagName.equals("status") == true) {
                // readText gives "" for an empty element, and Integer.valueOf("") throws
                // NumberFormatException; numeric codes that are not listed map to CannotUsed.
                eStatus = DeviceStatusEnum.instance(Integer.valueOf(readText(parser, "status")));
                // Child order matters here. Status 0 followed by streaminginfo keeps the parsed
                // info, but streaminginfo followed by status 0 replaces it with this zeroed
                // object. Status 1 (Streaming) with no streaminginfo child leaves info null.
                if(DeviceStatusEnum.Streaming != eStatus) {
                    info = new StreamingInfo(0, "", 0, 0, AudioMixerTypeEnum.Unknow, 0);
                }
            }
            //Read streaminginfo value
            else if(strTagName.equals("streaminginfo") == true){
                info = readStreamingInfo(parser);
            }
            else {
                skip(parser);
            }
        }
        return new DeviceStatus(id, eStatus, info);
    }
    
    private StreamingInfo readStreamingInfo(XmlPullParser parser) throws XmlPullParserException, 
                                                                         IOException {
        // Defaults kept for any child element that is missing.
        int        iSourceID       = 0;
        String     strChannelID    = "";
        int        iProfileID      = 0;
        int        iAudioMode      = 0;
        AudioMixerTypeEnum eAudioMixer  = AudioMixerTypeEnum.Unknow;
        int        iSignalQuality  = 0;
        
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "streaminginfo");
        while(XmlPullParser.END_TAG != parser.next()) {
            if(XmlPullParser.START_TAG != parser.getEventType())
                continue;
            
            String strTagName = parser.getName();
            
            //Fetch source information
            if(strTagName.equals("source") == true) {
                //Read attribute value
                for(int i = 0; i < parser.getAttributeCount(); ++i) {
                    String strAttributeName = parser.getAttributeName(i);
                    if(strAttributeName.equals("id") == true) {
                        iSourceID = Integer.valueOf(parser.getAttributeValue(i));
                    }
                }
                
                // Only the id attribute of source is kept; readText here just moves the parser to
                // the closing tag and drops the text.
                readText(parser, "source");
            }
            //Fetch channel information
            else if(strTagName.equals("channel") == true) {
                //Read attribute value
                for(int i = 0; i < parser.getAttributeCount(); ++i) {
                    String strAttributeName = parser.getAttributeName(i);
                    if(strAttributeName.equals("id") == true) {
                        strChannelID = parser.getAttributeValue(i);
                    }
                }
                
                readText(parser, "channel");
            }
            //Fetch profile information
            else if(strTagName.equals("profile") == true) {
                //Read attribute value
                for(int i = 0; i < parser.getAttributeCount(); ++i) {
                    String strAttributeName = parser.getAttributeName(i);
                    if(strAttributeName.equals("id") == true) {
                        iProfileID = Integer.valueOf(parser.getAttributeValue(i));
                    }
                }
                
                readText(parser, "profile");
            }
            //Fetch audiomode information
            else if(strTagName.equals("audiomode") == true) {
                // The audio mode is stored as a raw int parsed from the element text, and empty
                // text throws NumberFormatException.
                iAudioMode = Integer.valueOf(readText(parser, "audiomode"));
            }
            //Fetch audiomixer information
            else if(strTagName.equals("audiomixer") == true) {
                // Codes outside 0 to 2 become Unknow through AudioMixerTypeEnum.instance.
                eAudioMixer = AudioMixerTypeEnum.instance(Integer.valueOf(readText(parser, "audiomixer")));
            }
            //Fetch signalquality information
            else if(strTagName.equals("signalquality") == true) {
                iSignalQuality = Integer.valueOf(readText(parser, "signalquality"));
            }
            else {
                skip(parser);
            }
        }
        // Built even when no child matched, in which case every field keeps the defaults above.
        return new StreamingInfo(iSourceID, strChannelID, iProfileID, iAudioMode, eAudioMixer, iSignalQuality);
    }

    @Override
    public void clear() {
        mDeviceStatusList.clear();
    }
}
