/*
 * Holds an interface's id, IP and name as strings, set once in the constructor and only read
 * through getters afterwards.
 */
package com.sollalor.cmddata.protocol.def;

public class DeviceInterfaceInfo {

	private String mID;
	private String mIP;
	private String mName;

	public DeviceInterfaceInfo(String id, String ip, String name) {
		mID = id;
		mIP = ip;
		mName = name;
		
	}
	
	public String getID() { return mID; }
	public String getIP() { return mIP; }
	public String getName() { return mName; }

}
