/*
 * Holds one device's IP, port, service version, id, name, status and source types, with lookups of
 * source types by id or by index.
 */
package com.sollalor.cmddata.protocol.def;

import java.util.List;

public class DeviceInfo {
	private String m_strIP;
	private String m_strPort;
	private String m_strServiceVersion;
	
	private int mID;
	private String mName;
	private DeviceStatusEnum mStatus;
	
	/**
	 * The list given to the constructor is stored as is, not copied, so addSourceType also changes
	 * the caller's list; with a null list, the list methods throw NullPointerException.
	 */
	List<SourceType> mSourceTypeList;
	
	public DeviceInfo(String strIP, String strPort, String strServiceVersion, int id, String strName, DeviceStatusEnum status, List<SourceType> list) {
		m_strIP = strIP;
		m_strPort = strPort;
		m_strServiceVersion = strServiceVersion;
		mID = id;
		mName = strName;
		mStatus = status;
		mSourceTypeList = list;
	}
	
	public int getID() { return mID; }
	public String getName() { return mName; }
	public DeviceStatusEnum getStatus() { return mStatus; }
	
	public void addSourceType(final SourceType type) {
		mSourceTypeList.add(type);
	}
	
	public int getSourceTypeSize() {
        return mSourceTypeList.size();
    }
	
	public SourceType getSourceTypeByID(int id) {
		// Linear search in which the first entry with a matching id wins; null means no entry
		// matched.
		for(SourceType type : mSourceTypeList) {
			if(type.getID() == id) {
				return type;
			}
		}
		return null;
	}
	
	public SourceType getSourceTypeByIndex(int index) {
		if((index >= 0) && (index < mSourceTypeList.size()))
			return mSourceTypeList.get(index);
		else
			return null;
	}
	
	public String getIP()
	{
		return m_strIP;
	}
	public String getPort()
	{
		return m_strPort;
	}
	public String getServiceVersion()
	{
		return m_strServiceVersion;
	}
}
