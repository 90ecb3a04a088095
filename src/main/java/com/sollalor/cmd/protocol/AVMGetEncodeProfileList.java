/*
 * Requests the list of encoding profiles with a POST to the base URL plus /getEncodeProfileList
 * and parses the XML reply into ProfileInfo objects. sendCommandToDevice wraps the caller's
 * listener. On the reply, parseHTTPResponse empties the list, and readEncodeProfileList turns each
 * profile element's attributes into enum, boolean and integer values and its text into an info
 * string. Results are read afterwards by count and index.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.AudioEncodingTypeEnum;
import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.EncodingTypeEnum;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.cmddata.protocol.def.ProfileInfo;
import com.sollalor.cmddata.protocol.def.VideoEncodingTypeEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetEncodeProfileList extends BaseProtocol implements BaseXMLParser
{
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    /**
     * Package-private and assigned once, never null; the count and index getters rely on that and
     * do no null check.
     */
    List<ProfileInfo> mProfileInfoList= new ArrayList<ProfileInfo>();

    @Override
    public void setURL(String url){
        super.setURL(url + "/getEncodeProfileList");
    }

    /**
     * 回傳ProfileInfo Count
     * @return int
     */
    public int getProfileListCount(){
        return mProfileInfoList.size();
    }

    /**
     * 回傳ProfileInfo
     * @param index 索引值
     * @return ProfileInfo
     */
    public ProfileInfo getProfileListByIndex(int index){
        // A negative or past-the-end index returns null; with 3 profiles, index 3 gives null.
        return (index>=0 && index<mProfileInfoList.size()) ? mProfileInfoList.get(index) : null;
    }

    /**
     * 發送http命令
     * @param listener  OnHttpEventListener
     */
    public void sendCommandToDevice(final OnHttpEventListener listener){
        // Sent as POST although this class queues no POST arguments itself. The caller always
        // receives "OK" after parsing.
        super.sendCommandToDevice(HttpTypeEnum.POST, new OnHttpEventListener() {
            @Override
            public void onHttpResult(String strResult) {
                KRSLog.getInstance().d("OnHttpEventListener", "GetEncodeProfileList");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                parseHTTPResponse(strResult);
                listener.onHttpResult("OK");
            }
        });
    }

    /**
     * 解析Http回傳的結果
     * @param response  response String
     */
    @Override
    public void parseHTTPResponse(String response){
        this.clear();
        parseEncodeProfileListData(response);
    }

    /**
     * 清除資料
     */
    @Override
    public void clear(){
        mProfileInfoList.clear();
    }

    private void parseEncodeProfileListData(String response){
        KRSLog.getInstance().d(TAG, "[parseEncodeProfileListData] Entry");
        // A non-numeric id, audioonly or height attribute throws NumberFormatException, which is
        // not caught here; profiles added before it stay in the list.
        try {
            XmlPullParser xmlPullParser = createXmlPullParser(response);
            readEncodeProfileList(xmlPullParser);
        } catch (XmlPullParserException e) {
            //PARSE ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseEncodeProfileListData] XmlPullParserException => " + e.toString());
        } catch (IOException e) {
            //READ DATA ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseEncodeProfileListData] IOException => " + e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseEncodeProfileListData] Exit");
    }

    private void readEncodeProfileList(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Only profile elements under homefree are read; any other child element is skipped whole.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next()){
            if  (XmlPullParser.START_TAG == parser.getEventType()){
                if (parser.getName().equals("profile")){
                    //Read Attribute of Profile.
                    int                     id = 0;
                    // Defaults for absent attributes: ID 0, all three types Unknow, not
                    // audio-only, height 0.
                    EncodingTypeEnum        type = EncodingTypeEnum.Unknow;
                    AudioEncodingTypeEnum   audiotype = AudioEncodingTypeEnum.Unknow;
                    VideoEncodingTypeEnum   videotype = VideoEncodingTypeEnum.Unknow;
                    boolean                 audioonly = false;
                    int                     height = 0;
                    for (int i=0; i<parser.getAttributeCount(); i++){
                        if (parser.getAttributeName(i).equals("id")){
                            id = Integer.valueOf(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equals("type")){
                            String gettype = parser.getAttributeValue(i);
                            // Codec names are matched case-sensitively, so "H264" maps to Unknow
                            // just like an unrecognised name.
                            if (gettype.equals("h264")) {
                                type = EncodingTypeEnum.H264;
                            } else if (gettype.equals("h263")) {
                                type = EncodingTypeEnum.H263;
                            } else if (gettype.equals("mpeg2")) {
                                type = EncodingTypeEnum.MPEG2;
                            }else{
                                type = EncodingTypeEnum.Unknow;
                            }
                        } else if (parser.getAttributeName(i).equals("audioonly")){
                            String audio = parser.getAttributeValue(i);
                            // Any integer other than 0 means audio-only, so "2" gives true; a
                            // non-numeric value throws.
                            if (Integer.valueOf(audio)==0){
                                audioonly = false;
                            } else {
                                audioonly = true;
                            }
                        } else if (parser.getAttributeName(i).equals("videotype")){
                            String gettype = parser.getAttributeValue(i);
                            // Accepts the same three names as the type attribute but maps them to
                            // the video enum.
                            if (gettype.equals("h264")) {
                                videotype = VideoEncodingTypeEnum.H264;
                            } else if (gettype.equals("h263")) {
                                videotype = VideoEncodingTypeEnum.H263;
                            } else if (gettype.equals("mpeg2")) {
                                videotype = VideoEncodingTypeEnum.MPEG2;
                            }else{
                                videotype = VideoEncodingTypeEnum.Unknow;
                            }
                        } else if (parser.getAttributeName(i).equals("audiotype")){
                            String gettype = parser.getAttributeValue(i);
                            // Recognised audio names are aac, mp3, mpeg2 and amr, exactly as
                            // written; anything else becomes Unknow.
                            if (gettype.equals("aac")) {
                                audiotype = AudioEncodingTypeEnum.AAC;
                            } else if (gettype.equals("mp3")) {
                                audiotype = AudioEncodingTypeEnum.MP3;
                            } else if (gettype.equals("mpeg2")) {
                                audiotype = AudioEncodingTypeEnum.MPEG2;
                            } else if (gettype.equals("amr")) {
                                audiotype = AudioEncodingTypeEnum.AMR;
                            }else{
                                audiotype = AudioEncodingTypeEnum.Unknow;
                            }
                        } else if (parser.getAttributeName(i).equals("height")) {
                            // Attributes with other names are ignored.
                            height = Integer.valueOf(parser.getAttributeValue(i));
                        }

                    }


                    // Reading the profile's text captures the info string. It also has to leave
                    // the parser past the element before the outer loop calls next again.
                    String info = readText(parser, "profile");
                    mProfileInfoList.add(new ProfileInfo(id, type, audiotype, videotype, audioonly, height, info));

                } else {
                    skip(parser);
                }
            }
        }
    }
}
