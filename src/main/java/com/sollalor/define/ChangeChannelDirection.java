/*
 * Maps integer codes to channel-change directions and back, with the lookup map built once when
 * the enum is initialised.
 */
package com.sollalor.define;

import java.util.HashMap;
import java.util.Map;

public enum ChangeChannelDirection
{
	Unknow(-1),
	ToLeft(0),
	ToRight(1),
	ToUp(2),
	ToDown(3);
	
	private static final Map<Integer, ChangeChannelDirection> intToTypeMap = new HashMap<Integer, ChangeChannelDirection>();
	
    static
    {
        for (ChangeChannelDirection type : ChangeChannelDirection.values()) 
        {
            intToTypeMap.put(type.m_nType, type);
        }
    }
    
	private int m_nType;
	
	private ChangeChannelDirection(int nType)
	{
		m_nType = nType;
	}
	
	public int getValue()
	{
		return m_nType;
	}
	
	public static ChangeChannelDirection instance(int id) 
	{
		// Codes with no map entry fall back to Unknow, so the result is never null: instance(2)
		// gives ToUp, while instance(7) gives Unknow.
		ChangeChannelDirection source = intToTypeMap.get(id);
        if (source == null) 
        {
        	source = Unknow;
        }        
        
        return source;
    }
}
