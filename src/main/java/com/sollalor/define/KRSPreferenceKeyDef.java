/*
 * Defines a snapshot record of connection, device, source, audio, subtitle, language, streaming,
 * volume and screen values, plus a string key for each of those values. The key constants are
 * instance fields, not static, so code reads them through an object of the outer class. Creating a
 * PreferenceData also needs such an object, because it is an inner class. Every field of the
 * record is final and set once in the constructor, so changing one value means building a new
 * record.
 */
package com.sollalor.define;

public class KRSPreferenceKeyDef 
{
	public class PreferenceData
	{
		public final String m_strVersion;
		public final String m_strHostId;
		public final String m_strIp;
		/**
		 * The port is kept as text, like the IP, so any numeric use needs parsing first.
		 */
		public final String m_strPort;
		public final String m_strUID;	
		public final String m_strDeviceName;
		public final String m_strChannelId;
		public final String m_strProfileId;
		public final int    m_nDeviceId;
		public final int    m_nDeviceStatus;
		/**
		 * Held as long, unlike the other numeric fields, so assigning it to an int needs a
		 * narrowing cast that can drop high bits.
		 */
		public final long   m_nSourceTypeId;
		public final int    m_nSourceTypeStatus;
		public final int    m_nAudioMode;
		public final int    m_nAudioMixerMode;
		public final int	m_nSubTitleMode;
		public final int	m_nLanguageID;
		public final String m_strServiceVersion;
		public final int 	m_nSupportHLSMode;
		public final int    m_nVolume_length;
		public final int    m_nScrrenSize;

		/**
		 * Arguments are positional and many neighbours share a type, so swapping two String or int
		 * arguments still compiles and silently fills the wrong fields; keep calls in exactly this
		 * order.
		 */
		public PreferenceData(
			String strVersion,
			String strHostId,
			String strIp,
			String strPort,
			String strUID,
			String strDeviceName,
			String strChannelId,
			String strProfileId,
			int    nDeviceId,
			int    nDeviceStatus,
			long   nSourceTypeId,
			int    nSourceTypeStatus,
			int    nAudioMode,
			int    nAudioMixerMode,
			int	   nSubTitleMode,
			int    nLanguageID,
			String strServiceVersion,
			int nSupportHLSMode,
			int    nVolume_length,
			int    nScrrenSize
			
			)
		{
			m_strVersion       	  = strVersion;
			m_strHostId        	  = strHostId;
			m_strIp            	  = strIp;
			m_strPort          	  = strPort;
			m_strUID           	  = strUID;
			
			m_strDeviceName    	  = strDeviceName;
			m_strChannelId     	  = strChannelId;
			m_strProfileId	   	  = strProfileId;
			m_nDeviceId		  	  = nDeviceId;
			m_nDeviceStatus	   	  = nDeviceStatus;
			m_nSourceTypeId	   	  = nSourceTypeId;
			m_nSourceTypeStatus   = nSourceTypeStatus;	
			m_nAudioMode 		  = nAudioMode;
			m_nAudioMixerMode	  = nAudioMixerMode;
			m_nSubTitleMode		  = nSubTitleMode;
			m_nLanguageID 		  = nLanguageID;
			m_strServiceVersion	  = strServiceVersion;
			m_nSupportHLSMode	  = nSupportHLSMode;
			m_nVolume_length		= nVolume_length;
			m_nScrrenSize			= nScrrenSize;
		}
	}	

	/**
	 * Every key string here is distinct; if two became equal, lookups by those keys could no
	 * longer tell the two values apart.
	 */
	public final String NAME_SPACE          				= "AVerHomeFree";
	public final String HomeFree_VERSION             		= "AVerHomeFree_Version";
	public final String HomeFree_SERVICEVERSION             = "AVerHomeFree_ServiceVersion";
	public final String HomeFree_HOSTID     				= "AVerHomeFree_HostID";
	public final String HomeFree_DEV_ID    					= "AVerHomeFree_DeviceID";
	public final String HomeFree_DEV_STATUS					= "AVerHomeFree_DeviceStatus";
	public final String HomeFree_DEV_NAME        			= "AVerHomeFree_DeviceName";
	public final String HomeFree_DEV_IP            			= "AVerHomeFree_DeviceIP";
	public final String HomeFree_DEV_PORT         			= "AVerHomeFree_DevicePort";
	public final String HomeFree_SOURCE_TYPE_ID	  			= "AVerHomeFree_SourceTypeID";
	public final String HomeFree_SOURCE_TYPE_STATUS  		= "AVerHomeFree_SourceTypeStatus";
	public final String HomeFree_CHANNEL_ID             	= "AVerHomeFree_ChannelID";
	public final String HomeFree_PROFILE_ID        			= "AVerHomeFree_ProfileID";
	public final String HomeFree_UID         				= "AVerHomeFree_UID";
	public final String HomeFree_AUDIO_MODE					= "AVerHomeFree_AUDIO_MODE";
	public final String HomeFree_AUDIO_MIXER_MODE			= "AVerHomeFree_AUDIO_MIXER_MODE";
	public final String HomeFree_SUBTITLE_MODE				= "AVerHomeFree_SUBTITLE_MODE";
	public final String HomeFree_LANGUAGE_ID				= "AVerHomeFree_LANGUAGE_ID";
	public final String HomeFree_SUPPORT_HLS_MODE			= "AVerHomeFree_Support_HLS_Mode";
	/**
	 * Pairs with m_nVolume_length in PreferenceData.
	 */
	public final String HomeFree_VOLUMN_LENTH				= "AVerHomeFree_Volumn";
	/**
	 * Pairs with m_nScrrenSize in PreferenceData.
	 */
	public final String HomeFree_SCREEN_SIZE				= "AVerHomeFree_Screen_Size";	
}
