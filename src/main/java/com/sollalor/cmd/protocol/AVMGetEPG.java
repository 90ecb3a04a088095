/*
 * Fetches event listings with a POST to the base URL plus /getEPG and parses the XML reply into a
 * flat list of EpgInfo objects. The setters queue POST arguments for the request that
 * sendCommandToDevice sends. When the reply arrives, parseHTTPResponse empties the list and
 * descends from homefree to epg to event. For each event it reads the title, description, times
 * and extended description, plus an optional parentalrating block, and appends one EpgInfo in
 * document order.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.EpgInfo;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.cmddata.protocol.def.ParentalRating;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetEPG extends BaseProtocol implements BaseXMLParser
{
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    /**
     * Holds the events from every epg element of the last reply in one list; emptied only by
     * clear.
     */
    private List<EpgInfo> mEpgInfo = new ArrayList<EpgInfo>();

    public int getEPGInfoListCount(){ return mEpgInfo!=null? mEpgInfo.size() : 0; }

    public EpgInfo getEPGInfoByIndex(int index){
        return  (mEpgInfo!=null && index>=0 && index<mEpgInfo.size()) ? mEpgInfo.get(index) : null;
    }

    @Override
    public void setURL(String url) {
        // The path is appended as is, so a base ending in a slash produces a double slash.
        super.setURL(url + "/getEPG");
    }

    /**
     * Each setter queues one POST argument through the base class, with the value as a decimal
     * string; device 3 adds key dev with value "3".
     */
    public void setDeviceID(int id){
        addPostArgument("dev", String.valueOf(id));
    }

    /**
     * Sends the enum's numeric value, not its name.
     */
    public void setSourceID(SourceIDEnum id){
        addPostArgument("src", String.valueOf(id.getValue()));
    }

    public void setServiceID(int id){
        addPostArgument("serv", String.valueOf(id));
    }

    public void setStratTime(long t){
        addPostArgument("start", String.valueOf(t));
    }

    public void setEPGCount(int count){
        addPostArgument("count", String.valueOf(count));
    }

    public void sendCommandToDevice(final OnHttpEventListener listener) {
        // Sent as POST with the queued arguments. The caller gets "OK" after parsing no matter
        // what the reply held.
        super.sendCommandToDevice(HttpTypeEnum.POST, new OnHttpEventListener() {
            @Override
            public void onHttpResult(String strResult) {
                KRSLog.getInstance().d("OnHttpEventListener", "GetEPG");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                parseHTTPResponse(strResult);
                listener.onHttpResult("OK");
            }
        });
    }

    @Override
    public void parseHTTPResponse(String response) {
        this.clear();
        parseEPGInfoListData(response);
    }

    @Override
    public void clear() {
        mEpgInfo.clear();
    }

    private void parseEPGInfoListData(String response){
        KRSLog.getInstance().d(TAG, "[parseEPGInfoListData] Entry");
        KRSLog.getInstance().d(TAG, "[parseEPGInfoListData] Response = " + response);
        // A non-numeric starttime, endtime or rating throws NumberFormatException, which these
        // catches do not handle; events added before it stay in the list.
        try {
            XmlPullParser xmlPullParser = createXmlPullParser(response);
            readEPGInfoList(xmlPullParser);
        } catch (XmlPullParserException e) {
            //PARSE ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseEPGInfoListData] XmlPullParserException => " + e.toString());
        } catch (IOException e) {
            //READ DATA ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseEPGInfoListData] IOException => " + e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseEPGInfoListData] Exit");
    }

    private void readEPGInfoList(XmlPullParser parser) throws XmlPullParserException,IOException{
        // Each epg child goes to readEPGEvent and other top-level elements are skipped, so events
        // from several epg elements end up in the same list.
        parser.require(XmlPullParser.START_TAG,NAME_SPACE,"homefree");
        while (XmlPullParser.END_TAG != parser.next()){
            if  (XmlPullParser.START_TAG == parser.getEventType()){
                if (parser.getName().equals("epg")){
                    readEPGEvent(parser);
                } else{
                    skip(parser);
                }
            }
        }
    }

    private void readEPGEvent(XmlPullParser parser) throws XmlPullParserException,IOException{
        parser.require(XmlPullParser.START_TAG,NAME_SPACE,"epg");
        while (XmlPullParser.END_TAG != parser.next()){
            if  (XmlPullParser.START_TAG == parser.getEventType()) {
                if (parser.getName().equals("event")){
                    mEpgInfo.add(readEPGEventData(parser));
                } else{
                    skip(parser);
                }
            }
        }
    }

    /**
     * Fields absent from an event keep these defaults: empty strings, times 0 and a null parental
     * rating. A repeated field overwrites the earlier value.
     */
    private EpgInfo readEPGEventData(XmlPullParser parser) throws XmlPullParserException,IOException{
        String  title  = "";
        String  description = "";
        long    starttime = 0;
        long    endtime = 0;
        ParentalRating parentalrating = null;
        String  extendeddescription = "";

        parser.require(XmlPullParser.START_TAG,NAME_SPACE,"event");
        while (XmlPullParser.END_TAG != parser.next()){
            if  (XmlPullParser.START_TAG == parser.getEventType()){
                String name = parser.getName();
                if (name.equals("title")){
                    title = readText(parser, "title");
                } else if (name.equals("description")){
                    description = readText(parser, "description");
                } else if (name.equals("starttime")){
                    // Times are parsed as long integers from the element text; no unit or
                    // conversion is applied here.
                    starttime = Long.valueOf(readText(parser, "starttime"));
                } else if (name.equals("endtime")){
                    endtime = Long.valueOf(readText(parser, "endtime"));
                } else if (name.equals("parentalrating")){
                    parentalrating = readParentalRating(parser);
                } else if (name.equals("extendeddescription")){
                    extendeddescription = readText(parser, "extendeddescription");
                } else{
                    skip(parser);
                }
            }
        }
        return new EpgInfo(title, description, starttime, endtime, parentalrating, extendeddescription);
    }

    /**
     * Expects the parser on a parentalrating start tag and returns at its end tag. An absent
     * countrycode or rating gives an empty string or 0, and a rating element with text 12 yields
     * rating 12.
     */
    private ParentalRating readParentalRating(XmlPullParser parser) throws XmlPullParserException,IOException{
        String  countrycode = "";
        int   rating;

        parser.require(XmlPullParser.START_TAG,NAME_SPACE,"parentalrating");
        rating = 0;
        while (XmlPullParser.END_TAG != parser.next()){
            if  (XmlPullParser.START_TAG == parser.getEventType()){
                String name = parser.getName();
                if (name.equals("countrycode")){
                    countrycode = readText(parser, "countrycode");
                } else if (name.equals("rating")){
                    rating = Integer.valueOf(readText(parser, "rating"));
                } else{
                    skip(parser);
                }
            }
        }
        return new ParentalRating(countrycode, rating);
    }
}
