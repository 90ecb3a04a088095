/*
 * Reads the parental control setting for one source with a POST to the base URL plus
 * /getParentalSetting, and keeps the country, rating and block-unrated values as integers.
 * setSourceID queues the src argument for the request that sendCommandToDevice sends. On the
 * reply, parseHTTPResponse resets all three values to 0, then readParentalSetting and
 * readParentalcontrol fill them from the homefree and parentalcontrol elements.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetParentalSetting extends BaseProtocol implements BaseXMLParser
{
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    /**
     * These hold whatever integers the reply carried. A value of 0 also stands for a missing
     * element, since clear sets all three to 0 before every parse.
     */
    private int mCountry;
    private int mRating;
    private int mBlockunrating;

    @Override
    public void setURL(String url) {
        super.setURL(url + "/getParentalSetting");
    }

    /**
     * 設定來源ID
     * @param id    來源ID
     */
    public void setSourceID(SourceIDEnum id){
        // Sends the enum's numeric value, not its name, as the src argument.
        addPostArgument("src", String.valueOf(id.getValue()));
    }

    /**
     * 取得國家
     * @return 國家
     */
    public int getCountry() {
        return mCountry;
    }

    /**
     * 取得等級
     * @return  等級
     */
    public int getRating() {
        return mRating;
    }

    /**
     * 取得封鎖未分級
     * @return 封鎖未分級
     */
    public int getBlockunrating() {
        return mBlockunrating;
    }

    /**
     * 發送Http Protocol
     * @param listener    OnHttpEventListener listener
     */
    public void sendCommandToDevice(final OnHttpEventListener listener){
        // Posted with the queued src argument. The caller gets "OK" once parsing ends, so values
        // are read from the getters afterwards.
        super.sendCommandToDevice(HttpTypeEnum.POST, new OnHttpEventListener() {
            @Override
            public void onHttpResult(String strResult) {
                KRSLog.getInstance().d("OnHttpEventListener", "GetParentalSetting");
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
    public void parseHTTPResponse(String response){
        // Reset first so an element missing from this reply reads as 0 rather than as the previous
        // reply's value.
        this.clear();
        parseParentalSettingData(response);
    }

    /**
     * 清空資料
     */
    @Override
    public void clear() {
        mCountry =0;
        mRating  =0;
        mBlockunrating =0;
    }

    // 取得父母設定的資料
    private void parseParentalSettingData(String response){
        KRSLog.getInstance().d(TAG, "[parseParentalSettingData] Entry");
        // Non-numeric element text throws NumberFormatException, which escapes these catches;
        // fields set before it keep their new values.
        try {
            XmlPullParser xmlPullParser = createXmlPullParser(response);
            readParentalSetting(xmlPullParser);
        } catch (XmlPullParserException e) {
            //PARSE ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseParentalSettingData] XmlPullParserException => "+e.toString());
        } catch (IOException e) {
            //READ DATA ERROR
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseParentalSettingData] IOException => "+e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseParentalSettingData] Exit");
    }

    private void readParentalSetting(XmlPullParser parser)  throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next()){
            if (XmlPullParser.START_TAG == parser.getEventType()){
                // If several parentalcontrol elements appear, each is read in turn and the last
                // value of each field wins.
                if (parser.getName().equals("parentalcontrol")){
                    readParentalcontrol(parser);
                } else {
                    skip(parser);
                }
            }
        }
    }

    /**
     * Expects the parser on the parentalcontrol start tag. Each known child's text is parsed as an
     * integer, so a rating element with text 12 sets mRating to 12; unknown children are skipped.
     */
    private void readParentalcontrol(XmlPullParser parser)  throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "parentalcontrol");
        while (XmlPullParser.END_TAG != parser.next()){
            if (XmlPullParser.START_TAG == parser.getEventType()){
                String name = parser.getName();
                if (name.equals("country")){
                    mCountry = Integer.valueOf(readText(parser, "country"));
                    KRSLog.getInstance().d(TAG, "[readParentalcontrol] country: "+mCountry);
                } else if (name.equals("rating")){
                    mRating = Integer.valueOf(readText(parser, "rating"));
                    KRSLog.getInstance().d(TAG, "[readParentalcontrol] rating: "+mRating);
                } else if (name.equals("blockunrating")){
                    mBlockunrating = Integer.valueOf(readText(parser, "blockunrating"));
                    KRSLog.getInstance().d(TAG, "[readParentalcontrol] blockunrating: "+mBlockunrating);
                } else {
                    skip(parser);
                }
            }
        }
    }
}
