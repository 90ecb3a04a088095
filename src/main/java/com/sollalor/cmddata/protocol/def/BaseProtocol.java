/*
 * Shared base for the device commands. It collects a URL, query arguments, form arguments and
 * timeouts, sends the request through KronosAsyncTaskHttpClient, and offers pull-parser helpers
 * for reading the XML reply. Subclasses set the URL and arguments and call sendCommandToDevice
 * with an HTTP type and a listener. They then read the reply with createXmlPullParser, readText
 * and skip. Arguments are instance state and accumulate across sends until cleared.
 */
package com.sollalor.cmddata.protocol.def;

import android.util.Xml;

import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KronosAsyncTaskHttpClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseProtocol {
    private final String TAG = this.getClass().getSimpleName();
    
    /**
     * With a null namespace, require matches tags by name alone, which fits namespace processing
     * being turned off in createXmlPullParser.
     */
    protected static final String NAME_SPACE = null;
    
    private String                 mURL          = null;
    /**
     * Stored as ready-made key=value strings in insertion order; adding the same key twice keeps
     * both entries.
     */
    private List<String>           mGetArgument  = new   ArrayList<String>();
    /**
     * A later put with the same key replaces the earlier value.
     */
    private Map<String, String>    mPostArgument = new HashMap<String, String>();
    private int                    mDataTimeout        = 5000;  // default value (5 seconds)
    private int                    mConnectTimeOut     = 5000;  // default value (5 seconds)
    
    protected void addGetArgument(final String key,
                                  final String value) {
        mGetArgument.add(key + "=" + value);
    }
    
    protected void clearGetArgument() {
        mGetArgument.clear();
    }
    
    protected void addPostArgument(final String key,
                                   final String value) {
        mPostArgument.put(key, value);
    }
    
    protected void clearPostArgument() {
        mPostArgument.clear();
    }
    
    protected void setURL(String URL) {
    	mURL = URL;
    }
    
    protected void setTimeout(int datatimeout , int connecttimout)
    {
    	mDataTimeout = datatimeout;
    	mConnectTimeOut = connecttimout;
    }
    
    protected String getURL() {
        String url = mURL;
        
        // The first argument follows a question mark and the rest follow an ampersand. With mURL
        // "U" and arguments src=3 and dev=2 the result is "U?src=3&dev=2"; with no arguments it is
        // mURL unchanged.
        for(int i=0; i<mGetArgument.size(); i++) {
            if(i == 0) {
                url = url + "?" + mGetArgument.get(i);
            }
            else {
                url = url + "&" + mGetArgument.get(i);
            }
        }
        
        return url;
    }
    
    protected void sendCommandToDevice(HttpTypeEnum type,
                                       final OnHttpEventListener listener) {
        // The URL and its arguments are read at send time, so setURL and the argument calls must
        // come before this.
        KRSLog.getInstance().d("OnHttp sendCommandToDevice", getURL() + "  arg: " +mPostArgument.toString() );
        new KronosAsyncTaskHttpClient(type, 
                                      mDataTimeout,
                                      mConnectTimeOut,
                                      getURL(), 
                                      mPostArgument, 
                                      listener).execute();
    }
    
    protected XmlPullParser createXmlPullParser(String strResponseData) {
        KRSLog.getInstance().d(TAG, "[createXmlPullParser] Entry");
        
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(strResponseData));
            // nextTag moves to the root start tag, so callers can call require on the root element
            // directly. Errors are only logged and the parser is returned anyway, which leaves
            // callers to detect a bad state through require.
            parser.nextTag();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[createXmlPullParser] XmlPullParserException => " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            KRSLog.getInstance().d(TAG, "[createXmlPullParser] IOException => " + e.toString());
        }
        
        KRSLog.getInstance().d(TAG, "[createXmlPullParser] Exit");
        return parser;
    }
    
    protected String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, tag);
        String result = "";
        // For an empty element the next event is the end tag and the result stays "". Otherwise
        // the text is read and nextTag moves to the closing tag, which the final require checks.
        if(XmlPullParser.TEXT == parser.next()) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, NAME_SPACE, tag);
        return result;
    }
    
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if(XmlPullParser.START_TAG != parser.getEventType()) {
            // skip must start on a start tag, because its depth count assumes one element is
            // already open.
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag. For <a><b/></a>, starting on a, depth goes 1,
        // 2, 1, 0 and stops on a's end tag, so the caller's next call reaches the following
        // sibling.
        int depth = 1;
        while (0 != depth) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                --depth;
                break;
            case XmlPullParser.START_TAG:
                ++depth;
                break;
            }
        }
    }
}
