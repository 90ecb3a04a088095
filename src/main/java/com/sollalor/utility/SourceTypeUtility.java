/*
 * Maps a numeric source-type code to a SourceIDEnum value through one lazily created shared
 * instance. Each recognised code is a single bit: 1 through 64, then 65536 through 8388608. The
 * int and long overloads use the same table. Any other value yields AnalogTV, including 0,
 * negative numbers and combinations of several bits. Callers reach the mapper only through
 * getInstance, because the constructor is private.
 */
package com.sollalor.utility;

import com.sollalor.cmddata.protocol.def.SourceIDEnum;

public class SourceTypeUtility
{
	/**
	 * Stays null until the first getInstance call, then holds the instance every later call
	 * returns.
	 */
	private	static	SourceTypeUtility	m_instance = null;
	
	private	SourceTypeUtility()
	{
	
	}
	
	public	static	SourceTypeUtility	getInstance()
	{
		if ( null == m_instance )
		{
			m_instance = new SourceTypeUtility();
		}
		return m_instance;
	}
	
	/**
	 * Compares by exact equality, not by bit test, so 3 (1 | 2) matches no branch and returns
	 * AnalogTV.
	 */
	public	SourceIDEnum	IntToEnum( int	a_sourceType )
	{
		// Every branch below reassigns this, so the initial value only mirrors the fallback.
		SourceIDEnum	sourceType = SourceIDEnum.AnalogTV;
		
		if ( 1 == a_sourceType )	// AnalogTV
		{
			sourceType = SourceIDEnum.AnalogTV;
		}
		else if ( 2 == a_sourceType )	// Composite
		{
			sourceType = SourceIDEnum.Composite;
		}
		else if ( 4 == a_sourceType )	// S-Video
		{
			sourceType = SourceIDEnum.S_Video;
		}
		else if ( 8 == a_sourceType )	// Component
		{
			sourceType = SourceIDEnum.Component;
		}
		else if ( 16 == a_sourceType )	// FM
		{
			sourceType = SourceIDEnum.FM;
		}
		else if ( 32 == a_sourceType )	// AM
		{
			sourceType = SourceIDEnum.AM;
		}
		else if ( 64 == a_sourceType )	// HDMI
		{
			sourceType = SourceIDEnum.HDMI;
		}
		else if ( 65536 == a_sourceType )	// DVB_T
		{
			sourceType = SourceIDEnum.DVB_T;
		}
		else if ( 131072 == a_sourceType )	// DVB_S
		{
			sourceType = SourceIDEnum.DVB_S;
		}
		else if ( 262144 == a_sourceType )	// DVB_C
		{
			sourceType = SourceIDEnum.DVB_C;
		}
		else if ( 524288 == a_sourceType )	// ATSC
		{
			sourceType = SourceIDEnum.ATSC;
		}
		else if ( 2097152 == a_sourceType )	// DMB_TH
		{
			sourceType = SourceIDEnum.DMB_TH;
		}
		else if ( 4194304 == a_sourceType )	// SBTVD
		{
			sourceType = SourceIDEnum.SBTVD;
		}
		else if ( 8388608 == a_sourceType )	// ISDBT
		{
			sourceType = SourceIDEnum.ISDBT;
		}
		else	// other unknown
		{
			sourceType = SourceIDEnum.AnalogTV;
		}
		
		return sourceType;
	}
	
	/**
	 * Takes the whole long, so a value such as 4294967297L matches nothing and returns AnalogTV
	 * rather than being cut to int 1.
	 */
	public	SourceIDEnum	IntToEnum( long	a_sourceType )
	{
		SourceIDEnum	sourceType = SourceIDEnum.AnalogTV;
		
		if ( 1 == a_sourceType )	// AnalogTV
		{
			sourceType = SourceIDEnum.AnalogTV;
		}
		else if ( 2 == a_sourceType )	// Composite
		{
			sourceType = SourceIDEnum.Composite;
		}
		else if ( 4 == a_sourceType )	// S-Video
		{
			sourceType = SourceIDEnum.S_Video;
		}
		else if ( 8 == a_sourceType )	// Component
		{
			sourceType = SourceIDEnum.Component;
		}
		else if ( 16 == a_sourceType )	// FM
		{
			sourceType = SourceIDEnum.FM;
		}
		else if ( 32 == a_sourceType )	// AM
		{
			sourceType = SourceIDEnum.AM;
		}
		else if ( 64 == a_sourceType )	// HDMI
		{
			sourceType = SourceIDEnum.HDMI;
		}
		else if ( 65536 == a_sourceType )	// DVB_T
		{
			sourceType = SourceIDEnum.DVB_T;
		}
		else if ( 131072 == a_sourceType )	// DVB_S
		{
			sourceType = SourceIDEnum.DVB_S;
		}
		else if ( 262144 == a_sourceType )	// DVB_C
		{
			sourceType = SourceIDEnum.DVB_C;
		}
		else if ( 524288 == a_sourceType )	// ATSC
		{
			sourceType = SourceIDEnum.ATSC;
		}
		else if ( 2097152 == a_sourceType )	// DMB_TH
		{
			sourceType = SourceIDEnum.DMB_TH;
		}
		else if ( 4194304 == a_sourceType )	// SBTVD
		{
			sourceType = SourceIDEnum.SBTVD;
		}
		else if ( 8388608 == a_sourceType )	// ISDBT
		{
			sourceType = SourceIDEnum.ISDBT;
		}
		else	// other unknown
		{
			sourceType = SourceIDEnum.AnalogTV;
		}
		
		return sourceType;
	}
}
