/*
 * Fetches a device's program list with an HTTP GET and turns the XML reply into ProgramInfo
 * entries kept in memory. Callers set the base URL and the source and device arguments, then call
 * sendCommandToDevice. When the reply arrives it is parsed into mList and the caller's listener is
 * told "OK"; from then on the count and lookup methods read the stored entries. Parsing walks a
 * homefree root, makes one ProgramInfo from each program child's attributes and text, and skips
 * every other child.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.cmddata.protocol.def.ProgramEncodingEnum;
import com.sollalor.cmddata.protocol.def.ProgramEncryptEnum;
import com.sollalor.cmddata.protocol.def.ProgramInfo;
import com.sollalor.cmddata.protocol.def.ProgramTypeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetProgramList extends BaseProtocol implements BaseXMLParser {
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";
    
    /**
     * Filled only by readProgramInfoList and emptied by clear, so it holds the entries of the
     * latest reply; it starts empty, so the count is 0 before any reply.
     */
    private List<ProgramInfo> mList = new ArrayList<ProgramInfo>();
    
    @Override
    public void setURL(String URL) {
    	// The fixed path is appended to the given base before storing, so calling this again
    	// replaces the whole URL rather than adding a second path.
    	super.setURL(URL + "/programlist.xml");
    }
    
    public void setSourceID(SourceIDEnum id) {
    	KRSLog.getInstance().d(TAG, String.valueOf(id.getValue()));
    	// Arguments accumulate in the base class, so calling this twice sends two src entries in
    	// the query string.
    	addGetArgument("src", String.valueOf(id.getValue()));
    }
    
    public void setDeviceID(int deviceID) {
        addGetArgument("dev", String.valueOf(deviceID));
    }
    
    public int getProgramListCount() {
        return ((mList != null) ? mList.size() : 0);
    }
    
    public ProgramInfo getProgramInfoByID(String strID) {
        if(mList != null) {
            for(ProgramInfo info : mList) {
                if(info.equals(strID) == true)
                    return info;
            }
        }
        return null;
    }
    
    public ProgramInfo getProgramInfoByIndex(int index) {
        if(mList != null) {
            // Negative or too-large indexes give null instead of an exception; with three entries,
            // index 3 gives null.
            if((index >= 0) && (index < mList.size())) {
                return mList.get(index);
            }
        }
        return null;
    }
    
    public void sendCommandToDevice(final OnHttpEventListener listener) {
        super.sendCommandToDevice(HttpTypeEnum.GET, new OnHttpEventListener() {
            
            @Override
            public void onHttpResult(final String strResult) {
                KRSLog.getInstance().d("OnHttpEventListener", "GetProgramList");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                
                // Parsing runs inside the callback, so the stored list is current only once the
                // caller's listener has been invoked.
                parseHTTPResponse(strResult);
                
                // The caller gets the fixed string "OK" rather than the reply text, even when
                // parsing logged an XML or IO error and left the list empty or partial.
                listener.onHttpResult("OK");
            }
        });
    }

    @Override
    public void parseHTTPResponse(String strHTTPResponse) {
        // Because the list is cleared first, a failed parse can leave only entries read from this
        // reply before the error, never entries from an earlier one.
        clear();
        
        parseProgramInfoListData(strHTTPResponse);
    }
    
    private void parseProgramInfoListData(String strResponseData) {
        KRSLog.getInstance().d(TAG, "[parseProgramListData] Entry");
        
        try {
            XmlPullParser parser = createXmlPullParser(strResponseData);
            
            readProgramInfoList(parser);
            
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseProgramListData] XmlPullParserException => " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseProgramListData] IOException => " + e.toString());
        }
        
        KRSLog.getInstance().d(TAG, "[parseProgramListData] Exit");
    }
    
    private void readProgramInfoList(XmlPullParser parser) throws XmlPullParserException, 
                                                                  IOException {
        // createXmlPullParser has already moved to the first start tag, so a root other than
        // homefree throws XmlPullParserException, which parseProgramInfoListData catches and logs.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        // Stops at the first END_TAG at this level, which is the closing homefree tag, because
        // readText and skip consume each child up to its own end tag.
        while(XmlPullParser.END_TAG != parser.next()) {
            if(XmlPullParser.START_TAG != parser.getEventType())
                continue;
            
            String strTagName = parser.getName();
            
            if(strTagName.equals("program") == true) {
                
                //Read attribute value
                String strID = "";
                // Defaults kept when an attribute is missing: empty id, service id 0, UnEncrypt,
                // UnKnow type and Origin encoding.
                int iServiceID = 0;
                ProgramEncryptEnum eEncrypt = ProgramEncryptEnum.UnEncrypt;
                ProgramTypeEnum eType = ProgramTypeEnum.UnKnow;
                ProgramEncodingEnum eEncoding = ProgramEncodingEnum.Origin;
                
                for(int i = 0; i < parser.getAttributeCount(); ++i) {
                    String strAttributeName = parser.getAttributeName(i);
                    if(strAttributeName.equals("id") == true) {
                        strID = parser.getAttributeValue(i);
                    }
                    else if(strAttributeName.equals("serviceid") == true) {
                        // A non-numeric value throws NumberFormatException, which the catch blocks
                        // in parseProgramInfoListData do not handle.
                        iServiceID = Integer.valueOf(parser.getAttributeValue(i));
                    }
                    else if(strAttributeName.equals("encrypt") == true) {
                        eEncrypt = ProgramEncryptEnum.instance(Integer.valueOf(parser.getAttributeValue(i)));
                    }
                    else if(strAttributeName.equals("type") == true) {
                        eType = ProgramTypeEnum.instance(Integer.valueOf(parser.getAttributeValue(i)));
                    }
                    else if(strAttributeName.equals("encoding") == true) {
                        eEncoding = ProgramEncodingEnum.instance(Integer.valueOf(parser.getAttributeValue(i)));
                    }
                }
                
                //Read program value
                String strProgram = readText(parser, "program");
                
                mList.add(new ProgramInfo(strID, iServiceID, eEncrypt, eType, eEncoding, strProgram));
            } 
            else {
                // Unknown children are passed over whole, nested elements included, so only direct
                // program children become entries.
                skip(parser);
            }
        }
    }

    @Override
    public void clear() {
        mList.clear();
    }
}
