/*
 * Sends the password by POST to the device's checkParentalControl endpoint and records whether the
 * reply's result element is "0". Set the URL and password first, then call sendCommandToDevice.
 * The wrapped callback parses the reply into mResult before it notifies the caller's listener, so
 * isCorrentPassword only holds a real answer once that listener has run.
 */
package com.sollalor.cmd.protocol;

import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMCheckParentalControl extends BaseProtocol implements BaseXMLParser
{
    //////////////////////
    //      define      //
    //////////////////////
    private final String TAG = this.getClass().getSimpleName() + "OnHttp";

    //////////////////////
    //      field       //
    //////////////////////
    private boolean mResult;

    //////////////////////
    //      public      //
    //////////////////////
    @Override
    public void setURL(String baseURL)
    {
        // The base URL gets "/checkParentalControl" appended, so a base of X is requested as
        // X/checkParentalControl.
        super.setURL(baseURL + "/checkParentalControl");
    }

    public void setPassword(String password)
    {
        // Goes out as the post argument named "password" with the POST request issued in
        // sendCommandToDevice.
        addPostArgument("password", password);
    }

    public boolean isCorrentPassword()
    {
         // Stays false until a reply whose result text is exactly "0" has been parsed, and is
         // false again after a reply that fails to parse.
         return mResult;
    }

    public void sendCommandToDevice(OnHttpEventListener listener)
    {
        // The caller's listener always gets "OK", whatever the reply holds, so callers must read
        // the outcome through isCorrentPassword.
        super.sendCommandToDevice(HttpTypeEnum.POST, new OnHttpEventListener()
        {
            @Override
            public void onHttpResult(String strResult)
            {
                KRSLog.getInstance().d("OnHttpEventListener", "CheckParentalControl");
                KRSLog.getInstance().d("OnHttpEventListener", strResult);
                parseHTTPResponse(strResult);
                listener.onHttpResult("OK");
            }
        });
    }

    @Override
    public void parseHTTPResponse(String result)
    {
        // Clearing first keeps a true from an earlier call from surviving a reply that is
        // malformed or has no result element.
        clear();
        parseCheckResultData(result);
    }

    //////////////////////////////////
    //      public override         //
    //////////////////////////////////
    @Override
    public void clear()
    {
        mResult = false;
    }

    ////////////////////////
    //      private       //
    ////////////////////////
    private void parseCheckResultData(String result)
    {
        KRSLog.getInstance().d(TAG, "[parseCheckResultData] Entry");
        // XML and I/O errors are logged and swallowed here, so mResult keeps the false set by
        // clear.
        try
        {
            XmlPullParser parser = createXmlPullParser(result);
            readCheckResult(parser);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseCheckResultData] XmlPullParserException => " + e.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[parseCheckResultData] IOException => " + e.toString());
        }
        KRSLog.getInstance().d(TAG, "[parseCheckResultData] Exit");
    }

    private void readCheckResult(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The root element must be "homefree"; any other root makes require throw, which is caught
        // in parseCheckResultData.
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "homefree");
        while (XmlPullParser.END_TAG != parser.next())
        {
            if (XmlPullParser.START_TAG == parser.getEventType())
            {
                String name = parser.getName();
                if (name.equals("result"))
                {
                    String strResult = readText(parser, "result");
                    // Only the exact text "0" counts as correct, so "1", " 0" or "" all give
                    // false. If several result elements appear, the last one decides.
                    mResult = strResult.equals("0") ? true : false;
                }
                else
                {
                    skip(parser);
                }
            }
        }
    }
}
