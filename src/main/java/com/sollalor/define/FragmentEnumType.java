/*
 * Maps integer codes to fragment kinds and back, resolving unlisted codes to Unknow.
 */
package com.sollalor.define;

import java.util.HashMap;
import java.util.Map;

public enum FragmentEnumType
{
	Unknow(-1),
	ChangeChannelAnamtion(0),
	ChangeChanelAnalog(1),
	SourceSelection(2),
	ChannelList(3),
	ProgramInfo(4),
	Setting(5),
	ChangeChannelViewPager(6),
	/**
	 * Codes jump from 6 to 20, so instance(10) finds no entry and returns Unknow.
	 */
	PhoneSetting(20),
	PhoneSubSetting(21),
	StevenTest(1000);
	
	private static final Map<Integer, FragmentEnumType> intToTypeMap = new HashMap<Integer, FragmentEnumType>();
	
    static
    {
        for (FragmentEnumType type : FragmentEnumType.values()) 
        {
            // Codes must stay unique; a repeated code would let the later constant overwrite the
            // earlier one in the map.
            intToTypeMap.put(type.m_nType, type);
        }
    }
    
	private int m_nType;
	
	private FragmentEnumType(int nType)
	{
		m_nType = nType;
	}
	
	public int getValue()
	{
		return m_nType;
	}
	
	public static FragmentEnumType instance(int id) 
	{
		FragmentEnumType source = intToTypeMap.get(id);
        if (source == null) 
        {
        	source = Unknow;
        }        
        
        return source;
    }
}
