/*
 * Groups three immutable string records, for parental settings, audio mode and available audio
 * mode, under mutable public fields of one holder object.
 */
package com.sollalor.define;

public class KRSHomeFreeXMLDataDef 
{
	/**
	 * The nested classes are inner, not static, so creating one needs an enclosing instance, as in
	 * holder.new XMLAudioModeData(mode).
	 */
	public class XMLParentalSettingData
	{
		public final String m_strCountry;
		public final String m_strRating;
		public final String m_strBlockunrating;
		
		public XMLParentalSettingData(String strCountry, String strRating, String strBlockunrating)
		{
			m_strCountry = strCountry;
			m_strRating = strRating;
			m_strBlockunrating = strBlockunrating;
		}
	}
	
	public class XMLAudioModeData
	{
		public final String m_strMode;
		public XMLAudioModeData(String strMode)
		{
			m_strMode = strMode;
		}
	}
	
	public class XMLAvailiableAudioModeData
	{
		public final String m_strMode;
		public XMLAvailiableAudioModeData(String strMode)
		{
			m_strMode = strMode;
		}
	}
	
	public XMLParentalSettingData 		m_xmlParentalSettingData;	
	public XMLAudioModeData 			m_xMLAudioModeData;
	public XMLAvailiableAudioModeData	m_xMLAvailiableAudioModeData;
}
