/*
 * Asks the device by POST for the audio mode of one device and source, and stores the reply as an
 * AudioModeEnum. Set the URL, device id and source id, then call sendCommandToDevice. The wrapped
 * callback clears and parses the reply before notifying the caller's listener, so getAudioMode is
 * only current once that listener has run. Until a mode element has been read, the stored value is
 * Unknow.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetAudioMode extends BaseProtocol implements BaseXMLParser
{
    //////////////////////
    //      define      //
    //////////////////////
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    //////////////////////
    //      field       //
    //////////////////////
    private AudioModeEnum mAudioMode;

    //////////////////////
    //      public      //
    //////////////////////
    public AVMGetAudioMode()
    {
        // Unknow marks that no mode has been read yet.
        mAudioMode = AudioModeEnum.Unknow;
    }

    @Override
    public void setURL(String baseURL)
    {
        // The request goes to the base URL with "/getAudioMode" appended.
        super.setURL(baseURL + "/getAudioMode");
    }

    public void setDeviceID(int devID)
    {
        // The id is sent as decimal text, so 3 becomes "3" under the argument "dev".
        addPostArgument("dev", String.valueOf(devID));
    }

    public void setSourceID(SourceIDEnum srcID)
    {
        // The source is sent as its numeric getValue result, not as the enum name.
        addPostArgument("src", String.valueOf(srcID.getValue()));
    }

    public AudioModeEnum getAudioMode()
    {
        // Returns Unknow if the last reply had no mode element or failed to parse.
        return mAudioMode;
    }

    public void sendCommandToDevice(OnHttpEventListener listener)
    {
        // Parsing runs before the caller is told "OK", so the getter already holds the new mode
        // inside the caller's listener.
        super.sendCommandToDevice(HttpTypeEnum.POST, new OnHttpEventListener()
        {
            @Override
            public void onHttpResult(String strResult)
            {
                KRSLog.getInstance().d("OnHttpEventListener", "GetAudioMode");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                parseHTTPResponse(strResult);
                listener.onHttpResult("OK");
            }
        });
    }

    @Override
    public void parseHTTPResponse(String result)
    {
        // The reset means a failed or mode-less reply leaves Unknow rather than the previous mode.
        clear();
        parseAudioModeData(result);
    }

    //////////////////////////////////
    //      public override         //
    //////////////////////////////////
    @Override
    public void clear()
    {
        mAudioMode = AudioModeEnum.Unknow;
    }


    ////////////////////////
    //      private       //
    ////////////////////////
    private void parseAudioModeData(String result)
    {
        KRSLog.getInstance().d(TAG, "[parseAudioModeData] Entry");
        try
        {
            // XML and I/O errors are logged and swallowed, leaving the mode as clear set it.
            XmlPullParser parser = createXmlPullParser(result);
            readAudioMode(parser);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseAudioModeData] XmlPullParserException => " + e.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseAudioModeData] IOException => " + e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseAudioModeData] Exit");
    }

    private void readAudioMode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The reply's root must be "homefree"; other roots make require throw, which is caught in
        // parseAudioModeData.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next())
        {
            if (XmlPullParser.START_TAG == parser.getEventType())
            {
                String name = parser.getName();
                if (name.equals("mode"))
                {
                    String strAudioMode = readText(parser, "mode");
                    KRSLog.getInstance().d(TAG, "[readAudioMode] mode: " + strAudioMode);
                    // The text is parsed as a decimal int, so "2" becomes
                    // AudioModeEnum.instance(2). If several mode elements appear, the last one is
                    // kept.
                    mAudioMode = AudioModeEnum.instance(Integer.valueOf(strAudioMode));
                }
                else
                {
                    skip(parser);
                }
            }
        }
    }
}
