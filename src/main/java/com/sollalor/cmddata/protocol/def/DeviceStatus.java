/*
 * Pairs a device id with its status and streaming details. As built by AVMGetStatus, the streaming
 * info is null for a Streaming device whose reply has no streaminginfo element.
 */
package com.sollalor.cmddata.protocol.def;

public class DeviceStatus {
    private int mID;
    private DeviceStatusEnum mStatus;
    private StreamingInfo mStreamingInfo;
    
    public DeviceStatus(int id, DeviceStatusEnum status, StreamingInfo streaminginfo) {
        mID = id;
        mStatus = status;
        mStreamingInfo = streaminginfo;
    }

    public int getID() { return mID; }
    public DeviceStatusEnum getDeviceStatus() { return mStatus; }
    public StreamingInfo getStreamingInfo() { return mStreamingInfo; }
}
