/*
 * Builds a list of DeviceParameter entries, one per device element of a device-list XML document,
 * read from either an InputStream or an Android XmlResourceParser. readDeviceList walks the device
 * elements, and readDeviceParameter sends each child tag (info, render-screen-delay-time,
 * supported, protocol) to its own reader and skips the rest. Each reader leaves the parser on its
 * element's end tag, which the enclosing loop relies on. Children that are absent keep the
 * defaults null, 0, false and null. The info reader compares the element's name attribute with the
 * model name given to the constructor.
 */
package com.sollalor.cmd.protocol;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.sollalor.cmddata.protocol.def.BaseProtocol;
import com.sollalor.cmddata.protocol.def.BaseXMLParser;
import com.sollalor.cmddata.protocol.def.DeviceParameter;
import com.sollalor.krslog.KRSLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AVMDeviceParameter extends BaseProtocol implements BaseXMLParser{
    /**
     * A null namespace passed to require means the namespace is not checked, only the event type
     * and tag name.
     */
    private final String ns = null;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Matched case-insensitively against the name attribute of each info element.
     */
    private final String deviceModelName;

    public AVMDeviceParameter(String modelName) {

        this.deviceModelName = modelName;
    }

    /**
     * Returns the element's text and moves to its end tag. For an empty element such as
     * <protocol></protocol>, next() already lands on the end tag, so "" is returned and the
     * following require still passes.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private String readDeviceInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
        String device = "";
        parser.require(XmlPullParser.START_TAG, ns, "info");

        String tag = parser.getName();
        String attrName = parser.getAttributeValue(null, "name");

        if(tag.equals("info")){
            // With a model name of "ABC-1", name="abc-1" matches and the attribute is returned as
            // written ("abc-1"); any other name yields "default". nextTag then expects </info>, so
            // info must have no content besides whitespace.
            if(attrName.equalsIgnoreCase(this.deviceModelName)){
                device = parser.getAttributeValue(null, "name");
                parser.nextTag();
            }else{
                device = "default";
                parser.nextTag();
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, "info");
        return device;
    }

    private long readDeviceRenderScreenDelayTime(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "render-screen-delay-time");
        String strDelayTime = readText(parser);
        // The text is trimmed before parsing, so " 3000 " becomes 3000.
        Long delayTime = Long.valueOf(strDelayTime.trim());
        long rValue = 0;
        if(delayTime == null){
            rValue = 4000l;
        }else{
            rValue = delayTime;
        }

        parser.require(XmlPullParser.END_TAG, ns, "render-screen-delay-time");
        return rValue;
    }

    private boolean readSupported(XmlPullParser parser) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, ns, "supported");
        String type = parser.getAttributeValue(null, "type");
        String value = readText(parser);
        boolean isSupported = false;
        // The text is parsed only when the type attribute is "boolean" in any case.
        // Boolean.valueOf gives true only for "true" in any case, so "1" or "yes" give false, as
        // does any other type.
        if(type.equalsIgnoreCase("boolean")){
            isSupported = Boolean.valueOf(value);
        }
        parser.require(XmlPullParser.END_TAG, ns, "supported");
        return isSupported;
    }

    private String readProtocol(XmlPullParser parser) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, ns, "protocol");
        parser.getAttributeValue(null, "type");
        String value = readText(parser);
        KRSLog.getInstance().d(TAG, "readProtocol Protocol = " + value);
        parser.require(XmlPullParser.END_TAG, ns, "protocol");
        return value;
    }

    private DeviceParameter readDeviceParameter(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, "device");
        String deviceName = null;
        long delayTime = 0;
        boolean isSupported = false;
        String protocol = null;

        // Each child reader stops on its own end tag, so the END_TAG that ends this loop is
        // </device>.
        while(parser.next() != XmlPullParser.END_TAG){
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }

            String tagName = parser.getName();
            if(tagName.equals("info")){
                deviceName = readDeviceInfo(parser);
            }else if(tagName.equals("render-screen-delay-time")){
                delayTime = readDeviceRenderScreenDelayTime(parser);
            }else if(tagName.equals("supported")){
                isSupported = readSupported(parser);
            }else if(tagName.equals("protocol")){
                protocol = readProtocol(parser);
            }else{
                skip(parser);
            }
        }

        KRSLog.getInstance().d(TAG, "readDeviceParameter name = " + deviceName + " delay = " + delayTime + " supported = " + isSupported + " protocol = " + protocol);
        // If a child tag appears more than once, its last occurrence is the value kept.
        return new DeviceParameter(deviceName, delayTime, isSupported, protocol);
    }

    private List readDeviceList(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        List entries = new ArrayList();

        // The root must be "device-list"; otherwise require throws out to the parse caller.
        parser.require(XmlPullParser.START_TAG, null, "device-list");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            if (name.equals("device"))
            {
                // Devices are appended in document order, and other top-level tags are skipped
                // with their contents.
                entries.add(readDeviceParameter(parser));
            }
            else
            {
                skip(parser);
            }
        }
        return entries;
    }

    public List parse(InputStream in) throws XmlPullParserException, IOException
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tag names are compared exactly as written, prefixes
            // included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag moves past the prolog and whitespace onto the root start tag that
            // readDeviceList requires.
            parser.nextTag();
            return readDeviceList(parser);
        }
        finally
        {
            // The stream is closed even when parsing throws, and the exception still reaches the
            // caller.
            in.close();
        }
    }

    /**
     * The two next() calls step past the events before the root so readDeviceList sees the "device-list"
     * start tag; its require throws if it lands anywhere else.
     */
    public List parse(XmlResourceParser in) throws XmlPullParserException, IOException{
        try
        {
            in.next();
            in.next();
            return readDeviceList(in);
        }
        finally
        {
            // The resource parser is closed the same way whether or not parsing succeeds.
            in.close();
        }
    }

    /**
     * Nothing arrives over HTTP for this class; data comes in only through the two parse methods,
     * and clear has no state to reset.
     */
    @Override
    public void parseHTTPResponse(String result) {

    }

    @Override
    public void clear() {

    }
}
