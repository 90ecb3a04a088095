/*
 * Asks the device by POST which audio modes a device and source support, and collects them as an
 * ordered list of AudioModeEnum. The response root "homefree" may hold any number of
 * availableaudiomode elements, and every mode element inside each one is converted and appended.
 * The list is cleared before each parse, so it reflects only the latest reply once the caller's
 * listener has been notified. Reads by index are bounds-checked and return null outside the list.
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
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMGetAvailableAudioMode extends BaseProtocol implements BaseXMLParser
{
    //////////////////////
    //      define      //
    //////////////////////
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    //////////////////////
    //      field       //
    //////////////////////
    private List<AudioModeEnum> mAvailableAudioMode;

    //////////////////////
    //      public      //
    //////////////////////
    public AVMGetAvailableAudioMode()
    {
        // The list is created once and emptied in place by clear, never replaced.
        mAvailableAudioMode =  new ArrayList<AudioModeEnum>();
    }

    @Override
    public void setURL(String baseURL)
    {
        // The request goes to the base URL with "/getAvailableAudioMode" appended.
        super.setURL(baseURL + "/getAvailableAudioMode");
    }

    public void setDeviceID(int devID)
    {
        // The device id is sent as decimal text under "dev".
        addPostArgument("dev", String.valueOf(devID));
    }

    public void setSourceID(SourceIDEnum srcID)
    {
        // The source is sent as its numeric getValue result under "src".
        addPostArgument("src", String.valueOf(srcID.getValue()));
    }

    public int getAvailableAudioModeCount()
    {
        // Returns 0 before any reply has been parsed or after one with no modes.
        return mAvailableAudioMode.size();
    }

    public AudioModeEnum getAvailableAudioModeByIndex(int index)
    {
        AudioModeEnum rValue = null;

        // With two modes stored, index 1 returns the second mode, while index 2 or -1 returns null
        // instead of throwing.
        if(index >= 0 && index < mAvailableAudioMode.size())
        {
            rValue = mAvailableAudioMode.get(index);
        }

        return rValue;
    }

    public void sendCommandToDevice(OnHttpEventListener listener)
    {
        // The list is filled before the caller hears "OK", so the count and index getters are
        // current inside the caller's listener.
        super.sendCommandToDevice(HttpTypeEnum.POST, new OnHttpEventListener()
        {
            @Override
            public void onHttpResult(String strResult)
            {
                KRSLog.getInstance().d("OnHttpEventListener", "GetAvailableAudioMode");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                parseHTTPResponse(strResult);
                listener.onHttpResult("OK");
            }
        });
    }
    @Override
    public void parseHTTPResponse(String result)
    {
        // Without clearing, modes from earlier replies would pile up with the new ones.
        clear();
        parseAvailableAudioModeData(result);
    }

    //////////////////////////////////
    //      public override         //
    //////////////////////////////////
    @Override
    public void clear()
    {
        mAvailableAudioMode.clear();
    }

    ////////////////////////
    //      private       //
    ////////////////////////
    private void parseAvailableAudioModeData(String result)
    {
        KRSLog.getInstance().d(TAG, "[parseAvailableAudioModeData] Entry");
        // Errors are logged and swallowed, and any modes added before the error stay in the list.
        try
        {
            XmlPullParser parser = createXmlPullParser(result);
            readAvailableAudioModeList(parser);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseAvailableAudioModeData] XmlPullParserException => " + e.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseAvailableAudioModeData] IOException => " + e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseAvailableAudioModeData] Exit");
    }

    private void readAvailableAudioModeList(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The root must be "homefree"; anything else makes require throw, which is caught in
        // parseAvailableAudioModeData.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next())
        {
            if (XmlPullParser.START_TAG == parser.getEventType())
            {
                String name = parser.getName();
                // Every availableaudiomode element is read, so modes from several groups end up in
                // one list.
                if (name.equals("availableaudiomode"))
                {
                    readAvailableAudioMode(parser);
                }
                else
                {
                    skip(parser);
                }
            }
        }
    }

    private void readAvailableAudioMode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "availableaudiomode");
        // Only ever holds the most recent mode text and is not used after the loop.
        String strAudioMode = new String("");
        while (XmlPullParser.END_TAG != parser.next())
        {
            if (XmlPullParser.START_TAG == parser.getEventType())
            {
                String name = parser.getName();
                if (name.equals("mode"))
                {
                    strAudioMode = readText(parser, "mode");
                    KRSLog.getInstance().d(TAG, "[readAvailableAudioMode] mode: " + strAudioMode);
                    // Each mode is parsed as a decimal int and appended in document order, with
                    // duplicates kept.
                    mAvailableAudioMode.add(AudioModeEnum.instance(Integer.valueOf(strAudioMode)));
                }
                else
                {
                    skip(parser);
                }
            }
        }
    }
}
