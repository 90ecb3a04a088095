/*
 * Describes a device by name, manufacturer, model, serial, a render screen delay, a supported flag
 * and a protocol string. Every field is final and set by one of two constructors, and the getters
 * only return the stored values.
 */
package com.sollalor.cmddata.protocol.def;

public class DeviceParameter {
    private final String              Name;
    private final String              Manufacturer;
    private final String              Model;
    private final String              Serial;
    private final long                RenderScreenDelayTime;
    private final boolean             Supported;
    private final String              Protocol;
    
    /**
     * Manufacturer comes before name in this parameter list, the reverse of the field order, so
     * swapping the two strings in a call compiles without any warning.
     */
    public DeviceParameter(final String manufacturer,
                           final String name,
                           final String model, 
                           final String serial, 
                           final long   renderscreendelaytime, 
                           final boolean isSupported,
                           final String protocol) {
        Name                  = name;
        Manufacturer          = manufacturer;
        Model                 = model;
        Serial                = serial;
        RenderScreenDelayTime = renderscreendelaytime;
        Supported             = isSupported;
        Protocol              = protocol;
    }
    
    /**
     * Shorter form for when only name, delay, support and protocol are known; manufacturer, model
     * and serial become empty strings rather than null.
     */
    public DeviceParameter(final String name,
                           final long   renderscreendelaytime, 
                           final boolean isSupported,
                           final String protocol) {
    	Name                  = name;
        Manufacturer          = "";
        Model                 = "";
        Serial                = "";
        RenderScreenDelayTime = renderscreendelaytime;
        Supported             = isSupported;
        Protocol              = protocol;
    }
    
    public String getDeviceName()             { return Name; }
    public String getDeviceManufacturer()     { return Manufacturer; }
    public String getDeviceModel()            { return Model; }
    public String getDeviceSerialNumber()     { return Serial; }
    public long   getRenderDeviceScreenDelayTime() { return RenderScreenDelayTime; }
    public boolean isSupported()              { return Supported; }
    public String getPlayerProtocol()         { return Protocol; }
}
