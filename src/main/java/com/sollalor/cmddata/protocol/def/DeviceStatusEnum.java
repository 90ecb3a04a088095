/*
 * Maps integer device status codes to named states. instance looks the code up in a static table
 * built from values() and falls back to CannotUsed, so both -1 and an unlisted code such as 3 give
 * CannotUsed.
 */
package com.sollalor.cmddata.protocol.def;

import java.util.HashMap;
import java.util.Map;

public enum DeviceStatusEnum {
	
    CannotUsed(-1),
	Idle(0),
	Streaming(1),
	BeUsed(2);
	
	private int type;
	DeviceStatusEnum(int type) {
		this.type = type;
	}
	public int getValue() {
		return type;
	}
	
	private static final Map<Integer, DeviceStatusEnum> intToTypeMap = new HashMap<Integer, DeviceStatusEnum>();
    static {
        for (DeviceStatusEnum type : DeviceStatusEnum.values()) {
            intToTypeMap.put(type.type, type);
        }
    }

    public static  DeviceStatusEnum instance(int id) {
        DeviceStatusEnum source = intToTypeMap.get(id);
        if(source == null)
            source = DeviceStatusEnum.CannotUsed;
        
        return source;
    }
}
